// Stand-in for the SIMalliance Open Mobile API (org.simalliance.openmobileapi, a device's system
// library, not served on Maven Central). The secure element is the phone's SIM, modelled by SimCard:
// the service connects at once and lists that one reader.
package org.simalliance.openmobileapi;

import android.content.Context;

public class SEService {

    public interface CallBack {
        void serviceConnected(SEService service);
    }

    private boolean connected;
    private final Reader sim = new SimCard.SimReader(this);

    public SEService(Context context, CallBack listener) {
        connected = true;
        if (listener != null) {
            listener.serviceConnected(this);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public Reader[] getReaders() {
        return connected ? new Reader[] {sim} : new Reader[0];
    }

    public void shutdown() {
        connected = false;
    }
}
