/*
 * Loads one advertisement per page type and sends it to the matching view method, and fetches up
 * to two hot-sale goods when a pay-page advertisement asks for them. It also turns clicks into
 * activity launches. loadAdvertisement first hides the current advertisement, then the gateway
 * callback picks a show method from the page type; a failed load reports shown and an empty list
 * reports dismissed. openAdvertisement and buyHotSaleGoods start activities on the activity passed
 * to the constructor, and onDestroy drops the view and disposes both gateways.
 */
package com.telrodex.shankephone.home.advertisement.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.CoffeeGateway;
import com.telrodex.shankephone.gateway.EventGateway;
import com.telrodex.shankephone.gateway.model.coffee.GetHotSaleGoodsRs;
import com.telrodex.shankephone.gateway.model.event.Advertisement;
import com.telrodex.shankephone.gateway.model.event.GetAdvertisementRs;
import com.telrodex.shankephone.home.advertisement.AdvertisementContract;
import com.telrodex.shankephone.home.advertisement.view.AdvertiseDetailActivity;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;

import java.util.ArrayList;

public class AdvertisementPresenterImpl extends BaseBizPresenter implements AdvertisementContract.AdvertisementPresenter {

    private static final String logTag = "AdvertisementPresenter";

    private EventGateway advertisementGateway;

    private CoffeeGateway coffeeGateway;

    private AdvertisementContract.AdvertisementView view;

    /**
     * Reused buffer handed to the view; it is cleared and refilled on each hot-sale response, so
     * the view always holds this same list instance.
     */
    private ArrayList<TTasteGoodApp> hotSaleGoods = new ArrayList<>();

    private Activity activity;


    public AdvertisementPresenterImpl(Activity activity, AdvertisementContract.AdvertisementView view) {
        super(activity, view);

        this.activity = activity;
        this.view = view;

        // Both gateways are built on the activity here and disposed in onDestroy.
        advertisementGateway = new EventGateway(this.activity);
        coffeeGateway = new CoffeeGateway(this.activity);
    }

    @Override
    public void loadAdvertisement(final int adPageType) {
		// The advertisement is hidden before the request so that a previous one does not stay on
		// screen while the new one loads or when none comes back.
		view.hideAdvertisement();
        // The city comes from the stored choice, whereas loadHotSaleGoods uses the application's
        // city code.
        String cityCode = PreferenceUtil.getString(activity, "choiceCityCode");

        advertisementGateway.getAdvertisement(cityCode, adPageType, new HttpCallback<GetAdvertisementRs>() {
            @Override
            public void onSuccess(GetAdvertisementRs getAdvertisementRs) {
                handleAdvertisement(getAdvertisementRs);
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                handleHttpError(activity, view, httpResult);
                // A failed request still reports shown rather than dismissed, so the listener's
                // onShown fires after the error is handled.
                view.notifyShown();
            }

            public void handleAdvertisement(GetAdvertisementRs getAdvertisementRs) {
                if (isViewAttached()) {
                    /** 获取到广告, 显示对应界面广告 */
                    if (getAdvertisementRs.adtList != null && getAdvertisementRs.adtList
                            .size() != 0) {
                        // Only the first advertisement in the list is used; the rest are ignored.
                        final Advertisement advertisement = getAdvertisementRs.adtList.get(0);
                        // Page types map to views as: 0 splash, 1 and 3 bottom, 2 centre, 4 pay or
                        // hot-sale. Any other type with a non-empty list shows nothing and sends
                        // neither shown nor dismissed.
                        if (adPageType == 1) {
                            view.showBottomAdvertisement(advertisement);
                        } else if (adPageType == 2) {
                            view.showCenterAdvertisement(advertisement);
                        } else if (adPageType == 3) {
                            view.showBottomAdvertisement(advertisement);
                        } else if (adPageType == 0) {
                            view.showSplashAdvertisement(advertisement);
                        } else if (adPageType == 4) {
                            // On page 4, a sub-type of 1 replaces the advertisement with a
                            // hot-sale goods list fetched in a second request; the advertisement
                            // itself is not displayed.
                            if (advertisement.adPageSubType == 1) {
                                // 热销商品
                                loadHotSaleGoods();
                            } else {
                                // 默认广告
                                view.showPayAdvertisement(advertisement);
                            }
                        }
                        /** 无广告 dismiss */
                    } else {
                        view.notifyDismissed();
                    }
                }
            }
        });
    }


    @Override
    public void openAdvertisement(Advertisement advertisement) {

        // Only open type 1 does anything; other open types ignore the click.
        if (advertisement.openType == 1) {

            // From the splash, home is started first and the detail page second, so the detail
            // sits above home. The current activity is then finished, and back from the detail
            // lands on home.
            if (advertisement.adPageType == 0) {
                Intent intent = new Intent(activity, HomeActivity.class);
                activity.startActivity(intent);
                Intent webIntent = new Intent(activity, AdvertiseDetailActivity.class);
                webIntent.putExtra("advertisement", advertisement);
                activity.startActivity(webIntent);
                activity.finish();
            }else {

                // A page 2 (centre) click and a page 1 (bottom) click each report their own
                // statistics event; other page types open the detail page without one.
                if (advertisement.adPageType == 2) {
                    ShareManager.countPcEvent(activity, "event_07_01");
                }
                else if(advertisement.adPageType == 1) {
                    ShareManager.countPcEvent(activity, "event_07_02");
                }

                Intent intent = new Intent(activity, AdvertiseDetailActivity.class);
                intent.putExtra("advertisement", advertisement);
                activity.startActivity(intent);
            }
        }
    }

    private void loadHotSaleGoods() {

        // With no logged-in user id the request is skipped and the view receives no callback.
        if (TextUtils.isEmpty(ServiceLocator.getLoginService().getUserId(activity))) {
            LogUtils.debug(logTag, "get coffee order user id is null");
            return;
        }

        coffeeGateway.getHotSaleGoods(MApplication.getInstance().getCityCode(), "", new HttpCallback<GetHotSaleGoodsRs>() {

            @Override
            public void onSuccess(GetHotSaleGoodsRs getHotSaleGoodsRs) {
                handleHotSaleGoods(getHotSaleGoodsRs);
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                handleHttpError(activity, view, httpResult);
            }

            public void handleHotSaleGoods(GetHotSaleGoodsRs getHotSaleGoodsRs) {
                if (isViewAttached()) {

                    /** 获取热销商品*/
                    ArrayList<TTasteGoodApp> goodsList = getHotSaleGoodsRs.goodsList;
                    hotSaleGoods.clear();
                    // Keeps at most two goods: five returned goods give the first two, and one
                    // gives one. A null list leaves the buffer empty, and that empty list is still
                    // passed to the view.
                    if (goodsList != null && goodsList.size() > 2) {
                        hotSaleGoods.add(goodsList.get(0));
                        hotSaleGoods.add(goodsList.get(1));
                    } else if (goodsList != null) {
                        hotSaleGoods.addAll(getHotSaleGoodsRs.goodsList);
                    }
                    view.showHotSaleGoods(activity, hotSaleGoods);
                }
            }
        });
    }

    @Override
    public void buyHotSaleGoods(int type, TTasteGoodApp good) {

        //上报点击效果
        ShareManager.countPcEvent(activity, "event_08_01_03");

        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setAction("com.telrodex.shankephone.ACTION_BUY_HOT_SALE_GOODS");
        // CLEAR_TOP with SINGLE_TOP removes activities above an existing home and hands it this
        // intent through onNewIntent instead of creating a new home; the current activity then
        // finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("KEY_CLICK_HOT_SALE_TYPE", type);
        intent.putExtra("KEY_HOT_SALE_GOODS", good);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        this.view = null;
        if (advertisementGateway != null)
            advertisementGateway.dispose();
        if (coffeeGateway != null)
            coffeeGateway.dispose();
    }
}
