/*
 * Wraps an RxJava 1 Observable for a network call. call first applies requestTransformer, which
 * subscribes and unsubscribes on the application's default scheduler and delivers results on the
 * main thread. It then applies the error transformer, which replaces an error with whatever
 * NetErrorHandler produces, and finally subscribes the given subscriber. The helper is a
 * process-wide singleton: the application passed to the first getInstance call is kept, and
 * arguments to later calls are ignored.
 */
package com.seltalia.money.app.manager;

import cc.task.SchedulerProvider;

import com.seltalia.library.net.neterror.NetErrorHandler;
import com.seltalia.money.app.WenshuApplication;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.Subscriber;

public class ApiRequestHelper {
    private static ApiRequestHelper instance;

    private WenshuApplication application;
    private Observable.Transformer cachedTransformer = null;

    private ApiRequestHelper(final WenshuApplication application) {
        this.application = application;
    }

    public static synchronized ApiRequestHelper getInstance(final WenshuApplication application) {
        if (instance != null) {
            return instance;
        }
        instance = new ApiRequestHelper(application);
        return instance;
    }

    public <T> Observable.Transformer getErrorTransformer() {
        // Built on first use and then reused for every later request.
        if (cachedTransformer != null) return cachedTransformer;

        cachedTransformer = o -> ((Observable) o).onErrorResumeNext(new NetErrorHandler<>());

        return cachedTransformer;
    }

    // Runs on the application's scheduler and delivers results on the main thread
    Observable.Transformer requestTransformer =
            new Observable.Transformer(){
                @Override
                public Object call(Object o) {
                    // The scheduler is read on each subscription, not when the helper is created.
                    Scheduler scheduler = application.getDefaultScheduler();
                    return ((Observable) o).subscribeOn(scheduler).unsubscribeOn(scheduler).observeOn(SchedulerProvider.mainThread());
                }
            };

    public Subscription call(Observable observable, Subscriber subscriber) {
        return observable
                .compose(requestTransformer)
                .compose(getErrorTransformer())
                .subscribe(subscriber);
    }
}
