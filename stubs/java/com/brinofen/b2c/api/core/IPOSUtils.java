// Stand-in for the CMPay IPOS plugin's IPOSUtils (com.brinofen.b2c, not served on Maven Central).
// Payment and sign-in are not rebuilt: each request is answered on the caller's handler, under the
// caller's message code, with a notice that the user closed the plugin (an INFO reply). Only code among
// the tests sets paid, to answer a payment with a URL reply instead.
package com.brinofen.b2c.api.core;

import android.app.Activity;
import android.os.Handler;

public class IPOSUtils {

    static final String CLOSED_REPLY = "<RESULT><INFO>用户关闭</INFO></RESULT>";

    static final String PAID_REPLY = "<RESULT><URL>paid</URL></RESULT>";

    /**
     * Set by tests only.
     */
    static boolean paid;

    public IPOSUtils(Activity activity) {
    }

    public void iPay(String order, int what, Handler handler) throws Exception {
        handler.obtainMessage(what, paid ? PAID_REPLY : CLOSED_REPLY).sendToTarget();
    }

    public void ssoLogin(String packageName, int what, Handler handler) {
        handler.obtainMessage(what, CLOSED_REPLY).sendToTarget();
    }

    public void onDestroy() {
    }
}
