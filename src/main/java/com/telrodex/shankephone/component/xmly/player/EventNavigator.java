/*
 * Routes an EventInfo to its target, going through the login service first unless is_login is "0".
 * With openWay "1" the event opens in a web activity found by class name, carrying title, URL and,
 * when the event JSON allows, a share flag. Otherwise the JSON field opt_type either sends a local
 * buy-ticket broadcast or has the Android URL read as a class name plus query-style extras, and
 * that activity is started. Every target activity is resolved by name through reflection, and
 * failures are printed rather than thrown.
 */
package com.telrodex.shankephone.component.xmly.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.home.model.EventInfo;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EventNavigator {

    public static void handleEvent(final Activity activity, final EventInfo info) {
        // Only the exact string "0" skips login; any other value, including null, goes through
        // loginWithListener.
        if ("0".equals(info.is_login)) {
            navigateToEvent(activity, info);
        } else {

            // Each login outcome is mapped here: onLogout goes on to the event, onCancel offers
            // the phone-binding dialog, onRegister and onExit both open the login screen, and
            // onLogin does nothing.
            ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
                @Override
                public void onLogin() {
                }

                @Override
                public void onLogout() {
                    navigateToEvent(activity, info);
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

    private static void navigateToEvent(Activity activity, EventInfo info) {
        if ("1".equals(info.openWay)) {
            Class clazz = null;
            try {
                // Looked up by name at run time; if the lookup fails, the trace is printed and
                // clazz stays null.
                clazz = Class.forName("com.telrodex.shankephone.jsbridge.JsBridgeWebActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(activity, clazz);
            intent.putExtra("title", info.eventName);
            intent.putExtra("url", info.urlAndroid);
            // The share flag and the EventInfo itself are added only when json parses and contains
            // isShare. A JSONException skips both extras, but the activity still starts.
            if (!TextUtils.isEmpty(info.json)) {
                try {
                    JSONObject json = new JSONObject(info.json);
                    intent.putExtra("isShare", json.get("isShare").toString());
                    intent.putExtra("eventInfo", info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            activity.startActivity(intent);
        } else {
            // For non-web events, an empty json means nothing is opened.
            if (!TextUtils.isEmpty(info.json)) {
                try {
                    JSONObject json = new JSONObject(info.json);
                    // A missing opt_type makes get throw JSONException, which is caught below and
                    // ends handling without navigating.
                    String type = json.get("opt_type").toString();
                    if ("1".equals(type)) {

                        // Sent through LocalBroadcastManager, so only receivers registered in this
                        // app process for that action get it.
                        Intent intent = new Intent("com.telrodex.shankephone.ACTION_BUY_TICKET");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    } else {
                        if (!TextUtils.isEmpty(info.urlAndroid)) {
                            // 地址格式：类名?参数名=参数值&参数名=参数值
                            String url = info.urlAndroid;
                            String className;
                            String arg_name;
                            String arg_value;
                            ArrayList<String> keys = new ArrayList<String>();
                            ArrayList<String> values = new ArrayList<String>();
                            // For example, pkg.Target?x=1&y gives class pkg.Target, keys [x, y]
                            // and values [1, ""]; a pair with no = gets an empty value. Text after
                            // a second ? is dropped, and only the part between the first and
                            // second = of a pair is kept as its value.
                            String[] urls = url.split("\\?");
                            className = urls[0];
                            if (urls != null && urls.length > 1) {
                                String[] arguments = urls[1].split("&");
                                for (int i = 0; i < arguments.length; i++) {
                                    String[] arg = arguments[i].split("=");
                                    arg_name = arg[0];
                                    keys.add(arg_name);
                                    arg_value = arg.length > 1 ? arg[1] : "";
                                    values.add(arg_value);
                                }
                            }
                            startActivityWithExtras(activity, className, keys, values);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private static void showBindPhoneDialog(final Activity activity) {
        // Left button opens the phone-binding activity, found by name; the right button has no
        // action of its own.
        NoticeDialog noticeDialog = new NoticeDialog(activity, NoticeDialog.TYPE_TWO_BUTTON);
        noticeDialog.setButtonTexts(activity.getString(R.string.xmly_bind), activity.getString(R.string.basiclib_cancel));
        noticeDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View view) {

                Class clazz = null;
                try {
                    clazz = Class.forName("com.telrodex.shankephone.login.register.BindPhoneNumberActivity");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(activity, clazz);
                activity.startActivity(intent);
            }

            @Override
            public void onRightButtonClicked(View view) {

            }
        });
        noticeDialog.showWithContent(activity.getString(R.string.xmly_need_register_phone));
    }

    /**
     * Keys and values are paired by index, so values must be at least as long as keys, and each
     * value is added as a String extra. Any failure, from an unknown class name to a failed
     * startActivity, is printed and swallowed, so nothing opens.
     */
    private static void startActivityWithExtras(Context context, String className, ArrayList<String> keys, ArrayList<String> values) {
        try {
            Class clazz = Class.forName(className);
            Intent intent = new Intent(context, clazz);
            if (keys != null && keys.size() > 0) {
                for (int i = 0; i < keys.size(); i++)
                    intent.putExtra(keys.get(i), values.get(i));
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
