/*
 * One selectable interest, holding a code, a display name and a selection flag, shaped so it can
 * sit in a list adapter.
 */
package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.shankephone.home.order.adapter.BaseOrderItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 兴趣
 *
 */
public class Interest extends BaseOrderItem implements MultiItemEntity,Serializable{

	public String interestCode;
	public String interestName;
	public boolean isSeleced;

    @Override
	public int getLevel() {
		return 0;
	}

	@Override
	public int getItemType() {
		return 0;
	}

	@Override
	public String toString() {
		return "Interest{" +
				"interestCode='" + interestCode + '\'' +
				", interestName='" + interestName + '\'' +
				'}';
	}
}
