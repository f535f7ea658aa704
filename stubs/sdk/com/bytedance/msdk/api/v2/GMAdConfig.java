// Stand-in for the GroMore mediation SDK's init config: a builder that holds the values GMMediationAdSdk logs.
package com.bytedance.msdk.api.v2;

public class GMAdConfig {
    private final String appId;
    private final String appName;
    private final boolean debug;

    /**
     * Only appId, appName and debug survive build; unlike GroMore, which applies them at
     * initialisation, this stub drops the builder's publisher did, ADN test flag, segment info,
     * Pangle and privacy options.
     */
    private GMAdConfig(Builder b) {
        this.appId = b.appId;
        this.appName = b.appName;
        this.debug = b.debug;
    }

    public String getAppId() { return appId; }

    public String getAppName() { return appName; }

    public boolean isDebug() { return debug; }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean debug;
        private String publisherDid;
        private boolean openAdnTest;
        private GMConfigUserInfoForSegment userInfo;
        private GMPangleOption pangleOption;
        private GMPrivacyConfig privacyConfig;

        public Builder setAppId(String appId) { this.appId = appId; return this; }

        public Builder setAppName(String appName) { this.appName = appName; return this; }

        public Builder setDebug(boolean debug) { this.debug = debug; return this; }

        public Builder setPublisherDid(String did) { this.publisherDid = did; return this; }

        public Builder setOpenAdnTest(boolean open) { this.openAdnTest = open; return this; }

        public Builder setConfigUserInfoForSegment(GMConfigUserInfoForSegment info) { this.userInfo = info; return this; }

        public Builder setPangleOption(GMPangleOption option) { this.pangleOption = option; return this; }

        public Builder setPrivacyConfig(GMPrivacyConfig config) { this.privacyConfig = config; return this; }

        public GMAdConfig build() { return new GMAdConfig(this); }
    }
}
