/*
 * Shows a fixed text screen. onRefresh, run from initViews, fills the content view and the title
 * bar from string resources and makes the back button finish the activity; the menu button does
 * nothing.
 */
package com.telrodex.shankephone.component.fengmai.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.ui.base.BaseActivity;
import com.telrodex.shankephone.component.fengmai.widget.CustomTitleBar;

public class XieYiActivity extends BaseActivity {

    private CustomTitleBar titleBar; 			    //标题
    private TextView contentText;                   // 文本内容
    @Override
    protected int getLayoutId() {
        return R.layout.fm_activity_xieyi;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        titleBar = (CustomTitleBar) findViewById(R.id.mCustomTitleBar);
        contentText = (TextView) findViewById(R.id.tvContent);

        // Both texts come from resources, so the screen takes no input and shows the same content
        // every time it opens.
        contentText.setText(getResources().getString(R.string.fm_xieyi_text));
        titleBar.setTitle(getResources().getString(R.string.fm_title_xieyi));
        titleBar.setTitleStyle(true);
        titleBar.setOnTitleBarClickListener(new CustomTitleBar.OnTitleBarClickListener() {
            @Override
            public void onBackClicked(View v) {
                finish();
            }

            @Override
            public void onMenuClicked(View v) {

            }
        });
    }
}
