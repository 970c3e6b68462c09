/*
 * Shows the terms layout, titled with the clause_short string, and returns to the caller through
 * the Activity result.
 */
package com.telrodex.shankephone.login.register;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;

/**
 * The client service terms. Agreeing returns RESULT_OK, which ticks the terms box of the login
 * and registration screens; back returns without it.
 */
@Route(path = "/settings/ClauseActivity")
public class ClauseActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_clause);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle(getString(R.string.clause_short));
        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result must be set before finish, or the caller would not receive RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackClicked(View v) {
        // No result is set, so the caller gets the Activity default, RESULT_CANCELED.
        finish();
    }

    @Override
    public void onMenuClicked(View v) {
    }
}
