// Stand-in for the GroMore mediation SDK's full-screen video slot: a builder that holds the request values.
package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotBaiduOption;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

public class GMAdSlotFullVideo {
    private final String userId;
    private final int orientation;

    private GMAdSlotFullVideo(Builder b) {
        this.userId = b.userId;
        this.orientation = b.orientation;
    }

    public String getUserID() { return userId; }

    public int getOrientation() { return orientation; }

    public static class Builder {
        private GMAdSlotGDTOption gdtOption;
        private GMAdSlotBaiduOption baiduOption;
        private String userId;
        private int orientation = 1;

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) { this.gdtOption = option; return this; }

        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) { this.baiduOption = option; return this; }

        public Builder setUserID(String userId) { this.userId = userId; return this; }

        public Builder setOrientation(int orientation) { this.orientation = orientation; return this; }

        public GMAdSlotFullVideo build() { return new GMAdSlotFullVideo(this); }
    }
}
