// Stand-in for Umeng share's third-party sign-in (com.umeng.socialize, not served on Maven Central).
// A sign-in service is not rebuilt: this one signs in at once, without leaving the app, with an
// account of this device on the platform (uid = platform and ANDROID_ID, no name or picture).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> data = new HashMap<>();
        data.put("uid", platform.name().toLowerCase() + "-"
                + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        data.put("name", "");
        data.put("gender", "");
        data.put("iconurl", "");
        listener.onComplete(platform, 2, data);
    }

    /** Nothing is pending: the sign-in above answers before it returns. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
