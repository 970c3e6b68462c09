package com.telrodex.shankephone.component.xmly.listener;

import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * What the player controller tells the player screen about playback.
 */
public interface PlayerCallback {
    void onTrackChanged(Track track);

    void onProgressUpdated(int progress, int total);

    /**
     * state is "next", "pre" or "normal"; isLimit false means that direction has no further sound.
     */
    void onControlStateChanged(String state, boolean isLimit);

    void onPlayError();

    void onPlayCompleted();

    void onPlayStarted();

    void onNetworkChanged();

    void onExit();

    void onPlaying();

    void onPaused();

    void onStopped();

    void disableControls();

    void enableControls();

    void onDurationUpdated(int position, int duration);

    void onProgressSet(int position);

    void onBuffering(int progress);

    void onTrackUpdated(Track track);
}
