/*
 * Registers the share component at the ARouter path "/share/service". Apart from init, which only
 * logs, each method forwards its arguments unchanged to the matching static method of ShareHelper.
 * The class keeps no state of its own beyond a log tag, so any ordering such as initShare before
 * share, or releaseShare afterwards, is up to ShareHelper. The forwarded calls cover share setup
 * and release, sharing content, web pages and QR codes, activity results, activity lifecycle, and
 * page and event tracking.
 */
package com.telrodex.shankephone.component.share.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.util.Logger;
import com.telrodex.shankephone.component.share.helper.ShareHelper;
import com.telrodex.shankephone.componentservice.share.IShareService;
import com.telrodex.shankephone.componentservice.share.callback.QRCodeCallback;
import com.telrodex.shankephone.componentservice.share.callback.ShareCallback;

@Route(path = "/share/service")
public class ShareServiceImpl implements IShareService {
    private static final String TAG = "ShareService";

    @Override
    public void init(Context context) {
        Logger.debug(TAG, "init");
    }

    @Override
    public void initShare(Context context) {
        ShareHelper.initShare(context);
    }

    @Override
    public void releaseShare() {
        ShareHelper.releaseShare();
    }

    @Override
    public void share(Activity activity, int shareType, ShareCallback callback) {
        ShareHelper.share(activity, shareType, callback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent data) {
        ShareHelper.onActivityResult(activity, requestCode, responseCode, data);
    }

    @Override
    public void shareWebPage(Activity activity, String title, String content, String targetUrl, String imageUrl, int platform, QRCodeCallback callback) {
        ShareHelper.shareWebPage(activity, title, content, targetUrl, imageUrl, platform, callback);
    }

    @Override
    public void shareQRCode(Activity activity, String title, int platform, QRCodeCallback callback) {
        // The title and platform are logged before forwarding, which helps trace which platform a
        // QR share was sent to.
        Logger.debug(TAG, "shareQRCode:" + title + " platform = " + platform);
        ShareHelper.shareQRCode(activity, title, platform, callback);
    }

    @Override
    public void shareQrUrl(Activity activity, String qrUrl) {
        ShareHelper.shareQrUrl(activity, qrUrl);
    }

    @Override
    public void shareQrContent(Activity activity, String qrCode) {
        ShareHelper.shareQrContent(activity, qrCode);
    }

    @Override
    public void onResume(Activity activity) {
        ShareHelper.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        ShareHelper.onPause(activity);
    }

    @Override
    public void onPageStart(String eventName) {
        ShareHelper.onPageStart(eventName);
    }

    @Override
    public void onPageEnd(String eventName) {
        ShareHelper.onPageEnd(eventName);
    }

    @Override
    public void onEventWithValue(Context context, String title, String content) {
        ShareHelper.onEventWithValue(context, title, content);
    }

    @Override
    public void onEvent(Context context, String title) {
        ShareHelper.onEvent(context, title);
    }
}
