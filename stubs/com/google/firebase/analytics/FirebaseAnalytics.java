package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.StringJoiner;

/**
 * Stand-in for Firebase Analytics, which no registry here serves: it sends nothing and logs each
 * event with its parameters and their types, e.g. "level_up {level=3 (Integer)}".
 */
public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /**
     * The context is ignored here; Firebase builds its instance from it.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringJoiner text = new StringJoiner(", ", name + " {", "}");
        for (String key : params.keySet()) {
            Object value = params.get(key);
            text.add(key + "=" + value + " (" + value.getClass().getSimpleName() + ")");
        }
        Log.i("FirebaseAnalytics", text.toString());
    }
}
