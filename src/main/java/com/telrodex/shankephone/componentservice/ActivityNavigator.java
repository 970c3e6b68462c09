/*
 * Opens app screens through ARouter by fixed path strings, attaching the extras each target takes.
 * The two coffee goods-list methods first store shop and delivery details through PreferenceUtil,
 * then pass only the shop name and two flags as extras. Both end at /other/GoodsListActivity and
 * differ in the take-out flag. Both order-detail methods build an OrderBigData carrying only the
 * order number and city code.
 */
package com.telrodex.shankephone.componentservice;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.componentservice.coffee.model.OfficeApp;
import com.telrodex.shankephone.componentservice.order.model.OrderBigData;

public class ActivityNavigator {
    /**
     * Log tag; within this class only navigateToBaoPinDetail logs with it.
     */
    public static final String TAG = "CpnActivityManager";
    /**
     * 进入登录界面
     */
    public static void navigateToLogin() {
        ARouter.getInstance()
                .build("/login/LoginActivity")
                .navigation();
    }

    /**
     * Passes the path to ARouter as given, with no extras.
     */
    public static void navigateTo(String path) {
        ARouter.getInstance()
                .build(path)
                .navigation();
    }

    /**
     * 进入统一订单
     * @param categoryCode 订单类别
     */
    public static void navigateToOrderList(@NonNull String categoryCode) {
        // categoryCode travels as the string extra category_code.
        ARouter.getInstance()
                .build("/order/OrderListActivity")
                .withString("category_code", categoryCode)
                .navigation();
    }

    /**
     * 进入订单详情，只使用订单号和城市代码
     */
    public static void navigateToSjtOrderDetail(String orderSource, String orderNo, String cityCode, int orderType, boolean isTakeOut, String fmMac, String orderStatus) {
        // Only ORDER_NO and CITY_CODE are filled on the new order; every other field keeps its
        // default.
        OrderBigData order = new OrderBigData();
        order.ORDER_NO = orderNo;
        order.CITY_CODE = cityCode;

        // Sent as a Serializable extra under order_detail_universalOrder, the same path and key
        // the two-argument overload uses.
        ARouter.getInstance()
                .build("/order/sjtOrderDetailActivity")
                .withSerializable("order_detail_universalOrder", order)
                .navigation();
    }

    public static void navigateToSjtOrderDetail(String orderNo, String cityCode) {
        OrderBigData order = new OrderBigData();
        order.ORDER_NO = orderNo;
        order.CITY_CODE = cityCode;

        ARouter.getInstance()
                .build("/order/sjtOrderDetailActivity")
                .withSerializable("order_detail_universalOrder", order)
                .navigation();
    }

    /**
     * 进入商品列表；营业时间过短时不跳转
     */
    public static void navigateToCoffeeGoodsList(Context context, String officeCode, String shopName, boolean isfrom_hot_list, String shopStartTimeStr, String shopEndTimeStr, int isTakeOut) {
        // Resets take_address to empty and sets coffee_drink_type to coffee_tangshi, overwriting
        // what navigateToTakeAwayGoods stored before.
        PreferenceUtil.put(context, "take_address", "");
        PreferenceUtil.put(context, "coffee_drink_type", "coffee_tangshi");
        PreferenceUtil.put(context, "officeCode", officeCode);
        // Hours are stored only when both strings are non-empty; if either is empty, earlier
        // shop_start_time and shop_end_time values stay in preferences and navigation still
        // happens.
        if (!TextUtils.isEmpty(shopStartTimeStr) && !TextUtils.isEmpty(shopEndTimeStr)) {
            // A time string of 12 characters or fewer ends the call without navigating, although
            // the three preferences above are already written. The check also keeps substring(8,
            // 12) in bounds.
            if(shopStartTimeStr.length() <= 12 || shopEndTimeStr.length() <= 12) {
                return;
            }
            // Keeps the four characters at indexes 8 to 11; for example, abcdefgh1234z gives 1234.
            String shopStartTime = shopStartTimeStr.substring(8, 12);
            String shopEndTime = shopEndTimeStr.substring(8, 12);
            PreferenceUtil.put(context, "shop_start_time", shopStartTime);
            PreferenceUtil.put(context, "shop_end_time", shopEndTime);
        }

        ARouter.getInstance().build("/other/GoodsListActivity")
                .withString("coffee_shop_name", shopName)
                .withBoolean("isfrom_hot_list", isfrom_hot_list)
                .withInt("coffee_is_take_out", isTakeOut)
                .navigation();
    }

    public static void navigateToTakeAwayGoods(Context context, OfficeApp myOffice, String address, String name, String phone, String gender) {
        // Stores the receiver details, then the office's fee, free amount, code and hours, before
        // opening the goods list in take-out mode.
        PreferenceUtil.put(context, "take_address", address);
        PreferenceUtil.put(context, "take_name", name);
        PreferenceUtil.put(context, "take_phone", phone);
        PreferenceUtil.put(context, "take_gender", gender);
        PreferenceUtil.put(context, "coffee_distributionFee", myOffice.distributionFee);
        PreferenceUtil.put(context, "coffee_drink_type", "coffee_take_away");
        PreferenceUtil.put(context, "coffee_free_ammount", myOffice.freeAmount);
        PreferenceUtil.put(context, "officeCode", myOffice.getOfficeCode());
        // Unlike navigateToCoffeeGoodsList, there is no empty or length check here, so startTime
        // and endTime must be non-null and at least 12 characters long or substring throws.
        String shopStartTime = myOffice.startTime.substring(8,12);
        String shopEndTime = myOffice.endTime.substring(8,12);
        PreferenceUtil.put(context, "shop_start_time", shopStartTime);
        PreferenceUtil.put(context, "shop_end_time", shopEndTime);

        // The shop name comes from the office, isfrom_hot_list is always false and
        // coffee_is_take_out is always 1.
        ARouter.getInstance().build("/other/GoodsListActivity")
                .withString("coffee_shop_name", myOffice.getOfficeName())
                .withBoolean("isfrom_hot_list", false)
                .withInt("coffee_is_take_out", 1)
                .navigation();
    }

    /**
     * 进入 BaoPin 详情
     */
    public static void navigateToBaoPinDetail(Context context, String baoPinUrl, String isNeedInit) {
        LogUtils.debug(TAG, "launchBaoPinDetailActivity");
        // isNeedInit travels as a string extra, not a boolean.
        ARouter.getInstance().build("/fengmai/BaoPinDetailActivity")
                .withString("key_baopin_detail", baoPinUrl)
                .withString("fm_baopin_is_need_init", isNeedInit)
                .navigation();
    }
}
