// Stand-in for the TZ ad engine's try-play ad loader: no network. load answers on the main Looper
// with the number of download ads asked for, named after their place in the answer.
package com.tz.sdk.coral.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tz.sdk.coral.callback.h5.DownloadProcess;

import java.util.ArrayList;
import java.util.List;

public class CoralADLoader {
    public interface Listener {
        void onLoaded(List<CoralAD> ads);

        void onProcess(DownloadProcess process);
    }

    private final Listener listener;

    public CoralADLoader(Context context, Listener listener) {
        this.listener = listener;
    }

    public void load(int count) {
        List<CoralAD> ads = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            ads.add(new CoralAD("试玩应用" + i, "", "com.tz.trial.app" + i, listener));
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onLoaded(ads));
    }
}
