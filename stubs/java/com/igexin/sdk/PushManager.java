// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk, not served on Maven Central). There is
// no push server: initialize gives this installation a client id (kept in preferences) and starts the
// app's push service as the SDK does; no message is ever pushed.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_push";

    private static final String KEY_CLIENT_ID = "clientid";

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(KEY_CLIENT_ID, null) == null) {
            prefs.edit().putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
        context.startService(new Intent(context, userPushService));
    }

    /**
     * Messages would go to this service; with no push server none come.
     */
    public void registerPushIntentService(Context context, Class<?> userIntentService) {
    }

    /**
     * The client id, or null before initialize.
     */
    public String getClientid(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, null);
    }
}
