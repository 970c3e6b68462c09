/*
 * Shows an icon, a title and a description passed in as intent extras, loading the icon with
 * Glide, and closes when the surrounding layout is tapped. The extras are read into fields first
 * and the views are then bound from those fields, so the two helper calls in onCreate must keep
 * that order.
 */
package com.telrodex.shankephone.component.xmly.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.componentservice.share.ShareManager;

@Route(path = "/xmly/DetailIntroductionActivity")
public class DetailIntroductionActivity extends BaseBizActivity {

    private TextView infoView;
    private TextView nameView;
    private ImageView iconView;
    private String iconUrl;
    private String title;
    private String description;
    private LinearLayout layout;
    /**
     * Log tag used by onResume.
     */
    private static String tag = "DetailIntroductionActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmly_activity_detail_introduction);
        onMetroMapClicked();
        onRealMapClicked();
    }

    /**
     * A missing extra leaves its field null.
     */
    private void onMetroMapClicked() {
        iconUrl = getIntent().getStringExtra("qtfm_detail_icon");
        title = getIntent().getStringExtra("qtfm_detail_title");
        description = getIntent().getStringExtra("qtfm_detail_description");
    }

    private void onRealMapClicked() {
        layout = (LinearLayout) findViewById(R.id.ll_layout);
        iconView = (ImageView) findViewById(R.id.xmly_introduction_icon);
        nameView = (TextView) findViewById(R.id.xmly_introduction_name);
        infoView = (TextView) findViewById(R.id.xmly_introduction_info);
        // A tap anywhere on ll_layout sends an event and closes the screen.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.sharePcEvent((Context) DetailIntroductionActivity.this,"01_59","101");
                finish();
            }
        });
        // Uses the values read by onMetroMapClicked, so that method must already have run.
        Glide.with(this).load(iconUrl).into(iconView);
        infoView.setText(description);
        nameView.setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(tag, "onResume");
        // Sends its event on every resume, not only on the first display.
        ShareManager.sharePcEvent((Context) this,"05_01","101");
    }
}
