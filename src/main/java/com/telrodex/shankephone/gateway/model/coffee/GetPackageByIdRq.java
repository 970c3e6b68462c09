/*
 * Request for one goods package, given by packageId at the office named by officeCode;
 * GetPackageByIdRs returns its contents.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;

public class GetPackageByIdRq extends Request {
    public String officeCode;
    public String packageId;

    @Override
    public String toString() {
        return "GetPackageByIdRq{" +
                "packageId='" + packageId + '\'' +
                '}';
    }
}
