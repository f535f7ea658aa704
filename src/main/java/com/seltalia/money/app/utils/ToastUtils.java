/*
 * Null or empty text shows nothing; the toast uses the application context and LENGTH_SHORT, and
 * show(msg) supplies that context itself.
 */
package com.seltalia.money.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.seltalia.money.app.WenshuApplication;

public class ToastUtils {
    public static void show(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(String msg) {
        show(WenshuApplication.getContext(), msg);
    }
}
