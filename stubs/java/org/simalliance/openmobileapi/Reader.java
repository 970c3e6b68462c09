// Stand-in for the SIMalliance Open Mobile API (org.simalliance.openmobileapi): a secure element reader.
// SEService lists the SIM modelled by SimCard.
package org.simalliance.openmobileapi;

import java.io.IOException;

public abstract class Reader {

    public abstract String getName();

    public abstract SEService getSEService();

    public abstract Session openSession() throws IOException;
}
