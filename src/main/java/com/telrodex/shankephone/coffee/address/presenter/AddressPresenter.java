/*
 * Carries out the address screen's requests and turns each result into a call on the view. Address
 * and office calls go through the wallet and coffee gateways, while place searches go through the
 * map service. Both gateways are created in the constructor and disposed in onDestroy, which also
 * drops the view reference. Success callbacks touch the view only while isViewAttached() holds,
 * and every gateway failure goes to the shared handleHttpError. Search answers are converted into
 * SearchBeen lists before they are shown.
 */
package com.telrodex.shankephone.coffee.address.presenter;

import android.app.Activity;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.map.DistanceCalculator;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.coffee.model.GetOfficeRs;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.gateway.CoffeeGateway;
import com.telrodex.shankephone.gateway.WalletGateway;
import com.telrodex.shankephone.gateway.model.coffee.CheckGoodsOfficeRs;
import com.telrodex.shankephone.gateway.model.coffeeaddress.AddSendAddressRs;
import com.telrodex.shankephone.gateway.model.coffeeaddress.DeleteSendAddressRs;
import com.telrodex.shankephone.gateway.model.coffeeaddress.EditSendAddressRs;
import com.telrodex.shankephone.gateway.model.coffeeaddress.GetSendAddressListRs;
import com.telrodex.shankephone.gateway.model.coffeeaddress.SearchBeen;
import com.telrodex.shankephone.gateway.model.coffeeaddress.SendAddress;
import com.telrodex.shankephone.gateway.model.singleticket.ExitPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加地址页面的业务类
 */
public class AddressPresenter extends BaseBizPresenter implements Inputtips.InputtipsListener, AddressContract.PresenterInterface {
    private static final String TAG = "AddressPresenter";
    private AddressContract.ViewInterface viewInterface;
    private Activity activity;
    private WalletGateway walletGateway;
    private CoffeeGateway coffeeGateway;

    /**
     * The activity serves as the Context for both gateways, for the map distance helper and for
     * input-tip queries, and is held for the presenter's lifetime.
     */
    public AddressPresenter(Activity activity, AddressContract.ViewInterface viewInterface) {
        super(activity, viewInterface);
        this.activity = activity;
        this.viewInterface = viewInterface;
        this.walletGateway = new WalletGateway(activity);
        this.coffeeGateway = new CoffeeGateway(activity);
    }

    /**
     * These lifecycle hooks are required by the presenter interface, but no work is tied to start,
     * resume or pause.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Runs the base teardown, then drops the view reference and disposes both gateways. The
     * activity calls this from its own onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.viewInterface = null;
        if (walletGateway != null) {
            walletGateway.dispose();
        }
        if (coffeeGateway != null) {
            coffeeGateway.dispose();
        }
    }
    @Override
    public void loadAddresses(String userId) {
        LogUtils.debug(TAG, "OnGetUserAddress");
        // Fetches the saved delivery addresses for userId. On success the list goes to the view
        // unchanged, and the view decides how to show an empty or null list.
        walletGateway.getSendAddressList(userId, new HttpCallback<GetSendAddressListRs>() {
            @Override
            public void onSuccess(GetSendAddressListRs rs) {
                if (isViewAttached()) {
                    LogUtils.debug(TAG, "OnGetUserAddress onSuccess");
                    viewInterface.showSendAddresses(rs.sendAddressList);
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                handleHttpError(activity, viewInterface, result);
            }
        });
    }

    @Override
    public void editAddress(SendAddress sendAddress) {

        // Sends the edited address to the server. A successful save is reported to the view
        // through onRealMapClicked, without any data from the response.
        walletGateway.editSendAddress(sendAddress, new HttpCallback<EditSendAddressRs>() {
            @Override
            public void onSuccess(EditSendAddressRs rs) {
                if (isViewAttached()) {
                    LogUtils.debug(TAG, "onSuccess");
                    viewInterface.onRealMapClicked();
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                handleHttpError(activity, viewInterface, result);
            }
        });
    }

    @Override
    public void loadOfficeList(String userId) {
        // Loading starts before the request and is hidden here only on success; the failure path
        // goes through handleHttpError.
        viewInterface.onLoadingStart("");
        // The request uses the logged-in user's id from the login service and the city code held
        // by the application, so offices are listed for the current city.
        coffeeGateway.getOffices(ServiceLocator.getLoginService().getUserId(activity), BizApplication.getInstance()
                                                                                                 .getCityCode(),
                new HttpCallback<GetOfficeRs>() {
                    @Override
                    public void onSuccess(GetOfficeRs rs) {
                        hideLoading();
                        if (isViewAttached()) {
                            LogUtils.debug(TAG, "OnGetShopList onSuccess");
                            viewInterface.showOffices(rs.getOfficeList());
                        }
                    }

                    @Override
                    public void onFailed(HttpResult result) {
                        handleHttpError(activity, viewInterface, result);
                    }

                });
    }

    @Override
    public void checkGoodsOffice(TTasteGoodApp tasteGoodApp, String officeCode, final String officeName) {
        // The office code and the goods id, type and event id of tasteGoodApp are checked on the
        // server, so tasteGoodApp must not be null. officeName is not sent; it is only passed back
        // to the view together with the event info and check result.
        coffeeGateway.checkGoodsOffice(officeCode, tasteGoodApp.getGoodsId(),
                tasteGoodApp.getGoodsType(), tasteGoodApp.getEventId(),
                new HttpCallback<CheckGoodsOfficeRs>() {
                    @Override
                    public void onSuccess(CheckGoodsOfficeRs rs) {
                        if (isViewAttached()) {
                            viewInterface.handleEventClick(rs.eventInfo, officeName, rs.checkResult);

                        }
                    }

                    @Override
                    public void onFailed(HttpResult result) {
                        handleHttpError(activity, viewInterface, result);
                    }
                });
    }

    @Override
    public void deleteAddress(String addressId) {
        // Deletes the address by id. On success the view first gets a confirmation message and
        // then onCityClicked.
        walletGateway.deleteSendAddress(addressId, new HttpCallback<DeleteSendAddressRs>() {
            @Override
            public void onSuccess(DeleteSendAddressRs rs) {
                if (isViewAttached()) {
                    viewInterface.onErrorMessage("删除成功");
                    viewInterface.onCityClicked();
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                handleHttpError(activity, viewInterface, result);
            }
        });
    }

    @Override
    public void searchNearbyOffices(float mLatitude, float mLongitude, String key) {
        // Runs a nearby place search for key around the given point through the shared distance
        // helper. Only the normal POI callback does anything; exit results are ignored.
        DistanceCalculator.getInstance(activity).searchPois(mLatitude, mLongitude, key, new DistanceCalculator
                .PoiCallback() {
            @Override
            public void onPoisFound(List<PoiItem> poiItems) {
                // An empty result list produces no view call and leaves the loading state as it
                // was.
                if (poiItems.size() > 0) {
                    List<SearchBeen> resultBeens = new ArrayList<>();
                    // Each POI becomes one SearchBeen in the same order, copying its title, area
                    // name, distance and coordinates. The point is kept both as an object and as
                    // separate latitude and longitude values.
                    for (int i = 0; i < poiItems.size(); i++) {
                        SearchBeen beens = new SearchBeen();
                        beens.name = poiItems.get(i).getTitle();
                        beens.district = poiItems.get(i).getAdName();
                        beens.distance = poiItems.get(i).getDistance();
                        beens.latLonPoint = poiItems.get(i).getLatLonPoint();
                        beens.longitude = poiItems.get(i).getLatLonPoint().getLongitude();
                        beens.latitude = poiItems.get(i).getLatLonPoint().getLatitude();
                        resultBeens.add(i, beens);
                    }
                    if (resultBeens.size() == poiItems.size()) {
                        if (isViewAttached()) {
                            hideLoading();
                            viewInterface.showSearchResults(resultBeens);
                        }
                    }
                }
            }

            @Override
            public void onExitPoisFound(List<ExitPoi> poiItems) {
            }
        });
    }

    @Override
    public void searchInputTips(String name, String city) {
        // The tip query is limited to the given city. The answer arrives asynchronously in
        // onGetInputtips, because this presenter registers itself as the listener.
        InputtipsQuery inputQuery = new InputtipsQuery(name, city);
        inputQuery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(activity, inputQuery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void addAddress(SendAddress sendAddress) {
        // Creates a new address on the server. On success the server message is logged and the
        // view is told through onMetroMapClicked.
        walletGateway.addSendAddress(sendAddress, new HttpCallback<AddSendAddressRs>() {
            @Override
            public void onSuccess(AddSendAddressRs rs) {
                if (isViewAttached()) {
                    LogUtils.debug(TAG, "response:" + rs.getResult().getMessage());
                    viewInterface.onMetroMapClicked();
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                handleHttpError(activity, viewInterface, result);
            }
        });
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Any other code is dropped silently. An empty tip list shows a no-results toast instead
        // of calling the view.
        if (rCode == 1000) {// 正确返回
            if (tipList.size() > 0) {
                List<SearchBeen> tipResults = new ArrayList<>();
                for (int i = 0; i < tipList.size(); i++) {
                    // tips without coordinates cannot be placed on the map
                    if (tipList.get(i).getPoint() == null) {
                        continue;
                    }
                    // Distance is measured from the last position saved under localLatitude and
                    // localLongitude to the tip's point. It is truncated to whole units when
                    // stored, so 356.8 becomes 356.
                    float distanceTip = DistanceCalculator.getInstance(activity)
                                                          .calculateDistance(PreferenceUtil.getFloat(activity,
                                                                  "localLatitude"),
                                                                  PreferenceUtil.getFloat(activity,
                                                                          "localLongitude"),
                                                                  tipList.get(i).getPoint().getLatitude(),
                                                                  tipList.get(i).getPoint().getLongitude()
                                                          );
                    SearchBeen beens = new SearchBeen();
                    beens.name = tipList.get(i).getName();
                    beens.district = tipList.get(i).getDistrict();
                    beens.latLonPoint = tipList.get(i).getPoint();
                    beens.distance = (int) distanceTip;
                    tipResults.add(beens);
                }
                // The list is still passed to the view even if it ends up empty because every tip
                // lacked a point.
                if (isViewAttached()) {
                    viewInterface.showTipResults(tipResults);
                }
            } else {
                ToastUtils.showToast(activity, activity.getString(R.string.coffee_no_searched_result));
            }
        }
    }
}
