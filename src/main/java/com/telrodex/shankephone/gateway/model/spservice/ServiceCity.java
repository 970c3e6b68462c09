package com.telrodex.shankephone.gateway.model.spservice;

import org.litepal.crud.DataSupport;

public class ServiceCity extends DataSupport {
    private String cityCode;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
