/*
 * A single instance, created eagerly, over the sp_helper file. That file is separate from
 * PreferenceHelper's user_prefs, so the same key in both never clashes.
 */
package com.seltalia.money.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltalia.money.app.WenshuApplication;

/** Task state kept between visits (a download task's try-play record), in SharedPreferences. */
public class SpHelper {
    private static final SpHelper instance = new SpHelper();

    public static SpHelper getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return WenshuApplication.getContext().getSharedPreferences("sp_helper", Context.MODE_PRIVATE);
    }

    /** The stored text, "" when there is none. */
    public String getString(String key) {
        // Callers test isEmpty rather than null, and a stored "" can't be told apart from a
        // missing key.
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
