// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served on Maven Central):
// an
// advert the player could play before a track; the stand-in player plays none.
package com.ximalaya.ting.android.opensdk.model.advertis;

public class Advertis {
}
