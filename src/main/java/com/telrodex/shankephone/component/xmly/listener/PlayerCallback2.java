package com.telrodex.shankephone.component.xmly.listener;

/**
 * Listener that PlaybackManager feeds with progress or state codes plus the track index, and
 * resets on stop.
 */
public interface PlayerCallback2 {
    void onProgressUpdate(int percent, int trackIndex);
    void onPlayerReset();
}
