// Stand-in for the MSA device-id SDK: the OAID is an id generated once per install and kept in
// SharedPreferences; InitSdk returns 0 and hands it to the listener on the main Looper.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = oaid(context);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.OnSupport(true, () -> oaid));
        }
        return 0;
    }

    private static synchronized String oaid(Context context) {
        SharedPreferences p = context.getApplicationContext()
                .getSharedPreferences("msa_stand_in", Context.MODE_PRIVATE);
        String id = p.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            p.edit().putString("oaid", id).apply();
        }
        return id;
    }
}
