/*
 * Connects a BridgeWebView page to native features and drives sharing. registerJsHandlers exposes
 * named handlers that return stored preferences and device and location data, navigate to login or
 * to a named page, keep a prefixed key-value store, reload the view and set share content. Share
 * text, link and image start from the EventInfo given to the constructor and are overwritten by
 * the page's onShare call. That call also records the eventId that notifyShareSuccess later
 * returns to the page. The share popup logs tracking events, hands the chosen platform to
 * ShareManager and dismisses the loading dialog on every outcome.
 */
package com.telrodex.shankephone.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import com.telrodex.basicview.share.ShareBoardPopup;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.framework.view.dialog.LoadingDialog;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.common.NetworkUtils;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.componentservice.share.callback.ShareStatusListener;
import com.telrodex.shankephone.gateway.model.event.HtmlRedPackegParam;
import com.telrodex.shankephone.gateway.model.home.EventInfo;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper {

    private static final String TAG = "JsbridgeUtil";
    // 网页存储的键加此前缀，与应用自身的配置分开
    private static final String LOCAL_STORAGE_PREFIX = "h5_";
    /**
     * Target activity that openPage starts, with an action, for the fragment names it recognises.
     */
    private final String homeActivityClassName = "com.telrodex.shankephone.home.main.mvp.view.HomeActivity";
    private BridgeWebView webView;
    private Activity hostActivity;
    private EventInfo eventInfo;
    private TitleBarView titleBar;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareImageUrl;
    /**
     * Set only by the onShare handler; it stays null until the page calls that handler, and it is
     * sent back by notifyShareSuccess and the tracking calls.
     */
    private String eventId;
    /**
     * Created lazily by showLoading and reused on later calls.
     */
    private LoadingDialog loadingDialog;
    /**
     * With an EventInfo, the share fields start from the event and the title-bar share menu is
     * shown; urlShare wins over urlAndroid unless it is empty. titleBar must be non-null in that
     * case.
     */
    public ShareHelper(Activity hostActivity, EventInfo eventInfo, BridgeWebView webView, TitleBarView titleBar) {
        this.hostActivity = hostActivity;
        this.eventInfo = eventInfo;
        this.webView = webView;
        this.titleBar = titleBar;
        if(this.eventInfo != null) {
            this.shareTitle = this.eventInfo.eventName;
            this.shareContent = this.eventInfo.content;
            this.shareImageUrl = this.eventInfo.urlPic;
            this.shareUrl = TextUtils.isEmpty(this.eventInfo.urlShare) ? this.eventInfo.urlAndroid : this.eventInfo.urlShare;

            this.titleBar.setMenu(true);
            this.titleBar.setMenuName(hostActivity.getString(R.string.share_title));
        }
    }

    /**
     * Leaves eventInfo and titleBar null, so the handlers that check titleBar skip title changes,
     * and onShare with type "1" opens the popup directly.
     */
    public ShareHelper(Activity hostActivity, BridgeWebView webView) {
        this.hostActivity = hostActivity;
        this.webView = webView;
    }

    /**
     * The page can reach no native handler until this runs; each handler logs its own name first.
     */
    public void registerJsHandlers() {
        //获取token
        webView.registerHandler("jsCallNative_getToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.debug(TAG, "jsCallNative_getToken");
                    // Hands the page the same token preference that LoginInterceptor checks.
                    function.onCallBack(PreferenceUtil.getString(hostActivity, "login_header_token"));

            }
        });

        //获取手机号
        webView.registerHandler("jsCallNative_getPhoneNumber", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.debug(TAG, "jsCallNative_getPhoneNumber");
                    // Returns the phone-number preference that LoginInterceptor also requires.
                    function.onCallBack(PreferenceUtil.getString(hostActivity, "THIRD_RIGESTER_PHONENUMBER"));
            }
        });

        //获取城市code
        webView.registerHandler("jsCallNative_getCityCode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.debug(TAG, "jsCallNative_getCityCode");
                    // Returns the selected city code; buildShareParam reads the matching city name
                    // from a different key.
                    function.onCallBack(PreferenceUtil.getString(hostActivity, "choiceCityCode"));

            }
        });

        //跳转到登录页
        webView.registerHandler("jsCallNative_navigationLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.debug(TAG, "jsCallNative_navigationLogin");
                // Ignores data and never calls back, so the page gets no reply.
                ActivityNavigator.navigateToLogin();
            }
        });

        //获取手机号、城市名称、app版本、手机操作系统、手机型号、手机网络、GPS定位、渠道
        webView.registerHandler("jsCallNative_getEventCount", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.debug(TAG, "jsCallNative_getEventCount");

                Gson gson = new Gson();

                // Replies with the buildShareParam fields serialized by Gson.
                function.onCallBack(gson.toJson(buildShareParam()));
            }
        });


        //设置分享内容，type为1时显示分享菜单，否则直接弹出分享面板
        webView.registerHandler("jsCallNative_onShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.debug(TAG, "jsCallNative_onShare");
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(data);
                        // Fields are read in order, and get throws on a missing key, so fields set
                        // before that key keep their new values while later ones and the menu or
                        // popup step are skipped.
                        shareTitle = jsonObject.get("title").toString();
                        shareContent = jsonObject.get("content").toString();
                        shareImageUrl = jsonObject.get("imageUrl").toString();
                        shareUrl = jsonObject.get("shareUrl").toString();
                        eventId = jsonObject.get("eventId").toString();


                        // Type "1" with a title bar only shows the share menu entry for later use;
                        // any other type, or no title bar, opens the share popup at once.
                        if("1".equals(jsonObject.get("type").toString()) && titleBar != null) {
                            titleBar.setMenu(true);
                            titleBar.setMenuName(hostActivity.getString(R.string.share_title));
                        } else {
                            showSharePopup();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //跳转到指定页面
        webView.registerHandler("jsCallNative_openPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.debug(TAG, "jsCallNative_openPage");
                // Empty data opens nothing, and this handler never calls back in any branch.
                if (!TextUtils.isEmpty(data)) {
                    ArrayList<String> paramNames = new ArrayList<>();
                    ArrayList<String> paramValues = new ArrayList<>();
                    String[] params = data.split("\\?");
                    String pageName = params[0];
                    if(params != null && params.length > 1) {
                        String[] tokens = params[1].split("&");
                        for(int i = 0; i < tokens.length; i++) {
                            // The -1 limit keeps trailing empty strings, and a token with no "="
                            // is padded, so "id" and "id=" both give an empty value.
                            String[] temp = tokens[i].split("=", -1);
                            if (temp.length < 2) {
                                temp = new String[]{temp[0], ""};
                            }
                            paramNames.add(temp[0]);

                            // Only values containing "https" are URL-decoded; other values are
                            // passed as given.
                            if(!TextUtils.isEmpty(temp[1]) && temp[1].contains("https")) {
                                try {
                                    paramValues.add(URLDecoder.decode(new String(temp[1].getBytes(), "UTF-8"), "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                paramValues.add(temp[1]);
                            }
                        }
                    }

                    // Opening the login page also sends a tracking event through ShareManager
                    // before navigating.
                    if("com.telrodex.shankephone.component.login.mvp.LoginActivity".equals(pageName)) {
                        ShareManager.sharePcEvent(hostActivity, "01_66", "129");
                    }

                    openPage(pageName, paramNames, paramValues);
                }
            }
        });

        //存储localstroge
        webView.registerHandler("jsCallNative_localStorage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.debug(TAG, "jsCallNative_localStorage");
                if (!TextUtils.isEmpty(data)) {
                    // Stores "key=value" under the prefixed key; "a=" and "a" alone both store an
                    // empty string, and for "a=b=c" only "b" is kept.
                    String[] temp = data.split("=", -1);
                    if (temp.length < 2) {
                        temp = new String[]{temp[0], ""};
                    }
                    PreferenceUtil.putString(hostActivity, LOCAL_STORAGE_PREFIX + temp[0],  temp[1]);
                }
            }
        });
        //获取localstroge
        webView.registerHandler("jsCallNative_getLocalStorage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.debug(TAG, "jsCallNative_getLocalStorage");
                if (!TextUtils.isEmpty(data)) {
                    // Reads back with the same prefix, so "a" returns what "a=..." stored; empty
                    // data gets no reply.
                    function.onCallBack(PreferenceUtil.getString(hostActivity, LOCAL_STORAGE_PREFIX + data));
                }
            }
        });



        //在当前webview中打开链接
        webView.registerHandler("jsCallNative_openWebview", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.debug(TAG, "jsCallNative_openWebview");
                if (!TextUtils.isEmpty(data)) {
                    if(titleBar != null) {
                        // The title is replaced before loading, and the new URL loads in this same
                        // view rather than in a new activity.
                        titleBar.setTitle(hostActivity.getResources().getString(R.string.quanyi_detail));
                    }
                    webView.loadUrl(data);
                }
            }
        });
    }

    public void notifyShareSuccess() {
        // Passes eventId, which is null unless onShare set it; the page's reply is only logged.
        webView.callHandler("nativeCallJS_shareSuccess", eventId, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                LogUtils.debug(TAG, "nativeCallJS_shareSuccess");
            }
        });
    }


    /**
     * Logs a tracking event with the current eventId, then shows the share board at the bottom of
     * the activity's window.
     */
    public void showSharePopup() {
        ShareManager.sharePcEventFull(hostActivity, "99_01", "37", "291",
                eventId, "", "", "");

        ShareBoardPopup sharePopup = new ShareBoardPopup(hostActivity);
        sharePopup.showAtLocation(hostActivity.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        sharePopup.setOnShareListener(shareListener);
    }

    /**
     * Maps the chosen platform to a tracking code (1 to 01, 2 to 02, 4 to 03, 3 to 04, 5 to 05),
     * then shares the current fields; other types log no event but are still shared.
     */
    ShareBoardPopup.OnShareListener shareListener = new ShareBoardPopup.OnShareListener() {
        @Override
        public void onShare(int type) {
            LogUtils.debug(TAG," platform:"+type+"  eventId:" + eventId);
            if (type == 1) {
                ShareManager.sharePcEventFull(hostActivity.getApplicationContext(), "99_02", "37", "01",
                        eventId, "", "", "");
            } else if (type == 2) {
                ShareManager.sharePcEventFull(hostActivity.getApplicationContext(), "99_02", "37", "02",
                        eventId, "", "", "");
            } else if (type == 4) {
                ShareManager.sharePcEventFull(hostActivity.getApplicationContext(), "99_02", "37", "03",
                        eventId, "", "", "");
            } else if (type == 3) {
                ShareManager.sharePcEventFull(hostActivity.getApplicationContext(), "99_02", "37", "04",
                        eventId, "", "", "");
            } else if (type == 5) {
                ShareManager.sharePcEventFull(hostActivity.getApplicationContext(), "99_02", "37", "05",
                        eventId, "", "", "");
            }

            //分享链接
            ShareManager.shareContent(hostActivity,
                    shareTitle, shareContent, shareImageUrl, shareUrl, type,
                    new ShareStatusListener() {
                        // Every outcome dismisses the loading dialog; only success also shows a
                        // toast and notifies the page.
                        @Override
                        public void onFailure(int type) {
                            LogUtils.debug(TAG, " share onFailure");
                            dismissLoading();
                        }

                        @Override
                        public void onSuccess(int type) {
                            LogUtils.debug(TAG, " share onSuccess");
                            dismissLoading();
                            ToastUtils.showAppMessage(hostActivity.getString(R.string.redpack_share_success));
                            // Tells the page which event was shared.
                            notifyShareSuccess();
                        }

                        @Override
                        public void onError(int type) {
                            LogUtils.debug(TAG, " share onError");
                            dismissLoading();
                        }

                        @Override
                        public void onCancel(int type) {
                            LogUtils.debug(TAG, " share onCancel");
                            dismissLoading();
                        }
                    });
        }
    };




    /**
     * Known fragment names start the home activity with a matching action, and any other name is
     * loaded as a class; unknown classes and launch errors are printed and swallowed.
     */
    private void openPage(String pageName, ArrayList<String> paramNames, ArrayList<String> paramValues) {
        try {
            Intent intent;
            int iIntentType = -1; //-1:直接按类名跳转
            switch (pageName) {
                case "com.telrodex.shankephone.homepage.HomePageFragment":
                    iIntentType = 4;
                    break;
                case "com.telrodex.shankephone.roadexpenses.RoadExpensesFragment":
                    iIntentType = 1;
                    break;
                case "com.telrodex.shankephone.myhome.MyHomeFragment":
                    iIntentType = 2;
                    break;
                case "com.telrodex.shankephone.find.DiscoveryFragment":
                    iIntentType = 3;
                    break;
                case "com.telrodex.shankephone.component.ticket.mvp.view.MetroMapFragment":
                    iIntentType = 0;
                    break;
            }

            // Cases 0 to 4 all target the home activity and differ only in action; Class.forName
            // can still throw there, which lands in the catch.
            switch (iIntentType) {
                case 3:

                    intent = new Intent(hostActivity, Class.forName(homeActivityClassName));
                    intent.setAction("com.telrodex.shankephone.ACTION_SWITCH_HOME_FIND");
                    break;
                case 2:

                    intent = new Intent(hostActivity, Class.forName(homeActivityClassName));
                    intent.setAction("com.telrodex.shankephone.ACTION_MENU_MINE");
                    break;
                case 1:
                    intent = new Intent(hostActivity, Class.forName(homeActivityClassName));
                    intent.setAction("com.telrodex.shankephone.ACTION_ROAD_EXPENSE");
                    break;
                case 4:
                    intent = new Intent(hostActivity, Class.forName(homeActivityClassName));
                    intent.setAction("com.telrodex.shankephone.ACTION_MENU_HOMEPAGE");
                    break;
                case 0:
                    intent = new Intent(hostActivity, Class.forName(homeActivityClassName));
                    intent.setAction("com.telrodex.shankephone.ACTION_BUY_TICKET");
                    break;
                default:
                    intent = new Intent(hostActivity, Class.forName(pageName));
                    break;
            }

            // Each extra is a String paired with the value at the same index.
            if(paramNames != null && paramNames.size() > 0) {
                for(int i = 0; i < paramNames.size(); i++) {
                    intent.putExtra(paramNames.get(i), paramValues.get(i));
                }
            }

            // Started from the host activity, so no new-task flag is needed.
            hostActivity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private HtmlRedPackegParam buildShareParam() {
        HtmlRedPackegParam param = new HtmlRedPackegParam();

        //"product": 产品类别
        param.product = "01";
        //"phone_os": 操作系统
        param.phone_os = "Android";
        // phone_number is left unset when ServiceLocator returns no login service.
        ILoginService loginService = ServiceLocator.getLoginService();
        if(loginService != null)
            param.phone_number = loginService.getPhoneNo(hostActivity);
        //"phone_model": " 手机型号",
        param.phone_model = AppUtils2.getPhoneModel();
        //"app_version": " APP版本号",
        param.app_version = AppUtils2.getAppVersion(hostActivity);
        //"city": " APP选取的城市",
        param.city = PreferenceUtil.getString(hostActivity, "choiceCityName");
        //"external_user_id": " 外部用户唯一ID",
        param.external_user_id = "";
        //"gps_city": " GPS城市",
        param.gps_city = PreferenceUtil.getString(hostActivity, "localCityName");
        //经度和纬度用“,”分隔
        param.gps_position = MApplication.getInstance().getLongitude() + "," + MApplication.getInstance().getLatitude();
        //"network": " 网络类型",
        param.network = NetworkUtils.getNetworkType(hostActivity);
        //"channel": 渠道
        param.channel = ClickUtils.getChannel(hostActivity);

        return param;
    }


    /**
     * Defaults to a cancelable dialog.
     */
    public void showLoading(String message) {
        showLoading(message, true);
    }

    /**
     * Does nothing if showLoading was never called; the dialog object is kept for reuse.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Updates the message and cancelability of the one shared dialog on each call; show is skipped
     * while the host activity is finishing.
     */
    public void showLoading(String message, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(hostActivity);
        }

        loadingDialog.setMessage(message);
        if (cancelable) {
            loadingDialog.setCancelable(true);
        } else {
            loadingDialog.setCancelable(false);
        }

        if (!hostActivity.isFinishing()) {
            loadingDialog.show();
        }
    }
}
