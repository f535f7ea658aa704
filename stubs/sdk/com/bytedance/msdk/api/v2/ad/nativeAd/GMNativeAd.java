// Stand-in for the GroMore mediation SDK's native ad: no network content. Its texts are built from the
// ad unit id, it has no images (empty image list, null urls). An express ad (slot style 1) renders a
// plain placeholder view and reports render success with the slot's image size; the show is reported
// when the ad's view is attached to a window, and a tap on it reports a click.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.Collections;
import java.util.List;

public class GMNativeAd {
    /** Self-rendered layout used for non-express stand-in ads: one large image. */
    private static final int IMAGE_MODE_LARGE = 3;
    /** Interaction type: opens a landing page. */
    private static final int INTERACTION_LANDING_PAGE = 3;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String adUnitId;
    private final boolean express;
    private final int width;
    private final int height;
    private GMNativeAdListener listener;
    private GMVideoListener videoListener;
    private GMDislikeCallback dislikeCallback;
    private View expressView;
    private boolean shown;

    GMNativeAd(Context context, String adUnitId, GMAdSlotNative slot) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.express = slot == null || slot.getAdStyleType() == 1;
        this.width = slot != null && slot.getImgAcceptedWidth() > 0 ? slot.getImgAcceptedWidth() : 640;
        this.height = slot != null && slot.getImgAcceptedHeight() > 0 ? slot.getImgAcceptedHeight() : 360;
    }

    public boolean hasDislike() {
        return false;
    }

    /**
     * The callback is stored but never invoked, so no dislike event ever reaches it, unlike the
     * real SDK, which calls it when the user dislikes the ad.
     */
    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
        this.dislikeCallback = callback;
    }

    public void setNativeAdListener(GMNativeAdListener listener) {
        this.listener = listener;
    }

    public void setVideoListener(GMVideoListener listener) {
        this.videoListener = listener;
    }

    public boolean isExpressAd() {
        return express;
    }

    /** Express ads only: builds the placeholder view and reports render success on the main Looper. */
    public void render() {
        if (!express) return;
        main.post(() -> {
            if (expressView == null) {
                View v = new View(context);
                v.setBackgroundColor(Color.LTGRAY);
                watch(v);
                expressView = v;
            }
            if (listener instanceof GMNativeExpressAdListener) {
                ((GMNativeExpressAdListener) listener).onRenderSuccess(width, height);
            }
        });
    }

    public View getExpressView() {
        return expressView;
    }

    /** Self-rendered ads: the given views report clicks, and the container's attachment reports the show. */
    public void registerView(ViewGroup container, List<View> clickViews, List<View> creativeViews, GMViewBinder binder) {
        // The binder is ignored: no title, image or logo views are looked up by its ids, unlike
        // the real SDK, which fills the views the binder names.
        if (clickViews != null) for (View v : clickViews) v.setOnClickListener(x -> click());
        if (creativeViews != null) for (View v : creativeViews) v.setOnClickListener(x -> click());
        if (container != null) watch(container);
    }

    private void watch(View view) {
        view.setOnClickListener(x -> click());
        if (view.isAttachedToWindow()) {
            main.post(this::show);
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                main.post(GMNativeAd.this::show);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void show() {
        if (shown) return;
        shown = true;
        if (listener != null) listener.onAdShow();
    }

    private void click() {
        if (listener != null) listener.onAdClick();
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    /**
     * A fixed "0" in this stub, where the real ad reports the eCPM of the network that filled it.
     */
    public String getPreEcpm() {
        return "0";
    }

    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getTitle() {
        return "广告位 " + adUnitId;
    }

    public String getDescription() {
        return "占位广告（" + adUnitId + "）";
    }

    public String getSource() {
        return "";
    }

    public String getActionText() {
        return "";
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public List<String> getImageList() {
        return Collections.emptyList();
    }

    public int getInteractionType() {
        return INTERACTION_LANDING_PAGE;
    }

    public int getAdImageMode() {
        return IMAGE_MODE_LARGE;
    }
}
