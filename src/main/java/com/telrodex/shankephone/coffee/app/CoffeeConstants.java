/*
 * Holds constants for the coffee module: the gateway URLs, a shopping-cart broadcast action and
 * three mode values. It also offers a lazily created instance whose configurePtrLayout applies one
 * pull-to-refresh setup to a PtrClassicFrameLayout.
 */
package com.telrodex.shankephone.coffee.app;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class CoffeeConstants {

    private static final String TAG = "CoffeeConstants";

    private static CoffeeConstants instance;

    /**
     * The instance is created on the first call and kept in the static field for later calls.
     */
    public static CoffeeConstants getInstance() {
        if(instance == null) {
            instance = new CoffeeConstants();
        }
        return instance;
    }

    public static final String baseUrl = "https://api.coffee-gateway.example/gateway/m6/coffe/2.0/";
    public static final String apiUrl = "https://api.coffee-gateway.example/gateway/m6/coffe/2.0/";

    public static final String shoppingCartAction = "com.telrodex.shankephonecoffee.ACTION_SHOPPING_CART_DATA_CHANGED";

    public static final int modeFirst = 0;

    public static final int modeSecond = 1;

    public static final int modeThird = 2;

    public void configurePtrLayout(PtrClassicFrameLayout ptrFrameLayout) {
        //阻力系数，越大，感觉下拉时越吃力
        ptrFrameLayout.setResistance(1.7f);
        //触发刷新时移动的位置比例，越大，需要用户把下拉的距离增大才能刷新
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        //回弹到刷新高度所用时间
        ptrFrameLayout.setDurationToClose(200);
        //头部回弹时间
        ptrFrameLayout.setDurationToCloseHeader(800);
        // Refresh starts on release rather than as soon as the pull passes the threshold. The
        // header stays shown while refreshing, and horizontal drags do not start a pull.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
        ptrFrameLayout.disableWhenHorizontalMove(true);
    }
}
