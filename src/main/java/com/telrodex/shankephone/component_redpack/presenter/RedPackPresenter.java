/*
 * Connects a red-packet view to RedPackGateway. The constructor registers the presenter with the
 * view, so the view holds it before any load. load creates a new gateway on the activity and turns
 * the callback into view calls. Success data goes to onCheckStatusResult, and a failure's code and
 * message are wrapped in a Result for onResultReceived.
 */
package com.telrodex.shankephone.component_redpack.presenter;

import android.app.Activity;

import com.telrodex.framework.http.model.Result;
import com.telrodex.shankephone.component_redpack.RedPackGateway;
import com.telrodex.shankephone.componentservice.common.PayCallback;
import com.telrodex.shankephone.componentservice.redpack.model.CheckEnvelopeStatusRs;

/**
 * Registers itself with its view on construction.
 */
public class RedPackPresenter implements RedPackContract.Presenter {

    private final Activity activity;

    private final RedPackContract.RedPackView view;

    public RedPackPresenter(Activity activity, RedPackContract.RedPackView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void load(String type) {
        // The type argument is not used, so every load makes the same status request; onStart is
        // left empty, so nothing is shown while it runs.
        new RedPackGateway(activity).checkEnvelopeStatus(new PayCallback<CheckEnvelopeStatusRs>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(CheckEnvelopeStatusRs data) {
                view.onCheckStatusResult(data);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                Result result = new Result();
                result.setCode(errorCode);
                result.setMessage(message);
                view.onResultReceived(result);
            }
        });
    }
}
