/*
 * Video listener whose five callbacks all do nothing; InPiggyExpress attaches it to self-rendered
 * video ads before binding their views.
 */
package com.seltalia.money.ad.express

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener

internal class DefaultVideoListener : GMVideoListener {
    override fun onVideoStart() {
    }

    override fun onVideoPause() {
    }

    override fun onVideoResume() {
    }

    override fun onVideoError(adError: AdError) {
    }

    override fun onVideoCompleted() {
    }

}
