/*
 * Holds the date and device of the last login elsewhere as strings. Being Serializable, it can be
 * put into an Intent or Bundle as an extra.
 */
package com.telrodex.shankephone.componentservice.login.model;

import java.io.Serializable;

/**
 * The last login on another device.
 */
public class UserDeviceChangeInfo implements Serializable {
    private String loginDate;
    private String loginDevice;

    public String getLoginDate() {
        return loginDate;
    }

    public String getLoginDevice() {
        return loginDevice;
    }
}
