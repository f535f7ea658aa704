package cc.task;

import rx.functions.Action1;

/**
 * The action a screen subscribes to a one-value stream, such as RxPermissions.request's answer.
 */
public interface RxAction<T> extends Action1<T> {
}
