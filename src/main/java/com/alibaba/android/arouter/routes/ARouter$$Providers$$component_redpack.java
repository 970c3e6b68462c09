/*
 * Fills the provider table with one entry, so IRedPackService can be fetched by type. Its path and
 * group lead to RedPackServiceImpl in the redpack group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.telrodex.shankephone.component_redpack.RedPackServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$component_redpack implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.telrodex.shankephone.componentservice.redpack.IRedPackService", RouteMeta.build(RouteType.PROVIDER, RedPackServiceImpl.class, "/redpack/service", "redpack", null, -1, Integer.MIN_VALUE));
  }
}
