/*
 * Builds and posts Android status-bar notifications for several push types: inbox, app, promo,
 * push message, event, a product list read from JSON, and road expense. Each show method makes a
 * builder with title and text, fetches the NotificationManager, registers the shared channel on
 * Android O and later, attaches a tap PendingIntent, and posts under a fixed id. Every show method
 * except the app one uses createBackStackPendingIntent, which decides whether to open the target
 * directly or behind the splash screen. Inbox, push-message and event notifications share one id,
 * so each replaces whichever of them is showing.
 */
package com.telrodex.shankephone.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.fengmai.baopin.baopinstore.BaoPinListActivity;
import com.telrodex.shankephone.gateway.model.CssPushInboxMessage;
import com.telrodex.shankephone.home.BlankActivity;
import com.telrodex.shankephone.home.EvnetEmptyActivity;
import com.telrodex.shankephone.home.inbox.InboxDetailActivity;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.login.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationHelper {

    private static final String TAG_LOG = "CssNotification";
    /**
     * Passed to both NotificationChannel and setChannelId; the two must match, or on Android O and
     * later the posted notification has no registered channel.
     */
    private static final String CHANNEL_ID = "PUSH_NOTIFY_ID";
    private static final String CHANNEL_NAME = "PUSH_NOTIFY_NAME";

    /** 通知的标识id */
    private static final int NOTIFY_ID_INBOX = 1;
    /**
     * Each id is one slot in the tray, and posting again with an id replaces the notification
     * already there.
     */
    private static final int NOTIFY_ID_APP = 2;
    private static final int NOTIFY_ID_PROMO = 3;
    private static final int NOTIFY_ID_BAOPIN = 4;
    /**
     * No show method posts under this id; cancelClearNotification removes whatever else posted
     * under it.
     */
    public static final int CLEAR_NOTIFY_ID = 5;
    private static final int NOTIFY_ID_ROAD_EXPENSE = 6;

    /**
     * Tapping the app notification sends a broadcast with this action instead of opening an
     * activity.
     */
    public static final String ACTION_CLEAR_NOTI = "com.telrodex.shankephone.action.ACTION_NT_CLEAR_NOTI";

    /** 显示用户收件箱消息通知 */
    public static void showInboxNotification(Context context, String title, String content) {
        Notification.Builder builder = newBuilder(context, title, content);
        NotificationManager notificationManager = getNotificationManager(context);

        Intent intent = new Intent(context, InboxDetailActivity.class);
        PendingIntent contentIntent = createBackStackPendingIntent(context, intent);
        // Must run before build() so the built notification carries the channel id.
        applyNotificationChannel(builder, notificationManager);
        builder.setContentIntent(contentIntent);
        notificationManager.notify(NOTIFY_ID_INBOX, builder.build());
    }

    /** 显示应用通知 */
    public static void showAppNotification(Context context, String content) {
        // The title is the app name from resources, and the content intent is the clear broadcast.
        Notification.Builder builder = newBuilder(context, context.getResources().getString(R.string.shankephone_app_name), content);
        NotificationManager notificationManager = getNotificationManager(context);
        PendingIntent contentIntent = createClearPendingIntent(context);
        applyNotificationChannel(builder, notificationManager);
        builder.setContentIntent(contentIntent);
        notificationManager.notify(NOTIFY_ID_APP, builder.build());
    }

    /** 显示促销活动通知 */
    public static void showPromoNotification(Context context, String content) {
        Notification.Builder builder = newBuilder(context, "醇香浪漫，浓情共享", "拿铁咖啡只需0.01元！手机下单即点即做，不容错过！");
        NotificationManager notificationManager = getNotificationManager(context);
        Intent intent = new Intent(context, BlankActivity.class);
        intent.putExtra("guiyang_temp", "01");
        PendingIntent contentIntent = createBackStackPendingIntent(context, intent);
        applyNotificationChannel(builder, notificationManager);
        builder.setContentIntent(contentIntent);
        // Adds sound, vibration and lights on top of newBuilder, which sets none.
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        notificationManager.notify(NOTIFY_ID_PROMO, builder.build());
    }

    /** 显示推送通知 */
    public static void showPushMessageNotification(Context context, String content, CssPushInboxMessage message) {
        Notification.Builder builder = newBuilder(context, message.getMessageTitle(), content);
        NotificationManager notificationManager = getNotificationManager(context);

        Intent intent = new Intent(context, BlankActivity.class);
        // This putExtra overload requires CssPushInboxMessage to be Parcelable or Serializable.
        intent.putExtra("push_message", message);
        PendingIntent contentIntent = createBackStackPendingIntent(context, intent);
        applyNotificationChannel(builder, notificationManager);
        builder.setContentIntent(contentIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        notificationManager.notify(NOTIFY_ID_INBOX, builder.build());
    }

    /** 事件推送显示通知 */
    public static void showEventNotification(Context context, String json, String title, String content){
        LogUtils.debug(TAG_LOG, "push start");
        LogUtils.debug(TAG_LOG, "type:" + json + "title:" + title + "content:" + content);

        Notification.Builder builder = newBuilder(context, title, content);
        NotificationManager notificationManager = getNotificationManager(context);
        applyNotificationChannel(builder, notificationManager);

        Intent intent = new Intent(context, EvnetEmptyActivity.class);
        // The JSON string is forwarded unparsed, and EvnetEmptyActivity reads it under this key.
        intent.putExtra("key_msg_type", json);
        PendingIntent contentIntent = createBackStackPendingIntent(context, intent);

        builder.setContentIntent(contentIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        notificationManager.notify(NOTIFY_ID_INBOX, builder.build());
        LogUtils.debug(TAG_LOG, "push finished");
    }

    /** 爆品推送显示通知 */
    public static void showBaopinNotification(Context context, String msg){
        LogUtils.debug(TAG_LOG, "push start");
        LogUtils.debug(TAG_LOG, "showBaopinNotification_msg:" + msg);

        // A parse failure is only printed, leaving json null so the check below returns before
        // anything is posted.
        JSONObject json = null;
        try {
            json = new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 消息无法解析时不显示通知
        if (json == null) {
            return;
        }
        // optString returns an empty string for a missing key, so absent fields become "" in the
        // title, text and extras, never null.
        String cityCode = json.optString("cityCode");
        String longitude = json.optString("longitude");
        String latitude = json.optString("latitude");
        String title = json.optString("title");
        String remark = json.optString("remark");
        String stationName = json.optString("stationName");
        String stationCode = json.optString("stationCode");


        Notification.Builder builder = newBuilder(context, title, remark);
        NotificationManager notificationManager = getNotificationManager(context);
        applyNotificationChannel(builder, notificationManager);

        Intent intent = new Intent(context, BaoPinListActivity.class);
        intent.putExtra("page_from", "2");
        intent.putExtra("baopin_list_cityCode", cityCode);
        intent.putExtra("baopin_list_longitude", longitude);
        intent.putExtra("baopin_list_latitude", latitude);
        intent.putExtra("stationName", stationName);
        intent.putExtra("stationCode", stationCode);
        PendingIntent contentIntent = createBackStackPendingIntent(context, intent);

        builder.setContentIntent(contentIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        // Its own id keeps this from replacing inbox, push or event notifications.
        notificationManager.notify(NOTIFY_ID_BAOPIN, builder.build());
        LogUtils.debug(TAG_LOG, "push finished");
    }

    /** 出行费用推送显示通知 */
    public static void showRoadExpenseNotification(Context context, String title, String remark, String signFlag){
        LogUtils.debug(TAG_LOG, "push start");

        Notification.Builder builder = newBuilder(context, title, remark);
        NotificationManager notificationManager = getNotificationManager(context);
        applyNotificationChannel(builder, notificationManager);

        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("SIGN_IN", signFlag);
        intent.setAction("com.telrodex.shankephone.ACTION_ROAD_EXPENSE");
        // With CLEAR_TOP, an existing HomeActivity in the task has the activities above it cleared
        // and receives this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = createBackStackPendingIntent(context, intent);

        builder.setContentIntent(contentIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        notificationManager.notify(NOTIFY_ID_ROAD_EXPENSE, builder.build());
        LogUtils.debug(TAG_LOG, "push finished");
    }

    /**
     * Unlike newBuilder, sets no title or text, alerts only on the first post of an id, stamps the
     * current time and opens HomeActivity on tap; no channel is applied, so on Android O and later
     * the caller must call applyNotificationChannel.
     */
    public static Notification.Builder createBaseBuilder(Context context) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.push);
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);
        builder.setDefaults(8);
        builder.setWhen(System.currentTimeMillis());
        PendingIntent contentIntent = createBackStackPendingIntent(context, new Intent(context, HomeActivity.class));
        builder.setContentIntent(contentIntent);
        return builder;
    }

    /**
     * A no-op if nothing is posted under CLEAR_NOTIFY_ID.
     */
    public static void cancelClearNotification(Context context) {
        getNotificationManager(context).cancel(CLEAR_NOTIFY_ID);
    }

    /**
     * Called before every post; on Android O and later, recreating an existing channel id leaves
     * its importance, lights and DND settings as first created, so changes here reach only devices
     * where the channel does not yet exist. Below O it does nothing.
     */
    public static void applyNotificationChannel(Notification.Builder builder, NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /* 创建通知渠道 */
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setBypassDnd(true);
            notificationChannel.canBypassDnd();
            // VISIBILITY_SECRET hides the notification on a secure lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            builder.setChannelId(CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Sets only icon, title, text and auto-cancel; callers add the channel, tap intent and alert
     * defaults.
     */
    private static Notification.Builder newBuilder(final Context context, String title, String content) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.push);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setAutoCancel(true);
        return builder;
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means intents equal except for extras share one
     * PendingIntent, and the newest extras replace the old.
     */
    public static PendingIntent createActivityPendingIntent(Context context, Intent intent) {
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** 应用未在运行时先启动闪屏页，再打开目标页 */
    private static PendingIntent createBackStackPendingIntent(Context context, Intent targetIntent) {
        PendingIntent pendingIntent;
        // The running check happens when the notification is built, not when it is tapped.
        if (ClickUtils.isAppRunning(context, context.getPackageName())
                && ClickUtils.isActivityRunning(context, "com.telrodex.shankephone.home.main.mvp.view.HomeActivity")) {
            // Every caller passes request code 0, so two live notifications targeting
            // BlankActivity (promo and push message) share this PendingIntent, and tapping either
            // delivers the extras of the later one.
            pendingIntent = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent launchIntent = new Intent(context, SplashActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // getActivities stacks the array with the last intent on top: for [Splash,
            // BaoPinList], BaoPinList is shown and Back returns to the splash screen, which starts
            // the app normally.
            pendingIntent = PendingIntent.getActivities(context, 0,
                    new Intent[]{launchIntent, targetIntent}, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    private static PendingIntent createClearPendingIntent(Context context) {
        Intent intent = new Intent(ACTION_CLEAR_NOTI);
        // With flags 0, an existing matching PendingIntent is returned unchanged.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        return pendingIntent;
    }

    private static PendingIntent createBroadcastPendingIntent(Context context, String action, CssPushInboxMessage message) {
        Intent intent = new Intent(action);
        intent.putExtra("push_message", message);
        // Request code 0 and flags 0: if one already exists for this action, its original message
        // extra is kept and the new one is ignored.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        return pendingIntent;
    }

    public static NotificationManager getNotificationManager(Context context) {
        // The service lookup is cast to NotificationManager for every show and cancel call.
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

}
