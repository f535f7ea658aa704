/*
 * Holds the application after init, so requests can reach its LoanService without a screen. init
 * must run first, since both getters read the field it sets.
 */
package cc.task;

import android.content.Context;

import com.seltalia.money.app.WenshuApplication;

/** A presenter without a view, for work that runs in the background, such as the start-up login. */
public class BackgroundPresenter {
    private WenshuApplication application;

    public void init(Context context) {
        application = (WenshuApplication) context.getApplicationContext();
    }

    public WenshuApplication getApplication() {
        return application;
    }

    public LoanService getLoanService() {
        return application.getLoanService();
    }
}
