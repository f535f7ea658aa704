/*
 * Unlike BaseSubscriber, both hooks are abstract and the end hook is onComplete, which also
 * follows onFailure, so cleanup such as hiding loading can sit in one place.
 */
package com.seltalia.library.net.neterror;

import rx.Subscriber;

/**
 * Subscriber whose end of stream is onComplete; an error goes to onFailure as a
 * neterror.Throwable, and onComplete follows it too.
 */
public abstract class NetSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
        onComplete();
    }

    @Override
    public void onError(java.lang.Throwable e) {
        onFailure(NetErrorHandler.wrap(e));
        onComplete();
    }

    public abstract void onFailure(Throwable e);

    public abstract void onComplete();
}
