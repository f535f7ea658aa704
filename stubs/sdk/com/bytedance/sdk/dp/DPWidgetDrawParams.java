// Stand-in for the DP content SDK's draw feed parameters: holds the listeners the stand-in feed reports to.
package com.bytedance.sdk.dp;

import android.view.View;

public class DPWidgetDrawParams {
    int searchLayoutTopMargin;
    boolean hideClose;
    View.OnClickListener closeListener;
    IDPAdListener adListener;
    IDPDrawListener listener;

    private DPWidgetDrawParams() {
    }

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    public DPWidgetDrawParams searchLayoutTopMargin(int margin) {
        this.searchLayoutTopMargin = margin;
        return this;
    }

    public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener listener) {
        this.hideClose = hide;
        this.closeListener = listener;
        return this;
    }

    public DPWidgetDrawParams adListener(IDPAdListener listener) {
        this.adListener = listener;
        return this;
    }

    public DPWidgetDrawParams listener(IDPDrawListener listener) {
        this.listener = listener;
        return this;
    }
}
