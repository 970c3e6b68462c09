/*
 * Registers the ARouter route /panchandetail/SelectedPayWaysActivity in group panchandetail, which
 * opens SelectedPayWaysActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.SelectedPayWaysActivity;

import java.util.Map;

public class ARouter$$Group$$panchandetail implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its mixed case, and the path passed to RouteMeta is the same path in lower
    // case.
    atlas.put("/panchandetail/SelectedPayWaysActivity", RouteMeta.build(RouteType.ACTIVITY, SelectedPayWaysActivity.class, "/panchandetail/selectedpaywaysactivity", "panchandetail", null, -1, Integer.MIN_VALUE));
  }
}
