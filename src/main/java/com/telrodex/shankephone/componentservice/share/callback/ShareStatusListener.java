package com.telrodex.shankephone.componentservice.share.callback;

/**
 * 分享结果回调
 */
public interface ShareStatusListener {
    /**
     * 成功
     */
    void onSuccess(int type);

    /**
     * 失败
     */
    void onFailure(int type);

    /**
     * 取消
     */
    void onCancel(int type);

    /**
     * 出错
     */
    void onError(int type);

}
