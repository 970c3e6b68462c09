/*
 * Settings screen with four entries: three rows open the profile, privacy agreement and customer
 * service screens, and the logout button logs out and closes this screen. Whether the logout
 * button is shown depends on the login service and is checked again on every resume. Clicks pass
 * through a fast-click check before they are acted on.
 */
package com.telrodex.shankephone.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseActivity;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.home.userinfo.UserInfoActivity;

/**
 * 设置: profile, privacy agreement, customer service and logout (shown while logged in).
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener, TitleBarView.TitleBarClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle(getString(R.string.settings_title));
        titleBarView.setOnTitleBarClickListener(this);
        findViewById(R.id.tv_user_info).setOnClickListener(this);
        findViewById(R.id.tv_privacy_agreement).setOnClickListener(this);
        findViewById(R.id.tv_customer_service).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume rather than onCreate, so returning here from another screen after a
        // login or logout shows the button for the current state.
        findViewById(R.id.btn_logout).setVisibility(
                ServiceLocator.getLoginService().isLoggedIn(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // When ClickUtils.isFastClick() is true the tap is ignored entirely, whichever entry it
        // came from.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_user_info) {
            startActivity(new Intent(this, UserInfoActivity.class));
        } else if (id == R.id.tv_privacy_agreement) {
            startActivity(new Intent(this, PrivacyAgreementActivity.class));
        } else if (id == R.id.tv_customer_service) {
            startActivity(new Intent(this, CustomerServiceActivity.class));
        } else if (id == R.id.btn_logout) {
            // logout() is inherited; the screen finishes right after it, so the user is returned
            // to the previous screen.
            logout();
            finish();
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
