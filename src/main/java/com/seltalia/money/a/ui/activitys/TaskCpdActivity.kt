/*
 * Builds a paged task screen whose pages, titles and tab strip are all set up in setupTabs. The
 * first page is always TaskCpdFragment; a second TaskCpdHistoryFragment page and a visible tab
 * strip exist only when AppConfig.historyTabEnabled is true. The system back action and the back
 * icon both open the same confirmation dialog, and the activity finishes only from that dialog's
 * right button.
 */
package com.seltalia.money.a.ui.activitys

import android.app.Dialog
import android.view.View

import androidx.fragment.app.Fragment

import cc.task.AppConfig
import cc.task.TaskPagerAdapter

import com.seltalia.money.a.R
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.a.ui.fragment.TaskCpdFragment
import com.seltalia.money.a.ui.fragment.TaskCpdHistoryFragment
import com.seltalia.money.a.ui.widgets.CustomDialogAsApple
import com.seltalia.money.a.ui.widgets.DialogListener

import kotlinx.android.synthetic.main.activity_task_cpd.*

class TaskCpdActivity : BaseActivity(), View.OnClickListener {
    private fun initListener() {
        iv_left_icon.setOnClickListener(this)
    }

    override fun initViewsAndEvents() {
        tv_title.text = "下载试玩任务"
        iv_left_icon.visibility = View.VISIBLE
        iv_left_icon.setImageResource(R.mipmap.ic_arrow_back)
        setupTabs()
        initListener()
    }

    // ViewPager clamps out-of-range indices, so when the history flag is off and only one page
    // exists, the pager stays on page 0.
    fun showHistoryTab() {
        vpTaskCpd.setCurrentItem(1, true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_task_cpd
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    // Replaces the default close with the dialog, so back never finishes the activity directly.
    override fun onBackPressed() {
        showExitDialog()
    }

    private fun showExitDialog() {
        val dialog = CustomDialogAsApple(this, object : DialogListener() {
            override fun onClick(dialog: Dialog?, v: View?) {
                // The dialog is dismissed for either button; only the right button also finishes
                // the activity, so the left one just returns to the page.
                dialog?.dismiss()
                if (v?.id == R.id.dialog_btn_right) {
                    this@TaskCpdActivity.finish()
                }
            }
        })
        dialog.setTitle("提示")
        dialog.setContent("退出当前页面将会重置当前任务状态")
        dialog.setLeft("取消")
        dialog.setRight("确定")
        dialog.show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_left_icon -> {
                showExitDialog()
            }
        }
    }

    private fun setupTabs() {
        val titles = mutableListOf<String>()
        val fragments = mutableListOf<Fragment>()
        // Titles and fragments are appended in the same order, so index i of each list describes
        // the same page.
        titles.add("每日精选")
        fragments.add(TaskCpdFragment())
        if (AppConfig.historyTabEnabled) {
            titles.add("获取更多金币")
            fragments.add(TaskCpdHistoryFragment())
            xtTaskCpd.visibility = View.VISIBLE
        } else {
            xtTaskCpd.visibility = View.GONE
        }
        xtTaskCpd.overScrollMode = View.OVER_SCROLL_NEVER
        vpTaskCpd.adapter = TaskPagerAdapter(supportFragmentManager, fragments, titles)
        // Follows the list size: 1 with the flag off, 2 with it on.
        xtTaskCpd.setxTabDisplayNum(titles.size)
        // Linked after the adapter is assigned, so the strip sees the final page list.
        xtTaskCpd.setupWithViewPager(vpTaskCpd)
    }
}
