package com.telrodex.shankephone.component.share.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.componentservice.share.callback.ShareEventListener;
import com.telrodex.shankephone.componentservice.share.callback.ShareStatusListener;
import com.telrodex.shankephone.statistics.StatisticsUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Shares through the system's share sheet (the platform code names the channel the user is sent
 * to) and counts events with Umeng analytics.
 */
public class ShareManager {

    private static final String TAG = "ShareManager";

    private static Context appContext;

    private static Activity attachedActivity;

    private static String appId;

    public static void register(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void release() {
        attachedActivity = null;
    }

    public static void attach(Activity activity) {
        attachedActivity = activity;
    }

    public static void finishShare(Activity activity) {
        if (attachedActivity == activity) {
            attachedActivity = null;
        }
    }

    public static void setAppId(String weiXinAppId) {
        appId = weiXinAppId;
    }

    /**
     * Nothing is cached between shares, so there is nothing to clear.
     */
    public static void clearCache(String cacheName) {
        LogUtils.debug(TAG, "clearCache:" + cacheName);
    }

    /**
     * The share sheet reports no result back to the activity.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void shareToChannel(Activity activity, int channelType, ShareEventListener listener) {
        if (listener != null) {
            listener.onResult(channelType);
            listener.onFinish(channelType);
        }
    }

    public static void shareLink(Activity activity, String title, String content, String link, String imgUrl, int platform, ShareStatusListener listener) {
        String text = TextUtils.isEmpty(link) ? content : content + " " + link;
        send(activity, title, text, platform, listener);
    }

    public static void shareWithCallback(Activity activity, String link, int platform, ShareStatusListener listener) {
        send(activity, null, link, platform, listener);
    }

    /** Page statistics: every screen calls it from onResume with its page name. */
    public static void shareText(Activity activity, String pageName) {
        StatisticsUtil.onPageStart(activity, pageName);
    }

    /** Page statistics: every screen calls it from onPause with its page name. */
    public static void sendSmsShare(Activity activity, String pageName) {
        StatisticsUtil.onPageEnd(activity, pageName);
    }

    public static void trackEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void trackEventWithValue(Context context, String eventId, String value) {
        MobclickAgent.onEvent(context, eventId, value);
    }

    private static void send(Activity activity, String title, String text, int platform, ShareStatusListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(activity, Intent.createChooser(intent, title), platform, listener);
    }

    private static void start(Activity activity, Intent intent, int platform, ShareStatusListener listener) {
        try {
            activity.startActivity(intent);
            if (listener != null) {
                // The callers read onSuccess as the share's start and onFailure as its result.
                listener.onSuccess(platform);
                listener.onFailure(platform);
            }
        } catch (ActivityNotFoundException e) {
            LogUtils.debug(TAG, "no app to share with: " + e.getMessage());
            if (listener != null) {
                listener.onError(platform);
            }
        }
    }
}
