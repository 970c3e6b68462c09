// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served on Maven Central):
// the host of an album or track.
package com.ximalaya.ting.android.opensdk.model.album;

public class Announcer {

    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
