package com.telrodex.shankephone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Wraps a scrollable view: dragging it down PULL_THRESHOLD pixels while it shows its top asks
 * for a refresh, dragging it up while it shows its end asks for more. One request at a time; the
 * owner ends it with onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final int PULL_THRESHOLD = 80;

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    /**
     * Starts a pull-down refresh after delayMillis, as if the user had pulled.
     */
    public void setRefreshing(boolean doScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh(true);
            }
        }, delayMillis);
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    private void startRefresh(boolean pullDown) {
        if (refreshing || onRefreshListener == null) {
            return;
        }
        refreshing = true;
        if (pullDown) {
            onRefreshListener.onPullDownToRefresh(this);
        } else {
            onRefreshListener.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float delta = ev.getRawY() - downY;
            if (delta >= PULL_THRESHOLD && !refreshableView.canScrollVertically(-1)) {
                startRefresh(true);
            } else if (-delta >= PULL_THRESHOLD && !refreshableView.canScrollVertically(1)) {
                startRefresh(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
