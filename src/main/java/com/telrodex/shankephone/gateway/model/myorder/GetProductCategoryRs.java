/*
 * Response carrying a list of ProductCategory entries, each with a code, a name and its own
 * CityCode and ProductStatus lists; the list is neither copied nor checked, so null and empty both
 * pass through.
 */
package com.telrodex.shankephone.gateway.model.myorder;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.gateway.model.ProductCategory;
import java.util.List;

public class GetProductCategoryRs extends Response {
    private List<ProductCategory> productCategoryList;

    public List<ProductCategory> getProductCategoryList() {
        return productCategoryList;
    }

    public void setProductCategoryList(List<ProductCategory> productCategoryList) {
        this.productCategoryList = productCategoryList;
    }
}
