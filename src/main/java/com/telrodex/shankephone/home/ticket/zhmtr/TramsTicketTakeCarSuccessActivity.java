/*
 * Shows a success message after a ticket has been verified and, when a city code arrived in the
 * intent, a promotional event from the event service. The event's remark JSON provides the share
 * type, title and message. Pressing the send button runs the login service's listener flow, in
 * which the onLogout callback fetches a share URL for that type and order and opens a share board.
 * The platform the user picks is passed to ShareManager together with the stored fields, and
 * activity results are forwarded to the share service. The activity registers itself with
 * BizApplication on create and removes itself on destroy.
 */
package com.telrodex.shankephone.home.ticket.zhmtr;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrodex.basicview.share.ShareBoardPopup;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.event.IEventService;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.share.IShareService;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.componentservice.share.callback.ShareStatusListener;
import com.telrodex.shankephone.dialog.EventDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class TramsTicketTakeCarSuccessActivity extends BaseBizActivity implements
        TitleBarView.TitleBarClickListener {

    private static final String TAG = "TramsTicketTakeCarSuccessActivity";

    private String orderId;
    private String phoneNum;
    private TitleBarView titleBar;
    private Button sendPriceButton;
    private LinearLayout activityLayout;
    private ImageView eventImageView;
    private String cityCode;
    private String eventImageUrl;
    private String remark;
    private String snapshotUrl;
    private String eventUrl;
    private String type;//活动的类型
    private String title;//微信/微信朋友圈/QQ/QQ空间分享标题
    private String message;//分享消息
    private String eventShareUrl;
    private String shareUrl;
    /**
     * Reads title, message and both URLs at the moment of the tap, so it uses whatever the event
     * query and share URL request last stored. Every share outcome only hides loading.
     */
    ShareBoardPopup.OnShareListener shareListener = new ShareBoardPopup.OnShareListener() {
        @Override
        public void onShare(int id) {
            ShareManager.shareContent(
                    TramsTicketTakeCarSuccessActivity.this,
                    title,
                    message,
                    eventShareUrl,
                    shareUrl,
                    id,
                    new ShareStatusListener() {
                        @Override
                        public void onSuccess(int statusCode) {
                            hideLoading();
                        }

                        @Override
                        public void onFailure(int statusCode) {
                            hideLoading();
                        }

                        @Override
                        public void onCancel(int statusCode) {
                            hideLoading();
                        }

                        @Override
                        public void onError(int statusCode) {
                            hideLoading();
                        }
                    });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takecar_success);
        // Binds the titleBar field, sets its click listener and sets its title.
        onRealMapClicked();
        // Paired with removeActivity in onDestroy.
        BizApplication.getInstance().addActivity(this);
        // Read before onRightClicked, which hides the event area when this value is empty.
        cityCode = getIntent().getStringExtra("cityCode");
        LogUtils.debug(TAG,"cityCode = "+ cityCode);
        LogUtils.debug(TAG, "onCreate");

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setOnTitleBarClickListener(this);

        TextView payCompleteDescribe = (TextView) findViewById(R.id.pay_complete_describe);
        // 取票成功的提示语
        TextView payTip = (TextView) findViewById(R.id.pay_tip);
        // Used here only in the log line below.
        phoneNum = PreferenceUtil.getPhoneNum(this);
        orderId = getIntent().getStringExtra("orderId");
        getIntent().getStringExtra("categorycode");

        titleBarView.setTitle(getString(R.string.trams_ticket_takce_car_success));
        payTip.setText(getString(R.string.trams_ticket_takce_car_success));
        payCompleteDescribe.setText(getString(R.string.trams_ticket_complete_tip));
        // Both URLs come from the intent; eventUrl is replaced when the event query returns data.
        snapshotUrl = getIntent().getStringExtra("snapshot_url");
        eventUrl = getIntent().getStringExtra("event_url");

        LogUtils.debug(TAG, "orderNO====" + orderId + "  phoneNum = " + phoneNum);
        activityLayout = (LinearLayout) findViewById(R.id.ll_activity_layout);
        eventImageView = (ImageView) findViewById(R.id.iv_event_image);
        sendPriceButton = (Button) findViewById(R.id.btn_send_price);
        LogUtils.debug(TAG, "snapshotUrl = " + snapshotUrl + " eventUrl = " + eventUrl);
        // Has to run after activityLayout and eventImageView are bound, because its result
        // callback writes to them.
        onRightClicked();
        sendPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the tap with fixed codes before the login flow starts.
                ShareManager.sharePcEvent(TramsTicketTakeCarSuccessActivity.this, "04_13", "23");
                onMetroMapClicked();
            }
        });
    }

    /**
     * Asks the login service to run its listener. onCancel starts the login screen, onRegister
     * logs out, onLogout fetches the share URL, and onLogin and onExit do nothing.
     */
    private void onMetroMapClicked() {
            ServiceLocator.getLoginService(new ServiceLocator.ServiceCallback<ILoginService>() {
                @Override
                public void onServiceReady(final ILoginService iLoginService) {
                    iLoginService.loginWithListener(TramsTicketTakeCarSuccessActivity.this, new LoginListener() {
                        @Override
                        public void onLogin() {

                        }

                        @Override
                        public void onLogout() {
                            // The pay service is resolved asynchronously; the share URL is
                            // requested only once it is ready.
                            ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
                                @Override
                                public void onServiceReady(IPayService iPayService) {
                                    // type is set only by parseEventJson, so without a parsed
                                    // event remark no request is made.
                                    if (!TextUtils.isEmpty(type)) {
                                        iPayService.getShareUrl(TramsTicketTakeCarSuccessActivity.this,
                                                type, orderId, new HttpResultCallback<String>() {
                                                    @Override
                                                    public void onFinish() {
                                                        showLoading("");
                                                    }

                                                    @Override
                                                    public void onData(String s) {
                                                        hideLoading();
                                                        // The URL is stored for shareListener, which passes
                                                        // it to ShareManager.
                                                        shareUrl = s;

                                                        // The event dialog opens only when both the snapshot
                                                        // and event URLs are non-empty.
                                                        if (!TextUtils.isEmpty(snapshotUrl) && !TextUtils.isEmpty(eventUrl)) {
                                                            new EventDialog(TramsTicketTakeCarSuccessActivity.this)
                                                                    .showEvent(snapshotUrl, eventUrl);
                                                        }
                                                        // The share board opens only when the service
                                                        // returned a non-empty URL.
                                                        if (!TextUtils.isEmpty(shareUrl)) {
                                                            LogUtils.debug(TAG, "shareUrl  = " + shareUrl);
                                                            showSharePopup();
                                                        }
                                                    }

                                                    @Override
                                                    public void onErrorCode(int errorCode, @Nullable String errorMessage) {
                                                        hideLoading();
                                                    }

                                                    @Override
                                                    public void onResult(HttpResult httpResult) {
                                                        hideLoading();
                                                    }
                                                });
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            // Delegates to the login service to open its login screen.
                            iLoginService.startLogin(TramsTicketTakeCarSuccessActivity.this);
                        }

                        @Override
                        public void onRegister() {
                            // Delegates to the login service's logout.
                            iLoginService.logout();
                        }

                        @Override
                        public void onExit() {

                        }
                    });
                }
            });
    }


    private void onRealMapClicked() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle(R.string.trams_ticket_takce_car_success);

    }

    @Override
    public void onBackClicked(View v) {

        // The title bar back button only finishes the activity.
        onCityClicked();
    }

    @Override
    public void onMenuClicked(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        BizApplication.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.debug(TAG, "onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
    }

    /**
     * Runs the default back handling and then finish().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onCityClicked();
    }

    private void onCityClicked() {
        finish();
    }

    /**
     * With no city code the event area is hidden and no request is made. Otherwise it queries
     * event 984 for the city; non-null data fills the image, share URL, remark fields and event
     * URL and shows the area, while null data hides it.
     */
    private void onRightClicked() {
        if (TextUtils.isEmpty(cityCode)) {
            activityLayout.setVisibility(View.GONE);
        } else {
            ServiceLocator.getEventService(new ServiceLocator.ServiceCallback<IEventService>() {
                @Override
                public void onServiceReady(IEventService iEventService) {
                    iEventService.queryEventDetail(
                            TramsTicketTakeCarSuccessActivity.this,
                            984,
                            TramsTicketTakeCarSuccessActivity.this.cityCode,
                            new HttpResultCallback<Event>() {
                                @Override
                                public void onFinish() {
                                    showLoading("");
                                }

                                @Override
                                public void onData(Event event) {
                                    hideLoading();
                                    if (event != null) {
                                        eventImageUrl = event.getEventImageUrl();
                                        eventShareUrl = event.getShareUrl();
                                        Glide.with(TramsTicketTakeCarSuccessActivity.this)
                                                .load(eventImageUrl)
                                                .centerCrop()
                                                .into(eventImageView);
                                        activityLayout.setVisibility(View.VISIBLE);
                                        remark = event.getRemark();
                                        // The remark has to be parsed before sharing, because
                                        // getShareUrl is skipped while type is empty.
                                        parseEventJson(remark);
                                        eventUrl = event.getEventUrl();
                                    } else {
                                        activityLayout.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onErrorCode(int errorCode, @Nullable String errorMessage) {
                                    hideLoading();
                                }

                                @Override
                                public void onResult(HttpResult httpResult) {
                                    hideLoading();
                                }
                            });
                }
            });
        }
    }


    /**
     * getString throws when a key is missing. Fields assigned before the failing key keep their
     * new values, the rest keep their old ones, and the error is only logged.
     */
    private void parseEventJson(String remark) {
        try {
            JSONObject jsonObject = new JSONObject(remark);
            type = jsonObject.getString("type");
            title = jsonObject.getString("title");
            message = jsonObject.getString("message");

        } catch (JSONException e) {
            e.printStackTrace();

            LogUtils.errorWithThrowable(TAG, "parseEventJsonData OCCUR ERROR", e);
        }
    }

    private void showSharePopup() {
        ShareBoardPopup sharePopupWindow = new ShareBoardPopup(this);
        sharePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The listener is attached after the popup is shown; it only handles the user's later
        // platform tap.
        sharePopupWindow.setOnShareListener(shareListener);
    }

    /**
     * Each result is handed to the share service once ServiceLocator has it ready, with the
     * original request and result codes.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
            @Override
            public void onServiceReady(IShareService iShareService) {
                iShareService.onActivityResult(TramsTicketTakeCarSuccessActivity.this, requestCode, resultCode, data);
            }
        });
    }
}
