/*
 * Binds goods into a quick-adapter grid or list. Each row shows a price formatted by
 * MoneyFormatter and an image loaded by Glide with its top corners rounded. Each row has two click
 * targets that report to one optional listener: tapping the image sends action 1 and tapping the
 * add-to-cart icon sends action 2, in both cases with the good bound to that row.
 */
package com.telrodex.shankephone.home.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.coffee.utils.MoneyFormatter;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.view.glide.RoundedCornersTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TasteGoodsAdapter extends BaseQuickAdapter<TTasteGoodApp, BaseViewHolder> {

    private Context context;

    private static final String TAG = "GoodsListAdapter";

    /**
     * May be null, and both click targets then do nothing.
     */
    private OnGoodsActionListener listener;

    /**
     * 商品操作监听器
     */
    public interface OnGoodsActionListener {
        /**
         * 执行商品的动作
         *
         * @param action 动作，1 查看商品、2 加入购物车
         * @param good   商品
         */
        void onGoodsAction(int action, TTasteGoodApp good);
    }

    public TasteGoodsAdapter(Context context, int layoutResId, List<TTasteGoodApp> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final TTasteGoodApp item) {
        helper.setText(R.id.tvGoodsPrice, MoneyFormatter.formatPrice(item.getPrice(), 0));
        ImageView imgGoods = (ImageView) helper.getView(R.id.iv_goods_detail);
        ImageView ivAddToShopCart = (ImageView) helper.getView(R.id.iv_add_to_shop_cart);
        // New handlers are made on every bind, so a recycled row reports the good it currently
        // shows, not the one it was created for.
        ivAddToShopCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onGoodsAction(2, item);
                }
            }
        });
        // The image view both opens the good and shows its picture.
        imgGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onGoodsAction(1, item);
                }
            }
        });
        // Only the top corners are rounded, unlike the all-corner rounding the other goods
        // adapters use.
        Glide.with(context).load(item.getGoodsPic()).centerCrop().bitmapTransform(
                new Transformation[]{new RoundedCornersTransformation(context, 15, 0, RoundedCornersTransformation.CornerType.TOP)}).into(imgGoods);
    }

    /**
     * 点击View事件
     */
    public void setOnGoodsActionListener(TasteGoodsAdapter.OnGoodsActionListener listener) {
        // The row handlers read this field at click time, so the change also reaches rows that are
        // already bound.
        this.listener = listener;
    }
}
