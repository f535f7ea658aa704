// Stand-in for the TZ ad engine's config: a builder holding the values ADEngine logs.
package com.tz.sdk.core.engine;

import android.content.Context;

public class ADEngineConfig {
    final String appKey;
    final String appChannel;
    final boolean forTest;

    private ADEngineConfig(Builder b) {
        this.appKey = b.appKey;
        this.appChannel = b.appChannel;
        this.forTest = b.forTest;
    }

    public static class Builder {
        private String appKey;
        private String appSecret;
        private String appChannel;
        private boolean forTest;
        private boolean log;
        private boolean verbose;

        public Builder(Context context) {
        }

        public Builder appKey(String appKey) { this.appKey = appKey; return this; }

        public Builder appSecret(String appSecret) { this.appSecret = appSecret; return this; }

        public Builder appChannel(String appChannel) { this.appChannel = appChannel; return this; }

        public Builder forTest(boolean forTest) { this.forTest = forTest; return this; }

        public Builder log(boolean log) { this.log = log; return this; }

        public Builder verbose(boolean verbose) { this.verbose = verbose; return this; }

        public ADEngineConfig build() { return new ADEngineConfig(this); }
    }
}
