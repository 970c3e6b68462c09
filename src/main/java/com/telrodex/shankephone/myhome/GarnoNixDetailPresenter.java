/*
 * Drives a currency-history screen. On each resume it asks the login service to run a listener,
 * and that listener's onLogout callback fetches one page of history records and the coupon count
 * for the current user id. Each history page is wrapped as income or outlay items in a shared
 * list, which is cleared for every response and then handed to the view to refresh or append. The
 * fields pageNumber and totalPages carry paging state between calls, so the next non-reset load
 * requests the page after the last one received. onDestroy drops the view and disposes both
 * gateways.
 */
package com.telrodex.shankephone.myhome;

import android.app.Activity;
import android.text.TextUtils;

import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.pay.gateway.PayM3GatewayApi;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.pay.model.CurrencyStatisticsRs;
import com.telrodex.shankephone.gateway.WalletGateway;
import com.telrodex.shankephone.gateway.model.PageInfo;
import com.telrodex.shankephone.gateway.model.event.GetCouponCountRs;
import com.telrodex.shankephone.gateway.model.event.GetGarnonixCurrencyHistoryRs;
import com.telrodex.shankephone.gateway.model.event.GetPublicizeListRs;
import com.telrodex.shankephone.gateway.model.event.RecordSet;
import com.telrodex.shankephone.gateway.model.event.RecordSetInCom;
import com.telrodex.shankephone.gateway.model.event.RecordSetOutLay;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class GarnoNixDetailPresenter extends BaseBizPresenter implements GarnoNixContract.GarnoNixPresenter {

    private static final String TAG = "GarnoNixDetailPresenter";

    private static final String DEFAULT_COUNT = "0";

    private static final int PAGE_SIZE = 10;

    public static final int FIRST_PAGE = 1;

    private GarnoNixContract.GarnoNixView view;

    private Activity activity;

    /**
     * Last type passed to loadRecords, reused by onResume; it starts as "1", which addRecordSets
     * treats as income.
     */
    private String recordType = "1";

    /**
     * Next page to request: reset to 1 by a reset load, and advanced only after a response shows
     * that more pages remain.
     */
    private int pageNumber = 1;

    /**
     * Total page count from the latest response that reported a non-zero one; it stays at 1 until
     * then.
     */
    private int totalPages = 1;

    private WalletGateway gateway;

    private PayM3GatewayApi payGateway;

    /**
     * Holds only the most recent page, because it is cleared before each response's records are
     * added; the view receives this same list object.
     */
    private ArrayList<MultiItemEntity> items = new ArrayList<>();

    public GarnoNixDetailPresenter(Activity activity, GarnoNixContract.GarnoNixView view) {
        super(activity, view);

        this.activity = activity;
        this.view = view;
        gateway = new WalletGateway(this.activity);
        payGateway = new PayM3GatewayApi(this.activity);
    }


    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // Every resume reloads from the first page with the last chosen type, so the list is
        // rebuilt after returning to the screen.
        loadRecords(FIRST_PAGE, recordType);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Drops the view reference and disposes both gateways created in the constructor.
        view = null;
        if (gateway != null) {
            gateway.dispose();
        }
        if (payGateway != null) {
            payGateway.dispose();
        }
    }

    /**
     * A reset of 1 starts from page 1; any other value requests the page held in pageNumber, so
     * paging relies on the previous successful response having advanced it.
     */
    private void fetchCurrencyHistory(final int reset, String userid, final String type) {
        LogUtils.debug(TAG, "getGarnonixCurrencyHistorys");
        if (reset == 1) {
            pageNumber = 1;
        }
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNumber(pageNumber);
        pageInfo.setPageSize(PAGE_SIZE);
        gateway.getGarnonixCurrencyHistory(userid, type, pageInfo, new HttpCallback<GetGarnonixCurrencyHistoryRs>() {
            @Override
            public void onSuccess(GetGarnonixCurrencyHistoryRs response) {
                // Loading is hidden before the attachment check, so it is hidden even when the
                // view is no longer attached.
                hideLoading();
                if (!isViewAttached()) {
                    return;
                }
                if (reset == 1) {
                    pageNumber = 1;
                }
                items.clear();
                addRecordSets(response.recordSet, type);
                // A missing page info or a total of zero keeps the previous totalPages.
                if (response.pageInfo != null && response.pageInfo.getTotalPage() != 0) {
                    totalPages = response.pageInfo.getTotalPage();
                }
                if (reset == 1) {
                    view.refreshRecords(items, response.totalNum);
                } else {
                    view.appendRecords(items, response.totalNum);
                }
                // Example: with totalPages 3 and pageNumber 1 after a reset, the view gets
                // onCityClicked and pageNumber becomes 2. Once the response for page 3 arrives, 3
                // >= 3, so onRightClicked is called and pageNumber stays at 3.
                if (pageNumber >= totalPages) {
                    view.onRightClicked();
                } else if (pageNumber < totalPages) {
                    view.onCityClicked();
                    pageNumber++;
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                // Errors go to the base presenter's handler together with the activity and the
                // current view.
                handleHttpError(activity, view, result);
            }
        });
    }


    private void clearSession() {
        ActivityNavigator.navigateToLogin();
    }

    public void checkLogin(Activity activity) {
        ServiceLocator.getLoginService().startLogin(activity);
    }

    @Override
    public void loadRecords(final int reset, final String type) {
        recordType = type;
        // The actual work happens in the login listener: the callback that runs decides whether
        // history is fetched or an empty state is shown.
        ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                // 登录成功
                LogUtils.debug(TAG, "onLoginAndBindPhone");
                // Both requests use the user id read from the login service at this moment.
                fetchCurrencyHistory(reset, ServiceLocator.getLoginService().getUserId(activity), type);
                loadCurrencyStatistics(ServiceLocator.getLoginService().getUserId(activity));
            }

            @Override
            public void onRegister() {
                LogUtils.debug(TAG, "onUnLogin");
                // Clears the coupon display and refreshes the list with whatever items are held,
                // reporting a total of "0".
                view.showCouponCount(null);
                view.refreshRecords(items, DEFAULT_COUNT);
            }

            @Override
            public void onCancel() {
                LogUtils.debug(TAG, "unBindPhoneNumber");
            }

            @Override
            public void onExit() {
                LogUtils.debug(TAG, "onLoginFailed");
            }
        });
    }

    @Override
    public void loadCurrencyStatistics(String userid) {
        // Requests the coupon count; a null or empty user id sends no request.
        if (!TextUtils.isEmpty(userid)) {
            gateway.getCouponCount(userid, new HttpCallback<GetCouponCountRs>() {


                @Override
                public void onSuccess(GetCouponCountRs response) {
                    if (!isViewAttached()) {
                        return;
                    }

                    // A null response or a failed request leaves the currently shown count
                    // unchanged.
                    if (response != null) {
                        view.showCouponCount(response);
                    }
                }

                @Override
                public void onFailed(HttpResult result) {

                }
            });
        }

    }

    @Override
    public void loadPublicizeList(final String userid, final String currencyType) {
        // Uses the same login-listener flow as loadRecords, but its onLogout callback requests
        // currency statistics for currencyType through the pay gateway, with the login service's
        // user id.
        ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                // 登录成功
                LogUtils.debug(TAG, "onLoginAndBindPhone");
                payGateway.getCurrencyStatistics(ServiceLocator.getLoginService().getUserId(activity), currencyType, new ErrorCallback<CurrencyStatisticsRs>() {

                    @Override
                    public void onSuccess(CurrencyStatisticsRs response) {
                        hideLoading();
                        view.showCurrencyStatistics(response);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        hideLoading();
                        ExceptionManager.showErrorMessage(activity, view, errorCode, errorMessage);
                    }
                });
            }

            @Override
            public void onRegister() {
                LogUtils.debug(TAG, "onUnLogin");
                view.showCouponCount(null);
                view.refreshRecords(items, DEFAULT_COUNT);
            }

            @Override
            public void onCancel() {
                LogUtils.debug(TAG, "unBindPhoneNumber");
            }

            @Override
            public void onExit() {
                LogUtils.debug(TAG, "onLoginFailed");
            }
        });

    }

    @Override
    public void onLoadingStart(String userid) {
        // Fetches the publicize list for the given user id and passes the response straight to the
        // view; a failed request changes nothing.
        gateway.getPublicizeList(userid, new HttpCallback<GetPublicizeListRs>() {


            @Override
            public void onSuccess(GetPublicizeListRs response) {
                view.showPublicizeList(response);
            }

            @Override
            public void onFailed(HttpResult result) {
            }
        });

    }

    private void addRecordSets(List<RecordSet> list, String type) {
        // A null or empty list adds nothing; otherwise each record is wrapped and appended in list
        // order.
        if (list != null && list.size() > 0) {
            LogUtils.debug(TAG, "recordSetList = " + list.size());
            for (RecordSet recordSet : list) {
                // type "1" marks income records, anything else is an outlay
                if (TextUtils.equals("1", type)) {
                    RecordSetInCom recordSetIn = new RecordSetInCom(recordSet);
                    items.add(recordSetIn);
                } else {
                    RecordSetOutLay recordSetOut = new RecordSetOutLay(recordSet);
                    items.add(recordSetOut);
                }

            }
        }
    }


}
