/*
 * Presenters call these on their screen. BaseFragment implements them, passing loading calls on to
 * its activity.
 */
package cc.task;

import com.seltalia.money.app.WenshuApplication;

/** What a presenter asks of its screen. */
public interface BaseView {
    void showLoading(String message);

    void hideLoading();

    void showToast(String message);

    WenshuApplication getBaseApplication();
}
