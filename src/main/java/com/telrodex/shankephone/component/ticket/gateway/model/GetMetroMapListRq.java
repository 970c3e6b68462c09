/*
 * Request body pairing the list of already downloaded packs with an OS name string.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Request;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMapCheck;
import java.util.List;

/**
 * Asks the metro map packs, with the versions already downloaded.
 */
public class GetMetroMapListRq extends Request {

    /**
     * The setter keeps the caller's list itself, not a copy, so later changes to that list show up
     * here and in toString.
     */
    private List<MetroMapCheck> metroMapCheckList;
    private String osName;

    public List<MetroMapCheck> getMetroMapCheckList() {
        return metroMapCheckList;
    }

    public void setMetroMapCheckList(List<MetroMapCheck> metroMapCheckList) {
        this.metroMapCheckList = metroMapCheckList;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    @Override
    public String toString() {
        // The list prints through its own toString, and as null when no list was set.
        return "GetMetroMapListRq{" +
                "metroMapCheckList=" + metroMapCheckList +
                ", osName='" + osName + '\'' +
                '}';
    }
}
