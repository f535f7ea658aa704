/*
 * Runs the in-app splash. It calls StatsManager's flushIfNoUser, preloads the Gromore splash ad,
 * and after a short delay shows the ad in fl_gromore_root and starts a 5-second fallback timer.
 * Four paths lead to MainActivity: the ad closing, the ad failing, the timer ending with no ad on
 * screen, and the screen resuming after any pause. The back key is swallowed. onDestroy cancels
 * the delayed show and the timer and releases the ad.
 */
package com.seltalia.money.a.ui.activitys

import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import cc.task.GromoreSplashAd
import com.seltalia.animlib.AdLoadListener
import com.seltalia.money.a.R
import com.seltalia.money.app.manager.PreferencesHolder
import com.seltalia.money.app.manager.StatsManager
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.a.ui.widgets.countdowntimer.CountDownTimerSupport
import com.seltalia.money.a.ui.widgets.countdowntimer.OnCountDownTimerListener
import com.seltalia.money.app.utils.LogUtils
import kotlinx.android.synthetic.main.activity_gromore.*

class SplashAdActivity : BaseActivity() {
    // This is set by every onPause and never cleared. Once set, the next onResume leaves the
    // splash for MainActivity.
    private var paused: Boolean = false

    private var countDownTimer: CountDownTimerSupport? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
        return R.layout.activity_gromore
    }

    override fun initViewsAndEvents() {
        // The silent login of a device without a stored user, and the splash's load, start at once.
        StatsManager.getInstance().flushIfNoUser()
        GromoreSplashAd.preload(this)
        // On the first run, while is_first_agree_btn is still false, the wait is 400 ms instead of
        // 200. The flag is stored as true so later launches wait 200 ms.
        var delay = 200L
        if (!PreferencesHolder.store.getBoolean(
                "is_first_agree_btn",
                false
            )
        ) {
            PreferencesHolder.store.put(
                "is_first_agree_btn",
                true
            )
            delay = 400L
        }
        LogUtils.log("gromore应用内开屏广告-->", "gromore应用内开屏广告-->1111initViewsAndEvents ")
        // The ad's show and the 5-second fallback timer both start only after the delay.
        handler.postDelayed({
            GromoreSplashAd.showAd(fl_gromore_root, listener = object :
                AdLoadListener {
                override fun onAdShow() {
                }

                override fun onAdClose() {
                    openMainActivity()
                }

                override fun onAdFail() {
                    openMainActivity()
                }
            })
            startCountDown()
        }, delay)
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    private fun openMainActivity() {
        openActivity(MainActivity::class.java)
        finish()
    }

    /**
     * 开始倒计时
     */
    private fun startCountDown() {
        // Stopping any existing timer first keeps two fallback timers from running at once.
        stopCountDown()
        countDownTimer = CountDownTimerSupport(5000, 1000)
        countDownTimer?.setOnCountDownTimerListener(object : OnCountDownTimerListener {
            override fun onFinish() {
                if (isFinishing)
                    return
                // If the ad is on screen when the five seconds end, the timer does nothing, and
                // the ad's close or fail callback performs the navigation.
                if (GromoreSplashAd.isShown()) {
                    //代表有广告显示了
                } else {
                    //代表广告没有显示
                    stopCountDown()
                    openMainActivity()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                LogUtils.log("gromore应用内开屏广告-->", "gromore应用内开屏广告-->1111  onTick millisUntilFinished=$millisUntilFinished ")
            }
        })
        countDownTimer?.start()
    }

    private fun stopCountDown() {
        countDownTimer?.stop()
        countDownTimer = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing pending callbacks keeps the delayed show from running after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        stopCountDown()
        GromoreSplashAd.release()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the splash can only be left through one of the
        // navigation paths.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // A return from the background, or any other resume after a pause, goes straight to
        // MainActivity instead of continuing the splash.
        if (paused) {
            openMainActivity()
        }
    }
}
