/*
 * Static front for sharing and event counting. Each method asks ServiceLocator for the
 * IShareService and makes one forwarded call inside onServiceReady, so nothing happens until the
 * locator delivers the service. Callers get no return value, and the only completion signal is the
 * ShareStatusListener passed to shareContent. No state is kept here: init passes a context to
 * register, release forwards to the service, and bindActivity and unbindActivity hand an activity
 * to attach and finishShare. sharePcEvent and sharePcEventFull each make two service calls per
 * event: a detailed record followed by a plain trackEvent under the same id.
 */
package com.telrodex.shankephone.componentservice.share;

import android.app.Activity;
import android.content.Context;

import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.share.callback.ShareStatusListener;

/**
 * 分享
 */
public class ShareManager {

    private static final String TAG = "ShareManager";

    /**
     * Holds no reference of its own, so each call simply forwards one more release to whatever
     * service the locator supplies.
     */
    public static void release() {
        ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
            @Override
            public void onServiceReady(IShareService service) {
                service.release();
            }
        });
    }

    /**
     * The context is captured by the callback and only reaches register once the service is ready,
     * so it stays referenced until then.
     */
    public static void init(Context context) {
        ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
            @Override
            public void onServiceReady(IShareService service) {
                service.register(context);
            }
        });
    }

    /**
     * Passes the activity and platform string straight to shareText; no text content is supplied
     * by this method.
     */
    public static void sharePlatform(final Activity activity, final String platform) {
        ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
            @Override
            public void onServiceReady(IShareService service) {
                service.shareText(activity, platform);
            }
        });
    }

    /**
     * Hands the message to sendSmsShare unchanged; null or empty messages are not checked here.
     */
    public static void shareFriends(final Activity activity, final String message) {
        ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
            @Override
            public void onServiceReady(IShareService service) {
                service.sendSmsShare(activity, message);
            }
        });
    }

    public static void bindActivity(final Activity activity) {
        ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
            @Override
            public void onServiceReady(IShareService service) {
                service.attach(activity);
            }
        });
    }

    public static void unbindActivity(final Activity activity) {
        ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
            @Override
            public void onServiceReady(IShareService service) {
                service.finishShare(activity);
            }
        });
    }

    /**
     * Forwards appKey to setAppId; nothing is shared by this call.
     */
    public static void shareUrl(final String appKey) {
        ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
            @Override
            public void onServiceReady(IShareService service) {
                service.setAppId(appKey);
            }
        });
    }

    /**
     * Forwards platform to clearCache.
     */
    public static void shareUrlFriends(final String platform) {
        ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
            @Override
            public void onServiceReady(IShareService service) {
                service.clearCache(platform);
            }
        });
    }

    /**
     * 通过回调可以获取分享状态
     */
    public static void shareContent(final Activity activity, final String title, final String text, final String platform, final String imageUrl, final int source, final ShareStatusListener listener) {
        // All seven arguments pass through untouched, so any success, failure, cancel or error
        // report depends on the service invoking the listener.
        ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
            @Override
            public void onServiceReady(IShareService service) {
                service.shareLink(activity, title, text, platform, imageUrl, source, listener);
            }
        });
    }

    /**
     * Forwards activity, str and platform unchanged to trackEventWithValue.
     */
    public static void shareWithTitle(final Activity activity, final String str, final String platform) {
        ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
            @Override
            public void onServiceReady(IShareService service) {
                service.trackEventWithValue(activity, str, platform);
            }
        });
    }

    /**
     * Single-id count through trackEvent; both sharePc methods also call this after their detailed
     * record.
     */
    public static void countPcEvent(final Context context, final String strType) {
        ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
            @Override
            public void onServiceReady(IShareService service) {
                service.trackEvent(context, strType);
            }
        });
    }

    public static void sharePcEvent(final Context context, final String eventId, final String label) {
        // The log text matches sharePcEventFull's, so the log line alone does not tell the two
        // apart.
        LogUtils.debug(TAG, "countPCEvent");
        ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
            @Override
            public void onServiceReady(IShareService service) {
                // The five attribute slots get empty strings, so this matches sharePcEventFull
                // with those five arguments set to "".
                service.shareWithDetails(context, eventId, label, "", "", "", "", "");
                // Runs after shareWithDetails and triggers a second ServiceLocator lookup, so one
                // call here yields two service calls for eventId.
                countPcEvent(context, eventId);
            }
        });
    }

    public static void sharePcEventFull(final Context context, final String eventId, final String label,
                                        final String attributeId, final String attrText,
                                        final String attrValueId, final String attrValueText,
                                        final String duration) {

        LogUtils.debug(TAG, "countPCEvent");
        ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
            @Override
            public void onServiceReady(IShareService service) {
                // Every attribute argument is passed as given; null or empty values are left to
                // the service.
                service.shareWithDetails(context, eventId, label, attributeId, attrText, attrValueId, attrValueText, duration);
                // The same follow-up trackEvent as in sharePcEvent, so the id is counted by both
                // the detailed and the plain path.
                countPcEvent(context, eventId);
            }
        });

    }
}
