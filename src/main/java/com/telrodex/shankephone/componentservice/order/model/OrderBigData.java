/*
 * Holds one order record as sixty public String fields covering payment, refund, ticket, station,
 * city, product, goods, office and coupon data, with amounts, counts, timestamps and flags all
 * kept as text. Callers fill and read the fields directly: there are no constructors, setters or
 * checks, so any field may be null and no format is enforced. The class is Serializable and
 * declares no serialVersionUID, so the runtime derives one from the class shape. Adding, removing
 * or retyping a field changes that value, and instances serialized before the change can then no
 * longer be read back. toString is the only method and renders every field.
 */
package com.telrodex.shankephone.componentservice.order.model;

import java.io.Serializable;

public class OrderBigData implements Serializable{

    /**
     * Every field, including the amount, count and date fields below, is a String that is never
     * parsed here. Values are stored exactly as supplied, so any arithmetic or comparison needs
     * the caller to convert them first.
     */
    public String PAY_ACCOUNT;
    public String STATE;
    public String ORDER_NO;
    public String PRODUCT_CODE;
    public String REFUND_AMOUNT;
    public String PICKUP_LINE_CODE;
    public String CREATE_TIME;
    public String REFUND_STATE;
    public String PAYMENT_DATE;
    public String DISCOUNT_AMOUT;
    public String GETOFF_LINE_CODE;
    public String PAY_SOURCE;
    public String REFUND_AMOUNT_DATE;
    public String ACTUAL_TICKET_NUM;
    public String PICKUP_STATION_CODE;
    public String CITY_CODE;
    public String ORDER_DATE;
    public String PAY_STATUS;
    public String CASH_AMOUNT;
    public String T_TIMESTAMP;
    public String COUPON_AMOUNT;
    public String REG_DATE;
    public String ORDER_TYPE;
    public String REFUND_TIME;
    public String TAKE_TICKET_DATE;
    public String PAYMENT_TYPE;
    public String PAY_TIME;
    public String PRODUCT_TYPE;
    public String T_LAST_TIMESTAMP;
    public String PARTNER_NO;
    public String ORDER_SOURCE;
    public String CANCLE_ORDER_DATE;
    public String TICKET_NUM;
    public String ENABLED;
    /**
     * TOTAL_AMOUNT, ORDER_AMOUNT, CASH_AMOUNT, COUPON_AMOUNT and the other amount fields carry no
     * unit or scale in this class, and nothing here ties them together, so a total is never
     * checked against its parts.
     */
    public String TOTAL_AMOUNT;
    public String MODIFY_TIME;
    public String CATEGORY_NAME;
    public String CATEGORY_CODE;
    public String ACTUAL_TAKE_TICKET_NUM;
    public String ORDER_STATUS;
    public String GETOFF_STATION_CODE;
    public String ORDER_AMOUNT;
    /**
     * The _ZH name fields sit beside the code fields PICKUP_STATION_CODE, GETOFF_STATION_CODE and
     * CITY_CODE but are set independently, so a name and its code can disagree if only one is
     * updated.
     */
    public String PICKUP_STATION_NAME_ZH;
    public String GETOFF_STATION_NAME_ZH;
    public String TICKET_LOGIC_NUM;
    public String DEVICE_NAME;
    public String CITY_NAME_ZH;
    public String GOODS_NAME;
    public String PACKAGE_FEE;
    public String GOOD_CODE;
    public String OFFICE_CODE;
    public String OFFICE_NAME;
    public String CUSTOMER_TIME;
    public String OFFICE_ID;
    public String COUPON_ID;
    public String CURRENCY_NUM;
    public String GOOD_ID;
    public String ADJUST_ORDER_NO;
    public String ADJUST_AMOUNT;
    public String GOOD_NUM;

    /**
     * Lists all sixty fields in declaration order. A field added to the class must also be added
     * here by hand, or it will be missing from the output.
     */
    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a null field prints as 'null', which looks
        // the same as the text null. For example, an object with only ORDER_NO set to A1 begins
        // OrderBigData{PAY_ACCOUNT='null', STATE='null', ORDER_NO='A1', and every later field also
        // shows 'null'.
        return "OrderBigData{" +
                "PAY_ACCOUNT='" + PAY_ACCOUNT + '\'' +
                ", STATE='" + STATE + '\'' +
                ", ORDER_NO='" + ORDER_NO + '\'' +
                ", PRODUCT_CODE='" + PRODUCT_CODE + '\'' +
                ", REFUND_AMOUNT='" + REFUND_AMOUNT + '\'' +
                ", PICKUP_LINE_CODE='" + PICKUP_LINE_CODE + '\'' +
                ", CREATE_TIME='" + CREATE_TIME + '\'' +
                ", REFUND_STATE='" + REFUND_STATE + '\'' +
                ", PAYMENT_DATE='" + PAYMENT_DATE + '\'' +
                ", DISCOUNT_AMOUT='" + DISCOUNT_AMOUT + '\'' +
                ", GETOFF_LINE_CODE='" + GETOFF_LINE_CODE + '\'' +
                ", PAY_SOURCE='" + PAY_SOURCE + '\'' +
                ", REFUND_AMOUNT_DATE='" + REFUND_AMOUNT_DATE + '\'' +
                ", ACTUAL_TICKET_NUM='" + ACTUAL_TICKET_NUM + '\'' +
                ", PICKUP_STATION_CODE='" + PICKUP_STATION_CODE + '\'' +
                ", CITY_CODE='" + CITY_CODE + '\'' +
                ", ORDER_DATE='" + ORDER_DATE + '\'' +
                ", PAY_STATUS='" + PAY_STATUS + '\'' +
                ", CASH_AMOUNT='" + CASH_AMOUNT + '\'' +
                ", T_TIMESTAMP='" + T_TIMESTAMP + '\'' +
                ", COUPON_AMOUNT='" + COUPON_AMOUNT + '\'' +
                ", REG_DATE='" + REG_DATE + '\'' +
                ", ORDER_TYPE='" + ORDER_TYPE + '\'' +
                ", REFUND_TIME='" + REFUND_TIME + '\'' +
                ", TAKE_TICKET_DATE='" + TAKE_TICKET_DATE + '\'' +
                ", PAYMENT_TYPE='" + PAYMENT_TYPE + '\'' +
                ", PAY_TIME='" + PAY_TIME + '\'' +
                ", PRODUCT_TYPE='" + PRODUCT_TYPE + '\'' +
                ", T_LAST_TIMESTAMP='" + T_LAST_TIMESTAMP + '\'' +
                ", PARTNER_NO='" + PARTNER_NO + '\'' +
                ", ORDER_SOURCE='" + ORDER_SOURCE + '\'' +
                ", CANCLE_ORDER_DATE='" + CANCLE_ORDER_DATE + '\'' +
                ", TICKET_NUM='" + TICKET_NUM + '\'' +
                ", ENABLED='" + ENABLED + '\'' +
                ", TOTAL_AMOUNT='" + TOTAL_AMOUNT + '\'' +
                ", MODIFY_TIME='" + MODIFY_TIME + '\'' +
                ", CATEGORY_NAME='" + CATEGORY_NAME + '\'' +
                ", CATEGORY_CODE='" + CATEGORY_CODE + '\'' +
                ", ACTUAL_TAKE_TICKET_NUM='" + ACTUAL_TAKE_TICKET_NUM + '\'' +
                ", ORDER_STATUS='" + ORDER_STATUS + '\'' +
                ", GETOFF_STATION_CODE='" + GETOFF_STATION_CODE + '\'' +
                ", ORDER_AMOUNT='" + ORDER_AMOUNT + '\'' +
                ", PICKUP_STATION_NAME_ZH='" + PICKUP_STATION_NAME_ZH + '\'' +
                ", GETOFF_STATION_NAME_ZH='" + GETOFF_STATION_NAME_ZH + '\'' +
                ", TICKET_LOGIC_NUM='" + TICKET_LOGIC_NUM + '\'' +
                ", DEVICE_NAME='" + DEVICE_NAME + '\'' +
                ", CITY_NAME_ZH='" + CITY_NAME_ZH + '\'' +
                ", GOODS_NAME='" + GOODS_NAME + '\'' +
                ", PACKAGE_FEE='" + PACKAGE_FEE + '\'' +
                ", GOOD_CODE='" + GOOD_CODE + '\'' +
                ", OFFICE_CODE='" + OFFICE_CODE + '\'' +
                ", OFFICE_NAME='" + OFFICE_NAME + '\'' +
                ", CUSTOMER_TIME='" + CUSTOMER_TIME + '\'' +
                ", OFFICE_ID='" + OFFICE_ID + '\'' +
                ", COUPON_ID='" + COUPON_ID + '\'' +
                ", CURRENCY_NUM='" + CURRENCY_NUM + '\'' +
                ", GOOD_ID='" + GOOD_ID + '\'' +
                ", ADJUST_ORDER_NO='" + ADJUST_ORDER_NO + '\'' +
                ", ADJUST_AMOUNT='" + ADJUST_AMOUNT + '\'' +
                ", GOOD_NUM='" + GOOD_NUM + '\'' +
                '}';
    }
}
