/*
 * Shows a full-screen guide image with no title bar that closes when tapped, and swipe-back is
 * enabled. It enters with the bottom transition, and every call to finish leaves through the
 * dialog_bottom_out animation.
 */
package com.seltalia.money.a.ui.activitys

import android.view.View
import com.seltalia.library.base.BaseAppCompatActivity
import com.seltalia.money.a.R
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import kotlinx.android.synthetic.main.activity_moku_guide.*

class MokuGuideActivity : BaseActivity(), View.OnClickListener {
    override fun initViewsAndEvents() {
        initListener()
    }

    /**
     * 初始化监听
     */
    private fun initListener() {
        ivMokuGuide.setOnClickListener(this)
    }

    override fun getTransitionMode(): BaseAppCompatActivity.TransitionMode {
        return BaseAppCompatActivity.TransitionMode.BOTTOM
    }
    override fun onClick(v: View?) {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_moku_guide
    }

    // Putting the exit animation in finish, not in onClick, means any caller of finish gets the
    // slide-out, not only the tap on the image.
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.dialog_bottom_out)
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun hasTitleBar(): Boolean {
        return false
    }
}
