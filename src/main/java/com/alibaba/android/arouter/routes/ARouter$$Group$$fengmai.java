package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrodex.shankephone.component.fengmai.impl.FengMaiServiceImpl;
import com.telrodex.shankephone.component.fengmai.ui.activity.GoodCodeActivity;
import com.telrodex.shankephone.component.fengmai.ui.activity.PaySuccessActivity;
import com.telrodex.shankephone.component.fengmai.ui.activity.RefundDetailActivity;
import com.telrodex.shankephone.component.fengmai.ui.activity.StoreActivity;

import java.util.Map;

/**
 * Four ACTIVITY routes and one PROVIDER route, all in group "fengmai", which matches the first
 * path segment.
 */
public class ARouter$$Group$$fengmai implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Keys keep the class-name casing, such as "/fengmai/GoodCodeActivity", while the path field
    // is lower-cased, so renaming a route means editing both strings.
    atlas.put("/fengmai/GoodCodeActivity", RouteMeta.build(RouteType.ACTIVITY, GoodCodeActivity.class, "/fengmai/goodcodeactivity", "fengmai", null, -1, Integer.MIN_VALUE));
    atlas.put("/fengmai/PaySuccessActivity", RouteMeta.build(RouteType.ACTIVITY, PaySuccessActivity.class, "/fengmai/paysuccessactivity", "fengmai", null, -1, Integer.MIN_VALUE));
    atlas.put("/fengmai/RefundDetailActivity", RouteMeta.build(RouteType.ACTIVITY, RefundDetailActivity.class, "/fengmai/refunddetailactivity", "fengmai", null, -1, Integer.MIN_VALUE));
    atlas.put("/fengmai/StoreActivity", RouteMeta.build(RouteType.ACTIVITY, StoreActivity.class, "/fengmai/storeactivity", "fengmai", null, -1, Integer.MIN_VALUE));
    atlas.put("/fengmai/service", RouteMeta.build(RouteType.PROVIDER, FengMaiServiceImpl.class, "/fengmai/service", "fengmai", null, -1, Integer.MIN_VALUE));
  }
}
