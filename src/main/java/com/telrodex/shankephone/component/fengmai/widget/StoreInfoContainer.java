/*
 * A RelativeLayout subclass adding no behaviour; its only constructor takes just a Context.
 */
package com.telrodex.shankephone.component.fengmai.widget;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 商户信息容器.
 */
public class StoreInfoContainer extends RelativeLayout {

	public StoreInfoContainer(Context context) {
		super(context);
	}
}
