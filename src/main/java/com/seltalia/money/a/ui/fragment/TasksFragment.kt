/*
 * Runs the task center tab: a hot-task card, the user's coin balance with its approximate cash
 * value, and a task list. TasksPresenter, attached in initData, pushes data back through the
 * TasksView callbacks, and most of them do nothing unless AppConfig.taskSwitch is 1. The task
 * button routes by carrier type to AwardActivity, a reward video, a CPD load or another screen. In
 * the CPD path, CpdHelper reports back through onFakeTasksLoaded, onFlush and onGetReward. In the
 * drainage path, showStationDrainage downloads an APK and watches for its install, and a record
 * kept in SpHelper under "DRAINAGE" lets onResume submit the result later.
 */
package com.seltalia.money.a.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import cc.task.AppConfig
import cc.task.AppManager
import cc.task.BaseFragment
import cc.task.ExposureTracker
import cc.task.TasksView
import cc.task.JsonUtil
import cc.task.TaskListAdapter
import cc.task.TasksPresenter
import com.hjq.toast.ToastUtils
import com.seltalia.money.a.R
import com.seltalia.money.a.ad.AdManager
import com.seltalia.money.a.ad.AdRewardLoader
import com.seltalia.money.a.ad.download.CpdHelper
import com.seltalia.money.ad.express.ExpressAdManager
import com.seltalia.money.common.watch.InstallServiceWatcher
import com.seltalia.money.app.manager.AppTrialManager
import com.seltalia.money.app.manager.DownloadApkManager
import com.seltalia.money.app.manager.EventManager
import com.seltalia.money.app.manager.UserManager
import com.seltalia.money.a.mvp.model.HotMsgBean
import com.seltalia.money.a.mvp.model.MyInfo
import com.seltalia.money.a.mvp.model.StationDrainageBean
import com.seltalia.money.a.mvp.model.TzTaskBean
import com.seltalia.money.a.ui.activitys.AwardActivity
import com.seltalia.money.a.ui.activitys.IntviteFriendsActivity
import com.seltalia.money.a.ui.activitys.MainActivity
import com.seltalia.money.a.ui.widgets.NewPeopleDialog
import com.seltalia.money.app.utils.LoginCheckUtils
import com.seltalia.money.app.utils.ScrollUtils
import com.seltalia.money.app.utils.SpHelper
import com.seltalia.animlib.AdLoadListener
import com.seltalia.animlib.RewardCallback
import com.tz.sdk.coral.callback.h5.DownloadProcess
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.HashMap

class TasksFragment : BaseFragment(),TasksView,AdapterView.OnItemClickListener,
    NewPeopleDialog.OnTryPlayCallback, CpdHelper.CpdCallback {

    /**
     * Created by showNewPeopleDialog. While it is showing, loadCpdAd and loadCpdAdAlt do nothing.
     */
    private var dialog: NewPeopleDialog?=null
    /**
     * The next three fields are filled by bindTaskView only for CPD_SH or CPD_SYD tasks. coin goes
     * to CpdHelper.loadTasks, and needSeconds and cash go to dialog.loadSuccess.
     */
    private var coin = 0
    private var needSeconds =0
    /**
     * Stays 0.3 until a CPD task has been bound.
     */
    private var cash  = 0.3
    /**
     * Replaced by a new helper on every CPD load.
     */
    private var cpdHelper: CpdHelper?=null
    /**
     * The coin count as text, parsed by BigDecimal in showMyInfo to work out the cash estimate.
     */
    private var coinText=""
    /**
     * Supplied from outside through setPopupHelper. It is shown once as a guide on the task button
     * and dismissed on any click of that button.
     */
    private var popupHelper: ExposureTracker ?= null
    //探针 安装
    private var installWatcher: InstallServiceWatcher? = null

    /**
     * Stays null until initData runs setupRecycler.
     */
    private var adapter: TaskListAdapter?=null
    /**
     * The only timer that writes tv_lantern. Each start cancels the previous one so two timers
     * never overwrite the label.
     */
    private var countDownTimer:CountDownTimer?=null
    /**
     * The next three fields hold the latest drainage download and are read when the install
     * callback fires.
     */
    private var pkgName = ""
    private var downloadKey = ""
    private var downloadSeconds = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_tasks
    }

    /**
     * Created on first use. initData attaches this fragment as its view before any load is
     * requested.
     */
    private val tasksPresenter by lazy { TasksPresenter() }

    /**
     * 换任务按钮的倒计时
     */
    private fun startLanternCountdown(hotTask: HotMsgBean.hotTask?) {
        // The 30-second default applies only when hotTask itself is null. A non-null task uses its
        // own loadingSeconds even when that is 0.
        val loadingSeconds = hotTask?.loadingSeconds ?: 30L
        countDownTimer?.cancel()
        countDownTimer = null
        // Counts down loadingSeconds * 1000 ms and ticks each second. For example, 90 seconds
        // shows "01:30", then "01:29", and so on.
        countDownTimer = object : CountDownTimer(1000 * loadingSeconds, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // view is null once the fragment's view is gone, so a late tick updates nothing.
                view?.findViewById<TextView>(R.id.tv_lantern)?.text =
                    formatTime(millisUntilFinished / 1000)
            }

            override fun onFinish() {
                // Zeroes the same task object that the tv_lantern click listener holds, so the
                // "换个任务" click starts working as soon as the countdown ends.
                hotTask?.loadingSeconds = 0
                view?.findViewById<TextView>(R.id.tv_lantern)?.text = "换个任务"
            }
        }.start()
    }

    /**
     * Shows minutes and seconds only, and whole hours are dropped. For example, 3725 s gives 125 s
     * after the hour, so the result is "02:05".
     */
    private fun formatTime(time: Long): String{
        val mDecimalFormat = DecimalFormat("00")
        return mDecimalFormat.format((time%3600)/60) +":" + mDecimalFormat.format(time%60)
    }

    private fun setupRecycler(){
        // A vertical divider goes between the task rows.
        requireView().findViewById<RecyclerView>(R.id.recy_tasks).addItemDecoration(
            DividerItemDecoration(
                mContext,
                DividerItemDecoration.VERTICAL
            )
        )
        //增加item在内存中的缓存数量
        requireView().findViewById<RecyclerView>(R.id.recy_tasks).setItemViewCacheSize(10)


        // mContext is used for the adapter. Items arrive later through showMyInfo.
        adapter = TaskListAdapter(mContext)
        requireView().findViewById<RecyclerView>(R.id.recy_tasks).adapter = adapter
        // A click on a drainage item reports its carrier type and key, with empty strings when the
        // bean is null. The presenter is expected to answer through showStationDrainage.
        adapter?.setDrainageListener(object : TaskListAdapter.DrainageClickListener {
            override fun onDrainageClicked(bean: StationDrainageBean?) {
                tasksPresenter.reportDrainage(
                    bean?.carrierType ?: "",
                    bean?.key ?: "",
                    bean
                )
            }
        })
    }

    /**
     * Releases the watcher but keeps the reference. Called from onDestroy.
     */
    private fun releaseInstallWatcher() {
        installWatcher?.release()
    }
    //监听安装 已在监听时不重复开启
    private fun watchInstall() {
        val activity = requireActivity()
        // With a watcher already set, a second drainage download reuses it. The callback reads the
        // fields at install time, so it reports the latest download.
        if (activity.isFinishing || installWatcher != null) {
            return
        }
        installWatcher = InstallServiceWatcher(
            mContext,
            object : InstallServiceWatcher.InstallCallback {
                override fun installSuc(packageName: String?) {
                    // A null package name is ignored, and nothing is reported.
                    if (packageName == null) return
                    try {
                        val downloadSuc =
                            if (downloadSeconds > 0) "3" else "1"
                        // Only the "3" case saves pkgName, seconds and key as JSON. onResume later
                        // checks that trial time and submits "1" for the same key.
                        if ("3" == downloadSuc) {
                            val map: MutableMap<String, Any?> = HashMap()
                            map["pkgName"]=pkgName
                            map["seconds"]= downloadSeconds
                            map["pkgKey"] = downloadKey
                            SpHelper.getInstance().putString(
                                "DRAINAGE",
                                JsonUtil.toJson(map)
                            )
                        }
                        // Like pkgName and downloadSeconds, the downloadKey field is set by the
                        // latest showStationDrainage call.
                        tasksPresenter.submitCarrierValue(
                            "FIRSTDOWNLOADS",
                            downloadSuc,
                            downloadKey
                        )
                    } catch (e: Exception) {
                        // Any failure while saving or reporting is printed and dropped, so the
                        // install callback does not throw.
                        e.printStackTrace()
                    }
                }
            }
        )
        // Listening begins here. Until release, later installs also reach installSuc.
        installWatcher?.start<InstallServiceWatcher>()
    }

    // 绑定热门任务的显示和交互事件
    private fun bindTaskView(task: HotMsgBean.hotTask?) {
        // A null task leaves the card unchanged.
        if (task == null) return
        // Only the two CPD carrier types refresh coin, cash and needSeconds. Other tasks leave the
        // previous values in place.
        if (TextUtils.equals(task.taskCarrierType, "CPD_SH") || TextUtils.equals(task.taskCarrierType, "CPD_SYD")) {
            coin = task.otherParams.coin
            cash = task.otherParams.cash
            needSeconds = task.otherParams.needSeconds
        }
        requireView().findViewById<TextView>(R.id.tv_name).text = task.title
        // The bar and the "complete/max" text share the same two numbers. For example, 2 of 5
        // shows "2/5".
        requireView().findViewById<ProgressBar>(R.id.item_task_pb).max = task.max
        requireView().findViewById<ProgressBar>(R.id.item_task_pb).progress = task.complete
        requireView().findViewById<TextView>(R.id.item_task_content).text = task.bottomText
        requireView().findViewById<TextView>(R.id.tv_coin).text = "+" + task.coin + "金币"
        requireView().findViewById<TextView>(R.id.item_task_progress)
            .text = task.complete.toString() + "/" + task.max
        // Once complete reaches max, the button claims the reward instead of starting the task.
        if (task.complete >= task.max) {
            requireView().findViewById<TextView>(R.id.tv_todo_task).text = "领取奖励"
        } else
            requireView().findViewById<TextView>(R.id.tv_todo_task).text = "去完成"
        // The "first" hot task hides the switch-task control entirely.
        if ("first" == task.hotEnum) {
            requireView().findViewById<TextView>(R.id.tv_lantern).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_lantern).visibility = View.VISIBLE
            // A positive remaining wait restarts the countdown. Otherwise any running timer is
            // stopped so it cannot overwrite the label.
            if (task.loadingSeconds > 0) {
                startLanternCountdown(task)
            } else {
                countDownTimer?.cancel()
                countDownTimer = null
                requireView().findViewById<TextView>(R.id.tv_lantern).text = "换个任务"
            }
        }
        requireView().findViewById<TextView>(R.id.tv_lantern).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The click is ignored while the countdown runs, because loadingSeconds stays
                // positive until onFinish sets it to 0.
                if (task.loadingSeconds <= 0) {
                    tasksPresenter.refreshWelfare()
                }
            }
        })
        requireView().findViewById<TextView>(R.id.tv_todo_task).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Any click closes the guide popup first.
                popupHelper?.dismiss(null, 0)
                //绑定  去完成点击事件
                if (task.complete >= task.max) {
                    // The claim path passes the task's coin and carrierType (not taskCarrierType)
                    // to AwardActivity.
                    val bundle = Bundle()
                    bundle.putInt("main_cur_coin", task.coin)
                    bundle.putString("main_carrier_type", task.carrierType)
                    ExpressAdManager.closeInMoney("")
                    openActivity(AwardActivity::class.java,bundle)
                } else {
                    // Carrier types that are not listed, and YWHZ_VOICE, do nothing on click.
                    when(task.taskCarrierType){
                        "YWHZ_VOICE"->{
                        }
                        "CPD_SYD"->{
                            // A user who is not logged in gets the permission dialog instead of
                            // the CPD load. The same check guards CPD_SH.
                            if (!LoginCheckUtils.isLogin()) {
                                val activity: Activity = requireActivity()
                                AppTrialManager.showPermissionDialog(activity)
                                return
                            }
                            // CPD_SYD uses the alternate loadTasks argument order, and CPD_SH
                            // below uses loadCpdAd.
                            loadCpdAdAlt()
                        }
                        "CPD_SH"->{
                            if (!LoginCheckUtils.isLogin()) {
                                val activity: Activity = requireActivity()
                                AppTrialManager.showPermissionDialog(activity)
                                return
                            }
                            loadCpdAd()
                        }
                        "CHALLENGE_VEDIO"->{
                            // No video is started once AppConfig.videoSurplus reaches 0 or below.
                            if (AppConfig.videoSurplus <= 0) {
                                showToast("今日视频已看完，请明天再来吧")
                                return
                            }
                            if(AdManager.getInstance().isBusy()){
                                ToastUtils.show("活动太火爆了，请稍候再试~~")
                                return
                            }
                            // The reward video is shown on the current activity. A failure falls
                            // back to AdRewardLoader, and a reward opens AwardActivity with coin
                            // 0.
                            AdManager.getInstance()
                                .showRewardVideo(AppManager.getAppManager().currentActivity(),task.taskCarrierType,object:AdLoadListener{
                                    // Set on load success, so a failure after the ad has loaded
                                    // does not start a second load.
                                    private var loaded = false
                                    override fun onLoadSuccess() {
                                        loaded = true
                                    }

                                    override fun onAdFail() {
                                        //激励视频播放错误
                                        if(loaded){
                                            return
                                        }
                                        // Fallback load with the same carrier type. Its callbacks
                                        // mirror the outer ones.
                                        AdRewardLoader.loadRewardVideo(requireActivity(),
                                            task.taskCarrierType,
                                            0,
                                            "",
                                            object : RewardCallback {
                                                override fun onAdFail() {
                                                    // The "busy" toast appears only when AdManager is
                                                    // not busy, and a failure during a busy state stays
                                                    // silent.
                                                    if (AdManager.getInstance().isBusy()) {
                                                        return
                                                    }
                                                    ToastUtils.show("活动太火爆了，请稍候再试。")
                                                }

                                                override fun onReward() {
                                                    val bundle = Bundle()
                                                    // Video rewards pass 0 coins. AwardActivity gets
                                                    // only the carrier type to decide the amount.
                                                    bundle.putInt("main_cur_coin", 0)
                                                    bundle.putString("main_carrier_type", task.taskCarrierType)
                                                    ExpressAdManager.closeInMoney("")
                                                    openActivity(AwardActivity::class.java, bundle)
                                                }

                                                override fun onAdShow() {
                                                }

                                            })
                                    }

                                    override fun onReward() {
                                        val bundle = Bundle()
                                        bundle.putInt("main_cur_coin", 0)
                                        bundle.putString("main_carrier_type", task.taskCarrierType)
                                        ExpressAdManager.closeInMoney("")
                                        openActivity(AwardActivity::class.java, bundle)
                                    }

                                }, 0, "")
                        }
                        "BLESSINGBAG_DOUBLE"->{
                            // Opens MainActivity on the FRAGMENT_TAG_ONE tab from whichever
                            // activity is current. CHALLENGE_TURN below does the same with
                            // FRAGMENT_TAG_FOUR.
                            AppManager.getAppManager().currentActivity().let {
                                val intent = Intent(it, MainActivity::class.java)
                                intent.putExtra("type", "FRAGMENT_TAG_ONE")
                                AppManager.getAppManager().currentActivity().startActivity(intent)
                            }
                        }
                        "CHALLENGE_SHAREFRIEND_DOUBLE"->{
                            openActivity(IntviteFriendsActivity::class.java)
                        }
                        "CHALLENGE_TURN"->{
                            AppManager.getAppManager().currentActivity().let {
                                val intent = Intent(it, MainActivity::class.java)
                                intent.putExtra("type", "FRAGMENT_TAG_FOUR")
                                AppManager.getAppManager().currentActivity().startActivity(intent)
                            }
                        }
                    }
                }

            }
        })
    }

    private fun showNewPeopleDialog() {
        // A new dialog replaces any earlier one. This fragment receives its try-play callbacks.
        dialog = NewPeopleDialog(requireActivity())
        dialog?.setOnTryPlayCallback(this)
        dialog?.show()
    }
    /**
     * Sets the same title on the main bar and on the hidden tasks_view_bg overlay. ScrollUtils
     * then ties the overlay's background to the scroll position of scrollviewtasks.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun initView(){
        requireView().findViewById<TextView>(R.id.tv_title).text = "任务中心"
        requireView().findViewById<TextView>(R.id.tv_title).setTextColor(Color.WHITE)
        requireView().findViewById<View>(R.id.v_line).visibility = View.GONE
        requireView().findViewById<View>(R.id.tasks_view_bg).visibility = View.GONE
        requireView().findViewById<View>(R.id.tasks_view_bg).findViewById<TextView>(R.id.tv_title).text = "任务中心"
        requireView().findViewById<View>(R.id.tasks_view_bg).findViewById<TextView>(R.id.tv_title).setTextColor(Color.WHITE)
        requireView().findViewById<View>(R.id.tasks_view_bg).findViewById<View>(R.id.v_line).visibility = View.GONE
        requireView().findViewById<View>(R.id.tasks_view_bg).setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.color_3C3953))
        ScrollUtils.bindTitleBackground(requireView().findViewById<NestedScrollView>(R.id.scrollviewtasks) ,requireView().findViewById<View>(R.id.tasks_view_bg))
    }

    /**
     * The guide popup is shown only the first time, and a flag in UserManager keeps it from
     * showing again. A null hotTask swaps the card for the "completed" message. Otherwise every
     * card view is made visible before binding.
     */
    override fun showHotMsg(bean: HotMsgBean?) {
        if (AppConfig.taskSwitch != 1) {
            return
        }
        if (!UserManager.getInstance().isTaskCenterGuide){
            // The anchor is the task button. The 1 and 294 are passed through to ExposureTracker
            // unchanged.
            popupHelper?.show(requireView().findViewById<TextView>(R.id.tv_todo_task), 1, 294)
            UserManager.getInstance().isTaskCenterGuide = true
        }
        if (bean?.hotTask == null) {
            requireView().findViewById<TextView>(R.id.tv_mission_completed).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_lantern).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_image).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_name).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_how_many_gold_coins).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.item_task_content).visibility = View.GONE
            requireView().findViewById<ProgressBar>(R.id.item_task_pb).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.item_task_progress).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_todo_task).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_mission_completed).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_lantern).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_image).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_name).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_how_many_gold_coins).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.item_task_content).visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.item_task_pb).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.item_task_progress).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_todo_task).visibility = View.VISIBLE
            bindTaskView(bean.hotTask)
        }
    }

    /**
     * 对话框未显示时加载 CPD 任务
     */
    fun loadCpdAd(){
        // Skips loading while the CPD dialog is open, so a reload from onFlush cannot stack a
        // second dialog.
        if(dialog != null && dialog!!.isShowing) {
            return
        }
        // The spinner shown here is hidden in onFakeTasksLoaded.
        showLoading("加载中...")
        cpdHelper = CpdHelper()
        cpdHelper?.setCallback(this)
        // Compared with loadCpdAdAlt, coin and the flag 1 sit in different argument slots. onFlush
        // picks between the two by its isShType flag.
        cpdHelper?.loadTasks(1,coin,1,0,0)
    }
    fun loadCpdAdAlt(){
        if(dialog != null && dialog!!.isShowing) {
            return
        }
        showLoading("加载中...")
        cpdHelper = CpdHelper()
        cpdHelper?.setCallback(this)
        cpdHelper?.loadTasks(1,0,0,coin,1)
    }


    @RequiresApi(Build.VERSION_CODES.M)
    override fun initData() {
        // The presenter must be attached before the view setup, and setupRecycler creates the
        // adapter that showMyInfo fills.
        tasksPresenter.attachView(this)
        initView()
        setupRecycler()
    }

    /**
     * Called from outside the fragment. It may be null, and every use is null-safe.
     */
    fun setPopupHelper(popupHelper: ExposureTracker?) {
        this.popupHelper = popupHelper
    }

    /**
     * When there is nothing to show, this only asks the presenter to reload the hot messages.
     */
    override fun showEmptyState() {
        if (AppConfig.taskSwitch != 1) {
            return
        }
        tasksPresenter.loadHotMessages()
    }

    override fun onDownloadProgress(process: DownloadProcess?) {
        // Download progress is forwarded to the dialog, and dropped if no dialog exists.
        dialog?.getDownloadProcess(process)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Hidden or shown tab switches do not resume a fragment, so this calls onResume by hand to
        // reload data when the tab appears.
        if (!hidden) onResume()
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
        if (AppConfig.taskSwitch != 1) {
            return
        }
        // Data is reloaded only while the tab is visible to the user. The DRAINAGE check below
        // runs either way.
        if (isUserVisible()) {
            tasksPresenter.loadMyInfo()
            tasksPresenter.loadHotMessages()
        }
        var localPkg =  SpHelper.getInstance().getString("DRAINAGE")
        if(!TextUtils.isEmpty(localPkg)){
            if (AppTrialManager.hasEnoughTrialTime(localPkg, 30)) {
                EventManager.getInstance().trackAction("1")
                SpHelper.getInstance().remove("DRAINAGE")
            }
        }

        // Reads the record again because the block above may have removed it.
        var s =  SpHelper.getInstance().getString("DRAINAGE")
        var packageName = ""
        var seconds = 0
        var drainageKey = ""
        if(!TextUtils.isEmpty(s)){
            val json = JsonUtil.parseJson(s,HashMap::class.java)
            packageName = json["pkgName"] as String
            // Reads seconds as any Number, since JSON parsing may produce a Double. A missing
            // value gives 0.
            seconds = (json["seconds"] as? Number)?.toInt() ?: 0
            drainageKey = json["pkgKey"] as String
            // Once the app has been tried for the stored seconds, the presenter gets "1" for the
            // key and the record is removed, so the report happens only once. Otherwise the record
            // waits for a later resume.
            if (AppTrialManager.hasEnoughTrialTime(packageName, seconds)) {
                tasksPresenter.submitCarrierValue("FIRSTDOWNLOADS","1",drainageKey)
                SpHelper.getInstance().remove("DRAINAGE")
            }
        }
        // Resume is passed on to the CPD dialog, if one exists.
        dialog?.activityResume()
    }

    override fun showStationDrainage(drainageBean: StationDrainageBean?) {
        if (AppConfig.taskSwitch != 1) {
            return
        }
        // Stored for the install callback, which reports with downloadKey and saves all three for
        // the trial check.
        downloadKey = drainageBean?.key ?: ""
        pkgName = drainageBean?.pkg ?: ""
        downloadSeconds = drainageBean?.seconds ?: 0
        // A null bean downloads with an empty URL and package name.
        DownloadApkManager.instance
            .downloadNamedApk(requireActivity(), drainageBean?.downloadUrl ?: "", pkgName)
        // Starts the install watcher only if none exists yet.
        watchInstall()
    }
    override fun showError() {}
    override fun onFakeTasksLoaded(fakeList: List<TzTaskBean>) {
        // Ends the loading state started by loadCpdAd, whatever the result.
        hideLoading()
        // An empty list shows the "busy" toast and opens no dialog.
        if (fakeList.isNullOrEmpty()){
            ToastUtils.show("活动太火爆了，请稍候再试！")
            return
        }
        showNewPeopleDialog()
        // Only the first task is shown, with needSeconds and cash from the last CPD task bound.
        dialog?.loadSuccess(
            fakeList[0],
            needSeconds, cash
        )
    }
    /**
     * Reloads the CPD flow of the same type. A true flag means CPD_SH and uses loadCpdAd.
     */
    override fun onFlush(isShType: Boolean) {
       if(isShType){
           loadCpdAd()
       }else{
           loadCpdAdAlt()
       }
    }

    override fun onGetReward(isShType: Boolean, rewardCoin: Int, token: String?) {
        // The reward screen gets the CPD carrier type and the coin count from the helper, unlike
        // the video path's 0.
        val carrierType = if (isShType) "CPD_SH" else "CPD_SYD"
        ExpressAdManager.closeInMoney(carrierType)
        val intent = Bundle()
        intent.putInt("main_cur_coin", rewardCoin)
        intent.putString("main_carrier_type", carrierType)
        openActivity(AwardActivity::class.java, intent)
    }

    override fun showMyInfo(myInfo: MyInfo?) {
        if (AppConfig.taskSwitch != 1) {
            return
        }
        // The list comes from autoList and the balance from userMsg.coin.
        adapter?.setItems(myInfo?.autoList)
        this.coinText = myInfo?.userMsg?.coin.toString()
        requireView().findViewById<TextView>(R.id.tv_my_gold_num).text = coinText
        // Coins are divided by 10000 and rounded down to two places. For example, 12345 coins
        // gives 1.2345, shown as "1.23".
        val money = BigDecimal(this.coinText).divide(BigDecimal("10000")).setScale(
            2,
            BigDecimal.ROUND_DOWN
        ).toString()
        requireView().findViewById<TextView>(R.id.tv_my_money).text = "≈约等于${money}元"
        // Redraws the list after setItems and the balance update.
        requireView().findViewById<RecyclerView>(R.id.recy_tasks).adapter?.notifyDataSetChanged()
    }

    /**
     * Takes no action on item clicks.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks. A tick without the tab's view changes nothing.
        countDownTimer?.cancel()
        // Release happens only here, when the fragment is destroyed.
        releaseInstallWatcher()
    }
}
