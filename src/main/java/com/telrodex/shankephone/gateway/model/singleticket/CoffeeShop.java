/*
 * Plain holder for one outlet's details: name, code, address, phone, image links, coordinates,
 * opening hours, delivery fee and distance, and free amount. Every field is a String, including
 * longitude, latitude and the money and distance values, so code that does arithmetic with them
 * must parse them first and handle null or non-numeric text. Unlike its siblings, it neither
 * implements Serializable nor extends DataSupport.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

public class CoffeeShop {
    /**
     * 网点名称
     */
    public String officeName;
    /**
     * 网点代码
     */
    public String officeCode;
    /**
     * 网点地址
     */
    public String address;
    /**
     * 电话号码
     */
    public String phoneNumber;
    /**
     * 网点图片 URL
     */
    public String officePic;
    /**
     * 经度
     */
    public String longitude;
    /**
     * 纬度
     */
    public String latitude;
    /**
     * 配图 URL
     */
    public String banner;
    /**
     * 车站代码
     */
    public String lastBuyOffice;
    /**
     * 网点营业开始时间
     */
    public String startTime;
    /**
     * 网点营业结束时间
     */
    public String endTime;
    /**
     * 网点配送费用
     */
    public String distributionFee;
    /**
     * 网点配送距离
     */
    public String distributionDistance;
    /**
     * 免费配送站点余额
     */
    public String freeAmount;

    /**
     * Prints all fourteen fields in declaration order, each in quotes, so a null field shows as
     * 'null'.
     */
    @Override
    public String toString() {
        return "CoffeeShop{" +
                "officeName='" + officeName + '\'' +
                ", officeCode='" + officeCode + '\'' +
                ", address='" + address + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", officePic='" + officePic + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", banner='" + banner + '\'' +
                ", lastBuyOffice='" + lastBuyOffice + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", distributionFee='" + distributionFee + '\'' +
                ", distributionDistance='" + distributionDistance + '\'' +
                ", freeAmount='" + freeAmount + '\'' +
                '}';
    }
}
