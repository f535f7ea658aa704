// Stand-in for ShareSDK's per-platform account store, kept in SharedPreferences. The stand-in account
// gets its ids once (generated on the first authorisation) and keeps them.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.UUID;

public class PlatformDb {
    private final SharedPreferences prefs;

    PlatformDb(Context context, String platformName) {
        prefs = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    /** The first authorisation on this install makes the account's ids. */
    synchronized void authorize() {
        SharedPreferences.Editor e = prefs.edit();
        if (prefs.getString("userID", null) == null) {
            String userId = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
            e.putString("userID", userId);
            e.putString("unionid", "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 27));
            e.putString("nickname", "用户" + userId.substring(userId.length() - 6));
            e.putString("icon", "");
            e.putString("gender", "");
            e.putString("country", Locale.getDefault().getCountry());
            e.putString("province", "");
            e.putString("city", "");
        }
        e.apply();
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    /** "m", "f" or "" when unknown. */
    public String getUserGender() {
        return get("gender");
    }
}
