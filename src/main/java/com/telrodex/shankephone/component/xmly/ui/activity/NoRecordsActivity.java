/*
 * Shows the no-records layout, whose back image closes the activity.
 */
package com.telrodex.shankephone.component.xmly.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.shankephone.component.xmly.R;

public class NoRecordsActivity extends BaseBizActivity{
    ImageView backButton;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmly_activity_no_records);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns the user to whatever screen started this one.
                finish();
            }
        });
    }
}
