/*
 * Binds order-confirmation goods rows. Each row shows a goods picture, name and quantity, a
 * struck-through sale price for one member type, and a payable price. The base adapter gets a
 * single layout and a holder. The holder's bindData reads everything from the item's nested goods
 * object, so every bound row needs a non-null getGoods(). Prices are parsed from strings with
 * Double.parseDouble, so a null or non-numeric price string throws during binding.
 */
package com.telrodex.shankephone.component.fengmai.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.data.ShopCartBaoPinGoods;
import com.telrodex.shankephone.component.fengmai.util.AmountFormatUtils;
import com.telrodex.shankephone.component.fengmai.util.StringUtil;

import java.util.List;

/**
 * 宝品商品项 适配器
 */

public class CommodityAdapter extends BaseSectionAdapter<ShopCartBaoPinGoods> {

    /**
     * Context kept for Glide requests, colour resources and the price span; the same value is also
     * passed to the base class.
     */
    private Context adapterContext;

    public CommodityAdapter(Context context, List<ShopCartBaoPinGoods> items, OnItemClickListener listener) {
        super(context, items, listener);
        this.adapterContext = context;
    }

    @Override
    protected int getLayoutResId(int viewType) {
        // Every view type gets this same row layout.
        return R.layout.fm_order_confirm_commodity_item;
    }

    @Override
    protected BaseViewHolder createViewHolderForView(View view, int viewType) {
        return new CommodityViewHolder(view, viewType, listener);
    }

    class CommodityViewHolder extends BaseViewHolder<ShopCartBaoPinGoods> {

        private ImageView goodsImageView;
        private TextView goodsNameView;
        private TextView countView;
        private TextView oldPriceView;
        private TextView realPriceView;

        public CommodityViewHolder(View itemView, int viewType, OnItemClickListener listener) {
            super(itemView, viewType, listener);

            goodsImageView = itemView.findViewById(R.id.iv_goods);
            goodsNameView = itemView.findViewById(R.id.tvGoodsName);
            countView = itemView.findViewById(R.id.tvNumber);
            oldPriceView = itemView.findViewById(R.id.tvOldPrice);
            realPriceView = itemView.findViewById(R.id.tvRealPrice);

        }

        @Override
        public void bindData(ShopCartBaoPinGoods item, int index) {
            // A null item writes nothing, so a recycled row keeps what it last displayed.
            if (item != null) {
                String goodsName = item.getGoods().getGoodsName();
                String goodsImgUrl = item.getGoods().getGoodsInfoPic();
                int count = item.getCount();
                item.getGoods().getPromotionPrice();

                // Only member type "0" shows the sale price; any other value, null included, hides
                // it with INVISIBLE, which keeps its space in the layout.
                if (!"0".equals(item.getGoods().getMemberType())) {
                    oldPriceView.setVisibility(View.INVISIBLE);
                } else {
                    String oldPriceValue = AmountFormatUtils.formatAmountFull(Double.parseDouble(item.getGoods().getSalePrice()), true, false);
                    oldPriceView.setText(oldPriceValue);
                    // OR-ing in the strike-through flag keeps the view's other paint flags intact.
                    oldPriceView.setPaintFlags(oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    oldPriceView.setVisibility(View.VISIBLE);
                }
                // The price defaults to item.getPrice(). A goods with first type "0" and a
                // non-empty first price uses that instead: getPrice() 12.5 with first price "9.9"
                // shows 9.9.
                double price = item.getPrice();
                if ("0".equals(item.getGoods().getFirstType()) && !TextUtils.isEmpty(item.getGoods().getFirstPrice())) {
                    price = Double.parseDouble(item.getGoods().getFirstPrice());
                }
                String realPriceValue = AmountFormatUtils.formatAmountFull(price, true, false);
                realPriceView.setText(StringUtil.makeSmallPrefixSpan(adapterContext, realPriceValue));

                // 商品名称
                if (!TextUtils.isEmpty(goodsName)) {
                    goodsNameView.setText(goodsName);
                } else {
                    goodsNameView.setText("");
                }
                // 商品图片
                if (item.getGoods().getGoodsPicArray() != null && item.getGoods().getGoodsPicArray().size() > 0) {
                    // Only the first entry of the picture list is shown, cast to String. A null or
                    // empty list loads the rectangular logo drawable, so a recycled row is always
                    // given a fresh image.
                    Glide.with(adapterContext)
                            .load((String) item.getGoods().getGoodsPicArray().get(0))
                            .into(goodsImageView);
                } else {
                    Glide.with(adapterContext)
                            .load(Integer.valueOf(R.drawable.fm_logo_rectangle))
                            .into(goodsImageView);
                }

                // The quantity is prefixed with "x", so a count of 3 shows "x3".
                countView.setText("x" + String.valueOf(count));
            }
        }
    }
}
