/*
 * Registers itself as the view's reload listener on construction and answers each reload by having
 * the view show goods again.
 */
package com.telrodex.shankephone.coffee.goodslist;

public class GoodsListPresenter implements GoodsListContract.ReloadListener{

    private GoodsListContract.GoodsListView view;

    public GoodsListPresenter(GoodsListContract.GoodsListView view) {
        this.view = view;
        view.setReloadListener(this);
    }

    /**
     * 重新拉取可卖商品列表
     */
    @Override
    public void onReload() {
        view.showGoods();
    }
}
