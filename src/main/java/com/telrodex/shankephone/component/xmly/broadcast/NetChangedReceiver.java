/*
 * Reacts to connectivity broadcasts only while XmlyMusicControl reports playback. On Wi-Fi it
 * resumes the play list. On a mobile connection it pauses unless the MApplication allow flag or
 * the stored allow_all preference permits mobile data. With no available network it pauses.
 */
package com.telrodex.shankephone.component.xmly.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.component.xmly.player.XmlyMusicControl;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

public class NetChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (XmlyMusicControl.getInstance(context).isPlaying()) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWorkInfo = manager.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network, and it is handled like an
            // unavailable one in the else branch.
            if (netWorkInfo != null && netWorkInfo.isAvailable()) {
                switch (netWorkInfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        XmlyMusicControl.getInstance(context).resumePlayList();
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        // Both permissions must be absent for playback to pause; allowing mobile
                        // data in either place keeps playback going.
                        if (!MApplication.getInstance().isAllow()
                                && !SharedPreferencesUtil.getInstance(context).getBoolean("allow_all")) {
                            XmlyMusicControl.getInstance(context).pause();
                            XmlyMusicControl.getInstance(context).notifyPlayStarted();
                        }
                        break;
                    // Other connection types leave playback untouched.
                    default:
                        break;
                }
            } else {
                if (XmlyMusicControl.getInstance(context).isPlaying()) {   //无网络状态
                    XmlyMusicControl.getInstance(context).pause();
                }
            }
        }
    }
}
