/*
 * Keeps one view reference between attachView and detachView and gives subclasses the application,
 * its LoanService and a ready-made subscriber. detachView only drops the reference; a request
 * already running still completes. Its subscriber's isDetached check is what stops it from
 * touching a screen that has gone.
 */
package cc.task;

import com.seltalia.library.net.neterror.BaseSubscriber;
import com.seltalia.library.net.neterror.Throwable;
import com.seltalia.money.a.mvp.model.BaseResponse;
import com.seltalia.money.app.WenshuApplication;

import rx.functions.Action1;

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

    /** Hands a 200 answer's data to onData; any other status, or a failed request, is shown as a toast. */
    protected <T> BaseSubscriber<BaseResponse<T>> dataSubscriber(Action1<T> onData) {
        return new BaseSubscriber<BaseResponse<T>>() {
            @Override
            public void onNext(BaseResponse<T> response) {
                if (isDetached()) return;
                // Only the status decides, so a 200 answer with null data still calls onData with
                // null, and onData must allow that.
                if (response.getStatus() == 200) onData.call(response.getData()); else view.showToast(response.getMessage());
            }

            @Override
            public void onFailure(Throwable e) {
                if (isDetached()) return;
                view.showToast(e.getMessage());
            }
        };
    }
}
