package com.telrodex.shankephone.coffee.order;

import android.content.Context;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.d.a.a.a.c_2;
import com.d.a.a.a.e_2;

import java.util.List;

/**
 * 订单中的商品列表
 */
public class CreateOrderGoodsAdapter extends c_2<TTasteGoodApp, e_2> {
    private Context context;


    /**
     * Every row uses coffee_item_create_order. The overrides below add nothing: one is empty and
     * the other only calls super.
     */
    public CreateOrderGoodsAdapter(Context context, List<TTasteGoodApp> data) {
        super(R.layout.coffee_item_create_order, data);
        this.context = context;
    }
    @Override
    protected void a(e_2 helper, TTasteGoodApp item) {
    }
    @Override
    public void a(e_2 viewHolder, int position) {
        super.a(viewHolder, position);
    }
}
