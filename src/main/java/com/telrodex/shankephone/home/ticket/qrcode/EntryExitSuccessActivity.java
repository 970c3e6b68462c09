/*
 * Shows the gate result and the order number taken from the intent extras gate_status and orderId;
 * the OK button and the title bar's back button both close the screen.
 */
package com.telrodex.shankephone.home.ticket.qrcode;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;

/**
 * Tells that the ticket passed the gate: gate_status 1 on entry, 2 on exit.
 */
public class EntryExitSuccessActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_activity_entry_exit_success);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        // Defaults to 1 when the extra is missing. Only 2 selects the exit text, so 0, 1 or 3 all
        // show the entry text.
        int gateStatus = getIntent().getIntExtra("gate_status", 1);
        ((TextView) findViewById(R.id.tv_gate_result)).setText(gateStatus == 2
                ? R.string.ticket_exit_success : R.string.ticket_entry_success);
        ((TextView) findViewById(R.id.tv_order_no)).setText(getIntent().getStringExtra("orderId"));
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The OK button is the only view that uses this listener, so any click here closes the
        // screen.
        finish();
    }

    @Override
    public void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onMenuClicked(View v) {
    }
}
