// Stand-in for the GroMore mediation SDK's interstitial slot: a builder that holds the request values.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotInterstitialFull {
    private final String userId;

    private GMAdSlotInterstitialFull(Builder b) {
        this.userId = b.userId;
    }

    public String getUserID() { return userId; }

    public static class Builder {
        private String userId;

        public Builder setUserID(String userId) { this.userId = userId; return this; }

        public GMAdSlotInterstitialFull build() { return new GMAdSlotInterstitialFull(this); }
    }
}
