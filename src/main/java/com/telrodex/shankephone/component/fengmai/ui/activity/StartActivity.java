/*
 * Opens the module with an account name and token and asks UserPresenterImpl, built on the
 * component's user API, to fetch that account's user info. When the activity is recreated, the
 * pair comes from the saved state; otherwise it comes from the launching intent.
 * onSaveInstanceState writes the pair back under the same keys. Every view callback the presenter
 * can call is empty, so nothing of the result is shown.
 */
package com.telrodex.shankephone.component.fengmai.ui.activity;

import android.os.Bundle;

import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.data.vo.user.UserInfoVO;
import com.telrodex.shankephone.component.fengmai.log.LogFacade;
import com.telrodex.shankephone.component.fengmai.presenter.UserContract;
import com.telrodex.shankephone.component.fengmai.presenter.UserPresenterImpl;
import com.telrodex.shankephone.component.fengmai.ui.base.BaseActivity;

public class StartActivity extends BaseActivity implements UserContract.UserView {


    /**
     * The intent extras and the saved-state bundle share these keys, so callers must launch the
     * activity with exactly these names.
     */
    public static final String ACCOUNT_NAME_KEY = "account_name";
    public static final String TOKEN_KEY = "token";

    private String accountName;
    private String token;

    UserContract.UserPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_activity_start;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            accountName = savedInstanceState.getString(ACCOUNT_NAME_KEY);
            token = savedInstanceState.getString(TOKEN_KEY);
        } else {
            accountName = getIntent().getStringExtra(ACCOUNT_NAME_KEY);
            token = getIntent().getStringExtra(TOKEN_KEY);
        }

        presenter = new UserPresenterImpl(getComponent().getUserApi());
        // This runs on every initViews call, including after recreation, so the fetch repeats with
        // the restored values.
        presenter.fetchUserInfo(accountName, token);
        // Logs a fixed label only, not the token value.
        LogFacade.debug(tag, "-------token-------", new Object[0]);
    }

    /**
     * 显示loading
     */
    @Override
    public void showLoading() {

    }

    /**
     * 隐藏loading
     */
    @Override
    public void hideLoading() {

    }

    /**
     * 错误处理
     */
    @Override
    public void showError(Throwable error) {

    }

    @Override
    public void showUserInfo(UserInfoVO userInfoVO) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ACCOUNT_NAME_KEY, accountName);
        outState.putString(TOKEN_KEY, token);
    }
}
