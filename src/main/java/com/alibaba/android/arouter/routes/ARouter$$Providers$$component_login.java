/*
 * Fills the provider table with one entry, so ILoginService can be fetched by type. Its path and
 * group lead to LoginServiceImpl in the login group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.telrodex.shankephone.component.login.service.LoginServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$component_login implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.telrodex.shankephone.componentservice.login.ILoginService", RouteMeta.build(RouteType.PROVIDER, LoginServiceImpl.class, "/login/service", "login", null, -1, Integer.MIN_VALUE));
  }
}
