// Stand-in for the TZ ad engine's download-progress value: which app, and how far (0 to 100).
package com.tz.sdk.coral.callback.h5;

public class DownloadProcess {
    private final String packageName;
    private final int progress;

    public DownloadProcess(String packageName, int progress) {
        this.packageName = packageName;
        this.progress = progress;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getProgress() {
        return progress;
    }
}
