/*
 * Returns true as soon as any one of the fixed build-property tests matches. For example, a
 * PRODUCT of "sdk_gphone_x86" hits the last "sdk" test, and a device matching none of them gives
 * false.
 */
package com.seltalia.money.app.manager;

import android.os.Build;

/** Signs of an emulator in the build fields; the start-up upload reports the result. */
public class EmulatorChecker {
    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
