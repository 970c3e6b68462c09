/*
 * Confirms that the machine handed out an order's tickets and shows the "orderId" extra. Both the
 * OK button and the title bar's back close the screen.
 */
package com.telrodex.shankephone.home.ticket.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;

/**
 * Tells that the ticket machine handed out the order's tickets.
 */
public class STGetTicketCompleteActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_activity_get_ticket_complete);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        ((TextView) findViewById(R.id.tv_order_no)).setText(getIntent().getStringExtra("orderId"));
        // OK only finishes the screen, the same as back, so nothing is returned to the caller.
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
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
