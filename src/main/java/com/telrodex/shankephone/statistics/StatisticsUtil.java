package com.telrodex.shankephone.statistics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

/**
 * Page statistics through Umeng analytics: a page is started when it shows and ended when it
 * hides.
 */
public class StatisticsUtil {

    private static final Set<String> startedPages = new HashSet<String>();

    public static void onPageStart(String pageName) {
        startedPages.add(pageName);
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        startedPages.remove(pageName);
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Called from both onResume and onPause: ends the page if it is started, starts it otherwise.
     */
    public static void trackPage(String pageName) {
        if (startedPages.contains(pageName)) {
            onPageEnd(pageName);
        } else {
            onPageStart(pageName);
        }
    }

    public static void onPageStart(Context context, String pageName) {
        onPageStart(pageName);
        MobclickAgent.onResume(context);
    }

    public static void onPageEnd(Context context, String pageName) {
        onPageEnd(pageName);
        MobclickAgent.onPause(context);
    }
}
