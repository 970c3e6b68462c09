/*
 * Shows the post-pay service settings: an icon loaded with Glide from the URL stored under
 * SERVICE_SETTING_ICON_CARD, and a button that closes the service. Closing goes through a
 * two-button confirmation dialog whose left button calls onRealMapClicked, which sends a
 * termination request for the logged-in phone number. On success the screen broadcasts the
 * close-service action locally, clears the stored ticket and key from PostPayDb and finishes.
 */
package com.telrodex.shankephone.postpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.db.PostPayDb;
import com.telrodex.shankephone.gateway.PostPayGateway;
import com.telrodex.shankephone.gateway.model.postpay.RequestTerminationRs;

/**
 * 服务设置
 */
public class PostPaySettingActivity extends BaseBizActivity {

    private ImageView serviceIcon;

    private Button closeServiceButton;
    private PostPayGateway gateway;
    private String TAG = PostPaySettingActivity.class.getSimpleName();
    private String iconUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_setting);
        gateway = new PostPayGateway(this);
        // Must run before onMetroMapClicked, which hands iconUrl to Glide.
        iconUrl = PreferenceUtil.getString(this, "SERVICE_SETTING_ICON_CARD");
        onMetroMapClicked();
    }

    /**
     * Binds the icon, close button and title bar, makes the close button ask for confirmation
     * first, and starts the icon load.
     */
    private void onMetroMapClicked() {
        serviceIcon = (ImageView) findViewById(R.id.img_service_icon);
        closeServiceButton = (Button) findViewById(R.id.btn_close_service);
        TitleBarView tbvTitleBar = (TitleBarView) findViewById(R.id.title_bar);
        tbvTitleBar.setTitle(getString(R.string.tv_service_setting));
        tbvTitleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onBackClicked(View v) {
                finish();
            }

            @Override
            public void onMenuClicked(View v) {
            }
        });

        closeServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeDialog dialog = new NoticeDialog(PostPaySettingActivity.this, NoticeDialog.TYPE_TWO_BUTTON);
                // The left button confirms and starts termination; the right button has no action
                // here.
                dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                    @Override
                    public void onLeftButtonClicked(View view) {
                        onRealMapClicked();
                    }

                    @Override
                    public void onRightButtonClicked(View view) {

                    }
                });
                dialog.showWithContent(getString(R.string.post_pay_close_service_confirm));
            }
        });
        // Both listener methods only log and return false, so Glide still applies its normal
        // handling and places the center-cropped image into serviceIcon.
        Glide.with(this).load(iconUrl).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // The exception may be null, hence the guarded getMessage.
                LogUtils.debug(TAG, "onException==" + (e != null ? e.getMessage() : null));
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                LogUtils.debug(TAG, "onResourceReady==");
                return false;
            }
        }).centerCrop().into(serviceIcon);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gateway != null) {
            gateway.dispose();
        }
    }

    /**
     * Shows the loading view and asks the gateway to end the service for the current phone number.
     */
    private void onRealMapClicked() {
        showLoading("");
        ILoginService loginService = ServiceLocator.getLoginService();
        gateway.requestTermination(loginService.getPhoneNo(this), new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((RequestTerminationRs) result);
            }

            public void handleResult(RequestTerminationRs result) {
                // Nothing is broadcast or cleared when the activity is already finishing.
                if (!isFinishing()) {
                    hideLoading();
                    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(PostPaySettingActivity.this);
                    // Receivers registered with LocalBroadcastManager for this action learn that
                    // the service was closed; the broadcast goes out before the stored ticket and
                    // key are cleared.
                    manager.sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_POST_PAY_CLOSE_SERVICE"));
                    PostPayDb.clearTicketAndKey();
                    finish();
                }

            }

            @Override
            public void onFailed(HttpResult errorMsg) {
                // On failure nothing local is cleared and the screen stays open.
                ExceptionManager.showHttpError(PostPaySettingActivity.this, PostPaySettingActivity.this, errorMsg);
            }
        });
    }
}
