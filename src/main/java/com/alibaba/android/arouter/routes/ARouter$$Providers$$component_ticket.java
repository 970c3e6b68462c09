/*
 * Fills the provider table with one entry, so ITicketService can be fetched by type. The path and
 * group it names are what the router uses to load the group that holds TicketServiceImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.telrodex.shankephone.component.ticket.service.TicketServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$component_ticket implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Interface ITicketService lives under componentservice.prepay, yet its route uses
    // the "prepayTicket" group and path.
    providers.put("com.telrodex.shankephone.componentservice.prepay.ITicketService", RouteMeta.build(RouteType.PROVIDER, TicketServiceImpl.class, "/prepayTicket/service", "prepayTicket", null, -1, Integer.MIN_VALUE));
  }
}
