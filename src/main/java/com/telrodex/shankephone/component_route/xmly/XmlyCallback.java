/*
 * Reports a loader's outcome: a typed XimalayaResponse on success, or an integer code and a
 * message.
 */
package com.telrodex.shankephone.component_route.xmly;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

public interface XmlyCallback<T extends XimalayaResponse> {
    void onSuccess(T entity);
    void onError(int code, String message);
}
