/*
 * Preloads one full-screen video ad through the mediation SDK, shows it on request, and reports
 * each load, show, click, close and error through AdReportManager and EventManager. preload stores
 * the activity and calls loadAd when no ad is held, the held ad has expired, or a pending request
 * has timed out. If the SDK config is not ready yet, the load waits on configCallback. loadState
 * goes from 0 to 1 in preload, to 2 when a load callback fires, and back to 0 on failures and at
 * the end of a show attempt. showFullVideo records the carrier type, reward data and listener,
 * then either shows the ready ad with the shared callback object or fails the caller and asks
 * AdManager to preload.
 */
package cc.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.seltalia.animlib.AdLoadListener;
import com.seltalia.animlib.AdReportManager;
import com.seltalia.money.app.WenshuApplication;
import com.seltalia.money.a.ad.AdManager;
import com.seltalia.money.a.ad.code.GromoreCode;
import com.seltalia.money.app.manager.AdConfigManager;
import com.seltalia.money.app.manager.EventManager;
import com.seltalia.money.app.manager.UserManager;
import com.seltalia.money.app.utils.AdToastUtils;
import com.seltalia.money.app.utils.LogUtils;
import com.seltalia.money.app.utils.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 全屏广告
 */
public class GromoreFullVideoAd {
    /**
     * Created lazily by getInstance; all preload and show state lives on this one object.
     */
    private static GromoreFullVideoAd instance;
    private final static String TAG = "GromoreFullVideoAd";

    /**
     * Replaced at each loadAd call; showFullVideo shows it only in state 2 while the SDK reports
     * it ready.
     */
    private GMFullVideoAd fullVideoAd;
    /**
     * Overwritten by preload and showFullVideo; loadAd, the show callbacks and switchAdForError
     * all read the latest activity from it. A weak reference lets the activity be collected while
     * this singleton lives on, so get() can return null.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Refreshed from AdConfigManager at each loadAd and sent with every report.
     */
    private String adId;
    /**
     * Set by showFullVideo. The close callback and each failed show reset it to null. While a
     * shown ad is open, load callbacks from the preload started on show also reach this listener.
     */
    private AdLoadListener listener;
    // 防止重复上报点击事件
    private boolean clickReportPending = true;
    // 关闭时传给回调的标记，点击后置为 true
    private boolean pendingReset = true;
    // 视频类型
    private String carrierType = "";
    // 转盘id
    private String turntableId;
    // 奖励金币数
    private int coinAmount;
    // 当前展示广告的信息
    private String adCode = "";
    private String ecpm = "";
    private int adSourcePlatform = 0;
    // 上一次展示广告的信息
    private String preAdCode = "";
    /**
     * Copied from the current fields in onFullVideoAdShow. The click, close and video error
     * reports and the show-failure report use these copies.
     */
    private String preEcpm = "";
    private int preAdSourcePlatform = 0;
    /**
     * Set by showFullVideo; sent with the PIGGY_VEDIO click event, and added to the close event
     * map when non-empty.
     */
    private String turntableKey = null;
    // 0 未加载 1加载中 2加载完成
    private  int loadState = 0;
    // 记录加载时间，用于判断是否超时
    private long loadFinishTime = 0;
    // 预加载请求时间，用于判断是否超时
    private long requestTime = 0;


    // 跳过了视频
    private boolean videoSkipped = false;
    // 整个视频是否完整观看
    private boolean videoCompleted = true;
    // 本次展示是否需要 toast 提示
    private boolean showToastTemp = false;

    // 当配置加载成功后，立即发起广告加载请求
    private final GMSettingConfigCallback configCallback = () -> loadAd();

    /**
     * One callback object shared across shows; showFullVideo attaches it to each ad just before
     * showing. Its callbacks change the singleton's flags, so those flags describe the latest show
     * only.
     */
    private final GMFullVideoAdListener fullVideoAdListener = new GMFullVideoAdListener() {
        @Override
        public void onFullVideoAdShow() {
            // Snapshot of the global toast flag for this show; the close, complete and skip
            // callbacks read this copy rather than AppConfig.
            showToastTemp = AppConfig.fullToastFlag;
            videoSkipped = false;
            LogUtils.d(TAG, "gromore应用内网赚全屏广告->onFullVideoAdShow" + "  " + "预加载 显示toast   fullToastFlag=" + showToastTemp + "    !isHighTaskType()=" + !isHighTaskType());
            // Setting videoCompleted to false means the close callback treats the video as
            // unfinished unless onVideoComplete runs first. For high-task types the field keeps
            // its previous value.
            if (showToastTemp && !isHighTaskType()) {
                videoCompleted = false;
                // 进行 Toast 提示
                 if(AdStateHolder.tempToastEnabled) new Handler(Looper.getMainLooper()).postDelayed(() -> AdToastUtils.showTempToast(WenshuApplication.getContext()), 500);
            }
            // Without an ad object, the id, price and platform fields keep the values from the
            // previous show.
            if (fullVideoAd != null) {
                adCode = fullVideoAd.getAdNetworkRitId();// 广告id
                ecpm = fullVideoAd.getPreEcpm(); // ecpm预选价格
                adSourcePlatform = fullVideoAd.getAdNetworkPlatformId();// 子平台
                HashMap<String, Object> params = new HashMap<>();
                params.put("adcode", adCode);
                params.put("ecpm", ecpm);
                params.put("adSource", adSourcePlatform);
                params.put("adType", "4");
                params.put("adid", adId);
                params.put("carrierType", carrierType);
                EventManager.getInstance().trackEvent(params);
                EventManager.getInstance().trackSession(params);
                // 视频展示
                AdReportManager.Companion.reportAdEvent(getSourceCode(), "3", "GROMORE", adCode, adId, ecpm, String.valueOf(adSourcePlatform), System.currentTimeMillis(), carrierType, "", "", "");
            }
            LogUtils.d(TAG, "gromore应用内网赚全屏广告->onFullVideoAdShow");
            if (listener != null) {
                listener.onAdShow();
            }
            // Copies the shown ad's identifiers into the pre* fields used by later reports, then
            // asks AdManager to preload the next ad. Both steps are skipped when the activity has
            // been collected.
            if (activityRef.get() != null) {
                preAdCode = adCode;
                preAdSourcePlatform = adSourcePlatform;
                preEcpm = ecpm;
                LogUtils.d(TAG, "gromore应用内网赚全屏广告->onFullVideoAdShow" + "  " + "触发预加载下次广告");
                LogUtils.d(TAG, "gromore应用内网赚全屏广告-> onFullVideoAdShow" + "   nowAdcode=" + adCode + "   preAdcode=" + preAdCode);
                AdManager.getInstance().preloadAd(activityRef.get());
            }
        }

        // Resets state to 0 so the next preload starts a fresh load. This show never reached
        // onFullVideoAdShow, so the report's adCode fields still hold the previous show's values.
        @Override
        public void onFullVideoAdShowFail(AdError adError) {
            // 不管结果如何 广告缓存状态置为0
            loadState = 0;
            // 视频展示失败
            AdReportManager.Companion.reportAdEvent(getSourceCode(), "7", "GROMORE", adCode, adId, ecpm, String.valueOf(adSourcePlatform), System.currentTimeMillis(), carrierType, "onFullVideoAdShowFail", String.valueOf(adError.code), adError.message);
            LogUtils.d(TAG, "gromore应用内网赚全屏广告->onFullVideoAdShowFail");
            if (listener != null) {
                listener.onAdFail();
            }
        }

        // Every click sends one report. Only the first click after a load or show sends the second
        // report and the local events, because clickReportPending then stays false until loadAd or
        // the next showFullVideo sets it back to true.
        @Override
        public void onFullVideoAdClick() {
            LogUtils.d(TAG, "gromore应用内网赚全屏广告->onFullVideoAdClick");
            // 视频点击
            AdReportManager.Companion.reportAdEvent(getSourceCode(), "2", "GROMORE", preAdCode, adId, preEcpm, String.valueOf(preAdSourcePlatform), System.currentTimeMillis(), carrierType, "", "", "");
            if (clickReportPending) {
                AdReportManager.Companion.reportAdEvent(getSourceCode(), "4", "GROMORE", preAdCode, adId, preEcpm, String.valueOf(preAdSourcePlatform), System.currentTimeMillis(), carrierType, "", "", "");
                // 上报一个本地跳转事件
                if (carrierType.equals("PIGGY_VEDIO")) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("carrierType", "PIGGY_DOWNLOAD");
                    params.put("turntableKey", turntableKey);
                    EventManager.getInstance().trackPageEnd(AppManager.getAppManager().currentActivity(), params);
                }
                if (carrierType.equals("NEWCASH_CLICK") || carrierType.equals("MEND_CLICK")) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("carrierType", carrierType);
                    params.put("adSource", "GROMORE");
                    EventManager.getInstance().trackLaunch(params);
                }
                clickReportPending = false;
                // The listener receives this through setPendingReset on close; loadAd and each
                // show reset it to false, so it is true only if a click came after them.
                pendingReset = true;
            }
        }

        // Always sends the close report and drops the listener; the page-start event and listener
        // callbacks run only in the else branch.
        @Override
        public void onFullVideoAdClosed() {
            LogUtils.d(TAG, "gromore应用内网赚全屏广告->onFullVideoAdClosed"+" preAdcode="+preAdCode);
            // 视频关闭
            AdReportManager.Companion.reportAdEvent(getSourceCode(), "5", "GROMORE", preAdCode, adId, preEcpm, String.valueOf(preAdSourcePlatform), System.currentTimeMillis(), carrierType, "", "", "");
            // When the video was skipped or not finished and the toast flag is set, only the toast
            // is shown and the listener gets neither onAdClose nor setPendingReset. High-task
            // types get nothing here.
            if (showToastTemp && (videoSkipped || !videoCompleted)) {
                if (!isHighTaskType()) {
                    // toast
                    new Handler(Looper.getMainLooper()).postDelayed(() -> AdToastUtils.showToast(WenshuApplication.getContext()), 500);
                }
            } else {
                // Built from the carrier type and reward data that showFullVideo recorded for this
                // show.
                HashMap<String, Object> map = buildVideoParams(carrierType, "GROMORE",turntableId, coinAmount);
                if (fullVideoAd != null) {
                    String name = String.valueOf(fullVideoAd.getAdNetworkPlatformId());
                    int platformId = fullVideoAd.getAdNetworkPlatformId();
                    // Maps a platform id to a short name: 1 gives CSJ, 3 YLH, 7 KS. Any other id
                    // keeps its number as text, for example 5 gives "5".
                    switch (platformId) {
                        case 1:
                            name = "CSJ";
                            break;
                        case 3:
                            name = "YLH";
                            break;
                        case 7:
                            name = "KS";
                            break;
                    }
                    map.put("gromoreAdsource", name);
                    map.put("ecpmId", AdStateHolder.ecpmId);
                }
                // Added for any carrier type whenever non-empty. It overwrites the turntableKey
                // value that buildVideoParams put from turntableId for CHALLENGE_TURN or
                // CHALLENGE_CARD.
                if(turntableKey != null && !"".equals(turntableKey)){
                    map.put("turntableKey", turntableKey);
                }
                EventManager.getInstance().trackPageStart(activityRef.get(), map);
                if (listener != null) {
                    listener.onAdClose();
                    // Called after onAdClose, so the listener receives the click flag only once
                    // the close has been delivered.
                    listener.setPendingReset(pendingReset);
                }
            }
            // Cleared in both branches, so this listener gets no callbacks from later loads or
            // shows.
            listener = null;
        }

        // Matters only while toast tracking is active for this show. It undoes the false set in
        // onFullVideoAdShow, so the close callback takes the normal path unless the video was also
        // skipped.
        @Override
        public void onVideoComplete() {
            if (showToastTemp && !isHighTaskType()) {
                videoCompleted = true;
            }
            LogUtils.d(TAG, "onVideoComplete");
        }

        // Resets the load state and reports with the pre* fields. It neither notifies nor clears
        // the listener.
        @Override
        public void onVideoError() {
            loadState = 0;
            AdReportManager.Companion.reportAdEvent(getSourceCode(), "7", "GROMORE", preAdCode, adId, preEcpm, String.valueOf(preAdSourcePlatform), System.currentTimeMillis(), carrierType, "onVideoError", "999999", "onVideoError");
            // 视频播放出错
            LogUtils.d(TAG, "gromore应用内网赚全屏广告->onVideoError");
        }

        // Marks the skip only while toast tracking is active. onFullVideoAdShow clears it at each
        // show, and resetVideoState clears it on demand.
        @Override
        public void onSkippedVideo() {
            if (showToastTemp && !isHighTaskType()) {
                videoSkipped = true;
            }
            LogUtils.d(TAG, "onSkippedVideo");
        }
    };

    /**
     * Read again at each load, so a config change applies from the next loadAd.
     */
    private String getConfiguredAdId() {
        return AdConfigManager.INSTANCE.getCommonFullId();
    }

    /**
     * Puts the three common keys, then at most one carrier-specific key. CHALLENGE_VEDIO adds
     * coin, CHALLENGE_TURN and CHALLENGE_CARD add turntableKey from turntableId, HOMEWATER adds
     * waterCoin, and other types add nothing. Example: ("HOMEWATER", "GROMORE", null, 20) gives
     * carrierType, adtype VEDIO, adsource GROMORE and waterCoin 20.
     */
    private HashMap<String, Object> buildVideoParams(String carrierType, String adSource,String turntableId, int coinAmount) {
        HashMap<String, Object> params = new HashMap<>();

        // 通用参数
        params.put("carrierType", carrierType);
        params.put("adtype", "VEDIO");
        params.put("adsource", adSource);
        // A null turntableId becomes empty text, so the turntable cases put "" rather than null.
        if(turntableId == null) {
            turntableId="";
        }
        // 专属参数切换
        switch (carrierType) {
            case "CHALLENGE_VEDIO":
                params.put("coin", coinAmount);
                break;

            case "CHALLENGE_TURN":
                params.put("turntableKey", turntableId);
                break;
            case "CHALLENGE_CARD":
                params.put("turntableKey", turntableId);
                break;
            case "HOMEWATER":
                params.put("waterCoin",coinAmount);
                break;


        }

        return params;
    }


    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static GromoreFullVideoAd getInstance() {
        if (instance == null) {
            instance = new GromoreFullVideoAd();
        }
        return instance;
    }


    /**
     * True only for TEMP_HIGH_ACTIVITY and HIGH_ACTIVITY; TextUtils.equals treats a null
     * carrierType as not equal. These types get no toasts and no skip or completion tracking.
     */
    private boolean isHighTaskType() {
        boolean isHighTask = TextUtils.equals(carrierType, "TEMP_HIGH_ACTIVITY") ||
                TextUtils.equals(carrierType, "HIGH_ACTIVITY");

        LogUtils.d(TAG, "预加载  载体=" + carrierType + "  结果=" + isHighTask);
        return isHighTask;
    }

    /**
     * 加载全屏广告
     */
    private void loadAd() {
        // Reached from preload, either directly or through configCallback once the SDK config
        // arrives. It resets the click flags, reports the request, creates a new ad object and
        // starts an async load whose callbacks set loadState.
        adId = getConfiguredAdId();
        clickReportPending = true;
        pendingReset = false;
        // 开始请求广告
        AdReportManager.Companion.reportAdEvent(getSourceCode(), "6", "GROMORE", "", adId, "", "", System.currentTimeMillis(), carrierType, "", "", "");
        // Assigning a new object drops any ad loaded earlier, so a reload that preload triggers
        // after expiry discards the old ad.
        fullVideoAd = new GMFullVideoAd(activityRef.get(), adId);
        GMAdSlotFullVideo adSlotFullVideo = new GMAdSlotFullVideo.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID(UserManager.getInstance().getUserId())
                .setOrientation(1) // 必填参数，期望视频的播放方向
                .build();

        // 开始加载
        fullVideoAd.loadAd(adSlotFullVideo, new GMFullVideoAdLoadCallback() {
            // Resets state to 0 so the next preload retries. Any listener still attached, such as
            // one from an open show, receives onAdFail.
            @Override
            public void onFullVideoLoadFail(AdError loadAdError) {

                AdReportManager.Companion.reportRequest("4", 0, String.valueOf(loadAdError.code), loadAdError.message);
                // 根据错误码切换广告
                switchAdForError(loadAdError);
                LogUtils.d(TAG, "gromore应用内网赚全屏广告--> 3、onFullVideoLoadFail" + "  " + "onError  " + loadAdError.code + loadAdError.message);
                // 视频加载失败
                AdReportManager.Companion.reportAdEvent(getSourceCode(), "1", "GROMORE", "", adId, "", "", System.currentTimeMillis(), carrierType, "onFullVideoLoadFail", String.valueOf(loadAdError.code), loadAdError.message);
                loadState = 0;
                if (listener != null) {
                    listener.onAdFail();
                }
            }

            // Sets the same state and finish time as onFullVideoAdLoad. Whichever of the two
            // callbacks fires last fixes the time that the 50 expiry check counts from.
            @Override
            public void onFullVideoCached() {
                loadState = 2;
                // 记录广告加载完成时间
                loadFinishTime = System.currentTimeMillis();
                LogUtils.d(TAG, "gromore应用内网赚全屏广告--> 3、Gromore  新插屏onFullVideoCached  ");

            }

            // Only this callback reports load success and notifies the listener with
            // onLoadSuccess.
            @Override
            public void onFullVideoAdLoad() {
                AdReportManager.Companion.reportRequest("4", 1, "", "");
                loadState = 2;
                LogUtils.d(TAG, "gromore应用内网赚全屏广告--> 3、Gromore  新插屏onFullVideoAdLoad  ");
                AdReportManager.Companion.reportAdEvent(getSourceCode(), "0", "GROMORE", "", adId, "", "", System.currentTimeMillis(), carrierType, "", "", "");

                loadFinishTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onLoadSuccess();
                }

            }
        });
    }

    /**
     * 失败切换广告
     */
    private void switchAdForError(AdError error) {
        // Acts only on the WATERFALL_40041 code. It resets AdManager's switch index to 0 and
        // enables switching, then preloads through AdSwitcher with the current activity unless
        // switching is blocked. Other codes do nothing here.
        if (error.code == GromoreCode.WATERFALL_40041.getValue()) {
            LogUtils.d(TAG, "gromore应用内网赚全屏广告->11111111111111111switchAdForErrorcode");
            AdManager.setSwitchIndex(0);
            AdManager.setSwitchEnabled(true);
            if (!AdManager.isSwitchBlocked()) {
                AdSwitcher.getInstance().preload(activityRef.get());
            }
        }
    }

    /**
     * Reads the flags set by the show callbacks and resetVideoState. When a show has toast
     * tracking off, videoSkipped is false and videoCompleted keeps its previous value.
     */
    public boolean isSkippedOrIncomplete() {
        return videoSkipped || !videoCompleted;
    }
    /**
     * Because && binds tighter than ||, a load starts when the activity is present and any of
     * these holds: state is 0; a load has finished and its age is past the 50 limit; or a request
     * is still in state 1 and its age is past the 1 limit. Example: state 2 with a fresh finish
     * time does nothing, so the ready ad is kept.
     */
    public void preload(Activity context) {
        activityRef = new WeakReference<>(context);
        boolean isLoadExpired = TimeUtils.isTimeOver(loadFinishTime, 50);
        boolean isRequestExpired = TimeUtils.isTimeOver(requestTime, 1);
        LogUtils.d(TAG, "gromore应用内网赚全屏广告-> 1、进入预加载  isLoadSuccess=" + loadState + " isLoadExpired=" + isLoadExpired + " activity=" + activityRef.get() + " isRequestExpired=" + isRequestExpired);
        // 开始加载
        if ((loadState == 0 || loadFinishTime > 0 && isLoadExpired || requestTime > 0 && isRequestExpired && loadState == 1) && activityRef.get() != null) {
            // 开始预加载
            requestTime = System.currentTimeMillis();
            // State 1 and requestTime are set before the config check, so a load waiting on
            // configCallback also counts as in progress and times out by the same rule.
            loadState = 1;
            LogUtils.d(TAG, "gromore应用内网赚全屏广告-> 2、执行预加载去了=" + loadState);
            if (GMMediationAdSdk.configLoadSuccess()) {
                // 配置拉取成功，可以直接加载广告
                loadAd();
            } else {
                // 等待配置拉取成功后再加载
                GMMediationAdSdk.registerConfigCallback(configCallback);
            }
        }
    }

    /**
     * 重置跳过状态
     */
    public void resetVideoState() {
        // Returns both flags to their starting values, so isSkippedOrIncomplete reads false until
        // a tracked show changes them.
        videoSkipped = false;
        videoCompleted = true;
    }


    /**
     * 新插屏
     * 显示广告
     */
    public void showFullVideo(Activity context, AdLoadListener listener, String carrierType, int coinAmount,String turntableId,String turntableKey) {
        // Records the carrier type, reward data, activity and listener first, so every callback of
        // this show, including the failure paths, reports with them. Outcomes: state 0 or a fresh
        // state-1 request fails at once; state 2 with an unexpired ready ad is shown; anything
        // else is reported as a show failure and calls preloadAd.
        this.carrierType = carrierType;
        this.coinAmount = coinAmount;
        this.turntableId = turntableId;
        activityRef = new WeakReference<>(context);
        this.listener = listener;
        this.turntableKey = turntableKey;
        // No ad cached: a preload starts and the caller gets onAdFail. Under a request limit,
        // a toast is shown instead. Either way the listener is dropped, so the preload's own
        // outcome reaches no caller.
        if (loadState == 0) {
            LogUtils.d(TAG, "gromore应用内网赚全屏广告-> showFullAd  isLoadSuccess=" + loadState);
            AdManager.getInstance().preloadAd(activityRef.get());
            if (!AdManager.getInstance().isRequestLimited()) {
                if (listener != null) {
                    listener.onAdFail();
                }
            } else {
                com.hjq.toast.ToastUtils.show("活动太火爆了，请稍候再试~~");
            }
            this.listener = null;
            return;
        }
        boolean isRequestExpired = TimeUtils.isTimeOver(requestTime, 1);
        // While a request is under the 1 timeout, this early return keeps state 1. A state-1 call
        // past it reaches the final failure branch, and state is then reset to 0 below.
        if (loadState == 1 && !isRequestExpired) {
            LogUtils.d(TAG, "gromore应用内网赚全屏广告-> 请求未超过1分钟且上一个广告还在异步加载中  isLoadSuccess=" + loadState + "   isRequestExpired=" + isRequestExpired);
            if (listener != null) {
                listener.onAdFail();
            }
            this.listener = null;
            return;
        }
        boolean isLoadExpired = TimeUtils.isTimeOver(loadFinishTime, 50);
        // A state-2 ad past the 50 limit, or one the SDK no longer reports ready, goes to the
        // failure branch even though it loaded.
        if (loadState == 2 && !isLoadExpired && fullVideoAd != null && fullVideoAd.isReady() && activityRef.get() != null) {
            // Reset for each show, so the first click of this show sends the extra report.
            clickReportPending = true;
            pendingReset = false;
            LogUtils.d(TAG, "gromore应用内网赚全屏广告--> 4、展示广告LoadSuccess=" + loadState + " isReady=" + fullVideoAd.isReady() + " activity=" + activityRef.get());
            // The shared callback object is attached to this ad right before showing, so the
            // callbacks that follow come from this ad.
            fullVideoAd.setFullVideoAdListener(fullVideoAdListener);
            fullVideoAd.showFullAd(activityRef.get());
        } else {
            LogUtils.d(TAG, "gromore应用内网赚全屏广告--> 5、展示广告时失败了，广告可能超时45分钟 onError ");
            // 视频展示失败
            AdReportManager.Companion.reportAdEvent(getSourceCode(), "7", "GROMORE", preAdCode, adId, preEcpm, String.valueOf(preAdSourcePlatform), System.currentTimeMillis(), carrierType, "LoadSuccess=" + loadState + " isOversped=" + isLoadExpired, "999995", "showFail");
            AdManager.getInstance().preloadAd(activityRef.get());
            if (listener != null) {
                listener.onAdFail();
            }
            this.listener = null;
        }
        // Reached after both the show and the failure branch, so the state is 0 while the ad
        // plays. The preload that onFullVideoAdShow triggers can therefore start a new load.
        loadState = 0;
    }
    /**
     * An ad past the 50 limit still reads as loaded here; only showFullVideo and preload check its
     * age.
     */
    public boolean isLoaded() {
        return loadState == 2;
    }

    public boolean isLoading() {
        return loadState == 1;
    }

    /**
     * Fixed value passed as the first argument of every reportAdEvent call in this class.
     */
    private String getSourceCode() {
        return "1";
    }
}
