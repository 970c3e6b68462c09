/*
 * Pairs the NFC applet view, which is told of success, with the presenter, which takes query and
 * update requests by code.
 */
package com.telrodex.shankephone.applet;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;

public interface NfcAppletContract {
    interface NfcAppletView extends BaseView {
        void showAppletSuccess();
    }


    interface NfcAppletPresenterApi extends BasePresenter {
        void queryApplet(String serviceId);
        void onLoadingStart(String serviceCode);

    }
}
