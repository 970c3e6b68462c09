/*
 * Drives the NFC applet screen through SpServiceGateway. queryApplet shows a loading message and
 * sends the id through requestRefundTopup. On either outcome it hides loading before telling the
 * attached view to finish and then to show success or the error. onLoadingStart first goes through
 * the login service and sends updateMyService only from the listener's onLogout callback. The
 * gateway is built in the constructor and disposed in onDestroy, so no request should be started
 * after that.
 */
package com.telrodex.shankephone.applet;

import android.app.Activity;

import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.model.spservice.UpdateMyServiceRs;

public class NfcAppletPresenter extends BaseBizPresenter implements NfcAppletContract.NfcAppletPresenterApi {
    private static final String TAG = "NfcAppletPresenter";
    private NfcAppletContract.NfcAppletView view;
    private SpServiceGateway gateway;
    private Activity activity;

    public NfcAppletPresenter(Activity context,NfcAppletContract.NfcAppletView view) {
        super(context, view);
        this.view = view;
        this.activity = context;
        gateway = new SpServiceGateway(context);
    }

    @Override
    public void queryApplet(String serviceId) {
        queryAppletFromGateway(serviceId);
    }
    @Override
    public void onLoadingStart(String serviceCode) {
        LogUtils.debug(TAG, "onRequestUpdateService :" + serviceCode);
        ensureLoginThenUpdate(serviceCode);
    }
    /**
     * The other four listener callbacks are empty, so a login, cancel, register or exit sends no
     * update; serviceCode is final so the anonymous listener can capture it.
     */
    private void ensureLoginThenUpdate(final String serviceCode) {
        ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onLogout() {
                updateMyService(serviceCode);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRegister() {

            }

            @Override
            public void onExit() {

            }
        });
    }
    private void updateMyService(String serviceCode) {
        // The first and third arguments are fixed codes; only serviceCode varies between calls.
        gateway.updateMyService("100001", serviceCode,
                "18030", new HttpCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleUpdateResult((UpdateMyServiceRs) result);
                    }

                    private void handleUpdateResult(UpdateMyServiceRs result) {

                    }

                    @Override
                    public void onFailed(HttpResult result) {

                    }
                });
    }

    @Override
    public void onDestroy() {
        // The view reference is dropped before the base teardown runs, and the gateway is disposed
        // last.
        view = null;
        super.onDestroy();
        if (gateway != null) {
            gateway.dispose();
        }
    }
    private void queryAppletFromGateway(String serviceId) {
        showLoadingMessage("");
        gateway.requestRefundTopup(serviceId, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                // Loading is hidden before the attachment check, so the indicator is closed even
                // when the screen is already gone; onLoadingFinished always precedes
                // showAppletSuccess.
                hideLoading();
                if (isViewAttached()) {
                    view.onLoadingFinished();
                    view.showAppletSuccess();
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                hideLoading();
                if (isViewAttached()) {
                    view.onLoadingFinished();
                    handleHttpError(activity, view, result);
                }
            }
        });
    }
}
