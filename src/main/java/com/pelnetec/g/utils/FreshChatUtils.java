/*
 * Static bridge from the game's JavaScript layer to the Freshchat SDK. Each method takes the
 * Android context from a_2.a().b(), turns any JSON string argument into SDK types, and calls
 * Freshchat. Configuration passes through the "RGFresh" SharedPreferences file: updateConfig
 * replaces what is stored there, and init reads appId, appKey and domain from it, falling back to
 * the static fields. A stored config therefore takes effect only at the next init. Unread counts
 * arrive asynchronously and are passed back to script through NativeUtils.evalJsString as a
 * cc.ni.onJavaCallback call.
 */
package com.pelnetec.g.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.freshchat.consumer.sdk.ConversationOptions;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatCallbackStatus;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatMessage;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.freshchat.consumer.sdk.UnreadCountCallback;
import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;
import com.pelnetec.g.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreshChatUtils {

    private static final String TAG = FreshChatUtils.class.getName();
    /**
     * Preferences file that init reads the Freshchat config from and that updateConfig overwrites.
     */
    private static final String FILE_NAME = "RGFresh";

    /**
     * Used by init only when the preferences lack the key; init writes the values it reads back
     * into these fields, so afterwards they hold the config in effect.
     */
    public static String appId = "YOUR_FRESHCHAT_APP_ID";
    public static String appKey = "YOUR_FRESHCHAT_APP_KEY";
    public static String domain = "msdk.freshchat.com";

    /**
     * 获取未读消息
     */
    public static void getUnreadCount(String filterByTagsJson) throws JSONException {
        final Context context = a_2.a().b();
        // Null means no tag filter; otherwise the argument must be a JSON array such as
        // ["billing","vip"], giving a list of two tags, and a non-string element such as 5 becomes
        // "5".
        if (filterByTagsJson == null) {
            Freshchat.getInstance(context).getUnreadCountAsync(new UnreadCountCallback() {
                @Override
                public void onResult(FreshchatCallbackStatus freshchatCallbackStatus, int unreadCount) {
                    // The count is formatted with %d inside quotes, so script receives it as a
                    // string, e.g. '3' under the key "fresh_chat_unread"; the else branch reports
                    // it the same way.
                    NativeUtils.evalJsString(String.format(Locale.getDefault(), "cc.ni.onJavaCallback('%s','%d')", "fresh_chat_unread", unreadCount));
                    Log.i(TAG, "=>>>>>>>>>>>> Get unread count Success: " + unreadCount);
                }
            });
        } else {
            JSONArray jsonArray = new JSONArray(filterByTagsJson);
            List<String> tags = new ArrayList<>();
            for (int j = 0; j < jsonArray.length(); j++) {
                tags.add(jsonArray.get(j).toString());
            }
            Freshchat.getInstance(context).getUnreadCountAsync(new UnreadCountCallback() {
                @Override
                public void onResult(FreshchatCallbackStatus freshchatCallbackStatus, int unreadCount) {
                    NativeUtils.evalJsString(String.format(Locale.getDefault(), "cc.ni.onJavaCallback('%s','%d')", "fresh_chat_unread", unreadCount));
                    Log.i(TAG, "=>>>>>>>>>>>> Get unread count Success: " + unreadCount);
                }
            }, tags);
        }
        // Logged as soon as the request is queued, before either callback has run.
        Log.i(TAG, "=>>>>>>>>>>>> Get unread count: " + filterByTagsJson);
    }

    /**
     * Identify user
     */
    public static void identifyUser(String externalId) throws MethodNotAllowedException {
        Context context = a_2.a().b();
        // Passes null as the second argument, so only the external id is sent.
        Freshchat.getInstance(context).identifyUser(externalId, null);
        Log.i(TAG, "=>>>>>>>>>>>> Identify user: " + externalId);
    }

    /**
     * 初始化FreshChat
     */
    public static void init() {
        Context context = a_2.a().b();
        SharedPreferences sharedPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Stored values win; a missing key keeps the field's current value, so calling init again
        // with no new preferences reuses the previous config.
        appId = sharedPref.getString("appId", appId);
        appKey = sharedPref.getString("appKey", appKey);
        domain = sharedPref.getString("domain", domain);
        FreshchatConfig freshchatConfig = new FreshchatConfig(appId, appKey);
        freshchatConfig.setCameraCaptureEnabled(true);
        freshchatConfig.setGallerySelectionEnabled(true);
        freshchatConfig.setResponseExpectationEnabled(true);
        freshchatConfig.setDomain(domain);
        // The config must be complete before this call, because it is handed to the SDK here.
        Freshchat.getInstance(context).init(freshchatConfig);
        Log.i(TAG, "FreshChat Init");
    }

    /**
     * Reset user info
     */
    public static void resetUserInfo() {
        Context context = a_2.a().b();
        Freshchat.resetUser(context);
        Log.i(TAG, "=>>>>>>>>>>>> Reset user info.");
    }

    public static void sendMessage(String tag, String message) {
        Context context = a_2.a().b();
        FreshchatMessage freshchatMessage = new FreshchatMessage().setTag(tag).setMessage(message);
        Freshchat.sendMessage(context, freshchatMessage);
    }

    /**
     * set user info
     */
    public static void setUserInfo(String nickname, String email, String phone) throws MethodNotAllowedException {
        Context context = a_2.a().b();
        // Edits the user object the SDK returns and then writes it back with setUser.
        FreshchatUser user = Freshchat.getInstance(context).getUser();
        user.setFirstName(nickname);
        user.setEmail(email);
        // The country code is always "+91" whatever the input, so phone should hold only the local
        // number.
        user.setPhone("+91", phone);
        Freshchat.getInstance(context).setUser(user);
        Log.i(TAG, "=>>>>>>>>>>>> Set user info: " + nickname);
    }

    /**
     * Set user properties
     */
    public static void setUserProperties(String propertiesStr) throws MethodNotAllowedException, JSONException {
        Context context = a_2.a().b();
        // propertiesStr must be a JSON object; getString turns non-string values into text, e.g.
        // {"level":7} is stored as level → "7".
        JSONObject payloadJson = new JSONObject(propertiesStr);
        Map<String, String> properties = new HashMap<>();
        Iterator<String> keys = payloadJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            properties.put(key, payloadJson.getString(key));
        }
        Freshchat.getInstance(context).setUserProperties(properties);
        Log.i(TAG, "=>>>>>>>>>>>> Set user properties: " + propertiesStr);
    }

    /**
     * 显示会话列表
     */
    public static void showConversations(String filterByTagsJson) throws JSONException {
        Context context = a_2.a().b();
        if (filterByTagsJson == null) {
            Freshchat.showConversations(context);
        } else {
            // Expects an object such as {"tags":["vip"],"title":"Support"}; a missing "tags" or
            // "title" key throws JSONException to the caller.
            JSONObject jsonObject = new JSONObject(filterByTagsJson);
            JSONArray jsonArray = jsonObject.getJSONArray("tags");
            List<String> tags = new ArrayList<>();
            for (int j = 0; j < jsonArray.length(); j++) {
                tags.add(jsonArray.get(j).toString());
            }
            ConversationOptions options = new ConversationOptions().filterByTags(tags, jsonObject.getString("title"));
            Freshchat.showConversations(context, options);
        }
        Log.i(TAG, "=>>>>>>>>>>>> Show conversations.");
    }

    public static void updateConfig(String configJson) {
        Context context = a_2.a().b();
        try {
            SharedPreferences sharedPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            JSONObject jsonObject = new JSONObject(configJson);

            // Wipes every earlier key, so a key absent from configJson falls back to the field
            // default at the next init.
            editor.clear();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each value is stored as text, so a number like 443 is saved as "443".
                editor.putString(key, jsonObject.getString(key));
            }
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so an init that follows sees the new values.
            editor.apply();
        } catch (JSONException e) {
            // Malformed JSON leaves the stored config untouched, because apply is never reached.
            Log.e(TAG, "update FreshChat config failed: " + e.getMessage());
        }
    }

}
