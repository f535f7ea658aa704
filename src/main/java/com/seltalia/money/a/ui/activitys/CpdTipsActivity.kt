/*
 * Shows a short tip telling the user to find this app by name and allow it usage-record access.
 * The screen then closes itself after 2500 ms, or sooner when the container is tapped. Both ways
 * slide it out toward the bottom.
 */
package com.seltalia.money.a.ui.activitys

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.seltalia.money.a.R
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.a.ui.widgets.seekbar.BubbleUtils
import com.seltalia.money.app.utils.SpanUtils

class CpdTipsActivity : BaseActivity() {
    override fun initViewsAndEvents() {
        val tvTips = findViewById<TextView>(R.id.tvTips)
        val builder = SpanUtils()
        builder.append(
            "提示：\n"
        )
        builder.append(
            "找到" + getString(R.string.app_name) + "点击允许访问使用记录"
        )
        // The size is converted from 15 sp to pixels before it is applied to the built text.
        builder.setFontSize(BubbleUtils.sp2px(15))
        tvTips.text = builder.create()
        // The runnable is posted on the main looper and fires 2500 ms later, even if a tap has
        // already closed the screen.
        Handler(Looper.getMainLooper()).postDelayed(object :Runnable{
            override fun run() {
                finish()
                overridePendingTransition(0, R.anim.push_bottom_out)
            }

        }, 2500)
        // The container id comes from the R class of the cldr_sdk package, not from this app's R.
        findViewById<View>(com.cldr.cldr_sdk.R.id.container).setOnClickListener {
        finish()
            overridePendingTransition(0, R.anim.push_bottom_out)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cpd_tips
    }

    override fun isApplyTranslucency(): Boolean {
        return true
    }
}
