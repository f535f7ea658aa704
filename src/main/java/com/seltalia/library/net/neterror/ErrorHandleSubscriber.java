package com.seltalia.library.net.neterror;

import rx.Subscriber;

/**
 * Same contract as BaseSubscriber: onFailure gets a neterror.Throwable, onFinish ends the stream
 * either way.
 */
public abstract class ErrorHandleSubscriber<T> extends Subscriber<T> {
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
