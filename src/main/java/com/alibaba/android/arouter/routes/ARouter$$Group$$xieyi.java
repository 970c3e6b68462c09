/*
 * Registers the ARouter route /xieyi/AgreementActivity in group xieyi, which opens
 * AgreementActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrodex.shankephone.home.inbox.AgreementActivity;

import java.util.Map;

public class ARouter$$Group$$xieyi implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its mixed case, and the path passed to RouteMeta is the same path in lower
    // case.
    atlas.put("/xieyi/AgreementActivity", RouteMeta.build(RouteType.ACTIVITY, AgreementActivity.class, "/xieyi/agreementactivity", "xieyi", null, -1, Integer.MIN_VALUE));
  }
}
