/*
 * Drives NativeUtils under Robolectric against the engine, analytics and photo stubs, with a local
 * UploadServer as the upload endpoint. Before each test a new activity is built, the server is
 * started with the token "t0", and NativeUtils is pointed at it with that same token; the server
 * is stopped after each test. Results are read from log lines: scripts sent to the engine under
 * "Cocos2dxJavascriptJavaBridge", which lastScript reads, and analytics events under
 * "FirebaseAnalytics".
 */
package com.pelnetec.g.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;

import com.pelnetec.g.AppActivity;
import com.pelnetec.g.a_2;

import gameserver.UploadServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeUtilsTest {

    private AppActivity activity;
    private UploadServer server;

    @Before
    public void start() throws IOException {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        server = new UploadServer("t0");
        // The server accepts only uploads that carry the token it was started with, so these two
        // must match unless a test changes the token on purpose.
        NativeUtils.uploadUrl = server.uploadUrl();
        NativeUtils.updateAccessToken("t0");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The last script sent to the engine, waiting up to 10 s for one posted from the upload thread. */
    static String lastScript() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
        // A script posted from the upload thread runs only when the main looper is advanced, so
        // the looper is idled 10 ms at a time. The wait ends as soon as any script is logged, or
        // after 10 s.
        for (long end = System.currentTimeMillis() + 10000; logs.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            logs = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
        }
        // Returns null when nothing arrived in time; otherwise returns the newest script, not the
        // first.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void appStartsAndCloses() {
        // onCreate stored the activity for the static helpers, and the first Freshchat log line is
        // the stub's init line.
        assertSame(activity, a_2.a().b());
        assertTrue(ShadowLog.getLogsForTag("Freshchat").get(0).msg.startsWith("init "));
        NativeUtils.exitApplication();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelAndVersion() {
        assertEquals("rg", NativeUtils.getPackageChannel());
        assertEquals(15, NativeUtils.getNativeVersion());
    }

    @Test
    public void logEventKeepsTypesAndDropsNested() throws Exception {
        // The expected types follow from the values: 1 fits in an int, so it is an Integer.
        // 12345678901 is above the int range (2147483647), so it must become a Long. The nested
        // object o must be left out.
        NativeUtils.logEvent("win", "{\"s\":\"a\",\"i\":1,\"l\":12345678901,\"d\":1.5,\"b\":true,\"o\":{\"x\":1}}");
        String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        assertTrue(logged, logged.startsWith("win {"));
        for (String value : new String[] {"s=a (String)", "i=1 (Integer)", "l=12345678901 (Long)", "d=1.5 (Double)", "b=true (Boolean)"}) {
            assertTrue(logged, logged.contains(value));
        }
        assertTrue(logged, !logged.contains("o="));
    }

    @Test
    public void orientation() {
        // 1 asks for landscape and 0 for portrait, each following the sensor.
        NativeUtils.setOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        NativeUtils.setOrientation(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void shareStartsChooser() {
        // share wraps a plain-text ACTION_SEND, carrying the subject and text, in a chooser.
        NativeUtils.share("Hi", "Play with me");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Hi", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Play with me", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void vibrate() {
        NativeUtils.triggerVibration(300);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    /** Takes a photo of the given type; the camera or picker answers with the given result and bytes. */
    private String takePhoto(int type, int result, byte[] image) throws IOException {
        NativeUtils.takePhoto(type, 1, 1, 800, 800, 200);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // For type 0 the test plays the camera by writing the bytes to the output Uri. For any
        // other type the picker is started, and with null data the stub copies nothing, so its
        // output file keeps whatever it held.
        if (type == 0) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
            Files.write(new File(intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()).toPath(), image);
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, intent.getAction());
        }
        // Delivering the result runs AppActivity.onActivityResult and so the photo listener. A
        // success uploads on a new thread, hence the wait in lastScript.
        shadowOf(activity).receiveResult(intent, result, null);
        return lastScript();
    }

    @Test
    public void captureIsUploadedAndItsUrlSent() throws Exception {
        // The bytes include a zero and a CR LF pair, so the round trip checks that the multipart
        // body is stored byte for byte.
        byte[] image = {(byte) 0xff, (byte) 0xd8, 0, '\r', '\n', 1, 2};
        String script = takePhoto(0, Activity.RESULT_OK, image);
        String prefix = "cc.ni.onJavaCallback('take_photo_success','";
        assertTrue(script, script.startsWith(prefix));
        // The URL is the script's second argument: the prefix is cut off, and the closing two
        // characters "')" are dropped.
        try (InputStream in = new URL(script.substring(prefix.length(), script.length() - 2)).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
    }

    @Test
    public void refusedUploadOrCancelledPickFails() throws Exception {
        // With a token the server does not accept, its message "invalid token" is passed on as the
        // failure text.
        NativeUtils.updateAccessToken("wrong");
        assertEquals("cc.ni.onJavaCallback('take_photo_fail','invalid token')", takePhoto(0, Activity.RESULT_OK, new byte[] {1}));
        // Clears the first failure's script; otherwise lastScript would stop waiting at once
        // because a log line already exists.
        ShadowLog.reset();
        assertEquals("cc.ni.onJavaCallback('take_photo_fail','cancel')", takePhoto(1, Activity.RESULT_CANCELED, null));
    }

    @Test(expected = IOException.class)
    public void uploadFileThrowsOnNon2xx() throws Exception {
        // Replacing "upload" gives /img/missing, which only the download context matches. It has
        // no such image and answers 404 even to a POST, which uploadFile must turn into an
        // IOException.
        NativeUtils.uploadFile(server.uploadUrl().replace("upload", "missing"), File.createTempFile("img", ".jpg").getPath(), "img");
    }
}
