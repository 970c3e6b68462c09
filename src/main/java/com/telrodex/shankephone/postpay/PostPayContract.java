package com.telrodex.shankephone.postpay;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.gateway.model.spservice.Service;

public interface PostPayContract {

    interface Presenter extends BaseView{
        void loadService(Service service);
        void submitTransaction(String title, int faceValue, int channel, String phone, String payPwd);
        void onStart();
        void onStop();

        void onRefresh();
        void onCancel();
        void onRetry();
        void onConfirm();

        void onDetach2();

        void onResume3();
        void onPause3();
    }

    interface View2 extends BasePresenter{
        void showLoading();
        void hideLoading();
        void showError();

        void setActionsEnabled(boolean enabled);

        void showScanning();
        void showConnected();
        void showDisconnected();
        void showSuccess();
        void showFailure();
        void onLoginRequired();
    }
}
