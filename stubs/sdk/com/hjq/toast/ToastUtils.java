// Stand-in for the ToastUtils library (com.hjq.toast): shows a short android.widget.Toast on the main
// thread, with the Application given to init (or, before init, the running Application).
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void show(CharSequence text) {
        if (TextUtils.isEmpty(text)) return;
        final Application app = application();
        if (app == null) return;
        Runnable r = () -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }

    private static Application application() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return application;
    }
}
