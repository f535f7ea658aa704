// Stand-in for ShareSDK's entry point: hands out the one platform instance per name (only Wechat here).
package cn.sharesdk.framework;

import android.app.Application;

import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike ShareSDK, which takes its context from MobSDK initialisation, this stub finds the running
 * Application through ActivityThread by reflection.
 */
public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform p = PLATFORMS.get(name);
        if (p == null && Wechat.NAME.equals(name)) {
            p = new Wechat(currentApplication());
            PLATFORMS.put(name, p);
        }
        return p;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
