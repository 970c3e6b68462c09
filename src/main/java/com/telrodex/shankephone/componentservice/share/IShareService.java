package com.telrodex.shankephone.componentservice.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.telrodex.shankephone.componentservice.share.callback.ShareEventListener;
import com.telrodex.shankephone.componentservice.share.callback.ShareStatusListener;

/**
 * 分享服务接口
 */
public interface IShareService extends IProvider {
    /**
     * Implementations are looked up as an IProvider, so they also carry init(Context) from that
     * interface besides the methods here.
     */
    void release();

    void attach(Activity activity);

    /**
     * The activity, request code, result code and data are handed over as received, with no
     * filtering at this level.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 分享
     *
     * @param activity
     * @param shareTo  分享渠道
     */
    void shareToChannel(Activity activity, int shareTo, ShareEventListener shareEventListener);


    /**
     * 分享文字
     *
     * @param activity
     * @param contentText
     */
    void shareText(Activity activity, String contentText);

    /**
     * @param activity
     * @param content
     * @param shareTo
     * @param listener
     */
    void shareWithCallback(Activity activity, String content, int shareTo, ShareStatusListener listener);


    /**
     * @param activity
     */
    void finishShare(Activity activity);

    /**
     * @param activity
     * @param content
     */
    void sendSmsShare(Activity activity, String content);

    /**
     * 统计行为
     *
     * @param context
     * @param eventId
     */
    void trackEvent(Context context, String eventId);

    /**
     * 统计行为
     *
     * @param context
     * @param eventId
     * @param value
     */
    void trackEventWithValue(Context context, String eventId, String value);


    /**
     * 分享
     *
     * @param activity
     * @param type
     * @param toParty
     * @param prodId
     * @param prodName
     * @param orderNo
     * @param mobile
     * @param content
     */
    void shareWithDetails(Context activity, String type, String toParty, String prodId, String prodName, String orderNo, String mobile, String content);

    /**
     * 设置appId
     * @param appId
     */
    void setAppId(String appId);

    /**
     * 注册服务
     *
     * @param context
     */
    public void register(Context context);

    /**
     * 上报广告信息
     *
     * @param context
     */
    public void reportAdvertiseInfo(Context context);

    /**
     * 分享链接
     *
     * @param act      界面
     * @param url      地址
     * @param title    标题
     * @param desc     描述
     * @param imgUrl   图片url
     * @param plat     平台
     * @param listener
     */
    void shareLink(Activity act, String url, String title, String desc, String imgUrl, int plat, ShareStatusListener listener);

    /**
     * 清除缓存
     *
     * @param id
     */
    void clearCache(String id);

}
