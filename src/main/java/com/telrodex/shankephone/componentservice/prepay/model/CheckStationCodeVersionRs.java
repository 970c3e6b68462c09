/*
 * Holds the server's answer to the version check as two string flags, one for the line list and
 * one for the station list, with plain accessors and a toString.
 */
package com.telrodex.shankephone.componentservice.prepay.model;

import com.telrodex.framework.http.model.Response;

/**
 * Y or N for each list that has a newer version.
 */
public class CheckStationCodeVersionRs extends Response {

    /**
     * A flag missing from the reply stays null, so comparing with the literal first, as in
     * "Y".equals(flag), avoids a NullPointerException.
     */
    private String existsUpdateLineVersion;
    private String existsUpdateStationVersion;

    public String getExistsUpdateLineVersion() {
        return existsUpdateLineVersion;
    }

    public void setExistsUpdateLineVersion(String existsUpdateLineVersion) {
        this.existsUpdateLineVersion = existsUpdateLineVersion;
    }

    public String getExistsUpdateStationVersion() {
        return existsUpdateStationVersion;
    }

    public void setExistsUpdateStationVersion(String existsUpdateStationVersion) {
        this.existsUpdateStationVersion = existsUpdateStationVersion;
    }

    @Override
    public String toString() {
        return "CheckStationCodeVersionRs{" +
                "existsUpdateLineVersion='" + existsUpdateLineVersion + '\'' +
                ", existsUpdateStationVersion='" + existsUpdateStationVersion + '\'' +
                '}';
    }
}
