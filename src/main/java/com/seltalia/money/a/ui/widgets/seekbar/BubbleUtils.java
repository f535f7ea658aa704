/*
 * Uses the system's display metrics, so it needs no context. Results are truncated: 1 dp at
 * density 2.625 gives 2 px.
 */
package com.seltalia.money.a.ui.widgets.seekbar;

import android.content.res.Resources;
import android.util.TypedValue;

/** dp and sp to pixels at the device's density. */
public class BubbleUtils {
    public static int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }
}
