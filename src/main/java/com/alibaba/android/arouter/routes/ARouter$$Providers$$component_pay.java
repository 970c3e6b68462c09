/*
 * Fills the provider table with two payment services keyed by interface name, IPayService and
 * ICmPayService. Each is paired with the path and group the router resolves it through.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.telrodex.shankephone.component.pay.garnonix.PayServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$component_pay implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.telrodex.shankephone.componentservice.pay.IPayService", RouteMeta.build(RouteType.PROVIDER, PayServiceImpl.class, "/pay/service", "pay", null, -1, Integer.MIN_VALUE));
    // CmPayServiceImpl is named with its full package instead of an import. Its group "cmpay" is
    // registered by the component_pay root table.
    providers.put("com.telrodex.shankephone.componentservice.pay.ICmPayService", RouteMeta.build(RouteType.PROVIDER, com.telrodex.shankephone.component.pay.garnonix.CmPayServiceImpl.class, "/cmpay/service", "cmpay", null, -1, Integer.MIN_VALUE));
  }
}
