/*
 * Navigates to the route with a load URL and a title, and waits for the intent ARouter starts. It
 * builds the web activity from that intent and checks the URL its web view last loaded and that
 * back finishes the page.
 */
package com.telrodex.shankephone.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web page (/other/MeituanWebViewActivity), as the discovery services open it, loads
 * the service's address and closes on back when it has no history.
 */
@RunWith(RobolectricTestRunner.class)
public class MeiTuanWebViewActivityTest {

    @Test
    public void loadsTheServicePageAndClosesOnBack() throws Exception {
        ARouter.getInstance().build("/other/MeituanWebViewActivity")
                .withString("load_url", "https://help.example/guide.html")
                .withString("title_name", "乘车指南")
                .navigation(MApplication.getInstance());
        // ARouter may start the page only after work off the main thread, so this polls up to 100
        // times at 50 ms and idles the main looper each round.
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(MApplication.getInstance()).getNextStartedActivity();
        }
        MeiTuanWebViewActivity activity = Robolectric.buildActivity(MeiTuanWebViewActivity.class, started).setup().get();

        WebView page = (WebView) activity.findViewById(R.id.sw_meituan);
        // The load_url extra must reach the web view unchanged as its last loaded URL.
        assertEquals("https://help.example/guide.html", shadowOf(page).getLastLoadedUrl());
        // The web view has loaded one page and navigated nowhere, so back is expected to finish
        // the activity rather than go back in the page.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
