// Stand-in for the RxPermissions library (RxJava 1 line): request() emits true at once when every
// permission is already granted; otherwise it asks the system through a headless framework Fragment
// (tag "RxPermissionsStandIn") and emits whether all were granted once onRequestPermissionsResult
// arrives. Emits once, then completes, on the main thread.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class RxPermissions {
    static final String FRAGMENT_TAG = "RxPermissionsStandIn";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.unsafeCreate((Observable.OnSubscribe<Boolean>) subscriber -> {
            Runnable ask = () -> ask(permissions, subscriber);
            if (Looper.myLooper() == Looper.getMainLooper()) ask.run();
            else new Handler(Looper.getMainLooper()).post(ask);
        });
    }

    private void ask(String[] permissions, Subscriber<? super Boolean> subscriber) {
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permissions) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            emit(subscriber, true);
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        fragment.ask(missing.toArray(new String[0]), granted -> emit(subscriber, granted));
    }

    private static void emit(Subscriber<? super Boolean> subscriber, boolean granted) {
        if (subscriber.isUnsubscribed()) return;
        subscriber.onNext(granted);
        subscriber.onCompleted();
    }

    /** The headless fragment that receives the system's answer. */
    public static class PermissionFragment extends Fragment {
        interface Answer {
            void granted(boolean all);
        }

        private final android.util.SparseArray<Answer> pending = new android.util.SparseArray<>();
        private int nextCode = 1;

        void ask(String[] permissions, Answer answer) {
            int code = nextCode++ & 0xff;
            pending.put(code, answer);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Answer answer = pending.get(requestCode);
            if (answer == null) return;
            pending.remove(requestCode);
            boolean all = grantResults.length > 0;
            for (int r : grantResults) all &= r == PackageManager.PERMISSION_GRANTED;
            answer.granted(all);
        }
    }
}
