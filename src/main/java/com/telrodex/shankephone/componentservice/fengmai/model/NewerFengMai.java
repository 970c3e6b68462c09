/*
 * Describes one store with its location, contact, opening, metro and status details as public text
 * fields, plus one nested MallGoods product. There are no accessors, so callers read and assign
 * fields directly and nothing is validated. Opening times are strings here, unlike the long times
 * in NearbyStoreBean.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

import java.io.Serializable;

public class NewerFengMai implements Serializable {

    public String lonNum;
    public String latNum;
    public String officeId;
    public String name;
    public String code;
    public String oprateBeginTime;
    public String oprateEndTime;
    public String distance;
    public String address;
    public String discount;
    public String img;
    public String phone;
    /**
     * A single product, not a list; it is null when none is attached, and toString then prints
     * null unquoted.
     */
    public MallGoods mallGoods;
    public String metroStation;                 // 站点
    public String metroLine;                    // 线路
    public String metroNo;                      // 站号
    public String realMapBuoy;                  // 实地地图位置标志
    public String oprateStatus;                 // 营业状态

    /**
     * Nests the MallGoods dump inside this one, so one call prints the fields of both objects.
     */
    @Override
    public String toString() {
        return "NewerFengMai{" +
                "lonNum='" + lonNum + '\'' +
                ", latNum='" + latNum + '\'' +
                ", officeId='" + officeId + '\'' +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", oprateBeginTime='" + oprateBeginTime + '\'' +
                ", oprateEndTime='" + oprateEndTime + '\'' +
                ", distance='" + distance + '\'' +
                ", address='" + address + '\'' +
                ", discount='" + discount + '\'' +
                ", img='" + img + '\'' +
                ", phone='" + phone + '\'' +
                ", mallGoods=" + mallGoods +
                ", metroStation='" + metroStation + '\'' +
                ", metroLine='" + metroLine + '\'' +
                ", metroNo='" + metroNo + '\'' +
                ", realMapBuoy='" + realMapBuoy + '\'' +
                ", oprateStatus='" + oprateStatus + '\'' +
                '}';
    }
}
