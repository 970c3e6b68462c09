package com.telrodex.shankephone.componentservice.pay;

import android.content.Intent;
import android.os.Handler;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider; callers obtain it through ARouter instead of constructing it, and
 * pay can throw.
 */
public interface ICmPayService extends IProvider {

    /**
     * 传入订单号,发起支付
     * @param orderNo 订单编号
     */
    void pay(String orderNo, int program, Handler handler) throws Exception;

    void release();

    /**
     * Same parameters as Activity.onActivityResult, so a host activity can pass its result
     * straight through.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

}
