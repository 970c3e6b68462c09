// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served on Maven Central):
// the
// adverts fetched for a track; the stand-in player fetches none.
package com.ximalaya.ting.android.opensdk.model.advertis;

public class AdvertisList {
}
