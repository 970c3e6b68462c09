/*
 * S3 pay-data request with order and scene identifiers, pay type, payer account, client IP, phone,
 * city and wallet, and toString prints every one of them.
 */
package com.telrodex.shankephone.componentservice.pay.model;

import com.telrodex.framework.http.model.Request;

public class GetS3PayDataRq extends Request {

    public String orderNo;  //订单编号
    public String sceneNo;  //业务编号
    public String scene;    //接入方
    public String type;     //支付方式
    public String payAccount;   //支付终端账户信息
    public String clientIp;   //请求ip
    /**
     * IPayService.getS3PayData takes no phone or city argument, so its caller does not supply
     * these two fields.
     */
    public String phoneNo;
    public String cityCode;
    public String walletId;

    @Override
    public String toString() {
        return "GetS3PayDataRq{" +
                "orderNo='" + orderNo + '\'' +
                ", sceneNo='" + sceneNo + '\'' +
                ", scene='" + scene + '\'' +
                ", type='" + type + '\'' +
                ", payAccount='" + payAccount + '\'' +
                ", clientIp='" + clientIp + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", walletId='" + walletId + '\'' +
                '}';
    }
}
