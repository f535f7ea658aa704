// Stand-in for the Tray library's AppPreferences: the app's key-value preferences, kept in
// SharedPreferences (single process) under Tray's documented put/get names.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("tray_app_preferences", Context.MODE_PRIVATE);
    }

    public boolean put(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public boolean put(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean put(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    public boolean put(String key, float value) {
        return prefs.edit().putFloat(key, value).commit();
    }

    public boolean put(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * Tray stores every value as text, so any getter reads it if it parses; SharedPreferences
     * keeps types, so a mismatched getter throws ClassCastException here.
     */
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
