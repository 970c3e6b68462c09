/*
 * Serializable record of a wristband device: name and address come from the constructor, and
 * defaultLanuch is set later through its setter.
 */
package com.telrodex.shankephone.gateway.model.wristband;

import java.io.Serializable;

public class Device implements Serializable {
    private String name;
    private String address;
    /**
     * Not set by the constructor, so it stays null until setDefaultLanuch runs.
     */
    private String defaultLanuch;

    public Device(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDefaultLanuch() {
        return defaultLanuch;
    }

    public void setDefaultLanuch(String defaultLanuch) {
        this.defaultLanuch = defaultLanuch;
    }
}
