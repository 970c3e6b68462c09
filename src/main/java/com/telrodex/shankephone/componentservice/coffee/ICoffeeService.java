/*
 * Contract for a coffee feature, exposed as an ARouter IProvider so callers can get an
 * implementation through the router. Only hasOffices returns its answer directly. The office and
 * goods loaders hand their lists to an HttpResultCallback, typed as List<OfficeApp> and
 * ArrayList<TTasteGoodApp>. orderGoods takes an Activity rather than a Context and returns
 * nothing.
 */
package com.telrodex.shankephone.componentservice.coffee;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.telrodex.shankephone.componentservice.coffee.model.OfficeApp;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;

import java.util.ArrayList;
import java.util.List;

public interface ICoffeeService extends IProvider {

    /**
     * 是否有开通咖啡机
     */
    boolean hasOffices(Context context, String channelFlag);

    /**
     * 获取咖啡机终端
     */
    void loadOffices(Context context, String channelFlag, HttpResultCallback<List<OfficeApp>> callback);

    /**
     * 获取商品列表
     */
    void loadGoods(Context context, HttpResultCallback<ArrayList<TTasteGoodApp>> callback);

    /**
     * 订购咖啡
     */
    void orderGoods(Activity activity, TTasteGoodApp goodsInfo);
}
