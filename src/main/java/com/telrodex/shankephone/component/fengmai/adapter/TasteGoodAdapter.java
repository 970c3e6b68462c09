/*
 * Shows taste-good coffee goods through the base section adapter, which owns the list and the
 * click listener; this subclass supplies the row layout and a holder. The holder shows the
 * formatted price and loads the goods picture with only its top corners rounded.
 */
package com.telrodex.shankephone.component.fengmai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.util.AmountFormatUtils;
import com.telrodex.shankephone.view.glide.RoundedCornersTransformation;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;

import java.util.List;

public class TasteGoodAdapter extends BaseSectionAdapter<TTasteGoodApp> {
    private Context adapterContext;
    public TasteGoodAdapter(Context context, List<TTasteGoodApp> dataList, OnItemClickListener itemClickListener) {
        super(context, dataList, itemClickListener);
        this.adapterContext=context;
    }

    @Override
    protected BaseViewHolder createViewHolderForView(View view, int viewType) {
        // Passes on the listener field inherited from the base adapter, so row clicks reach the
        // listener given to the constructor.
        return new TasteGoodViewHolder(view,viewType,listener);
    }

    @Override
    protected int getLayoutResId(int viewType) {
        // Every view type uses the same row layout.
        return R.layout.fm_item_coffee_hot;
    }

    class TasteGoodViewHolder extends BaseViewHolder<TTasteGoodApp> {
        private ImageView goodsImage;
        private TextView priceText;
        public TasteGoodViewHolder(View itemView, int viewType, OnItemClickListener itemClickListener) {
            super(itemView, viewType, itemClickListener);
            goodsImage = itemView.findViewById(R.id.iv_goods_detail);
            priceText = itemView.findViewById(R.id.tvGoodsPrice);
        }

        @Override
        public void bindData(TTasteGoodApp data, int position) {
            // The price is turned into a string by appending "" before formatting; the two flags
            // are passed to formatAmountFull as true and false.
            priceText.setText(AmountFormatUtils.formatAmountFull(data.getPrice()+"",true,false));
            // Loads with the saved context and applies RoundedCornersTransformation with 15, 0 and
            // CornerType.TOP, so only the top corners are rounded.
            Glide.with(adapterContext)
                    .load(data.getGoodsPic())
                    .bitmapTransform(new RoundedCornersTransformation(adapterContext,15,0,RoundedCornersTransformation.CornerType.TOP))
                    .into(goodsImage);
        }
    }
}
