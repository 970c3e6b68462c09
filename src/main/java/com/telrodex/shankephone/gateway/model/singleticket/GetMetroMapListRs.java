/*
 * Reply to GetMetroMapListRq carrying a list of MetroMap entries. The list is null, not empty,
 * when the field was never set.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;
import java.util.List;

public class GetMetroMapListRs extends Response {
    private List<MetroMap> metroMapList;

    public List<MetroMap> getMetroMapList() {
        return metroMapList;
    }

    public void setMetroMapList(List<MetroMap> metroMapList) {
        this.metroMapList = metroMapList;
    }
}
