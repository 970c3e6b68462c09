/*
 * Shows the end-of-event notice for an office; RedpackActivity opens it when the user's chances
 * run out. It reads only extras: the office name, plus the start and end times, which are filled
 * into the redpack_period string. The back button finishes it.
 */
package com.telrodex.shankephone.component_redpack.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.shankephone.component_redpack.R;

/**
 * Tells that the red packets of an office's event are all taken, with the office and the event's
 * period from the extras.
 */
@Route(path = "/redpack/RedpackAwardOverActivity")
public class RedpackAwardOverActivity extends BaseBizActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redpack_activity_award_over);
        findViewById(R.id.redpack_title_btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.redpack_office_name)).setText(getIntent().getStringExtra("officeName"));
        ((TextView) findViewById(R.id.redpack_period)).setText(getString(R.string.redpack_period,
                getIntent().getStringExtra("startTime"), getIntent().getStringExtra("endTime")));
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
