// Stand-in for Umeng share's third-party sign-in (com.umeng.socialize, not served on Maven Central).
// A sign-in service is not rebuilt: this one signs in at once, without leaving the app, with this
// installation's own account on the platform: a random uid made at its first sign-in there (kept in
// preferences, so a later sign-in is the same account) and a name from it; no gender or picture.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final String PREFS = "umeng_socialize_accounts";

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        SharedPreferences accounts = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String platformName = platform.name().toLowerCase();
        String uid = accounts.getString(platformName, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            accounts.edit().putString(platformName, uid).apply();
        }
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("name", platformName + "_" + uid.substring(0, 6));
        data.put("gender", "");
        data.put("iconurl", "");
        listener.onComplete(platform, 2, data);
    }

    /** Nothing is pending: the sign-in above answers before it returns. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
