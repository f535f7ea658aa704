package com.seltalia.library.net.neterror;

/**
 * Same contract as BaseSubscriber: onFailure gets a neterror.Throwable, onFinish ends the stream
 * either way.
 */
public abstract class ErrorHandleSubscriber<T> extends BaseSubscriber<T> {
}
