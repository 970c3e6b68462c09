/*
 * Request carrying only an osName string for the city code list call.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Request;

public class GetCityCodeListRq extends Request {
    /**
     * ANDROID IOS
     */
    public String osName;
}
