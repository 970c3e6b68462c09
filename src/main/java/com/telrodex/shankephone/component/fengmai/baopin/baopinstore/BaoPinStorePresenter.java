/*
 * Loads the goods of one mall for the store list view. requestGoods obtains the FengMai service
 * asynchronously, queries it with the mall id and the app's current longitude and latitude as
 * strings, and passes the result to the view's showStoreGoods.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import android.app.Activity;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinStoresGoodsCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStoresGoods;

/**
 * 宝品列表页的presenter类
 *
 */

public class BaoPinStorePresenter extends BaseBizPresenter implements BaoPinStoresContract.BaoPinStoresPresenter {
    private static final String TAG = "BaoPinStorePresenter";
    private BaoPinStoresContract.BaoPinStoresView view;
    private Activity activity;
    /**
     * The view is kept because the callbacks below report to it directly; activity is passed to
     * the service query.
     */
    public BaoPinStorePresenter(Activity activity, BaoPinStoresContract.BaoPinStoresView view) {
        super(activity, view);
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void loadStores(BaoPinStores stores){
    }

    @Override
    public void requestGoods(final String mallId){
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                // Coordinates are read when the request is made, so each call uses the location
                // MApplication holds at that moment.
                service.queryBaoPinStoresGoods(activity, String.valueOf(MApplication.getInstance().getLongitude()), String.valueOf(MApplication.getInstance().getLatitude()),mallId, new BaoPinStoresGoodsCallback() {
                    @Override
                    public void onSuccess(BaoPinStoresGoods suCard) {
                        // A null result is still forwarded to showStoreGoods, so the view receives
                        // null in that case.
                        if (suCard != null){
                            view.showStoreGoods(suCard);
                        }else {
                            view.showStoreGoods((BaoPinStoresGoods)null);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
            }
        });

    }
}
