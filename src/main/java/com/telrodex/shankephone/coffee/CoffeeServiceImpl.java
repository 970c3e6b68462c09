/*
 * Implements ICoffeeService as an ARouter service registered at /coffee/service, so callers can
 * look it up by path. Loading goods and offices builds a new CoffeeManager for each call and
 * forwards the callback to it. orderGoods reports events through ShareManager and then hands the
 * chosen item to HomeActivity. hasOffices and the toast check in orderGoods both key off the same
 * two city codes.
 */
package com.telrodex.shankephone.coffee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.componentservice.coffee.ICoffeeService;
import com.telrodex.shankephone.componentservice.coffee.model.OfficeApp;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/coffee/service")
public class CoffeeServiceImpl implements ICoffeeService {

	private static final String TAG = "CoffeeServiceImpl";

	@Override
	public void init(Context context) {

	}

	@Override
	public void loadGoods(Context context, final HttpResultCallback<ArrayList<TTasteGoodApp>> callback) {
		CoffeeManager manager = new CoffeeManager(context);
		manager.loadHotSaleGoods(callback);
	}

	@Override
	public void orderGoods(Activity context, TTasteGoodApp goodApp) {
		// A toast appears for every city code other than 4402 and 4401; in those two cities the
		// order goes ahead without it.
		if (!BizApplication.getInstance().getCityCode().equals("4402") && !BizApplication.getInstance().getCityCode().equals("4401")) {
			ToastUtils.showToast(context.getResources().getString(R.string.fm_baopin_pay_success_toast));
		}

		ShareManager.countPcEvent(context, "event_08_01_03");
		ShareManager.sharePcEventFull(context, "03_01", "22", "02", goodApp.getGoodsId(), "", "", "");

		Intent intent = new Intent(context, HomeActivity.class);
		intent.setAction("com.telrodex.shankephone.ACTION_BUY_HOT_SALE_GOODS");
		// CLEAR_TOP with SINGLE_TOP reuses a running HomeActivity and clears the activities above
		// it instead of stacking a new copy; the current activity is then finished as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("KEY_CLICK_HOT_SALE_TYPE", -1);
		intent.putExtra("KEY_HOT_SALE_GOODS", goodApp);
		context.startActivity(intent);
		context.finish();
	}

	@Override
	public void loadOffices(Context context, String serviceCode, final HttpResultCallback<List<OfficeApp>> callback) {
		CoffeeManager manager = new CoffeeManager(context);
		manager.loadOffices(serviceCode, callback);
	}

	@Override
	public boolean hasOffices(Context context, String cityCode) {
		// TextUtils.equals accepts null, so a null city code returns false here.
		return TextUtils.equals(cityCode, "4401")
				|| TextUtils.equals(cityCode, "4402");
	}


}
