package com.telrodex.shankephone.componentservice.redpack;

/**
 * Description   :  拼手气 service 对活动请求 的接口回调
 */
public interface RedPackCallback {

    /**
     * 从接口获取到最终状态
     */
    void onSuccess();

    /**
     * 接口报错
     * @param msg 错误信息
     */
    void onFailure(String msg);

    /**
     * 定位中
     */
    void onLoading();

    /**
     * 用户点击取消按钮后显示对应的UI。
     */
    void onCancel();

    /**
     * This is a separate event from onCancel.
     */
    void onClose();

    /**
     * 拼手气 点击开幕按钮之后  准备好了活动页面
     */
    void onReady();

    void onRetry();

}
