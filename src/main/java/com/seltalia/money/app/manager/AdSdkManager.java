/*
 * Builds the ad mediation SDK configuration from the current user, the channel metadata and the
 * device id, then initialises GMMediationAdSdk with it once per process. init delegates to
 * initSdk, which first replaces appId with the value from AdConfigManager and only then calls
 * buildAdConfig, so the built config carries that id. The static initialized flag stops any later
 * call from initialising again. The user id comes from UserManager and the channel names from the
 * application context, while the device id is read through the Context passed in.
 */
package com.seltalia.money.app.manager;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import cc.task.CommonUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.seltalia.money.app.WenshuApplication;

import java.util.HashMap;

public class AdSdkManager {
    /**
     * Set right after GMMediationAdSdk.initialize returns and never reset, so changing appId later
     * has no effect until the process restarts; if initialize throws, the flag stays false and the
     * next init tries again.
     */
    private static boolean initialized = false;


    /**
     * Read by buildAdConfig when the builder is set up; initSdk overwrites it first, so a direct
     * call to buildAdConfig uses whatever value it holds at that moment.
     */
    public static String appId = "YOUR_GROMORE_APP_ID";

    public static GMAdConfig buildAdConfig(Context context) {

        GMConfigUserInfoForSegment userInfo = new GMConfigUserInfoForSegment();
        // The user id is attached only when one is stored, so a signed-out user is sent for
        // segmentation without an id.
        if (!TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
            userInfo.setUserId(UserManager.getInstance().getUserId());
        }
        userInfo.setGender("unknown");//用户性别
        String channel = CommonUtils.getMetaData(WenshuApplication.getContext(), "CHANNEL_NAME");
        userInfo.setChannel(channel);//渠道信息

        String subchannel = HumeSDK.getChannel(WenshuApplication.getContext());

        userInfo.setSubChannel(subchannel);//子渠道信息
        userInfo.setAge(999);//用户年龄
        userInfo.setUserValueGroup("msdk demo user value group");

        userInfo.setCustomInfos(new HashMap<String, String>());

        GMAdConfig adConfig = new GMAdConfig.Builder()
                .setAppId(appId)
                .setAppName("咕咕猴")
                .setDebug(false)
                .setPublisherDid(getAndroidId(context))
                .setOpenAdnTest(false)
                .setConfigUserInfoForSegment(userInfo)
                .setPangleOption(new GMPangleOption.Builder()//穿山甲可选配置
                        .setIsPaid(false)//设置用户是否是付费用户
                        .setTitleBarTheme(1)
                        .setAllowShowNotify(true)//是否允许sdk展示通知栏提示
                        .setAllowShowPageWhenScreenLock(false)//是否在锁屏场景支持展示广告落地页
                        .setDirectDownloadNetworkType(4, 3)
                        .setIsUseTextureView(false)//是否使用TextureView控件播放视频
                        .setNeedClearTaskReset()
                        .setKeywords("")//搜索关键词
                        .build())
                .setPrivacyConfig(new GMPrivacyConfig() {
                    @Override
                    public boolean isCanUsePhoneState() {
                        //是否允许读取手机状态
                        return true;
                    }
                }).build();

        return adConfig;
    }

    private static void initSdk(Context context) {
        if (!initialized) {
            // This must come before buildAdConfig, which reads appId when it fills the builder.
            appId =  AdConfigManager.INSTANCE.getTtAdAppId();
            GMAdConfig adConfig = buildAdConfig(context);
            GMMediationAdSdk.initialize(context, adConfig);
            initialized = true;
        }
    }

    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            // Any exception, for example from a null context, is printed and swallowed, so the
            // result is null and the publisher device id in the config is then null.
            androidId = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    public static void init(Context context) {
        initSdk(context);
    }

}
