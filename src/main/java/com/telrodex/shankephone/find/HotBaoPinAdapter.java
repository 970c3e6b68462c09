/*
 * Binds BaoPinStores rows to item_find_baopin_hot cards: the goods picture and name, a station
 * line, and a price block. Second-kill state and member type decide the block's headline and its
 * struck-through former price. Every goods field is read through getMallGoods, and a card tap goes
 * to a HotStoreListener set through setListener.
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
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HotBaoPinAdapter extends BaseQuickAdapter<BaoPinStores,BaseViewHolder> {

    private Context context;
    private HotStoreListener listener;

    /**
     * Any Context works here, since it only feeds Glide and the currency string placed before the
     * former price.
     */
    public HotBaoPinAdapter(Context context, List<BaoPinStores> data) {
        super(R.layout.item_find_baopin_hot, data);

        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final BaoPinStores item) {
        ImageView imgGoods = (ImageView) helper.getView(R.id.iv_goods);
        TextView tvMemberPrice = (TextView) helper.getView(R.id.tv_member_price);
        TextView tvNewerPrice = (TextView) helper.getView(R.id.tv_newer_price);

        Glide
                .with(context)
                .load(item.getMallGoods().getGoodsInfoPic())
                .into(imgGoods);

        // Station and metro number are joined with each null turned into empty text. So station
        // "A" with a null number shows "A", and two nulls show an empty line.
        helper.setText(R.id.tv_station_kou
                , (item.getMetroStation() == null ? "" : item.getMetroStation()) +
                        (item.getMetroNo()==null?"":item.getMetroNo()));

        helper.setText(R.id.tv_goods_name,item.getMallGoods().getGoodsName());

        TextView realPrice = (TextView) helper.getView(R.id.tv_real_price);

        // Precedence is an active second-kill first, then the member promotion price, then the
        // sale price. In the active branch the member label is shown only for member type "0".
        if(BaoPinUtils.isEventActive(item.getMallGoods().getSecondKillBegintime(),
                item.getMallGoods().getSecondKillEndtime(),
                item.getMallGoods().getSecondKillStock())){
            // Member type "0" shows the member label beside the second-kill price; any other
            // value, null included, hides it.
            tvMemberPrice.setVisibility("0".equals(item.getMallGoods().getMemberType()) ? View.VISIBLE : View.GONE);
            helper.setText(R.id.tv_sale_price,
                    item.getMallGoods().getSecondKillPrice());
            realPrice.setVisibility(View.VISIBLE);
            // The former price is the currency string, a space and then the sale price.
            realPrice.setText(context.getString(R.string.fm_goods_renmnbi)+" "+item.getMallGoods().getSalePrice());

        }else {
            // A member whose promotion price is null or empty falls back to the sale price, and
            // the former price is hidden.
            if ("0".equals(item.getMallGoods().getMemberType())) {

                tvMemberPrice.setVisibility(View.VISIBLE);

                if(!TextUtils.isEmpty(item.getMallGoods().getPromotionPrice())){
                    helper.setText(R.id.tv_sale_price,
                            item.getMallGoods().getPromotionPrice());
                    realPrice.setVisibility(View.VISIBLE);
                    realPrice.setText(context.getString(R.string.fm_goods_renmnbi)+" "+item.getMallGoods().getSalePrice());
                }else{
                    realPrice.setVisibility(View.GONE);
                    helper.setText(R.id.tv_sale_price,
                            item.getMallGoods().getSalePrice());
                }
            } else {
                // Non-members see only the sale price, because both the member label and the
                // former price are hidden.
                tvMemberPrice.setVisibility(View.GONE);
                realPrice.setVisibility(View.GONE);
                helper.setText(R.id.tv_sale_price,
                        item.getMallGoods().getSalePrice());
            }
        }

        // Strike-through is added to the paint flags already set on the former price.
        realPrice.setPaintFlags(realPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        CardView cardViewHotStore = (CardView) helper.getView(R.id.lly_baopin_parent);
        // A new click listener that captures this row's item is set on each bind, so a recycled
        // card reports the goods it now shows.
        cardViewHotStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    public interface HotStoreListener{
        void onItemClick(BaoPinStores item);
    }

    public void setListener(HotStoreListener listener) {
        this.listener = listener;
    }
}
