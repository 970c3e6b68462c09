/*
 * Pairs a view that displays one Goods with a presenter that loads it by id, each typed against
 * the other through RequestCallback and ValueCallback.
 */
package com.telrodex.shankephone.component.fengmai.presenter;

import com.telrodex.shankephone.component.fengmai.data.Goods;
import com.telrodex.shankephone.component.fengmai.ui.mvp.RequestCallback;
import com.telrodex.shankephone.component.fengmai.ui.mvp.ValueCallback;

public interface GoodsContract {
    interface GoodsView extends RequestCallback<GoodsPresenter> {
        void showGoods(Goods goods);
    }

    interface GoodsPresenter extends ValueCallback <GoodsView>{
        void loadGoods(String goodsId);
    }
}
