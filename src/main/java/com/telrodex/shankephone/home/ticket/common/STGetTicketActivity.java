/*
 * Draws the code that a ticket machine reads as a QR image, with the order number shown beside it.
 * Each value is read from one of two extra keys, so either kind of caller can start the screen. A
 * missing code leaves the image unset, and an encoding error is only logged.
 */
package com.telrodex.shankephone.home.ticket.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.zxing.WriterException;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.qrcode.QrCodeEncoder;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;

/**
 * Shows the code that a ticket machine reads to hand out a paid ticket. Callers give the code as
 * "qr_code_token" or "st_get_ticket_token" and the order as "orderId" or "single_ticket_orderId".
 */
@Route(path = "/other/STGetTicketActivity")
public class STGetTicketActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener {

    private static final String TAG = "STGetTicketActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_activity_get_ticket);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        // The first key is used when it holds text; the second key is read only when the first is
        // missing or empty.
        String token = getIntent().getStringExtra("qr_code_token");
        if (TextUtils.isEmpty(token)) {
            token = getIntent().getStringExtra("st_get_ticket_token");
        }
        String orderId = getIntent().getStringExtra("orderId");
        if (TextUtils.isEmpty(orderId)) {
            orderId = getIntent().getStringExtra("single_ticket_orderId");
        }
        ((TextView) findViewById(R.id.tv_order_no)).setText(orderId);
        // With no code from either key, only the order number is filled in.
        if (!TextUtils.isEmpty(token)) {
            // The bitmap's side length comes from the st_qr_code_size dimension, in pixels for
            // this screen's density.
            try {
                ((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(QrCodeEncoder.createQrBitmap(token,
                        getResources().getDimensionPixelSize(R.dimen.st_qr_code_size)));
            } catch (WriterException e) {
                // The screen stays open without the image, so the order number is still visible.
                LogUtils.debug(TAG, "qr code not made: " + e);
            }
        }
    }

    @Override
    public void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onMenuClicked(View v) {
    }
}
