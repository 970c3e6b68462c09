/*
 * Reads the token, gate status and order number from the intent, sets the instruction text and
 * order number, then encodes the token into a QR bitmap. The bitmap's side length comes from a
 * dimension resource. With no token, or if encoding fails, the image view stays empty and the rest
 * of the screen still shows.
 */
package com.telrodex.shankephone.home.ticket.qrcode;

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
 * Shows a ticket's QR code to pass the gate: gate_status 1 to enter, 2 to leave.
 */
@Route(path = "/other/QRCodeTicketPassGateActivity")
public class QRCodeTicketPassGateActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener {

    private static final String TAG = "QRCodeTicketPassGate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_activity_qrcode_pass_gate);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        String token = getIntent().getStringExtra("qr_code_token");
        // Defaults to 1 when the extra is missing. Any value other than 2 shows the enter prompt.
        int gateStatus = getIntent().getIntExtra("gate_status", 1);
        ((TextView) findViewById(R.id.tv_gate_status)).setText(gateStatus == 2
                ? R.string.ticket_show_code_to_exit : R.string.ticket_show_code_to_enter);
        ((TextView) findViewById(R.id.tv_order_no)).setText(getIntent().getStringExtra("orderId"));
        ImageView qrCodeImage = (ImageView) findViewById(R.id.iv_qrcode);
        // TextUtils.isEmpty is true for both null and "", so no QR code is attempted for a missing
        // token.
        if (!TextUtils.isEmpty(token)) {
            try {
                // getDimensionPixelSize converts the dimension to whole pixels for the current
                // screen density, so the code keeps the same physical size on different screens.
                qrCodeImage.setImageBitmap(QrCodeEncoder.createQrBitmap(token,
                        getResources().getDimensionPixelSize(R.dimen.st_qr_code_size)));
            } catch (WriterException e) {
                // Only logged at debug level; the user sees an empty image and no message.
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
