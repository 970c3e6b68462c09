package com.telrodex.shankephone.gateway.model.spservice;

import org.litepal.crud.DataSupport;

public class ServiceCity extends DataSupport {
    /** The service this city row belongs to; CommonDbManager.findServiceCities matches on it. */
    private String serviceId;
    private String cityCode;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
