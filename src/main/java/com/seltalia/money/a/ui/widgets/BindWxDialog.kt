/*
 * Shows a centred dialog that cannot be cancelled and binds a WeChat account. A click on the
 * button checks that the WeChat client is installed, then starts authorization through LoginApi
 * with this dialog as the callback. onLogin copies the returned profile map into a WXInfo and
 * sends the openid plus the WXInfo JSON to AccountPresenter.bindOpenId. The presenter reports
 * success through editUserMsgSuc, which shows a toast and dismisses. The presenter is attached in
 * init, and dismiss detaches it and clears the login callback.
 */
package com.seltalia.money.a.ui.widgets

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import cc.task.AccountPresenter
import cc.task.AccountView
import cc.task.ClickUtils
import cc.task.JsonUtil
import cc.task.LoginApi
import cc.task.LoginView
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.seltalia.money.a.R
import com.seltalia.money.app.WenshuApplication
import com.seltalia.money.a.mvp.model.DrawcashBean
import com.seltalia.money.a.mvp.model.WXInfo
import com.seltalia.money.app.utils.ToastUtils

open class BindWxDialog(context: Activity) : Dialog(context, R.style.dialog), LoginView, AccountView,
    View.OnClickListener {


    private var wxInfo: WXInfo? = null
    private var loginApi: LoginApi? = null
    private var settingsPresenter: AccountPresenter? = null

    init {
        setContentView(R.layout.dialog_bindwx)
        window!!.attributes.gravity = Gravity.CENTER
        window!!.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.attributes.windowAnimations = R.style.DialogAnimBottom
        // Reassigning the attributes is what pushes the edited gravity, width and animation to the
        // window.
        window!!.attributes = window!!.attributes
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Returning true for the back key consumes it, so back cannot close the dialog. Other keys
        // are not consumed.
        setOnKeyListener { dialogInterface, keyCode, keyEvent -> keyCode == KeyEvent.KEYCODE_BACK }
        findViewById<View>(R.id.btn_dialogper_next).setOnClickListener(this)
        loginApi = LoginApi()
        settingsPresenter = AccountPresenter()
        settingsPresenter?.attachView(this)
    }

    override fun dismiss() {
        super.dismiss()
        loginApi?.setCallback(null)
        settingsPresenter?.detachView()
    }

    override fun showToast(message: String?) {
        ToastUtils.show(context, message)
    }

    override fun hideLoading() {

    }

    override fun showLoading(message: String?) {

    }

    override fun editUserMsgSuc() {

        ToastUtils.show(context, "微信绑定成功")
        dismiss()
    }

    override fun getBaseApplication(): WenshuApplication =
        WenshuApplication.getContext()

    override fun getUserTaskMsgSuc(data: DrawcashBean) {
    }


    override fun onClick(v: View) {
        // Exits early when ClickUtils.isFastClick flags a repeat for this view id, so one tap does
        // not start two authorizations.
        if (ClickUtils.isFastClick(v.id)) return
        when (v.id) {
            R.id.btn_dialogper_next -> {
                val platform = ShareSDK.getPlatform(Wechat.NAME)
                if (!platform.isClientValid) {
                    showToast("请先安装微信")
                    return
                }
                loginApi?.let {
                    // The callback is set again on every click because dismiss clears it.
                    it.setCallback(this)
                    it.setPlatform(Wechat.NAME)
                    it.authorize(context)
                }
            }

        }
    }

    /**
     * Each field is built as "" + value, so a missing key is stored as the text "null". sex is
     * parsed with toInt, so a missing sex turns into "null".toInt(), which throws. The catch only
     * logs the error, so bindOpenId is skipped. The method returns false on both paths.
     */
    override fun onLogin(platformName: String?, res: HashMap<String, Any>): Boolean {
        try {
            wxInfo = WXInfo()
            wxInfo!!.unionid = "" + res["unionid"]
            wxInfo!!.openid = "" + res["openid"]
            wxInfo!!.province = "" + res["province"]
            wxInfo!!.city = "" + res["city"]
            wxInfo!!.country = "" + res["country"]
            wxInfo!!.headimgurl = "" + res["headimgurl"]
            wxInfo!!.nickname = "" + res["nickname"]
            wxInfo!!.sex = ("" + res["sex"]).toInt()
            settingsPresenter?.bindOpenId(res["openid"].toString(), JsonUtil.toJson(wxInfo))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    /**
     * Starts the target activity from the dialog's context and attaches the extras only when a
     * bundle is given.
     */
    protected fun readyGo(target: Class<*>, bundle: Bundle?) {
        val intent = Intent(context, target)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        context.startActivity(intent)
    }

}
