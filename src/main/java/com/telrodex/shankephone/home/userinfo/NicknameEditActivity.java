/*
 * Edits the nickname on its own screen. onCreate registers the activity with the application,
 * creates a UserInfoPresenter on this view and binds the views. It then passes the launching
 * Intent to initNickname, which can fill the field through showNickname. The save button sends the
 * trimmed text to saveNickname, and onCityClicked closes the screen. onDestroy unregisters the
 * activity, hides the keyboard opened in onCreate and releases the presenter.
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

public class NicknameEditActivity extends BaseUserInfoActivity implements UserInfoView {

    TitleBarView titleBar;
    private EditText nicknameEdit;

    private UserInfoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname_edit);
        BizApplication.getInstance().addActivity(this);

        presenter = new UserInfoPresenter(this, this);

        // initViews must run before initNickname. showNickname writes into nicknameEdit, which
        // stays null until findViewById has run.
        initViews();

        presenter.initNickname(getIntent());
        ClickUtils.showSoftInput(this);
    }

    private void initViews() {
        nicknameEdit = findViewById(R.id.edt_nickname);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setMenuName(getString(R.string.user_info_save));
        titleBar.setTitle(getString(R.string.user_nickname));
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {

            @Override
            public void onBackClicked(View v) {
                ShareManager.sharePcEvent(NicknameEditActivity.this,
                        "01_43",
                        "48");
                finish();
            }

            @Override
            public void onMenuClicked(View v) {
                ShareManager.sharePcEvent(NicknameEditActivity.this,
                        "99_37",//保存
                        "48");
                // Leading and trailing spaces are trimmed before saving, so "  abc  " is saved as
                // "abc". An all-blank entry becomes an empty string.
                presenter.saveNickname(nicknameEdit.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BizApplication.getInstance().removeActivity(this);
        ClickUtils.hideSoftInput(this, nicknameEdit);
        presenter.onDestroy();
    }

    @Override
    public void onCityClicked() {
        // Closes the editor whenever the presenter calls onCityClicked on this view.
        finish();
    }

    @Override
    public void showNickname(String nickname) {
        nicknameEdit.setText(nickname);
        // Puts the cursor after the last character. A null nickname would throw at length().
        nicknameEdit.setSelection(nickname.length());
    }
}
