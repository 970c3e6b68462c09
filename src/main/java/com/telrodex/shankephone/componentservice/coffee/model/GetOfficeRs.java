/*
 * Response subclass holding a list of OfficeApp entries. The setter stores the given reference and
 * the getter returns that same reference, which is null until set. toString relies on the list's
 * own toString.
 */
package com.telrodex.shankephone.componentservice.coffee.model;

import com.telrodex.framework.http.model.Response;

import java.util.List;

public class GetOfficeRs extends Response {

    private List<OfficeApp> officeList;

    public List<OfficeApp> getOfficeList() {
        return officeList;
    }

    public void setOfficeList(List<OfficeApp> officeList) {
        this.officeList = officeList;
    }

    @Override
    public String toString() {
        return "GetOfficeRs{" +
                "officeList=" + officeList +
                '}';
    }
}
