/*
 * Route interceptor that gates the coupon page behind a stored login token and a stored phone
 * number, while every other path continues unchecked. init stores the context that checkLogin
 * later reads preferences with, so process relies on init having run first.
 */
package com.telrodex.shankephone.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.shankephone.component.fengmai.log.LogFacade;

/**
 * 需要登录的页面的路由拦截器
 */

@Interceptor(name = "needlogin", priority = 1)
public class LoginInterceptor implements IInterceptor {

    private Context appContext;

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {

        String path = postcard.getPath();

        LogFacade.debug("=========path:",path);
        switch(path){
            case "/needlogin/MyCouponActivity":
                checkLogin(postcard,callback,path);
                break;
            default:
                callback.onContinue(postcard);
                break;

        }


    }



    private void checkLogin(Postcard postcard, InterceptorCallback callback, String path){
        // Token and phone both present let the route continue; a token without a phone marks the
        // postcard with isLogin=true before interrupting; no token interrupts plainly.
        if (!TextUtils.isEmpty(PreferenceUtil.getString(appContext, "login_header_token"))) {
            if (!TextUtils.isEmpty(PreferenceUtil.getString(appContext, "THIRD_RIGESTER_PHONENUMBER"))) {
                callback.onContinue(postcard);
            } else {
                postcard.withBoolean("isLogin", true);
                // onInterrupt receives null rather than an exception, so the interruption carries
                // no cause.
                callback.onInterrupt(null);
            }
        } else {
            callback.onInterrupt(null);
        }
    }


    @Override
    public void init(Context context) {
        appContext = context;
    }
}
