/*
 * Holds one purchase-eligibility answer: a flag plus two remaining-quota counts, all primitives,
 * so a fresh instance reads false and 0 until the setters run.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

import java.io.Serializable;

public class EventBuyTimes implements Serializable {

    private boolean ifBuy;
    /**
     * Both counts are plain ints with no range check, so zero or negative values are stored
     * exactly as given.
     */
    private int stock;                  //剩余名额
    private int secondKillStock;        //秒杀剩余名额

    public boolean isIfBuy() {
        return ifBuy;
    }

    public void setIfBuy(boolean ifBuy) {
        this.ifBuy = ifBuy;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getSecondKillStock() {
        return secondKillStock;
    }

    public void setSecondKillStock(int secondKillStock) {
        this.secondKillStock = secondKillStock;
    }

    @Override
    public String toString() {
        return "EventBuyTimes{" +
                "ifBuy=" + ifBuy +
                ", stock=" + stock +
                ", secondKillStock=" + secondKillStock +
                '}';
    }
}
