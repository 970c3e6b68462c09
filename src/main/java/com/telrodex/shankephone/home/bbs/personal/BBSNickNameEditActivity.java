/*
 * Shows the forum user's nickname and lets it be changed once, via a title-bar menu that switches
 * between an edit and a confirm label. The starting text comes from the application's cached forum
 * user, or from a server fetch when there is no cache. onResume always refetches, and that fetch
 * sets nickNameLocked from the server's NickNameEditYn flag. Confirming sends the text through
 * blackIfUnchanged and BbsGateway.editBbsUser. A successful save locks further edits and reports
 * RESULT_OK to the caller.
 */
package com.telrodex.shankephone.home.bbs.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telrodex.framework.util.Logger;
import com.telrodex.framework.http.model.Result;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseActivity;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ErrorHandler;
import com.telrodex.shankephone.statistics.StatisticsUtil;
import com.telrodex.shankephone.gateway.BbsGateway;
import com.telrodex.shankephone.gateway.GatewayCallbacks;
import com.telrodex.shankephone.gateway.model.bbs.EditBbsUserRs;
import com.telrodex.shankephone.gateway.model.bbs.GetBbsUserInfoRs;
import com.telrodex.framework.view.TitleBarView;

import org.apache.http.Header;

public class BBSNickNameEditActivity extends BaseActivity implements TitleBarView.TitleBarClickListener {
    private static final String TAG = "BBSNickNameEditActivity";

    private TitleBarView titleBar;
    private EditText nickNameEdit;

    private BbsGateway bbsApi;
    /**
     * Starts false and is set only by the user-info fetch or a successful save. While true, every
     * menu tap just shows a message and the two-state menu no longer changes.
     */
    private boolean nickNameLocked = false;
    String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        setContentView(R.layout.activity_bbs_persoanl_edit);

        initViews();

        bbsApi = new BbsGateway(this);

        // Cached info fills the field at once. Without it the text is filled only when the fetch
        // returns, which onResume also starts.
        if (BizApplication.getInstance().getBbsUserInfo() != null) {
            nickNameEdit.setText(BizApplication.getInstance().getBbsUserInfo().getUserNickname());
        } else {
            loadUserInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        // Runs on every return to the screen, so the lock flag and text follow the server rather
        // than the cache, and any unsaved typing is overwritten.
        loadUserInfo();
        StatisticsUtil.onPageStart(this, getString(R.string.statistic_bbs_nick_name));
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
        StatisticsUtil.onPageEnd(this, getString(R.string.statistic_bbs_nick_name));
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle(getString(R.string.settings_bbs_nick_name));
        // The menu label doubles as state, since onMenuClicked compares it with the edit and
        // edit_ok strings. Starting at edit means the first tap enters editing mode.
        titleBar.setMenuName(getString(R.string.edit));

        nickNameEdit = (EditText) findViewById(R.id.editNickName);
    }

    @Override
    public void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onMenuClicked(View v) {
        // The lock is checked before the label, so a locked screen never reaches editing or
        // submit.
        if (nickNameLocked) {
            ErrorHandler.showMessage(getApplicationContext(), getString(R.string.bbs_nick_name_has_changed));
            return;
        }

        // First tap: the label becomes edit_ok. The field is enabled only if the cached flag
        // allows it; the label changes either way.
        if (titleBar.getMenuName().equals(getString(R.string.edit))) {
            titleBar.setMenuName(getString(R.string.edit_ok));
            setNickNameEditable(true);
            return;
        }

        if (titleBar.getMenuName().equals(getString(R.string.edit_ok))) {
            // An empty field shows a toast and leaves the label at edit_ok, so the user can retype
            // and tap again.
            if (TextUtils.isEmpty(nickNameEdit.getText().toString())) {
                Toast.makeText(getApplicationContext(), R.string.nikename_invalidate, Toast.LENGTH_SHORT).show();
                return;
            }

            // Only the nickname is real input; email, sign and spread number go as empty strings.
            // The field is disabled at once, before the server replies. On a failed reply the
            // label stays edit_ok and the field stays disabled.
            submitNickName(nickNameEdit.getText().toString(), "", "", "");
            setNickNameEditable(false);
        }
    }

    /**
     * Fills the field and sets nickNameLocked from a fresh server copy. The cached BizApplication
     * user is left unchanged here.
     */
    private void loadUserInfo() {
        bbsApi.getBbsUserInfo(new GatewayCallbacks.ApiCallback<GetBbsUserInfoRs>(){

            @Override
            public void onSuccess(GetBbsUserInfoRs getBbsUserInfoRs) {
                Logger.debug(TAG, "onSuccess");
                nickNameEdit.setText(getBbsUserInfoRs.getBbsUserInfo().getUserNickname());
                // Only an exact "Y" unlocks, so "y" locks here, although setNickNameEditable
                // accepts either case.
                if (getBbsUserInfoRs.getBbsUserInfo().getNickNameEditYn().equals("Y")) {
                    nickNameLocked = false;
                } else {
                    nickNameLocked = true;
                }
            }

            @Override
            public void onNoNetwork() {
                Logger.debug(TAG, "onNoNetwork");
            }

            @Override
            public void onHttpFailed(int statusCode, Header[] headers) {
                Logger.debug(TAG, "onHttpFailed");
                Toast.makeText(getApplicationContext(), R.string.http_failed, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailed(Result result) {
                Logger.debug(TAG, "onFailed");
                Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onTokenRefreshed() {
                // After the gateway refreshes the token, the same request is simply issued again.
                loadUserInfo();
            }

            @Override
            public void onSessionExpired(Result sessionExpiredResult) {
                // Session expiry is passed as code 401 to the BaseActivity handler shared by these
                // screens.
                handleErrorCode(401);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    // An unchanged value is sent as empty.
    private String blackIfUnchanged(String value, String oldValue) {
        // Example: typing "Tom" over a cached "Tom" sends "", while "Tim" sends "Tim". A null
        // oldValue never matches, so the value is sent as typed.
        return value.equals(oldValue) ? "" : value;
    }

    private void submitNickName(final String nickName, final String email, final String sign, final String spreadNum) {
        // With no cached user nothing is sent and no loading indicator is shown, because the
        // comparison values come from that cache.
        if (BizApplication.getInstance().getBbsUserInfo() != null) {
            showDefaultLoading();
            // Each changed field is compared with its cached counterpart, except sign, which is
            // sent as given.
            bbsApi.editBbsUser(blackIfUnchanged(nickName, BizApplication.getInstance().getBbsUserInfo().getUserNickname()),
                    blackIfUnchanged(email, BizApplication.getInstance().getBbsUserInfo().getEmail()), sign,
                    blackIfUnchanged(spreadNum, BizApplication.getInstance().getBbsUserInfo().getUserSpreadNum()),
                    new GatewayCallbacks.ApiCallback<EditBbsUserRs>() {
                        @Override
                        public void onSuccess(EditBbsUserRs responseRs) {
                            Logger.debug(TAG, "onSuccess");
                            hideLoading();
                            // On success the caller gets RESULT_OK, the screen locks, and the
                            // label and field return to view mode.
                            setResult(RESULT_OK);
                            Toast.makeText(getApplicationContext(), R.string.personl_info_edit_success, Toast.LENGTH_SHORT).show();
                            nickNameLocked = true;
                            titleBar.setMenuName(getString(R.string.edit));
                            nickNameEdit.setEnabled(false);
                        }

                        @Override
                        public void onNoNetwork() {
                            Logger.debug(TAG, "onNoNetwork");
                            hideLoading();
                        }

                        @Override
                        public void onHttpFailed(int statusCode, Header[] headers) {
                            Logger.debug(TAG, "onHttpFailed");
                            hideLoading();
                            Toast.makeText(getApplicationContext(), R.string.http_failed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailed(Result result) {
                            Logger.debug(TAG, "onFailed");
                            hideLoading();
                            Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onTokenRefreshed() {
                            // Resends with the original arguments after a token refresh. The
                            // loading indicator is shown again before the retry.
                            submitNickName(nickName, email, sign, spreadNum);
                        }

                        @Override
                        public void onSessionExpired(Result sessionExpiredResult) {
                            handleErrorCode(401);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * The field is enabled only when requested and the cached NickNameEditYn flag allows it,
     * compared case-insensitively. With no cached info the field is left as it is.
     */
    private void setNickNameEditable(boolean editable) {
        if (BizApplication.getInstance().getBbsUserInfo() != null) {
            nickNameEdit.setEnabled(editable && BizApplication.getInstance().getBbsUserInfo().getNickNameEditYn().equalsIgnoreCase("Y"));
        }
    }
}
