/*
 * Fills the path table for the "order" group, named in the app root table, with five screens and
 * one provider. The group is filled when a path under "/order/" is first used, and the filled map
 * is read from then on.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrodex.shankephone.myhome.MyHomeActivity;
import com.telrodex.shankephone.order.OrderListActivity;
import com.telrodex.shankephone.order.service.OrderServiceImpl;

import com.telrodex.shankephone.order.NFCOrderDetailActivity;
import com.telrodex.shankephone.order.OrderDetailFengMaiActivity;
import com.telrodex.shankephone.order.SJTOrderDetailActivity;
import java.util.Map;

public class ARouter$$Group$$order implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // MyHomeActivity belongs to the myhome package but is reached through this group. Moving it
    // means changing its key, path and group together.
    atlas.put("/order/MyHomeActivity", RouteMeta.build(RouteType.ACTIVITY, MyHomeActivity.class, "/order/myhomeactivity", "order", null, -1, Integer.MIN_VALUE));
    atlas.put("/order/OrderListActivity", RouteMeta.build(RouteType.ACTIVITY, OrderListActivity.class, "/order/orderlistactivity", "order", null, -1, Integer.MIN_VALUE));
    // OrderServiceImpl is also registered in the app provider table under IOrderService, with this
    // same path and group, so both a path lookup and a type lookup reach it.
    atlas.put("/order/service", RouteMeta.build(RouteType.PROVIDER, OrderServiceImpl.class, "/order/service", "order", null, -1, Integer.MIN_VALUE));
    atlas.put("/order/NFCOrderDetailActivity", RouteMeta.build(RouteType.ACTIVITY, NFCOrderDetailActivity.class, "/order/nfcorderdetailactivity", "order", null, -1, Integer.MIN_VALUE));
    atlas.put("/order/OrderDetailFengMaiActivity", RouteMeta.build(RouteType.ACTIVITY, OrderDetailFengMaiActivity.class, "/order/orderdetailfengmaiactivity", "order", null, -1, Integer.MIN_VALUE));
    // The key spells "sjt" in lower case while the class is SJTOrderDetailActivity. The stored
    // path is the key lower-cased.
    atlas.put("/order/sjtOrderDetailActivity", RouteMeta.build(RouteType.ACTIVITY, SJTOrderDetailActivity.class, "/order/sjtorderdetailactivity", "order", null, -1, Integer.MIN_VALUE));
  }
}
