/*
 * Shows the first-launch guide as three images in a ViewPager with an icon indicator, and saves
 * the app version to preferences as soon as the screen opens. The adapter builds one
 * IndicatorFragment per position, passing the image and the position. The indicator hides on
 * position 2, where that fragment shows its own launch button.
 */
package com.telrodex.shankephone.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telrodex.basicview.viewpager.IconPageIndicator;
import com.telrodex.basicview.viewpager.IconProvider;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.shankephone.R;

public class IndicatorActivity extends BaseBizActivity {

    /**
     * Icons are looked up modulo this array's length; all three entries use the same drawable.
     */
    protected static final int[] pageIcons = new int[]{
            R.drawable.inicator_icon,
            R.drawable.inicator_icon,
            R.drawable.inicator_icon
    };

    protected static final int[] pageImages = new int[]{
            R.drawable.indicator_1,
            R.drawable.indicator_2,
            R.drawable.indicator_3
    };

    /**
     * Starts at 3, the length of pageImages, and is what getCount returns.
     */
    private int pageCount = pageImages.length;
    private IconPageIndicator pageIndicator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowBackground(R.color.white);
        setContentView(R.layout.activity_indicator);
        // 记录已展示过引导页的版本
        PreferenceUtil.save(this, "indicator_page_version", AppUtils2.getAppVersion(this));

        IndicatorPagerAdapter pagerAdapter = new IndicatorPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator = (IconPageIndicator) findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 2 is the last page while the count is 3; IndicatorFragment checks the
                // same index, so changing the page count means updating both.
                if (position == 2) {
                    pageIndicator.setVisibility(View.GONE);

                } else {
                    pageIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }


    class IndicatorPagerAdapter extends FragmentPagerAdapter implements IconProvider {

        public IndicatorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The modulo wraps the position onto the images: with a count of 5, position 4 shows
            // pageImages[1] while the fragment still receives 4.
            return IndicatorFragment.newInstance(pageImages[position % pageImages.length], position);
        }

        @Override
        public int getIconResId(int index) {
            index = index % pageIcons.length;
            return pageIcons[index];
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            // Only counts from 1 to 10 are accepted; other values are silently ignored and the
            // pager is not refreshed.
            if (pageCount > 0 && pageCount <= 10) {
                IndicatorActivity.this.pageCount = pageCount;
                notifyDataSetChanged();
            }
        }
    }

}
