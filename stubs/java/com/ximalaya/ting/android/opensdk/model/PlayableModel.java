// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served on Maven Central):
// something the player can play, named by its id.
package com.ximalaya.ting.android.opensdk.model;

public class PlayableModel {

    private long dataId;

    public long getDataId() {
        return dataId;
    }
}
