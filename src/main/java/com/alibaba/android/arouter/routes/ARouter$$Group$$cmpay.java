/*
 * Registers the ARouter provider route /cmpay/service in group cmpay, backed by CmPayServiceImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrodex.shankephone.component.pay.garnonix.CmPayServiceImpl;

import java.util.Map;

public class ARouter$$Group$$cmpay implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The PROVIDER type means the route yields a service object rather than an activity to launch.
    atlas.put("/cmpay/service", RouteMeta.build(RouteType.PROVIDER, CmPayServiceImpl.class, "/cmpay/service", "cmpay", null, -1, Integer.MIN_VALUE));
  }
}
