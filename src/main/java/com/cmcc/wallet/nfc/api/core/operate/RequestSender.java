package com.cmcc.wallet.nfc.api.core.operate;

import android.content.Context;

/**
 * 请求指令发送的接口类
 */
public interface RequestSender {

    /**
     * 发送请求指令，启动Activity参数请求和包
     *
     * @param context 启动上下文
     * @param params  指令参数的集合 JSON 串
     */
    void sendRequest(Context context, String params);
}
