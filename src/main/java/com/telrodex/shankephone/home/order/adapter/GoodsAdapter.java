/*
 * Binds coffee order detail lines into a quick-adapter list. Each row shows a name taken from the
 * good or the package according to flag, the remarks, the count, a price or the give-away text,
 * and an image loaded by Glide with rounded corners. Every bind attaches a fresh row click
 * handler, which calls the optional listener without arguments.
 */
package com.telrodex.shankephone.home.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.order.model.TTasteOrderDetail;
import com.telrodex.shankephone.view.glide.RoundedCornersTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GoodsAdapter extends BaseQuickAdapter<TTasteOrderDetail, BaseViewHolder> {

    private Context context;

    private static final String TAG = "GoodsListAdapter";

    /**
     * May be null, and clicks are then ignored.
     */
    private GoodsAdapter.OnGoodsClickListener listener;

    public GoodsAdapter(Context context, int layoutResId, List<TTasteOrderDetail> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TTasteOrderDetail item) {
        // Only flag 1 uses goodName. Any other value, such as 0 or 2, uses packageName.
        if(item.flag==1){
            helper.setText(R.id.tv_name, item.goodName);
        }else {
            helper.setText(R.id.tv_name, item.packageName);
        }
        ImageView imgGoods = (ImageView) helper.getView(R.id.img_goods);
        helper.setText(R.id.tv_taste, item.remarks);
        helper.setText(R.id.tv_count, "x" + item.num);
        // Only a price of exactly 0 shows the give-away text. Every other value, negatives
        // included, goes through ClickUtils.formatAmount after the currency label.
        if (item.price == 0) {
            helper.setText(R.id.tv_amount, context.getString(R.string.coffee_give_away));
        } else {
            helper.setText(R.id.tv_amount, context.getString(R.string.st_renminbi) + ClickUtils.formatAmount(item.price));
        }
        // The image is center-cropped, then all its corners are rounded. No error drawable is set,
        // so a failed load leaves the view without this image.
        Glide.with(context).load(item.picApp).centerCrop().bitmapTransform(
                new Transformation[]{new RoundedCornersTransformation(context, 15, 0, RoundedCornersTransformation.CornerType.ALL)}).into(imgGoods);
        // The handler is replaced on every bind, because rows are recycled. It reads the listener
        // field only when clicked.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onGoodsClick();
                }
            }
        });
    }

    /**
     * 点击View事件
     */
    public void setOnGoodsClickListener(GoodsAdapter.OnGoodsClickListener listener) {
        // Takes effect for rows already bound, since their handlers read this field at click time.
        this.listener = listener;
    }

    /**
     * Package-private, so only code in this package can implement or register it.
     */
    interface OnGoodsClickListener {
        void onGoodsClick();
    }
}
