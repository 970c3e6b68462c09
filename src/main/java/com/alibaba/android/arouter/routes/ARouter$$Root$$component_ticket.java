package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.f;
import com.alibaba.android.arouter.facade.template.g;

import java.util.Map;

public class ARouter$$Root$$component_ticket implements g {

  @Override
  public void loadInto(Map<String, Class<? extends f>> routes) {
    // The key is "prepayTicket", not "ticket"; a repeated key replaces the earlier class.
    routes.put("prepayTicket", ARouter$$Group$$prepayTicket.class);
  }
}
