/*
 * Hooks for the screen awaiting a wallet reply; handleResponse calls onEnd before parsing.
 */
package com.cmcc.wallet.nfc.api.core.operate;

/**
 * 指令操作界面回调接口
 */
public interface OperateCallback {

    void onBegin();

    /**
     * 收到和包返回结果
     */
    void onEnd();
}
