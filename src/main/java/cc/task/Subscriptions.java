/*
 * Factory for RxJava 1 Subscription objects: one built from an action, an empty one, and a shared
 * instance that already reads as unsubscribed.
 */
package cc.task;

import rx.Subscription;

public final class Subscriptions {

    public static Subscription from(final VoidAction action) {
        return Observables.create(action);
    }

    public static Subscription empty() {
        return Observables.empty();
    }

    public static Subscription unsubscribed() {
        return unsubscribed;
    }

    /**
     * Stateless, so one object serves every caller: isUnsubscribed is always true and unsubscribe
     * does nothing.
     */
    private static final UnsubscribedSubscription unsubscribed = new UnsubscribedSubscription();

    private final static class UnsubscribedSubscription implements Subscription {

        @Override
        public boolean isUnsubscribed() {
            return true;
        }

        @Override
        public void unsubscribe() {
        }

    }

}
