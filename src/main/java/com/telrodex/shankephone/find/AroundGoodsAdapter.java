/*
 * Renders MallGoods rows into item_baopin_around cards, choosing the headline price and whether a
 * struck-through former price and a member label appear. Each bind loads the picture through Glide
 * with a placeholder. It then picks the headline from an active second-kill, a member promotion
 * price or the plain sale price, and a non-empty second-kill article can still override that
 * choice afterwards. Taps on the buy button and on the card go to an AroundItemListener that must
 * be set through setListener before a tap.
 */
package com.telrodex.shankephone.find;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.fengmai.util.BaoPinUtils;
import com.telrodex.shankephone.componentservice.fengmai.model.MallGoods;
import com.telrodex.shankephone.view.CustomRoundAngleImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AroundGoodsAdapter extends BaseQuickAdapter<MallGoods,BaseViewHolder> {

    private Activity activity;
    private List<MallGoods> goods;
    private AroundItemListener listener;

    public AroundGoodsAdapter(Activity activity, List<MallGoods> data) {
        super(R.layout.item_baopin_around, data);

        this.activity = activity;
        this.goods = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MallGoods item) {

        CustomRoundAngleImageView goodsImage = (CustomRoundAngleImageView) helper.getView(R.id.iv_baopin);
        TextView tvRealPrice = (TextView) helper.getView(R.id.tv_real_price);
        TextView tvMemberPrice = (TextView) helper.getView(R.id.tv_member_price);
        TextView tvNewerPrice = (TextView) helper.getView(R.id.tv_newer_price);
        LinearLayout llyParent = (LinearLayout) helper.getView(R.id.lly_baopin_parent);

        Glide.with(activity)
                .load(item.getGoodsInfoPic())
                .placeholder(R.drawable.icon_fengmai_detail_default)
                .into(goodsImage);

        LogUtils.debug(TAG,"item.getSalePrice()"+item.getSalePrice());

        // BaoPinUtils.isEventActive is given the second-kill begin time, end time and stock. When
        // it returns true, the second-kill price leads and the sale price, after the currency
        // string, becomes the former price.
        if(BaoPinUtils.isEventActive(item.getSecondKillBegintime(),item.getSecondKillEndtime(),item.getSecondKillStock())){
            helper.setText(R.id.tv_sale_price,item.getSecondKillPrice());
            tvRealPrice.setVisibility(View.VISIBLE);
            tvRealPrice.setText(activity.getString(R.string.fm_goods_renmnbi)+" "+ item.getSalePrice());

            // Member type "0" shows the member label; any other value, null included, hides it,
            // since the literal is the receiver of equals.
            if("0".equals(item.getMemberType())){
                tvMemberPrice.setVisibility(View.VISIBLE);
            }else{
                tvMemberPrice.setVisibility(View.GONE);
            }
        }else{
            if("0".equals(item.getMemberType())){

                tvMemberPrice.setVisibility(View.VISIBLE);

                // A null or empty promotion price falls back to the sale price alone, with the
                // former price hidden.
                if(!TextUtils.isEmpty(item.getPromotionPrice())){
                    helper.setText(R.id.tv_sale_price,item.getPromotionPrice());
                    tvRealPrice.setVisibility(View.VISIBLE);
                    tvRealPrice.setText(activity.getString(R.string.fm_goods_renmnbi)+" "+ item.getSalePrice());
                }else{
                    tvRealPrice.setVisibility(View.GONE);
                    helper.setText(R.id.tv_sale_price,item.getSalePrice());
                }

            }else{
                tvMemberPrice.setVisibility(View.GONE);
                tvRealPrice.setVisibility(View.GONE);
                helper.setText(R.id.tv_sale_price,item.getSalePrice());
            }
        }

        helper.setText(R.id.tv_around_name,item.getGoodsName());
        helper.setText(R.id.tv_store_name,item.getStoreName());

        // Strike-through is added to the paint flags already set.
        tvRealPrice.setPaintFlags(tvRealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        final TextView tvBuyNow = (TextView) helper.getView(R.id.tv_buy_now);

        // This runs after the price choice above, so a non-empty article puts the second-kill
        // price in the headline and shows the former price even when the event is not active. The
        // member label keeps whatever state was set above. Without an article the tips line shows
        // the title.
        if(!TextUtils.isEmpty(item.getSecondKillArticle())){
            helper.setText(R.id.tv_sale_price,item.getSecondKillPrice());
            helper.setText(R.id.tv_sale_tips,item.getSecondKillArticle());
            tvRealPrice.setVisibility(View.VISIBLE);
            tvRealPrice.setText(activity.getString(R.string.fm_goods_renmnbi)+" "+ item.getSalePrice());
        }else{
            helper.setText(R.id.tv_sale_tips,item.getTitle());
        }

        // Both listeners are replaced on each bind and capture this row's item, so a recycled card
        // reports the goods it now shows.
        tvBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBuyClick(item);

            }
        });

        llyParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onParentClick(item);
            }
        });
    }

    public interface AroundItemListener{
        void onBuyClick(MallGoods item);
        void onParentClick(MallGoods item);
    }

    public void setListener(AroundItemListener listener) {
        this.listener = listener;
    }
}
