/*
 * Hosts the wallet home screen: a web view shows the wallet home page, loaded with the user id and
 * formatted card balances as query parameters, while four native menu buttons start purchase,
 * start withdrawal, or open a profit or settings popup. onResume drives each refresh: it reloads
 * the account flags from SessionUtil, measures the screen, reads the user id and reloads the page
 * whenever the activity returns to the foreground. Both popups share one popupWindow field, sized
 * by matching the screen size against fixed pixel ranges; their buttons read the account flags to
 * decide what responds and which activity opens. The card balance map survives recreation through
 * the saved-instance bundle.
 */
package com.garnonix.wallet.sdk.ui.activity.mywallet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.garnonix.wallet.AppResources;
import com.garnonix.wallet.business.request.RequestBuilder;
import com.garnonix.wallet.business.action.WalletActions;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.WebViewJavaScriptInterface;
import com.garnonix.wallet.sdk.ui.activity.WebviewActivity;
import com.garnonix.wallet.sdk.ui.activity.bankcard.MyPayActivity;
import com.garnonix.wallet.sdk.ui.activity.safe.securutyqustions.PresetCheckActivity;
import com.garnonix.wallet.sdk.ui.activity.safe.securutyqustions.ResetWaysSelectActivity;
import com.garnonix.wallet.sdk.ui.activity.safe.tradepwd.ChangeTradePwdActivity;
import com.garnonix.wallet.sdk.ui.activity.safe.tradepwd.SecurityWaysSelectActivity;
import com.garnonix.wallet.sdk.widget.AlertDialogs;
import com.garnonix.wallet.sdk.widget.CustomWebView;
import com.garnonix.wallet.sdk.widget.MessageDialog;
import com.garnonix.wallet.util.AmountFormatter;
import com.garnonix.wallet.util.SessionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 钱包主页面.
 */
public class MyWalletMainActivity extends BaseActionBarActivity {

    /**
     * Menu buttons; refreshAccountState greys out withdrawal and profit and makes them unclickable
     * while withdrawStatus is "0".
     */
    private Button btnBuy;
    private Button btnWithdrawals;
    private Button btnProfit;
    private Button btnSetting;

    /**
     * Its current URL decides how goBack2 handles a back press.
     */
    private CustomWebView webView;
    private WebViewJavaScriptInterface jsInterface;
    /**
     * 主页面菜单栏.
     */
    private FrameLayout loadingBar;

    /**
     * Pixel size of the default display, read in onResume and used only to pick popup dimensions.
     */
    private int screenWidth, screenHeight;
    /**
     * Shared by both popups; dismissPopup and the in-content touch listeners set it back to null,
     * and each menu click builds a fresh instance.
     */
    private PopupWindow popupWindow;

    /**
     * Read from the session in onResume just before loadMyWalletPage, so the page query and the
     * profit URLs carry the current value.
     */
    private String userId; // 用户号
    /**
     * Compared against "0" to disable menu buttons and against "1" to open the bank card page.
     */
    private String withdrawStatus; // 是否已绑定银行卡
    private boolean tradePwdSet; // 是否设置了交易密码
    private boolean questionsSet; // 是否设置了密保问题

    /**
     * Refers to this activity and serves as the Context for session lookups, intents and dialogs.
     */
    private Activity activity12 = this;
    /**
     * Read once in onCreate; it keys every SessionUtil flag lookup and every WalletActions call.
     */
    private String accountId;
    /** 卡余额索引 */
    private HashMap<String, Integer> cardBalanceMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before bindListeners, which sets listeners on the buttons it finds;
        // page loading waits for onResume, which also runs after onCreate.
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_my_wallet_main);
        initActionBarWithRightButton(
            getResources().getString(AppResources.StringIds.title_activity_my_wallet_main),
            AppResources.DrawableIds.right);

        accountId = SessionUtil.getAccountId(activity12);

        bindViews();
        bindListeners();
        // A restored bundle takes precedence over the launching intent, so the map saved before
        // recreation is kept; either source may yield null, which formatCardBalances turns into an
        // empty string.
        if(savedInstanceState != null) {
            cardBalanceMap = (HashMap<String, Integer>) savedInstanceState.getSerializable("cardBalanceMap");
        } else {
            cardBalanceMap = (HashMap<String, Integer>) getIntent().getSerializableExtra("cardBalanceMap");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the map under the same key that onCreate reads back on recreation.
        outState.putSerializable("cardBalanceMap", cardBalanceMap);
    }

    /**
     * 转换Map的value
     */
    private String formatCardBalances(HashMap<String, Integer> map) {
        // Builds key_value pairs joined by "and", e.g. {A=1200, B=-999} becomes "A_" plus the
        // formatted 1200, then "andB_-999"; the order follows HashMap iteration, so it is not
        // fixed.
        if(map == null) return "";
        StringBuffer cardBuffer = new StringBuffer();
        // Counts the entries appended so far, so the separator goes only before the second and
        // later pairs.
        int f = 0;
        for (Map.Entry<String, Integer> s : map.entrySet()) {
            if(f != 0) cardBuffer.append("and");
            // A value of -999 is written as the raw number; every other value goes through
            // AmountFormatter.
            if(s.getValue() != -999) {
                cardBuffer.append(s.getKey() + "_" + AmountFormatter.format(s.getValue()));
            } else {
                cardBuffer.append(s.getKey() + "_" + s.getValue());
            }
            f ++;
        }
        return cardBuffer.toString();
    }

    /**
     * 更新账户信息.
     */
    private void refreshAccountState() {
        // Reads the flags fresh from SessionUtil on every call; because onResume calls this,
        // changes made on other screens show up as soon as the user returns.
        withdrawStatus = SessionUtil.getWithdrawStatus(activity12, accountId);
        tradePwdSet = SessionUtil.isTradePwdSet(activity12, accountId);

        // Only the exact string "0" disables the buttons; any other value, including null, enables
        // them.
        if ("0".equals(withdrawStatus)) { // 未绑定银行卡
            btnWithdrawals.setClickable(false); // 提现
            btnProfit.setClickable(false); // 收益
            btnWithdrawals.setTextColor(
                getResources().getColor(AppResources.ColorIds.toolbar_line_gray));
            btnProfit.setTextColor(
                getResources().getColor(AppResources.ColorIds.toolbar_line_gray));
        } else {
            btnWithdrawals.setClickable(true); // 提现
            btnProfit.setClickable(true); // 收益
            btnWithdrawals.setTextColor(
                getResources().getColor(AppResources.ColorIds.black));
            btnProfit.setTextColor(
                getResources().getColor(AppResources.ColorIds.black));
        }

        // Read here but used only later, by the settings popup's security question button to pick
        // the preset or the reset flow.
        questionsSet = SessionUtil.isQuestionsSet(activity12, accountId);
    }



    /**
     * 绑定控件.
     */
    private void bindViews() {
        btnBuy = (Button) findViewById(AppResources.ResourceIds.menu_buy);
        btnWithdrawals = (Button) findViewById(AppResources.ResourceIds.menu_withdrawals);
        btnProfit = (Button) findViewById(AppResources.ResourceIds.menu_profit);
        btnSetting = (Button) findViewById(AppResources.ResourceIds.menu_setting);

        webView = (CustomWebView) findViewById(AppResources.ResourceIds.webview);
        loadingBar = (FrameLayout) findViewById(AppResources.ResourceIds.main_page_bar);
    }

    /**
     * 绑定事件监听.
     */
    private void bindListeners() {
        // The activity is the click listener for all four buttons, and onClick dispatches on the
        // view id.
        btnBuy.setOnClickListener(this);
        btnWithdrawals.setOnClickListener(this);
        btnProfit.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
    }

    /**
     * 加载钱包首页.
     */
    private void loadMyWalletPage() {
        // Runs on every onResume, so the listener and JS interface are registered again and the
        // page is reloaded each time the screen returns.
        webView.setPageFinishedListener(new CustomWebView.PageFinishedListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the trade detail page switches the action bar to a back button with the
                // page title and hides the loading bar; other pages leave both as they are.
                if (url != null && url.contains("/myWallet_tradeDetail.jsp")) {
                    // 修改 标题
                    initActionBarWithBack(view.getTitle());
                    loadingBar.setVisibility(View.GONE);
                }
            }
        });

        // The interface is given both the activity and the web view it will serve.
        jsInterface = new WebViewJavaScriptInterface(activity12);
        jsInterface.setWebview(webView);

        webView.addJsInterface(jsInterface, "");

        // Starts from the base parameters built by RequestBuilder, then adds the user id and puts
        // the formatted card balances under the "city" key; the whole set becomes the query string
        // of the forwarding URL.
        Map<String, String> params = RequestBuilder.buildBaseParams(activity12);
        params.put("userId", userId);
        params.put("", "");
        params.put("city", formatCardBalances(cardBalanceMap));

        String url = "https://plugin.wallet.example/trade/forwardMyWallet.do?" + RequestBuilder.buildQuery(params).toString();
        webView.loadPage(url);

    }

    /**
     * 关闭弹窗.
     */
    private void dismissPopup() {
        // Safe to call when no popup exists or it is already hidden; clearing the field lets later
        // checks see that no popup is open.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * 显示 收益 弹窗.
     */
    public void showProfitPopup(String tips, String month, int type) {

        // Builds but does not show the popup; the caller must call showAsDropDown afterwards. A
        // 1080x1920 screen matches the second range and gets 360x280, and any size outside the
        // four ranges gets 230x180.
        View view = (View) getLayoutInflater().inflate(
            AppResources.LayoutIds.popview_item_profit, null,
            false);
        if (screenWidth > 700 && screenWidth < 800 && screenHeight > 1150 && screenHeight < 1300) {
            popupWindow = new PopupWindow(view, 240, 180);
        } else if (screenWidth > 1000 && screenWidth < 1200 && screenHeight > 1750
            && screenHeight < 2000) {
            popupWindow = new PopupWindow(view, 360, 280);
        } else if (screenWidth > 500 && screenWidth < 600 && screenHeight > 900
            && screenHeight < 1000) {
            popupWindow = new PopupWindow(view, 180, 150);
        } else if (screenWidth > 1350 && screenWidth < 1500 && screenHeight > 2400
            && screenHeight < 2600) {
            popupWindow = new PopupWindow(view, 430, 370);
        } else {
            popupWindow = new PopupWindow(view, 230, 180);
        }
        // Touches outside the window arrive as ACTION_OUTSIDE because setOutsideTouchable is true;
        // they dismiss the popup and are consumed, but the field keeps its reference.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOutsideTouchable(true);
        // A touch on the popup's root view dismisses it and clears the field; returning false
        // leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

        // Each button opens WebviewActivity with a URL that carries userId and a title taken from
        // resources.
        Button btnAllName = (Button) view
            .findViewById(AppResources.ResourceIds.incoming_all);
        Button btnMonthName = (Button) view
            .findViewById(AppResources.ResourceIds.incoming_month);

        // 累计收益
        btnAllName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The popup is dismissed first so it does not stay attached while the next
                // activity starts.
                dismissPopup();
                Intent myWakselIntent = new Intent(activity12,
                    WebviewActivity.class);
                myWakselIntent
                    .putExtra("url", "https://plugin.wallet.example/queryVolumeForAll.jsp?userId=" + userId);
                myWakselIntent.putExtra("title", getString(AppResources.StringIds.leiji_shouyi));
                startActivity(myWakselIntent);
            }
        });
        // 当月收益
        btnMonthName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup();
                Intent myWakselIntent = new Intent(activity12,
                    WebviewActivity.class);
                myWakselIntent
                    .putExtra("url", "https://plugin.wallet.example/queryVolumeForDay.jsp?userId=" + userId);
                myWakselIntent.putExtra("title", getString(AppResources.StringIds.month_shouyi));
                startActivity(myWakselIntent);
            }
        });
    }

    /**
     * 设置 弹窗
     */

    public void showSettingPopup(String modify, String find,
                                 String question, String myCard, int type) {

        View view = (View) getLayoutInflater().inflate(
            AppResources.LayoutIds.popview_item_setting, null,
            false);

        // Same range matching as the profit popup but with taller sizes, e.g. a 720x1280 screen
        // gets 230x373; unmatched sizes fall back to 230x180.
        if (screenWidth > 700 && screenWidth < 800 && screenHeight > 1150 && screenHeight < 1300) {
            popupWindow = new PopupWindow(view, 230, 373);
        } else if (screenWidth > 1000 && screenWidth < 1200 & screenHeight > 1750
            & screenHeight < 2000) {
            popupWindow = new PopupWindow(view, 350, 573);
        } else if (screenWidth > 500 && screenWidth < 600 && screenHeight > 900
            && screenHeight < 1000) {
            popupWindow = new PopupWindow(view, 180, 293);
        } else if (screenWidth > 1350 && screenWidth < 1500 && screenHeight > 2400
            && screenHeight < 2600) {
            popupWindow = new PopupWindow(view, 450, 750);
        } else {
            popupWindow = new PopupWindow(view, 230, 180);
        }
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

        // Changing the password, finding it and setting security questions all depend on
        // tradePwdSet; the bank card button is always wired.
        Button btnModify = (Button) view.findViewById(AppResources.ResourceIds.changeTransationPWD);
        Button btnFind = (Button) view.findViewById(AppResources.ResourceIds.findpwd);
        Button btnSecurityQuestions = (Button) view.findViewById(AppResources.ResourceIds.settingQuestion);
        Button btnMyCard = (Button) view.findViewById(AppResources.ResourceIds.myCard);

        // 交易密码是否设置
        if (!tradePwdSet) {
            // With no trade password set, these three buttons get no listener and are shown in
            // gray, so tapping them does nothing.
            btnModify.setClickable(false);
            btnFind.setClickable(false);
            btnSecurityQuestions.setClickable(false);
            btnModify.setTextColor(getResources().getColor(AppResources.ColorIds.toolbar_line_gray));
            btnFind.setTextColor(getResources().getColor(AppResources.ColorIds.toolbar_line_gray));
            btnSecurityQuestions.setTextColor(getResources().getColor(AppResources.ColorIds.toolbar_line_gray));
        } else {
            btnModify.setOnClickListener(new View.OnClickListener() { // 修改交易密码

                @Override
                public void onClick(View view) {
                    dismissPopup();
                    Intent myWakselIntent = new Intent(activity12,
                        ChangeTradePwdActivity.class);
                    startActivity(myWakselIntent);
                }
            });

            btnFind.setOnClickListener(new View.OnClickListener() { // 找回交易密码

                @Override
                public void onClick(View view) {
                    dismissPopup();
                    Intent myWakselIntent = new Intent(activity12,
                        SecurityWaysSelectActivity.class);
                    myWakselIntent.putExtra("from",
                        "find_trade_password");
                    startActivity(myWakselIntent);
                }
            });

            btnSecurityQuestions.setOnClickListener(new View.OnClickListener() { // 设置密保问题

                @Override
                public void onClick(View view) {
                    dismissPopup();
                    // Users without security questions go to the first-time setup check; users who
                    // have them go to the reset method selection.
                    if (!questionsSet) {
                        Intent myWakselIntent = new Intent(activity12,
                            PresetCheckActivity.class);
                        startActivity(myWakselIntent);
                    } else {
                        Intent myWakselIntent = new Intent(activity12,
                            ResetWaysSelectActivity.class);
                        startActivity(myWakselIntent);
                    }
                }
            });
        }

        btnMyCard.setOnClickListener(new View.OnClickListener() { // 我的银行卡
                @Override
                public void onClick(View v) {
                    // The bank card check decides the flow: onWaiting shows a message dialog and
                    // leaves the popup open, while onPassed closes the popup and branches on
                    // withdrawStatus.
                    WalletActions.checkBankCard(activity12, accountId, "", new WalletActions.WalletActionCallback() {
                        @Override
                        public void onWaiting() {
                            new MessageDialog(activity12).showMessage(getString(AppResources.StringIds.bankcard_find_auth_apply_waiting), getString(AppResources.StringIds.btn_change_mobile_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onPassed() {
                            dismissPopup();

                            // Only the exact value "1" opens the bank card page; any other value
                            // shows an alert dialog instead.
                            if ("1".equals(withdrawStatus)) { // 已绑定银行卡
                                Intent myWakselIntent = new Intent(activity12,
                                        MyPayActivity.class);
                                startActivity(myWakselIntent);
                            } else { // 未绑定银行卡
                                new AlertDialogs.Builder(activity).setMessage("钱包后台正在升级,暂无法开通").setPositiveButton("", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                            }
                        }
                    });
                }
            }
        );
    }

    /**
     * 重载Back事件
     */
    @Override
    public void goBack() {
        // Routes the action bar's back action through goBack2, so it shares the hardware back
        // key's logic.
        goBack2();
    }

    /**
     * 点击右上角按钮
     */
    @Override
    public void onRightMenuClicked() {
        // The parent's handling runs first, then the about page opens in WebviewActivity.
        super.onRightMenuClicked();
        // 关于页面
        Intent intent = new Intent(activity12, WebviewActivity.class);
        intent.putExtra("title", getString(AppResources.StringIds.about_garnonix));
        intent.putExtra("url", "https://plugin.wallet.example/wallet_about.html");
        startActivity(intent);
    }

    /**
     * 处理回退.
     */
    public boolean goBack2() {
        // A null URL takes the else branch. Both branches restore the main title and right button,
        // show the loading bar and refresh the web view, and the first branch also finishes the
        // activity; the method returns false on every path.
        String url = webView.getUrl();
        if (url != null
            && (url.contains("")
            || url.contains("errorSuccess.html")
            || url.contains("")
            || url.contains("")
            || url.contains("forwardMyWallet.do"))) {
            // 直接退出
            this.finish();

            initActionBarWithRightButton(
                getResources().getString(
                    AppResources.StringIds.title_activity_my_wallet_main),
                AppResources.DrawableIds.right);

            // 刷新
            loadingBar.setVisibility(View.VISIBLE);
            webView.refresh();
            return false;
        } else {
            initActionBarWithRightButton(
                getResources().getString(
                    AppResources.StringIds.title_activity_my_wallet_main),
                AppResources.DrawableIds.right);
            loadingBar.setVisibility(View.VISIBLE);
            webView.refresh();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Buy and withdraw hand off to WalletActions with the account id; profit and setting build
        // a popup and drop it below the tapped button.
        int id = view.getId();
        if (id == AppResources.ResourceIds.menu_buy) {
            WalletActions.buy(activity12, accountId);
        } else if (id == AppResources.ResourceIds.menu_withdrawals) {
            WalletActions.withdraw(activity12, accountId);
        } else if (id == AppResources.ResourceIds.menu_profit) {
            // Both branches build and show a new popup 5 px below the button; the first dismisses
            // an open one beforehand so two are never shown at once. showAsDropDown must follow
            // showProfitPopup, because that call assigns popupWindow.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                showProfitPopup(getResources().getString(AppResources.StringIds.leiji_shouyi), getResources().getString(AppResources.StringIds.month_shouyi), 1);
                popupWindow.showAsDropDown(view, 0, 5);
            } else {
                showProfitPopup(getResources().getString(AppResources.StringIds.leiji_shouyi), getResources().getString(AppResources.StringIds.month_shouyi), 1);
                popupWindow.showAsDropDown(view, 0, 5);
            }
        } else if (id == AppResources.ResourceIds.menu_setting) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                // Passes the four button labels from resources and type 1, then shows the new
                // popup the same way as the profit menu.
                showSettingPopup(getResources().getString(AppResources.StringIds.modify_trade_pwd),
                    getResources().getString(AppResources.StringIds.find_trade_pwd),
                    getResources().getString(AppResources.StringIds.title_activity_setting_questions),
                    getResources().getString(AppResources.StringIds.my_card), 1);
                popupWindow.showAsDropDown(view, 0, 5);
            } else {
                showSettingPopup(getResources().getString(AppResources.StringIds.modify_trade_pwd),
                    getResources().getString(AppResources.StringIds.find_trade_pwd),
                    getResources().getString(AppResources.StringIds.title_activity_setting_questions),
                    getResources().getString(AppResources.StringIds.my_card), 1);
                popupWindow.showAsDropDown(view, 0, 5);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through goBack2; because this method returns false for every key, the
        // event is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack2();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Flags load first so the menu buttons are correct when the screen appears, and the screen
        // size is read before any popup is built.
        refreshAccountState();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        // The user id must be set before loadMyWalletPage, because it goes into the page query.
        userId = SessionUtil.getUserId(activity12);
        loadMyWalletPage();
    }
}
