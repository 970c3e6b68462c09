/*
 * Binds a list of TTasteGoodApp items to coffee_item_create_order rows through BaseQuickAdapter.
 * convert sets nothing, so each row shows only what the layout itself contains. The context is
 * kept in a field, and onBindViewHolder simply defers to the superclass.
 */
package com.telrodex.shankephone.coffee.order;

import android.content.Context;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 订单中的商品列表
 */
public class CreateOrderGoodsAdapter extends BaseQuickAdapter<TTasteGoodApp, BaseViewHolder> {
    private Context context;


    public CreateOrderGoodsAdapter(Context context, List<TTasteGoodApp> data) {
        super(R.layout.coffee_item_create_order, data);
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder helper, TTasteGoodApp item) {
    }
    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
    }
}
