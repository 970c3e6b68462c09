/*
 * Builds one clickable tab per page of a bound ViewPager's adapter and keeps the highlighted tab
 * in step with the pager in both directions. setViewPager registers the indicator as the pager's
 * page-change listener and calls populateTabs, which reads each page's title and, when the adapter
 * is also a TabStyleProvider, its icon and text style. Tapping a tab moves the pager, and the
 * pager's onPageSelected callback comes back through setCurrentItem to update the selected flags.
 * Scroll and selection events are passed on to a separately registered listener, because the
 * indicator itself occupies the pager's listener slot.
 */
package com.telrodex.shankephone.home.bbs.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telrodex.shankephone.view.PageIndicator;

/**
 * 图文结合的Tab页面指示器
 */
public class TabPageIndicator extends LinearLayout implements PageIndicator{

    private static final String TAG = "TabPageIndicator";
    
    /**
     * Used in place of a null page title so every tab gets non-null text.
     */
    private static final CharSequence EMPTY_TITLE = "";
    
    // 选择监听器
    public static interface OnTabReselectedListener {
        /**
         * Receives the tab index when the user taps the tab whose page is already showing, a case
         * in which no page change happens.
         */
        void onTabReselected(int position);
    }
    
    /**
     * Holds only TabViewItem children, which the casts in the click handler, setCurrentItem and
     * setBadgeCount rely on.
     */
    private LinearLayout tabContainer; // tab容器
    private ViewPager viewPager; // 本关联的ViewPager
    /**
     * Outside listener that gets every pager event passed on by the three page-change methods
     * below.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabReselectedListener reselectedListener;
    
    /**
     * Last index given to setCurrentItem; populateTabs clamps it to the new tab count and applies
     * it again.
     */
    private int currentItem; // 当前Tab索引
    
    /**
     * When true, addTab returns at once, so populateTabs empties the container and adds no tabs.
     */
    private boolean round = false;
    
    // tab点击处理，切换到本项对应的Pager
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TabViewItem tabView = (TabViewItem) v;
            // The pager's index is read before switching, so comparing it with the tapped index
            // separates a reselect from a real change.
            int oldSelected = viewPager.getCurrentItem();
            int newSelected = tabView.getIndex();
            // Passing false switches pages without the smooth-scroll animation.
            viewPager.setCurrentItem(newSelected, false);
            if (oldSelected == newSelected && reselectedListener != null) {
                reselectedListener.onTabReselected(newSelected);
            }
        }
    };
    
	public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 初始化tabContainer
        tabContainer = new LinearLayout(context);
        tabContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(tabContainer);
    }

    public TabPageIndicator(Context context) {
        this(context, null);
    }
    
    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }
    
    private void addTab(int index, CharSequence text, int rid, int style) {
    	if(round){
    		return;
    	}
        TabViewItem tabView = new TabViewItem(getContext());
        tabView.setIndex(index);
        tabView.setText(text);
        tabView.setIconBackground(rid);
        tabView.setTextStyle(style);
        tabView.setOnClickListener(tabClickListener);
        // Each tab has weight 1 and the same width setting, so the tabs split the container's
        // width equally.
        tabContainer.addView(tabView, new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, 
        		ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The highlight is updated first, so the outside listener sees the indicator already on
        // the new tab.
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, so its tabs are not rebuilt; a changed
        // adapter needs a direct populateTabs call.
        if (viewPager != view) {
            PagerAdapter adapter = view.getAdapter();
            if (adapter == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }
            
            // The old pager's listener is cleared so that pager no longer drives this indicator.
            if (viewPager != null) {
                // 清除原关联viewpager的页面切换监听器
                viewPager.setOnPageChangeListener(null);
            }
            
            // 设置新关联的viewpager
            viewPager = view;
            viewPager.setOnPageChangeListener(this);
            
            populateTabs();  
        }
    }
    
    /**
     * 创建所有Tab项
     */
    @Override
    public void populateTabs() {
        // Rebuilding from scratch also drops any badges set earlier through setBadgeCount, because
        // their tab items are removed.
        tabContainer.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		TabStyleProvider styleProvider = null;
		if (adapter instanceof TabStyleProvider) {
			styleProvider = (TabStyleProvider) adapter;
		}

		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			if (title == null) {
				title = EMPTY_TITLE;
			}
			// Without a TabStyleProvider, both the icon and the style fall back to 0.
			int rid = styleProvider != null ? styleProvider
					.getTabIcon(i) : 0;
			int style = styleProvider != null ? styleProvider.getTabStyle(i)
					: 0;
			addTab(i, title, rid, style);
		}
		// A previous selection is kept when it still exists. For example, currentItem 4 with a new
		// count of 3 becomes 2. An empty adapter makes it -1, and then no tab is selected.
		if (currentItem >= count) {
			currentItem = count - 1;
		}
		setCurrentItem(currentItem);
		requestLayout();
	}
    
    /**
     * 给特定的item tab设置显示的信息
     * @param index
     * @param count
     * @param type
     */
    public void setBadgeCount(int index, int count, BadgeView.TYPE type){
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // An index at or past the tab count is only logged and ignored.
        if(index >= tabContainer.getChildCount()){
        	Log.e(TAG, "## specified tab is not exist");
        	return;
        }
        ((TabViewItem)tabContainer.getChildAt(index)).setBadgeCount(count, type);
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // This is applied even when the pager was already bound and setViewPager did nothing.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        currentItem = item;
        viewPager.setCurrentItem(item);
        
        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            TabViewItem child = (TabViewItem) tabContainer.getChildAt(i);
            // Exactly one tab is marked selected when item is in range, and none otherwise.
            boolean isSelected = (i == item);
            child.setItemSelected(isSelected);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

	public boolean isRound() {
		return round;
	}

	public void setRound(boolean round) {
		this.round = round;
	}

}
