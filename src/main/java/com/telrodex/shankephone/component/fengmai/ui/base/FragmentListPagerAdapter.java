/*
 * Adapts a caller-supplied list of fragments to a ViewPager: each page position is a list index,
 * and the page count is the list size.
 */
package com.telrodex.shankephone.component.fengmai.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentPagerAdapter{

    private ArrayList<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
        super(fm);
        // Keeps the caller's list itself, so later changes to that list are seen by getItem and
        // getCount.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
