package com.telrodex.shankephone.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.telrodex.shankephone.app.PushNotificationHelper;
import com.telrodex.shankephone.gateway.model.CssPushInboxMessage;
import com.telrodex.shankephone.home.EvnetEmptyActivity;

/**
 * The service the Getui SDK hands pushed messages to (registerPushIntentService). It stays
 * running, restarted by the system and by the keep-alive job, so that messages can reach it.
 * A message (a CssPushInboxMessage in JSON) is shown as a notification by its type: "01" inbox
 * and "02" event page messages open through BlankActivity, "1" coupons, "2" activities and "3"
 * points through EvnetEmptyActivity, and any other as a plain app notification.
 */
public class CssPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String payload = intent == null ? null : intent.getStringExtra(PushManager.EXTRA_PAYLOAD);
        if (!TextUtils.isEmpty(payload)) {
            CssPushInboxMessage message = new Gson().fromJson(payload, CssPushInboxMessage.class);
            String type = message.getMessageType();
            if ("01".equals(type) || "02".equals(type)) {
                PushNotificationHelper.showPushMessageNotification(this, message.getMessageContent(), message);
            } else if (EvnetEmptyActivity.TYPE_ONE.equals(type) || EvnetEmptyActivity.TYPE_TWO.equals(type)
                    || EvnetEmptyActivity.TYPE_THREE.equals(type)) {
                PushNotificationHelper.showEventNotification(this, type, message.getMessageTitle(), message.getMessageContent());
            } else {
                PushNotificationHelper.showAppNotification(this, message.getMessageContent());
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
