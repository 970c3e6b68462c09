package com.telrodex.shankephone.componentservice.redpack;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.telrodex.shankephone.componentservice.common.PayCallback;
import com.telrodex.shankephone.componentservice.redpack.model.CheckEnvelopeStatusRs;

/**
 * This is an ARouter IProvider, so implementations are obtained through ARouter rather than
 * constructed directly.
 */
public interface IRedPackService extends IProvider {

    /**
     * 请求指定坐标下的拼手气红包活动
     * @param activity 当前页面，可作为Context
     * @param latitude 纬度
     * @param longitude 经度
     * @param redPackCallback 拼手气红包请求的回调
     */
    void checkEventAvailable(@NonNull Activity activity, @NonNull double latitude, @NonNull double longitude, @NonNull RedPackCallback redPackCallback);

    /**
     * 检查拼手气活动状态
     */
    void checkEnvelopeStatus(@NonNull Activity activity, @NonNull PayCallback<CheckEnvelopeStatusRs> httpResultCallback);


    /**
     * 用户标记token值
     */
    void setEventData(@NonNull String token);

    /**
     * This returns the token that the service holds for the user; see setEventData.
     */
    String getEventData();

    /**
     * 请求失败时，要分享的文本
     * @param shareCity 开城市名称
     */
    String setImageUrl(String shareCity);

    /**
     * 解析城市code
     * @param providerCode 服务code
     * @param latitude 纬度
     * @param longitude 经度
     */
    int getEventState(String providerCode, double latitude, double longitude);

    //拼手气 下雨 雨滴（复用）
    void handleCityChange();

    void release();



}
