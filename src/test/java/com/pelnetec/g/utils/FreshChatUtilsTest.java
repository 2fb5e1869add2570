/*
 * Runs FreshChatUtils against the in-memory Freshchat stub under Robolectric. It checks the
 * results through the lines the stub logs under "Freshchat", the user the stub holds, the dialog
 * it shows, and the callback scripts that NativeUtilsTest.lastScript reads. Each test builds a new
 * AppActivity, whose onCreate calls FreshChatUtils.init, so every call runs after init.
 */
package com.pelnetec.g.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.freshchat.consumer.sdk.Freshchat;
import com.pelnetec.g.AppActivity;

import java.util.List;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FreshChatUtilsTest {

    private AppActivity activity;

    @Before
    public void start() {
        // setup() runs onCreate, and Robolectric gives each test a new application, so the stub's
        // getInstance starts a new, empty chat for every test.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Returns the stub's newest log line, that is, the last call it received; it throws if nothing
     * was logged under the tag.
     */
    private static String lastChatLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Freshchat");
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * tags is a JSON array string, or null for no filter; the count comes back as a script, e.g.
     * "cc.ni.onJavaCallback('fresh_chat_unread','2')" for two unshown messages.
     */
    private static String unread(String tags) throws JSONException {
        FreshChatUtils.getUnreadCount(tags);
        return NativeUtilsTest.lastScript();
    }

    @Test
    public void storedConfigIsUsedAtNextInit() {
        // The domain is read from FreshChatUtils so the expected log does not rest on its value.
        String domain = FreshChatUtils.domain;
        FreshChatUtils.updateConfig("{\"appId\":\"id1\",\"appKey\":\"key1\"}");
        FreshChatUtils.init();
        assertEquals("init id1 key1 " + domain, lastChatLog());

        // A config that fails to parse leaves the stored one in place, so the next init still logs
        // id1 and key1.
        FreshChatUtils.updateConfig("{not json");
        FreshChatUtils.init();
        assertEquals("init id1 key1 " + domain, lastChatLog());
    }

    @Test
    public void userIsHeldUntilReset() throws Exception {
        FreshChatUtils.identifyUser("u1");
        // The phone comes back with "+91 " in front, because the stub's setPhone joins the country
        // code and the number with a space.
        FreshChatUtils.setUserInfo("Ann", "ann@example.com", "9876543210");
        assertEquals("setUser u1 Ann ann@example.com +91 9876543210", lastChatLog());
        FreshChatUtils.setUserProperties("{\"level\":3}");
        // The properties end up as a string map, so the value 3 prints unquoted as {level=3}.
        assertEquals("setUserProperties {level=3}", lastChatLog());

        FreshChatUtils.sendMessage("kyc", "hello");
        // The reset gives the stub a blank user, whose four fields each print as null, and clears
        // the messages, so the message sent just before no longer counts and unread is 0.
        FreshChatUtils.resetUserInfo();
        assertEquals("null null null null", Freshchat.getInstance(activity).getUser().toString());
        assertEquals("cc.ni.onJavaCallback('fresh_chat_unread','0')", unread(null));
    }

    @Test
    public void unreadCountsAndConversations() throws Exception {
        // Two messages, neither shown yet: 2 are unread in all, and 1 has the kyc tag.
        FreshChatUtils.sendMessage("kyc", "kyc text");
        FreshChatUtils.sendMessage("billing", "billing text");
        assertEquals("cc.ni.onJavaCallback('fresh_chat_unread','2')", unread(null));
        assertEquals("cc.ni.onJavaCallback('fresh_chat_unread','1')", unread("[\"kyc\"]"));

        // Showing the kyc conversation marks its one message shown, so the total drops from 2 to
        // 1; the dialog text is each message followed by a newline.
        FreshChatUtils.showConversations("{\"tags\":[\"kyc\"],\"title\":\"KYC\"}");
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("KYC", dialog.getTitle());
        assertEquals("kyc text\n", dialog.getMessage().toString());
        assertEquals("cc.ni.onJavaCallback('fresh_chat_unread','1')", unread(null));

        // A null argument shows every conversation, which also marks the billing message shown and
        // leaves 0 unread.
        FreshChatUtils.showConversations(null);
        assertEquals("cc.ni.onJavaCallback('fresh_chat_unread','0')", unread(null));

        // Options with tags but no title are rejected with a JSONException whose message names the
        // missing "title" key.
        try {
            FreshChatUtils.showConversations("{\"tags\":[\"kyc\"]}");
            fail();
        } catch (JSONException expected) {
            assertTrue(expected.getMessage().contains("title"));
        }
    }
}
