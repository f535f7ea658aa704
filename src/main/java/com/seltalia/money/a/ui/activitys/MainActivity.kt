/*
 * Builds one label per tab in the bottom bar, then routes every switch through showTab, which adds
 * a tab's fragment on first use and afterwards only shows or hides it, so each fragment keeps its
 * state. The open methods reach the welfare fragment through welfare(), which creates and attaches
 * it on demand with a synchronous flush. refreshData cycles the showing fragment's hidden state to
 * make it reload.
 */
package com.seltalia.money.a.ui.activitys

import android.content.Intent
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cc.task.AppConfig
import cc.task.ExposureTracker
import com.seltalia.money.a.R
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.a.ui.fragment.MoneyMainFragment
import com.seltalia.money.a.ui.fragment.MyFragment
import com.seltalia.money.a.ui.fragment.TasksFragment
import com.seltalia.money.a.ui.fragment.WelfareFragment

/**
 * The main screen: its tabs' fragments, each added once and switched by hide and show, under a
 * bottom bar. AppConfig.currentTabIndex follows the tab that shows; the "type" extra
 * ("FRAGMENT_TAG_ONE" .. "FRAGMENT_TAG_FOUR") picks the tab, at start and when the screen is
 * opened again.
 */
class MainActivity : BaseActivity() {
    /**
     * create runs only when the fragment manager has no fragment under tag, so a fragment restored
     * by the manager is reused rather than duplicated.
     */
    private class Tab(val tag: String, val index: Int, val title: String, val create: () -> Fragment)

    /** The one guide helper the tabs share. */
    private val tracker = ExposureTracker(this)

    private val tabs: List<Tab> = listOf(
        Tab("FRAGMENT_TAG_ONE", 1, "首页") { MoneyMainFragment().apply { setHighlightListener(tracker) } },
        Tab("FRAGMENT_TAG_TWO", 2, "任务") { TasksFragment().apply { setPopupHelper(tracker) } },
        Tab("FRAGMENT_TAG_THREE", 3, "福利") { WelfareFragment().also { it.setExposureTracker(tracker) } },
        Tab("FRAGMENT_TAG_FOUR", 4, "我的") { MyFragment() },
    )
    /**
     * Tag to bar label, filled once in initViewsAndEvents and used to recolour the labels on every
     * switch.
     */
    private val labels = HashMap<String, TextView>()
    private var currentTag: String? = null

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun hasTitleBar(): Boolean = false

    override fun initViewsAndEvents() {
        val bar = findViewById<LinearLayout>(R.id.ll_main_tabs)
        tabs.forEach { tab ->
            val label = TextView(this)
            label.text = tab.title
            label.gravity = Gravity.CENTER
            label.setOnClickListener { showTab(tab.tag) }
            // Zero width with weight 1 gives each label an equal share; four tabs take a quarter
            // each.
            bar.addView(label, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            labels[tab.tag] = label
        }
        // A missing extra is null, which showTab turns into the first tab.
        showTab(intent.getStringExtra("type"))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored so a later getIntent sees the new extras; without a type the current tab stays,
        // unlike at start.
        setIntent(intent)
        intent.getStringExtra("type")?.let { showTab(it) }
    }

    /**
     * Shows the tab with this tag (the first tab for a missing or unknown tag) and hides the
     * others. The index is written first, so the tab's own gate passes when it shows.
     */
    private fun showTab(tag: String?) {
        // Returns only when the list is empty.
        val target = tabs.firstOrNull { it.tag == tag } ?: tabs.firstOrNull() ?: return
        AppConfig.currentTabIndex = target.index
        currentTag = target.tag
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        tabs.forEach { tab ->
            val fragment = fm.findFragmentByTag(tab.tag)
            if (tab === target) {
                if (fragment == null) transaction.add(R.id.fl_main_content, tab.create(), tab.tag)
                else transaction.show(fragment)
            } else if (fragment != null && !fragment.isHidden) {
                transaction.hide(fragment)
            }
        }
        // The commit runs later on the main thread, so a newly added fragment is not yet found by
        // tag when this returns.
        transaction.commitAllowingStateLoss()
        labels.forEach { (t, label) ->
            label.setTextColor(ContextCompat.getColor(this, if (t == target.tag) R.color.main_tab_selected else R.color.main_tab_normal))
        }
    }

    /** Reloads the tab that shows: a hide and show runs its reload on show. */
    fun refreshData() {
        val fragment = currentTag?.let { supportFragmentManager.findFragmentByTag(it) } ?: return
        // commitNow runs each step at once, so the fragment really passes through hidden; with an
        // add from showTab still pending it is not found and nothing happens.
        supportFragmentManager.beginTransaction().hide(fragment).commitNowAllowingStateLoss()
        supportFragmentManager.beginTransaction().show(fragment).commitNowAllowingStateLoss()
    }

    /** Brings up the welfare tab, whose fragment holds the try-play popups. */
    fun prepareCpd() {
        showTab("FRAGMENT_TAG_THREE")
        // Runs the pending add now, so the welfare fragment can be found by tag as soon as this
        // returns.
        supportFragmentManager.executePendingTransactions()
    }

    fun openCpdSh() = welfare().requestCpd(true)

    fun openCpdSyd() = welfare().requestSydCpd()

    /** The router hands over the row's number, which is the new-consumer task's id. */
    fun openNewConsumer(coin: Int) = welfare().requestTask(coin)

    private fun welfare(): WelfareFragment {
        // When the fragment already exists, the showing tab is left as it is.
        if (supportFragmentManager.findFragmentByTag("FRAGMENT_TAG_THREE") == null) prepareCpd()
        return supportFragmentManager.findFragmentByTag("FRAGMENT_TAG_THREE") as WelfareFragment
    }
}
