/*
 * Registers the ARouter route /panchanmain/GarnoNixActivity in group panchanmain, which opens
 * GarnoNixActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrodex.shankephone.myhome.GarnoNixActivity;

import java.util.Map;

public class ARouter$$Group$$panchanmain implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its mixed case, and the path passed to RouteMeta is the same path in lower
    // case.
    atlas.put("/panchanmain/GarnoNixActivity", RouteMeta.build(RouteType.ACTIVITY, GarnoNixActivity.class, "/panchanmain/garnonixactivity", "panchanmain", null, -1, Integer.MIN_VALUE));
  }
}
