/*
 * Sets up the game's activity and connects it to the native helpers. onCreate first stores the
 * activity in a_2, so it is already set when NativeUtils.init and FreshChatUtils.init run. It then
 * creates the photo helper, which receives every activity result and answers through the three
 * listener methods, and these pass a path or a failure on to NativeUtils.
 */
package com.pelnetec.g;

import android.content.Intent;
import android.os.Bundle;

import com.pelnetec.g.utils.FreshChatUtils;
import com.pelnetec.g.utils.NativeUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;

public class AppActivity extends Cocos2dxActivity implements TakePhoto.TakeResultListener {

    private TakePhoto takePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a_2.a().setContext(this);
        takePhoto = new TakePhotoImpl(this, this);
        NativeUtils.init(takePhoto);
        FreshChatUtils.init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        takePhoto.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(final String path) {
        // The upload blocks, so it runs off the UI thread.
        new Thread(() -> NativeUtils.onTakePhotoSuccess(path)).start();
    }

    @Override
    public void takeFail(String msg) {
        NativeUtils.onTakePhotoFail(msg);
    }

    @Override
    public void takeCancel() {
        // A cancel is reported as a failure with the message "cancel".
        NativeUtils.onTakePhotoFail("cancel");
    }
}
