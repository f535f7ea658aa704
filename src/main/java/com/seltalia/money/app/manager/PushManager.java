/*
 * Registers a signed-in user with JPush and reports the device to the server, running both jobs
 * and their retries through one Handler. reportDevice builds a Device record (type 1, user id,
 * JPush registration id, device info). It then queues message 1002 to upload the record as JSON
 * and message 1001 to set the user id as the JPush alias. The alias result comes back in
 * aliasCallback. uploadJpushData posts to LoanService and, on an unexpected status or a retryable
 * error, queues 1002 again with the same payload.
 */
package com.seltalia.money.app.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cc.task.DeviceInfo;
import cc.task.ErrorCodeUtil;
import cc.task.JsonUtil;
import cc.task.LoanService;
import cc.task.LogUtil;
import cc.task.SchedulerProvider;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.JsonObject;
import com.seltalia.library.net.netstatus.NetUtils;
import com.seltalia.money.app.WenshuApplication;
import com.seltalia.money.a.mvp.model.BaseResponse;
import com.seltalia.money.a.mvp.model.Device;

import java.util.HashMap;
import java.util.Set;

import rx.Subscriber;

public class PushManager {

    private static PushManager instance;

    /**
     * Taken from the application context; uploadJpushData casts it to WenshuApplication to reach
     * the loan service and the default scheduler.
     */
    private Context context;

    private PushManager() {
        initContext();
    }

    public static PushManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new PushManager();
            return instance;
        }
    }

    private void initContext() {
        context = WenshuApplication.getContext();
    }

    /**
     * The first attempt and every delayed retry take this same path; msg.obj carries the alias for
     * 1001 and the JSON payload for 1002.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    LogUtil.debug("JpushManager", "Set alias in handler.");
                    JPushInterface.setAliasAndTags(context, (String) msg.obj, null, aliasCallback);
                    break;
                case 1002:
                    LogUtil.debug("JpushManager", "Set service in handler.");
                    uploadJpushData((String) msg.obj);
                    break;
                default:
                    LogUtil.debug("JpushManager", "Unhandled msg - " + msg.what);
                    break;
            }
        }
    };

    private final TagAliasCallback aliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(final int responseCode, final String alias, final Set<String> tags) {
            switch (responseCode) {
                case 0:
                    LogUtil.info("JpushManager", "Set tag and alias success");
                    break;
                // Only code 6002 is retried, after 1000 * 120 = 120000 ms and only when a network
                // is available; any code other than 0 and 6002 is just logged.
                case 6002:
                    LogUtil.info("JpushManager", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    if (NetUtils.isNetworkAvailable(context)) {
                        handler.sendMessageDelayed(handler.obtainMessage(
                                1001, alias), 1000 * 120);
                    } else {
                        Log.i("JpushManager", "No network");
                    }
                    break;
                default:
                    LogUtil.error("JpushManager", "Failed with errorCode = " + responseCode);
                    break;
            }
        }
    };

    public void reportDevice(String userId) {
        // A null context or an empty user id does nothing at all: no upload is queued and no alias
        // is set.
        if (context != null && !TextUtils.isEmpty(userId)) {
            Device postEntity = new Device();
            postEntity.setDevicetype(1);
            postEntity.setUid(userId);
            postEntity.setJgid(JPushInterface.getRegistrationID(context));
            postEntity.setDeviceinfo(DeviceInfo.Companion.getInstance().getInfo());
            handler.sendMessage(handler.obtainMessage(1002,
                    JsonUtil.toJson(postEntity)));
            // The user id is also the device's JPush alias; a timeout retries through aliasCallback.
            handler.sendMessage(handler.obtainMessage(1001, userId));
        }
    }

    public void uploadJpushData(String uploadData) {
        final WenshuApplication application = (WenshuApplication) context;
        LoanService loanService = application.getLoanService();
        HashMap<String, Object> map = new HashMap<>();
        map.put("uploadData", uploadData);
        // Results are observed on the main thread, where onNext and onError decide whether to
        // queue a retry.
        loanService.uploadDevice(map).observeOn(SchedulerProvider.mainThread())
                .subscribeOn(application.getDefaultScheduler())
                .subscribe(new Subscriber<BaseResponse<JsonObject>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(BaseResponse<JsonObject> entity) {
                final int status = entity.getStatus();
                switch (status) {
                    // Statuses 200, 401 and 404 all end the attempt. Any other status retries
                    // after 1000 * 60 = 60000 ms when a network is available, with no limit on the
                    // number of retries, so a body status of 500 repeated forever means one upload
                    // per minute.
                    case 200:
                    case 401:
                    case 404:
                        break;
                    default:
                        if (NetUtils.isNetworkAvailable(context)) {
                            handler.sendMessageDelayed(handler.obtainMessage(
                                    1002,
                                    uploadData), 1000 * 60);
                        } else {
                            LogUtil.debug("JpushManager", "No network");
                        }
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // On a thrown error the upload is dropped when offline or when ErrorCodeUtil
                // reports 500; any other code is retried in 60 s.
                if (!NetUtils.isNetworkAvailable(context) || ErrorCodeUtil.getCode(e) == 500) {
                    LogUtil.debug("JpushManager", "No network");
                } else {
                    handler.sendMessageDelayed(handler.obtainMessage(
                            1002,
                            uploadData), 1000 * 60);
                }
            }

        });

    }
}
