// Stand-in for the GroMore mediation SDK's Pangle options: a builder that holds the values.
package com.bytedance.msdk.api.v2;

public class GMPangleOption {
    private final Builder values;

    /**
     * This stub keeps the builder but exposes none of its values, so unlike GroMore no option set
     * here reaches Pangle.
     */
    private GMPangleOption(Builder values) {
        this.values = values;
    }

    public static class Builder {
        private boolean isPaid;
        private int titleBarTheme;
        private boolean allowShowNotify;
        private boolean allowShowPageWhenScreenLock;
        private int[] directDownloadNetworkType = new int[0];
        private boolean useTextureView;
        private String[] needClearTaskReset = new String[0];
        private String keywords = "";

        public Builder setIsPaid(boolean isPaid) { this.isPaid = isPaid; return this; }

        public Builder setTitleBarTheme(int theme) { this.titleBarTheme = theme; return this; }

        public Builder setAllowShowNotify(boolean allow) { this.allowShowNotify = allow; return this; }

        public Builder setAllowShowPageWhenScreenLock(boolean allow) { this.allowShowPageWhenScreenLock = allow; return this; }

        public Builder setDirectDownloadNetworkType(int... types) { this.directDownloadNetworkType = types; return this; }

        public Builder setIsUseTextureView(boolean use) { this.useTextureView = use; return this; }

        public Builder setNeedClearTaskReset(String... names) { this.needClearTaskReset = names; return this; }

        public Builder setKeywords(String keywords) { this.keywords = keywords; return this; }

        public GMPangleOption build() { return new GMPangleOption(this); }
    }
}
