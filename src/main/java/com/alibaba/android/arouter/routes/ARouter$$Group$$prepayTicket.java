/*
 * Fills the path table for the "prepayTicket" group with four screens, two fragments and one
 * provider. Every key keeps the mixed-case prefix "/prepayTicket", while each stored path is the
 * key lower-cased. The two map views are FRAGMENT entries, so navigation returns a fragment object
 * for the caller to attach rather than starting a screen.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrodex.shankephone.component.ticket.service.TicketServiceImpl;
import com.telrodex.shankephone.component.ticket.mvp.view.ConfirmOrderActivity;
import com.telrodex.shankephone.component.ticket.mvp.view.MetroMapFragment;
import com.telrodex.shankephone.component.ticket.mvp.view.RealMapFragment;
import com.telrodex.shankephone.component.ticket.route.RoutActivity;

import com.telrodex.shankephone.component.ticket.test.ActivityTest;
import com.telrodex.shankephone.component.ticket.test.ActivityTestMap;
import java.util.Map;

public class ARouter$$Group$$prepayTicket implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key ConfirmInfoActivity leads to the class ConfirmOrderActivity. Callers must use the
    // key as written.
    atlas.put("/prepayTicket/ConfirmInfoActivity", RouteMeta.build(RouteType.ACTIVITY, ConfirmOrderActivity.class, "/prepayticket/confirminfoactivity", "prepayticket", null, -1, Integer.MIN_VALUE));
    atlas.put("/prepayTicket/MetroMapFragment", RouteMeta.build(RouteType.FRAGMENT, MetroMapFragment.class, "/prepayticket/metromapfragment", "prepayticket", null, -1, Integer.MIN_VALUE));
    atlas.put("/prepayTicket/RealMapFragment", RouteMeta.build(RouteType.FRAGMENT, RealMapFragment.class, "/prepayticket/realmapfragment", "prepayticket", null, -1, Integer.MIN_VALUE));
    // The key and the class both read RoutActivity, and the stored path lower-cases it to
    // "/prepayticket/routactivity".
    atlas.put("/prepayTicket/RoutActivity", RouteMeta.build(RouteType.ACTIVITY, RoutActivity.class, "/prepayticket/routactivity", "prepayticket", null, -1, Integer.MIN_VALUE));
    // The stored group is "prepayticket" in lower case, while the ITicketService
    // provider entry uses "prepayTicket".
    atlas.put("/prepayTicket/service", RouteMeta.build(RouteType.PROVIDER, TicketServiceImpl.class, "/prepayticket/service", "prepayticket", null, -1, Integer.MIN_VALUE));
    // ActivityTest and ActivityTestMap come from the ticket test package yet are registered as
    // ordinary ACTIVITY routes, reachable like any other screen.
    atlas.put("/prepayTicket/ActivityTest", RouteMeta.build(RouteType.ACTIVITY, ActivityTest.class, "/prepayticket/activitytest", "prepayticket", null, -1, Integer.MIN_VALUE));
    atlas.put("/prepayTicket/ActivityTestMap", RouteMeta.build(RouteType.ACTIVITY, ActivityTestMap.class, "/prepayticket/activitytestmap", "prepayticket", null, -1, Integer.MIN_VALUE));
  }
}
