/*
 * Asks the AccessibilityManager from the application context. A missing manager counts as off, and
 * any one running service counts as on.
 */
package com.seltalia.money.app.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.seltalia.money.app.WenshuApplication;

public class AccessibilityUtils {
    /** Whether an accessibility service is switched on. */
    public static boolean isAccessibilityEnabled() {
        AccessibilityManager am = (AccessibilityManager) WenshuApplication.getContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isEnabled();
    }
}
