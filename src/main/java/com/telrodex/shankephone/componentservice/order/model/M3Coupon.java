/*
 * One coupon with its identity, face value, validity times, and the cities and scenes where it can
 * be used. It and its nested M3CityInfo and M3SceneInfo all implement Serializable, so a whole
 * coupon can be serialized in one piece.
 */
package com.telrodex.shankephone.componentservice.order.model;

import java.io.Serializable;
import java.util.List;

public class M3Coupon implements Serializable {

	public String couponId;
	public String modelId;
	public String couponName;
	public String modelCode;
	/**
	 * Face value as a string, with denomShow holding a separate display form. No conversion
	 * between the two happens here.
	 */
	public String denomination;
	public String refundable;
	public String varietyId;
	public String createTime;
	public String description;
	public String expiryTime;
	/**
	 * Both lists stay null when absent, so check them before iterating.
	 */
	public List<M3CityInfo> cityInfo;
	public List<M3SceneInfo> sceneInfo;
	public String type;
	public String denomShow;
	public String instructions;

    public M3Coupon() {
    }

    /**
     * The nested city and scene lists print through their elements' own toString.
     */
    @Override
    public String toString() {
        return "M3Coupon{" +
                "couponId='" + couponId + '\'' +
                ", modelId='" + modelId + '\'' +
                ", couponName='" + couponName + '\'' +
                ", modelCode='" + modelCode + '\'' +
                ", denomination='" + denomination + '\'' +
                ", refundable='" + refundable + '\'' +
                ", varietyId='" + varietyId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", description='" + description + '\'' +
                ", expiryTime='" + expiryTime + '\'' +
                ", cityInfo=" + cityInfo +
                ", sceneInfo=" + sceneInfo +
                ", type='" + type + '\'' +
                ", denomShow='" + denomShow + '\'' +
                ", instructions='" + instructions + '\'' +
                '}';
    }
}
