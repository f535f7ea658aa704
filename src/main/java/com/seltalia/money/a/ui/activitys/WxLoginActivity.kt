/*
 * A WeChat tap checks for the client, then hands this screen to LoginApi as callback and starts
 * authorisation; the answer comes back in onLogin, which sends the openid and the whole result as
 * JSON to the login presenter. The presenter reports success through onLoginSuccess, which flushes
 * events, sets up MyCLDRManager and closes the screen.
 */
package com.seltalia.money.a.ui.activitys

import android.view.View
import android.widget.TextView
import cc.task.ClickUtils
import cc.task.JsonUtil
import cc.task.LoginApi
import cc.task.LoginPresenter
import cc.task.LoginView
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.seltalia.money.a.R
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.app.manager.EventManager
import com.seltalia.money.app.manager.MyCLDRManager

/**
 * 登录: WeChat login, and the way to the phone login. The screens that need a logged-in user
 * open it (with or without a "type" extra) and reload when it closes.
 */
class WxLoginActivity : BaseActivity(), LoginView, View.OnClickListener {
    private val loginApi = LoginApi()
    private val loginPresenter by lazy { LoginPresenter() }

    override fun getLayoutId(): Int = R.layout.activity_wx_login

    override fun initViewsAndEvents() {
        loginPresenter.attachView(this)
        findViewById<TextView>(R.id.tv_title).text = "登录"
        findViewById<View>(R.id.tv_wx_login).setOnClickListener(this)
        findViewById<View>(R.id.tv_mobile_login).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Fast repeated taps on the same view are dropped.
        if (ClickUtils.isFastClick(v.id)) return
        when (v.id) {
            R.id.tv_wx_login -> {
                if (!ShareSDK.getPlatform(Wechat.NAME).isClientValid) {
                    showToast("请先安装微信")
                    return
                }
                // Set before authorize so the answer reaches this screen.
                loginApi.setCallback(this)
                loginApi.setPlatform(Wechat.NAME)
                loginApi.authorize(this)
            }
            R.id.tv_mobile_login -> openActivity(MobileLoginActivity::class.java)
        }
    }

    override fun onLogin(platformName: String?, res: HashMap<String, Any>): Boolean {
        // The first two arguments are left empty for a WeChat login; res goes to the server whole
        // as JSON.
        loginPresenter.login("", "", res["openid"].toString(), JsonUtil.toJson(res))
        return false
    }

    override fun onLoginSuccess() {
        // As the phone login: queued events and MyCLDRManager use the newly logged-in state.
        EventManager.getInstance().flush()
        MyCLDRManager.init(applicationContext)
        showToast("登录成功")
        hideLoading()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the setCallback(this) made before authorize.
        loginApi.setCallback(null)
        loginPresenter.detachView()
    }
}
