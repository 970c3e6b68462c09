/*
 * Fetches coffee data through CoffeeGateway and hands it to a HttpResultCallback. Each load calls
 * the callback's onFinish before the request goes out. A success then casts the response and
 * passes its list to onData, while a failure passes the HttpResult to onResult. Each manager
 * builds its own gateway from the given context.
 */
package com.telrodex.shankephone.coffee;

import android.content.Context;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.componentservice.coffee.model.GetOfficeRs;
import com.telrodex.shankephone.componentservice.coffee.model.OfficeApp;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.common.ResultNotifier;
import com.telrodex.shankephone.gateway.CoffeeGateway;
import com.telrodex.shankephone.gateway.model.coffee.GetHotSaleGoodsRs;

import java.util.ArrayList;
import java.util.List;

public class CoffeeManager extends ResultNotifier {

	private static final String TAG = "CoffeeManager";
	
	private Context context;
	private CoffeeGateway gateway;

	public CoffeeManager(Context context) {
		this.context = context;
		gateway = new CoffeeGateway(context);
	}


	/**
	 * 获取热销商品
	 */
	public void loadHotSaleGoods(final HttpResultCallback<ArrayList<TTasteGoodApp>> callback) {
		// onFinish is signalled before the request is even sent, so callers see it ahead of onData
		// or onResult, not after them.
		callback.onFinish();

		// The city code is read from the application instance at call time, so a later change of
		// city affects the next load.
		final String cityCode = MApplication.getInstance().getCityCode();
		gateway.getHotSaleGoods(cityCode, "", new HttpCallback() {

			@Override
			public void onSuccess(Object result) {
				handleHotSaleResult((GetHotSaleGoodsRs)result);
			}

			@Override
			public void onFailed(HttpResult error) {
				callback.onResult(error);
			}

			private void handleHotSaleResult(GetHotSaleGoodsRs result) {
				callback.onData(result.goodsList);
			}
		});
	}

	public void loadOffices(String serviceCode, final HttpResultCallback<List<OfficeApp>> callback) {
		callback.onFinish();
		gateway.getOffices("", serviceCode, new HttpCallback() {

			@Override
			public void onSuccess(Object result) {
				handleOfficeResult((GetOfficeRs) result);
			}

			@Override
			public void onFailed(HttpResult error) {
				callback.onResult(error);
			}

			private void handleOfficeResult(GetOfficeRs result) {
				callback.onData(result.getOfficeList());
			}
		});
	}
}
