/*
 * Shows a forum's discussion topics as three swipeable tabs, each a DiscussionFragement for one
 * post type, and lets the user start a new topic. onCreate reads the forum id, title and admin
 * flag from the launching intent. It then builds the three fragments in tab order and binds them
 * to a ViewPager and TabPageIndicator through the inner pager adapter. An OK result from
 * publishing (request 1000) or from a topic detail screen opened by a fragment (1001) marks every
 * tab for reload. The fragments drive the shared progress view through showProgress and
 * hideProgress.
 */
package com.telrodex.shankephone.home.bbs.discussion;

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
import com.telrodex.shankephone.statistics.StatisticsUtil;
import com.telrodex.shankephone.home.bbs.discussion.post.PublishTopicActivity;
import com.telrodex.shankephone.home.bbs.view.TabPageIndicator;
import com.telrodex.shankephone.home.bbs.view.TabStyleProvider;
import com.telrodex.framework.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * BBS-讨论列表
 */
public class DiscussionActivity extends BaseActivity implements ViewPager.OnPageChangeListener, TitleBarView.TitleBarClickListener {
    
    private static final String logTag = DiscussionActivity.class.getSimpleName();
    
    private TitleBarView titleBar;
    private String title;
    
    /**
     * Holds the tab fragments in page order. The pager adapter reads this list for both its items
     * and its count, so tabTitles and indicatorBackgrounds need at least as many entries.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private String[] tabTitles;
    
    private DiscussionFragement typeOneFragment, typeThreeFragment, typeTwoFragment;
    private View progressView;
    private int forumId;
    private String forumAdminFlag;
    
    /**
     * Per-tab backgrounds by position (left, center, right), one for each of the three tabs.
     */
    private int[] indicatorBackgrounds = new int[] {
            R.drawable.selector_discussion_indicator_left_bg, R.drawable.selector_discussion_indicator_center_bg,
            R.drawable.selector_discussion_indicator_right_bg
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_bbs_discussion);
        // Setting OK up front means the caller gets RESULT_OK however this screen is closed,
        // unless a later call changes it.
        setResult(RESULT_OK);
        
        title = getIntent().getStringExtra("title");
        forumId = getIntent().getIntExtra("forumId", 0);
        // The intent must carry isForumAdminYN, because its value is dereferenced below with no
        // null check. "Y" in any letter case turns on admin mode for all three tabs.
        forumAdminFlag = getIntent().getStringExtra("isForumAdminYN");

        initTitleBar();
        
        // Tabs are added in post-type order 1, 3, 2, so tab position 1 shows type 3 and position 2
        // shows type 2. Titles from arrayDiscussion are matched by position, not by type.
        tabTitles = getResources().getStringArray(R.array.arrayDiscussion);
        typeOneFragment = DiscussionFragement.newInstance(1, forumId, forumAdminFlag.equalsIgnoreCase("Y"));
        typeThreeFragment = DiscussionFragement.newInstance(3, forumId, forumAdminFlag.equalsIgnoreCase("Y"));
        typeTwoFragment = DiscussionFragement.newInstance(2, forumId, forumAdminFlag.equalsIgnoreCase("Y"));
        fragments.add(typeOneFragment);
        fragments.add(typeThreeFragment);
        fragments.add(typeTwoFragment);
        DiscussionPagerAdapter adapter = new DiscussionPagerAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(this);
    }
    
    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        
        titleBar.setTitle(title);
        progressView = findViewById(R.id.progressbarView);
        titleBar.setMenuBackground(getResources().getDrawable(R.drawable.nav_write));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(logTag, "onResume");
        // Page statistics start and end are both reported under the intent title, which pairs this
        // call with the one in onPause.
        StatisticsUtil.onPageStart(this, title);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Logger.log(logTag, "onPause");
        StatisticsUtil.onPageEnd(this, title);
    }

    /**
     * Because super is not called, the base class writes nothing into outState either.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved.
    }

    @Override
    public void onBackClicked(View v) {
        finish();
    }
    
    @Override
    public void onMenuClicked(View v) {
        Intent intent = new Intent(this, PublishTopicActivity.class);
        intent.putExtra("forumId", forumId);
        intent.putExtra("title", title);
        // Request code 1000 is recognised in onActivityResult, where an OK result from the publish
        // screen refreshes every tab.
        startActivityForResult(intent, 1000);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log(logTag, "onActivityResultrequestCode = " + requestCode + "resultCode=" + resultCode);
        // 1001 matches DiscussionFragement.REQUEST_TOPIC_DETAIL. A fragment reloads at once if it
        // is the visible tab, otherwise when it next becomes visible. Any other result goes to the
        // base class.
        if ((requestCode == 1000 || requestCode == 1001) && resultCode == RESULT_OK) {
            if (typeOneFragment != null) {
                typeOneFragment.setNeedUpdate(true);
            }
            if (typeThreeFragment != null) {
                typeThreeFragment.setNeedUpdate(true);
            }
            if (typeTwoFragment != null) {
                typeTwoFragment.setNeedUpdate(true);
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * Serves the tabs from the activity's fragments list, returning the same instances each time.
     * It also supplies each tab's title, background and style by position.
     */
    private class DiscussionPagerAdapter extends FragmentPagerAdapter implements TabStyleProvider {
        
        public DiscussionPagerAdapter(FragmentManager fm) {
            super(fm);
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
            return fragments.size();
        }

        @Override
        public int getTabIcon(int position) {
            return indicatorBackgrounds[position];
        }

        @Override
        public int getTabStyle(int position) {
            return R.style.tabStyle;
        }
        
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
    
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    
    }

    @Override
    public void onPageSelected(int position) {
        Logger.log(logTag, "arg0=" + position);
    }
    
    public void showProgress() {
        // Requires progressView, which is set in initTitleBar. The visibility check skips
        // redundant updates.
        if (progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
        }
    }
    
    public void hideProgress() {
        // Fragments call this when their initial load ends with success, a failure or a business
        // error.
        if (progressView != null && progressView.getVisibility() != View.GONE) {
            progressView.setVisibility(View.GONE);
        }
    }
    
}
