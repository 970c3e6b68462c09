/*
 * Fills the root table, which maps each group name to the class that fills that group's paths. The
 * router reads this table first and loads a group class only when a path in that group is first
 * used. Names are compared exactly, so "Home" and "home" count as different groups. A repeated
 * name would replace the earlier class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("Home", ARouter$$Group$$Home.class);
    routes.put("coffee", ARouter$$Group$$coffee.class);
    routes.put("event", ARouter$$Group$$event.class);
    routes.put("order", ARouter$$Group$$order.class);
    routes.put("other", ARouter$$Group$$other.class);
    routes.put("settings", ARouter$$Group$$settings.class);
    routes.put("Splash", ARouter$$Group$$Splash.class);
    routes.put("confirm", ARouter$$Group$$confirm.class);
    routes.put("coupon", ARouter$$Group$$coupon.class);
    routes.put("needlogin", ARouter$$Group$$needlogin.class);
    routes.put("panchanmain", ARouter$$Group$$panchanmain.class);
    routes.put("panchandetail", ARouter$$Group$$panchandetail.class);
    routes.put("xieyi", ARouter$$Group$$xieyi.class);
    routes.put("map", ARouter$$Group$$map.class);
    routes.put("xmly", ARouter$$Group$$xmly.class);
  }
}
