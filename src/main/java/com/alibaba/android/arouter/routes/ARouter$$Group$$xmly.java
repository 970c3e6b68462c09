/*
 * Fills the ARouter route table for group xmly with seven entries: six activity routes and the
 * provider route /xmly/service. Each map key is the mixed-case path. The path string passed to
 * RouteMeta is the same path in lower case, and every entry has a null parameter map, -1 and
 * Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrodex.shankephone.component.xmly.service.XmlyServiceImpl;
import com.telrodex.shankephone.component.xmly.ui.activity.ChoiceActivity;
import com.telrodex.shankephone.component.xmly.ui.activity.ColumnDetailsActivity;
import com.telrodex.shankephone.component.xmly.ui.activity.DetailIntroductionActivity;
import com.telrodex.shankephone.component.xmly.ui.activity.DetailsActivity;
import com.telrodex.shankephone.component.xmly.ui.activity.HotRecommendActivity;
import com.telrodex.shankephone.component.xmly.ui.activity.MainActivity;

import java.util.Map;

public class ARouter$$Group$$xmly implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Adding a screen to this group means adding one more put with the same group name, xmly, so
    // that lookups by group find it.
    atlas.put("/xmly/ChoiceActivity", RouteMeta.build(RouteType.ACTIVITY, ChoiceActivity.class, "/xmly/choiceactivity", "xmly", null, -1, Integer.MIN_VALUE));
    atlas.put("/xmly/ColumnDetailsActivity", RouteMeta.build(RouteType.ACTIVITY, ColumnDetailsActivity.class, "/xmly/columndetailsactivity", "xmly", null, -1, Integer.MIN_VALUE));
    atlas.put("/xmly/DetailIntroductionActivity", RouteMeta.build(RouteType.ACTIVITY, DetailIntroductionActivity.class, "/xmly/detailintroductionactivity", "xmly", null, -1, Integer.MIN_VALUE));
    atlas.put("/xmly/DetailsActivity", RouteMeta.build(RouteType.ACTIVITY, DetailsActivity.class, "/xmly/detailsactivity", "xmly", null, -1, Integer.MIN_VALUE));
    atlas.put("/xmly/HotRecommendActivity", RouteMeta.build(RouteType.ACTIVITY, HotRecommendActivity.class, "/xmly/hotrecommendactivity", "xmly", null, -1, Integer.MIN_VALUE));
    atlas.put("/xmly/MainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/xmly/mainactivity", "xmly", null, -1, Integer.MIN_VALUE));
    // This is the only PROVIDER entry here, so the route yields the XmlyServiceImpl service object
    // instead of launching an activity.
    atlas.put("/xmly/service", RouteMeta.build(RouteType.PROVIDER, XmlyServiceImpl.class, "/xmly/service", "xmly", null, -1, Integer.MIN_VALUE));
  }
}
