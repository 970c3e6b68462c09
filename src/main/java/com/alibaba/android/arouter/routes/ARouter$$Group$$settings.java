/*
 * Fills the path table for the "settings" group, named in the app root table, with two screens
 * that both come from the login.register package.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrodex.shankephone.login.register.BindPhoneNumberActivity;
import com.telrodex.shankephone.login.register.ClauseActivity;

import java.util.Map;

public class ARouter$$Group$$settings implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Both keys keep mixed case, and each stored path is its lower-cased form.
    atlas.put("/settings/BindPhoneNumberActivity", RouteMeta.build(RouteType.ACTIVITY, BindPhoneNumberActivity.class, "/settings/bindphonenumberactivity", "settings", null, -1, Integer.MIN_VALUE));
    atlas.put("/settings/ClauseActivity", RouteMeta.build(RouteType.ACTIVITY, ClauseActivity.class, "/settings/clauseactivity", "settings", null, -1, Integer.MIN_VALUE));
  }
}
