/*
 * Native helpers called from the Cocos2d-x JavaScript layer: device features (share, vibration,
 * orientation, exit), Firebase event logging and a photo pipeline. init must run first, because
 * logEvent and takePhoto use the analytics and takePhoto fields it sets. takePhoto starts a camera
 * capture or document pick with cropping and Luban compression. onTakePhotoSuccess and
 * onTakePhotoFail then handle the result: the success path uploads the file using the token stored
 * by updateAccessToken. Every result goes back to script through evalJsString as
 * cc.ni.onJavaCallback(key, value).
 */
package com.pelnetec.g.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelnetec.g.AppActivity;
import com.pelnetec.g.a_2;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.LubanOptions;
import org.devio.takephoto.model.TakePhotoOptions;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeUtils {

    /**
     * Reported to script by getNativeVersion.
     */
    private static final int NATIVE_VERSION = 15;
    /**
     * Set by init and null until then, so calling takePhoto before init fails.
     */
    private static TakePhoto takePhoto;
    /**
     * Sent as the x-access-token header on uploads; set by updateAccessToken.
     */
    private static String accessToken;
    private static FirebaseAnalytics analytics;

    /**
     * Where onTakePhotoSuccess uploads the image.
     */
    public static String uploadUrl = "https://upload.example:20040/img/upload";

    public static void evalJsString(final String script) {
        final AppActivity activity = (AppActivity) a_2.a().b();
        // Script must be evaluated on the GL thread where the JS engine runs; runOnGLThread queues
        // it, so callers may be on any thread and the script runs later.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * Escapes text for use inside a single-quoted JS string literal.
     */
    private static String escapeJs(String text) {
        if (text == null) {
            return null;
        }
        // Backslashes are escaped first so that the ones added for quotes are not doubled; e.g.
        // it's becomes it\'s.
        return text.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * Exit application
     */
    public static void exitApplication() {
        ((AppActivity) a_2.a().b()).finish();
    }

    /**
     * 获取PackageChannel
     */
    public static String getPackageChannel() {
        return "rg";
    }

    /**
     * 获取Native 版本号
     */
    public static int getNativeVersion() {
        return NATIVE_VERSION;
    }

    /**
     * init FirebaseAnalytics
     */
    public static void init(TakePhoto photo) {
        analytics = FirebaseAnalytics.getInstance(a_2.a().b());
        takePhoto = photo;
    }

    /**
     * log Event
     */
    public static void logEvent(String eventName, String jsonStr) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject jsonObject = new JSONObject(jsonStr);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // org.json yields Integer, Long, Double, String or Boolean here; nested objects,
            // arrays and null match no branch and are left out of the bundle.
            Object value = jsonObject.get(key);
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            }
        }
        // analytics is null until init has run.
        analytics.logEvent(eventName, bundle);
    }

    public static void onTakePhotoFail(String msg) {
        evalJsString(String.format("cc.ni.onJavaCallback('%s','%s')", "take_photo_fail", escapeJs(msg)));
    }

    public static void onTakePhotoSuccess(String filepath) {
        try {
            // uploadFile makes a blocking network call, so this must not run on the main thread.
            String result = uploadFile(uploadUrl, filepath, "img");
            JSONObject json = new JSONObject(result);
            // Expects {"succ":true,"data":{"img":"<url>"}}; on false, "msg" is thrown so the catch
            // below reports it like any other error.
            if (json.getBoolean("succ")) {
                String url = json.getJSONObject("data").getString("img");
                evalJsString(String.format("cc.ni.onJavaCallback('%s','%s')", "take_photo_success", escapeJs(url)));
            } else {
                throw new Exception(json.getString("msg"));
            }
        } catch (Exception e) {
            // Network errors, non-2xx responses and malformed JSON all end up here and are
            // reported as take_photo_fail with the exception message.
            evalJsString(String.format("cc.ni.onJavaCallback('%s','%s')", "take_photo_fail", escapeJs(e.getMessage())));
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public static void setOrientation(int orientation) {
        AppActivity activity = (AppActivity) a_2.a().b();
        // 1 selects sensor landscape; any other value selects sensor portrait.
        activity.setRequestedOrientation(orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * 使用系统分享
     *
     * @param subject 分享标题
     * @param text    分享内容
     */
    public static void share(String subject, String text) {
        Context context = a_2.a().b();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(shareIntent, subject));
    }

    /**
     * 打开拍照/图片选择
     */
    public static void takePhoto(int type, int aspectX, int aspectY, int width, int height, int compressSize) {
        Context context = a_2.a().b();
        // The millisecond timestamp gives each capture its own file under the app's external
        // "image/temp" folder.
        File outputFile = new File(context.getExternalFilesDir("image"), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!outputFile.getParentFile().exists()) {
            outputFile.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(outputFile);

        // 压缩 - luban
        CompressConfig config = CompressConfig.ofLuban(new LubanOptions.Builder().setMaxHeight(height).setMaxWidth(width).setMaxSize(compressSize).create());
        config.enableReserveRaw(false);
        takePhoto.onEnableCompress(config, true);

        // 选择图片相关
        TakePhotoOptions.Builder takeOptionsBuilder = new TakePhotoOptions.Builder();
        takeOptionsBuilder.setWithOwnGallery(true);
        takeOptionsBuilder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(takeOptionsBuilder.create());

        // 裁剪
        CropOptions.Builder cropOptionsBuilder = new CropOptions.Builder();
        cropOptionsBuilder.setAspectX(aspectX).setAspectY(aspectY);
        cropOptionsBuilder.setWithOwnCrop(false);

        // 0 opens the camera and any other value picks from documents; both crop to
        // aspectX:aspectY and write to imageUri.
        if (type == 0) {
            takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptionsBuilder.create());
        } else {
            takePhoto.onPickFromDocumentsWithCrop(imageUri, cropOptionsBuilder.create());
        }
    }

    /**
     * Trigger Vibration
     */
    public static void triggerVibration(int duration) {
        Context context = a_2.a().b();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Duration is in milliseconds.
            vibrator.vibrate(duration);
        }
    }

    public static void updateAccessToken(String value) {
        NativeUtils.accessToken = value;
    }

    /**
     * 上传文件
     */
    public static String uploadFile(String url, String path, String filename) throws IOException {
        // A new client is built for every upload.
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType mediaType = MediaType.parse("multipart/form-data");
        File file = new File(path);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", filename, RequestBody.create(mediaType, file))
                .build();
        Request request = new Request.Builder()
                .header("x-access-token", accessToken)
                .url(url)
                .post(requestBody)
                .build();
        Response response = okHttpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            // Reading the body as a string also closes the response.
            return response.body().string();
        } else {
            // Releases the connection before the failure is thrown.
            response.close();
            throw new IOException("Unexpected code " + response);
        }
    }

}
