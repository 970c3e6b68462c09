/*
 * Response listing TasteCategory entries in kwList, kept private behind getKwList and setKwList;
 * toString prints null when the list was never set.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;

import java.util.List;

public class GetKwRs extends Response {
    private List<TasteCategory> kwList;

    public List<TasteCategory> getKwList() {
        return kwList;
    }

    public void setKwList(List<TasteCategory> kwList) {
        this.kwList = kwList;
    }

    @Override
    public String toString() {
        return "GetKwRs{" +
                "kwList=" + kwList +
                '}';
    }
}
