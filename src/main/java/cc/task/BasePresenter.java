package cc.task;

import com.seltalia.money.app.WenshuApplication;

/**
 * Holds the screen between attachView and detachView; callbacks check isDetached before they touch
 * the view.
 */
public class BasePresenter<V extends BaseView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }

    public boolean isDetached() {
        return view == null;
    }

    public WenshuApplication getApplication() {
        return WenshuApplication.getContext();
    }

    public LoanService getLoanService() {
        return getApplication().getLoanService();
    }
}
