/*
 * The constructor builds one non-selectable header row holding the hidden refresh header and the
 * topic header, and the list listens to its own scrolling. onTouchEvent tracks a drag start in
 * downY and reports a pull on release; onScroll reports nearing the end while bottomPosition is
 * not negative.
 */
package com.telrodex.shankephone.home.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodex.shankephone.R;

/**
 * The list inside PullDownView. A downward drag of at least PULL_THRESHOLD pixels that starts
 * with the list at its top asks for a refresh on release; scrolling to within the bottom
 * position of the end asks for more.
 */
public class ScrollOverListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Compared with raw screen pixels, not dp, so the physical drag needed shrinks on denser
     * screens.
     */
    private static final int PULL_THRESHOLD = 80;

    public interface OnScrollOverListener {
        void onPullDownReleased();

        void onReachBottom();
    }

    private final View headContent;
    private final View topicContent;

    /** Views of the topic header, filled in by TopicDetailActivity. */
    public final TextView titleView;
    public final View jingView;
    public final View caiView;
    public final View dingView;
    public final TextView contentView;
    public final TextView nicknameView;
    public final TextView createTimeView;
    public final View topicDeleteView;
    private OnScrollOverListener scrollOverListener;
    /**
     * When false, a pull is still tracked but never reported.
     */
    private boolean showHeader = true;
    /**
     * Starts at -1, so no load-more calls come until a position of 0 or more is set.
     */
    private int bottomPosition = -1;
    /**
     * -1 means no drag start is recorded; a value of 0 or more is the raw Y where tracking began.
     */
    private float downY = -1;

    public ScrollOverListView(Context context) {
        this(context, null);
    }

    public ScrollOverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One header row holds the refresh header and the topic header: the lists' callers take
        // position - 1 as the index of a row's item.
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        headContent = LayoutInflater.from(context).inflate(R.layout.pulldown_header, header, false);
        headContent.setVisibility(View.GONE);
        header.addView(headContent);
        View topicHeader = LayoutInflater.from(context).inflate(R.layout.bbs_topic_header, header, false);
        topicContent = topicHeader.findViewById(R.id.bbs_topic_content);
        titleView = (TextView) topicHeader.findViewById(R.id.tv_topic_detail_title);
        jingView = topicHeader.findViewById(R.id.tv_topic_detail_prime);
        caiView = topicHeader.findViewById(R.id.tv_topic_detail_down);
        dingView = topicHeader.findViewById(R.id.tv_topic_detail_top);
        contentView = (TextView) topicHeader.findViewById(R.id.tv_topic_detail_content);
        nicknameView = (TextView) topicHeader.findViewById(R.id.tv_topic_detail_nickname);
        createTimeView = (TextView) topicHeader.findViewById(R.id.tv_topic_detail_time);
        topicDeleteView = topicHeader.findViewById(R.id.topicDelete);
        header.addView(topicHeader);
        // Not selectable, and as a header it takes adapter position 0 ahead of the data rows.
        addHeaderView(header, null, false);
        // The list is its own scroll listener, so calling setOnScrollListener from outside would
        // replace onScroll and stop load-more calls.
        setOnScrollListener(this);
    }

    public void setOnScrollOverListener(OnScrollOverListener listener) {
        scrollOverListener = listener;
    }

    /**
     * Shows or hides the topic header (the topic page's title, marks, first post and delete).
     */
    public void setHeadContentVisible(int visibility) {
        topicContent.setVisibility(visibility);
    }

    public void setRefreshHeaderVisible(int visibility) {
        headContent.setVisibility(visibility);
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /**
     * A negative position stops asking for more.
     */
    public void setBottomPosition(int bottomPosition) {
        this.bottomPosition = bottomPosition;
    }

    /**
     * At top means position 0, the header row, is first visible and its top edge is not above the
     * padding; an empty list also counts.
     */
    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press that starts mid-list records nothing, so it cannot trigger a refresh by
                // itself.
                downY = atTop() ? ev.getRawY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag begun lower down starts counting once the list reaches its top, so the
                // distance runs from that point, not from the press.
                if (downY < 0 && atTop()) {
                    downY = ev.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Example: start at raw Y 300 and release at 390 gives 90, at least 80, so a
                // refresh is asked for; releasing at 370 gives 70 and nothing happens.
                if (showHeader && downY >= 0 && ev.getRawY() - downY >= PULL_THRESHOLD
                        && scrollOverListener != null) {
                    scrollOverListener.onPullDownReleased();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
            default:
                break;
        }
        // Every event still goes to ListView, so normal scrolling is unchanged; the pull only
        // watches.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the header row. Example: 20 items, 8 visible and bottomPosition
        // 2 fire once first + 8 reaches 18, so from first 10 on; a list that fits on screen never
        // fires, and each scroll callback in range calls the listener again.
        if (bottomPosition >= 0 && visibleItemCount < totalItemCount
                && firstVisibleItem + visibleItemCount >= totalItemCount - bottomPosition
                && scrollOverListener != null) {
            scrollOverListener.onReachBottom();
        }
    }
}
