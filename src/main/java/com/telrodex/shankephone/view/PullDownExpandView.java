/*
 * A vertical LinearLayout wraps a ScrollOverExpandListView with an inflated footer row and acts as
 * that list's over-scroll and touch listener. Loading more starts from a footer click or from
 * over-scrolling past the bottom, but only when hasMore is set and no load is running. Either path
 * sets loading, shows the progress bar and calls the listener's onLoadMore. The caller then calls
 * finishLoading, which clears loading through the handler. updateFooter sets hasMore, which gates
 * both triggers. Refresh fires on touch-up when the list's static refreshReady flag is set.
 */
package com.telrodex.shankephone.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrodex.shankephone.R;

public class PullDownExpandView extends LinearLayout implements ScrollOverExpandListView.OverScrollListener {
	
	/**
	 * Minimum raw vertical travel, in pixels, from the down point; e.g. down at 300 and now at 340
	 * gives 40, so shouldInterceptTouch returns true, while 360 gives 60 and it returns false.
	 */
	private static final int SCROLL_THRESHOLD = 50;
	
	private static final int MSG_RESET_SCROLL = 3;
	private static final int MSG_LOAD_COMPLETE = 5;
	
	
	private ScrollOverExpandListView listView;
	private RelativeLayout footerLayout;
	private TextView footerText;
	private ProgressBar footerProgress;
	private View footerLine;
	
	private boolean scrolling;
	private float lastRawY;
	private boolean hasMore;
	private boolean loading;
	
	private PullDownListener pullDownListener;
	
	public PullDownExpandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullDownExpandView(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so footer
	 * changes posted through finishLoading run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_RESET_SCROLL:
				listView.resetScroll();
				break;
			// Releases the guard set by onClick or onScrollOverBottom; with no more data the
			// footer is forced visible to show the no-more text.
			case MSG_LOAD_COMPLETE:
				loading = false;
				if(hasMore) {
					footerText.setText(R.string.pulldown_footer_text);
				} else {
					footerLayout.setVisibility(View.VISIBLE);
					footerText.setVisibility(View.VISIBLE);
					footerText.setText(R.string.no_more);
				}
				footerProgress.setVisibility(View.GONE);
				break;
			default:
				break;
			}
        }
	};
	
	public void finishLoading() {
		handler.sendEmptyMessage(MSG_LOAD_COMPLETE);
	}
	
	public void cancelScrollBack() {
		handler.sendEmptyMessage(MSG_RESET_SCROLL);
	}
	
	public interface PullDownListener {  
        void onRefresh();  //下拉刷新
        void onLoadMore(); //加载更多  
    }
	
    public void setOnPullDownListener(PullDownListener listener) {  
        pullDownListener = listener;  
    }
    
    public ExpandableListView getListView() {
    	return listView;
    }
    
    /**
     * Does not touch loading; true passes last to the list's setBottomPosition, false turns off
     * footer dividers.
     */
    public void updateFooter(boolean hasMore, int last) {
    	if(hasMore) {
    		listView.setBottomPosition(last);
    		footerProgress.setVisibility(View.GONE);
    		footerText.setText(R.string.pulldown_footer_text);
    	} else {
    		footerProgress.setVisibility(View.GONE);
    		listView.setFooterDividersEnabled(false);
    		footerText.setText(R.string.no_more);
    	}
    	this.hasMore = hasMore;
    }

	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		listView = new ScrollOverExpandListView(context);
		footerLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pulldown_footer, null);
		footerText = (TextView) footerLayout.findViewById(R.id.pulldown_footer_text);
		footerProgress = (ProgressBar) footerLayout.findViewById(R.id.pulldown_footer_loading);
		footerLine = footerLayout.findViewById(R.id.line);
		footerLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if(!loading && hasMore) {
					loading = true;
					footerText.setText(R.string.pulldown_loading);
					footerProgress.setVisibility(View.VISIBLE);
					// Safe before setOnPullDownListener because initView installs a no-op
					// listener.
					pullDownListener.onLoadMore();
				}
				
			}
		});
		listView.setOnScrollOverListener(this);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Default no-op listener so onLoadMore and onRefresh calls have a target before one is
		// set.
		pullDownListener = new PullDownListener() {
			
			public void onRefresh() {}
			
			public void onLoadMore() {}
		};
		listView.addFooterView(footerLayout, null, true);
	}
	
	// true when the list holds more items than are currently visible
	private boolean canScrollList() {
		int itemPosition = listView.getFirstVisiblePosition();  
		int totalItemCount = listView.getCount();  
		// Footer rows are excluded from both sides; e.g. first 0, last visible 10, one footer and
		// count 21 give 10 visible data rows against 20, so the list can scroll.
		int lastItemPosition = listView.getLastVisiblePosition() - listView.getFooterViewsCount();
		int itemVisibledCount = lastItemPosition - itemPosition + 1;  
		return (itemVisibledCount < totalItemCount - listView.getFooterViewsCount());

	}
	
	@Override
	public boolean onScrollOverTop(int deltaY) {
        return true;
    }
	
	@Override
	public boolean onScrollOverBottom(int deltaY) {
		// Returns true only when a load was started here.
		if(hasMore && !loading && canScrollList()) {
			loading = true;
			footerText.setText(R.string.pulldown_loading);
			footerProgress.setVisibility(View.VISIBLE);
			pullDownListener.onLoadMore();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchDown(MotionEvent ev) {
		scrolling = false;
		lastRawY = ev.getRawY();
		return false;
	}

	@Override
	public boolean shouldInterceptTouch(MotionEvent ev, int mode) {
		if (scrolling) {
			return true;
		}
		// Absolute value, so movement up or down counts against the threshold.
		int deltaY = (int) Math.abs(ev.getRawY() - lastRawY);
		if (deltaY >= SCROLL_THRESHOLD) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean onTouchUp(MotionEvent ev) {
        // The flag is static and shared by every list; clearing it before calling onRefresh makes
        // one release fire once.
        if (ScrollOverExpandListView.refreshReady) {
        	ScrollOverExpandListView.refreshReady = false;
            pullDownListener.onRefresh();  
            return false;  
        }
		return false;
	}
	
	public void setHideHeader() {
		listView.showHeader = false;
	}
	
	public void setShowHeader() {
		listView.showHeader = true;
	}
	
	/**
	 * Sets hasMore false through updateFooter, so later load triggers do nothing, and a later
	 * finishLoading shows the text again.
	 */
	public void setHideFooter() {
		footerText.setVisibility(View.GONE);
		footerProgress.setVisibility(View.GONE);
		updateFooter(false, 1);
	}
	
	/**
	 * Sets hasMore true through updateFooter, which also replaces the text set just above.
	 */
	public void setShowFooter() {
		footerLayout.setVisibility(View.VISIBLE);
		footerText.setVisibility(View.VISIBLE);
		footerText.setText(R.string.pulldown_loading);
		footerProgress.setVisibility(View.GONE);
		updateFooter(true, 1);
	}

}
