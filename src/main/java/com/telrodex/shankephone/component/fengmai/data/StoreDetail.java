/*
 * Serializable store detail parsed with Gson: the keys id, name, img and mallGoodsTypeList map
 * onto storeId, storeName, logoPic and categroyList. Every other field is read from a key with its
 * own name. Opening times, status, metro details and coordinates are all kept as strings, so
 * callers must parse them before comparing times or computing distances. toString prints every
 * field, and the category list is printed through its elements' own toString.
 */
package com.telrodex.shankephone.component.fengmai.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 门店详情
 */
// 门店详情
public class StoreDetail implements Serializable {
    /**
     * The JSON key is id, not storeId, so JSON written from this class uses id as well.
     */
    @SerializedName("id")
    private String storeId; // 门店id
    @SerializedName("name")
    private String storeName; // 门店名
    private String address; // 门店地址
    @SerializedName("img")
    private String logoPic; // 门店logo
    /**
     * Kept as a raw string, and the class places no limit on its values.
     */
    private String oprateStatus; //营业状态
    private String oprateBeginTime; // 营业开始时间
    private String oprateEndTime; // 营业结束时间
    private String metroStation; // 地铁站名称
    private String metroLine; // 地铁线名称
    private String metroNo; // 地铁线号
    private String phone; // 联系电话
    /**
     * The JSON key is mallGoodsTypeList. The getter and setter share this same list without
     * copying it, and it stays null when the key is absent.
     */
    @SerializedName("mallGoodsTypeList")
    private List<GoodsCategroy> categroyList;// 分类列表（包含分类名及下属商品）
    /**
     * Longitude and latitude are strings: for example a value such as "121.47" needs
     * Double.parseDouble before use, which throws on null or non-numeric text.
     */
    private String lonNum; // 门店坐标经度
    private String latNum; // 门店坐标纬度

    public List<GoodsCategroy> getCategroyList() {
        return categroyList;
    }

    public void setCategroyList(List<GoodsCategroy> categroyList) {
        this.categroyList = categroyList;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOprateStatus() {
        return oprateStatus;
    }

    public void setOprateStatus(String oprateStatus) {
        this.oprateStatus = oprateStatus;
    }

    public String getOprateBeginTime() {
        return oprateBeginTime;
    }

    public void setOprateBeginTime(String oprateBeginTime) {
        this.oprateBeginTime = oprateBeginTime;
    }

    public String getOprateEndTime() {
        return oprateEndTime;
    }

    public void setOprateEndTime(String oprateEndTime) {
        this.oprateEndTime = oprateEndTime;
    }

    public String getMetroStation() {
        return metroStation;
    }

    public void setMetroStation(String metroStation) {
        this.metroStation = metroStation;
    }

    public String getMetroLine() {
        return metroLine;
    }

    public void setMetroLine(String metroLine) {
        this.metroLine = metroLine;
    }

    public String getMetroNo() {
        return metroNo;
    }

    public void setMetroNo(String metroNo) {
        this.metroNo = metroNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLonNum() {
        return lonNum;
    }

    public void setLonNum(String lonNum) {
        this.lonNum = lonNum;
    }

    public String getLatNum() {
        return latNum;
    }

    public void setLatNum(String latNum) {
        this.latNum = latNum;
    }

    public String getLogoPic() {
        return logoPic;
    }

    public void setLogoPic(String logoPic) {
        this.logoPic = logoPic;
    }

    @Override
    public String toString() {
        // String concatenation writes null fields as the text null instead of throwing, so this
        // method works on a partly filled object.
        return "StoreDetail{" +
                "storeId='" + storeId + '\'' +
                ", storeName='" + storeName + '\'' +
                ", address='" + address + '\'' +
                ", logoPic='" + logoPic + '\'' +
                ", oprateStatus='" + oprateStatus + '\'' +
                ", oprateBeginTime='" + oprateBeginTime + '\'' +
                ", oprateEndTime='" + oprateEndTime + '\'' +
                ", metroStation='" + metroStation + '\'' +
                ", metroLine='" + metroLine + '\'' +
                ", metroNo='" + metroNo + '\'' +
                ", phone='" + phone + '\'' +
                ", categroyList=" + categroyList +
                ", lonNum='" + lonNum + '\'' +
                ", latNum='" + latNum + '\'' +
                '}';
    }
}
