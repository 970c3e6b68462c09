/*
 * Outcome hook delivering a List of NewerFengMai on success, or a Throwable on failure.
 */
package com.telrodex.shankephone.componentservice.fengmai.callback;

import com.telrodex.shankephone.componentservice.fengmai.model.NewerFengMai;

import java.util.List;

public interface NewerFengMaiListCallback {
    void onSuccess(List<NewerFengMai> result);
    void onError(Throwable e);
}
