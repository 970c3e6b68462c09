/*
 * Loads store detail for an attached view and turns goods categories into a flat row list.
 * loadStoreDetail shows loading before the request, hides it on either outcome, and drops replies
 * once detachView has cleared the view. wrapGoods does not depend on the view.
 */
package com.telrodex.shankephone.component.fengmai.presenter;

import com.telrodex.shankephone.component.fengmai.data.Goods;
import com.telrodex.shankephone.component.fengmai.data.GoodsCategroy;
import com.telrodex.shankephone.component.fengmai.data.GoodsWrap;
import com.telrodex.shankephone.component.fengmai.data.StoreDetail;
import com.telrodex.shankephone.component.fengmai.io.http.callback.Callback2;
import com.telrodex.shankephone.component.fengmai.presenter.StoreDetailContract.StoreDetailPresenter;
import com.telrodex.shankephone.component.fengmai.presenter.StoreDetailContract.StoreDetailView;
import com.telrodex.shankephone.component.fengmai.remote.datasource.StoreOrderApi;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailPresenterImpl implements StoreDetailPresenter{
    private StoreOrderApi api;
    private StoreDetailView view;

    public StoreDetailPresenterImpl(StoreOrderApi api) {
        this.api = api;
    }

    @Override
    public void attachView(StoreDetailView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        if(view != null){
            view = null;
        }
    }

    @Override
    public void loadStoreDetail(String storeId) {
        if(view != null){
            view.showLoading();
        }
        // The view field is read when the reply arrives, so a detach in between drops the result.
        api.getStoreDetail(storeId, new Callback2<StoreDetail>() {
            @Override
            public void onSuccess(StoreDetail result) {
                if(view != null){
                    view.hideLoading();
                    view.showStoreDetail(result);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if(view != null){
                    view.hideLoading();
                    view.showError(throwable);
                }
            }
        });
    }

    /**
     * Emits one title row per category, followed by that category's goods rows. Every row of
     * category i carries tag "i" and the category name, and only the last goods row sets
     * isCurrentCategoryEnd. For example, A with 2 goods and B with none gives title A, A1, A2
     * (end), title B, and B has no end row. The list and each goods list must be non-null.
     */
    @Override
    public List<GoodsWrap> wrapGoods(List<GoodsCategroy> categroies) {
        List<GoodsWrap> result = new ArrayList<GoodsWrap>();
        for (int i = 0; i < categroies.size(); i++) {
            GoodsWrap goodsTitle = new GoodsWrap();
            goodsTitle.titleName = categroies.get(i).getName();

            goodsTitle.isTitle = true;
            // Tags follow input order, so the same category gets a different tag if its position
            // in the list changes.
            goodsTitle.tag = String.valueOf(i);
            result.add(goodsTitle);

            List<Goods> goodsList = categroies.get(i).getGoodsList();
            for (int j = 0; j < goodsList.size(); j++) {
                GoodsWrap goodsPaser = new GoodsWrap();//商品
                goodsPaser.titleName = categroies.get(i).getName();
                goodsPaser.goods= goodsList.get(j);
                goodsPaser.tag = String.valueOf(i);
                if (j == goodsList.size() - 1) {
                    goodsPaser.isCurrentCategoryEnd = true;
                }
                result.add(goodsPaser);
            }
        }
        return result;
    }
}
