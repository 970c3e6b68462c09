// Stand-in for the SIMalliance Open Mobile API (org.simalliance.openmobileapi): a logical channel to an
// applet of the SIM modelled by SimCard.
package org.simalliance.openmobileapi;

import java.io.IOException;

public abstract class Channel {

    public abstract byte[] transmit(byte[] command) throws IOException;

    public abstract byte[] getSelectResponse();

    public abstract void close();
}
