package com.telrodex.shankephone.component.pay.garnonix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brinofen.b2c.api.core.IPOSUtils;
import com.telrodex.shankephone.componentservice.pay.ICmPayService;

/**
 * China Mobile pay ("/cmpay/service") through the CMPay IPOS plug-in: the order session goes to
 * the plug-in, whose reply arrives on the caller's handler under the caller's message code.
 */
@Route(path = "/cmpay/service")
public class CmPayServiceImpl implements ICmPayService {

    private IPOSUtils iposUtils;

    @Override
    public void init(Context context) {
        iposUtils = new IPOSUtils(context instanceof Activity ? (Activity) context : null);
    }

    @Override
    public void pay(String orderNo, int program, Handler handler) throws Exception {
        iposUtils.iPay(orderNo, program, handler);
    }

    @Override
    public void release() {
        iposUtils.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The plug-in answers through the handler given to pay, not through activity results.
    }
}
