/*
 * Shows an advertisement or event page in a web view with a title bar, and offers a share board
 * when the page has enough data to share. onCreate reads either an Event extra or an Advertisement
 * extra, converting the latter into an Event. initViews then decides the menu from that Event
 * before the URL is loaded. Sharing and activity results both go through the share service,
 * obtained asynchronously from the service locator, and the activity registers itself with the
 * application on create and unregisters on destroy.
 */
package com.telrodex.shankephone.home.advertisement.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.telrodex.basicview.share.ShareBoardPopup;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.share.IShareService;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.event.Advertisement;
import com.telrodex.shankephone.statistics.StatisticsUtil;
import com.telrodex.shankephone.componentservice.share.callback.ShareStatusListener;
import com.telrodex.shankephone.view.ShankeWebView;

public class AdvertiseDetailActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener {


    private static final String logTag = "AdvertiseDetailActivity";

    private ShankeWebView webView;

    /**
     * May stay null when the intent carries neither extra; the share path is only reachable when
     * it is non-null, since the menu is hidden otherwise.
     */
    private Event event;

    TitleBarView titleBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BizApplication.getInstance().addActivity(this);
        LogUtils.debug(logTag, "onCreate");
        setContentView(R.layout.activity_event_detail);
        // The splash sends an "event"; the home's adverts send an "advertisement", shown as an
        // event without a share URL. With neither the page stays blank and the share menu hidden.
        event = (Event) getIntent().getSerializableExtra("event");
        Advertisement advertisement = (Advertisement) getIntent().getSerializableExtra("advertisement");
        if (event == null && advertisement != null) {
            event = new Event();
            event.setEventName(advertisement.adName);
            event.setEventUrl(advertisement.adContentUrl);
        }
        // initViews must run after event is resolved, because it reads the event to decide whether
        // to show the share menu.
        initViews();
        if (event != null && !TextUtils.isEmpty(event.getEventUrl())) webView.loadUrl(event.getEventUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause pair the page start and end statistics under the same page name
        // string.
        StatisticsUtil.onPageStart(this, getString(R.string.statistic_AdvertiseDetailActivity));
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, getString(R.string.statistic_AdvertiseDetailActivity));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BizApplication.getInstance().removeActivity(this);
    }

    private void initViews() {
        webView = (ShankeWebView) findViewById(R.id.webview);
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        // Sharing needs the name, share URL and page URL all non-empty, the same three values
        // shareLink uses later; missing any one of them hides the menu.
        if (event == null || TextUtils.isEmpty(event.getEventName()) || TextUtils.isEmpty(event.getShareUrl()) || TextUtils.isEmpty(event.getEventUrl())) {
            titleBar.setMenu(false);
        }else {
            ShareManager.release();
            titleBar.setMenu(true);
            titleBar.setMenuName(getString(R.string.share_title));
        }
    }

    @Override
    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onMenuClicked(View view) {
        // Fast repeated taps are dropped so only one share board opens.
        if (!ClickUtils.isFastDoubleClick()) showShareBoard();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without stepping back through the web view's own history.
        finish();
    }

    private void showShareBoard() {
        ShareBoardPopup popup = new ShareBoardPopup(this);
        popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popup.setOnShareListener(shareListener);
    }

    ShareBoardPopup.OnShareListener shareListener = new ShareBoardPopup.OnShareListener() {
        @Override
        public void onShare(final int type) {
            // The share service arrives through a callback. The event name is passed twice,
            // followed by the share URL, the page URL and the chosen platform type.
            ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
                @Override
                public void onServiceReady(IShareService service) {
                    service.shareLink(AdvertiseDetailActivity.this, event.getEventName(), event.getEventName(), event.getShareUrl(), event
                            .getEventUrl(), type, new ShareStatusListener() {
                        @Override
                        public void onSuccess(int thirdPlatForm) {
                            showLoading("");
                        }

                        @Override
                        public void onFailure(int thirdPlatForm) {
                            // Failure, cancel and error all hide the loading indicator; success
                            // instead calls showLoading.
                            hideLoading();
                        }

                        @Override
                        public void onCancel(int thirdPlatForm) {
                            hideLoading();
                        }

                        @Override
                        public void onError(int thirdPlatForm) {
                            hideLoading();
                        }
                    });
                }
            });
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is forwarded to the share service once it is
        // available.
        ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
            @Override
            public void onServiceReady(IShareService service) {
                service.onActivityResult(AdvertiseDetailActivity.this, requestCode, resultCode, data);
            }
        });
    }
}
