/*
 * Holds one order's details as a serializable bean. It carries order numbers, amounts, timestamps,
 * refund flags, the customer location and the store's address, contact and metro data, each
 * reached through a plain getter and setter with no validation or conversion. Three inner classes
 * describe the purchased items, a refund record and an applied coupon; the order keeps a list of
 * the first and one instance of each of the other two. Most values are kept as text as received,
 * while coordinates and the discount are doubles and the refund type is an int, so unset
 * primitives read as 0, 0.0 or false rather than null. toString walks into the nested objects to
 * print the whole order on one line.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable lets the order be written out with its nested objects, which are
 * Serializable too; because they are inner classes, each also carries a hidden reference to its
 * enclosing OrderDetail that serialization writes along with it.
 */
public class OrderDetail implements Serializable {
    private String orderNo;//订单号
    private String garnonixOrderNo;//盘缠支付平台订单号
    /**
     * Kept as a String, unlike the double reductionAmount below, so any sum or comparison between
     * the two needs the amount parsed first.
     */
    private String orderAmount;//订单金额
    private String payType;//支付方式
    private String orderState;//订单状态
    private String orderTime;//下单时间
    private String payTime;//支付时间
    private String completeTime;//完成时间
    private String customerTime;//牌品美食取走时间
    private String bz;//备注
    private String mobile;//手机
    /**
     * Defaults to 0.0 when never set, so by this field alone an order without coordinates looks
     * the same as one at longitude 0.
     */
    private double lonNum;//经度
    private double latNum;//纬度
    private double reductionAmount;//优惠金额
    /**
     * An int, so an unset refund status reads as 0; this class attaches no meaning to the values.
     */
    private int orderRefundType;//订单退款状态
    private String takeTime;//取走时间
    /**
     * A primitive boolean, so an order whose refund permission was never set reports false from
     * isIfRefund.
     */
    private boolean ifRefund;//是否能退款
    private String detailAddr;//地址
    private String storeDistance; //门店距离
    private String storePic;//门店图片
    private String storeAddress;//门店地址
    private String orderValidityInfo;//有效期信息
    private String storeOprateTime;//门店营业时间
    private String officeName;// 岗亭名
    private String goodCode;//商品码信息
    private String orderValidityDay;// 有效期格式
    private String phone;// 门店电话
    private String storeMetroStationName;//门店地铁站名称
    private String storeMetroStationCode;//门店地铁站编号
    private String storeCityCode;//门店所在的城市的电话区号

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getGarnonixOrderNo() {
        return garnonixOrderNo;
    }

    public void setGarnonixOrderNo(String garnonixOrderNo) {
        this.garnonixOrderNo = garnonixOrderNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getCustomerTime() {
        return customerTime;
    }

    public void setCustomerTime(String customerTime) {
        this.customerTime = customerTime;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns the stored list reference itself, not a copy, so changes the caller makes to it show
     * up in this order.
     */
    public List<orderItemList> getOrderItemList() {
        return orderItemList;
    }

    /**
     * Stores the caller's list as given; null is accepted and then prints as null in toString.
     */
    public void setOrderItemList(List<orderItemList> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public double getLonNum() {
        return lonNum;
    }

    public void setLonNum(double lonNum) {
        this.lonNum = lonNum;
    }

    public double getLatNum() {
        return latNum;
    }

    public void setLatNum(double latNum) {
        this.latNum = latNum;
    }

    public mallOrderRefund getMallOrderRefund() {
        return mallOrderRefund;
    }

    public void setMallOrderRefund(mallOrderRefund mallOrderRefund) {
        this.mallOrderRefund = mallOrderRefund;
    }

    public int getOrderRefundType() {
        return orderRefundType;
    }

    public void setOrderRefundType(int orderRefundType) {
        this.orderRefundType = orderRefundType;
    }

    public mallOrderCoupon getMallOrderCoupon() {
        return mallOrderCoupon;
    }

    public void setMallOrderCoupon(mallOrderCoupon mallOrderCoupon) {
        this.mallOrderCoupon = mallOrderCoupon;
    }

    /**
     * Public as well as exposed through its accessors, so code can assign it directly without
     * going through setOrderItemList.
     */
    public List<orderItemList> orderItemList;
    /**
     * mallOrderRefund declares no toString, so the order's toString shows this object only as its
     * class name and hash code.
     */
    private mallOrderRefund mallOrderRefund;
    private mallOrderCoupon mallOrderCoupon;


    public double getReductionAmount() {
        return reductionAmount;
    }

    public void setReductionAmount(double reductionAmount) {
        this.reductionAmount = reductionAmount;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    /**
     * Named isIfRefund after the JavaBeans rule for boolean getters, so bean-based tools see a
     * property called ifRefund.
     */
    public boolean isIfRefund() {
        return ifRefund;
    }

    public void setIfRefund(boolean ifRefund) {
        this.ifRefund = ifRefund;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public void setDetailAddr(String detailAddr) {
        this.detailAddr = detailAddr;
    }

    public String getStoreDistance() {
        return storeDistance;
    }

    public void setStoreDistance(String storeDistance) {
        this.storeDistance = storeDistance;
    }

    public String getStorePic() {
        return storePic;
    }

    public void setStorePic(String storePic) {
        this.storePic = storePic;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getOrderValidityInfo() {
        return orderValidityInfo;
    }

    public void setOrderValidityInfo(String orderValidityInfo) {
        this.orderValidityInfo = orderValidityInfo;
    }

    public String getStoreOprateTime() {
        return storeOprateTime;
    }

    public void setStoreOprateTime(String storeOprateTime) {
        this.storeOprateTime = storeOprateTime;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    /**
     * A non-static inner class, so an item can only be constructed through an existing order, as
     * in order.new orderItemList(), and it keeps a link to that order.
     */
    public class orderItemList implements Serializable {
        @Override
        public String toString() {
            // Prints text fields in single quotes and the two doubles bare; goodNum is quoted
            // because it is stored as text.
            return "orderItemList{" +
                    "goodId='" + goodId + '\'' +
                    ", goodPrice=" + goodPrice +
                    ", packageFee=" + packageFee +
                    ", goodsInfoPic='" + goodsInfoPic + '\'' +
                    ", goodsInfo='" + goodsInfo + '\'' +
                    ", goodName='" + goodName + '\'' +
                    ", goodNum='" + goodNum + '\'' +
                    '}';
        }

        private String goodId;
        private double goodPrice;//商品价格
        private double packageFee;//包装费
        private String goodsInfoPic;//商品图片
        private String goodsInfo;//商品简介
        private String goodName;//商品名称
        /**
         * Quantity is text while goodPrice is a double, so any cost such as 2 items at 9.5 giving
         * 19.0 needs goodNum parsed first.
         */
        private String goodNum;//购买数量

        public String getGoodId() {
            return goodId;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public double getGoodPrice() {
            return goodPrice;
        }

        public void setGoodPrice(double goodPrice) {
            this.goodPrice = goodPrice;
        }

        public double getPackageFee() {
            return packageFee;
        }

        public void setPackageFee(double packageFee) {
            this.packageFee = packageFee;
        }

        public String getGoodsInfoPic() {
            return goodsInfoPic;
        }

        public void setGoodsInfoPic(String goodsInfoPic) {
            this.goodsInfoPic = goodsInfoPic;
        }

        public String getGoodsInfo() {
            return goodsInfo;
        }

        public void setGoodsInfo(String goodsInfo) {
            this.goodsInfo = goodsInfo;
        }

        public String getGoodName() {
            return goodName;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public String getGoodNum() {
            return goodNum;
        }

        public void setGoodNum(String goodNum) {
            this.goodNum = goodNum;
        }
    }

    /**
     * An inner class like orderItemList, so it needs an enclosing order to be created; it holds
     * the refunded sum and its completion time, both as text.
     */
    public class mallOrderRefund implements Serializable {
        private String refundMoney;
        private String refundCompleteTime;

        public String getRefundMoney() {
            return refundMoney;
        }

        public void setRefundMoney(String refundMoney) {
            this.refundMoney = refundMoney;
        }

        public String getRefundCompleteTime() {
            return refundCompleteTime;
        }

        public void setRefundCompleteTime(String refundCompleteTime) {
            this.refundCompleteTime = refundCompleteTime;
        }
    }

    /**
     * An inner class holding the coupon applied to the order; its face value is text and separate
     * from the order's double reductionAmount, and nothing here keeps the two in step.
     */
    public class mallOrderCoupon implements Serializable {
        private String couponId;//优惠券
        private String couponName;//优惠券名称
        private String denomination;//优惠面额
        private String expiryTime;//优惠券到期时间

        public String getCouponId() {
            return couponId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public String getDenomination() {
            return denomination;
        }

        public void setDenomination(String denomination) {
            this.denomination = denomination;
        }

        public String getExpiryTime() {
            return expiryTime;
        }

        public void setExpiryTime(String expiryTime) {
            this.expiryTime = expiryTime;
        }

        @Override
        public String toString() {
            return "mallOrderCoupon{" +
                    "couponId='" + couponId + '\'' +
                    ", couponName='" + couponName + '\'' +
                    ", denomination='" + denomination + '\'' +
                    ", expiryTime='" + expiryTime + '\'' +
                    '}';
        }
    }

    public String getGoodCode() {
        return goodCode;
    }

    public void setGoodCode(String goodCode) {
        this.goodCode = goodCode;
    }

    public String getOrderValidityDay() {
        return orderValidityDay;
    }

    public void setOrderValidityDay(String orderValidityDay) {
        this.orderValidityDay = orderValidityDay;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStoreMetroStationName() {
        return storeMetroStationName;
    }

    public void setStoreMetroStationName(String storeMetroStationName) {
        this.storeMetroStationName = storeMetroStationName;
    }

    public String getStoreMetroStationCode() {
        return storeMetroStationCode;
    }

    public void setStoreMetroStationCode(String storeMetroStationCode) {
        this.storeMetroStationCode = storeMetroStationCode;
    }

    public String getStoreCityCode() {
        return storeCityCode;
    }

    public void setStoreCityCode(String storeCityCode) {
        this.storeCityCode = storeCityCode;
    }

    @Override
    public String toString() {
        // Joins the scalar fields in the order they are declared, then the coupon, the item list
        // and the refund. Null values print as the word null, inside quotes for String fields, and
        // the item list prints through List.toString, which calls each item's toString.
        return "OrderDetail{" +
                "orderNo='" + orderNo + '\'' +
                ", garnonixOrderNo='" + garnonixOrderNo + '\'' +
                ", orderAmount='" + orderAmount + '\'' +
                ", payType='" + payType + '\'' +
                ", orderState='" + orderState + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", payTime='" + payTime + '\'' +
                ", completeTime='" + completeTime + '\'' +
                ", customerTime='" + customerTime + '\'' +
                ", bz='" + bz + '\'' +
                ", mobile='" + mobile + '\'' +
                ", lonNum=" + lonNum +
                ", latNum=" + latNum +
                ", reductionAmount=" + reductionAmount +
                ", orderRefundType=" + orderRefundType +
                ", takeTime='" + takeTime + '\'' +
                ", ifRefund=" + ifRefund +
                ", detailAddr='" + detailAddr + '\'' +
                ", storeDistance='" + storeDistance + '\'' +
                ", storePic='" + storePic + '\'' +
                ", storeAddress='" + storeAddress + '\'' +
                ", orderValidityInfo='" + orderValidityInfo + '\'' +
                ", storeOprateTime='" + storeOprateTime + '\'' +
                ", officeName='" + officeName + '\'' +
                ", goodCode='" + goodCode + '\'' +
                ", orderValidityDay='" + orderValidityDay + '\'' +
                ", phone='" + phone + '\'' +
                ", storeMetroStationName='" + storeMetroStationName + '\'' +
                ", storeMetroStationCode='" + storeMetroStationCode + '\'' +
                ", storeCityCode='" + storeCityCode + '\'' +
                ", mallOrderCoupon=" + mallOrderCoupon +
                ", orderItemList=" + orderItemList +
                ", mallOrderRefund=" + mallOrderRefund +
                '}';
    }
}
