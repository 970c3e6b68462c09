package com.telrodex.shankephone.order;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderDetail;
import com.telrodex.framework.util.ClickUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 订单详情的商品项
 *
 */
public class OrderDetailGoodsAdapter extends BaseQuickAdapter<OrderDetail.orderItemList, BaseViewHolder> {
    private Activity activity;

    public OrderDetailGoodsAdapter(Activity activity, List<OrderDetail.orderItemList> data) {
        super(R.layout.item_order_detail_goods, data);
        this.activity = activity;
    }

    /**
     * Binds one goods row. The quantity gets an "x" prefix, so 3 shows as "x3". The price is
     * passed to ClickUtils.formatMoney as text, so it is joined with "" first.
     */
    @Override
    protected void convert(BaseViewHolder helper, OrderDetail.orderItemList item) {
        ImageView ivGoodsImg = (ImageView) helper.getView(R.id.iv_goods_img);
        Glide.with(activity).load(item.getGoodsInfoPic()).into(ivGoodsImg);

        helper.setText(R.id.tv_good_name, item.getGoodName());
        helper.setText(R.id.tv_good_num, "x" + item.getGoodNum());
        helper.setText(R.id.tv_sale_price, activity.getString(R.string.fm_goods_renmnbi)
                + ClickUtils.formatMoney(item.getGoodPrice() + ""));

    }
}
