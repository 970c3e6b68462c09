package com.telrodex.shankephone.componentservice.redpack;

/**
 * Description   :  拼手气 service 对活动请求 的接口回调
 */
public interface RedPackCallback {

    /**
     * 从接口获取到最终状态：活动已开始，显示开抢视图
     */
    void onShowKqlView();

    /**
     * 倒计时每秒一次
     * @param countDownTime 剩余时间
     */
    void onCountDown(String countDownTime);

    /**
     * 倒计时结束
     */
    void onCountDownFinish();

    /**
     * 用户点击关闭按钮
     */
    void onDialogClose();

    /**
     * 活动不可用（城市、时间或数据不符）
     */
    void onEventInvalid();

    /**
     * 拼手气 点击开抢按钮
     */
    void onDialogConfirm();

    void onDialogDetail();

}
