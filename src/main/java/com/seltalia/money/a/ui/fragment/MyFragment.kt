/*
 * Builds the profile tab: a header with the user's name or masked phone and coin balance, a paged
 * grid of promotion entries, a grid of CPD trial tasks and an express ad slot. initData attaches
 * the presenter and sets up the views. onResume then asks the presenter for user info and CPD
 * config, or resets the card to guest when there is no user id. Results come back through the
 * MyView and CpdHelper callbacks, which fill taskList, bannerList and myInfo and refresh the
 * views. Most callbacks do nothing unless AppConfig.currentTabIndex is 4.
 */
package com.seltalia.money.a.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.GridView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import cc.task.AppConfig
import cc.task.BaseFragment
import cc.task.ClickUtils
import cc.task.CommonUtils
import cc.task.GridPagerAdapter
import cc.task.ImageLoader
import cc.task.ItemClickListener
import cc.task.MyView
import cc.task.PromotionGridAdapter
import cc.task.TaskGridAdapter
import cc.task.UserInfoPresenter

import com.seltalia.library.net.netstatus.NetUtils
import com.seltalia.money.a.R
import com.seltalia.money.a.ad.download.CpdHelper
import com.seltalia.money.ad.express.ExpressAdCallback
import com.seltalia.money.ad.express.ExpressAdManager
import com.seltalia.money.app.manager.AdConfigManager
import com.seltalia.money.app.manager.AppTrialManager
import com.seltalia.money.app.manager.MyCLDRManager
import com.seltalia.money.app.manager.UserManager
import com.seltalia.money.a.mvp.model.BannerBean
import com.seltalia.money.a.mvp.model.MyCpdBean
import com.seltalia.money.a.mvp.model.MyInfo
import com.seltalia.money.a.mvp.model.TzTaskBean
import com.seltalia.money.a.mvp.model.UserTaskMsgBean
import com.seltalia.money.a.ui.activitys.AwardActivity
import com.seltalia.money.a.ui.activitys.CoinRecordActivity
import com.seltalia.money.a.ui.activitys.EraseActivity
import com.seltalia.money.a.ui.activitys.FoodSubsidyActivity
import com.seltalia.money.a.ui.activitys.IntviteFriendsActivity
import com.seltalia.money.a.ui.activitys.SettingsActivity
import com.seltalia.money.a.ui.activitys.WalkActivity
import com.seltalia.money.a.ui.activitys.WaterActivity
import com.seltalia.money.a.ui.activitys.WebActivity
import com.seltalia.money.a.ui.activitys.WithdrawActivity
import com.seltalia.money.a.ui.activitys.WrapperActivity
import com.seltalia.money.a.ui.activitys.WxLoginActivity
import com.seltalia.money.a.ui.widgets.NewPeopleDialog
import com.seltalia.money.app.utils.LogUtils
import com.seltalia.money.app.utils.LoginCheckUtils
import com.seltalia.money.app.utils.ScrollUtils
import com.seltalia.money.app.utils.ViewUtils
import com.rd.animation.type.AnimationType
import com.tz.sdk.coral.callback.h5.DownloadProcess

import kotlinx.android.synthetic.main.fragment_main_my.*

import kotlin.math.ceil

/**
 *  主页--我的
 */
@SuppressLint("SetTextI18n")
class MyFragment : BaseFragment(), MyView, View.OnClickListener, AdapterView.OnItemClickListener,
    ItemClickListener, NewPeopleDialog.OnTryPlayCallback, CpdHelper.CpdCallback {

    /**
     * Replaced by a new dialog on every task tap. onResume checks whether it is showing and skips
     * reloading the CPD config while it is.
     */
    private var newPeopleDialog: NewPeopleDialog? = null
    /**
     * Holds the last config from onCpdConfigLoaded. No code here reads it back.
     */
    private var myCpdData: MyCpdBean? = null
    /**
     * Created in onCpdConfigLoaded only when the config's show flag is true. onPause releases it
     * and sets it to null, so every use goes through ?. and is skipped while it is null.
     */
    private var cpdHelper: CpdHelper? = null//CDP 业务帮助类辅助弹框

    /**
     * Index of the visible promotion page. onItemClick adds currentPage * 8 to the grid position
     * to find the entry in bannerList.
     */
    private var currentPage: Int = 0
    private var taskAdapter: TaskGridAdapter? = null
    private var gridLayoutManager: GridLayoutManager? = null
    private var myInfo: MyInfo? = null
    /**
     * The same list instance is given to TaskGridAdapter, so every change must be followed by
     * notifyDataSetChanged.
     */
    private val taskList = mutableListOf<TzTaskBean>()//CPD任务列表

    /**
     * Seconds passed to the trial dialog for SH and SYD tasks. They are 30 until a CPD config
     * arrives, and 0 when that config has no params for the type.
     */
    private var shSeconds = 30
    private var sydSeconds = 30
    private val presenter by lazy { UserInfoPresenter() }
    private val userManager by lazy { UserManager.getInstance() }

    /**
     * Both the page adapters and onItemClick index into this list, so it must keep the order the
     * pages were built from.
     */
    private val bannerList = mutableListOf<BannerBean.ListBean>()


    //CPD 任务列表
    private fun initTaskGrid() {
        if (null != activity && !activity!!.isFinishing) {
            // Starts with 3 columns. onFakeTasksLoaded changes the span to match the task count.
            gridLayoutManager = GridLayoutManager(activity, 3)
            recy_task.layoutManager = gridLayoutManager
            taskAdapter = TaskGridAdapter(taskList, activity!!)
            recy_task.adapter = taskAdapter
            taskAdapter?.setItemClickListener(this)
        }
    }

    /**
     * Fills the header from userManager and the coin balance from myInfo. A bound user with a
     * WeChat openid gets the WeChat avatar and name, or the masked mobile if the name is empty. A
     * bound user without an openid gets the masked mobile and the default icon.
     */
    private fun refreshUserInfoView() {
        // When isBoundUser() is false, the header shows the guest label, and tapping it (see
        // onClick) opens WxLoginActivity.
        if (userManager.isBoundUser()) {
            if (!userManager.getWxOpenid().isNullOrEmpty()) {

                ImageLoader.loadWithPlaceholder(requireContext(), userManager.getWxHeader(), item_title_avatar, R.mipmap.icon_my, R.mipmap.icon_my)

                if (userManager.getWxName().isEmpty()) {
                    var account = userManager.getMobile()
                    if (account.isNotEmpty()) {
                        // Keeps the first 3 and last 4 characters, so "12345678901" becomes
                        // "123****8901".
                        account = account.substring(0, 3) + "****" + account.substring(
                            account.length - 4,
                            account.length
                        )
                    }
                    item_title_id.text = "手机:$account"
                } else {
                    item_title_id.text = userManager.getWxName()
                }

            } else {
                var account = userManager.getMobile()
                if (account.isNotEmpty()) {
                    account = account.substring(0, 3) + "****" + account.substring(
                        account.length - 4,
                        account.length
                    )
                }
                item_title_id.text = "手机:$account"
                item_title_avatar.setImageResource(R.mipmap.icon_my)
            }
        } else {
            val userId = userManager.getUserId()
            // Only ids longer than 11 characters show a suffix, made of their last 10 characters.
            // A 12-character id "abcdefghijkl" shows "游客cdefghijkl 去登录".
            if (!userId.isNullOrEmpty() && userId.length > 11) {
                val last10Digits = userId.substring(userId.length - 10)
                item_title_id.text = "游客${last10Digits} 去登录"
            } else {
                item_title_id.text = "游客 去登录"
            }
            item_title_avatar.setImageResource(R.mipmap.icon_my)
        }


        // Shows "0" when myInfo is null, for example after onUserLoggedOut. Otherwise it shows the
        // formatted coin and also caches the raw value with setUserCash.
        var cashStr = "0"
        if (myInfo != null) {
            val user = myInfo!!.getUserMsg()
            user.let {
                cashStr = CommonUtils.formatString("${it.getCoin()}")
                userManager.setUserCash("${it.getCoin()}")
            }
        }
        item_title_gold_count.text = cashStr
    }


    private fun openShareWrapper() {
        val bundle = Bundle()
        // wrapper_type 2 opens the share wrapper. The TO_RUISHI entry in onItemClick uses 1.
        bundle.putInt("wrapper_type", 2)
        openActivity(WrapperActivity::class.java, bundle)
    }


    /**
     * Each call drops the reference to any earlier dialog and registers this fragment for try-play
     * callbacks.
     */
    private fun showNewPeopleDialog(activity: Activity) {
        //试玩任务弹窗
        newPeopleDialog = NewPeopleDialog(activity)
        newPeopleDialog?.setOnTryPlayCallback(this)
        newPeopleDialog?.showWithMy()
    }


    @RequiresApi(Build.VERSION_CODES.M)
    private fun initView() {
        tv_title.text = "个人中心"
        tv_title.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        v_line.visibility = View.GONE
        // The title background starts hidden. ScrollUtils.bindTitleBackground ties it to the
        // scroll position of scrollviewMy.
        view_bg.visibility = View.GONE
        view_bg.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.D5655
            )
        )


        // All six views route to onClick, which applies the fast-click and network checks before
        // acting.
        item_title_id.setOnClickListener(this)
        iv_set_icon.setOnClickListener(this)
        btn_withdraw.setOnClickListener(this)
        btn_coinRecord.setOnClickListener(this)
        ll_my_login.setOnClickListener(this)
        tv_friends_share.setOnClickListener(this)


        ScrollUtils.bindTitleBackground(
            scrollviewMy, view_bg
        )


        // 翻页时同步页码和指示器
        vp_grid.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // onItemClick depends on currentPage to turn a grid position into a bannerList
                // index.
                currentPage = position
                piv_grid.setSelection(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
    }

    /**
     * Splits the list into pages of 8 grids. For example, 17 entries give ceil(17 / 8) = 3 pages,
     * and the last page holds 1 entry. Each PromotionGridAdapter gets the whole list plus its page
     * index and page size. An empty list gives 0 pages, a hidden indicator and an empty pager.
     */
    private fun setupBannerPages(list: List<BannerBean.ListBean>, activity: Activity) {
        if (list.isNotEmpty()) {
            LogUtils.d("ssss", "data不为空不为空----------------------")
        }
        val inflater = LayoutInflater.from(mContext)
        val total = list.size
        // Must match the 8 used in onItemClick, or taps resolve to the wrong entry.
        val pageSize = 8 // 每页 8 个
        val pageCount = ceil(total * 1.0 / pageSize).toInt()

        val pageViews = mutableListOf<View>()

        for (i in 0 until pageCount) {
            val pageView = inflater.inflate(
                R.layout.item_fragment_main_my_promotions_gv, //每个 grid 的 item 布局
                vp_grid,
                false
            ) as GridView

            val adapter = PromotionGridAdapter(activity, list, i, pageSize)
            pageView.adapter = adapter
            pageViews.add(pageView)
            // Taps on a grid cell go to the AdapterView onItemClick overload of this fragment.
            pageView.onItemClickListener = this
        }
        LogUtils.d("ssss", "$pageCount----------------------")
        // The page indicator is shown only when there are 2 or more pages.
        if (pageViews.size <= 1) {
            // 只有一页时清除动画和视图
            piv_grid.clearAnimation()
            piv_grid.visibility = View.GONE
        } else {
            piv_grid.visibility = View.VISIBLE
            piv_grid.setCount(pageCount)
            piv_grid.setAnimationType(AnimationType.THIN_WORM)
        }
        // Resets the page offset used by onItemClick together with installing the new pager
        // adapter.
        currentPage = 0
        vp_grid.adapter = GridPagerAdapter(pageViews)
    }


    /**
     * Requests the express ad for carrier "CARRIER_HOME_MY". Both success callbacks put the
     * returned layout into fl_my_banner. removeFromParent comes first because Android refuses to
     * add a view that still has a parent.
     */
    private fun loadExpressAd() {
        try {
            ExpressAdManager
                .loadInMoney(object : ExpressAdCallback {
                    override fun loadSuccess(layout: FrameLayout?) {
                        // The ad callback can arrive after the activity is finishing, so the views
                        // are left untouched in that case.
                        if (activity == null || activity!!.isFinishing) return

                        // The visibility of image_shredded_hair is re-read from UserManager on
                        // every ad callback.
                        image_shredded_hair.visibility = if (UserManager.getInstance().isShowShreddedHair) View.VISIBLE else View.GONE
                        if (layout != null) {
                            ViewUtils.removeFromParent(layout)
                            fl_my_banner?.removeAllViews()
                            fl_my_banner?.addView(layout)
                        }
                    }

                    override fun loadFail() {}

                    override fun renderSuccess(layout: FrameLayout?): Boolean {
                        if (activity == null || activity!!.isFinishing) return false
                        image_shredded_hair.visibility = if (UserManager.getInstance().isShowShreddedHair) View.VISIBLE else View.GONE

                        if (layout != null) {
                            ViewUtils.removeFromParent(layout)
                            fl_my_banner?.removeAllViews()
                            fl_my_banner?.addView(layout)
                        }
                        // Reports a successful render only when a layout was actually placed.
                        return layout != null
                    }
                }, "CARRIER_HOME_MY")
        } catch (e: Exception) {
            // Any exception from the ad request is printed and swallowed, so the tab works without
            // an ad.
            e.printStackTrace()
        }
    }


    /**
     *  MyView 回调
     **/

    override fun onRefreshTasks() {
        // Reloads user info and the task message without clearing taskList first.
        if (AppConfig.currentTabIndex != 4) return
        // 刷新 并没有清空任务列表
        presenter.loadMyInfo()
        presenter.loadTaskMessage()
    }

    /**
     * Copies server settings into AppConfig and AdConfigManager. The optional sections
     * highRatePlan, shareNews and adcode are skipped when null, so the earlier values in AppConfig
     * stay in place.
     */
    override fun onUserTaskLoaded(data: UserTaskMsgBean) {
        if (AppConfig.currentTabIndex != 4) return
        // 顺便更新一下全局配置
        if (null != activity && !activity!!.isFinishing) {
            AppConfig.videoSurplus = data.vedioRules.gromorE_VEDIO.surplus

            if (null != data.highRatePlan) {
                AppConfig.highRateCsj = data.highRatePlan.csj
                AppConfig.highRateYlh = data.highRatePlan.ylh
                AppConfig.highRateKs = data.highRatePlan.ks
            }
            if (null != data.shareNews) {
                AppConfig.shareReadCoin = data.shareNews.readCoin
            }
            // 风险应用配置
            AppConfig.userRiskAppName = data.userRiskApps.userRiskAppName
            AppConfig.userRiskAppPkg = data.userRiskApps.userRiskAppPkg
            AppConfig.channel = data.channel
            if (null != data.adcode) {
                AppConfig.adcodeKey = data.adcode.key
            }
            AdConfigManager.saveVideoRateInVideoAndFull(data.vedioRateInVedioAndFull)
            //提现触发全屏广告比例
            AdConfigManager.setCashOutInsertScreenRate(data.cashOutInsertScreenRate)
            //广告 Appid 和 Adcode 配置
            AdConfigManager.saveAdConfig(data.gromoreAppid, data.gromoreAdcodes)

            // 判断是否需要上报广告点击事件
            AppConfig.needReportClickAdEvent = data.isNeedReportClickAdEvent
            AppConfig.fullToastFlag = data.isFullToastFlag
            AppConfig.fullToastFlagCity = data.isFullToastFlagCity
        }
    }

    /**
     * Empties the shared task list and redraws the task grid.
     */
    override fun onTaskCleared() {
        if (AppConfig.currentTabIndex != 4) return
        taskList.clear()
        taskAdapter?.notifyDataSetChanged()
    }

    override fun onUserLoggedOut() {
        if (AppConfig.currentTabIndex != 4) return
        // Clearing myInfo makes refreshUserInfoView show a coin balance of "0", and the promotion
        // pager is hidden.
        myInfo = null
        vp_grid.visibility = View.GONE
        refreshUserInfoView()
    }


    override fun onDownloadProgress(process: DownloadProcess?) {
        newPeopleDialog?.getDownloadProcess(process)
    }


    /**
     * A null result clears myInfo without redrawing the header. A non-null result triggers the
     * banner and task-message loads, stores the info and then refreshes the header.
     */
    override fun onUserInfoLoaded(info: MyInfo?) {
        if (AppConfig.currentTabIndex != 4) return
        if (info == null) {
            myInfo = null
            return
        }
        presenter.loadBanner()
        presenter.loadTaskMessage()
        myInfo = info
        refreshUserInfoView()
    }

    override fun onFakeTasksLoaded(fakeList: List<TzTaskBean>) {
        // An empty result is ignored, so the tasks already shown stay.
        if (fakeList.isEmpty()) return
        taskList.clear()
        taskList.addAll(fakeList) // 直接替换任务
        val n = fakeList.size
        // 1 to 4 tasks use that many columns, so they fit on one row. 5 or more tasks use 5
        // columns, so 7 tasks wrap into rows of 5 and 2.
        if (1 <= n && 4 >= n) {
            gridLayoutManager?.setSpanCount(n)
        } else {
            gridLayoutManager?.setSpanCount(5)//兜底
        }
        taskAdapter?.notifyDataSetChanged()
        //任务入口曝光埋点
        for (bean in taskList) {
            LogUtils.log("试玩CPD 任务名称 -->>>>>> ${bean.title}")
            // Exposure is reported only for non-SH tasks, and only while cpdHelper exists. This
            // callback does not check the tab index.
            if (!bean.isShCpd) {//曝光事件
                cpdHelper?.reportTracker(bean.trackerBean, "SYD_CMT_IMP_SHOW")
            }
        }
    }

    /**
     * When show is false, the task list is cleared. Otherwise every call builds a new CpdHelper,
     * registers this fragment as its callback and requests up to showMax tasks. The coin and
     * surplus values for each type are passed in, and a missing params section gives 0 coin.
     */
    override fun onCpdConfigLoaded(data: MyCpdBean) {
        if (AppConfig.currentTabIndex != 4) return
        myCpdData = data
        if (data.show) {
            sydSeconds = data.params_syd?.needSeconds ?: 0
            shSeconds = data.params_sh?.needSeconds ?: 0
            cpdHelper = CpdHelper()
            cpdHelper?.setCallback(this)
            cpdHelper?.loadTasks(
                data.showMax,
                data.params_sh?.coin ?: 0,
                data.sur_sh,
                data.params_syd?.coin ?: 0,
                data.sur_syd
            )
        } else {
            taskList.clear()
            taskAdapter?.notifyDataSetChanged()
        }
    }


    @RequiresApi(Build.VERSION_CODES.M)
    override fun initData() {
        // The presenter is attached before the views are built so its callbacks have a view to
        // reach. initTaskGrid runs after initView.
        presenter.attachView(this)
        initView()
        initTaskGrid()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_my
    }

    override fun onClick(view: View?) {
        // Repeated taps and taps without a network are stopped here, before any screen opens.
        if (ClickUtils.isFastClick(view?.id)) {
            return
        }
        if (!NetUtils.isNetworkAvailable(context)) {
            showToast("网络异常,请检测网络")
            return
        }
        when (view?.id) {
            R.id.ll_my_login, R.id.item_title_id -> {
                // Only users for whom isBoundUser() is false are sent to login. Taps from other
                // users do nothing.
                if (!userManager.isBoundUser()) {
                    openActivity(WxLoginActivity::class.java)
                }
            }
            R.id.iv_set_icon -> {
                //  setting
                openActivity(SettingsActivity::class.java)
            }
            R.id.btn_withdraw -> { // 提现
                openActivity(WithdrawActivity::class.java)
            }

            R.id.tv_friends_share -> {//分享好友得现金
                openActivity(IntviteFriendsActivity::class.java)
            }

            R.id.btn_coinRecord -> { // 明细
                // Coin records need loaded user info. Without it, the tap only shows a toast and
                // requests the info again.
                if (myInfo == null) {
                    showToast("网络异常,请检测网络！")
                    presenter.loadMyInfo()
                    return
                }
                openActivity(CoinRecordActivity::class.java)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 清理广告
        fl_my_banner?.removeAllViews()
        // Pairs with presenter.attachView in initData.
        presenter.detachView()
    }

    /**
     * Clears the trial tasks and closes the ad for CPD_SH or CPD_SYD, depending on isSh. It then
     * opens AwardActivity with the coin amount and that carrier type.
     */
    override fun onGetReward(isSh: Boolean, coin: Int, codeId: String?) {
        taskList.clear()
        taskAdapter?.notifyDataSetChanged()
        val carrierType = if (isSh) {
            "CPD_SH"
        } else {
            "CPD_SYD"
        }
        ExpressAdManager.closeInMoney(carrierType)
        val bundle = Bundle()
        bundle.putInt("main_cur_coin", coin)
        bundle.putString("main_carrier_type", carrierType)
        openActivity(AwardActivity::class.java, bundle)
    }

    /**
     * Showing or hiding the tab calls onPause or onResume directly. Hiding releases cpdHelper, and
     * showing reloads the data.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            onPause()
        } else {
            onResume()
        }
        super.onHiddenChanged(hidden)
    }

    /**
     * The entry index is the grid position plus currentPage * 8. For example, position 2 on page 1
     * gives index 10. Known toUrl values open their own screens and return. Any other non-empty
     * toUrl opens WebActivity, but only when both url and title are non-empty. An empty toUrl does
     * nothing.
     */
    override fun onItemClick(
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        if (bannerList.isNotEmpty()) {
            val index = position + currentPage * 8
            val bannerListBean = bannerList[index]
            if (!TextUtils.isEmpty(bannerListBean.toUrl)) {
                when (bannerListBean.toUrl) {
                    "TO_QUESTION" -> {
                        MyCLDRManager.answerQuestion()
                        return
                    }

                    "TO_GUESSRIDDLES" -> {
                        MyCLDRManager.guessRiddles()
                        return
                    }

                    "TO_RUISHI" -> {
                        val bundle = Bundle()
                        bundle.putInt("wrapper_type", 1)
                        openActivity(WrapperActivity::class.java, bundle)
                        return
                    }

                    "card" -> {
                        openActivity(EraseActivity::class.java)
                        return
                    }

                    "water" -> {
                        // Closes the ad for the matching carrier before opening the target screen.
                        // The eat and walk entries do the same.
                        ExpressAdManager.closeInMoney("HOMEWATER")
                        openActivity(WaterActivity::class.java)
                        return
                    }

                    "eat" -> {
                        ExpressAdManager.closeInMoney("EATMEAL")
                        openActivity(FoodSubsidyActivity::class.java)
                        return
                    }

                    "walk" -> {
                        ExpressAdManager.closeInMoney("WALK")
                        openActivity(WalkActivity::class.java)
                        return
                    }

                    "TO_SHARE_NEWS" -> {
                        // Share-news is opened only when isBoundUser() is true; otherwise the login
                        // page opens.
                        if (!userManager.isBoundUser()) {
                            //没有登录去登录
                            openActivity(WxLoginActivity::class.java)
                            return
                        }
                        openShareWrapper()
                        return
                    }

                }
                if (!TextUtils.isEmpty(bannerListBean.url) && !TextUtils.isEmpty(bannerListBean.title)) {
                    val bundle = Bundle()
                    bundle.putString("web_title", bannerListBean.title)
                    bundle.putString("web_url", bannerListBean.url)
                    openActivity(WebActivity::class.java, bundle)
                }
            }
        }
    }


    override fun onPause() {
        super.onPause()
        // The helper is released on every pause. The next onResume requests the CPD config again,
        // and onCpdConfigLoaded builds a new helper.
        cpdHelper?.release()
        cpdHelper = null
    }

    override fun onResume() {
        super.onResume()
        if (AppConfig.currentTabIndex != 4) return
        // Reuses the fast-click check keyed on the banner's id, so resumes that come close
        // together skip the reload.
        if (ClickUtils.isFastClick(fl_my_banner?.id)) return
        // 有用户ID 请求用户数据
        if (!TextUtils.isEmpty(userManager.getUserId())) {
            presenter.loadMyInfo()//拉取用户信息
            if (newPeopleDialog == null || !newPeopleDialog!!.isShowing) {
                presenter.loadMyCpd()//拉取 CPD 信息
            }
            // Tells an existing trial dialog that the fragment is back in the foreground.
            newPeopleDialog?.activityResume() //回到前台
        } else {
            // No user id: logged out (SettingsActivity clears the user), so the card resets
            // before the guest profile loads.
            onUserLoggedOut()
            presenter.loadUserProfile()
        }
        // 关掉广告重新拉取
        ExpressAdManager.closeInMoney("CARRIER_HOME_MY")
        loadExpressAd()
    }

    /**
     * Empty on purpose in this fragment.
     */
    override fun onFlush(flag: Boolean) {
    }

    override fun onBannerLoaded(bean: BannerBean?) {
        if (AppConfig.currentTabIndex != 4) return
        // The pager is made visible before the null checks. A null bean keeps the previous pages
        // in place.
        vp_grid.visibility = View.VISIBLE
        if (null != activity && !activity!!.isFinishing) {
            // Banner集合
            if (null != bean) {
                bannerList.clear()
                bannerList.addAll(bean.list)
                setupBannerPages(bannerList, activity!!)
            }
        }
    }

    /**
     * Users who are not logged in get the permission dialog. Everyone else gets a new trial
     * dialog. SH tasks use shSeconds without the helper, while other tasks also receive the
     * current cpdHelper and use sydSeconds.
     */
    override fun onItemClick(view: View?, position: Int) {
        if (null != activity && !activity!!.isFinishing) {
            if (!LoginCheckUtils.isLogin()) {
                AppTrialManager.showPermissionDialog(activity!!)
                return
            }

            showNewPeopleDialog(activity!!)

            if (taskList[position].isShCpd) {
                newPeopleDialog?.loadSuccess(taskList[position], shSeconds)
            } else {
                newPeopleDialog?.setCpdHelper(cpdHelper)
                newPeopleDialog?.loadSuccess(taskList[position], sydSeconds)
            }
        }
    }

    override fun onDestroyView() {
        // Only defers to the base class and adds no cleanup of its own.
        super.onDestroyView()
    }

}
