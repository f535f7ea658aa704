// Stand-in for the GroMore mediation SDK's view binder: the ids of a self-rendered ad layout, built by a builder.
package com.bytedance.msdk.api.v2.ad.nativeAd;

public class GMViewBinder {
    public final int layoutId;
    public final int titleId;
    public final int sourceId;
    public final int mainImageId;
    public final int logoLayoutId;
    public final int callToActionId;
    public final int iconImageId;
    public final int mediaViewId;

    private GMViewBinder(Builder b) {
        layoutId = b.layoutId;
        titleId = b.titleId;
        sourceId = b.sourceId;
        mainImageId = b.mainImageId;
        logoLayoutId = b.logoLayoutId;
        callToActionId = b.callToActionId;
        iconImageId = b.iconImageId;
        mediaViewId = b.mediaViewId;
    }

    public static class Builder {
        private final int layoutId;
        private int titleId;
        private int sourceId;
        private int mainImageId;
        private int logoLayoutId;
        private int callToActionId;
        private int iconImageId;
        private int mediaViewId;

        public Builder(int layoutId) { this.layoutId = layoutId; }

        public Builder titleId(int id) { titleId = id; return this; }

        public Builder sourceId(int id) { sourceId = id; return this; }

        public Builder mainImageId(int id) { mainImageId = id; return this; }

        public Builder logoLayoutId(int id) { logoLayoutId = id; return this; }

        public Builder callToActionId(int id) { callToActionId = id; return this; }

        public Builder iconImageId(int id) { iconImageId = id; return this; }

        public Builder mediaViewIdId(int id) { mediaViewId = id; return this; }

        public GMViewBinder build() { return new GMViewBinder(this); }
    }
}
