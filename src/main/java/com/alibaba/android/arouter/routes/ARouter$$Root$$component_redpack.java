/*
 * Adds one route-group entry to a caller-supplied map that links group names to group classes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$component_redpack implements IRouteRoot {

  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // If the map already holds "redpack", put replaces that class.
    routes.put("redpack", ARouter$$Group$$redpack.class);
  }
}
