/*
 * Outcome hook delivering a List of ScareBuyingBean on success, or a Throwable on failure.
 */
package com.telrodex.shankephone.componentservice.fengmai.callback;

import com.telrodex.shankephone.componentservice.fengmai.model.ScareBuyingBean;

import java.util.List;

/**
 * 抢购列表
 */
public interface ScareBuyingListCallback {
    void onSuccess(List<ScareBuyingBean> result);
    void onError(Throwable e);
}
