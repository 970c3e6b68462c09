/*
 * Handles the home module's navigation requests and is registered with ARouter under
 * "/Home/service". Most methods build an Intent to HomeActivity with CLEAR_TOP and SINGLE_TOP,
 * sometimes add an action string, then start it and finish the calling activity. openWebEvent
 * instead stores shop details in preferences and opens GoodsListActivity without finishing the
 * caller.
 */
package com.telrodex.shankephone.home.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.coffee.goodslist.GoodsListActivity;
import com.telrodex.shankephone.coffee.prefs.SharedPrefsUtil;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.coffee.ICoffeeService;
import com.telrodex.shankephone.componentservice.home.IHomeService;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;

@Route(path = "/Home/service")
public class HomeServiceImpl implements IHomeService {
  private static final String TAG = "HomeServiceImpl";

  @Override
  public void openHome(Activity activity) {
    Intent intent = new Intent(activity, HomeActivity.class);
    // With CLEAR_TOP and SINGLE_TOP, an existing HomeActivity in the task is reused and the
    // activities above it are removed, rather than a new copy being stacked.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

    activity.startActivity(intent);
    activity.finish();
  }

  @Override
  public void openActivities(Activity activity) {
    // The lookup may return null; in that case the coffee action is skipped and the plain home
    // screen opens.
    ICoffeeService coffeeService = ServiceLocator.getCoffeeService(null);
    Intent intent = new Intent(activity, HomeActivity.class);
    String cityCode = MApplication.getInstance().getCityCode();
    if (coffeeService != null && coffeeService.hasOffices(activity, cityCode)) {//有门店
      intent.setAction("com.telrodex.shankephone.ACTION_SWITCH_FRAGMENT_COFFEE");
    }
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

    activity.startActivity(intent);
    activity.finish();
  }

  @Override
  public void openWebEvent(
          Activity activity, String shopSTime, String shopETime, String shopId, String shopName) {
    // Any failure, including a null or too-short time string, is logged and swallowed. Preferences
    // written before the failure stay saved, and no screen opens.
    try {
      LogUtils.debug(TAG, "shopSTime:" + shopSTime + " shopETime:" + shopETime + " shopId:" + shopId + " shopName:" + shopName);
      PreferenceUtil.saveString(activity, "coffee_drink_type", "coffee_tangshi");
      Intent intent = new Intent(activity, GoodsListActivity.class);
      intent.putExtra("coffee_shop_name", shopName);
      intent.putExtra("isfrom_hot_list", false);
      SharedPrefsUtil.saveString(activity, "officeCode", shopId);
      // Keeps the characters at indexes 8 through 11, so "XXXXXXXX0930XX" yields "0930"; a string
      // shorter than 12 characters throws.
      String startTime = shopSTime.substring(8, 12);
      String endTime = shopETime.substring(8, 12);
      SharedPrefsUtil.saveString(activity, "shop_start_time", startTime);
      SharedPrefsUtil.saveString(activity, "shop_end_time", endTime);
      activity.startActivity(intent);
    } catch (Exception e) {
      LogUtils.errorWithException(TAG, "switchToCoffeeHome occur ERROR:", e);
    }
  }

  @Override
  public void openPoints(Activity activity) {
    LogUtils.debug(TAG, "switchToEventList");

    Intent intent = new Intent(activity, HomeActivity.class);
    intent.setAction("com.telrodex.shankephone.ACTION_SWITCH_ACTIVITY_EVENTLIST");
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

    activity.startActivity(intent);
    activity.finish();
  }

  @Override
  public void openCoupons(Activity activity) {
    Intent intent = new Intent(activity, HomeActivity.class);
    intent.setAction("com.telrodex.shankephone.ACTION_SWITCH_HOME_TICKET_FRAGMENT_COUPON");
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

    activity.startActivity(intent);
    activity.finish();
  }

  @Override
  public void init(Context context) {

  }
}
