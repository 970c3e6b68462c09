/*
 * Scene number and name where a coupon applies. It is Serializable to match the M3Coupon that
 * lists it.
 */
package com.telrodex.shankephone.componentservice.order.model;

import java.io.Serializable;

public class M3SceneInfo implements Serializable {
	public String sceneNo;
	public String sceneName;

    public M3SceneInfo() {
    }

    @Override
    public String toString() {
        return "M3SceneInfo{" +
                "sceneNo='" + sceneNo + '\'' +
                ", sceneName='" + sceneName + '\'' +
                '}';
    }
}
