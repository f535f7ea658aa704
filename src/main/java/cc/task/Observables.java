/*
 * Makes RxJava subscriptions: one that runs a cleanup action when unsubscribed, and a placeholder
 * with no action.
 */
package cc.task;

import rx.Subscription;
import rx.subscriptions.BooleanSubscription;

public class Observables {
    /** A subscription that runs the action once when it is unsubscribed. */
    public static Subscription create(VoidAction action) {
        return BooleanSubscription.create(action::call);
    }

    /**
     * Tracks only whether it has been unsubscribed; there is nothing to run.
     */
    public static Subscription empty() {
        return BooleanSubscription.create();
    }
}
