/*
 * Turns notification control broadcasts into player commands. Four custom actions are handled:
 * three drive the shared XmPlayerManager (toggle, next, previous) and report an event code through
 * ShareManager.sharePcEvent, and the fourth tears playback down. Any other action is only logged.
 */
package com.telrodex.shankephone.component.xmly.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.xmly.player.XmlyMusicControl;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class MyPlayerReceiver extends BroadcastReceiver {

    private static final String TAG = "MyPlayerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug(TAG, "onReceive：" + intent.getAction());

        // Switching on a String throws NullPointerException when the intent carries no action, so
        // senders must set one.
        switch (intent.getAction()) {
            case "com.telrodex.shankephone.Action_PAUSE_START"://播放暂停
                // The toggle reads the player's current state, so one action serves both pause and
                // play, and each direction reports its own event code.
                if (XmPlayerManager.getInstance(context).isPlaying()) {
                    XmPlayerManager.getInstance(context).pause();
                    ShareManager.sharePcEvent(context, "06_26", "153");
                } else {
                    XmPlayerManager.getInstance(context).play();
                    ShareManager.sharePcEvent(context, "06_20", "153");
                }
                break;
            case "com.telrodex.shankephone.ACTION_CONTROL_PLAY_NEXT"://下一首
                XmPlayerManager.getInstance(context).playNext();
                ShareManager.sharePcEvent(context, "06_21", "153");
                break;
            case "com.telrodex.shankephone.ACTION_CONTROL_PLAY_PRE"://上一首
                XmPlayerManager.getInstance(context).playPre();
                ShareManager.sharePcEvent(context, "06_22", "153");
                break;
            case "com.telrodex.shankephone.Action_Close"://关闭通知
                // Closing goes through the app's XmlyMusicControl when getInstance returns one;
                // the SDK player is released directly only when it returns null.
                XmlyMusicControl mainXmlyMusicControl = XmlyMusicControl.getInstance(context);
                if (mainXmlyMusicControl != null) {
                    mainXmlyMusicControl.destroy();
                } else {
                    XmPlayerManager.release();
                }
                break;
        }
    }
}
