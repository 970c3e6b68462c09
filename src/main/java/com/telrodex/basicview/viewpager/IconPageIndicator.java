/*
 * A row of icons, one per pager page, in which the current page's icon is marked selected.
 * setViewPager moves its page-change listener to the new pager and rebuilds the row.
 * notifyDataSetChanged rebuilds from the adapter, which must implement IconProvider, and
 * onPageSelected moves the selection. How a selected icon looks is left to its drawable's selected
 * state.
 */
package com.telrodex.basicview.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 图标页面指示器：每页一个图标，当前页的图标处于选中状态。适配器须实现IconProvider
 */
public class IconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager pager) {
        // The old pager is detached so that its page changes stop driving this indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        // The pager's adapter must already be set and must implement IconProvider, or the cast or
        // getCount fails inside this call.
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        removeAllViews();
        IconProvider provider = (IconProvider) viewPager.getAdapter();
        // A 4 dp margin on each side leaves 8 dp between neighboring icons.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < provider.getCount(); i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(provider.getIconResId(i));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(icon, params);
        }
        // Selection is applied again because the freshly added views all start unselected.
        setCurrentItem(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        for (int i = 0; i < getChildCount(); i++) {
            // An item outside the icon range leaves every icon unselected.
            getChildAt(i).setSelected(i == item);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
