package com.freshchat.consumer.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Freshchat SDK, which no registry here serves and whose service can't be reached:
 * the app's chat kept in memory, with only the members that the app calls. Each call logs what it
 * received under the tag "Freshchat".
 */
public class Freshchat {

    private static final String TAG = "Freshchat";
    private static Freshchat instance;

    private final Context app;
    private FreshchatConfig config;
    private FreshchatUser user = new FreshchatUser();
    private Map<String, String> properties = new HashMap<>();
    private final List<FreshchatMessage> messages = new ArrayList<>();

    private Freshchat(Context app) {
        this.app = app;
    }

    /**
     * Unlike the SDK's single lasting instance, this stub starts a new, empty one whenever the
     * application context changes, as between Robolectric tests.
     */
    public static synchronized Freshchat getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new Freshchat(app);
        }
        return instance;
    }

    public void init(FreshchatConfig config) {
        this.config = config;
        Log.i(TAG, "init " + config.appId + " " + config.appKey + " " + config.domain);
    }

    private void checkInit() throws MethodNotAllowedException {
        if (config == null) {
            throw new MethodNotAllowedException("Freshchat is not initialized");
        }
    }

    /**
     * restoreId is ignored here.
     */
    public void identifyUser(String externalId, String restoreId) throws MethodNotAllowedException {
        checkInit();
        user.externalId = externalId;
        Log.i(TAG, "identifyUser " + externalId);
    }

    public FreshchatUser getUser() throws MethodNotAllowedException {
        checkInit();
        return user;
    }

    public void setUser(FreshchatUser user) throws MethodNotAllowedException {
        checkInit();
        this.user = user;
        Log.i(TAG, "setUser " + user);
    }

    public void setUserProperties(Map<String, String> properties) throws MethodNotAllowedException {
        checkInit();
        this.properties.putAll(properties);
        Log.i(TAG, "setUserProperties " + this.properties);
    }

    public static void resetUser(Context context) {
        Freshchat chat = getInstance(context);
        chat.user = new FreshchatUser();
        chat.properties = new HashMap<>();
        chat.messages.clear();
        Log.i(TAG, "resetUser");
    }

    public static void sendMessage(Context context, FreshchatMessage message) {
        getInstance(context).messages.add(message);
        Log.i(TAG, "sendMessage " + message.tag + " " + message.message);
    }

    private List<FreshchatMessage> withTags(List<String> tags) {
        List<FreshchatMessage> found = new ArrayList<>();
        for (FreshchatMessage message : messages) {
            if (tags == null || tags.contains(message.tag)) {
                found.add(message);
            }
        }
        return found;
    }

    public void getUnreadCountAsync(UnreadCountCallback callback) {
        getUnreadCountAsync(callback, null);
    }

    /**
     * Calls back at once on the calling thread instead of later; unread here means not yet shown
     * by showConversations.
     */
    public void getUnreadCountAsync(UnreadCountCallback callback, List<String> tags) {
        Log.i(TAG, "getUnreadCountAsync " + tags);
        int count = 0;
        for (FreshchatMessage message : withTags(tags)) {
            count += message.shown ? 0 : 1;
        }
        callback.onResult(FreshchatCallbackStatus.STATUS_SUCCESS, count);
    }

    public static void showConversations(Context context) {
        showConversations(context, new ConversationOptions());
    }

    /**
     * Shows the messages (with one of the options' tags, when given) in a plain dialog on the
     * calling activity, and marks them shown.
     */
    public static void showConversations(Context context, ConversationOptions options) {
        Log.i(TAG, "showConversations " + options.tags + " " + options.title);
        StringBuilder text = new StringBuilder();
        for (FreshchatMessage message : getInstance(context).withTags(options.tags)) {
            text.append(message.message).append('\n');
            message.shown = true;
        }
        new AlertDialog.Builder(context).setTitle(options.title).setMessage(text).show();
    }
}
