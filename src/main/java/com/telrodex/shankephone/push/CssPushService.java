package com.telrodex.shankephone.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the Getui SDK hands pushed messages to (registerPushIntentService). It stays
 * running, restarted by the system and by the keep-alive job, so that messages can reach it.
 */
public class CssPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
