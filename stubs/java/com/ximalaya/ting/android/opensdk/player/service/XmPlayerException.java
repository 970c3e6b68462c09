// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served on Maven Central): a
// playback failure.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {
}
