// Stand-in for the TZ ad engine's state callback.
package com.tz.sdk.core.engine;

public interface IADEngineState {
    void onStarting();

    void onStarted();

    void onFailed(int code, String msg);

    void onIdle();
}
