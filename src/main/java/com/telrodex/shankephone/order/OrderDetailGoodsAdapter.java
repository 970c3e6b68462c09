package com.telrodex.shankephone.order;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderDetail;
import com.telrodex.shankephone.utils.MoneyUtil;
import com.d.a.a.a.c_2;
import com.d.a.a.a.e_2;

import java.util.List;

/**
 * 订单详情的商品项
 *
 */
public class OrderDetailGoodsAdapter extends c_2<OrderDetail.orderItemList, e_2> {
    private Activity activity;

    public OrderDetailGoodsAdapter(Activity activity, List<OrderDetail.orderItemList> data) {
        super(R.layout.item_order_detail_goods, data);
        this.activity = activity;
    }

    /**
     * Binds one goods row. The quantity gets an "x" prefix, so 3 shows as "x3". The price is
     * passed to MoneyUtil as text, so it is joined with "" first.
     */
    @Override
    protected void a(e_2 helper, OrderDetail.orderItemList item) {
        ImageView ivGoodsImg = (ImageView) helper.d(R.id.iv_goods_img);
        Glide.with(activity).load(item.getGoodsInfoPic()).into(ivGoodsImg);

        helper.a(R.id.tv_good_name, item.getGoodName());
        helper.a(R.id.tv_good_num, "x" + item.getGoodNum());
        helper.a(R.id.tv_sale_price, activity.getString(R.string.fm_goods_renmnbi)
                + MoneyUtil.formatMoney(item.getGoodPrice() + ""));

    }
}
