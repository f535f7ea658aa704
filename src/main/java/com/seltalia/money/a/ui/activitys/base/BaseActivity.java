/*
 * Supplies the BaseView side of every screen: toasts, a single reusable loading dialog, and the
 * application cast to WenshuApplication. Subclasses shape onCreate through the hook methods, each
 * with a default, and may turn on a left-edge swipe that dispatchTouchEvent feeds before normal
 * touch handling. onDestroy dismisses any loading dialog still up.
 */
package com.seltalia.money.a.ui.activitys.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.seltalia.library.base.BaseAppCompatActivity;
import com.seltalia.money.a.R;
import com.seltalia.money.app.WenshuApplication;
import com.seltalia.money.app.utils.ToastUtils;

import cc.task.BaseView;

/**
 * Base of the app's screens. onCreate hands the intent's extras to readArguments, sets the layout
 * of getLayoutId, then runs initViewsAndEvents. A screen with hasTitleBar() true gets the back
 * icon of its title bar (iv_left_icon) wired to finish.
 */
public abstract class BaseActivity extends BaseAppCompatActivity implements BaseView {
    /**
     * Set to this in onCreate; null before it.
     */
    protected Context mContext;
    private ProgressDialog loadingDialog;
    /**
     * Stays null unless isSwipeBackEnabled is true, so touches then pass straight through.
     */
    private GestureDetector swipeBack;

    protected abstract int getLayoutId();

    protected abstract void initViewsAndEvents();

    /** Receives the intent's extras (null when there are none) before the layout is set. */
    protected void readArguments(Bundle extras) {
    }

    protected boolean hasTitleBar() {
        return true;
    }

    /** Draws the screen under a transparent status bar. */
    protected boolean isApplyTranslucency() {
        return false;
    }

    /** Lets a swipe from the left edge to the right close the screen. */
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /** Whether the screen takes app events; no screen of this app does. */
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Run before setContentView so a subclass can use its extras in getLayoutId and
        // initViewsAndEvents; AwardActivity fills all of its fields here.
        readArguments(getIntent().getExtras());
        if (isApplyTranslucency()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(getLayoutId());
        if (hasTitleBar()) {
            View back = findViewById(R.id.iv_left_icon);
            if (back != null) {
                back.setOnClickListener(v -> finish());
            }
        }
        if (isSwipeBackEnabled()) {
            swipeBack = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // e1 can be null, so it is checked. On a 1080 px wide screen the fling must
                    // start left of 108 px, travel more across than up or down, and move right;
                    // from x 50 to 400 with 100 px vertical it closes.
                    if (e1 != null && e1.getX() < getResources().getDisplayMetrics().widthPixels / 10f
                            && e2.getX() - e1.getX() > Math.abs(e2.getY() - e1.getY()) && velocityX > 0) {
                        finish();
                        return true;
                    }
                    return false;
                }
            });
        }
        initViewsAndEvents();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event also reaches the detector, but only the fling that closes returns true and
        // swallows the event; others go on to the views.
        if (swipeBack != null && swipeBack.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public Context getContext() {
        return this;
    }

    @Override
    public WenshuApplication getBaseApplication() {
        // Holds only while the app's Application class is WenshuApplication; any other type throws
        // here.
        return (WenshuApplication) getApplication();
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void showLoading(String message) {
        // No dialog is shown over a screen that is closing.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // Not cancelable, so back does not dismiss it; only hideLoading does, and the same
            // dialog is reused with a new message.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing when the dialog was never made or is not showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void openActivity(Class<? extends Activity> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<? extends Activity> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away.
        hideLoading();
        super.onDestroy();
    }
}
