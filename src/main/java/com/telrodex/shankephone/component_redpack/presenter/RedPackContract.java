package com.telrodex.shankephone.component_redpack.presenter;

import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.framework.http.model.Result;
import com.telrodex.shankephone.component_redpack.model.SendEnvelopeActivityRs;
import com.telrodex.shankephone.componentservice.redpack.model.CheckEnvelopeStatusRs;

/**
 * The red-packet screens and their presenter.
 */
public class RedPackContract {

    public interface RedPackView extends BaseView {
        void onResultReceived(Result result);

        void setPresenter(Presenter presenter);

        void onCheckStatusResult(CheckEnvelopeStatusRs data);

        void onSendResult(SendEnvelopeActivityRs data);
    }

    public interface Presenter {
        /**
         * Asks the gateway for the user's red-packet status and hands it to the view.
         */
        void load(String type);
    }
}
