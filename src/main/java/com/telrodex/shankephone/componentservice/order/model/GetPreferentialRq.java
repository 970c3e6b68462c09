/*
 * Request for a discount calculation. It extends BaseRequest rather than Request, unlike the
 * activity requests, and sends every amount and identifier as a string.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.framework.http.model.BaseRequest;

public class GetPreferentialRq extends BaseRequest {
	public String phoneNo;
	public String cityCode;
	public String partnerNo;
	public String sceneNo;
	public String currencyNum;
	public String couponId; // 优惠码因子
	/**
	 * Order total as a string. M3AmountInfo returns it alongside the discount and the payable
	 * amount.
	 */
	public String orderAmount;
	public String serviceId;

    public GetPreferentialRq() {
    }

    @Override
    public String toString() {
        return "GetPreferentialRq{" +
                "phoneNo='" + phoneNo + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", partnerNo='" + partnerNo + '\'' +
                ", sceneNo='" + sceneNo + '\'' +
                ", currencyNum='" + currencyNum + '\'' +
                ", couponId='" + couponId + '\'' +
                ", orderAmount='" + orderAmount + '\'' +
                ", serviceId='" + serviceId + '\'' +
                '}';
    }
}
