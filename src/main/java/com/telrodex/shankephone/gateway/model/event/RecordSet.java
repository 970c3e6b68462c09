/*
 * One history row with amount, time and channel, all as Strings; RecordSetInCom and
 * RecordSetOutLay wrap it for list display.
 */
package com.telrodex.shankephone.gateway.model.event;

/**
 * 交易记录
 */
public class RecordSet {
    public String currencyNum;  // 闪客贝数量
    public String tradeTime;    // 交易时间
    public String channelName;  // 获取方式

    @Override
    public String toString() {
        return "RecordSet{" +
                "currencyNum='" + currencyNum + '\'' +
                ", tradeTime='" + tradeTime + '\'' +
                ", channelName='" + channelName + '\'' +
                '}';
    }
}
