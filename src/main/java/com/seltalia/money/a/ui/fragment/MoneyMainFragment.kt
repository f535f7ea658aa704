/*
 * Hosts one VideoFragment in fragment_container and passes the parent's visibility changes on to
 * it. initData creates the child, adds it once and records it as currentFragment. Selecting tab 0
 * goes through switchFragment, which hides the current child and then adds or shows the target.
 * onHiddenChanged and setUserVisibleHint forward to the child only while currentTabIndex is 0. The
 * tracker from setHighlightListener reaches the child only if it is set before initView creates
 * that child.
 */
package com.seltalia.money.a.ui.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cc.task.BaseFragment
import cc.task.ExposureTracker
import com.androidkun.xtablayout.XTabLayout
import com.seltalia.money.a.R

class MoneyMainFragment : BaseFragment(), XTabLayout.OnTabSelectedListener {

    private var currentFragment: Fragment? = null
    private var videoFragment: Fragment? = null
    private var currentTabIndex = 0
    /**
     * Passed to the child only in initView's creation branch. Setting it later, or creating the
     * child in onTabSelected, leaves the child without it.
     */
    private var highlightListener: ExposureTracker? = null
    private var viewCache: HashMap<Int, View>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_money
    }

    override fun initData() {
        initView()
    }

    private fun initView() {
        if (videoFragment == null) {
            videoFragment = VideoFragment()
            (videoFragment as VideoFragment).setRedboxHelper(highlightListener)
            (videoFragment as BaseFragment).setEmbedded(true)
        }
        // The first display passes no onHiddenChanged, so the red box guide is asked for here too.
        (videoFragment as VideoFragment).setNeedsRedbox(isUserVisible())

        val fragment = videoFragment!!
        // The isAdded check keeps a repeated initData from adding the child twice. currentFragment
        // is assigned only here or in switchFragment, and switchFragment hides it with !!, so
        // initView must have added the child before any tab switch.
        if (!fragment.isAdded) {
            childFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commitAllowingStateLoss()
            currentFragment = videoFragment
        }
    }

    private fun switchFragment(manager: FragmentManager, fragment: Fragment, tag: String) {
        // Reselecting the fragment already shown returns early, so the same fragment is never
        // hidden and shown in one transaction.
        if (currentFragment == fragment) {
            return
        }
        val transaction = manager.beginTransaction()
        // 先判断是否被add过
        if (!fragment.isAdded && null == manager.findFragmentByTag(tag)) {
            // The fragment is added only when it is not attached and nothing in the manager
            // already holds its tag. In every other case the existing instance is shown.
            transaction.hide(currentFragment!!).add(R.id.fragment_container, fragment, tag).commitAllowingStateLoss()
        } else {
            transaction.hide(currentFragment!!).show(fragment).commitAllowingStateLoss()
        }
        currentFragment = fragment
    }

    override fun onTabSelected(tab: XTabLayout.Tab) {

        if (tab.position == 0) {
            if (videoFragment == null) videoFragment = VideoFragment()
            switchFragment(childFragmentManager, videoFragment!!, "FRAGMENT_TAG_VIDEO")
        }
        // The index is recorded for every position, although only position 0 changes content. The
        // visibility forwarding below depends on this index.
        currentTabIndex = tab.position
    }

    override fun onTabUnselected(tab: XTabLayout.Tab) {

    }

    override fun onTabReselected(tab: XTabLayout.Tab) {

    }

    /**
     * The cast needs videoFragment to be non-null, so this callback requires initView or a tab
     * selection to have run first. The red box need is recomputed from isUserVisible before hidden
     * is forwarded.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        (videoFragment as VideoFragment).setNeedsRedbox(isUserVisible())
        if (currentTabIndex == 0) {
            videoFragment?.onHiddenChanged(hidden)
        }
        super.onHiddenChanged(hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the child exists, the safe call skips forwarding and only the parent's hint is
        // updated.
        if (currentTabIndex == 0) {
            videoFragment?.setUserVisibleHint(isVisibleToUser)
        }
    }

    fun setHighlightListener(highlightListener: ExposureTracker) {
        this.highlightListener = highlightListener

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
