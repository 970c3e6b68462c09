/*
 * Balance and payment breakdown for one currency. Counts and amounts are longs that default to 0,
 * while flags and proportions stay strings.
 */
package com.telrodex.shankephone.componentservice.order.model;

public class M3Currency {
	public String currencyNum;
	public String isConsume;
	public String proportion;
	public String proportionShow;
	/**
	 * These amounts are numeric, unlike those in M3AmountInfo, so they can be compared or summed
	 * directly.
	 */
	public long availableNum;
	public long orderAmount;
	public long prefAmount;
	public long payAmount;
	public String isCityConsume;

    public M3Currency() {
    }

    @Override
    public String toString() {
        return "M3Currency{" +
                "currencyNum='" + currencyNum + '\'' +
                ", isConsume='" + isConsume + '\'' +
                ", proportion='" + proportion + '\'' +
                ", proportionShow='" + proportionShow + '\'' +
                ", availableNum=" + availableNum +
                ", orderAmount=" + orderAmount +
                ", prefAmount=" + prefAmount +
                ", payAmount=" + payAmount +
                ", isCityConsume='" + isCityConsume + '\'' +
                '}';
    }
}
