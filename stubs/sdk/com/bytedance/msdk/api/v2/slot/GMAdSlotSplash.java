// Stand-in for the GroMore mediation SDK's splash slot: a builder that holds the request values.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotSplash {
    private final int width;
    private final int height;
    private final int timeOut;

    private GMAdSlotSplash(Builder b) {
        this.width = b.width;
        this.height = b.height;
        this.timeOut = b.timeOut;
    }

    public int getTimeOut() { return timeOut; }

    public static class Builder {
        private int width;
        private int height;
        private int timeOut = 3000;
        private int splashButtonType;
        private int downloadType;

        public Builder setImageAdSize(int width, int height) { this.width = width; this.height = height; return this; }

        public Builder setTimeOut(int timeOut) { this.timeOut = timeOut; return this; }

        public Builder setSplashButtonType(int type) { this.splashButtonType = type; return this; }

        public Builder setDownloadType(int type) { this.downloadType = type; return this; }

        public GMAdSlotSplash build() { return new GMAdSlotSplash(this); }
    }
}
