/*
 * Response listing the product categories for the requested city as ProductCategory entries, which
 * toString prints through the list's own formatting.
 */
package com.telrodex.shankephone.gateway.model.order;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.gateway.model.ProductCategory;

import java.util.List;

/**
 * 获取城市产品接口返回数据
 */
public class GetProductByCityCodeRs extends Response{
    public List<ProductCategory> productCategoryList;        // 产品品类列表

    @Override
    public String toString() {
        return "GetProductByCityCodeRs{" +
                "productCategoryList=" + productCategoryList +
                '}';
    }
}
