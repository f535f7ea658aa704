/*
 * Shows one piggy-bank express ad full screen and, when the screen goes away, passes the user on
 * to RewardActivity. launch packs carrier type, type and coin count into extras under the same
 * keys that readArguments reads back. initViewsAndEvents then finds the container and calls
 * loadAd, whose callback moves the delivered ad view into that container. loadAd reads carrierType
 * and type, so readArguments must have filled them first, or the empty defaults are sent.
 * onDestroy clears the container and hands the same three values to RewardActivity.
 */
package com.seltalia.money.a.advertise

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import cc.task.AdPresenter
import cc.task.AppManager
import cc.task.BaseView
import com.seltalia.money.a.R
import com.seltalia.money.ad.express.ExpressAdCallback
import com.seltalia.money.ad.express.ExpressAdManager
import com.seltalia.money.app.manager.UserManager
import com.seltalia.money.a.ui.activitys.RewardActivity
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.app.utils.ViewUtils

class InFormationFlowAdActivity : BaseActivity(), BaseView {

    private val presenter: AdPresenter by lazy { AdPresenter() }

    private var adContainer: FrameLayout? = null
    /**
     * Both strings start as "" and stay so when no extras arrive; coinCount likewise stays 0.
     */
    private var carrierType: String? = ""
    private var type: String? = ""
    private var coinCount = 0


    private fun loadAd() {
        val mCallback: ExpressAdCallback = object : ExpressAdCallback {
            override fun renderSuccess(mExpressAd: FrameLayout?): Boolean {
                // Returns true only when the ad view was placed; a finishing activity or a null
                // view gives false.
                if (isFinishing) return false
                mExpressAd?.run {
                    // A view that still has a parent throws on addView, so it is detached first,
                    // and earlier ads are cleared so the container holds only this one.
                    ViewUtils.removeFromParent(mExpressAd)
                    adContainer?.removeAllViews()
                    adContainer?.addView(mExpressAd)
                    // The image is shown or hidden by UserManager's isShowShreddedHair flag each
                    // time an ad is placed.
                    this@InFormationFlowAdActivity.findViewById<ImageView>(R.id.image_shredded_hair).visibility = if (UserManager.getInstance().isShowShreddedHair) View.VISIBLE else View.GONE
                    return true
                }
                return false
            }

            override fun loadSuccess(adView: FrameLayout?) {
                if (isFinishing) return
                adView?.run {
                    ViewUtils.removeFromParent(adView)
                    adContainer?.removeAllViews()
                    adContainer?.addView(adView)
                    this@InFormationFlowAdActivity.findViewById<ImageView>(R.id.image_shredded_hair).visibility = if (UserManager.getInstance().isShowShreddedHair) View.VISIBLE else View.GONE
                }
            }

            override fun loadFail() {
                // The preload is requested with the fixed carrier "PIGGY_VEDIO", not with
                // carrierType.
                ExpressAdManager.closeInPiggy("PIGGY_VEDIO")
                if (isFinishing) return
            }
        }
        ExpressAdManager.loadInPiggy(mCallback, carrierType ?: "", type)
    }


    override fun readArguments(arguments: Bundle?) {
        super.readArguments(arguments)
        if (arguments == null) return
        // Missing keys give "" and 0, the same values the fields start with.
        carrierType = arguments.getString("main_carrier_type", "")
        type = arguments.getString("TYPE", "")
        coinCount = arguments.getInt("main_cur_coin", 0)
    }

    override fun initViewsAndEvents() {
        // Only API 26 exactly skips the portrait lock; every other level forces portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        presenter.attachView(this)
        adContainer = findViewById(R.id.fl_ad)

        loadAd()

        findViewById<ImageView>(R.id.tv_close).setOnClickListener { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        adContainer?.removeAllViews()
        adContainer = null

        // Runs on every destruction, whether it comes from the close button or not, so
        // RewardActivity always follows this screen.
        RewardActivity.start(carrierType ?: "", type ?: "", coinCount, true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_information_flow
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    companion object {

        fun launch(carrierType: String, type: String, coinCount: Int) {
            // With no current activity nothing is launched; the keys must match the ones
            // readArguments reads.
            AppManager.getAppManager().currentActivity()?.run {
                val bundle = Bundle()
                bundle.putString("main_carrier_type", carrierType)
                bundle.putString("TYPE", type)
                bundle.putInt("main_cur_coin", coinCount)
                startActivity(Intent(this, InFormationFlowAdActivity::class.java).apply { putExtras(bundle) })
            }
        }
    }
}
