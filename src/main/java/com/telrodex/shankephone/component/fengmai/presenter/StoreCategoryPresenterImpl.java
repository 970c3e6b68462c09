/*
 * Loads store categories for a city and keyword and reports them to a view fixed at construction.
 * There is no attach or detach, so the view reference lives as long as the presenter, and every
 * reply reaches it however late. With a null view the request still runs, but nothing is shown.
 */
package com.telrodex.shankephone.component.fengmai.presenter;

import com.telrodex.shankephone.component.fengmai.data.StoreCategroy;
import com.telrodex.shankephone.component.fengmai.io.http.callback.Callback2;
import com.telrodex.shankephone.component.fengmai.presenter.StoreCategoryContract.StoreCategoryPresenter;
import com.telrodex.shankephone.component.fengmai.presenter.StoreCategoryContract.StoreCategoryView;
import com.telrodex.shankephone.component.fengmai.remote.datasource.StoreOrderApi;

import java.util.List;

public class StoreCategoryPresenterImpl implements StoreCategoryPresenter{
    private StoreOrderApi api;
    private StoreCategoryView view;

    public StoreCategoryPresenterImpl(StoreOrderApi api, StoreCategoryView view) {
        this.api = api;
        this.view = view;
    }

    @Override
    public void loadStoreCategories(String cityId, String keyword) {
        if(view != null){
            view.showLoading();
        }
        // Loading is shown before the request and hidden on either outcome, before the result or
        // the error is shown.
        api.getStoreCategories(cityId, keyword, new Callback2<List<StoreCategroy>>() {
            @Override
            public void onSuccess(List<StoreCategroy> result) {
                if(view != null){
                    view.hideLoading();
                    view.showStoreCategories(result);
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
}
