/*
 * Static pass-throughs to android.util.Log at the debug, info and error levels, so callers never
 * use Log directly.
 */
package cc.task;

import android.util.Log;

public class LogUtil {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
