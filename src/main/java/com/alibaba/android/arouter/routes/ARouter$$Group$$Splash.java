/*
 * Registers the ARouter route /Splash/HomeActivity in group splash, which opens HomeActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;

import java.util.Map;

public class ARouter$$Group$$Splash implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps its mixed case, while the path string given to RouteMeta is lower-case.
    atlas.put("/Splash/HomeActivity", RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "/splash/homeactivity", "splash", null, -1, Integer.MIN_VALUE));
  }
}
