/*
 * Fills the path table for the "coffee" group with two entries, a provider service and a screen.
 * Each entry is keyed by its mixed-case path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrodex.shankephone.coffee.CoffeeServiceImpl;

import com.telrodex.shankephone.coffee.home.CoffeeHomeActivity;
import java.util.Map;

public class ARouter$$Group$$coffee implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // CoffeeServiceImpl is also listed under ICoffeeService in the app provider table, with the
    // same path and group.
    atlas.put("/coffee/service", RouteMeta.build(RouteType.PROVIDER, CoffeeServiceImpl.class, "/coffee/service", "coffee", null, -1, Integer.MIN_VALUE));
    // The key "/coffee/coffeehomeActivity" differs in case from its stored path. ACTIVITY marks a
    // screen to start, not an object to return.
    atlas.put("/coffee/coffeehomeActivity", RouteMeta.build(RouteType.ACTIVITY, CoffeeHomeActivity.class, "/coffee/coffeehomeactivity", "coffee", null, -1, Integer.MIN_VALUE));
  }
}
