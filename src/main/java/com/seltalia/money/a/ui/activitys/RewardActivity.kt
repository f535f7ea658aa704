/*
 * Shows the reward screen after an ad step. It reports the coins earned, optionally asks the
 * presenter to credit them, and shows the user's coin balance with its cash equivalent. The
 * companion start method launches it from whatever activity is on top, passing the arguments
 * through a Bundle that readArguments unpacks. initViewsAndEvents then attaches the presenter,
 * fills the views, starts a 3-second countdown before the close button appears, and loads an
 * express ad into fl_ad_award. onDestroy stops the timer, detaches the presenter and empties the
 * ad container.
 */
package com.seltalia.money.a.ui.activitys

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import cc.task.AppManager
import cc.task.RewardPresenter
import cc.task.RewardView
import com.seltalia.library.base.BaseAppCompatActivity
import com.seltalia.money.a.R
import com.seltalia.money.ad.express.ExpressAdCallback
import com.seltalia.money.ad.express.ExpressAdManager
import com.seltalia.money.a.mvp.model.CoinMsgBean
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.a.ui.widgets.countdowntimer.CountDownTimerSupport
import com.seltalia.money.a.ui.widgets.countdowntimer.OnCountDownTimerListener
import com.seltalia.money.app.utils.LogUtils
import com.seltalia.money.app.utils.SpanUtils
import com.seltalia.money.app.utils.ViewUtils
import kotlinx.android.synthetic.main.activity_reward.*
import java.math.BigDecimal

class RewardActivity : BaseActivity(), RewardView, View.OnClickListener {
    companion object Launcher {
        fun start(
            carrierType: String,
            type: String,
            curCoin: Int,
            isLoadGoldCoins: Boolean
        ) {
            // Nothing is launched when no activity is tracked as current, because a context is
            // needed to build the Intent.
            val topActivity = AppManager.getAppManager().currentActivity()

            if (topActivity == null)
                return

            // The Bundle keys here must match the ones readArguments reads back.
            val intent = Bundle().apply {
                putString("main_carrier_type", carrierType)
                putString("type", type)
                putInt("main_cur_coin", curCoin)
                putBoolean("isLoadGoldCoins", isLoadGoldCoins)
            }.run {
                Intent(topActivity, RewardActivity::class.java).putExtras(this)
            }

            topActivity.startActivity(intent)
            // The express ad tied to this carrier is closed right after the reward screen is
            // started.
            ExpressAdManager.closeInMoney(carrierType)
        }
    }

    private var countDownTimer: CountDownTimerSupport? = null
    private var adContainer: FrameLayout? = null
    private var type: String? = null
    private var curCoin = 0
    private val presenter by lazy { RewardPresenter() }
    private var carrierType: String? = ""
    /**
     * When loadGoldCoins is false, the screen only displays the amount and the balance, and asks
     * the presenter for no credit.
     */
    private var loadGoldCoins: Boolean = true

    /**
     * Missing keys fall back to an empty string, true or 0. With a null bundle, the field
     * initialisers stay in place, and those are the same values.
     */
    override fun readArguments(bundle: Bundle?) {
        super.readArguments(bundle)
        if (bundle != null) {
            carrierType = bundle.getString("main_carrier_type", "")
            type = bundle.getString("type", "")
            loadGoldCoins = bundle.getBoolean("isLoadGoldCoins", true)
            curCoin = bundle.getInt("main_cur_coin", 0)
        }
    }

    /**
     * Both the load and the render callbacks move the ad view out of any old parent and into the
     * container, replacing what is there. Only a render shows image_shredded_hair. A failed load
     * leaves the container empty.
     */
    private fun loadAd() {
        try {
            ExpressAdManager.loadInMoney(object : ExpressAdCallback {
                override fun loadSuccess(express: FrameLayout?) {
                    if (isFinishing)
                        return

                    express?.let {
                        ViewUtils.removeFromParent(it)
                        adContainer?.removeAllViews()
                        adContainer?.addView(it)
                    }
                }

                override fun renderSuccess(express: FrameLayout?): Boolean {
                    if (isFinishing)
                        return false

                    image_shredded_hair.visibility = View.VISIBLE
                    express?.let {
                        ViewUtils.removeFromParent(it)
                        adContainer?.removeAllViews()
                        adContainer?.addView(it)
                    }
                    return true
                }

                override fun loadFail() {
                }
            }, "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startCountDown() {
        // The close arrow stays hidden while the text counts down. When the timer finishes, the
        // arrow replaces the countdown text.
        countDownTimer = CountDownTimerSupport(3_000, 1_000)
        countDownTimer?.setOnCountDownTimerListener(object : OnCountDownTimerListener {
            override fun onFinish() {
                if (isFinishing)
                    return

                ivAwardBack?.visibility = View.VISIBLE
                tvAwardBack?.visibility = View.GONE
            }

            override fun onTick(millisUntilFinished: Long) {
                isFinishing

                // Integer division floors the value, so 2,999 ms left shows "2".
                tvAwardBack?.text = "${millisUntilFinished / 1_000}"
            }
        })
        countDownTimer?.start()
    }

    private fun initListener() {
        ivAwardBack.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_reward
    }

    override fun initViewsAndEvents() {
        // Portrait is locked on every API level except O (26), where the requested orientation is
        // left alone.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        presenter.attachView(this)
        adContainer = findViewById(R.id.fl_ad_award);

        initView()
        startCountDown()
        loadAd()
        initListener()
    }

    fun initView() {
        // The request map sends the carrier type, a fixed "VEDIO" ad type and the type argument as
        // turntableKey to the presenter's loadGoldCoins call.
        if(loadGoldCoins){
            var map = HashMap<String, Any?>()
            map["carrierType"] = carrierType
            map["adtype"] = "VEDIO"
            map["turntableKey"] = type
            LogUtils.log("sdfsdf", map.toString())
            presenter.loadGoldCoins(map)
        }
        presenter.getCoinMsg()
        // Only the PIGGY_VEDIO carrier gets the coloured amount line. For other carriers,
        // tvAwardContent keeps its layout text.
        when(carrierType){
            "PIGGY_VEDIO"->{
                val builder = SpanUtils().append("${curCoin}金币")
                    .setForegroundColor(ContextCompat.getColor(this, R.color.color_ED4D40))
                    .append("已到账")
                    .create()
                tvAwardContent.text = builder
            }
        }
    }

    /**
     * 展示金币信息
     */
    override fun showCoinMsg(data: CoinMsgBean) {
        // The coin count is turned into yuan at 10,000 coins per yuan and truncated to two
        // decimals. For example, 12,345 gives 1.2345, which becomes 1.23. Dividing by 10,000
        // always gives a terminating decimal, so the unscaled divide does not throw.
        val coin = data.coin.toString()
        val currency =
            BigDecimal(coin)
                .divide(BigDecimal("10000"))
                .setScale(2, BigDecimal.ROUND_DOWN)
                .toString()

        // 设置信息
        val builder = SpanUtils()
            .setForegroundColor(ContextCompat.getColor(this, R.color.gray))
            .setFontSize(20)
            .append("(当前金币数：")
            .append(coin)
            .append("≈")
            .append("$currency")
            .append("元)")
            .create()
        tvAwardCash.text = builder
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivAwardBack -> {
                finish()
            }
        }
    }

    /**
     * The timer is stopped so it cannot touch views after destroy, and the presenter is detached
     * so later results are not delivered to this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.stop()
        presenter.detachView()
        adContainer?.removeAllViews()
        adContainer = null
    }

    override fun getTransitionMode(): BaseAppCompatActivity.TransitionMode {
        return BaseAppCompatActivity.TransitionMode.SCALE
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun hasTitleBar(): Boolean {
        return false
    }
}
