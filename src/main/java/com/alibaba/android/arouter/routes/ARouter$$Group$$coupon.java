/*
 * Registers the ARouter route /coupon/UseCouponActivity in group coupon, which opens
 * UseCouponActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon.UseCouponActivity;

import java.util.Map;

public class ARouter$$Group$$coupon implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its mixed case, and the path passed to RouteMeta is the same path in lower
    // case.
    atlas.put("/coupon/UseCouponActivity", RouteMeta.build(RouteType.ACTIVITY, UseCouponActivity.class, "/coupon/usecouponactivity", "coupon", null, -1, Integer.MIN_VALUE));
  }
}
