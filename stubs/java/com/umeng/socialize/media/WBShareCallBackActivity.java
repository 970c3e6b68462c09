// Stand-in for Umeng share's Weibo callback screen (com.umeng.socialize, not served on Maven Central).
// There is no Weibo share to answer: the screen closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
