/*
 * Request carrying an operating-system name string and a list of MetroMapCheck entries. Its reply,
 * GetMetroMapListRs, returns MetroMap entries.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Request;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMapCheck;
import java.util.List;

public class GetMetroMapListRq extends Request {
    private String osName;
    /**
     * The setter stores the list reference it is given, so changing that list afterwards also
     * changes what this request carries.
     */
    private List<MetroMapCheck> metroMapCheckList;

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public List<MetroMapCheck> getMetroMapCheckList() {
        return metroMapCheckList;
    }

    public void setMetroMapCheckList(List<MetroMapCheck> metroMapCheckList) {
        this.metroMapCheckList = metroMapCheckList;
    }
}
