/*
 * Watches its own scroll position and calls the listener once the last item comes into view. The
 * loading flag is raised here and must be lowered by the owner through setLoadState(false);
 * setLoadComplete(true) stops all further calls.
 */
package com.telrodex.shankephone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks for more when it is scrolled to its last item, unless a load is running
 * (setLoadState) or everything is loaded (setLoadComplete).
 */
public class PullUpLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean loadComplete;

    public PullUpLoadMoreListView(Context context) {
        this(context, null);
    }

    public PullUpLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list registers itself as its scroll listener; a later setOnScrollListener call
        // replaces it, and loading then stops.
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadState(boolean loading) {
        this.loading = loading;
    }

    public void setLoadComplete(boolean loadComplete) {
        this.loadComplete = loadComplete;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 20 items, first visible 12, 8 visible gives 20 >= 20 and fires; a list whose
        // items all fit on screen has visibleItemCount equal to the total and never fires.
        if (!loading && !loadComplete && loadMoreListener != null && totalItemCount > 0
                && visibleItemCount < totalItemCount && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before the callback so scroll events during the load do not ask again.
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }
}
