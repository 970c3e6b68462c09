/*
 * Request asking which offers match an order. It carries the same phone, city, partner, scene,
 * service and amount fields as GetPreferentialRq, with orderDetail in place of currency and
 * coupon. orderDetail is a single string, so the caller must encode any item structure into it.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.framework.http.model.BaseRequest;

public class MatchConditionRq extends BaseRequest {
	public String phoneNo;
	public String cityCode;
	public String partnerNo;
	public String sceneNo;
	public String serviceId;
	public String orderAmount;
	public String orderDetail;

    public MatchConditionRq() {
    }

    @Override
    public String toString() {
        return "MatchConditionRq{" +
                "phoneNo='" + phoneNo + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", partnerNo='" + partnerNo + '\'' +
                ", sceneNo='" + sceneNo + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", orderAmount='" + orderAmount + '\'' +
                ", orderDetail='" + orderDetail + '\'' +
                '}';
    }
}
