/*
 * Edits the personal signature on its own screen, in the same way as the nickname editor. onCreate
 * registers the activity, creates a UserInfoPresenter on this view and binds the views. It then
 * passes the launching Intent to initSign, which can fill the field through showSign. The save
 * button sends the trimmed text to saveSign, and onCityClicked closes the screen. Tapping the text
 * field itself only sends a tracking event.
 */
package com.telrodex.shankephone.home.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.home.userinfo.UserInfoContract.UserInfoView;

public class UserSignEditActivity extends BaseUserInfoActivity implements View.OnClickListener,
        UserInfoView {

    TitleBarView titleBar;
    private EditText signEdit;

    private UserInfoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sign_edit);
        BizApplication.getInstance().addActivity(this);

        presenter = new UserInfoPresenter(this, this);

        // initViews must come before initSign, so that signEdit is bound when showSign writes into
        // it.
        initViews();

        presenter.initSign(getIntent());
        ClickUtils.showSoftInput(this);
    }

    private void initViews() {
        signEdit = findViewById(R.id.edt_sign);
        signEdit.setOnClickListener(this);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setMenuName(getString(R.string.user_info_save));
        titleBar.setTitle(getString(R.string.user_sign));
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {

            @Override
            public void onBackClicked(View v) {
                ShareManager.sharePcEvent(UserSignEditActivity.this,
                        "01_43",
                        "51");
                finish();
            }

            @Override
            public void onMenuClicked(View v) {
                ShareManager.sharePcEvent(UserSignEditActivity.this,
                        "99_37",
                        "51");
                // Trimmed before saving, so a signature of only spaces is saved as an empty
                // string.
                presenter.saveSign(signEdit.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BizApplication.getInstance().removeActivity(this);
        // Cleanup reverses onCreate: unregister the activity, hide the keyboard opened there,
        // release the presenter.
        ClickUtils.hideSoftInput(this, signEdit);
        presenter.onDestroy();
    }

    @Override
    public void onCityClicked() {
        finish();
    }

    @Override
    public void showSign(String sign) {
        signEdit.setText(sign);
        // Puts the cursor after the last character. A null sign would throw at length().
        signEdit.setSelection(sign.length());
    }

    @Override
    public void onClick(View v) {
        // Only the text field's id is handled. The switch has no other case, so taps from any
        // other view do nothing.
        switch (v.getId()) {
            case R.id.edt_sign:
                ShareManager.sharePcEvent(this,
                        "01_43",
                        "33");
                break;
        }
    }
}
