// Stand-in for the TZ ad engine's download-progress value; the app only passes it along.
package com.tz.sdk.coral.callback.h5;

public class DownloadProcess {
}
