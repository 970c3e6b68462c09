/*
 * Holds one store entry as plain String fields plus a single MallGoods and a List of MallGoods,
 * with getters and setters that store and return values unchanged. It implements Serializable, so
 * it can be written with Java serialization when every non-null field can be too. Fields start
 * null under the implicit no-argument constructor. Coordinates here are lonNum and latNum, whereas
 * BaoPinDetails uses longitude and latitude, so code copying between the two must map them by
 * hand. toString writes all fields on one line for logging.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and bytes written before the change then fail to read back with
 * InvalidClassException.
 */
public class BaoPinStores implements Serializable{

    /**
     * lonNum and latNum stay text as set; nothing parses or range-checks them here.
     */
    private String lonNum;
    private String latNum;
    private String officeId;
    private String name;
    private String code;
    private String oprateBeginTime;
    private String oprateEndTime;
    /**
     * distance and discount are strings, so numeric order needs parsing: as text, "10" sorts
     * before "9".
     */
    private String distance;
    private String address;
    private String discount;
    private String img;
    private String phone;
    /**
     * mallGoods and mallGoodsList are independent: setting one leaves the other untouched, and
     * either may be null while the other holds data.
     */
    private MallGoods mallGoods;
    private String metroLine;
    private String metroStation;
    private String metroNo;
    private String oprateStatus;//商户状态
    /**
     * Three numbered image fields rather than a list; adding a fourth means a new field, accessors
     * and toString entry.
     */
    private String realImage;
    private String realImage2;
    private String realImage3;
    private String lineImage;
    private String detailAddr;
    /**
     * Serializing succeeds only if the list implementation and each MallGoods in it, as well as
     * mallGoods, are serializable themselves; otherwise NotSerializableException is thrown.
     */
    private List<MallGoods> mallGoodsList;
    private String realMapBuoy;

    public String getRealMapBuoy() {
        return realMapBuoy;
    }

    public void setRealMapBuoy(String realMapBuoy) {
        this.realMapBuoy = realMapBuoy;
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

    public String getOfficeId() {
        return officeId;
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public MallGoods getMallGoods() {
        return mallGoods;
    }

    public void setMallGoods(MallGoods mallGoods) {
        this.mallGoods = mallGoods;
    }

    public String getMetroLine() {
        return metroLine;
    }

    public void setMetroLine(String metroLine) {
        this.metroLine = metroLine;
    }

    public String getMetroStation() {
        return metroStation;
    }

    public void setMetroStation(String metroStation) {
        this.metroStation = metroStation;
    }

    public String getMetroNo() {
        return metroNo;
    }

    public void setMetroNo(String metroNo) {
        this.metroNo = metroNo;
    }

    public String getOprateStatus() {
        return oprateStatus;
    }

    public void setOprateStatus(String oprateStatus) {
        this.oprateStatus = oprateStatus;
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

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * this store.
     */
    public List<MallGoods> getMallGoodsList() {
        return mallGoodsList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setMallGoodsList(List<MallGoods> mallGoodsList) {
        this.mallGoodsList = mallGoodsList;
    }

    @Override
    public String toString() {
        // Fields appear in declaration order; the single mallGoods and the list print via their
        // own toString, and null fields print as the text null.
        return "BaoPinStores{" +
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
                ", metroLine='" + metroLine + '\'' +
                ", metroStation='" + metroStation + '\'' +
                ", metroNo='" + metroNo + '\'' +
                ", oprateStatus='" + oprateStatus + '\'' +
                ", realImage='" + realImage + '\'' +
                ", realImage2='" + realImage2 + '\'' +
                ", realImage3='" + realImage3 + '\'' +
                ", lineImage='" + lineImage + '\'' +
                ", detailAddr='" + detailAddr + '\'' +
                ", mallGoodsList=" + mallGoodsList +
                ", realMapBuoy='" + realMapBuoy + '\'' +
                '}';
    }
}
