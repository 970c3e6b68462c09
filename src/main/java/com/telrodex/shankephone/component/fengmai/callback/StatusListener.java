/*
 * Callback reporting that an integer tab became enabled or disabled.
 */
package com.telrodex.shankephone.component.fengmai.callback;

/**
 * Description: 状态接口
 */
public interface StatusListener {
    void onStatusChanged(int tab, boolean isEnable);
}
