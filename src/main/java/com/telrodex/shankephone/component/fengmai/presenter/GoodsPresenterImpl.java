/*
 * Loads one goods item through StoreOrderApi and reports it to an attached GoodsView. attachView
 * sets the view and detachView clears it. Every view call is guarded, so a reply arriving after
 * detach is dropped. The loading indicator is shown before the request and hidden on either
 * outcome.
 */
package com.telrodex.shankephone.component.fengmai.presenter;

import com.telrodex.shankephone.component.fengmai.data.Goods;
import com.telrodex.shankephone.component.fengmai.io.http.callback.Callback2;
import com.telrodex.shankephone.component.fengmai.presenter.GoodsContract.GoodsPresenter;
import com.telrodex.shankephone.component.fengmai.presenter.GoodsContract.GoodsView;
import com.telrodex.shankephone.component.fengmai.remote.datasource.StoreOrderApi;

public class GoodsPresenterImpl implements GoodsPresenter{
    private StoreOrderApi api;
    private GoodsView view;

    public GoodsPresenterImpl(StoreOrderApi api) {
        this.api = api;
    }

    @Override
    public void loadGoods(String goodsId) {
        if(view != null){
            view.showLoading();
        }

        // The callback reads the view field when the reply arrives, not when the request was sent,
        // so it follows any attach or detach in between.
        api.getGoods(goodsId, new Callback2<Goods>() {

            @Override
            public void onSuccess(Goods result) {
                if(view != null){
                    view.hideLoading();
                    view.showGoods(result);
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

    @Override
    public void attachView(GoodsView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        if(view != null){
            view = null;
        }
    }
}
