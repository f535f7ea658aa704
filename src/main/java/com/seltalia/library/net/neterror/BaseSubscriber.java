/*
 * Leaves onNext to subclasses and keeps onFinish as an optional no-op; on an error, onFailure runs
 * before onFinish.
 */
package com.seltalia.library.net.neterror;

import rx.Subscriber;

/**
 * Subscriber for ApiRequestHelper.call: errors arrive in onFailure as a neterror.Throwable, and
 * onFinish runs once the stream ends, after a success or a failure.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
        onFinish();
    }

    @Override
    public void onError(java.lang.Throwable e) {
        onFailure(NetErrorHandler.wrap(e));
        onFinish();
    }

    public abstract void onFailure(Throwable e);

    public void onFinish() {
    }
}
