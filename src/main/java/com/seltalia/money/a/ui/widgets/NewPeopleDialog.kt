/*
 * A bottom-sheet dialog driven by the task's state number. loadSuccess stores the task, refreshes
 * its state and fills the views; bind maps the state to the button's text and onButton maps it to
 * an action. The host feeds download progress through getDownloadProcess and calls activityResume
 * when its screen comes back, which refreshes the state again. type decides what the callbacks
 * receive: onFlush and onGetReward learn whether it is "sh", and only "zs" passes the task id.
 * Calls made before loadSuccess find no task and do nothing.
 */
package com.seltalia.money.a.ui.widgets

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import cc.task.ImageLoader
import com.seltalia.money.a.R
import com.seltalia.money.a.ad.download.CpdHelper
import com.seltalia.money.a.mvp.model.TzTaskBean
import com.seltalia.money.app.utils.ToastUtils
import com.tz.sdk.coral.callback.h5.DownloadProcess
import com.tz.sdk.core.ui.ADContainer

/**
 * The try-play popup: one task and its reward. Its button follows the task: download, try (opens
 * the app), claim (the reward goes to the callback). "换一个" closes it and asks the callback for
 * another task of the same kind.
 */
class NewPeopleDialog(private val activity: Activity) : Dialog(activity, R.style.dialog) {
    interface OnTryPlayCallback {
        fun onFlush(hasReward: Boolean)

        fun onGetReward(isSh: Boolean, curCoin: Int, extraId: String?)
    }

    private var callback: OnTryPlayCallback? = null
    private var cpdHelper: CpdHelper? = null
    private var task: TzTaskBean? = null
    private var needSeconds = 0
    /**
     * Until loadSuccess sets it, "换一个" reports an "sh" task.
     */
    private var type = "sh"
    private val button: Button
    private val progressBar: ProgressBar

    init {
        setContentView(R.layout.dialog_new_people)
        button = findViewById(R.id.btnNewPeople)
        progressBar = findViewById(R.id.pbNewPeople)
        button.setOnClickListener { onButton() }
        findViewById<View>(R.id.tvNewPeopleChange).setOnClickListener {
            // The dialog is gone before onFlush runs, so the callback may open another one.
            dismiss()
            callback?.onFlush(type == "sh")
        }
        findViewById<View>(R.id.tvNewPeopleClose).setOnClickListener { dismiss() }
    }

    fun setOnTryPlayCallback(callback: OnTryPlayCallback) {
        this.callback = callback
    }

    /** The helper that loaded a "syd" offer; it reports the offer's links. */
    fun setCpdHelper(cpdHelper: CpdHelper?) {
        this.cpdHelper = cpdHelper
    }

    /** Slides in from the bottom. */
    fun showWithMy() {
        // Set before show so that the entry itself uses the animation.
        window?.setWindowAnimations(R.style.DialogAnimBottom)
        show()
    }

    /** type: "sh", "syd" or "zs" (a new-consumer task, whose reward carries the task id). */
    fun loadSuccess(task: TzTaskBean, needSeconds: Int, cash: Double = 0.3, type: String = if (task.isShCpd) "sh" else "syd") {
        this.task = task
        this.needSeconds = needSeconds
        this.type = type
        // The state is brought up to date before bind reads it; activityResume repeats the same
        // call on every return.
        CpdHelper.refreshState(task, needSeconds)
        findViewById<TextView>(R.id.tvNewPeopleName).text = task.title
        // With the default cash this reads "0.3元".
        findViewById<TextView>(R.id.tvNewPeopleCash).text = "${cash}元"
        // For needSeconds 30 the hint asks for 30 seconds of trial.
        findViewById<TextView>(R.id.tvNewPeopleHint).text = "下载并打开应用体验${needSeconds}秒，返回领取"
        findViewById<ADContainer>(R.id.adNewPeople).setAdModel(task.coralAd)
        ImageLoader.loadWithPlaceholder(context, task.icon, findViewById(R.id.ivNewPeopleIcon), R.mipmap.ic_cpd, R.mipmap.ic_cpd)
        // Skipped when no helper was set.
        cpdHelper?.reportTracker(task.trackerBean, "SYD_CMT_IMP_SHOW")
        bind()
    }

    fun closeChange() {
        findViewById<View>(R.id.tvNewPeopleChange).visibility = View.GONE
    }

    fun getDownloadProcess(process: DownloadProcess?) {
        // Progress for any other package is ignored, so only this task's download moves the bar
        // and the label, e.g. "下载中40%".
        if (process == null || process.packageName != task?.pkgName) return
        progressBar.visibility = View.VISIBLE
        progressBar.progress = process.progress
        button.text = "下载中${process.progress}%"
    }

    /** Back from the installer or the tried app: the task moves on, or a short trial gets a toast. */
    fun activityResume() {
        val task = task ?: return
        // Captured before the refresh: only a task that was at 4 and is still at 4 afterwards gets
        // the toast.
        val trying = task.state == 4
        CpdHelper.refreshState(task, needSeconds)
        if (trying && task.state == 4) {
            ToastUtils.show("试玩时间不够，请继续试玩~")
        }
        bind()
    }

    private fun bind() {
        // State 4, and a missing task, fall through to the else label.
        button.text = when (task?.state) {
            0 -> "立即下载"
            1 -> "去试玩"
            2 -> "立即领取"
            3 -> "已完成"
            else -> "继续试玩"
        }
    }

    private fun onButton() {
        val task = task ?: return
        when (task.state) {
            0 -> CpdHelper.download(activity, task)
            // A failed launch leaves the state as it was and only shows a toast.
            1, 4 -> if (CpdHelper.tryApp(activity, task)) bind() else ToastUtils.show("未找到当前APP、可能被卸载，请重试~")
            2 -> {
                // Marked done first, so a later bind labels it "已完成" and onButton ignores further
                // taps.
                task.state = 3
                dismiss()
                // Only a "zs" task sends its id; isSh is true for "sh" and false for "syd" and
                // "zs".
                callback?.onGetReward(type == "sh", task.coin, if (type == "zs") task.id else null)
            }
        }
    }
}
