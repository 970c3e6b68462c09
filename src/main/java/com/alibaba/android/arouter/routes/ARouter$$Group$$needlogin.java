/*
 * Registers the ARouter route /needlogin/MyCouponActivity in group needlogin, which opens
 * MyCouponActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon.MyCouponActivity;

import java.util.Map;

public class ARouter$$Group$$needlogin implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its mixed case, and the path passed to RouteMeta is the same path in lower
    // case.
    atlas.put("/needlogin/MyCouponActivity", RouteMeta.build(RouteType.ACTIVITY, MyCouponActivity.class, "/needlogin/mycouponactivity", "needlogin", null, -1, Integer.MIN_VALUE));
  }
}
