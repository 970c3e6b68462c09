/*
 * Reply carrying a list of CityCode entries. The list stays null rather than empty when it was
 * never set.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Response;
import java.util.List;

public class GetCityCodeListRs extends Response {
    private List<CityCode> cityCodeList;

    public List<CityCode> getCityCodeList() {
        return cityCodeList;
    }

    public void setCityCodeList(List<CityCode> cityCodeList) {
        this.cityCodeList = cityCodeList;
    }
}
