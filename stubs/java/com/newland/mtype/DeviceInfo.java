// Stand-in for the Newland device SDK's DeviceInfo (com.newland.mtype, a device SDK, not served on
// Maven Central): what a connected device reports about itself.
package com.newland.mtype;

public interface DeviceInfo {

    String getFirmwareVersion();
}
