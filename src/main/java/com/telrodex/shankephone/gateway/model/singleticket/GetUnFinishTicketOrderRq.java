/*
 * Request whose only field is the city code for the query answered by GetUnFinishTicketOrderRs.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Request;

public class GetUnFinishTicketOrderRq extends Request {
    private String cityCode;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
