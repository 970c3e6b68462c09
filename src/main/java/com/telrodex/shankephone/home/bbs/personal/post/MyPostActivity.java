/*
 * Shows two pages of PersonalPostFragment, one built with type 3 and one with type 1, behind a tab
 * indicator and a title bar. onCreate first looks up fragments the support FragmentManager already
 * holds under the pager's tags and creates only the missing ones. It stores both in the fragments
 * list, which the inner adapter serves by position. When a request with code 1000 or
 * REQUEST_CODE_DETAIL returns RESULT_OK, onActivityResult asks both fragments to refresh, and each
 * reloads at once or when it next becomes visible.
 */
package com.telrodex.shankephone.home.bbs.personal.post;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telrodex.framework.util.Logger;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseActivity;
import com.telrodex.shankephone.home.bbs.view.TabPageIndicator;
import com.telrodex.shankephone.home.bbs.view.TabStyleProvider;
import com.telrodex.framework.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：我的发表
 */
public class MyPostActivity extends BaseActivity implements ViewPager.OnPageChangeListener, TitleBarView.TitleBarClickListener {
    private static final String TAG = "MyPostActivity";

    private TitleBarView titleBar;
    private PersonalPostFragment myPostFragment;
    private PersonalPostFragment myReplyFragment;

    private String[] tabTitles;
    /**
     * Pager positions index this list: position 0 is the type-3 fragment and position 1 the type-1
     * fragment, so the add order must match pagerFragmentTag and the titles array.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_personal_post);
        initTitleBar();

        // 3: my posts, 1: my replies
        // Reuse the fragments the pager adapter restored, if any
        FragmentManager fm = getSupportFragmentManager();
        // After a recreation the FragmentManager has already re-added the pager's fragments, and
        // FragmentPagerAdapter returns those by tag instead of calling getItem, so looking them up
        // here keeps these fields on the instances actually shown and refreshed.
        myPostFragment = (PersonalPostFragment) fm.findFragmentByTag(pagerFragmentTag(0));
        myReplyFragment = (PersonalPostFragment) fm.findFragmentByTag(pagerFragmentTag(1));
        if (myPostFragment == null) {
            myPostFragment = PersonalPostFragment.newInstance(3);
        }
        if (myReplyFragment == null) {
            myReplyFragment = PersonalPostFragment.newInstance(1);
        }

        // getPageTitle indexes this array by position, so R.array.arrayPost needs at least two
        // entries, in the same order as the fragments.
        tabTitles = getResources().getStringArray(R.array.arrayPost);
        fragments.add(myPostFragment);
        fragments.add(myReplyFragment);

        MyPostPagerAdapter adapter = new MyPostPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        indicator.setOnPageChangeListener(this);
    }

    /**
     * Builds the tag FragmentPagerAdapter gives its fragments, "android:switcher:" plus container
     * id plus item id; the default getItemId returns the position, so position 0 maps to the first
     * fragment.
     */
    private static String pagerFragmentTag(int position) {
        return "android:switcher:" + R.id.pager + ":" + position;
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle(getString(R.string.title_activity_personal_post));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log(TAG, "onActivityResult" + "requestCode = " + requestCode + "resultCode=" + resultCode);
        // Only codes 1000 and REQUEST_CODE_DETAIL together with RESULT_OK are handled here; any
        // other code or result goes to the superclass and nothing is refreshed. The fragment
        // starts the detail screen through this activity, so the code arrives unchanged.
        if((1000 != requestCode &&
                PersonalPostFragment.REQUEST_CODE_DETAIL != requestCode)
                || resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Both fragments are asked, whichever tab started the request; refreshIfNeeded reloads a
        // visible one at once and marks a hidden one to reload when shown.
        if(myPostFragment != null) {
            myPostFragment.refreshIfNeeded(true);
        }

        if(myReplyFragment != null) {
            myReplyFragment.refreshIfNeeded(true);
        }
    }

    @Override
    public void onBackClicked(View v) {
        super.finish();
    }

    @Override
    public void onMenuClicked(View v) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    private class MyPostPagerAdapter extends FragmentPagerAdapter implements TabStyleProvider {

        /**
         * FragmentPagerAdapter keeps the fragments it is given, so getItem hands back the
         * instances created or restored in onCreate, which this activity also holds for refreshing.
         */
        public MyPostPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            // Fixed at two to match the fragments list and the titles array.
            return 2;
        }

        @Override
        public int getTabIcon(int position) {
            return R.drawable.tab_bg02;
        }

        @Override
        public int getTabStyle(int position) {
            return R.style.MyPostTextStyle;
        }
    }
}
