/*
 * Contents of one goods package. packageGoods lists the package's entries as packageGood objects,
 * and goodsList lists the goods as TTasteGoodApp. Both lists are private and reached through their
 * getters and setters.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;

import java.util.List;

public class GetPackageByIdRs extends Response {

    private List<packageGood> packageGoods ;

    public List<packageGood> getPackageGoods() {
        return packageGoods;
    }

    public void setPackageGoods(List<packageGood> packageGoods) {
        this.packageGoods = packageGoods;
    }

    private List<TTasteGoodApp> goodsList;

    public List<TTasteGoodApp> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<TTasteGoodApp> goodsList) {
        this.goodsList = goodsList;
    }


    /**
     * Prints both lists, each as null if it was never set.
     */
    @Override
    public String toString() {
        return "GetPackageByIdRs{" +
                "packageGoods=" + packageGoods +
                ", goodsList=" + goodsList +
                '}';
    }
}
