/*
 * Request that is built by setting five fields and is sent as a Request subtype: an operation
 * type, a city code, seId with its int seIdType, and a service id.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Request;

public class RequestAppMagrRq extends Request {
    /**
     * optType is free text, and nothing here limits which values may be set.
     */
    private String optType;
    private String cityCode;
    /**
     * seIdType is an int kept beside seId, and it stays 0 unless set.
     */
    private int    seIdType;
    private String seId;
    private String serviceId;

    public String getOptType() {
        return optType;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getSeIdType() {
        return seIdType;
    }

    public void setSeIdType(int seIdType) {
        this.seIdType = seIdType;
    }

    public String getSeId() {
        return seId;
    }

    public void setSeId(String seId) {
        this.seId = seId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * toString quotes the String fields but prints seIdType bare.
     */
    @Override
    public String toString() {
        return "RequestAppMagrRq{" +
                "optType='" + optType + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", seIdType=" + seIdType +
                ", seId='" + seId + '\'' +
                ", serviceId='" + serviceId + '\'' +
                '}';
    }
}
