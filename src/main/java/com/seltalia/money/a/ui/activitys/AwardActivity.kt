/*
 * Reads its extras before the layout, then takes one of two paths in initViewsAndEvents: report
 * the reward through the award presenter and draw the answer in showAward, or set a fixed title by
 * carrier type. The close button's listener is first set to finish and then replaced for the two
 * withdraw carriers. The withdraw presenter's answer arrives in onWithdrawResult, which on success
 * opens a fresh award screen carrying only the success carrier. Both presenters are attached at
 * start and detached in onDestroy, together with the gyroscope started there.
 */
package com.seltalia.money.a.ui.activitys

import android.os.Bundle
import android.widget.TextView
import cc.task.AppManager
import cc.task.AwardView
import cc.task.LoadingManager
import cc.task.WithdrawPresenter
import cc.task.WithdrawView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.seltalia.money.a.R
import com.seltalia.money.a.mvp.model.AwardBean
import com.seltalia.money.a.mvp.model.WeekSignMsgBean
import com.seltalia.money.a.mvp.model.WithdrawBean
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.app.manager.GyroscopeManager
import com.seltalia.money.app.utils.ToastUtils
import java.math.BigDecimal

/**
 * The award screen. A carrier that brings coins (main_cur_coin), and the hot task's video
 * (CHALLENGE_VEDIO, whose coins its claim pays), is reported to the backend, which shows the coins
 * with the new balance; the others (a withdrawal, a threshold not reached, a meal subsidy not open
 * yet) show their message. A welfare amount (mUnitId, mCash) is withdrawn by the withdraw screen
 * below when confirmed, the day's sign-in red packet (weekSignMsgBean) by this screen. Extras:
 * main_cur_coin, main_carrier_type, main_extra_id, mUnitId, mCash, weekSignMsgBean.
 */
class AwardActivity : BaseActivity(), AwardView, WithdrawView {
    private val presenter = AwardPresenterFactory()
    private val withdrawPresenter = WithdrawPresenter()
    private val gyroscope by lazy { GyroscopeManager(this) }
    private var coin = 0
    private var carrierType = ""
    private var extraId = ""
    private var unitId = ""
    private var cash = 0.0
    private var weekSign: WeekSignMsgBean? = null

    override fun readArguments(extras: Bundle?) {
        // With no extras every field keeps its default, so the screen later shows an empty title.
        if (extras == null) return
        coin = extras.getInt("main_cur_coin", 0)
        carrierType = extras.getString("main_carrier_type", "")
        extraId = extras.getString("main_extra_id", "")
        unitId = extras.getString("mUnitId", "")
        cash = extras.getDouble("mCash", 0.0)
        // A missing extra gives null through the nullable cast.
        weekSign = extras.getSerializable("weekSignMsgBean") as WeekSignMsgBean?
    }

    override fun getLayoutId(): Int = R.layout.activity_award

    override fun hasTitleBar(): Boolean = false

    override fun initViewsAndEvents() {
        presenter.attachView(this)
        withdrawPresenter.attachView(this)
        val close = findViewById<TextView>(R.id.tv_award_close)
        close.setOnClickListener { finish() }
        if (carrierType == "WITHDRAWAL_WELFARE_SUCCEED") {
            close.text = "立即提现"
            // Replaces the finishing listener: the latest WithdrawActivity on the stack is asked
            // to withdraw unitId, and the screen closes even when no such activity is found.
            close.setOnClickListener {
                AppManager.getActivityStack().filterIsInstance<WithdrawActivity>().lastOrNull()?.withdraw(unitId)
                finish()
            }
        }
        if (carrierType == "CONFIRM_WITHDRAWAL_OF_WECHAT") {
            close.text = "立即提现"
            // This listener does not close the screen; onWithdrawResult decides what follows.
            close.setOnClickListener { withdrawPresenter.requestWithdraw(weekSign?.unitId) }
        }
        close.post(PulseRunnable(close))
        gyroscope.start(AwardResultCallback())
        // A zero coin count still reports for CHALLENGE_VEDIO; coin 0 with any other carrier, such
        // as CPD_SH, falls to the title branch and matches no case.
        if (coin > 0 || carrierType == "CHALLENGE_VEDIO") {
            presenter.receiveAward(carrierType, coin, extraId)
        } else {
            // cash prints as a Kotlin Double, so 0.5 reads 提现0.5元 and 1 reads 提现1.0元.
            findViewById<TextView>(R.id.tv_award_title).text = when (carrierType) {
                "WITHDRAW_SUCCESSFULLY" -> "提现成功"
                "WITHDRAWAL_WELFARE_SUCCEED" -> "提现${cash}元"
                "WITHDRAW_TASK_PROGRESS" -> "今日红包未达提现门槛，继续加油吧"
                "CONFIRM_WITHDRAWAL_OF_WECHAT" -> "今日红包已可提领"
                "EATMEAL_SUBSIDY_NOT" -> "还没到领取时间，请稍后再来"
                else -> ""
            }
        }
    }

    override fun showAward(award: AwardBean) {
        // The balance in yuan is coins / 10000, cut to 2 places.
        val yuan = BigDecimal(award.balance).divide(BigDecimal(10000)).setScale(2, BigDecimal.ROUND_DOWN)
        findViewById<TextView>(R.id.tv_award_title).text = "恭喜获得"
        findViewById<TextView>(R.id.tv_award_coin).text = "+${award.coin}金币"
        findViewById<TextView>(R.id.tv_award_balance).text = "当前金币：${award.balance}≈${yuan}元"
        // When the card has come in, the loaded full-screen video shows (AwardAdListener).
        YoYo.with(Techniques.ZoomIn).duration(500).withListener(AwardAdListener()).playOn(findViewById(R.id.ll_award_card))
    }

    override fun onWithdrawResult(success: Boolean, msg: String?) {
        // Cleared first, for success and failure alike.
        LoadingManager.setLoading(false)
        if (success) {
            // The new screen has coin 0 and this carrier, so it only shows the success title.
            openActivity(AwardActivity::class.java, Bundle().apply { putString("main_carrier_type", "WITHDRAW_SUCCESSFULLY") })
            finish()
        } else if (!msg.isNullOrEmpty()) {
            ToastUtils.show(context, msg)
        }
    }

    override fun onWithdrawDataLoaded(bean: WithdrawBean) {}

    override fun onDestroy() {
        gyroscope.stop()
        presenter.detachView()
        withdrawPresenter.detachView()
        super.onDestroy()
    }
}
