/*
 * Binds each BaoPinStores entry to one row of item_baopin_hot, filling in the goods image, station
 * text, goods name, a price pair and a member or newer tag. Each row's tap is passed to a listener
 * that can be registered at any time through setClickListener. The sale price is picked from the
 * flash-sale, promotion or regular price. The struck-through original price is shown only when a
 * discounted price replaces it. Every binding reads item.getMallGoods(), so each entry must carry
 * a non-null goods object.
 */
package com.telrodex.shankephone.order;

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
import com.telrodex.framework.util.ClickUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BaoPinHotAdapter extends BaseQuickAdapter<BaoPinStores, BaseViewHolder> {
    /**
     * Used both as the Glide request scope and to resolve the currency string resource.
     */
    private Activity activity;
    /**
     * Stays null until setClickListener is called; row taps do nothing while it is null.
     */
    private BaoPinHotAdapter.OnItemClickListener clickListener;

    public BaoPinHotAdapter(Activity activity, List<BaoPinStores> data) {
        super(R.layout.item_baopin_hot, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final BaoPinStores item) {
        TextView tvMember = (TextView) helper.getView(R.id.tv_member);
        TextView tvNewer = (TextView) helper.getView(R.id.tv_newer);
        ImageView imageView = (ImageView) helper.getView(R.id.iv_goods);
        // Glide is tied to the activity's lifecycle, so pending loads follow the activity rather
        // than the row.
        Glide.with(activity)
                .load(item.getMallGoods().getGoodsInfoPic())
                .into(imageView);
        // Null parts become empty strings before joining, so station "A" with a null number shows
        // "A" rather than "Anull".
        helper.setText(R.id.tv_station_kou, (item.getMetroStation() == null ? "" : item.getMetroStation())
                + (item.getMetroNo() == null ? "" : item.getMetroNo()));
        helper.setText(R.id.tv_goods_name, item.getMallGoods().getGoodsName());
        final TextView realPrice = (TextView) helper.getView(R.id.tv_real_price);
        // Precedence is an active flash sale first, then a non-empty promotion price, then the
        // plain sale price. Both discounted branches also show the sale price as the original.
        if (BaoPinUtils.isEventActive(item.getMallGoods().getSecondKillBegintime(),
                item.getMallGoods().getSecondKillEndtime(),
                item.getMallGoods().getSecondKillStock())) {
            helper.setText(R.id.tv_sale_price, ClickUtils.formatMoney(item.getMallGoods().getSecondKillPrice()));
            realPrice.setVisibility(View.VISIBLE);
            realPrice.setText(activity.getString(R.string.fm_goods_renmnbi) + " " + ClickUtils.formatMoney(item.getMallGoods().getSalePrice()));
        } else if (!TextUtils.isEmpty(item.getMallGoods().getPromotionPrice())) {
            helper.setText(R.id.tv_sale_price, ClickUtils.formatMoney(item.getMallGoods().getPromotionPrice()));
            realPrice.setVisibility(View.VISIBLE);
            realPrice.setText(activity.getString(R.string.fm_goods_renmnbi) + " " + ClickUtils.formatMoney(item.getMallGoods().getSalePrice()));
        } else {
            // With no discount, the original-price view is hidden and the sale price stands alone.
            realPrice.setVisibility(View.GONE);
            helper.setText(R.id.tv_sale_price, ClickUtils.formatMoney(item.getMallGoods().getSalePrice()));
        }

        // A non-empty flash-sale article forces the flash-sale price and the original price, even
        // when isEventActive returned false above.
        if (!TextUtils.isEmpty(item.getMallGoods().getSecondKillArticle())) {
            helper.setText(R.id.tv_sale_price, ClickUtils.formatMoney(item.getMallGoods().getSecondKillPrice()));
            realPrice.setVisibility(View.VISIBLE);
            realPrice.setText(activity.getString(R.string.fm_goods_renmnbi) + " " + ClickUtils.formatMoney(item.getMallGoods().getSalePrice()));
        }

        // The strike-through flag is OR-ed in on every bind, so repeating it on a recycled row
        // leaves the flags unchanged. It is applied even when the view is hidden.
        realPrice.setPaintFlags(realPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        final LinearLayout parent = (LinearLayout) helper.getView(R.id.lly_baopin_parent);
        // Rows are recycled, so a fresh listener is set on every bind to capture the item now
        // shown. The field is read at tap time, so a listener registered later still takes effect.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(item);
                }
            }
        });
        // Member type "0" shows the member tag instead of the newer tag.
        if ("0".equals(item.getMallGoods().getMemberType())) {
            tvMember.setVisibility(View.VISIBLE);
            tvNewer.setVisibility(View.GONE);
        } else {
            tvMember.setVisibility(View.GONE);
            tvNewer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Can be called before or after rows are bound, because each click handler reads this field
     * when it fires.
     */
    public void setClickListener(BaoPinHotAdapter.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the whole BaoPinStores of the tapped row, not its index.
     */
    public interface OnItemClickListener {
        void onItemClick(BaoPinStores clickPos);
    }
}
