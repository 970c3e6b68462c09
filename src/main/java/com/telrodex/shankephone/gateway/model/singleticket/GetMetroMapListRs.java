package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Response;
import java.util.List;

public class GetMetroMapListRs extends Response {
    private List<?> metroMapList;

    public List<?> getMetroMapList() {
        return metroMapList;
    }

    public void setMetroMapList(List<?> metroMapList) {
        this.metroMapList = metroMapList;
    }
}
