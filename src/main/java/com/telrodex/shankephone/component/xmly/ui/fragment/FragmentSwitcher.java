/*
 * Adds every fragment in the list to one container in a single transaction when constructed, then
 * shows one of them at a time by index. switchTo first commits a transaction that hides every
 * non-null fragment and clears its user-visible hint. It then commits a second transaction that
 * shows the chosen fragment and sets its hint. Both switch transactions allow state loss.
 */
package com.telrodex.shankephone.component.xmly.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * 碎片管理 用于将某个fragment添加进容器中的 动态处理同一个容器中所有的fragment的显示与隐藏 保证只有一个碎片是显示在容器中的
 */
public class FragmentSwitcher {

    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    private int containerId;

    public FragmentSwitcher(FragmentActivity activity, int containerId,
                            ArrayList<Fragment> fragments) {
        this.containerId = containerId;
        this.fragmentManager = activity.getSupportFragmentManager();
        this.fragments = fragments;
        addAllFragments();
    }

    private void addAllFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (Fragment f : fragments) {
            // Fragments are only added here. Later switches show or hide them but never replace
            // them.
            ft.add(containerId, f);
        }
        ft.commit();
    }

    /**
     * The index must be valid for the list, or get throws IndexOutOfBoundsException. The hide and
     * the show go in separate transactions.
     */
    public void switchTo(int index) {
        hideAll();
        Fragment f = fragments.get(index);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.show(f);
        // Setting the hint directly reaches overrides such as
        // SearchTrackFragment.setUserVisibleHint, which logs an event when it turns visible.
        f.setUserVisibleHint(true);
        ft.commitAllowingStateLoss();
    }

    public void hideAll() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment f;
        for (int i = 0, j = fragments.size(); i < j; i++) {
            f = fragments.get(i);
            if (f != null) {
                ft.hide(f);
                f.setUserVisibleHint(false);
            }
        }
        ft.commitAllowingStateLoss();
    }

    public Fragment getFragment(int index) {
        return fragments.get(index);
    }
}
