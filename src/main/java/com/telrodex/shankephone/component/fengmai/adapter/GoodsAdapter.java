/*
 * Shows one list that mixes section title rows and goods rows, with each GoodsWrap's isTitle flag
 * choosing view type 0 (title layout) or 1 (goods layout). A goods row shows the name, the
 * picture, the price with an optional struck-through original price, and the quantity currently
 * held by ShopCartManager. Plus and minus taps go to an OnGoodsClickListener together with the
 * goods, while a tap on the row itself still goes through the base OnItemClickListener.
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
import com.telrodex.shankephone.component.fengmai.shopcart.ShopCartManager;
import com.telrodex.shankephone.component.fengmai.data.Goods;
import com.telrodex.shankephone.component.fengmai.data.GoodsWrap;
import com.telrodex.shankephone.component.fengmai.util.AmountFormatUtils;
import com.telrodex.shankephone.component.fengmai.util.StringUtil;

import java.util.List;

public class GoodsAdapter extends BaseSectionAdapter<GoodsWrap> {
    private Context context;

    /**
     * Set apart from the constructor's listener and may stay null, in which case plus and minus
     * taps do nothing.
     */
    private OnGoodsClickListener goodsClickListener;

    public GoodsAdapter(Context context, List<GoodsWrap> list, OnItemClickListener listener) {
        super(context, list, listener);
        this.context = context;
    }

    public void setListener(OnGoodsClickListener l) {
        this.goodsClickListener = l;
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return viewType == 0 ? R.layout.fm_item_title : R.layout.fm_item_goods;
    }

    @Override
    protected BaseViewHolder createViewHolderForView(View view, int viewType) {
        return new GoodsViewHolder(view, viewType, listener);
    }

    @Override
    public int getItemViewType(int position) {
        // Title rows are type 0 and goods rows type 1; getLayoutResId and the holder constructor
        // both rely on these two values.
        return items.get(position).isTitle ? 0 : 1;
    }

    class GoodsViewHolder extends BaseViewHolder<GoodsWrap> {

        private TextView titleView;

        private TextView nameView;
        private TextView countView;
        private TextView promotionPriceView;
        private ImageView imageView;

        private ImageView minusView;
        private ImageView plusView;

        private ImageView lineView;
        private TextView oldPriceView;

        public GoodsViewHolder(View itemView, int viewType, OnItemClickListener listener) {
            super(itemView, viewType, listener);
            // Only the views of the inflated layout exist, so a title holder keeps just titleView
            // and a goods holder leaves titleView null.
            if(viewType==0) {
                titleView = itemView.findViewById(R.id.tv_title);
                titleView.setVisibility(View.VISIBLE);
            }else if(viewType==1) {
                nameView = itemView.findViewById(R.id.tvName);
                countView = itemView.findViewById(R.id.tv_count);
                promotionPriceView = itemView.findViewById(R.id.tvPromotionPrice);
                imageView = itemView.findViewById(R.id.ivGoods);
                minusView = itemView.findViewById(R.id.iv_minus);
                plusView = itemView.findViewById(R.id.iv_plus);
                lineView = itemView.findViewById(R.id.img_line);
                oldPriceView = itemView.findViewById(R.id.tvOldPrice);

            }
        }

        @Override
        public void bindData(final GoodsWrap wrap, int position) {

            // The type is recomputed from the position rather than stored; it matches the layout
            // this holder was created with.
            final int viewType=GoodsAdapter.this.getItemViewType(position);

            if(viewType==0){
                titleView.setText(items.get(position).titleName);
            }else if(viewType==1) {

                // Hides the divider under the last goods of a category.
                if (wrap.isCurrentCategoryEnd) {
                    lineView.setVisibility(View.GONE);
                } else {
                    lineView.setVisibility(View.VISIBLE);
                }

                String name = wrap.goods.getGoodsName();
                String imgUrl = wrap.goods.getSmallPic();

                double price;
                String oldPriceTemp = wrap.goods.getPromotionPrice();
                // With a promotion price, that price becomes the shown price and the sale price
                // appears struck through beside it. For example, a promotion of "8.5" with a sale
                // price of 10.0 shows the 8.5 amount with the 10.0 amount crossed out. Without
                // one, the sale price is shown and the old-price view is hidden.
                if (oldPriceTemp != null) {
                    price = Double.parseDouble(oldPriceTemp);

                    oldPriceView.setVisibility(View.VISIBLE);
                    String oriPrice = AmountFormatUtils.formatAmountFull(wrap.goods.getSalePrice(), true, false);
                    oldPriceView.setText(StringUtil.makeSmallPrefixSpan(context, oriPrice));

                    // The strike flag is OR-ed into the current paint flags so that the other
                    // flags stay set.
                    oldPriceView.setPaintFlags(oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    price = wrap.goods.getSalePrice();

                    oldPriceView.setVisibility(View.GONE);
                }

                String priceFormat = AmountFormatUtils.formatAmountFull(price, true, false);

                promotionPriceView.setText(StringUtil.makeSmallPrefixSpan(context, priceFormat));

                nameView.setText(TextUtils.isEmpty(name) ? "" : name);
                // An empty or missing URL loads the bundled square logo, so a recycled row shows
                // the logo rather than another goods' picture.
                if (!TextUtils.isEmpty(imgUrl)) {
                    Glide.with(context).load(imgUrl).into(imageView);
                } else {
                    Glide.with(context).load(R.mipmap.fm_logo_square).into(imageView);
                }

                // The quantity comes from the cart singleton, not from the wrap, so a rebind after
                // a cart change shows the current count.
                int goodNumIs = ShopCartManager.getInstance().getGoodsCount(wrap.goods.getGoodsId());
                if (goodNumIs == 0) {
                    // INVISIBLE rather than GONE keeps the space of these views in the layout when
                    // the count is 0.
                    minusView.setVisibility(View.INVISIBLE);
                    countView.setVisibility(View.INVISIBLE);
                } else {
                    minusView.setVisibility(View.VISIBLE);
                    countView.setVisibility(View.VISIBLE);
                }
                countView.setText(String.valueOf(goodNumIs));

                // Listeners are replaced on every bind so that a recycled holder reports the goods
                // it now shows.
                minusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (goodsClickListener != null) goodsClickListener.onDecrease(v, wrap.goods);
                    }
                });
                plusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (goodsClickListener != null) goodsClickListener.onIncrease(plusView, wrap.goods);
                    }
                });
            }
        }
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<GoodsWrap> getItems() {
        return items;
    }

    public interface OnGoodsClickListener {
        void onIncrease(View v, Goods goods);

        void onDecrease(View v, Goods goods);
    }
}
