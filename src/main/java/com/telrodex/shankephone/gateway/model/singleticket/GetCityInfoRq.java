/*
 * Request carrying two strings, isGdYn and originalCityCode. Its reply is GetCityInfoRs, which
 * gives back a city code and a city name.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Request;

public class GetCityInfoRq extends Request {
    private String isGdYn;
    private String originalCityCode;

    public String getIsGdYn() {
        return isGdYn;
    }

    public void setIsGdYn(String isGdYn) {
        this.isGdYn = isGdYn;
    }

    public String getOriginalCityCode() {
        return originalCityCode;
    }

    public void setOriginalCityCode(String originalCityCode) {
        this.originalCityCode = originalCityCode;
    }
}
