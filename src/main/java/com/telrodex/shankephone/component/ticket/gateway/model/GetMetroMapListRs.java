/*
 * Response holding the server's list of metro map packs.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;
import java.util.List;

/**
 * The metro map packs of every service city.
 */
public class GetMetroMapListRs extends Response {

    /**
     * The list is kept by reference: the getter returns the same object the setter received, or
     * null if none was set.
     */
    private List<MetroMap> metroMapList;

    public List<MetroMap> getMetroMapList() {
        return metroMapList;
    }

    public void setMetroMapList(List<MetroMap> metroMapList) {
        this.metroMapList = metroMapList;
    }

    @Override
    public String toString() {
        return "GetMetroMapListRs{" +
                "metroMapList=" + metroMapList +
                '}';
    }
}
