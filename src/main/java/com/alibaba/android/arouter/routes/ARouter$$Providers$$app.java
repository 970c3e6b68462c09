/*
 * Fills the provider table, keyed by fully qualified interface name, so a caller can ask for a
 * service by type instead of by path. Each entry repeats the path and group of that service, which
 * the router uses to load the owning group before creating the instance.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.telrodex.shankephone.coffee.CoffeeServiceImpl;
import com.telrodex.shankephone.home.event.EventService;
import com.telrodex.shankephone.home.main.HomeServiceImpl;
import com.telrodex.shankephone.order.service.OrderServiceImpl;

import com.telrodex.shankephone.component.xmly.service.XmlyServiceImpl;
import java.util.Map;

public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.telrodex.shankephone.componentservice.coffee.ICoffeeService", RouteMeta.build(RouteType.PROVIDER, CoffeeServiceImpl.class, "/coffee/service", "coffee", null, -1, Integer.MIN_VALUE));
    providers.put("com.telrodex.shankephone.componentservice.event.IEventService", RouteMeta.build(RouteType.PROVIDER, EventService.class, "/event/service", "event", null, -1, Integer.MIN_VALUE));
    // Here the path and group keep the capital "Home", matching the group name in the app root
    // table, while the Home group's own entry stores them lower case.
    providers.put("com.telrodex.shankephone.componentservice.home.IHomeService", RouteMeta.build(RouteType.PROVIDER, HomeServiceImpl.class, "/Home/service", "Home", null, -1, Integer.MIN_VALUE));
    providers.put("com.telrodex.shankephone.componentservice.order.IOrderService", RouteMeta.build(RouteType.PROVIDER, OrderServiceImpl.class, "/order/service", "order", null, -1, Integer.MIN_VALUE));
    // The xmly entry names group "xmly", which the app root table registers.
    providers.put("com.telrodex.shankephone.component_route.xmly.IXmlyService", RouteMeta.build(RouteType.PROVIDER, XmlyServiceImpl.class, "/xmly/service", "xmly", null, -1, Integer.MIN_VALUE));
  }
}
