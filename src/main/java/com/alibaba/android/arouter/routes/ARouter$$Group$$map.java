/*
 * Registers the ARouter route /map/DownloadMapTilesActivity in group map, which opens
 * DownloadMapTilesActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrodex.shankephone.home.ticket.DownloadMapTilesActivity;

import java.util.Map;

public class ARouter$$Group$$map implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its mixed case, and the path passed to RouteMeta is the same path in lower
    // case.
    atlas.put("/map/DownloadMapTilesActivity", RouteMeta.build(RouteType.ACTIVITY, DownloadMapTilesActivity.class, "/map/downloadmaptilesactivity", "map", null, -1, Integer.MIN_VALUE));
  }
}
