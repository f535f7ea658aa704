/*
 * Keeps itself in a static field at onCreate so that code without a context can reach it, and
 * builds the backend service lazily on first use. The base URL is read only when that service is
 * first built, so a later change of the property does not reach it. Every request carries the
 * token that is current when it is sent, so logging in or out needs no new service.
 */
package com.seltalia.money.app;

import android.app.Application;
import android.text.TextUtils;

import com.hjq.toast.ToastUtils;
import com.seltalia.money.a.R;
import com.seltalia.money.app.manager.AdConfigManager;
import com.seltalia.money.app.manager.BuglyManager;
import com.seltalia.money.app.manager.DPSdkManager;
import com.seltalia.money.app.manager.DdfunManager;
import com.seltalia.money.app.manager.DeviceIdManager;
import com.seltalia.money.app.manager.MyCLDRManager;
import com.seltalia.money.app.manager.OaidManager;
import com.seltalia.money.app.manager.TzManager;
import com.seltalia.money.app.manager.UserManager;

import cc.task.AppManager;
import cc.task.LoanService;
import cn.jpush.android.api.JPushInterface;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The application: starts the SDKs at launch, keeps the activity stack, and hands out the backend
 * service and the scheduler requests run on.
 */
public class WenshuApplication extends Application {
    /** The device's OAID once the MSA SDK reports it; "" until then. */
    public static String OAID = "";

    /**
     * Set in onCreate; getContext and getApiBaseUrl see null before then.
     */
    private static WenshuApplication instance;

    private LoanService loanService;

    public static WenshuApplication getContext() {
        return instance;
    }

    /**
     * The backend's base URL: the "money.api.base" system property where one is set (the server
     * stand-in sets it), else the api_base_url setting.
     */
    public static String getApiBaseUrl() {
        String url = System.getProperty("money.api.base");
        // An empty property counts as unset.
        return TextUtils.isEmpty(url) ? instance.getString(R.string.api_base_url) : url;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registered first so that the activity stack sees every activity from the first one on.
        registerActivityLifecycleCallbacks(AppManager.getAppManager());
        ToastUtils.init(this);
        BuglyManager.INSTANCE.initBugly(this);
        AdConfigManager.INSTANCE.initAdSdk(this);
        DPSdkManager.getInstance().init(this);
        DdfunManager.INSTANCE.initDdfun(this);
        TzManager.INSTANCE.initTz(this);
        MyCLDRManager.INSTANCE.init(this);
        new OaidManager(oaid -> OAID = oaid).requestOaid(this);
        DeviceIdManager.getInstance().createSdk();
        JPushInterface.init(this);
    }

    public Scheduler getDefaultScheduler() {
        // Requests run on RxJava's io pool, which grows its threads as needed.
        return Schedulers.io();
    }

    /**
     * Synchronized so that threads racing on first use build one client and one service.
     */
    public synchronized LoanService getLoanService() {
        if (loanService == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request.Builder request = chain.request().newBuilder();
                        // Read on every request rather than at build time; an empty token sends no
                        // header.
                        String token = UserManager.getInstance().getTokenId();
                        if (!TextUtils.isEmpty(token)) {
                            request.header("token", token);
                        }
                        return chain.proceed(request.build());
                    })
                    .build();
            // Retrofit needs the base URL to end with "/"; bodies are parsed with Gson, and calls
            // can be returned as RxJava types.
            loanService = new Retrofit.Builder()
                    .baseUrl(getApiBaseUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(LoanService.class);
        }
        return loanService;
    }
}
