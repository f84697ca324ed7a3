/*
 * Base class giving subclasses one private SharedPreferences file, named at construction, with
 * string and int reads that take defaults and writes that apply at once.
 */
package com.zenvoza.usdk.store;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsBase {

    private final SharedPreferences prefs;

    public PrefsBase(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    protected String get(String key, String def) {
        return prefs.getString(key, def);
    }

    protected int get(String key, int def) {
        // If the key holds a value of another type, such as a string, SharedPreferences throws
        // ClassCastException instead of returning def.
        return prefs.getInt(key, def);
    }

    protected void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so no
        // write error reaches the caller.
        prefs.edit().putString(key, value).apply();
    }

    protected void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
