/*
 * A fragment whose only behaviour is the back icon; the embedded flag is set at construction,
 * before the fragment is attached.
 */
package com.seltalia.money.a.ui.fragment

import android.view.View
import cc.task.BaseFragment
import com.seltalia.money.a.R

/** 分享赚 (the wrapper's type 2): what sharing articles earns, under its own title bar whose back icon closes the host. */
class WzFragment(embedded: Boolean) : BaseFragment() {
    init {
        setEmbedded(embedded)
    }

    override fun getLayoutId(): Int = R.layout.fragment_wz

    override fun initData() {
        // Runs on requireView, so only after the layout is inflated.
        requireView().findViewById<View>(R.id.iv_wz_back).setOnClickListener { requireActivity().finish() }
    }
}
