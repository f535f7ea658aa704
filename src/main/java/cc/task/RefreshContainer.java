/*
 * A vertical LinearLayout whose first child is a hidden header TextView added in the constructor;
 * the scrolling content, the last child, sits below it. onInterceptTouchEvent records where each
 * gesture starts. It takes over the gesture once the finger moves down past the touch slop while
 * the content cannot scroll further up. onTouchEvent then sizes the header from half the drag
 * distance, and on release either starts a refresh or hides the header. The refreshing flag links
 * the touch handling to finishRefresh: while it is set, no new pull is intercepted and a release
 * leaves the header alone.
 */
package cc.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh around one scrolling child (declared inside it in the layout). Dragging down
 * while the child is at its top shows a header; released past the header's height it reads
 * "正在刷新..." and the RefreshListener reloads; finishRefresh shows the outcome and hides it.
 */
public class RefreshContainer extends LinearLayout {
    private final TextView header;
    private final int headerHeight;
    private final int touchSlop;
    private RefreshListener listener;
    private boolean refreshing;
    private float downY;

    public RefreshContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 48dp in pixels, for example 144 on a screen with density 3.0; it is both the release
        // threshold and the header's resting height.
        headerHeight = (int) (48 * getResources().getDisplayMetrics().density);
        // The scaled minimum movement before a drag counts, so taps and small jitters still reach
        // the content.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(0xFF999999);
        header.setVisibility(GONE);
        // Added in the constructor, before inflation adds the layout's children, so the header is
        // always child 0 and sits above the content.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    /** Ends a pull's refresh; a refresh that was not pulled has nothing to end. */
    public void finishRefresh(boolean success) {
        // Without this guard, a stray call could relabel and hide a header the user is still
        // pulling.
        if (!refreshing) {
            return;
        }
        refreshing = false;
        header.setText(success ? "刷新完成" : "刷新失败");
        // After 500 ms the header hides, unless a new refresh has begun by then; the re-check of
        // refreshing covers that case.
        postDelayed(() -> {
            if (!refreshing) header.setVisibility(GONE);
        }, 500);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Every gesture's start is recorded here, even when the gesture is not intercepted,
            // because onTouchEvent measures from it.
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing) {
            // The last child is the content, since the header is always child 0.
            View content = getChildAt(getChildCount() - 1);
            // A positive difference means a downward drag; canScrollVertically(-1) returning false
            // means the content is already at its top.
            return ev.getY() - downY > touchSlop && !content.canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Halved, so the header grows at half the finger's speed: a 300 px drag gives 150 px,
        // which passes a 144 px threshold.
        int pulled = (int) (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Kept at 1 or more, so moving back above the start point never gives the header a
                // zero or negative height.
                showHeader(Math.max(pulled, 1), pulled >= headerHeight ? "释放立即刷新" : "下拉刷新");
                break;
            case MotionEvent.ACTION_UP:
                // Released past the threshold: the header settles at its normal height and the
                // listener starts reloading; refreshing stays set until finishRefresh is called.
                if (pulled >= headerHeight && !refreshing) {
                    refreshing = true;
                    showHeader(headerHeight, "正在刷新...");
                    if (listener != null) listener.onRefresh(this);
                } else if (!refreshing) {
                    header.setVisibility(GONE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing) header.setVisibility(GONE);
                break;
        }
        // Consumes every event it receives, so the rest of an intercepted gesture stays with this
        // view.
        return true;
    }

    private void showHeader(int height, String text) {
        // Capped at twice the header height, for example 288 px at density 3, however far the
        // finger travels.
        header.getLayoutParams().height = Math.min(height, headerHeight * 2);
        header.setText(text);
        header.setVisibility(VISIBLE);
        header.requestLayout();
    }
}
