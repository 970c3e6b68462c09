/*
 * Shows the forum check-in screen, with the signed-in day count, points and a check-in button.
 * onCreate draws it from the application's cached forum user when present, otherwise from a
 * getBbsUserInfo fetch. A button tap calls requestRegistration. On success that call shows the
 * server's new totals, disables the button, and marks the cached user as signed for today. The
 * caller is then told RESULT_OK.
 */
package com.telrodex.shankephone.home.bbs.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telrodex.framework.util.Logger;
import com.telrodex.framework.http.model.Result;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseActivity;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.gateway.BbsGateway;
import com.telrodex.shankephone.gateway.GatewayCallbacks;
import com.telrodex.shankephone.gateway.model.bbs.GetBbsUserInfoRs;
import com.telrodex.shankephone.gateway.model.bbs.RequestRegistrationRs;
import com.telrodex.framework.view.TitleBarView;

import org.apache.http.Header;

public class CheckInActivity extends BaseActivity implements View.OnClickListener, TitleBarView.TitleBarClickListener {
    private static final String TAG = CheckInActivity.class.getSimpleName();
    private TitleBarView titleBar;
    private Button checkInButton;
    private TextView signDaysView, pointsView, statusView;
    private BbsGateway bbsApi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        setContentView(R.layout.activity_bbs_check_in);

        initViews();

        bbsApi = new BbsGateway(this);
        // A cached user is used without any server call, so the numbers show the cache's state
        // when the screen opens.
        if (BizApplication.getInstance().getBbsUserInfo() != null) {
            Logger.debug(TAG, "bbs user " + BizApplication.getInstance().getBbsUserInfo().toString());
            // A "Y" in any case means today is already signed: the button gets the visited
            // background, is disabled and the status text says so. Otherwise the clickable
            // selector is used.
            if (BizApplication.getInstance().getBbsUserInfo().getTodaySignYn().equalsIgnoreCase("Y")) {
                checkInButton.setBackgroundResource(R.drawable.btn_sign_vis);
                checkInButton.setEnabled(false);
                statusView.setText(R.string.check_in_already);
            } else {
                checkInButton.setBackgroundResource(R.drawable.selector_check_in);
                checkInButton.setEnabled(true);
            }
            signDaysView.setText(BizApplication.getInstance().getBbsUserInfo().getSignDays());
            pointsView.setText(BizApplication.getInstance().getBbsUserInfo().getPoint());
        } else {
            // Without a cache the views keep their layout defaults until the fetch succeeds. On
            // failure they stay that way, apart from a toast for HTTP or server errors.
            loadSignStatus();
        }
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle(getString(R.string.title_activity_sign));

        checkInButton = (Button) findViewById(R.id.btnCheckIn);
        checkInButton.setOnClickListener(this);
        signDaysView = (TextView) findViewById(R.id.checkInDays);
        pointsView = (TextView) findViewById(R.id.poions);
        statusView = (TextView)findViewById(R.id.tv);
    }

    @Override
    public void onBackClicked(View v) {
        finish();
    }

    /**
     * The title bar here sets no menu name, so this callback does nothing.
     */
    @Override
    public void onMenuClicked(View v) {

    }

    @Override
    public void onClick(View v) {
        // Only the check-in button is registered with this listener, so any other id falls
        // through.
        switch (v.getId()) {
            case R.id.btnCheckIn:
                checkIn();
                break;
        }
    }

    /**
     * Each tap sends one registration request. The button stays enabled until a success comes
     * back.
     */
    private void checkIn() {
        bbsApi.requestRegistration(new GatewayCallbacks.ApiCallback<RequestRegistrationRs>() {

            @Override
            public void onSuccess(RequestRegistrationRs requestRegistrationRs) {
                Logger.debug(TAG, "onSuccess");
                Toast.makeText(getApplicationContext(), R.string.check_in_success_msg, Toast.LENGTH_SHORT).show();
                // Day count and points come from the registration reply, not from the cached user.
                signDaysView.setText(requestRegistrationRs.getRegistrationTotalTimes());
                pointsView.setText(requestRegistrationRs.getUserTotalPoint());
                checkInButton.setBackgroundResource(R.drawable.btn_sign_vis);
                checkInButton.setEnabled(false);

                // Only today's flag is written back to the cache; its day count and points keep
                // their older values. Reopening the screen from the cache therefore shows the
                // button disabled but the earlier totals.
                if (BizApplication.getInstance().getBbsUserInfo() != null)
                    BizApplication.getInstance().getBbsUserInfo().setTodaySignYn("Y");

                // Tells the calling screen that a check-in happened, so it can refresh its own
                // view.
                setResult(RESULT_OK);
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
                // After a token refresh the whole request is repeated with a new callback.
                checkIn();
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

    /**
     * The same steps as the cached branch in onCreate, but driven by the server's user info. The
     * result is not stored in the application cache.
     */
    private void loadSignStatus() {
        bbsApi.getBbsUserInfo(new GatewayCallbacks.ApiCallback<GetBbsUserInfoRs>() {

            @Override
            public void onSuccess(GetBbsUserInfoRs getBbsUserInfoRs) {
                Logger.debug(TAG, "onSuccess");
                signDaysView.setText(getBbsUserInfoRs.getBbsUserInfo().getSignDays());
                pointsView.setText(getBbsUserInfoRs.getBbsUserInfo().getPoint());

                if (getBbsUserInfoRs.getBbsUserInfo().getTodaySignYn().equalsIgnoreCase("Y")) {
                    checkInButton.setBackgroundResource(R.drawable.btn_sign_vis);
                    checkInButton.setEnabled(false);
                    statusView.setText(R.string.check_in_already);
                } else {
                    checkInButton.setBackgroundResource(R.drawable.selector_check_in);
                    checkInButton.setEnabled(true);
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
                loadSignStatus();
            }

            @Override
            public void onSessionExpired(Result sessionExpiredResult) {
                // Session expiry is passed as code 401 to the BaseActivity handler, as in the
                // check-in request.
                handleErrorCode(401);
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
