/*
 * Wires five rows to one click handler that opens the matching screen, shows the WeChat bind
 * dialog over this one, or logs out and closes.
 */
package com.seltalia.money.a.ui.activitys

import android.view.View
import android.widget.TextView
import com.seltalia.money.a.R
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.a.ui.widgets.BindWxDialog
import com.seltalia.money.app.manager.UserManager

/**
 * 设置: the way to binding a phone or WeChat, feedback and the about page, and the logout.
 */
class SettingsActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_settings

    override fun initViewsAndEvents() {
        // tv_title belongs to the title bar this screen keeps by leaving hasTitleBar at its
        // default true.
        findViewById<TextView>(R.id.tv_title).text = "设置"
        findViewById<View>(R.id.tv_settings_bind_mobile).setOnClickListener(this)
        findViewById<View>(R.id.tv_settings_bind_wx).setOnClickListener(this)
        findViewById<View>(R.id.tv_settings_feedback).setOnClickListener(this)
        findViewById<View>(R.id.tv_settings_about).setOnClickListener(this)
        findViewById<View>(R.id.tv_settings_logout).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_settings_bind_mobile -> openActivity(BindMobileActivity::class.java)
            // Shown over this screen rather than opened as a new one.
            R.id.tv_settings_bind_wx -> BindWxDialog(this).show()
            R.id.tv_settings_feedback -> openActivity(FeedbackActivity::class.java)
            R.id.tv_settings_about -> openActivity(AboutusActivity::class.java)
            R.id.tv_settings_logout -> {
                // The my tab finds no user id when it shows again and loads the guest profile.
                UserManager.getInstance().clearUser()
                showToast("已退出登录")
                finish()
            }
        }
    }
}
