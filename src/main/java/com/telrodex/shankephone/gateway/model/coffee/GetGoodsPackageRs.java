/*
 * Response listing every goods package as a TTastePackageApp. Unlike most responses here, the list
 * is private, so it is read and written only through getPackageList and setPackageList. toString
 * prints null if no list was set.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;

import java.util.List;

/**
 * 获取所有商品套餐
 */

public class GetGoodsPackageRs extends Response {
    private List<TTastePackageApp> packageList;


    public List<TTastePackageApp> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<TTastePackageApp> packageList) {
        this.packageList = packageList;
    }

    @Override
    public String toString() {
        return "GetGoodsPackageRs{" +
                "packageList=" + packageList +
                '}';
    }
}
