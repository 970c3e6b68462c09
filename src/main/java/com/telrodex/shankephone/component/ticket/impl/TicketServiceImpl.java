/*
 * Registers the ticket service at the ARouter path "/prepayTicket/service" and hands each request
 * to a TicketPresenter together with the caller's PayCallback. The presenter is created only in
 * init, so init must run before any other method; until then the field is null and each forwarding
 * call throws a NullPointerException.
 */
package com.telrodex.shankephone.component.ticket.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.shankephone.component.ticket.mvp.TicketPresenter;
import com.telrodex.shankephone.componentservice.common.PayCallback;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.telrodex.shankephone.componentservice.prepay.ITicketForHomePageService;

@Route(path = "/prepayTicket/service")
public class TicketServiceImpl implements ITicketForHomePageService {
    private static final String TAG = "TicketServiceImpl";
    /**
     * Set only by init. A second init call replaces it with a presenter built on the newer
     * Context.
     */
    private TicketPresenter presenter;

    @Override
    public void init(Context context) {
        presenter = new TicketPresenter(context);
    }

    @Override
    public void createPayOrder(Context context, String type, String msisdn, String expiryDate, String unitPrice, String num, String amount, int limit, int discount, PayCallback<GarnonixPayInfo> callback) {
        // All arguments, including limit and discount, pass through unchanged; any validation
        // happens in the presenter.
        presenter.createPayOrder(context, type, msisdn, expiryDate, unitPrice, num, amount, limit, discount, callback);
    }

    @Override
    public void getTicketStatus(Context context, String type, String msisdn, String expiryDate, String num, PayCallback<Integer> callback) {
        presenter.getTicketStatus(context, type, msisdn, expiryDate, num, callback);
    }

    @Override
    public void checkTicketAvailable(Context context, String msisdn, PayCallback<Boolean> callback) {
        presenter.checkTicketAvailable(context, msisdn, callback);
    }

    @Override
    public void getTicketCount(Context context, String type, String msisdn, PayCallback<Integer> callback) {
        presenter.getTicketCount(context, type, msisdn, callback);
    }
}
