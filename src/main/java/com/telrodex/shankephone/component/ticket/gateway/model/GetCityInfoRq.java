/*
 * Request body with two string fields, isGdYn and originalCityCode, each null until set.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Request;

/**
 * Asks the service city for a location's city code.
 */
public class GetCityInfoRq extends Request {

    private String isGdYn;
    /**
     * The code is stored exactly as passed; nothing here checks its format or whether it is empty.
     */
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

    @Override
    public String toString() {
        // Both fields are quoted, so an unset value shows as 'null'.
        return "GetCityInfoRq{" +
                "isGdYn='" + isGdYn + '\'' +
                ", originalCityCode='" + originalCityCode + '\'' +
                '}';
    }
}
