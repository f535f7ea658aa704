/*
 * Handles login by phone number and SMS code through LoginPresenter. The presenter is attached in
 * initViewsAndEvents and detached in onDestroy. Send-code checks the number, starts a 60-second
 * countdown on the button, then sends the number with spaces removed. Next checks both the number
 * and the code, asks for READ_PHONE_STATE, and calls login only if that is granted. onLoginSuccess
 * flushes queued events, initialises MyCLDRManager and opens MainActivity.
 */
package com.seltalia.money.a.ui.activitys

import android.Manifest
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cc.task.ClickUtils
import cc.task.LoginPresenter
import cc.task.LoginView

import com.seltalia.money.a.R
import com.seltalia.money.app.manager.EventManager
import com.seltalia.money.app.manager.MyCLDRManager
import com.seltalia.money.app.manager.UserManager
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.a.ui.widgets.ClearEditText
import com.seltalia.money.app.utils.EditTextUtils
import com.seltalia.money.app.utils.LogUtils
import com.tbruyelle.rxpermissions.RxPermissions
import rx.functions.Action1

class MobileLoginActivity : BaseActivity(), LoginView, View.OnClickListener {
    private val loginPresenter by lazy { LoginPresenter() }

    private var phoneNumber: String? = null
    private var countdownSeconds: Int = 0
    /**
     * Holds the self-reposting Runnable that drives the countdown shown on the send-code button.
     */
    private var countdownTask: Runnable? = null

    fun setCountdownSeconds(seconds: Int) {
        countdownSeconds = seconds
    }

    fun getCountdownSeconds(): Int {
        return countdownSeconds
    }

     /**
      * The button is disabled for the whole countdown, so it cannot be tapped again to start a
      * second countdown chain. Starting from 60, each run subtracts one and reposts itself one
      * second later. When the count reaches 0, about 60 seconds after the start, the text is reset
      * and the button enabled again.
      */
     fun startCountdown() {
        setCountdownSeconds(60)
        val tv = findViewById<TextView>(R.id.tvLoginSendcode)
        tv?.apply {
            isEnabled = false
            text = "（" + getCountdownSeconds() + "）重新获取"
        }
        countdownTask = object : Runnable {
            override fun run() {
                setCountdownSeconds(getCountdownSeconds() - 1)
                LogUtils.log("login", "login num:" + getCountdownSeconds())
                if (getCountdownSeconds() == 0) {
                    tv?.text = "重新获取"
                    tv?.isEnabled = true
                } else {
                    tv?.text = "（" + getCountdownSeconds() + "）重新获取"
                    // this refers to the Runnable, so the same task is reposted on the button
                    // view.
                    tv?.postDelayed(this, 1000)
                }
            }
        }
        tv?.postDelayed(countdownTask, 1000)
    }
    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mobile_login
    }

    override fun initViewsAndEvents() {
        loginPresenter.attachView(this)
        initView()
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLoginSendcode).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLoginNext).setOnClickListener(this)
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "手机号登录"
        findViewById<ImageView>(R.id.iv_left_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_left_icon)
            .setImageResource(R.mipmap.ic_arrow_back)

        // The cursor position below and the 13-character checks in onClick both assume the
        // formatted number is two characters longer than the raw one. For example, 11 digits
        // become 13 characters.
        EditTextUtils.setPhoneFormat(findViewById<ClearEditText>(R.id.etLoginMobile))

        phoneNumber = UserManager.getInstance().mobile
        if (!TextUtils.isEmpty(phoneNumber)) {
            findViewById<ClearEditText>(R.id.etLoginMobile).setText(phoneNumber)
            findViewById<ClearEditText>(R.id.etLoginMobile)
                .setSelection(phoneNumber!!.length + 2)
        }
    }

    override fun onLoginSuccess() {
        EventManager.getInstance().flush()
        MyCLDRManager.init(applicationContext)
        showToast("登录成功")
        hideLoading()
        openActivity(MainActivity::class.java)
    }

    override fun onBindMobile(mobile: String, wxOpenId: String, key: String) {

    }

    override fun onClick(view: View?) {
        // Repeated fast taps on the same view are ignored before any branch runs.
        if (ClickUtils.isFastClick(view?.id)) return
        when (view?.id) {
            R.id.iv_left_icon -> finish()
            R.id.tvLoginSendcode -> {
                var mobile = findViewById<ClearEditText>(R.id.etLoginMobile).text.toString()
                mobile = mobile.trim()
                // Fewer than 13 characters means an incomplete formatted number, for example 11
                // digits plus two spaces. The spaces are removed before the number is sent.
                if (mobile.length < 13) {
                    showToast("请输入手机号")
                    return
                }
                // The countdown starts before the code request is made and does not depend on its
                // result.
                startCountdown()
                val phone = mobile.replace(" ","")
                loginPresenter.sendCode(phone)
            }
            R.id.tvLoginNext -> {
                var mobile = findViewById<ClearEditText>(R.id.etLoginMobile).text.toString()
                mobile = mobile.trim()
                if (mobile.length < 13) {
                    showToast("请输入手机号")
                    return
                }
                val code = findViewById<ClearEditText>(R.id.etLoginCode).text.toString()
                val authCode = code.trim()
                // The code must have at least 4 characters after trimming.
                if (authCode.length < 4) {
                    showToast("请输入验证码")
                    return
                }
             // login runs only inside the permission callback. A denial shows the
             // permission-denied message instead.
             RxPermissions(this)
                .request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(object : Action1<Boolean> {
                        override fun call(data: Boolean) {
                            if (data) {
                                // mobile is the captured local variable. Removing spaces here
                                // changes only the value passed to login.
                                mobile = mobile.replace(" ", "")
                                loginPresenter.login(
                                        mobile,
                                        authCode,
                                        "",
                                        ""
                                )
                            } else {
                                showPermissionDenied("设备")
                            }
                        }
                    })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached after the superclass teardown.
        loginPresenter.detachView()
    }
}
