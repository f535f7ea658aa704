/*
 * There is one lazily created instance, made under the class lock. Each call fetches the
 * user_prefs file from the application context, so the helper holds no Context.
 */
package com.seltalia.money.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltalia.money.app.WenshuApplication;

/** The user's stored session and flags, in the running application's SharedPreferences. */
public class PreferenceHelper {
    private static PreferenceHelper instance;

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return WenshuApplication.getContext().getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the new value is readable at once. Putting a
        // null value removes the key.
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
