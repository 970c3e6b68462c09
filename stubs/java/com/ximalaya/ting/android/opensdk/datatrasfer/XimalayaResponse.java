// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served on Maven Central):
// the
// base of every answer the content server gives.
package com.ximalaya.ting.android.opensdk.datatrasfer;

public class XimalayaResponse {
}
