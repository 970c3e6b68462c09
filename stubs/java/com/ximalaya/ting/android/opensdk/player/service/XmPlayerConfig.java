// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served on Maven Central):
// the
// player's settings. The stand-in player renders no sound, so lock screen, bitrate and hijack settings
// change nothing.
package com.ximalaya.ting.android.opensdk.player.service;

import android.content.Context;

public class XmPlayerConfig {

    private static final XmPlayerConfig INSTANCE = new XmPlayerConfig();

    private XmPlayerConfig() {
    }

    public static XmPlayerConfig getInstance(Context context) {
        return INSTANCE;
    }

    public void setUseSystemLockScreen(boolean use) {
    }

    public void setUseTrackHighBitrate(boolean use) {
    }

    public void usePreventHijack(boolean use) {
    }
}
