/*
 * Fills the path table for the "redpack" group with three screens and one provider. The
 * component_redpack provider table lists the same RedPackServiceImpl under IRedPackService, with a
 * matching path and group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrodex.shankephone.component_redpack.RedPackServiceImpl;
import com.telrodex.shankephone.component_redpack.view.RedpackActivity;
import com.telrodex.shankephone.component_redpack.view.RedpackAwardOverActivity;
import com.telrodex.shankephone.component_redpack.view.RedpackDetailActivity;

import java.util.Map;

public class ARouter$$Group$$redpack implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Screen keys keep their mixed case, and the stored paths are the lower-cased forms, such as
    // "/redpack/redpackactivity".
    atlas.put("/redpack/RedpackActivity", RouteMeta.build(RouteType.ACTIVITY, RedpackActivity.class, "/redpack/redpackactivity", "redpack", null, -1, Integer.MIN_VALUE));
    atlas.put("/redpack/RedpackAwardOverActivity", RouteMeta.build(RouteType.ACTIVITY, RedpackAwardOverActivity.class, "/redpack/redpackawardoveractivity", "redpack", null, -1, Integer.MIN_VALUE));
    atlas.put("/redpack/RedpackDetailActivity", RouteMeta.build(RouteType.ACTIVITY, RedpackDetailActivity.class, "/redpack/redpackdetailactivity", "redpack", null, -1, Integer.MIN_VALUE));
    // This is the only PROVIDER entry in the group, so navigating here yields a RedPackServiceImpl
    // object instead of starting a screen.
    atlas.put("/redpack/service", RouteMeta.build(RouteType.PROVIDER, RedPackServiceImpl.class, "/redpack/service", "redpack", null, -1, Integer.MIN_VALUE));
  }
}
