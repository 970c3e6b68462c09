/*
 * Routes a tap on a home-page event to its destination. handleEventClick either opens the event
 * directly or first goes through the login service, whose callbacks decide whether the event
 * opens, a bind-phone prompt appears or the login page is shown. openEvent then chooses by
 * EventInfo fields: openWay "1" loads urlAndroid in JsBridgeWebActivity. Otherwise the event's
 * JSON either broadcasts the buy-ticket action locally or names an activity class with query-style
 * extras, which startActivityByName launches by reflection. Parse and launch failures are only
 * printed, so a bad event does nothing.
 */
package com.telrodex.shankephone.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.gateway.model.home.EventInfo;
import com.telrodex.shankephone.jsbridge.JsBridgeWebActivity;
import com.telrodex.shankephone.login.register.BindPhoneNumberActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRouter {

    /**
     * Only an is_login of exactly "0" skips login; any other value, including null, goes through
     * loginWithListener.
     */
    public static void handleEventClick(final Activity activity, final EventInfo eventInfo) {
        if("0".equals(eventInfo.is_login)) { //不需要登录
            openEvent(activity, eventInfo);
        } else { //需要登录
            // The event opens from onLogout, a cancel offers phone binding, and register or exit
            // both lead to the login page; onLogin does nothing.
            ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
                @Override
                public void onLogin() {
                }

                @Override
                public void onLogout() {
                    openEvent(activity, eventInfo);
                }

                @Override
                public void onCancel() {
                    showBindPhoneDialog(activity);
                }

                @Override
                public void onRegister() {
                    ActivityNavigator.navigateToLogin();
                }

                @Override
                public void onExit() {
                    ActivityNavigator.navigateToLogin();
                }
            });
        }
    }

    private static void openEvent(Activity activity, EventInfo eventInfo) {
        if("1".equals(eventInfo.openWay)) { //如果是链接
            Intent intent = new Intent(activity, JsBridgeWebActivity.class);
            intent.putExtra("title", eventInfo.eventName);
            intent.putExtra("url", eventInfo.urlAndroid);
            if(!TextUtils.isEmpty(eventInfo.json)) {
                try {
                    JSONObject jsonObject = new JSONObject(eventInfo.json);
                    // A missing "isShare" key throws before the eventInfo extra is added, but the
                    // web page still opens below without either extra.
                    intent.putExtra("isShare", jsonObject.get("isShare").toString());
                    intent.putExtra("eventInfo", eventInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            activity.startActivity(intent);
        } else { //如果不是链接
            if(!TextUtils.isEmpty(eventInfo.json)) {
                try {
                    JSONObject jsonObject = new JSONObject(eventInfo.json);

                    // A missing "opt_type" key lands in the catch, so nothing opens; "1" sends the
                    // buy-ticket action through LocalBroadcastManager, which reaches only
                    // receivers registered inside this app.
                    if("1".equals(jsonObject.get("opt_type").toString())) { //特殊处理如果是买票页
                        Intent intent = new Intent("com.telrodex.shankephone.ACTION_BUY_TICKET");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    } else { //如果有指定的跳转页
                        if(!TextUtils.isEmpty(eventInfo.urlAndroid)) {
                            String url = eventInfo.urlAndroid;
                            ArrayList<String> paramNames = new ArrayList<>();
                            ArrayList<String> paramValues = new ArrayList<>();
                            // Example: "com.example.Page?a=1&b" gives page "com.example.Page",
                            // names [a, b] and values ["1", ""].
                            String[] params = url.split("\\?");
                            String pageName = params[0];
                            if(params != null && params.length > 1) {
                                String[] tokens = params[1].split("&");
                                for(int i = 0; i < tokens.length; i++) {
                                    // Without a limit, split drops trailing empty parts, so "b="
                                    // and "b" both give an empty value; for "a=1=2" only "1" is
                                    // kept.
                                    String[] temp = tokens[i].split("=");
                                    paramNames.add(temp[0]);
                                    paramValues.add(temp.length > 1 ? temp[1] : "");
                                }
                            }

                            startActivityByName(activity, pageName, paramNames, paramValues);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shown from onCancel of the login listener; the left button opens BindPhoneNumberActivity and
     * the right button's handler does nothing.
     */
    private static void showBindPhoneDialog(final Activity activity) {
        NoticeDialog noticeDialog = new NoticeDialog(activity, NoticeDialog.TYPE_TWO_BUTTON);
        noticeDialog.setButtonTexts(activity.getString(R.string.bind), activity.getString(R.string.basiclib_cancel));
        noticeDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View view) { //绑定
                Intent intent = new Intent(activity, BindPhoneNumberActivity.class);
                activity.startActivity(intent);
            }

            @Override
            public void onRightButtonClicked(View view) { //取消
            }
        });
        noticeDialog.showWithContent(activity.getString(R.string.need_register_phone));
    }

    /**
     * pageName must be a fully qualified class name; every extra is a String paired by index, and
     * any failure such as an unknown class is printed and swallowed.
     */
    private static void startActivityByName(Context context, String pageName, ArrayList<String> paramNames, ArrayList<String> paramValues) {
        try {
            Intent intent = new Intent(context, Class.forName(pageName));
            if(paramNames != null && paramNames.size() > 0) {
                for(int i = 0; i < paramNames.size(); i++) {
                    intent.putExtra(paramNames.get(i), paramValues.get(i));
                }
            }

            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
