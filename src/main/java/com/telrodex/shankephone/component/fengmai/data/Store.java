package com.telrodex.shankephone.component.fengmai.data;

import com.google.gson.annotations.SerializedName;

/**
 * A store in the store lists; the keys follow StoreDetail's.
 */
public class Store {
    @SerializedName("id")
    private String storeId;
    private String name;
    private String address;
    private String distance;
    @SerializedName("img")
    private String storeLogo;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public void setStoreLogo(String storeLogo) {
        this.storeLogo = storeLogo;
    }
}
