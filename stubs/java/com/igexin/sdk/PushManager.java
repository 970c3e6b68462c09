// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk, not served on Maven Central). There is
// no push server: initialize gives this installation a client id (kept in preferences) and starts the
// app's push service as the SDK does; a message sent to it (sendMessage, by a run or a test) is handed
// to the service registered for messages, its payload under EXTRA_PAYLOAD.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_push";

    private static final String KEY_CLIENT_ID = "clientid";

    public static final String EXTRA_PAYLOAD = "payload";

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> intentService;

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
     * Messages sent from now on go to this service.
     */
    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        intentService = userIntentService;
    }

    /**
     * A pushed message: started on the registered service; dropped while none is registered.
     */
    public void sendMessage(Context context, String payload) {
        if (intentService != null) {
            context.startService(new Intent(context, intentService).putExtra(EXTRA_PAYLOAD, payload));
        }
    }

    /**
     * The client id, or null before initialize.
     */
    public String getClientid(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, null);
    }
}
