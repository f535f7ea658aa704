// Stand-in for the DP content SDK's init config: a builder holding the init listener DPSdk.init answers.
package com.bytedance.sdk.dp;

public class DPSdkConfig {
    public interface InitListener {
        void onInitComplete(boolean isSuccess);
    }

    final boolean debug;
    final boolean needInitAppLog;
    final InitListener initListener;

    private DPSdkConfig(Builder b) {
        this.debug = b.debug;
        this.needInitAppLog = b.needInitAppLog;
        this.initListener = b.initListener;
    }

    public static class Builder {
        private boolean debug;
        private boolean needInitAppLog;
        private InitListener initListener;

        public Builder debug(boolean debug) { this.debug = debug; return this; }

        public Builder needInitAppLog(boolean need) { this.needInitAppLog = need; return this; }

        public Builder initListener(InitListener listener) { this.initListener = listener; return this; }

        public DPSdkConfig build() { return new DPSdkConfig(this); }
    }
}
