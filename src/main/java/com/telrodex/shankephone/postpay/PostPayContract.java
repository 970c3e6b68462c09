/*
 * Pairs two callback contracts. Presenter extends BaseView and declares what is shown: a loading
 * prompt, a received QR code with its gate direction, sequence and station, service info, scan and
 * connection states, success or failure, logout and service closing. View2 extends BasePresenter
 * and declares the requests to run: binding, ticket checks, subscription, fetching ticket data and
 * key, applying, service info, and periodic fetching with its stop.
 */
package com.telrodex.shankephone.postpay;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.gateway.model.spservice.Service;

public interface PostPayContract {

    interface Presenter extends BaseView{
        void showLoading(String promptText);
        void onQrCodeReceived(String qrCode, int gateStatus, int sequence, String stationCode, String statusText);
        void loadServiceInfo(Service service);

        void showScanning();
        void showConnected();
        void showDisconnected();
        void showSuccess();
        void showFailure();
        void showNoQRCode();
        void showApply();
        void onLogoutComplete();
        void onServiceClosed();
    }

    interface View2 extends BasePresenter{
        void onReqBindingResult();
        void onCheckTicketIsValid();
        void onReqSubscribePostPay();
        void onGetTicketDataAndKey(boolean showLoading);
        void onReqApplication();
        void onReqServiceInfo();
        void onStartPostPayBiz();
        void onScheduleGetData();
        void onStopScheduleGetData();
        void onUpdateTicketAndKey();
    }
}
