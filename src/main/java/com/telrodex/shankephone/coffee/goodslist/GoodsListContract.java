/*
 * Pairs a goods-showing view with the listener it calls to request a reload.
 */
package com.telrodex.shankephone.coffee.goodslist;

public interface GoodsListContract {

    // 重新拉取可点的商品列表
    interface ReloadListener {
        void onReload();
    }

    // 商品列表展示页
    interface GoodsListView {
        void setReloadListener(ReloadListener reloadListener);
        void showGoods();
    }

}
