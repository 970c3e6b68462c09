/*
 * Pairs a store-detail view with a presenter that loads a store by id and flattens goods
 * categories into one list of title and item rows.
 */
package com.telrodex.shankephone.component.fengmai.presenter;

import com.telrodex.shankephone.component.fengmai.data.GoodsCategroy;
import com.telrodex.shankephone.component.fengmai.data.GoodsWrap;
import com.telrodex.shankephone.component.fengmai.data.StoreDetail;
import com.telrodex.shankephone.component.fengmai.ui.mvp.RequestCallback;
import com.telrodex.shankephone.component.fengmai.ui.mvp.ValueCallback;

import java.util.List;

public interface StoreDetailContract {
    interface StoreDetailView extends RequestCallback<StoreDetailPresenter> {
        void showStoreDetail(StoreDetail data);
    }

    interface StoreDetailPresenter extends ValueCallback<StoreDetailView>{
        void loadStoreDetail(String storeId);
        /**
         * A pure transformation that touches neither the view nor the api.
         */
        List<GoodsWrap> wrapGoods(List<GoodsCategroy>categroies);
    }
}
