/*
 * Callback contract keyed by an int type, covering result, message, share data and finish.
 */
package com.telrodex.shankephone.componentservice.share.callback;

public interface ShareEventListener {

    void onResult(int type);

    void onResultMessage(int type, String message);

    void onShareData(int type, String title, String info, String url, String image);

    void onFinish(int type);

}
