/*
 * Puts a ScrollOverListView inside a vertical layout and listens to its pull-down and reach-bottom
 * callbacks. Two flags, refreshing and loading, hold each request open until the matching notify
 * method clears it. The footer's text and spinner show whether more is being fetched, can be
 * fetched, or has run out.
 */
package com.telrodex.shankephone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.home.bbs.view.ScrollOverListView;

/**
 * A list with pull-down refresh and a "load more" footer. The owner answers onRefresh with
 * notifyRefreshComplete and onLoadMore with notifyLoadMoreComplete; until then no second
 * request of the same kind starts.
 */
public class PullDownView extends LinearLayout implements ScrollOverListView.OnScrollOverListener {

    public interface OnPullDownListener {
        void onRefresh();

        void onLoadMore();
    }

    private ScrollOverListView listView;
    private View footerLayout;
    private TextView footerText;
    private ProgressBar footerProgress;
    private View footerLine;
    /**
     * Requests start only when this is set; without it both gestures are ignored and no flag is
     * raised.
     */
    private OnPullDownListener pullDownListener;
    private boolean refreshing;
    private boolean loading;
    /**
     * Besides gating loads, this decides the footer text shown after a load ends.
     */
    private boolean autoFetchMore;

    public PullDownView(Context context) {
        super(context);
        initView(context);
    }

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        listView = new ScrollOverListView(context);
        listView.setOnScrollOverListener(this);
        // A zero cache colour hint keeps the list from painting a solid colour behind items while
        // scrolling.
        listView.setCacheColorHint(0);
        // Inflating against the list with attachToRoot false gives the footer the list's layout
        // params; addFooterView attaches it below.
        footerLayout = LayoutInflater.from(context).inflate(R.layout.pulldown_footer, listView, false);
        footerText = (TextView) footerLayout.findViewById(R.id.pulldown_footer_text);
        footerProgress = (ProgressBar) footerLayout.findViewById(R.id.pulldown_footer_loading);
        footerLine = footerLayout.findViewById(R.id.line);
        footerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the footer starts a load by hand, under the same guards as reaching the
                // bottom.
                if (autoFetchMore) {
                    onReachBottom();
                }
            }
        });
        // The footer is added as not selectable, so it takes no list selection or item click.
        listView.addFooterView(footerLayout, null, false);
        addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        pullDownListener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    public View getLine() {
        return footerLine;
    }

    public void notifyRefreshComplete() {
        refreshing = false;
        listView.setRefreshHeaderVisible(View.GONE);
    }

    public void notifyLoadMoreComplete() {
        loading = false;
        footerProgress.setVisibility(View.GONE);
        // With auto-fetch still on, the prompt text returns; with it off, the footer says there is
        // no more.
        footerText.setText(autoFetchMore ? R.string.pulldown_footer_text : R.string.no_more);
    }

    /**
     * With enable, the footer shows and more is asked for once the list is scrolled to within
     * index items of its end.
     */
    public void enableAutoFetchMore(boolean enable, int index) {
        autoFetchMore = enable;
        // When disabled, the list gets -1, the same value setHideFooter passes.
        listView.setBottomPosition(enable ? index : -1);
        if (enable) {
            footerLayout.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
            footerText.setText(R.string.pulldown_footer_text);
        }
    }

    public void setShowHeader() {
        listView.setShowHeader(true);
    }

    public void setHideHeader() {
        listView.setShowHeader(false);
    }

    public void setHideFooter() {
        autoFetchMore = false;
        listView.setBottomPosition(-1);
        // Only the text and spinner are hidden; footerLayout and its line keep their current
        // visibility.
        footerText.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
    }

    @Override
    public void onPullDownReleased() {
        // A refresh already running swallows further pulls until notifyRefreshComplete.
        if (!refreshing && pullDownListener != null) {
            refreshing = true;
            listView.setRefreshHeaderVisible(View.VISIBLE);
            pullDownListener.onRefresh();
        }
    }

    @Override
    public void onReachBottom() {
        // Loading stays true until notifyLoadMoreComplete, so repeated bottom hits start one
        // request only.
        if (autoFetchMore && !loading && pullDownListener != null) {
            loading = true;
            footerText.setText(R.string.pulldown_loading);
            footerProgress.setVisibility(View.VISIBLE);
            pullDownListener.onLoadMore();
        }
    }
}
