/*
 * Wraps one private SharedPreferences file as a lazily created singleton that other code reads and
 * writes through getPreferences().
 */
package com.norvinor.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 会话数据存储（ShareManager通过getPreferences()读写）
 */
public class SessionStore {

    private static final String PREFS_NAME = "aiwu_sdk_session";

    private static SessionStore instance;

    /**
     * Bound to the application context so no Activity is held.
     */
    private SharedPreferences preferences;

    public static synchronized SessionStore getInstance(Context ctx) {
        if (instance == null) {
            // The context is used only on this first call; later calls ignore their argument.
            instance = new SessionStore();
            instance.init(ctx);
        }
        return instance;
    }

    /**
     * Calling again rebinds to the same file name.
     */
    public void init(Context ctx) {
        preferences = ctx.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void clear() {
        // Removes every key in this file, not a single entry.
        preferences.edit().clear().apply();
    }

    /**
     * Null only if init has never run, which getInstance prevents.
     */
    public SharedPreferences getPreferences() {
        return preferences;
    }
}
