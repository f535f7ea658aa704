// Stand-in for the GroMore mediation SDK's native (feed) slot: a builder whose values shape the stand-in ad
// (style 1 = express/template ad, else self-rendered; the image size gives the rendered size).
package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.AdmobNativeAdOptions;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotBaiduOption;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

public class GMAdSlotNative {
    private final int adStyleType;
    private final int width;
    private final int height;
    private final int adCount;

    private GMAdSlotNative(Builder b) {
        this.adStyleType = b.adStyleType;
        this.width = b.width;
        this.height = b.height;
        this.adCount = b.adCount;
    }

    public int getAdStyleType() { return adStyleType; }

    public int getImgAcceptedWidth() { return width; }

    public int getImgAcceptedHeight() { return height; }

    public int getAdCount() { return adCount; }

    public static class Builder {
        private GMAdSlotBaiduOption baiduOption;
        private GMAdSlotGDTOption gdtOption;
        private AdmobNativeAdOptions admobOptions;
        private int adStyleType = 1;
        private int width;
        private int height;
        private int adCount = 1;

        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) { this.baiduOption = option; return this; }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) { this.gdtOption = option; return this; }

        public Builder setAdmobNativeAdOptions(AdmobNativeAdOptions options) { this.admobOptions = options; return this; }

        public Builder setAdStyleType(int type) { this.adStyleType = type; return this; }

        public Builder setImageAdSize(int width, int height) { this.width = width; this.height = height; return this; }

        public Builder setAdCount(int count) { this.adCount = count; return this; }

        public GMAdSlotNative build() { return new GMAdSlotNative(this); }
    }
}
