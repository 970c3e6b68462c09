// Stand-in for the SIMalliance Open Mobile API (org.simalliance.openmobileapi): a session with a secure
// element (the SIM modelled by SimCard).
package org.simalliance.openmobileapi;

import java.io.IOException;

public abstract class Session {

    public abstract Channel openLogicalChannel(byte[] aid) throws IOException;

    public abstract boolean isClosed();

    public abstract void close();
}
