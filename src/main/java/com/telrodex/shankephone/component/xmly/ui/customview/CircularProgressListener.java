/*
 * Receives start, change and stop of progress tracking from a CircularMusicProgressBar, which
 * passes itself to each call.
 */
package com.telrodex.shankephone.component.xmly.ui.customview;

public interface CircularProgressListener {
	void onStartTracking(CircularMusicProgressBar circularMusicProgressBar);
	void onProgressChanged(CircularMusicProgressBar circularMusicProgressBar, int progress, boolean fromUser);
	void onStopTracking(CircularMusicProgressBar circularMusicProgressBar);
}
