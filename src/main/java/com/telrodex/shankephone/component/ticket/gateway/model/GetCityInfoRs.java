/*
 * Response that carries the matched city as a code and a display name, both strings.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Response;

/**
 * The service city for a location's city code.
 */
public class GetCityInfoRs extends Response {

    /**
     * Either field stays null unless its setter runs; nothing makes cityCode and cityName arrive
     * together.
     */
    private String cityCode;
    private String cityName;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public String toString() {
        return "GetCityInfoRs{" +
                "cityCode='" + cityCode + '\'' +
                ", cityName='" + cityName + '\'' +
                '}';
    }
}
