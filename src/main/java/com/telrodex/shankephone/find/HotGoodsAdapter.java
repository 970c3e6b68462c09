/*
 * Binds BaoPinStores rows to item_hot_goods cards: a Glide picture with a placeholder, the goods
 * name, the item name as tips, an optional station line and a price block. Unlike the member-aware
 * adapters in this package, the price block ignores member type, so a promotion price is shown to
 * every user. Card taps go to a HotGoodsListener set through setListener.
 */
package com.telrodex.shankephone.find;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.fengmai.util.BaoPinUtils;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HotGoodsAdapter extends BaseQuickAdapter<BaoPinStores,BaseViewHolder> {

    private Activity activity;
    private List<BaoPinStores> stores;
    private HotGoodsListener listener;

    public HotGoodsAdapter(Activity activity, List<BaoPinStores> data) {
        super(R.layout.item_hot_goods,data);

        this.activity = activity;
        this.stores = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, final BaoPinStores item) {
        ImageView iv_baopin = (ImageView) helper.getView(R.id.iv_baopin);

        Glide
                .with(activity)
                .load(item.getMallGoods().getGoodsInfoPic())

                .placeholder(R.drawable.icon_fengmai_detail_default)
                .into(iv_baopin);

        // Null or empty names are written as "", so a recycled row never keeps the previous item's
        // text.
        helper.setText(R.id.tv_goods_name, TextUtils.isEmpty(item.getMallGoods().getGoodsName())?"":item.getMallGoods().getGoodsName());

        helper.setText(R.id.tv_sale_tips, TextUtils.isEmpty(item.getName())?"":item.getName());

        // With no station the view is hidden. The non-empty branch shows the view and sets the text.
        if(!TextUtils.isEmpty(item.getMetroStation())){
            helper.getView(R.id.tv_nearly_station).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_nearly_station, item.getMetroStation());
        }else{
            helper.getView(R.id.tv_nearly_station).setVisibility(View.GONE);
        }

        TextView tvRealPrice = (TextView) helper.getView(R.id.tv_real_price);

        // An active second-kill puts the second-kill price in the headline. The sale price, after
        // the currency string, goes into the struck-through former price.
        if(BaoPinUtils.isEventActive(item.getMallGoods().getSecondKillBegintime(),item.getMallGoods().getSecondKillEndtime(),item.getMallGoods().getSecondKillStock())){
            helper.setText(R.id.tv_sale_price, item.getMallGoods().getSecondKillPrice());
            tvRealPrice.setVisibility(View.VISIBLE);
            tvRealPrice.setText(activity.getString(R.string.fm_goods_renmnbi)+" "+ item.getMallGoods().getSalePrice());
        }else{
            // Otherwise a non-empty promotion price takes the headline, with the sale price as the
            // former price. Without one, only the sale price shows and the former price is hidden.
            if(!TextUtils.isEmpty(item.getMallGoods().getPromotionPrice())){
                helper.setText(R.id.tv_sale_price, item.getMallGoods().getPromotionPrice());
                tvRealPrice.setVisibility(View.VISIBLE);
                tvRealPrice.setText(activity.getString(R.string.fm_goods_renmnbi)+" "+ item.getMallGoods().getSalePrice());
            }else{
                tvRealPrice.setVisibility(View.GONE);

                helper.setText(R.id.tv_sale_price, item.getMallGoods().getSalePrice());
            }
        }

        // Strike-through is added to the paint flags already set.
        tvRealPrice.setPaintFlags(tvRealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        final LinearLayout llyBaoPinParent = (LinearLayout) helper.getView(R.id.lly_baopin_parent);

        // Rebound on each bind with this row's item, so a recycled card reports the goods it now
        // shows.
        llyBaoPinParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });

    }

    /**
     * Package-private, so implementers must live in com.telrodex.shankephone.find.
     */
    interface HotGoodsListener{
        void onItemClick(BaoPinStores item);
    }

    public void setListener(HotGoodsListener listener) {
        this.listener = listener;
    }
}
