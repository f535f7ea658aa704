/*
 * Hosts one of two fragments in the flWrapper container, chosen by the wrapper_type int from the
 * launch bundle. readArguments sets wrapperType, and initViewsAndEvents then shows the back icon,
 * adds the matching fragment and wires the back listener. Type 1 sets a title and a rules link
 * whose dialog text comes from the FriendsFragment's hall message. Type 2 hides layoutWrapper, and
 * any other value adds no fragment.
 */
package com.seltalia.money.a.ui.activitys

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.seltalia.money.a.R
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.a.ui.fragment.FriendsFragment
import com.seltalia.money.a.ui.fragment.WzFragment
import com.seltalia.money.a.ui.widgets.BonusDialog
import com.seltalia.money.a.ui.widgets.DialogListener

class WrapperActivity : BaseActivity(), View.OnClickListener {
    /**
     * Stays 0 when the bundle or key is missing. Since 0 matches no branch in initFragment, the
     * container stays empty.
     */
    private var wrapperType = 0

    override fun readArguments(bundle: Bundle?) {
        super.readArguments(bundle)
        bundle?.let {
            wrapperType = it.getInt("wrapper_type", 0)
        }
    }

    private var bonusDialog: BonusDialog? = null
    override fun initViewsAndEvents() {
        findViewById<ImageView>(R.id.iv_left_icon).visibility =
            View.VISIBLE
        findViewById<ImageView>(R.id.iv_left_icon).setImageResource(R.mipmap.ic_arrow_back )

        initFragment()
        initListener()
    }

    private var currentFragment: Fragment? = null
    private fun initFragment() {
        when (wrapperType) {
            1 -> {
                findViewById<TextView>(R.id.tv_right_subtitle).visibility =
                        View.VISIBLE
                findViewById<TextView>(R.id.tv_right_subtitle).text = "玩法规则"
                findViewById<TextView>(R.id.tv_right_subtitle).setTextColor(
                        ContextCompat.getColor(context, R.color.color_666)
                )
                findViewById<TextView>(R.id.tv_right_subtitle).setOnClickListener(this)
                findViewById<TextView>(R.id.tv_title).text = "瓜分百万现金福利"
                currentFragment = FriendsFragment(true)
            }
            2 -> {
                findViewById<View>(R.id.layoutWrapper).visibility = View.GONE
                currentFragment = WzFragment(true)
            }
        }
        // When currentFragment is null, isAdded == false evaluates to false, so an unmatched type
        // skips the transaction. commitAllowingStateLoss lets the add go through even after the
        // state has been saved.
        if (currentFragment?.isAdded == false) {
            supportFragmentManager.beginTransaction().add(R.id.flWrapper,
                    currentFragment!!).commitAllowingStateLoss()
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.iv_left_icon->finish()
            R.id.tv_right_subtitle->{
                showRulesDialog()
            }
            else->{}
        }

    }

    private fun showRulesDialog() {
        currentFragment?.let {
            // The cast holds because only type 1 sets a click listener on tv_right_subtitle, and
            // type 1 always hosts a FriendsFragment. No dialog opens while the hall message or its
            // rules are null.
            val hallMsg = (it as FriendsFragment).getHallMsg()
            if (hallMsg?.getRules() == null) {
                return
            }
            bonusDialog =
                    BonusDialog(this, object : DialogListener() {
                        override fun onClick(v: View) {
                            // Only the submit button closes the dialog, and only while the
                            // activity is not finishing and the dialog is still showing.
                            if ((v.id == R.id.btn_submit) && !isFinishing) {
                                if (bonusDialog != null && bonusDialog!!.isShowing) {
                                    bonusDialog!!.dismiss()
                                }
                            }
                        }
                    }, false).apply {
                        setTitle("玩法规则")
                        setContent(hallMsg?.getRules()!!)
                        setBtnStr("知道了")
                        show()
                    }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wrapper
    }

    override fun isApplyTranslucency(): Boolean {
        return false
    }
}
