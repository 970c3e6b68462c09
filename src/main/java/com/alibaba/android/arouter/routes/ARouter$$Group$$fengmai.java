/*
 * Fills the path table for the "fengmai" group, which the component_fengmai root table points to.
 * Each put adds one RouteMeta under its path key: eleven ACTIVITY screens, one PROVIDER service
 * and one FRAGMENT. Every entry passes a null parameter-type map, priority -1 and extra
 * Integer.MIN_VALUE. Each stored path is its key lower-cased, for example
 * "/fengmai/GoodCodeActivity" becomes "/fengmai/goodcodeactivity". A second put with an existing
 * key replaces the first, so keys must stay distinct.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrodex.shankephone.component.fengmai.service2.FengMaiServiceImpl;
import com.telrodex.shankephone.component.fengmai.ui.activity.GoodCodeActivity;
import com.telrodex.shankephone.component.fengmai.ui.activity.PaySuccessActivity;
import com.telrodex.shankephone.component.fengmai.ui.activity.RefundDetailActivity;
import com.telrodex.shankephone.component.fengmai.ui.activity.StoreActivity;

import com.telrodex.shankephone.component.fengmai.baopin.baopinstore.BaoPinDetailActivity;
import com.telrodex.shankephone.component.fengmai.baopin.baopinstore.BaoPinDetailUnBuyActivity;
import com.telrodex.shankephone.component.fengmai.baopin.baopinstore.BaoPinListActivity;
import com.telrodex.shankephone.component.fengmai.baopin.baopinstore.BaoPinStoreActivity;
import com.telrodex.shankephone.component.fengmai.baopin.baopinstore.BaoPinEventListActivity;
import com.telrodex.shankephone.component.fengmai.baopin.baopinstore.NewerPurchaseListActivity;
import com.telrodex.shankephone.component.fengmai.baopin.baopinstore.SubwayAreaListActivity;
import com.telrodex.shankephone.component.fengmai.ui.fragment.HomeStoreListFragment;
import java.util.Map;

public class ARouter$$Group$$fengmai implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The trailing null, -1 and Integer.MIN_VALUE are the same on every line here, so a new screen
    // can copy this pattern with its own key, class and lower-cased path.
    atlas.put("/fengmai/GoodCodeActivity", RouteMeta.build(RouteType.ACTIVITY, GoodCodeActivity.class, "/fengmai/goodcodeactivity", "fengmai", null, -1, Integer.MIN_VALUE));
    atlas.put("/fengmai/PaySuccessActivity", RouteMeta.build(RouteType.ACTIVITY, PaySuccessActivity.class, "/fengmai/paysuccessactivity", "fengmai", null, -1, Integer.MIN_VALUE));
    atlas.put("/fengmai/RefundDetailActivity", RouteMeta.build(RouteType.ACTIVITY, RefundDetailActivity.class, "/fengmai/refunddetailactivity", "fengmai", null, -1, Integer.MIN_VALUE));
    atlas.put("/fengmai/StoreActivity", RouteMeta.build(RouteType.ACTIVITY, StoreActivity.class, "/fengmai/storeactivity", "fengmai", null, -1, Integer.MIN_VALUE));
    // As a PROVIDER entry, navigation yields a FengMaiServiceImpl object instead of starting a
    // screen. The component_fengmai provider table lists the same class under IFengMaiService with
    // this path and group.
    atlas.put("/fengmai/service", RouteMeta.build(RouteType.PROVIDER, FengMaiServiceImpl.class, "/fengmai/service", "fengmai", null, -1, Integer.MIN_VALUE));
    atlas.put("/fengmai/BaoPinDetailActivity", RouteMeta.build(RouteType.ACTIVITY, BaoPinDetailActivity.class, "/fengmai/baopindetailactivity", "fengmai", null, -1, Integer.MIN_VALUE));
    atlas.put("/fengmai/BaoPinDetailUnBuyActivity", RouteMeta.build(RouteType.ACTIVITY, BaoPinDetailUnBuyActivity.class, "/fengmai/baopindetailunbuyactivity", "fengmai", null, -1, Integer.MIN_VALUE));
    atlas.put("/fengmai/BaoPinListActivity", RouteMeta.build(RouteType.ACTIVITY, BaoPinListActivity.class, "/fengmai/baopinlistactivity", "fengmai", null, -1, Integer.MIN_VALUE));
    atlas.put("/fengmai/BaoPinStoreActivity", RouteMeta.build(RouteType.ACTIVITY, BaoPinStoreActivity.class, "/fengmai/baopinstoreactivity", "fengmai", null, -1, Integer.MIN_VALUE));
    // The key names BaoPinTimeListActivity, but the destination class is BaoPinEventListActivity.
    // Callers must pass the key as written.
    atlas.put("/fengmai/BaoPinTimeListActivity", RouteMeta.build(RouteType.ACTIVITY, BaoPinEventListActivity.class, "/fengmai/baopintimelistactivity", "fengmai", null, -1, Integer.MIN_VALUE));
    atlas.put("/fengmai/NewerPurchaseListActivity", RouteMeta.build(RouteType.ACTIVITY, NewerPurchaseListActivity.class, "/fengmai/newerpurchaselistactivity", "fengmai", null, -1, Integer.MIN_VALUE));
    // This key is upper case with underscores, unlike its neighbours. Its stored path is simply
    // the lower-cased form, "/fengmai/subway_area_list_activity".
    atlas.put("/fengmai/SUBWAY_AREA_LIST_ACTIVITY", RouteMeta.build(RouteType.ACTIVITY, SubwayAreaListActivity.class, "/fengmai/subway_area_list_activity", "fengmai", null, -1, Integer.MIN_VALUE));
    // As a FRAGMENT entry, navigation creates and returns a HomeStoreListFragment for the caller
    // to attach. Its key, StoreListFragment, does not match the class name.
    atlas.put("/fengmai/StoreListFragment", RouteMeta.build(RouteType.FRAGMENT, HomeStoreListFragment.class, "/fengmai/storelistfragment", "fengmai", null, -1, Integer.MIN_VALUE));
  }
}
