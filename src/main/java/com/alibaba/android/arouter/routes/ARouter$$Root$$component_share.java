package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.f;
import com.alibaba.android.arouter.facade.template.g;

import java.util.Map;

public class ARouter$$Root$$component_share implements g {

  @Override
  public void loadInto(Map<String, Class<? extends f>> routes) {
    // Registers group "share"; putting the same key again replaces this class.
    routes.put("share", ARouter$$Group$$share.class);
  }
}
