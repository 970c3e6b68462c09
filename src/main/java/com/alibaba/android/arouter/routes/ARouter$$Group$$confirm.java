/*
 * Registers the ARouter route /confirm/TramsConfrimOrderActivity in group confirm, which opens
 * TramsConfrimOrderActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrodex.shankephone.home.ticket.zhmtr.TramsConfrimOrderActivity;

import java.util.Map;

public class ARouter$$Group$$confirm implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its mixed case, and the path passed to RouteMeta is the same path in lower
    // case.
    atlas.put("/confirm/TramsConfrimOrderActivity", RouteMeta.build(RouteType.ACTIVITY, TramsConfrimOrderActivity.class, "/confirm/tramsconfrimorderactivity", "confirm", null, -1, Integer.MIN_VALUE));
  }
}
