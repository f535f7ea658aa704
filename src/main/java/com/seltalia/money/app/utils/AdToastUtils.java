/*
 * Both methods only pass a fixed text to ToastUtils, which shows it briefly through the
 * application context. They check nothing about the video themselves.
 */
package com.seltalia.money.app.utils;

import android.content.Context;

/** The toasts of a full-screen video that must be watched to its end. */
public class AdToastUtils {
    /** Shortly after the video starts: what the user has to do for the reward. */
    public static void showTempToast(Context context) {
        ToastUtils.show(context, "观看完整视频才能获得奖励哦");
    }

    /** After a video closed before its end: no reward. */
    public static void showToast(Context context) {
        ToastUtils.show(context, "视频未看完，无法获得奖励");
    }
}
