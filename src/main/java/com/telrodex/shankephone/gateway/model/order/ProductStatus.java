/*
 * LitePal model, via DataSupport, holding a status name and an int status code; ProductCategory
 * keeps a list of these, and statusCode reads 0 until set.
 */
package com.telrodex.shankephone.gateway.model.order;

import org.litepal.crud.DataSupport;

public class ProductStatus extends DataSupport {
    private String statusName;
    private int statusCode;

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
