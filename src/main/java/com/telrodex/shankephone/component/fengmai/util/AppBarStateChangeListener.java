/*
 * Converts the continuous offsets reported by an AppBarLayout into three states (expanded,
 * collapsed, in between) and calls onStateChanged only when the state differs from the last one
 * recorded, so subclasses get one callback per transition rather than one per scroll frame.
 */
package com.telrodex.shankephone.component.fengmai.util;

import android.support.design.widget.AppBarLayout;

/**
 * AppBarLayout状态监听器
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Starts as IDLE, so a first offset in the middle range produces no callback, while a first
     * offset of 0 or of full collapse does.
     */
    private State state = State.IDLE;

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) { // 展开状态
            if (state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            state = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) { // 折叠状态
            if (state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            state = State.COLLAPSED;
        } else { // 中间状态
            if (state != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            state = State.IDLE;
        }
    }

    /**
     * 状态变化回调
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

}
