/*
 * Contributes one entry, keyed "share", to the caller's map from route group name to group class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$component_share implements IRouteRoot {

  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Only the class object is stored, and no group instance is created.
    routes.put("share", ARouter$$Group$$share.class);
  }
}
