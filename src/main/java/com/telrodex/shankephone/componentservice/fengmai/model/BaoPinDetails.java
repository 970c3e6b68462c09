/*
 * Holds one details record as plain fields with getters and setters and no checks of any kind.
 * Every field is a String except mallGoods, so values such as distance, discount, firstPrice and
 * the coordinates arrive and leave as text, and any parsing falls to the caller. With only the
 * implicit no-argument constructor, each field is null until its setter runs, and each getter
 * returns whatever was last stored, null included. toString joins every field into one line for
 * logging. Unlike BaoPinStores, it names its coordinates longitude and latitude rather than lonNum
 * and latNum.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

/**
 * Does not implement Serializable, so Java serialization of it, or of an object holding it, throws
 * NotSerializableException.
 */
public class BaoPinDetails {

    /**
     * Coordinates are stored as text exactly as given; nothing checks format or range, so a value
     * like "abc" is kept unchanged.
     */
    private String longitude;
    private String latitude;
    private String officeId;
    private String name;
    private String code;
    /**
     * Opening and closing times are two independent strings; no code here checks that the begin
     * time precedes the end time.
     */
    private String oprateBeginTime;
    private String oprateEndTime;
    /**
     * Distance, discount and firstPrice are strings, so sorting or comparing them needs parsing
     * first; as text, "10" sorts before "9".
     */
    private String distance;
    private String address;
    private String discount;
    private String img;
    private String phone;
    /**
     * The only non-String field; getMallGoods returns this same reference, so edits made through
     * it change this record too.
     */
    private MallGoods mallGoods;
    private String oprateStatus;
    private String lineImage;
    private String detailAddr;
    /**
     * Three separately numbered image fields instead of a list; another image means a new field,
     * getter, setter and toString entry.
     */
    private String realImage;
    private String realImage2;
    private String realImage3;
    private String memberType;
    private String firstType;
    private String firstPrice;
    private String metroStation;
    private String metroNo;

    public String getMetroNo() {
        return metroNo;
    }

    /**
     * Setters store the value as given, null included, with no trimming or checks.
     */
    public void setMetroNo(String metroNo) {
        this.metroNo = metroNo;
    }

    public String getMetroStation() {
        return metroStation;
    }

    public void setMetroStation(String metroStation) {
        this.metroStation = metroStation;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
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

    public String getOprateStatus() {
        return oprateStatus;
    }

    public void setOprateStatus(String oprateStatus) {
        this.oprateStatus = oprateStatus;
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

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getFirstType() {
        return firstType;
    }

    public void setFirstType(String firstType) {
        this.firstType = firstType;
    }

    public String getFirstPrice() {
        return firstPrice;
    }

    public void setFirstPrice(String firstPrice) {
        this.firstPrice = firstPrice;
    }

    @Override
    public String toString() {
        // Builds one line from every field in a fixed order that differs from the declarations:
        // metroStation follows realImage3 and metroNo comes last. Null fields print as the text
        // null, and mallGoods prints through its own toString.
        return "BaoPinDetails{" +
                "longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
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
                ", oprateStatus='" + oprateStatus + '\'' +
                ", lineImage='" + lineImage + '\'' +
                ", detailAddr='" + detailAddr + '\'' +
                ", realImage='" + realImage + '\'' +
                ", realImage2='" + realImage2 + '\'' +
                ", realImage3='" + realImage3 + '\'' +
                ", metroStation='" + metroStation + '\'' +
                ", memberType='" + memberType + '\'' +
                ", firstType='" + firstType + '\'' +
                ", firstPrice='" + firstPrice + '\'' +
                ", metroNo='" + metroNo + '\'' +
                '}';
    }
}
