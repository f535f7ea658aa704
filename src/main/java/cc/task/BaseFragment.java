/*
 * Fragment base that also acts as a BaseView. Loading calls go to the host activity when that
 * activity is a BaseView, and toasts use the context stored in onAttach, so a toast before
 * attachment is dropped. isUserVisible combines the added state, the hidden state and the
 * user-visible hint, and for an embedded fragment it also asks its parent BaseFragment, all the
 * way up the chain. Activities are started from the attached activity with optional extras.
 */
package cc.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.seltalia.money.app.WenshuApplication;
import com.seltalia.money.app.utils.ToastUtils;

/**
 * Base of the main screen's tabs: inflates getLayoutId and runs initData once the view exists.
 * An embedded fragment (one hosted inside another tab) counts as visible only while its host is.
 */
public abstract class BaseFragment extends Fragment implements BaseView {
    protected Context mContext;
    private boolean embedded;

    protected abstract int getLayoutId();

    protected abstract void initData();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs after super, so subclasses can look up views in it. It runs again each
        // time the view is recreated, for example when the fragment comes back from the back
        // stack.
        initData();
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    /** Added, not hidden, and (when embedded) hosted by a visible fragment. */
    public boolean isUserVisible() {
        if (!isAdded() || isHidden() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        // The recursion stops at a non-embedded fragment or at a parent that is not a
        // BaseFragment; at each level the parent's own hint and hidden state count.
        if (embedded && parent instanceof BaseFragment) {
            return ((BaseFragment) parent).isUserVisible();
        }
        return true;
    }

    /** The manager for fragments inside this one's layout; null once this one is detached. */
    public FragmentManager obtainFragmentManager() {
        return isAdded() ? getChildFragmentManager() : null;
    }

    public void openActivity(Class<? extends Activity> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<? extends Activity> cls, Bundle extras) {
        // A detached fragment starts nothing.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    @Override
    public void showToast(String message) {
        if (mContext != null) {
            ToastUtils.show(mContext, message);
        }
    }

    /** The loading dialog is the hosting screen's. */
    @Override
    public void showLoading(String message) {
        if (getActivity() instanceof BaseView) {
            ((BaseView) getActivity()).showLoading(message);
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() instanceof BaseView) {
            ((BaseView) getActivity()).hideLoading();
        }
    }

    @Override
    public WenshuApplication getBaseApplication() {
        return WenshuApplication.getContext();
    }

    @Override
    public void onDestroyView() {
        // Hidden before super so that the host's loading dialog is not left showing once this
        // fragment's view is gone.
        hideLoading();
        super.onDestroyView();
    }
}
