package com.cmcc.wallet.nfc.api.core;

/**
 * Nfc和包返回消息监听器
 */
public interface ResponseCallback {

    /**
     * Nfc和包返回消息结果
     *
     * @param code        操作结果返回值或错误返回码
     * @param msg         操作结果描述,可用于提示用户
     * @param operateCode 操作类型，请与发送请求operateCode对应
     * @param data        返回数据，根据情况包含不同的json信息
     */
    void onResponse(int code, String msg, int operateCode, String data);
}
