/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which is not
 * served by any registry: only the members this app calls, written from its callers
 * (MessageChatActivity).
 *
 * A vertical layout holding a header and the refreshable view. Pulling down while the refreshable
 * view is at its top shows the header; releasing after a pull of at least PULL_THRESHOLD_DP calls the
 * OnRefreshListener and keeps the header showing "Loading..." until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_THRESHOLD_DP = 80;

    private final TextView header;
    private final T refreshableView;
    private final int touchSlop, threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private boolean refreshing, pulling;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    /**
     * The attrs are passed on but no ptr attributes such as ptrMode are read from them. The
     * library takes its mode and header styling from those attributes.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is scrolled to its top, so a pull down means refresh. */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Removes the header at once. The library scrolls the header back to hidden with an animation.
     */
    public void onRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
        header.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    private boolean canPull() {
        return mode != Mode.DISABLED && !refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            pulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (ev.getY() - downY > touchSlop && isReadyForPull()) {
                pulling = true;
            }
            break;
        default:
            break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        float distance = ev.getY() - downY;
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            pulling = false;
            return isReadyForPull();
        case MotionEvent.ACTION_MOVE:
            if (!pulling && distance > touchSlop && isReadyForPull()) {
                pulling = true;
            }
            if (pulling) {
                header.setText(distance >= threshold ? "Release to refresh" : "Pull to refresh");
                setHeaderHeight((int) Math.max(0, distance / 2));
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (pulling && distance >= threshold) {
                refreshing = true;
                header.setText("Loading...");
                setHeaderHeight(threshold / 2);
                if (listener != null) {
                    listener.onRefresh(this);
                }
            } else {
                setHeaderHeight(0);
            }
            pulling = false;
            return true;
        case MotionEvent.ACTION_CANCEL:
            setHeaderHeight(0);
            pulling = false;
            return true;
        default:
            return false;
        }
    }
}
