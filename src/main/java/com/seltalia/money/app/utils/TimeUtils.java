/*
 * Both checks compare against the current wall clock. The long multipliers keep large minute or
 * second counts from overflowing int.
 */
package com.seltalia.money.app.utils;

public class TimeUtils {
    /** True when the time (epoch ms) lies more than the given minutes in the past. */
    public static boolean isTimeOver(long time, int minutes) {
        return System.currentTimeMillis() - time > minutes * 60_000L;
    }

    /** True when the time (epoch ms) lies more than the given seconds in the past. */
    public static boolean isOverSeconds(long time, int seconds) {
        return System.currentTimeMillis() - time > seconds * 1000L;
    }

    /** mm:ss of a duration in milliseconds. */
    public static String formatTime(long millis) {
        // Negative input clamps to 0. For example, 125000 ms gives 125 s, shown as "02:05", and
        // 100 minutes or more gives three minute digits.
        long seconds = Math.max(0, millis / 1000);
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
