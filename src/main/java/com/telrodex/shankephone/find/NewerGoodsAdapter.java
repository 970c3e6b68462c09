/*
 * Binds NewerFengMai rows to item_find_newer cards: the goods picture and name from the nested
 * mallGoods, a station line and a price block. The headline price is picked in this order: an
 * active second-kill price, the first price when first type is "0", a non-empty promotion price,
 * then the sale price. Every choice except the last also shows the sale price struck through. Card
 * taps go to a NewerItemListener set through setListener.
 */
package com.telrodex.shankephone.find;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.fengmai.util.BaoPinUtils;
import com.telrodex.shankephone.componentservice.fengmai.model.NewerFengMai;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewerGoodsAdapter extends BaseQuickAdapter<NewerFengMai,BaseViewHolder> {

    private static final String TAG="FindNewerAdapter";
    private Context context;
    private NewerItemListener listener;

    public NewerGoodsAdapter(Context context, List<NewerFengMai> data) {
        super(R.layout.item_find_newer, data);

        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final NewerFengMai item) {
        ImageView imgGoods = (ImageView) helper.getView(R.id.iv_goods);

        Glide
                .with(context)
                .load(item.mallGoods.getGoodsInfoPic())
                .into(imgGoods);

        // Nulls become empty text before the join, so station "A" with number "3" reads "A3", and
        // two nulls give an empty line.
        helper.setText(R.id.tv_station_kou
                , (item.metroStation == null ? "" : item.metroStation) +
                        (item.metroNo==null?"":item.metroNo));

        helper.setText(R.id.tv_goods_name,item.mallGoods.getGoodsName());

        TextView realPrice = (TextView) helper.getView(R.id.tv_real_price);

        // BaoPinUtils.isEventActive is given the second-kill begin time, end time and stock of the
        // nested goods.
        if(BaoPinUtils.isEventActive(item.mallGoods.getSecondKillBegintime(),item.mallGoods.getSecondKillEndtime(),item.mallGoods.getSecondKillStock())){
            helper.setText(R.id.tv_sale_price, item.mallGoods.getSecondKillPrice());
            realPrice.setVisibility(View.VISIBLE);
            realPrice.setText(context.getString(R.string.fm_goods_renmnbi)+" "+ item.mallGoods.getSalePrice());
        }else{
            // First type "0" wins over any promotion price, so a row that has both shows the first
            // price.
            if(item.mallGoods.getFirstType().equals("0")){
                helper.setText(R.id.tv_sale_price, item.mallGoods.getFirstPrice());
                realPrice.setVisibility(View.VISIBLE);
                realPrice.setText(context.getString(R.string.fm_goods_renmnbi)+" "+ item.mallGoods.getSalePrice());
            }else{
                // A null or empty promotion price falls through to the sale price, with the former
                // price hidden.
                if(!TextUtils.isEmpty(item.mallGoods.getPromotionPrice())){
                    helper.setText(R.id.tv_sale_price, item.mallGoods.getPromotionPrice());
                    realPrice.setVisibility(View.VISIBLE);
                    realPrice.setText(context.getString(R.string.fm_goods_renmnbi)+" "+ item.mallGoods.getSalePrice());
                }else{
                    realPrice.setVisibility(View.GONE);

                    helper.setText(R.id.tv_sale_price, item.mallGoods.getSalePrice());
                }
            }
        }

        // Strike-through is added to the paint flags already set.
        realPrice.setPaintFlags(realPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        CardView cardViewHotStore = (CardView) helper.getView(R.id.lly_baopin_parent);
        // Set again on each bind so that a recycled card reports the item it now shows.
        cardViewHotStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    public interface NewerItemListener{
        void onItemClick(NewerFengMai item);
    }

    public void setListener(NewerItemListener listener) {
        this.listener = listener;
    }
}
