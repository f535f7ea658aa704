// Stand-in for the Moku task-wall SDK: no task wall; starting it for a user only logs.
package com.fendasz.moku.planet;

import android.app.Activity;
import android.util.Log;

public class MokuHelper {
    public static void startSdk(Activity activity, String userId, String oaid) {
        Log.i("MokuHelper", "task wall for user " + userId + " (stand-in: nothing to open)");
    }
}
