/*
 * Maps the group name "fengmai" to the class that fills its paths, so the router can load that
 * group on first use.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$component_fengmai implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("fengmai", ARouter$$Group$$fengmai.class);
  }
}
