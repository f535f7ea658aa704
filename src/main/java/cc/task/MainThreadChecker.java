/*
 * Tells whether the caller runs on Android's main thread by comparing its Looper with the main
 * Looper. The check goes through AutoDispose's plugin hook, which lets an installed handler answer
 * instead.
 */
package cc.task;

import android.os.Looper;

import androidx.annotation.RestrictTo;

import com.uber.autodispose.android.AutoDisposeAndroidPlugins;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class MainThreadChecker {
    private static final BooleanCondition MAIN_THREAD_PREDICATE = new BooleanCondition() {
        /**
         * Gets the boolean value of the condition.
         *
         * @return The result.
         */
        @Override
        public boolean getAsBoolean() {
            // Looper.myLooper() is null on a thread without a Looper, which this reads as not the
            // main thread.
            return Looper.myLooper() == Looper.getMainLooper();
        }
    };

    public static boolean isMainThread() {
        return AutoDisposeAndroidPlugins.onCheckMainThread(MAIN_THREAD_PREDICATE);
    }
}
