/*
 * Runs the shop screen's network calls through CoffeeGateway and passes the results to the View2.
 * Each success is delivered only while isViewAttached holds, and every failure goes to the base
 * class's handleHttpError. onDestroy nulls the view and disposes the gateway, so loads must not be
 * started after it.
 */
package com.telrodex.shankephone.coffee.store;

import android.app.Activity;
import android.text.TextUtils;

import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.coffee.prefs.SharedPrefsUtil;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.coffee.model.GetOfficeRs;
import com.telrodex.shankephone.componentservice.coffee.model.OfficeApp;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.gateway.CoffeeGateway;
import com.telrodex.shankephone.gateway.model.coffee.CheckGoodsOfficeRs;
import com.telrodex.shankephone.gateway.model.coffee.GetBanerPicRs;

public class StorePresenter extends BaseBizPresenter implements StoreContract.Presenter {

    private static final String TAG = "StorePresenter";

    private StoreContract.View2 view;

    private CoffeeGateway gateway;

    private Activity activity;

    public StorePresenter(Activity activity, StoreContract.View2 view) {
        super(activity, view);

        this.activity = activity;
        gateway = new CoffeeGateway(activity);

        this.view = view;

    }

    @Override
    public void loadOffices(String cityCode) {
        // Only office loading starts the loading indicator; ShopActivity's showOfficeList hides
        // it.
        view.onLoadingStart("");

        // An empty cityCode falls back to the application's city code. The phone number comes from
        // the login service.
        gateway.getOffices(ServiceLocator.getLoginService().getPhoneNo(activity), TextUtils.isEmpty(cityCode) ? BizApplication.getInstance().getCityCode() : cityCode, new HttpCallback<GetOfficeRs>() {
            @Override
            public void onSuccess(GetOfficeRs result) {
                handleOffices(result);
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                handleHttpError(activity, view, httpResult);
            }

            private void handleOffices(GetOfficeRs result) {
                if (isViewAttached()) {
                    view.showOfficeList(result.getOfficeList());
                }

            }
        });
    }



    @Override
    public void loadBanners(int place) {

        gateway.getBanerPics(new HttpCallback<GetBanerPicRs>() {
            @Override
            public void onSuccess(GetBanerPicRs result) {
                handleBanners(result);
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                handleHttpError(activity, view, httpResult);
            }

            private void handleBanners(GetBanerPicRs result) {
                if (isViewAttached()) {
                    view.showBanners(result.picList);
                }

            }
        });
    }

    @Override
    public void checkGoodsOffice(TTasteGoodApp goodApp, OfficeApp item) {
        // officeCode 取自本地保存的门店编号
        gateway.checkGoodsOffice(SharedPrefsUtil.getString(activity, "officeCode"), goodApp.getGoodsId(), goodApp.getGoodsType(), goodApp.getEventId(), new HttpCallback<CheckGoodsOfficeRs>() {
            @Override
            public void onSuccess(CheckGoodsOfficeRs result) {
                handleCheckResult(result);
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                handleHttpError(activity, view, httpResult);
            }

            private void handleCheckResult(CheckGoodsOfficeRs result) {
                if (isViewAttached()) {
                    view.onOfficeEventResult(result.checkResult, item, result.eventInfo);
                }

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A later loadOffices would fail on the nulled view, which is why the activity calls this
        // only from its own onDestroy.
        view = null;
        if (gateway != null) {
            gateway.dispose();
        }
    }

}
