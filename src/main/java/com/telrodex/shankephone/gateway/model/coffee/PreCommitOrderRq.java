/*
 * Request sent before an order is committed, carrying the office code, phone number, chosen goods
 * and delivery address.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;

import java.util.List;

public class PreCommitOrderRq extends Request {
    /**机构编号*/
    public String officeCode;
    /**手机号*/
    public String phoneNumber;

    /**
     * Goods the order will contain, as OrderGoods entries; the priced result comes back in
     * PreCommitOrderRs.goodsList.
     */
    public List<OrderGoods> goodsList;

    /**收货地址*/
    public String address;

    @Override
    public String toString() {
        return "PreCommitOrderRq{" +
                "officeCode='" + officeCode + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", goodsList=" + goodsList +
                ", address='" + address + '\'' +
                '}';
    }
}
