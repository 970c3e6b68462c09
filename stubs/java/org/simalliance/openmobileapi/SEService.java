// Stand-in for the SIMalliance Open Mobile API (org.simalliance.openmobileapi, a device's system
// library, not served on Maven Central). This machine has no secure element service: the service never
// connects, so its callback is not called, and it lists no reader.
package org.simalliance.openmobileapi;

import android.content.Context;

public class SEService {

    public interface CallBack {
        void serviceConnected(SEService service);
    }

    public SEService(Context context, CallBack listener) {
    }

    public boolean isConnected() {
        return false;
    }

    public Reader[] getReaders() {
        return new Reader[0];
    }

    public void shutdown() {
    }
}
