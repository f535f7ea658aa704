// Stand-in for ShareSDK's platform: no real sign-in service. The stand-in client is always present;
// showUser() signs the stand-in account in (PlatformDb) and answers with the user info read back from
// that store, through the PlatformActionListener on the main Looper.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(Context context) {
        db = new PlatformDb(context, getName());
    }

    public abstract String getName();

    /** Whether the platform's client app is usable; the stand-in client always is. */
    public boolean isClientValid() {
        return true;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Empty in this stub; in ShareSDK, SSOSetting(true) turns off sign-in through the client app
     * and uses web authorisation instead.
     */
    public void SSOSetting(boolean disable) {
    }

    /** Answers the signed-in user's info (authorising first when needed); account is ignored. */
    public void showUser(String account) {
        main.post(() -> {
            db.authorize();
            if (listener != null) listener.onComplete(this, ACTION_USER_INFOR, userInfo(db));
        });
    }

    /** The user info as the platform reports it, read from the stored account. */
    protected HashMap<String, Object> userInfo(PlatformDb d) {
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", d.getUserId());
        res.put("nickname", d.getUserName());
        res.put("icon", d.getUserIcon());
        res.put("gender", d.getUserGender());
        return res;
    }
}
