/*
 * a() gives the one shared instance and b() its context, which stays null until
 * AppActivity.onCreate sets it.
 */
package com.pelnetec.g;

import android.content.Context;

/**
 * Holds the running activity for the utility classes, which the game's scripts call statically.
 */
public class a_2 {

    private static final a_2 INSTANCE = new a_2();
    private Context context;

    public static a_2 a() {
        return INSTANCE;
    }

    public Context b() {
        return context;
    }

    void setContext(Context context) {
        this.context = context;
    }
}
