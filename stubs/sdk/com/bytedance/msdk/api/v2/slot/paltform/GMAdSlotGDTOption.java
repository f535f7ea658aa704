// Stand-in for the GroMore mediation SDK's Tencent (GDT) slot options, in the package the app imports: holds the values.
package com.bytedance.msdk.api.v2.slot.paltform;

import android.widget.FrameLayout;

public class GMAdSlotGDTOption {
    private final FrameLayout.LayoutParams nativeAdLogoParams;

    private GMAdSlotGDTOption(Builder b) {
        this.nativeAdLogoParams = b.nativeAdLogoParams;
    }

    public static class Builder {
        private FrameLayout.LayoutParams nativeAdLogoParams;

        public Builder setNativeAdLogoParams(FrameLayout.LayoutParams params) {
            this.nativeAdLogoParams = params;
            return this;
        }

        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption(this);
        }
    }
}
