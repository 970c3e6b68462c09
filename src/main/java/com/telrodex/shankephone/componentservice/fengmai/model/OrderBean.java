/*
 * Carries one mall order and its goods lines as read-only data. There are getters only, so the
 * values arrive through reflective filling such as JSON parsing. Amounts, counts, times and states
 * all stay strings. The nested item type is Serializable as well, so the whole order, items
 * included, can pass through Java serialization.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

import java.io.Serializable;
import java.util.List;

/**
 * A mall (FengMai) order of the order list; amounts are strings as the mall sends them.
 */
public class OrderBean implements Serializable {
    private String orderNo;
    private String partnerNo;
    private String officeId;
    private String officeName;
    private String address;
    private String phone;
    /**
     * orderAmount and reductionAmount are strings, so callers must parse them before any
     * arithmetic; nothing here checks their format.
     */
    private String orderAmount;
    private String reductionAmount;
    private String orderState;
    private String orderTime;
    private String customerTime;
    private String takeTime;
    private String bz;
    /**
     * ifRefund is a primitive boolean, so it defaults to false, not null, when it is never set.
     */
    private boolean ifRefund;
    /**
     * May be null when no items were filled in. getOrderItemList returns this same list, so a
     * change made through it changes this order.
     */
    private List<OrderItemListBean> orderItemList;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPartnerNo() {
        return partnerNo;
    }

    public String getOfficeId() {
        return officeId;
    }

    public String getOfficeName() {
        return officeName;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getReductionAmount() {
        return reductionAmount;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getCustomerTime() {
        return customerTime;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public String getBz() {
        return bz;
    }

    public boolean isIfRefund() {
        return ifRefund;
    }

    public List<OrderItemListBean> getOrderItemList() {
        return orderItemList;
    }

    /**
     * One goods line of a mall order.
     */
    public static class OrderItemListBean implements Serializable {
        /**
         * goodNum and goodPrice are strings like the order amounts, so a line total needs both
         * parsed first.
         */
        private String goodName;
        private String goodNum;
        private String goodPrice;
        private String goodsInfoPic;
        private String refundType;
        private String picS;
        private String picB;

        public String getGoodName() {
            return goodName;
        }

        public String getGoodNum() {
            return goodNum;
        }

        public String getGoodPrice() {
            return goodPrice;
        }

        public String getGoodsInfoPic() {
            return goodsInfoPic;
        }

        public String getRefundType() {
            return refundType;
        }

        public String getPicS() {
            return picS;
        }

        public String getPicB() {
            return picB;
        }
    }
}
