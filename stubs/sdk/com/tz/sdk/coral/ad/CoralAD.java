// Stand-in for the TZ ad engine's try-play download ad: its app's name, icon and package. download
// downloads nothing: it reports progress 0, 25, 50, 75 and 100 to its loader's listener, 200 ms
// apart on the main Looper.
package com.tz.sdk.coral.ad;

import android.os.Handler;
import android.os.Looper;

import com.tz.sdk.coral.callback.h5.DownloadProcess;

public class CoralAD {
    private final String title;
    private final String iconUrl;
    private final String packageName;
    private final CoralADLoader.Listener listener;

    CoralAD(String title, String iconUrl, String packageName, CoralADLoader.Listener listener) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void download() {
        Handler main = new Handler(Looper.getMainLooper());
        for (int i = 0; i <= 4; i++) {
            final int progress = i * 25;
            main.postDelayed(() -> listener.onProcess(new DownloadProcess(packageName, progress)), i * 200L);
        }
    }
}
