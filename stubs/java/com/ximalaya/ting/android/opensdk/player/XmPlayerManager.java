// Stand-in for the Ximalaya open SDK's XmPlayerManager (com.ximalaya.ting.android.opensdk, not served on
// Maven Central). The player service is not rebuilt: this one renders no sound and plays no adverts. It
// keeps the play list, the current track and whether it plays, and reports each change to the status
// listeners as the SDK does; a track never runs to its end. The list handed to playList is kept as
// given; resetPlayList takes it up again after the caller changed it.
package com.ximalaya.ting.android.opensdk.player;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmPlayerManager {

    public interface IConnectListener {
        void onConnected();
    }

    private static XmPlayerManager sInstance;

    private final List<IXmPlayerStatusListener> statusListeners = new CopyOnWriteArrayList<>();

    private final List<IConnectListener> connectListeners = new CopyOnWriteArrayList<>();

    private List<Track> playList = new ArrayList<>();

    private Track current;

    private int index = -1;

    private boolean playing;

    private XmPlayerManager() {
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new XmPlayerManager();
        }
        return sInstance;
    }

    /**
     * Lets the player go; the next getInstance makes a new, unconnected one.
     */
    public static synchronized void release() {
        sInstance = null;
    }

    /**
     * Connects the player; the connect listeners hear of it on the main thread.
     */
    public void init(int notificationId, Notification notification) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IConnectListener listener : connectListeners) {
                    listener.onConnected();
                }
            }
        });
    }

    public void addOnConnectedListerner(IConnectListener listener) {
        connectListeners.add(listener);
    }

    public void removeOnConnectedListerner(IConnectListener listener) {
        connectListeners.remove(listener);
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    /**
     * No advert is ever played, so the listener is never called.
     */
    public void addAdsStatusListener(IXmAdsStatusListener listener) {
    }

    /**
     * Only list order is played.
     */
    public void setPlayMode(XmPlayListControl.PlayMode mode) {
    }

    public void playList(List<Track> list, int startIndex) {
        playList = list;
        switchTo(startIndex);
    }

    public void resetPlayList() {
        index = playList.indexOf(current);
    }

    public void play() {
        if (!playing && current != null) {
            playing = true;
            for (IXmPlayerStatusListener listener : statusListeners) {
                listener.onPlayStart();
            }
        }
    }

    public void pause() {
        if (playing) {
            playing = false;
            for (IXmPlayerStatusListener listener : statusListeners) {
                listener.onPlayPause();
            }
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean hasNextSound() {
        return index >= 0 && index + 1 < playList.size();
    }

    public boolean hasPreSound() {
        return index > 0;
    }

    public void playNext() {
        if (hasNextSound()) {
            switchTo(index + 1);
        }
    }

    public void playPre() {
        if (hasPreSound()) {
            switchTo(index - 1);
        }
    }

    /**
     * No sound is rendered, so there is nothing to move.
     */
    public void seekTo(int position) {
    }

    public PlayableModel getCurrSound() {
        return current;
    }

    private void switchTo(int newIndex) {
        if (newIndex < 0 || newIndex >= playList.size()) {
            return;
        }
        Track last = current;
        index = newIndex;
        current = playList.get(newIndex);
        playing = false;
        for (IXmPlayerStatusListener listener : statusListeners) {
            listener.onSoundSwitch(last, current);
        }
        for (IXmPlayerStatusListener listener : statusListeners) {
            listener.onSoundPrepared();
        }
        play();
    }
}
