/*
 * Declares the order module's ARouter provider. Each method takes the calling Activity first and
 * returns void, delivering its typed result through a HttpResultCallback. Result types range from
 * a plain Integer or Boolean to lists and the response models in the order model package.
 */
package com.telrodex.shankephone.componentservice.order;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.order.model.CssLatLong;
import com.telrodex.shankephone.componentservice.order.model.GetNearbyShopListRs;
import com.telrodex.shankephone.componentservice.order.model.GetQrCodeSjtRs;
import com.telrodex.shankephone.componentservice.order.model.GetTicketOrderInfoRs;
import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;

import java.util.ArrayList;
import java.util.List;

public interface IOrderService extends IProvider {

	void queryOrders(Activity context, String orderType, HttpResultCallback<List<UniversalOrder>> callback);

	/**
	 * isProcessed and ruleType are passed as strings, not booleans or enums.
	 */
	void queryOrderCount(Activity context, String isProcessed, String ruleType, HttpResultCallback<Integer> callback);

	void getQrCode(Activity context, String cityCode, String orderType, String orderId, HttpResultCallback<GetQrCodeSjtRs> callback);

	/**
	 * Takes the same pair that GetNearbyShopListRq carries: a list of points and a city code.
	 * Coffee and FengMai shops come back in one GetNearbyShopListRs.
	 */
	void getNearbyShops(Activity context, List<CssLatLong> latLongList, String cityCode, HttpResultCallback<GetNearbyShopListRs> callback);

	/**
	 * Coupons arrive as MultiItemEntity items, the type used by BaseRecyclerViewAdapterHelper
	 * multi-type list adapters.
	 */
	void queryCoupons(Activity context, String muid, String cityCode, HttpResultCallback<ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity>> callback);

	void queryCouponsByScene(Activity context, String phoneNo, String cityCode, String sceneNo, HttpResultCallback<ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity>> callback);

	void getTicketOrderInfo(Activity context, String orderType, String muid, HttpResultCallback<GetTicketOrderInfoRs> callback);

	/**
	 * Payment state comes back as a Boolean through the callback.
	 */
	void isOrderPaid(Activity context, String orderType, String orderNo, HttpResultCallback<Boolean> callback);
}
