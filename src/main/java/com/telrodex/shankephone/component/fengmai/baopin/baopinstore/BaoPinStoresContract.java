/*
 * Declares the contract for the store screen. The presenter takes a BaoPinStores entry through
 * loadStores and fetches a store's goods and opening hours through requestGoods. It then hands
 * details and goods to a view implementing BaoPinStoresView. Both nested interfaces are
 * package-private.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinDetails;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStoresGoods;

public class BaoPinStoresContract {
    interface BaoPinStoresView extends BaseView {
        void showDetails(BaoPinDetails data);//展示这段详情

        void showStoreGoods(BaoPinStoresGoods data);//展示门店可兑换的爆品
    }

    interface BaoPinStoresPresenter extends BasePresenter {
        void loadStores(BaoPinStores data);

        void requestGoods(String storesId);//请求门店的爆品，以及营业时间等
    }
}
