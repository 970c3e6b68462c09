/*
 * Fills the path table for the "other" group, which gathers seventeen screens from several
 * packages: browser and web views, inbox, customer service, ticket and station pages, journey,
 * growth value, card and event pages. Every entry is ACTIVITY, with a null parameter-type map,
 * priority -1 and extra Integer.MIN_VALUE. Each RouteMeta keeps the group "other" so it matches
 * the key prefix and the name the app root table registers for this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrodex.shankephone.coffee.goodslist.GoodsListActivity;
import com.telrodex.shankephone.home.BrowserActivity;
import com.telrodex.shankephone.home.inbox.InboxListActivity;
import com.telrodex.shankephone.home.ticket.DownloadMapTilesActivity;
import com.telrodex.shankephone.home.ticket.STSelectStaionActivity;
import com.telrodex.shankephone.home.ticket.StationDetailActivity;
import com.telrodex.shankephone.home.ticket.common.STGetTicketActivity;
import com.telrodex.shankephone.home.ticket.common.STPaySuccessActivity;
import com.telrodex.shankephone.home.ticket.qrcode.QRCodeTicketPassGateActivity;
import com.telrodex.shankephone.myhome.IntertwinedDetailsActivity;
import com.telrodex.shankephone.settings.CustomerServiceActivity;

import com.telrodex.shankephone.home.event.FissionEventDetailActivity;
import com.telrodex.shankephone.journey.JourneyActivity;
import com.telrodex.shankephone.find.MeiTuanWebViewActivity;
import com.telrodex.shankephone.myhome.MyGrowthValueActivity;
import com.telrodex.shankephone.home.card.NFCHomeActivity;
import com.telrodex.shankephone.home.event.RedpackHtmlActivity;
import java.util.Map;

public class ARouter$$Group$$other implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each stored path is the key lower-cased, so "/other/BrowserActivity" is stored as
    // "/other/browseractivity".
    atlas.put("/other/BrowserActivity", RouteMeta.build(RouteType.ACTIVITY, BrowserActivity.class, "/other/browseractivity", "other", null, -1, Integer.MIN_VALUE));
    atlas.put("/other/CustomerServiceActivity", RouteMeta.build(RouteType.ACTIVITY, CustomerServiceActivity.class, "/other/customerserviceactivity", "other", null, -1, Integer.MIN_VALUE));
    // DownloadMapTilesActivity comes from the ticket package, yet it is reached through "other". A
    // screen's group does not have to follow its package.
    atlas.put("/other/DownloadMapTilesActivity", RouteMeta.build(RouteType.ACTIVITY, DownloadMapTilesActivity.class, "/other/downloadmaptilesactivity", "other", null, -1, Integer.MIN_VALUE));
    // GoodsListActivity belongs to the coffee package but sits in this group, not in the coffee
    // group, so its key starts with "/other/".
    atlas.put("/other/GoodsListActivity", RouteMeta.build(RouteType.ACTIVITY, GoodsListActivity.class, "/other/goodslistactivity", "other", null, -1, Integer.MIN_VALUE));
    atlas.put("/other/InboxListActivity", RouteMeta.build(RouteType.ACTIVITY, InboxListActivity.class, "/other/inboxlistactivity", "other", null, -1, Integer.MIN_VALUE));
    atlas.put("/other/IntertwinedDetailsActivity", RouteMeta.build(RouteType.ACTIVITY, IntertwinedDetailsActivity.class, "/other/intertwineddetailsactivity", "other", null, -1, Integer.MIN_VALUE));
    // The three ticket screens here come from the qrcode and common sub-packages of the ticket
    // package, yet all share this one group.
    atlas.put("/other/QRCodeTicketPassGateActivity", RouteMeta.build(RouteType.ACTIVITY, QRCodeTicketPassGateActivity.class, "/other/qrcodeticketpassgateactivity", "other", null, -1, Integer.MIN_VALUE));
    atlas.put("/other/STGetTicketActivity", RouteMeta.build(RouteType.ACTIVITY, STGetTicketActivity.class, "/other/stgetticketactivity", "other", null, -1, Integer.MIN_VALUE));
    atlas.put("/other/STPaySuccessActivity", RouteMeta.build(RouteType.ACTIVITY, STPaySuccessActivity.class, "/other/stpaysuccessactivity", "other", null, -1, Integer.MIN_VALUE));
    // The key reads SelectStationActivity while the class is STSelectStaionActivity. Callers pass
    // the key, not the class name.
    atlas.put("/other/SelectStationActivity", RouteMeta.build(RouteType.ACTIVITY, STSelectStaionActivity.class, "/other/selectstationactivity", "other", null, -1, Integer.MIN_VALUE));
    atlas.put("/other/StationDetailActivity", RouteMeta.build(RouteType.ACTIVITY, StationDetailActivity.class, "/other/stationdetailactivity", "other", null, -1, Integer.MIN_VALUE));
    // FissionEventDetailActivity and RedpackHtmlActivity come from the event package but are
    // registered here, not in the event group.
    atlas.put("/other/FissionEventDetailActivity", RouteMeta.build(RouteType.ACTIVITY, FissionEventDetailActivity.class, "/other/fissioneventdetailactivity", "other", null, -1, Integer.MIN_VALUE));
    atlas.put("/other/JourneyActivity", RouteMeta.build(RouteType.ACTIVITY, JourneyActivity.class, "/other/journeyactivity", "other", null, -1, Integer.MIN_VALUE));
    atlas.put("/other/MeituanWebViewActivity", RouteMeta.build(RouteType.ACTIVITY, MeiTuanWebViewActivity.class, "/other/meituanwebviewactivity", "other", null, -1, Integer.MIN_VALUE));
    atlas.put("/other/MyGrowthValueActivity", RouteMeta.build(RouteType.ACTIVITY, MyGrowthValueActivity.class, "/other/mygrowthvalueactivity", "other", null, -1, Integer.MIN_VALUE));
    // NFCHomeActivity, from the card package, is keyed by its class name like most entries in this
    // group.
    atlas.put("/other/NFCHomeActivity", RouteMeta.build(RouteType.ACTIVITY, NFCHomeActivity.class, "/other/nfchomeactivity", "other", null, -1, Integer.MIN_VALUE));
    atlas.put("/other/RedpackHtmlActivity", RouteMeta.build(RouteType.ACTIVITY, RedpackHtmlActivity.class, "/other/redpackhtmlactivity", "other", null, -1, Integer.MIN_VALUE));
  }
}
