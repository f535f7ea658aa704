// Stand-in for the TZ ad engine's ad container view: a plain FrameLayout usable from layout XML that
// keeps the ad model it is given and draws nothing for it.
package com.tz.sdk.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ADContainer extends FrameLayout {
    private Object adModel;

    public ADContainer(Context context) {
        super(context);
    }

    public ADContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdModel(Object adModel) {
        this.adModel = adModel;
    }
}
