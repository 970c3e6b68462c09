/*
 * Shows the wallet home screen: a row of four menu buttons above a web view that loads a signed
 * server page carrying the user id and a text list of the user's cards and balances. The
 * card-balance map comes from the launching intent and is kept across recreation through the
 * saved-instance bundle. Each onResume rereads the wallet flags from preferences, enables or greys
 * the withdrawal and profit buttons, reads the screen size and reloads the page. The profit and
 * setting buttons each build a new popup menu sized by screen-resolution bands and keep it in one
 * shared field, which the dismiss helper and the touch handlers clear. The back key and the base
 * class's back action both step the web view back.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.mywallet;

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

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.params.RequestParamsUtil;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.navigation.WalletNavigator;
import com.telrodex.shankephone.component.pay.garnonix.wallet.http.HttpConstants;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.WalletJsInterface;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.WebviewActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard.MyPayActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.securutyqustions.PresetCheckActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.securutyqustions.ResetWaysSelectActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.tradepwd.ChangeTradePwdActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.tradepwd.SecurityWaysSelectActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.CustomDialog;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.CustomWebView;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.DialogHelper;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.CommonUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 我的钱包界面
 */
public class MyWalletMainActivity extends BaseActionBarActivity {
    private Button buyButton;
    private Button withdrawalsButton;
    private Button profitButton;
    private Button settingButton;
    /**
     * Kept as the Context passed to preferences, intents, navigator calls and the JS bridge,
     * including from inside anonymous listeners.
     */
    private Activity thisActivity = this;

    private CustomWebView webView;

    private FrameLayout loadingBar;

    private WalletJsInterface jsBridge;

    private String userId;

    /**
     * Pixel size of the default display, refreshed in each onResume; the popup builders compare it
     * against fixed resolution bands to choose a popup size.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Card key mapped to an amount in cents, where -999 is passed on unchanged; it comes from the
     * intent extra or the saved bundle under "cardBalanceMap" and may be null.
     */
    private HashMap<String, Integer> cardBalances = null;

    /**
     * Shared by both popup menus: each show call replaces it with a new window, and the dismiss
     * paths set it back to null.
     */
    private PopupWindow popupWindow;

    // 钱包相关信息
    private String walletId;
    /**
     * Holds the bind flag read from preferences, not an amount: "0" greys out withdrawals and
     * profit, and "1" lets the card menu open MyPayActivity.
     */
    private String balance;
    private boolean tradePwdSet;
    private boolean questionsSet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet_main);
        initActionBarWithBackAndRightRes(getResources().getString(R.string.title_activity_my_wallet_main),R.drawable.right);
        // walletId must be read here, because refreshWalletState in onResume and the navigator
        // calls in onClick all key their lookups on it.
        walletId = WalletPrefs.getAccountName(thisActivity);

        bindViews();
        bindClickListeners();

        // A restored bundle takes precedence over the launching intent; both use the key
        // "cardBalanceMap", the same key that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            cardBalances = (HashMap<String, Integer>) savedInstanceState.getSerializable("cardBalanceMap");
        } else {
            cardBalances = (HashMap<String, Integer>) getIntent().getSerializableExtra("cardBalanceMap");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cardBalanceMap", cardBalances);
    }

    /**
     * 刷新钱包状态
     * */
    private void refreshWalletState(){
        //判断是否已绑定银行卡，显示转出和收益是否可以点击
        balance =  WalletPrefs.getBindFlag(thisActivity, walletId);
        // Called from each onResume, so the buttons reflect any change made to the flags in
        // preferences while another screen was open.
        tradePwdSet = WalletPrefs.isTradePwdSet(thisActivity,walletId);
        // Only the exact string "0" disables the buttons; any other value, including null, leaves
        // withdrawals and profit clickable in black text.
        if ("0".equals(balance)) {
            withdrawalsButton.setClickable(false);
            profitButton.setClickable(false);
            withdrawalsButton.setTextColor(getResources().getColor(R.color.toolbar_line_gray));
            profitButton.setTextColor(getResources().getColor(R.color.toolbar_line_gray));
        } else {
            withdrawalsButton.setClickable(true);
            profitButton.setClickable(true);
            withdrawalsButton.setTextColor(getResources().getColor(R.color.black));
            profitButton.setTextColor(getResources().getColor(R.color.black));
        }
        //查询是否设置密保
        questionsSet = WalletPrefs.isQuestionSetted(thisActivity,walletId);
    }
    @Override
    protected void onResume() {
        super.onResume();

        refreshWalletState();

        // Screen size is measured in raw pixels on each resume, before any popup can be built from
        // onClick.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        // userId has to be set before loadWebPage, because it is placed in the signed query string
        // and in the profit page URLs.
        userId = WalletPrefs.getUserId(thisActivity);
        loadWebPage();
    }

    private void bindViews() {
        buyButton = (Button) findViewById(R.id.menu_buy);
        withdrawalsButton = (Button) findViewById(R.id.menu_withdrawals);
        profitButton = (Button) findViewById(R.id.menu_profit);
        settingButton = (Button) findViewById(R.id.menu_setting);

        webView = (CustomWebView) findViewById(R.id.webview);

        loadingBar = (FrameLayout) findViewById(R.id.main_page_bar);
    }

    private void bindClickListeners() {
        buyButton.setOnClickListener(this);
        withdrawalsButton.setOnClickListener(this);
        profitButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }

    private void loadWebPage() {
        // Only the trade-detail page is handled here: its document title becomes the action bar
        // title and the loading overlay is hidden; other pages leave both as they are.
        webView.setPageFinishedListener(new CustomWebView.PageFinishedListener() {
            @Override
            public void onPageFinished(WebView view,String url) {
                if (url != null && url.contains("/myGarnoNix_tradeDetail.jsp")) {
                    String tradePageTitle = view.getTitle();
                    initActionBarWithBack(tradePageTitle);
                    loadingBar.setVisibility(View.GONE);
                }
            }
        });
        // A new bridge object is created and registered on each resume, and it is given this web
        // view so it can call back into the page.
        jsBridge = new WalletJsInterface(thisActivity);
        jsBridge.setWebView(webView);
        webView.addJavascriptInterface(jsBridge, "");

        // Token parameters are built first, then the user id and the card text under the key
        // "city" are added; the map is signed only after every entry is in place, so new
        // parameters must be added before the signRequest call.
        Map<String, String> params = RequestParamsUtil.buildTokenParams(thisActivity);
        params.put("userId", userId);
        params.put("", "");
        params.put("city", buildCardBalanceText(cardBalances));//拼接卡和卡余额，并根据规则对其加以变型

        String url = HttpConstants.BASE_URL + "trade/forwardMyGarnoNix.do?" + RequestParamsUtil.signRequest(params).toString();
        webView.loadUrl(url);
    }

    // 拼接后台返回用户的卡列表，进入我的钱包携带到h5
    private String buildCardBalanceText(HashMap<String, Integer> cardBalanceMap) {
        // A null map, for example when neither the intent nor the bundle held one, yields an empty
        // parameter value.
        if (cardBalanceMap == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer();

        int index = 0;
        // Entries are joined with "and" between them in HashMap iteration order, so the order of
        // cards in the output is not fixed; for example {"6222":12345, "6228":-999} can give
        // "6222_" plus centsToYuan(12345), then "and6228_-999".
        for (Iterator<Map.Entry<String, Integer>> it = cardBalanceMap.entrySet().iterator(); it.hasNext();) {
            if (index != 0) {
                sb.append("and");
            }
            Map.Entry<String, Integer> entry = it.next();

            //余额不需要传分，-999 原样传递
            if (entry.getValue() != -999) {
                // Ordinary amounts are converted from cents by CommonUtils.centsToYuan, while -999
                // is appended as the raw integer so the page receives the marker unchanged.
                sb.append(entry.getKey() + "_" + CommonUtils.centsToYuan(entry.getValue()));
            } else {
                sb.append(entry.getKey() + "_" + entry.getValue());
            }

            index++;
        }

        return sb.toString();
    }


    @Override
    public void onClick(View v) {
        // Withdrawals and profit are set unclickable when the bind flag is "0", so these branches
        // are reached only while the flag has another value.
        int id = v.getId();
        if (id == R.id.menu_buy) {
            WalletNavigator.openWalletByStatus(thisActivity,walletId);
        } else if (id == R.id.menu_withdrawals) {
            WalletNavigator.openRedeem(thisActivity,walletId);
        } else if (id == R.id.menu_profit) {

            // Both branches build a new popup and anchor it 5 pixels below the tapped button; a
            // popup that is already showing is dismissed first, so only one window stays on
            // screen.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                showProfitPopup(getResources().getString(R.string.leiji_shouyi),getResources().getString(R.string.month_shouyi), 1);
                popupWindow.showAsDropDown(v, 0, 5);
            } else {
                showProfitPopup(getResources().getString(R.string.leiji_shouyi),getResources().getString(R.string.month_shouyi), 1);
                popupWindow.showAsDropDown(v, 0, 5);
            }
        } else if (id == R.id.menu_setting) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                showSettingPopup(getResources().getString(R.string.modify_trade_pwd), getResources().getString(R.string.find_trade_pwd),
                        getResources().getString(R.string.title_activity_setting_questions), getResources().getString(R.string.my_card), 1);
                popupWindow.showAsDropDown(v, 0, 5);
            } else {
                showSettingPopup(getResources().getString(R.string.modify_trade_pwd),getResources().getString(R.string.find_trade_pwd),
                        getResources().getString(R.string.title_activity_setting_questions),getResources().getString(R.string.my_card),1);
                popupWindow.showAsDropDown(v, 0, 5);
            }
        }
    }

    /**
     * 显示收益菜单
     */

    public void showProfitPopup(String titleAll, String titleDay, int space) {
        // Inflate the view from a predefined XML layout
        View view = getLayoutInflater().inflate(R.layout.popview_item_profit, null, false);

        // The popup size depends on resolution bands: 720x1280 gives 240x180, 1080x1920 gives
        // 360x280, 540x960 gives 180x150, 1440x2560 gives 430x370, and any other screen gets
        // 230x180.
        if (screenWidth > 700 && screenWidth < 800 && screenHeight > 1150 && screenHeight < 1300) {

            popupWindow = new PopupWindow(view, 3 * 80, 3 * 60);

        } else if (screenWidth > 1000 && screenWidth < 1200 && screenHeight > 1750 && screenHeight < 2000) {

            popupWindow = new PopupWindow(view, 4 * 90, 4 * 70);

        } else if (screenWidth > 500 && screenWidth < 600 && screenHeight > 900 && screenHeight < 1000) {

            popupWindow = new PopupWindow(view, 2 * 90, 2 * 75);
        } else if (screenWidth > 1350 && screenWidth < 1500 && screenHeight > 2400 && screenHeight < 2600) {

            popupWindow = new PopupWindow(view, 5 * 86, 5 * 74);
        } else {
            popupWindow = new PopupWindow(view, 230, 180);

        }
        // 点击弹框外部时关闭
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

        // Any touch on the popup's content dismisses it and clears the field; returning false
        // leaves the event unconsumed by this listener.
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

        Button incomingAll = (Button) view.findViewById(R.id.incoming_all);
        Button incomingMonth = (Button) view.findViewById(R.id.incoming_month);


        incomingAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissPopup();
                Intent intent_qb = new Intent(thisActivity, WebviewActivity.class);
                // The user id is appended as a plain query parameter, without the token and
                // signing used for the main page.
                intent_qb.putExtra("url", HttpConstants.BASE_URL + "queryVolumeForAll.jsp?userId=" + userId);
                intent_qb.putExtra("title", getString(R.string.leiji_shouyi));
                startActivity(intent_qb);
            }
        });

        incomingMonth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissPopup();
                Intent intent_qb = new Intent(thisActivity, WebviewActivity.class);
                intent_qb.putExtra("url", HttpConstants.BASE_URL + "queryVolumeForDay.jsp?userId=" + userId);
                intent_qb.putExtra("title", getString(R.string.month_shouyi));
                startActivity(intent_qb);
            }
        });
    }

    /**
     * 显示设置菜单
     */

    public void showSettingPopup(String titleChange, String titlefind, String titleReset, String titleCard, int space) {

        View view = getLayoutInflater().inflate(R.layout.popview_item_setting, null, false);

        // Same banding as the profit popup with taller sizes: 720x1280 gives 230x373, 1080x1920
        // gives 350x573, 540x960 gives 180x293, 1440x2560 gives 450x750, and other screens get
        // 230x180.
        if (screenWidth > 700 && screenWidth < 800 && screenHeight > 1150 && screenHeight < 1300) {

            popupWindow = new PopupWindow(view, 230, 373);

        } else if (screenWidth > 1000 && screenWidth < 1200 && screenHeight > 1750 && screenHeight < 2000) {

            popupWindow = new PopupWindow(view, 350, 573);

        } else if (screenWidth > 500 && screenWidth < 600 && screenHeight > 900 && screenHeight < 1000) {

            popupWindow = new PopupWindow(view, 180, 293);
        } else if (screenWidth > 1350 && screenWidth < 1500 && screenHeight > 2400 && screenHeight < 2600) {

            popupWindow = new PopupWindow(view, 5 * 90, 5 * 150);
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

        Button settingChangePWD = (Button) view.findViewById(R.id.changeTransationPWD);
        Button settingfindpwd = (Button) view.findViewById(R.id.findpwd);
        Button settingQuestion = (Button) view.findViewById(R.id.settingQuestion);
        Button mycard = (Button) view.findViewById(R.id.myCard);


        //如果未设置交易密码
        if(!tradePwdSet){
            // Without a trade password, the change, find and security-question items are greyed
            // out and get no listener; only the card item stays active in that state.
            settingChangePWD.setClickable(false);
            settingfindpwd.setClickable(false);
            settingQuestion.setClickable(false);

            settingChangePWD.setTextColor(getResources().getColor(R.color.toolbar_line_gray));
            settingfindpwd.setTextColor(getResources().getColor(R.color.toolbar_line_gray));
            settingQuestion.setTextColor(getResources().getColor(R.color.toolbar_line_gray));

        }else{
            settingChangePWD.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismissPopup();
                    Intent intent = new Intent(thisActivity, ChangeTradePwdActivity.class);
                    startActivity(intent);
                }
            });

            settingfindpwd.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismissPopup();
                    Intent intent_card = new Intent(thisActivity, SecurityWaysSelectActivity.class);
                    // The "from" extra carries "find_trade_password" so the shared selection
                    // screen knows which flow opened it.
                    intent_card.putExtra("from", "find_trade_password");
                    startActivity(intent_card);
                }
            });

            settingQuestion.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    dismissPopup();

                    // questionsSet, read in refreshWalletState, picks between the first-time setup
                    // check and the screen for choosing how to reset existing questions.
                    if(!questionsSet){
                        Intent intent = new Intent(thisActivity,PresetCheckActivity.class);
                        startActivity(intent);
                    } else{
                        Intent intent = new Intent(thisActivity,ResetWaysSelectActivity.class);
                        startActivity(intent);
                    }

                }
            });

        }

        mycard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The navigator checks the change-application state first; the popup closes only
                // on acceptance, and on rejection it stays open behind the waiting dialog.
                WalletNavigator.checkChangeApplyState(thisActivity, walletId, "", new WalletNavigator.StateCallback() {
                    @Override
                    public void onAccepted() {
                        dismissPopup();
                        // Only the bind flag "1" opens the card screen; any other value shows a
                        // fixed dialog saying the wallet backend is being upgraded.
                        if ("1".equals(balance)) {
                            Intent intent = new Intent(thisActivity, MyPayActivity.class);
                            startActivity(intent);
                        } else {
                            new CustomDialog.CustomDialogBuilder(activity)
                                    .setMessage("钱包后台正在升级,暂无法开通")
                                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                    }

                    @Override
                    public void onRejected() {
                        new DialogHelper(thisActivity).showMessage(getString(R.string.bankcard_find_auth_apply_waiting),
                                getString(R.string.btn_change_mobile_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
            }
        });
    }

    /**
     * Dismisses and clears only a popup that is currently showing; with no popup or one already
     * closed, it does nothing.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void onRightMenuClick() {
        super.onRightMenuClick();
        // The right action bar icon opens the static about page in the shared WebviewActivity,
        // with its title taken from resources.
        Intent intent = new Intent(thisActivity, WebviewActivity.class);
        intent.putExtra("title", getString(R.string.about_garnonix));
        intent.putExtra("url", HttpConstants.BASE_URL + "wdpc_gypc.html");
        startActivity(intent);

    }
    public boolean initStatusBar(){
        // Both branches reset the action bar title and icon, show the loading overlay and step the
        // web view back; when the current URL matches the listed markers, such as
        // errorSuccess.html or the forwardMyGarnoNix.do entry page, the activity is finished as
        // well. The method always returns false.
        String url = webView.getUrl();

        if(url != null && (url.contains("")
                || url.contains("errorSuccess.html") || url.contains("")
                || url.contains("") || url.contains("forwardMyGarnoNix.do"))){
            this.finish();
            initActionBarWithBackAndRightRes(getResources().getString(R.string.title_activity_my_wallet_main),R.drawable.right);
            loadingBar.setVisibility(View.VISIBLE);
            webView.goBack();
        } else{
            initActionBarWithBackAndRightRes(getResources().getString(R.string.title_activity_my_wallet_main),R.drawable.right);
            loadingBar.setVisibility(View.VISIBLE);
            webView.goBack();
        }
        return false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed into initStatusBar instead of the default handling; the method
        // returns false for every key code.
        if(keyCode == KeyEvent.KEYCODE_BACK){

            initStatusBar();

        }
        return false;
    }

    @Override
    public void hideKeyboardAndGoBack(){
        initStatusBar();
    }
}
