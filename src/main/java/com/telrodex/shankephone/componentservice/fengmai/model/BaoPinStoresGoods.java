/*
 * Holds one store record together with its goods list as String fields and a List of MallGoods,
 * exposed through getters and setters that store and return values unchanged. It implements
 * Serializable, and Java serialization works only when the list and its elements can be serialized
 * too. Every field starts null under the implicit no-argument constructor. The record is keyed by
 * id rather than officeId and carries only the list form of goods, with no single mallGoods field,
 * unlike BaoPinStores. toString gives a one-line dump for logging.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

import java.io.Serializable;
import java.util.List;

/**
 * Without a declared serialVersionUID the JVM computes one from the class shape, so any field
 * change makes previously serialized bytes fail to read back.
 */
public class BaoPinStoresGoods implements Serializable {

    private String id;
    private String name;
    private String address;
    /**
     * The one snake_case field; its accessors are getOprate_status and setOprate_status, so
     * renaming it renames the methods every caller uses.
     */
    private String oprate_status;
    private String oprateBeginTime;
    private String oprateEndTime;
    private String metroStation;
    private String metroLine;
    private String metroNo;
    private String phone;
    private String oprateName;
    /**
     * distance and discount are text; compare them only after parsing, since as strings "10" sorts
     * before "9".
     */
    private String distance;
    /**
     * lonNum and latNum stay text exactly as set; no parsing or range check happens here.
     */
    private String lonNum;
    private String latNum;
    private String discount;
    private String img;
    /**
     * Three numbered image fields; another image needs a new field, accessors and a toString
     * entry.
     */
    private String realImage;
    private String realImage2;
    private String realImage3;
    private String lineImage;
    private String detailAddr;
    /**
     * Nothing here creates this list; it stays null until setMallGoodsList runs, so callers must
     * check for null before iterating.
     */
    private List<MallGoods> mallGoodsList;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOprate_status() {
        return oprate_status;
    }

    public void setOprate_status(String oprate_status) {
        this.oprate_status = oprate_status;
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

    public String getOprateName() {
        return oprateName;
    }

    public void setOprateName(String oprateName) {
        this.oprateName = oprateName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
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

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this record.
     */
    public List<MallGoods> getMallGoodsList() {
        return mallGoodsList;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setMallGoodsList(List<MallGoods> mallGoodsList) {
        this.mallGoodsList = mallGoodsList;
    }

    public String getRealImage() {
        return realImage;
    }

    public void setRealImage(String realImage) {
        this.realImage = realImage;
    }

    public String getRealImage2() {
        return realImage2;
    }

    public void setRealImage2(String realImage2) {
        this.realImage2 = realImage2;
    }

    public String getRealImage3() {
        return realImage3;
    }

    public void setRealImage3(String realImage3) {
        this.realImage3 = realImage3;
    }

    public String getLineImage() {
        return lineImage;
    }

    public void setLineImage(String lineImage) {
        this.lineImage = lineImage;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public void setDetailAddr(String detailAddr) {
        this.detailAddr = detailAddr;
    }

    @Override
    public String toString() {
        // Order differs from the declarations: mallGoodsList prints right after img, ahead of the
        // image and address fields. Null fields print as the text null, and each MallGoods prints
        // through its own toString via the list's toString.
        return "BaoPinStoresGoods{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", oprate_status='" + oprate_status + '\'' +
                ", oprateBeginTime='" + oprateBeginTime + '\'' +
                ", oprateEndTime='" + oprateEndTime + '\'' +
                ", metroStation='" + metroStation + '\'' +
                ", metroLine='" + metroLine + '\'' +
                ", metroNo='" + metroNo + '\'' +
                ", phone='" + phone + '\'' +
                ", oprateName='" + oprateName + '\'' +
                ", distance='" + distance + '\'' +
                ", lonNum='" + lonNum + '\'' +
                ", latNum='" + latNum + '\'' +
                ", discount='" + discount + '\'' +
                ", img='" + img + '\'' +
                ", mallGoodsList=" + mallGoodsList +
                ", realImage='" + realImage + '\'' +
                ", realImage2='" + realImage2 + '\'' +
                ", realImage3='" + realImage3 + '\'' +
                ", lineImage='" + lineImage + '\'' +
                ", detailAddr='" + detailAddr + '\'' +
                '}';
    }

}
