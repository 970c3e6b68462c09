/*
 * Hosts a red-packet event web page in an AgentWeb view, where the page and the title bar can
 * start a share and a page-started share can claim a coin reward. The "event" and "event_url"
 * extras supply the page URL and a remark JSON holding the share title and message. The page calls
 * back through the "app" JavaScript object to start a share task (flag 5), open a product list
 * (flag 6) or return home. Shares go through ShareBoardPopup and ShareManager. When a page-started
 * share reports back through onFailure, the activity logs in, claims the task coin through the
 * event service, reloads the page and shows the result. The page is reloaded, with its cache
 * cleared, on every resume.
 */
package com.telrodex.shankephone.home.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.basicview.share.ShareBoardPopup;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.SelectionCallback;
import com.telrodex.shankephone.componentservice.event.IEventService;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.event.model.GetFinishedTaskCoinRs;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.share.IShareService;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.componentservice.share.callback.ShareStatusListener;
import com.just.agentweb.AgentWeb;

import org.json.JSONObject;

/**
 * Opened through ARouter under this path. It reads a Serializable "event" and a string "event_url"
 * from the intent.
 */
@Route(path = "/other/RedpackHtmlActivity")
public class RedpackHtmlActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener {


    private static final String TAG = "RedpackHtmlActivity";
    // 分享任务的编号
    private static final String SHARE_EVENT_ID = "040309m3fenxianghuodong";
    /**
     * May be null if the extra is absent, which skips the remark parsing. onShare reads it without
     * a check, so sharing needs it set.
     */
    private Event event;
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        LogUtils.debug(TAG, "onCreate1");
        // The layout must be set first, because onRealMapClicked sets the title and may load the
        // page into parentLayout.
        onCityClicked();//加载布局
        onRealMapClicked();//初始化数据
    }

    /**
     * 红包活动链接
     */
    private String eventUrl;
    /**
     * 分享的标题，从remark字段中获取
     */
    private String shareTitle;
    /**
     * 分享的内容
     */
    private String shareMessage;
    /**
     * 活动类型，从remark字段中获取
     */
    private String eventType2;
    private TitleBarView titleBar;
    /**
     * Created by the first call to onMetroMapClicked and reused afterwards; later calls only clear
     * the cache and reload.
     */
    private AgentWeb agentWeb;
    private LinearLayout parentLayout;
    private Handler mainHandler = new Handler();

    /** 本次任务是否需要领取金币 */
    private boolean rewardPending = false;
    /**
     * 分享任务的编号
     */
    private String shareEventId;

    @Override
    public void onBackClicked(View v) {
        // Reports the back tap, then closes the activity.
        ShareManager.sharePcEvent((Context) this, "01_43", "00");
        finish();
    }

    private void onRightClicked() {
        try {
            // The home activity is found by class name, so there is no compile-time reference to
            // it. If the lookup fails, the exception is logged and nothing starts.
            Class<?> homeActivityClass = Class
                    .forName("com.telrodex.shankephone.home.main.mvp.view.HomeActivity");
            Intent i = new Intent(this, homeActivityClass);
            i.setAction("com.telrodex.shankephone.ACTION_SWITCH_HOME_TICKET_FRAGMENT_COUPON");
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.info(TAG, "class not found");
        }
    }

    @Override
    public void onMenuClicked(View v) {
        // 分享按钮点击埋点
        ShareManager.sharePcEventFull(this, "99_01", "37", "291", "", "", "", "");
        // A share from the title bar clears any pending reward left from a page task share.
        rewardPending = false;
        showShareSheet();
    }
    @Override
    protected void onPause() {
        // agentWeb needs no null check here, because onResume always runs onMetroMapClicked first,
        // and that creates it.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before the activity's own destroy.
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
    }
    /**
     * 网页调用，5 为分享任务，6 跳转爆品列表
     */
    @JavascriptInterface
    public void onClickMission(String MISSION_FLAG) {
        LogUtils.debug(TAG, "onClickMission:" + MISSION_FLAG);
        if(TextUtils.equals(MISSION_FLAG,"5")) {
            // shareEventId is set before the sheet opens, so the coin claim made later sends this
            // task id.
            shareEventId=SHARE_EVENT_ID;
            rewardPending = true;
            showShareSheet();
        }else if(TextUtils.equals(MISSION_FLAG,"6")){
            // Opens the product list, passing "6" as a serializable extra.
            ARouter.getInstance().build("/fengmai/BaoPinListActivity")
                    .withSerializable("baopin_mission_flag", "6")
                    .navigation();
        }
    }

    private void showShareSheet(){
        ShareBoardPopup sharePopup;
        // A new popup is made for each share, shown at the bottom of the decor view, and then
        // given the shared listener.
        sharePopup = new ShareBoardPopup(this);
        sharePopup.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        sharePopup.setOnShareListener(shareSheetListener);
    }

    ShareBoardPopup.OnShareListener shareSheetListener = new ShareBoardPopup.OnShareListener() {
        @Override
        public void onShare(int ShareChannel) {
            // 按分享渠道上报埋点
            if (ShareChannel == 1) {
                ShareManager.sharePcEventFull(getApplicationContext(), "99_02", "37", "01", "", "", "", "");
            } else if (ShareChannel == 2) {
                ShareManager.sharePcEventFull(getApplicationContext(), "99_02", "37", "02", "", "", "", "");
            } else if (ShareChannel == 4) {
                ShareManager.sharePcEventFull(getApplicationContext(), "99_02", "37", "03", "", "", "", "");
            } else if (ShareChannel == 3) {
                ShareManager.sharePcEventFull(getApplicationContext(), "99_02", "37", "04", "", "", "", "");
            } else if (ShareChannel == 5) {
                ShareManager.sharePcEventFull(getApplicationContext(), "99_02", "37", "05", "", "", "", "");
            }
            // Empty or missing remark values fall back to string resources, and the fallback is
            // stored, so later shares reuse it.
            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = getString(R.string.red_pack_html_share_title);
            }
            if (TextUtils.isEmpty(shareMessage)) {
                shareMessage = getString(R.string.red_pack_html_share_message);
            }
            // Shares with the event's share URL and event URL, and the chosen channel is passed
            // through.
            ShareManager.shareContent(RedpackHtmlActivity.this, shareTitle, shareMessage,
                    event.getShareUrl(), event.getEventUrl(), ShareChannel,
                    new ShareStatusListener() {
                @Override
                public void onSuccess(int type) {
                }

                @Override
                public void onFailure(int type) {
                    // Every outcome hides the loading state; only this callback goes on to a
                    // reward or a toast.
                    hideLoading();
                    if (rewardPending) {
                        // The event service arrives through an async callback, while the login
                        // service is fetched directly and skipped if null.
                        ServiceLocator.getEventService(new ServiceLocator.ServiceCallback<IEventService>() {
                            @Override
                            public void onServiceReady(final IEventService eventService) {
                                final ILoginService loginService = ServiceLocator.getLoginService();
                                if (loginService != null) {
                                    loginService.loginWithListener(RedpackHtmlActivity.this, new LoginListener() {
                                        @Override
                                        public void onLogin() {
                                        }

                                        @Override
                                        public void onLogout() {
                                            // In this listener only onLogout claims the coin,
                                            // sending the current city code, shareEventId, "1",
                                            // the logged-in phone number and 0.
                                            eventService.receiveFinishedTaskCoin(RedpackHtmlActivity.this, BizApplication.getInstance().getCityCode(), shareEventId, "1", loginService.getPhoneNo(RedpackHtmlActivity.this), 0, new SelectionCallback<GetFinishedTaskCoinRs>() {
                                                @Override
                                                public void onCancel() {
                                                }

                                                @Override
                                                public void onSelect(final GetFinishedTaskCoinRs object) {
                                                    // The page is reloaded with its cache cleared before
                                                    // the toast, so the web page shows the claimed task.
                                                    onMetroMapClicked();
                                                    if (object != null) {
                                                        // With a currencyNum, the toast reads as the first
                                                        // string, then the amount, then the second string.
                                                        // Without one, the server's retMsg is shown if
                                                        // present, otherwise nothing is shown.
                                                        if(object.result.currencyNum!=null){
                                                            ToastUtils.showAppMessage(getString(R.string.fm_baopin_task_coin) + object.result.currencyNum + getString(R.string.fm_baopin_task_coin2));
                                                        }else {
                                                            if(object.getRetMsg()!=null){
                                                                ToastUtils.showAppMessage(object.getRetMsg());
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onMessage(@Nullable String code, @Nullable String msg) {
                                                }
                                            });
                                        }

                                        @Override
                                        public void onCancel() {
                                            // A cancelled login leads to the bind-phone notice
                                            // instead of a reward.
                                            showBindPhoneDialog();
                                        }

                                        @Override
                                        public void onRegister() {
                                        }

                                        @Override
                                        public void onExit() {

                                        }
                                    });
                                }
                            }
                        });
                    }else {
                        // A share from the title-bar menu only confirms with a success toast.
                        ToastUtils.showAppMessage(getString(R.string.redpack_share_success));
                    }
                }

                @Override
                public void onCancel(int type) {
                    // Cancel and error outcomes only hide the loading state, with no reward and no
                    // toast.
                    hideLoading();
                }

                @Override
                public void onError(int type) {
                    hideLoading();
                }
            });
        }
    };

    /**
     * 是否绑定手机号
     */
    private void showBindPhoneDialog() {
        // A two-button notice: the left "bind" button opens the bind-phone settings screen through
        // ARouter, and the right cancel button does nothing.
        NoticeDialog noticeDialog = new NoticeDialog(RedpackHtmlActivity.this, NoticeDialog.TYPE_TWO_BUTTON);
        noticeDialog.setButtonTexts(getString(R.string.redpack_bind), getString(R.string.basiclib_cancel));
        noticeDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View v) {
                ARouter.getInstance().build("/settings/BindPhoneNumberActivity").navigation();
            }

            @Override
            public void onRightButtonClicked(View v) {

            }
        });
        noticeDialog.setContentText(getString(R.string.redpack_need_register_phone));
    }

    // 将结果交给分享服务处理
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Every result, whatever its request code, is forwarded to the share service once that
        // service is ready.
        super.onActivityResult(requestCode, resultCode, data);
        ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {

            @Override
            public void onServiceReady(IShareService service) {
                service.onActivityResult(RedpackHtmlActivity.this, requestCode, resultCode, data);
            }
        });
    }

    /**
     * 读取传入的活动数据
     */
    private void onRealMapClicked() {//初始化数据
        // 获取传入的数据
        event= (Event) getIntent().getSerializableExtra("event");
        eventUrl=this.getIntent().getStringExtra("event_url");
        LogUtils.debug(TAG, "initData      mEventUrl:" + eventUrl);
        if (!TextUtils.isEmpty(eventUrl)) {
            onMetroMapClicked();//加载
        }
        if (event != null && !TextUtils.isEmpty(event.getRemark())) {
            String data = event.getRemark();
            try {
                // The remark needs string keys "title", "message" and "type2". A missing key
                // throws after the earlier fields are set: with no "message", shareTitle is kept
                // and shareMessage stays null, so the default message is used when sharing.
                JSONObject obj = new JSONObject(data);
                shareTitle = obj.getString("title");
                shareMessage = obj.getString("message");
                // 必要字段，这里解析出来但是不用
                eventType2 = obj.getString("type2");
            } catch (Exception e) {
                LogUtils.debug(TAG, "parse eventData occur error");
            }
        }
        // The parsed share title replaces the app-name title set in onCityClicked.
        if (!TextUtils.isEmpty(shareTitle))
            titleBar.setTitle(shareTitle);
    }

    /**
     * 加载布局
     */
    private void onCityClicked() {//加载布局

        setContentView(R.layout.activity_redpack_html_event);

        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        // The menu entry is the share button, and its taps arrive at onMenuClicked.
        titleBar.setMenuName(getString(R.string.redpakc_html_title_share));
        titleBar.setTitle(getString(R.string.shankephone_app_name));

        // parentLayout is the container that AgentWeb fills in onMetroMapClicked.
        titleBar.setOnTitleBarClickListener(this);
        //找到装载webview的容器
        parentLayout = (LinearLayout) findViewById(R.id.lly_parent);
    }

    /**
     * 进去页面和回来都加载
     */
    public void onMetroMapClicked() {//设置webview的属性
        // The first call builds AgentWeb inside parentLayout with a default progress indicator and
        // registers this activity as the "app" JavaScript object. Later calls clear the web cache
        // and reload eventUrl into the same WebView.
        LogUtils.debug(TAG, "load event url:" + eventUrl);
        if (agentWeb != null) {
            LogUtils.debug(TAG, "clearcache");
            agentWeb.clearWebCache();
            agentWeb.getWebCreator().getWebView().loadUrl(eventUrl);
        } else {
            //设置Agentweb属性
            agentWeb = AgentWeb.with(this)
                    .setAgentWebParent(parentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .addJavascriptInterface("app", RedpackHtmlActivity.this)
                    .createAgentWeb()
                    .ready()
                    .go(eventUrl);//设置webview 的链接
        }
    }

    @Override
    protected void onResume() {
        // agentWeb is still null here when onCreate skipped the load because eventUrl was empty.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        // 页面展示埋点
        ShareManager.sharePcEvent((Context) this, "05_01", "67");
        LogUtils.debug(TAG, "start-----mEventUrl = " + eventUrl);
        // The page reloads on every resume. On the first resume this reloads the page that
        // onCreate has just started loading.
        onMetroMapClicked();
    }

    /**
     * 网页调用，返回首页
     */
    @JavascriptInterface
    public void clickBackHomeBtn() {
        LogUtils.debug(TAG, "clickBackHomeBtn");
        // The home activity is started before this one finishes, so the user lands on home.
        onRightClicked();
        finish();
    }
}
