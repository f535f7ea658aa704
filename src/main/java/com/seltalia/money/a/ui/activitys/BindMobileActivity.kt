/*
 * Binds a phone number: the user requests a verification code, then submits it through
 * LoginPresenter, which is attached in initViewsAndEvents and detached in onDestroy. Sending a
 * code starts a 60-second countdown driven by CountdownRunnable, which shares countdownSeconds
 * with this activity and re-posts itself on the send button each second. Binding first requests
 * READ_PHONE_STATE. onBindSuccess, called back through LoginView, shows a toast, hides the loading
 * state and closes the page.
 */
package com.seltalia.money.a.ui.activitys

import android.Manifest.permission
import android.text.TextUtils
import android.view.View
import com.seltalia.money.a.R
import com.seltalia.money.app.manager.UserManager
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.app.utils.EditTextUtils
import com.tbruyelle.rxpermissions.RxPermissions
import rx.functions.Action1
import cc.task.ClickUtils
import cc.task.LoginPresenter
import cc.task.LoginView
import kotlinx.android.synthetic.main.activity_bind_mobile.*

/**
 * 绑定手机号
 */
class BindMobileActivity : BaseActivity(), LoginView, View.OnClickListener {
    private var phoneNumber: String? = null

    // Set to 60 by startCountdown and lowered by one each second by CountdownRunnable until it
    // reaches 0.
    var countdownSeconds = 0// 60秒倒计时全局变量
    private var countdownTask: Runnable? = null

    private val loginPresenter: LoginPresenter by lazy { LoginPresenter() }

    override fun onBindMobile(mobile: String, wxOpenId: String, key: String) {
    }

    private fun initListener() {
        iv_left_icon.setOnClickListener(this)
        tvLoginSendcode.setOnClickListener(this)
        tvLoginNext.setOnClickListener(this)
    }

    private fun initView() {
        tv_title.text = "绑定手机号"

        iv_left_icon.visibility = View.VISIBLE
        iv_left_icon.setImageResource(R.mipmap.ic_arrow_back)
        EditTextUtils.setPhoneFormat(etLoginMobile)
        phoneNumber = UserManager.getInstance().mobile
        if (!TextUtils.isEmpty(phoneNumber)) {
            etLoginMobile.setText(phoneNumber)
            // The cursor goes to the raw length plus two; for an 11-digit number that is 13, the
            // same formatted length the click handlers require.
            etLoginMobile.setSelection(phoneNumber!!.length + 2)
        }
    }

    override fun onClick(v: View?) {
        // Repeated fast taps on the same view are dropped before any branch runs.
        if (ClickUtils.isFastClick(v?.id)) return
        val Id = v?.id
        when (Id) {
            R.id.iv_left_icon -> finish()
            R.id.tvLoginSendcode -> {   //获取验证码
                val mobile = etLoginMobile.text.toString().trim()
                // The length check counts the displayed text with its separators, and the spaces
                // are stripped only afterwards for the request.
                if (mobile.length < 13) {
                    showToast("请输入手机号")
                    return
                }
                // The countdown starts before the request is sent, which disables the button at
                // once whatever the send result.
                startCountdown()
                val phone = mobile.replace(" ".toRegex(), "")
                loginPresenter.sendCode(phone)

            }
            R.id.tvLoginNext -> {   //下一步校验验证码
                val phone = etLoginMobile.text.toString().trim()
                if (phone.length < 13) {
                    showToast("请输入手机号")
                    return
                }
                val code = etLoginCode.text.toString().trim()
                if (code.length < 4) {
                    showToast("请输入验证码")
                    return
                }
                val mobile = phone.replace(" ".toRegex(), "")

                // The bind request runs only after the permission is granted; a denial shows the
                // permission message instead.
                RxPermissions(this).request(permission.READ_PHONE_STATE).subscribe(Action1<Boolean> { granted ->
                    if (granted!!) {
                        loginPresenter.bindMobile(mobile, code)
                    } else {
                        showPermissionDenied("设备")
                    }
                })
            }
        }
    }

    // 启动60秒验证码倒计时
    fun startCountdown() {
        countdownSeconds = 60
        // If the button view is absent, the counter stays at 60 and no task is posted.
        val view = tvLoginSendcode ?: return

        view.isEnabled = false
        view.text = "（$countdownSeconds）重新获取"
        // 创建倒计时任务，传入 TextView 和当前页面
        countdownTask = CountdownRunnable(view, this)
        view.postDelayed(countdownTask, 1000)
    }

    override fun onBindSuccess() {
        showToast("绑定成功")
        hideLoading()
        finish()
    }

    override fun onDestroy() {
        // The pending tick is removed before teardown so it cannot update the button after the
        // page is destroyed.
        tvLoginSendcode?.removeCallbacks(countdownTask)
        super.onDestroy()
        loginPresenter.detachView()
    }

    override fun initViewsAndEvents() {
        // The presenter is attached before the views and listeners are set up, so any click
        // reaches an attached presenter.
        loginPresenter.attachView(this)
        initView()
        initListener()
    }

    override fun getLayoutId() = R.layout.activity_bind_mobile

    override fun isApplyTranslucency(): Boolean = false
}
