package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos engine's JavaScript bridge. There is no script engine here, so the script
 * that it would evaluate is logged under this class's simple name.
 */
public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", script);
    }
}
