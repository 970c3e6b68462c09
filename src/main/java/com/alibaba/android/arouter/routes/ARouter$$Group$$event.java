/*
 * Fills the path table for the "event" group with one provider, EventService, at "/event/service".
 * The same class appears in the app provider table for lookup by interface.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrodex.shankephone.home.event.EventService;

import java.util.Map;

public class ARouter$$Group$$event implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/event/service", RouteMeta.build(RouteType.PROVIDER, EventService.class, "/event/service", "event", null, -1, Integer.MIN_VALUE));
  }
}
