/*
 * Holds one user's digital-currency statistics, and every field is a String, including amounts,
 * discount, the show-discount flag and progress.
 */
package com.telrodex.shankephone.componentservice.pay.model;

public class CurrencyStatistics {

    public String title;            //标题
    public String  discount;            //折扣
    public String  discountShow;            //是否展示折扣
    public String monthCurrenyAmount;         //本月实际消费数字币金额
    public String monthOrderCurrenyAmount;         //本月订单享受数字币金额
    public String monthOrderAmount;         //本月订单总额
    public String  progressBar;            //进度条
    /**
     * A String like the other flags, so callers compare text, not a boolean.
     */
    public String isSceneConsume;
    public String prefAmount;           //享受优惠金额
    public String userCurrencyNum;     //用户拥有的数字币金额
}
