package com.telrodex.shankephone.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.login.mvp.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The page script of the web screen calls the app through the bridge: it reads the user's
 * phone, keeps and reads back a value, and opens a screen of the app by its class name.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeWebActivityTest {

    @Test
    public void thePageReadsTheAppsValuesAndOpensItsScreens() throws Exception {
        MApplication app = MApplication.getInstance();
        PreferenceUtil.putString(app, "THIRD_RIGESTER_PHONENUMBER", "13800138000");
        Intent intent = new Intent(app, JsBridgeWebActivity.class).putExtra("title", "my rank")
                .putExtra("url", "https://events.example/rank.html");
        JsBridgeWebActivity activity = Robolectric.buildActivity(JsBridgeWebActivity.class, intent).setup().get();
        WebView page = (WebView) activity.findViewById(R.id.wb_bridge);
        assertEquals("https://events.example/rank.html", shadowOf(page).getLastLoadedUrl());

        assertTrue(call(page, "jsCallNative_getPhoneNumber", "").contains("\"13800138000\""));
        call(page, "jsCallNative_localStorage", "rankTab=2");
        assertTrue(call(page, "jsCallNative_getLocalStorage", "rankTab").contains("\"2\""));

        call(page, "jsCallNative_openPage", "com.telrodex.shankephone.component.login.mvp.LoginActivity?from=rank");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("rank", opened.getStringExtra("from"));

        // a parameter without a value opens the screen with that extra empty
        call(page, "jsCallNative_openPage", "com.telrodex.shankephone.component.login.mvp.LoginActivity?from");
        assertEquals("", shadowOf(activity).getNextStartedActivity().getStringExtra("from"));
    }

    @Test
    public void thePagesStoredValuesStayApartFromTheAppsSettings() throws Exception {
        MApplication app = MApplication.getInstance();
        PreferenceUtil.putString(app, "choiceCityCode", "4401");
        PreferenceUtil.putString(app, "choiceCityName", "Guangzhou");
        Intent intent = new Intent(app, JsBridgeWebActivity.class).putExtra("title", "my rank")
                .putExtra("url", "https://events.example/rank.html");
        WebView page = (WebView) Robolectric.buildActivity(JsBridgeWebActivity.class, intent).setup().get()
                .findViewById(R.id.wb_bridge);

        // the page keeps the city it shows under its own name; the app's chosen city stays
        call(page, "jsCallNative_localStorage", "choiceCityCode=4403");
        assertTrue(call(page, "jsCallNative_getLocalStorage", "choiceCityCode").contains("\"4403\""));
        assertEquals("4401", PreferenceUtil.getString(app, "choiceCityCode"));

        // a name the page never kept reads empty, though the app has a setting of that name
        assertTrue(call(page, "jsCallNative_getLocalStorage", "choiceCityName").contains("\"\""));
    }

    /** What the page's WebViewJavascriptBridge.callHandler sends; returns the script of the answer. */
    private static String call(WebView page, String handler, String data) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("_jsbridge");
        java.lang.reflect.Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, handler, data, "cb_1");
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(shadowOf(page).getLastEvaluatedJavascript());
    }
}
