/*
 * One device of a station, stored as a LitePal row, with a name and an int type.
 * GetStationDetailRs carries a list of these.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import org.litepal.crud.DataSupport;

public class StationDevice extends DataSupport {
    public String deviceName;
    public int deviceType;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
