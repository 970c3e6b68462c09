/*
 * Registers one route group in the caller's root map, keyed by group name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$component_ticket implements IRouteRoot {

  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The key is "prepayTicket", not the "ticket" in the class name, and put overwrites any
    // earlier class under that key.
    routes.put("prepayTicket", ARouter$$Group$$prepayTicket.class);
  }
}
