/*
 * One place to get RxAndroid's main-thread scheduler, which delivers results on the UI thread.
 */
package cc.task;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public class SchedulerProvider {
    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
