/*
 * Response with one category code and name, the same two strings the two-argument ProductCategory
 * constructor takes, so a ProductCategory can be built from it directly; both are null until set.
 */
package com.telrodex.shankephone.gateway.model.order;

import com.telrodex.framework.http.model.Response;

public class GetDefaultProductCategoryCodeRs extends Response {
    private String categoryCode;
    private String categoryName;

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
