/*
 * Fills the provider table with one entry, so IFengMaiService can be fetched by type. Its path and
 * group lead to FengMaiServiceImpl in the fengmai group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.telrodex.shankephone.component.fengmai.service2.FengMaiServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$component_fengmai implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.telrodex.shankephone.componentservice.fengmai.IFengMaiService", RouteMeta.build(RouteType.PROVIDER, FengMaiServiceImpl.class, "/fengmai/service", "fengmai", null, -1, Integer.MIN_VALUE));
  }
}
