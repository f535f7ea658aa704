/*
 * Runs the invite-friends screen, where a presenter fetches contribution and invite data and the
 * activity shows it and acts on the user's taps. initViewsAndEvents attaches the presenter before
 * anything else. Each onResume then asks for fresh data, but only when a user ID is present. The
 * onCashoutChallenge and onContribution callbacks fill in the views and cache the claim status and
 * coin count, and onClick reads that cache to decide what the claim button does. Inviting and the
 * rule dialog both lead through checkLoginAndShare, which sends the user to login or to the share
 * dialog.
 */
package com.seltalia.money.a.ui.activitys

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cc.task.InvitePresenter
import cc.task.InviteView

import com.bytedance.msdk.adapter.util.UIUtils
import com.seltalia.money.a.R
import com.seltalia.money.app.manager.UserManager
import com.seltalia.money.a.mvp.model.CashoutChallengeBean
import com.seltalia.money.a.mvp.model.ContributionBean
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.a.ui.widgets.BonusDialog
import com.seltalia.money.a.ui.widgets.DialogListener
import com.seltalia.money.a.ui.widgets.ShareDialog
import com.seltalia.money.app.utils.ToastUtils

class IntviteFriendsActivity : BaseActivity(), InviteView,View.OnClickListener {
    private val userManager by lazy { UserManager.getInstance() }
    override fun onEmpty() {
    }

    private val presenter: InvitePresenter by lazy {
        InvitePresenter()
    }
    private var bonusDialog: BonusDialog? = null
    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun initViewsAndEvents() {
        presenter.attachView(this)
        initView()
        // The flag is set right after this check whatever its result, so the rule dialog appears
        // automatically only on the first visit to this screen.
        if (!UserManager.getInstance().hasShownInviteRule()) {
            showBonusDialog(0, "1.每邀请一位新用户，您可以获得该好友前三天的收益奖励；\n" +
                    "2.您可领取的金币数等于所有新用户前一天所赚取的金币数，上限为8000；\n" +
                    "3.请于每天24点前领取您的收益奖励，过期清空；\n" +
                    "4.邀请好友越多领取金币越多，快去邀请好友吧！\n", "我知道了", true)
        }
        UserManager.getInstance().setShownInviteRule(true)
    }

    @SuppressLint("ResourceAsColor")
    private fun initView() {
        findViewById<ConstraintLayout>(R.id.head_bg).background = ContextCompat.getDrawable(this, R.drawable.shape_head_bg_intvite)
        findViewById<ImageView>(R.id.iv_left_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_left_icon).setImageResource(R.mipmap.ic_arrow_back_white)
        // The same 18dp value is converted to pixels for each of the four sides.
        findViewById<ImageView>(R.id.iv_left_icon).setPadding(UIUtils.dp2px(mContext, 18f),UIUtils.dp2px(mContext, 18f)
                ,UIUtils.dp2px(mContext, 18f),UIUtils.dp2px(mContext, 18f))
        findViewById<View>(R.id.v_line).visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.tv_title).text = "邀请好友"
        findViewById<TextView>(R.id.tv_look_list).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_receive).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_invite).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_explain).setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_intvite_friends
    }

    override fun onCashoutChallenge(result: CashoutChallengeBean) {
        cashoutChallenge = result
        findViewById<TextView>(R.id.tv_invited_info).text = "有效邀请人数："+result.complete
    }

    private var contribution: ContributionBean? = null
    override fun onContribution(result: ContributionBean) {
        contribution = result
        // contribution was just assigned from a non-null parameter, so the !! here cannot fail.
        findViewById<TextView>(R.id.tv_coin_money).text = "${contribution!!.coin}"
        coin = contribution!!.coin
        status = contribution!!.status
        // A status other than 0 or 1 leaves the button text unchanged.
        when (contribution!!.status) {
            0 -> {
                findViewById<TextView>(R.id.tv_receive).text = "已领取"
            }
            1 -> {
                findViewById<TextView>(R.id.tv_receive).text = "立即领取"
            }
        }
    }
    private var cashoutChallenge: CashoutChallengeBean? = null
    /**
     * status and coin stay 0 until onContribution arrives. Tapping the claim button before then
     * takes the 0 branch and shows the "already claimed" toast.
     */
    private var status:Int? = 0
    private var coin:Int? = 0
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.tv_look_list->{
                val bundle = Bundle()
                // contribution is still null if the list is opened before onContribution has run.
                bundle.putSerializable("ContributionBean", contribution)
                openActivity(ContributionListActivity::class.java, bundle)
            }
            R.id.iv_left_icon->{
                finish()
            }
            R.id.iv_explain->{
                showBonusDialog(0, "1.每邀请一位新用户，您可以获得该好友前三天的收益奖励；\n" +
                        "2.您可领取的金币数等于所有新用户前一天所赚取的金币数，上限为8000；\n" +
                        "3.请于每天24点前领取您的收益奖励，过期清空；\n" +
                        "4.邀请好友越多领取金币越多，快去邀请好友吧！\n", "我知道了", false) }
            R.id.btn_invite->{
               checkLoginAndShare()
            }
            R.id.tv_receive->{
                // A null status, or any status other than 0 and 1, makes the tap do nothing.
                when(status){

                    0->{
                        ToastUtils.show(context, "今日您已领取奖励哦~")
                    }

                    1->{
                        // A null coin counts as 0. For example, status 1 with coin 0 shows the "no
                        // coins" toast and makes no request.
                        if ((coin ?: 0) > 0){
                            presenter.receiveContribution()
                            // Calls onResume directly so that requestData and requestInviteInfo
                            // run again and the coin count and button text are refreshed.
                            onResume()
                        }else{
                            ToastUtils.show(context, "您还没有金币可领取哦~")
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Without a user ID nothing is requested, so the views keep their layout defaults.
        if (!TextUtils.isEmpty(UserManager.getInstance().userId)) {
            presenter.requestData()
            presenter.requestInviteInfo()
        }
    }

    /**
     * type chooses the behaviour. With -1 the dialog can be closed, and its submit button also
     * starts checkLoginAndShare. Any other value, such as the 0 both callers pass, makes
     * canClose(false) and the submit button only dismisses. closable is passed to the constructor
     * separately from canClose.
     */
    private fun showBonusDialog(type: Int, content: String, btn: String, closable: Boolean) {
        bonusDialog = BonusDialog(
            context,
            object : DialogListener() {
                override fun onClick(view: View) {
                    if (view.id == R.id.btn_submit) {
                        // Dismisses only while the activity is alive and the dialog is actually
                        // showing.
                        if (!isFinishing && null != bonusDialog && bonusDialog!!.isShowing) {
                            bonusDialog!!.dismiss()
                        }
                        if (type == -1) {
                            checkLoginAndShare()
                        }
                    }
                }
            }, closable
        )
        if (type == -1) {
            bonusDialog!!.canClose(true)
        } else {
            bonusDialog!!.canClose(false)
        }
        bonusDialog!!.setTitle("活动说明")
        bonusDialog!!.setContent(content)
        bonusDialog!!.setBtnStr(btn)
        bonusDialog!!.show()
    }
    private fun checkLoginAndShare() {
        if (!UserManager.getInstance().isLogin) {//未登录，跳转微信登录
            openActivity(WxLoginActivity::class.java)
        } else {//已登录，显示分享弹窗
            showShareDialog()
        }
    }
    private fun showShareDialog() {
        val shareDialog = ShareDialog(this)
        val shareTitle: String?
        if (userManager.wxName.isNullOrEmpty()) {
            var mobile = userManager.mobile
            if (mobile.isNotEmpty()) {
                mobile = mobile.substring(
                    0,
                    3
                ) + "****" + mobile.substring(mobile.length - 4, mobile.length)
            }
            shareTitle = "Hi,我是$mobile"
        } else {
            shareTitle = "Hi,我是" + userManager.wxName
        }
        val shareImgUrl = userManager.wxHeader
        shareDialog.setShareAvatar(shareImgUrl)
        shareDialog.setShareTitle(shareTitle)
        // \r\n splits the share text onto two lines.
        shareDialog.setShareContent("送你一个赚钱的新模式，\r\n快点加入跟我一起赚钱吧")
        shareDialog.setShareMark("识别二维码下载")
        shareDialog.show()
    }
}
