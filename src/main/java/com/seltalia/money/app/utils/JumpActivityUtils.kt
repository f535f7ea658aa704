/*
 * Turns a carrier-type string into a navigation or reward action. Most branches start an activity
 * from whatever activity AppManager reports as current. handleJump tests the type against
 * CarrierType names in one if/else chain, runs the first branch that matches, and shows an error
 * toast when none does. The video branches go through AdManager with an AdRewardListener, which
 * opens AwardActivity with the coin and the type. The CPD branches call MainActivity directly;
 * when it is not in front, they start it and then post delayed calls to it. The MOKU branch asks
 * for storage permission, fetches an OAID, starts the Moku SDK, and opens a guide screen the first
 * time.
 */
package com.seltalia.money.app.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import cc.task.AppConfig
import cc.task.AppManager
import cc.task.Consumer
import com.ddfun.sdk.DdfunSdkManager
import com.fendasz.moku.liulishuo.okdownload.OkDownloadProvider
import com.seltalia.money.app.utils.ToastUtils
import com.seltalia.animlib.AdLoadListener
import com.seltalia.animlib.RewardCallback
import com.seltalia.library.base.BaseAppCompatActivity
import com.seltalia.money.app.WenshuApplication
import com.seltalia.money.a.ad.AdManager
import com.seltalia.money.a.ad.AdRewardLoader
import com.seltalia.money.ad.express.ExpressAdManager
import com.seltalia.money.app.manager.AppTrialManager
import com.seltalia.money.app.manager.EventManager
import com.seltalia.money.app.manager.MokuManager
import com.seltalia.money.app.manager.UserManager
import com.seltalia.money.a.ui.activitys.AwardActivity
import com.seltalia.money.a.ui.activitys.IntviteFriendsActivity
import com.seltalia.money.a.ui.activitys.MainActivity
import com.seltalia.money.a.ui.activitys.MokuGuideActivity
import com.seltalia.money.a.ui.activitys.TaskCpdActivity
import com.seltalia.money.a.ui.activitys.WithdrawActivity
import com.tbruyelle.rxpermissions.RxPermissions
import net.grandcentrix.tray.AppPreferences

class JumpActivityUtils {

    companion object{

        /**
         * handleJump compares with toString(), which for this enum is the constant name, so an
         * incoming type must match a name exactly, case included; the NEWCONSUMER_ZS check uses
         * name and gets the same string.
         */
        enum class CarrierType(){
            CHALLENGE_TURN,
            CPD_SYD,
            CPD_SH,
            TO_CPD,
            CHALLENGE_VEDIO,
            MEND_CLICK,
            NEWCASH_CLICK,//现金提现
            SONCASHOUT_COMPLETE,//跳转邀请朋友
            HOMEVEDIO_DOUBLE,
            WITHDRAW,
            APP_HIGH_ACTIVITY,
            HIGH_ACTIVITY,
            TO_MOKU,
            MOKU,
            DDQW_ACTIVITY,
            TO_DOUDOU,//跳转豆豆
            NEWCONSUMER_ZS
        }

        /**
         * Reward listener for the coin video. If the first ad fails and was not closed, it
         * falls back to AdRewardLoader.loadRewardVideo. A reward from either path opens AwardActivity
         * with the coin and carrier type.
         */
        private class AdRewardListener(private val type: String?,private val coin:Int): AdLoadListener {
            /**
             * Set by onAdClose so that a later onAdFail does not start the fallback ad.
             */
            private var cancelled: Boolean = false

            /**
             * Closing does not undo a reward that has already been delivered; it only stops the
             * fallback in onAdFail.
             */
            override fun onAdClose() {
                cancelled = true
            }

            override fun onAdFail() {
                if (cancelled) {
                    return
                }
                //广告失败时改用备用广告
                AdRewardLoader.loadRewardVideo(AppManager.getAppManager().currentActivity(), type, -1, "", object : RewardCallback {
                    override fun onAdFail() {
                        // When requests are limited, the failure stays silent; otherwise the user
                        // sees a busy toast.
                        if (AdManager.getInstance().isRequestLimited()) {
                            return
                        }
                        ToastUtils.show("活动太火爆了，请稍候再试。");
                    }

                    override fun onReward() {
                        // A MEND_CLICK video still plays, but no AwardActivity follows its reward.
                        if ("MEND_CLICK" == type) return
                        val bundle = Bundle()
                        bundle.putInt("main_cur_coin", coin)
                        bundle.putString("main_carrier_type", type)
                        val activity = AppManager.getAppManager().currentActivity()
                        // If no activity is in front when the reward arrives, the reward screen is
                        // skipped without notice.
                        if (activity != null) {
                            val intent = Intent(activity, AwardActivity::class.java)
                            intent.putExtras(bundle)
                            activity.startActivity(intent)
                        }
                    }

                    override fun onAdShow() {
                    }
                })
            }

            /**
             * Reward from the first ad. For example, coin 50 with type CHALLENGE_VEDIO puts
             * main_cur_coin=50 and main_carrier_type="CHALLENGE_VEDIO" in the bundle.
             */
            override fun onReward() {
                if ("MEND_CLICK" == type) return
                val bundle = Bundle()
                bundle.putInt("main_cur_coin", coin)
                bundle.putString("main_carrier_type", type)
                val activity = AppManager.getAppManager().currentActivity()
                if (activity != null) {
                    val intent = Intent(activity, AwardActivity::class.java)
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                }
            }
        }

        /**
         * Built on first use, so OkDownloadProvider.context must be available before the MOKU
         * branch first reads it; this file only uses the moku_flag_guide key.
         */
        private val prefs: AppPreferences by lazy { AppPreferences(OkDownloadProvider.context) }

        @SuppressLint("CheckResult")
        fun handleJump(type: String?, mContext: Context, extra:String?="",coin:Int = 0) {
            if (type == CarrierType.CHALLENGE_TURN.toString()) {
                val n = AppManager.getAppManager()
                val intent = Intent(n.currentActivity(), MainActivity::class.java)
                // The "type" extra passes a fragment tag to MainActivity; HOMEVEDIO_DOUBLE does
                // the same with FRAGMENT_TAG_ONE.
                intent.putExtra("type", "FRAGMENT_TAG_FOUR")
                n.currentActivity().startActivity(intent)
            }else if(type == CarrierType.TO_CPD.toString()){
                val n = AppManager.getAppManager()
                val intent = Intent(n.currentActivity(), TaskCpdActivity::class.java)
                n.currentActivity().startActivity(intent)
            }else if(type == CarrierType.CPD_SYD.toString()){
                // The cast throws when the foreground activity is not a MainActivity, and that is
                // what sends control to the catch block; any exception thrown by openCpdSyd lands
                // there too.
                try {
                    val n = AppManager.getAppManager()
                    (n.currentActivity() as MainActivity).openCpdSyd()
                }catch (e:Exception){
                    //当前页面不是MainActivity时，先打开MainActivity再延时处理
                    val n = AppManager.getAppManager()
                    val intent = Intent(n.currentActivity(), MainActivity::class.java)
                    n.currentActivity().startActivity(intent)
                    // Each delayed call looks on the stack when it runs, so it finds the
                    // MainActivity just started.
                    fun mActivity() = AppManager.getActivityStack().find { it is MainActivity } as? MainActivity
                    // The fixed 200 ms and 400 ms delays keep prepareCpd ahead of openCpdSyd. If
                    // MainActivity is still not on the stack when a runnable fires, the ?. call
                    // skips that step.
                    Handler(Looper.getMainLooper()).postDelayed(Runnable {
                        mActivity()?.prepareCpd()
                    },200)
                    Handler(Looper.getMainLooper()).postDelayed(Runnable {
                        mActivity()?.openCpdSyd()
                    },400)
                }
            }else if(type == CarrierType.CPD_SH.toString()){
                // Same flow as CPD_SYD, but it ends in openCpdSh.
                try {
                    val n = AppManager.getAppManager()
                    (n.currentActivity() as MainActivity).openCpdSh()
                }catch (e:Exception){
                    //当前页面不是MainActivity时，先打开MainActivity再延时处理
                    val n = AppManager.getAppManager()
                    val intent = Intent(n.currentActivity(), MainActivity::class.java)
                    n.currentActivity().startActivity(intent)
                    fun mActivity() = AppManager.getActivityStack().find { it is MainActivity } as? MainActivity
                    Handler(Looper.getMainLooper()).postDelayed(Runnable {
                        mActivity()?.prepareCpd()
                    },200)
                    Handler(Looper.getMainLooper()).postDelayed(Runnable {
                        mActivity()?.openCpdSh()
                    },400)
                }
            }else if (type == CarrierType.CHALLENGE_VEDIO.toString() || type == CarrierType.MEND_CLICK.toString()) {
                // The daily quota is checked before the request limit, and each check returns
                // before any ad is requested. For example, videoSurplus 0 shows the "all watched"
                // toast even when requests are also limited.
                if((AppConfig.videoSurplus) <= 0){
                    ToastUtils.show("今日视频已看完，请明天再来吧")
                    return
                }
                if (AdManager.getInstance().isRequestLimited()) {
                    ToastUtils.show("活动太火爆了，请稍候再试~~")
                    return
                }
                val manager = AdManager.getInstance()
                // A new listener is made for each call, so its cancelled flag never carries over
                // from one jump to the next; coin is used only for the AwardActivity bundle.
                manager.showRewardVideo(AppManager.getAppManager().currentActivity(), type, AdRewardListener(type,coin), 0, "")
            }  else if (type == CarrierType.SONCASHOUT_COMPLETE.toString()) {
               val n = AppManager.getAppManager()
                val intent = Intent(n.currentActivity(), IntviteFriendsActivity::class.java)
                n.currentActivity().startActivity(intent)
            }else if(type==CarrierType.HOMEVEDIO_DOUBLE.toString()){
                val n = AppManager.getAppManager()
                val intent = Intent(n.currentActivity(), MainActivity::class.java)
                intent.putExtra("type", "FRAGMENT_TAG_ONE")
                n.currentActivity().startActivity(intent)
            }else if(type==CarrierType.WITHDRAW.toString()){
                val n = AppManager.getAppManager()
                val intent = Intent(n.currentActivity(), WithdrawActivity::class.java)
                // With the default "" or a null extra, WithdrawActivity opens without
                // WITHDRAW_UNIT_ID.
                if (extra != null && !TextUtils.isEmpty(extra)) {
                    intent.putExtra("WITHDRAW_UNIT_ID", extra)
                }
                n.currentActivity().startActivity(intent)
            }else if(type==CarrierType.NEWCASH_CLICK.toString()){
                // No activity is started here. Every WithdrawActivity on the stack gets withdraw,
                // with a null extra passed as "". If none is open, nothing happens and no toast
                // appears.
                AppManager.getActivityStack().forEach {
                    if(it is WithdrawActivity){
                        it.withdraw(extra?:"")
                    }
                }
            }else if (type == CarrierType.HIGH_ACTIVITY.toString()) {
                // The extra sent on is TEMP_HIGH_ACTIVITY, not the incoming type.
                ExpressAdManager.closeInMoney("HIGH_ACTIVITY")
                val n = AppManager.getAppManager()
                val activity = n.currentActivity()
                val intent = Intent(activity, AwardActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("main_cur_coin", coin)
                bundle.putString("main_carrier_type", "TEMP_HIGH_ACTIVITY")
                intent.putExtras(bundle)
                n.currentActivity().startActivity(intent)
            } else if (type == CarrierType.APP_HIGH_ACTIVITY.toString()) {
                // "0" behaves like HIGH_ACTIVITY, "1" sends HIGH_ACTIVITY as the carrier type, and
                // "2" does nothing. The when has no else, so any other extra, "" included, falls
                // through with no action.
                when(extra){
                    "0"->{
                        ExpressAdManager.closeInMoney("HIGH_ACTIVITY")
                        val n = AppManager.getAppManager()
                        val activity = n.currentActivity()
                        val intent = Intent(activity, AwardActivity::class.java)
                        val bundle = Bundle()
                        bundle.putInt("main_cur_coin", coin)
                        bundle.putString("main_carrier_type", "TEMP_HIGH_ACTIVITY")
                        intent.putExtras(bundle)
                        n.currentActivity().startActivity(intent)
                    }
                    "1"->{
                        ExpressAdManager.closeInMoney("HIGH_ACTIVITY")
                        val n = AppManager.getAppManager()
                        val activity = n.currentActivity()
                        val intent = Intent(activity, AwardActivity::class.java)
                        val bundle = Bundle()
                        bundle.putInt("main_cur_coin", coin)
                        bundle.putString("main_carrier_type", "HIGH_ACTIVITY")
                        intent.putExtras(bundle)
                        n.currentActivity().startActivity(intent)
                    }
                    "2"->{
                    }
                    "3"->{
                        val pkg = SpHelper.getInstance().getString("HIGH_ACTIVITY_PKG")
                        // The package name saved under HIGH_ACTIVITY_PKG must be non-empty and
                        // installed. If so, and hasEnoughTrialTime(pkg, 30) fails, the user gets a
                        // toast and the app's permission screen; if it passes, nothing further
                        // happens here. A missing package gives a toast and trackAction("0")
                        // instead.
                        if(!TextUtils.isEmpty(pkg) && LoginCheckUtils.isInstalled(mContext,pkg)){
                            if(!AppTrialManager.hasEnoughTrialTime(pkg,30)){
                                ToastUtils.show("试玩时间不够，请继续试玩~")
                                AppTrialManager.openAppPermission(pkg)
                            }
                            return
                        }else{
                            ToastUtils.show("未找到当前APP、可能被卸载，请重试~")
                            EventManager.getInstance().trackAction("0")
                        }
                    }
                }
            } else if (type == CarrierType.TO_MOKU.toString() || type == CarrierType.MOKU.toString()) {
                // RxPermissions request emits a single true only when both permissions are
                // granted. The callbacks read currentActivity again, so they act on whichever
                // activity is in front when they run.
                RxPermissions(AppManager.getAppManager().currentActivity())
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe { hasPermission ->
                            if (hasPermission) {
                                MokuManager.fetchOaid(AppManager.getAppManager().currentActivity(), Consumer<String> { oaid ->
                                    MokuManager.startMokuSdk(AppManager.getAppManager().currentActivity(), oaid ?: WenshuApplication.OAID)
                                    // The flag defaults to true, so the guide appears on the first
                                    // successful start. Writing false afterwards keeps it from
                                    // appearing again.
                                    if (prefs.getBoolean("moku_flag_guide", true)) {
                                        val intent = Intent(AppManager.getAppManager().currentActivity(), MokuGuideActivity::class.java)
                                        AppManager.getAppManager().currentActivity().startActivity(intent)
                                        prefs.put("moku_flag_guide", false)
                                    }
                                })
                            } else {
                                // The denial message appears only when the foreground activity is
                                // a BaseAppCompatActivity; otherwise a denial passes silently.
                                if(AppManager.getAppManager().currentActivity() is BaseAppCompatActivity) {
                                    (AppManager.getAppManager().currentActivity() as BaseAppCompatActivity).showPermissionDenied("存储")
                                }
                            }
                        }
            }else if(type == CarrierType.DDQW_ACTIVITY.toString() || type == CarrierType.TO_DOUDOU.toString()){
                val am = AppManager.getAppManager()
                val u = UserManager.getInstance()
                // Launches the SDK with the user id and the application-level OAID; this branch
                // asks for no permission.
                DdfunSdkManager.launch(am.currentActivity(), u.userId, WenshuApplication.OAID)
            } else if (type == CarrierType.NEWCONSUMER_ZS.name) {
                // Unlike the CPD branches, a foreground activity that is not a MainActivity is
                // simply ignored here: the exception is swallowed and nothing is opened.
                try {
                    val n = AppManager.getAppManager()
                    (n.currentActivity() as MainActivity).openNewConsumer(coin)
                }catch (e:Exception){
                }
            }else{
                // Reached for a null type or any string that matches no carrier type.
                ToastUtils.show(mContext,"操作异常")
            }
        }
    }
}
