/*
 * One shared last id and time serve every caller, under the class lock. Example: taps on id 7 at
 * 1000 and 1300 ms. The second tap is fast and does not move the time, so a third at 1600 passes.
 * A tap on another id always passes.
 */
package cc.task;

import android.os.SystemClock;

import java.util.Objects;

/**
 * Drops repeated taps: a click on the same id within 500 ms of the last counted one is fast.
 */
public class ClickUtils {
    private static final long MIN_INTERVAL = 500;
    private static long lastTime = -MIN_INTERVAL;
    private static Integer lastId;

    public static synchronized boolean isFastClick(Integer id) {
        long now = SystemClock.elapsedRealtime();
        long passed = now - lastTime;
        if (Objects.equals(id, lastId) && passed >= 0 && passed < MIN_INTERVAL) {
            return true;
        }
        lastTime = now;
        lastId = id;
        return false;
    }
}
