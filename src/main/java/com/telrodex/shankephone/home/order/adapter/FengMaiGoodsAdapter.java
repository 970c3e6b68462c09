/*
 * Binds order goods lines into a quick-adapter list. Each row gets the good's name, its count
 * written as "x" plus the number, a price line and an image loaded by Glide with rounded corners
 * and a fallback logo. Every bind attaches a fresh row click handler, which calls the single
 * optional listener without arguments.
 */
package com.telrodex.shankephone.home.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderBean;
import com.telrodex.shankephone.view.glide.RoundedCornersTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FengMaiGoodsAdapter extends BaseQuickAdapter<OrderBean.OrderItemListBean, BaseViewHolder> {

    private Context context;

    private static final String TAG = "GoodFengMaisListAdapter";

    /**
     * May be null, and clicks are then ignored.
     */
    private FengMaiGoodsAdapter.OnGoodClickListener listener;

    public FengMaiGoodsAdapter(Context context, int layoutResId, List<OrderBean.OrderItemListBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean.OrderItemListBean item) {
        helper.setText(R.id.tv_name, item.getGoodName());
        ImageView imgGoods = (ImageView) helper.getView(R.id.img_goods);
        helper.setText(R.id.tv_count, "x" + item.getGoodNum());
        // Only the exact string "0" shows the give-away text. A price of "0.00" takes the else
        // branch and is shown as the currency label plus "0.00".
        if ("0".equals(item.getGoodPrice())) {
            helper.setText(R.id.tv_amount, context.getString(R.string.coffee_give_away));
        } else {
            // A price with a decimal point is shown as it is, and one without gets ".00" appended:
            // "12" becomes "12.00" while "12.5" stays "12.5". The price must not be null here,
            // since contains is called on it.
            if(item.getGoodPrice().contains(".")){
                helper.setText(R.id.tv_amount, context.getString(R.string.st_renminbi) + item.getGoodPrice());
            }else {
                helper.setText(R.id.tv_amount, context.getString(R.string.st_renminbi) + item.getGoodPrice()+".00");
            }
        }
        // These log the two picture URLs, while the image below is loaded from getGoodsInfoPic.
        LogUtils.debug(TAG, "getPics："+item.getPicS());
        LogUtils.debug(TAG, "getPicB："+item.getPicB());
        // The image is center-cropped, then all its corners are rounded. The fallback logo is
        // shown if loading fails.
        Glide.with(context).load(item.getGoodsInfoPic()).error(R.drawable.fengmai_default_logo).centerCrop().bitmapTransform(
                new Transformation[]{new RoundedCornersTransformation(context, 15, 0, RoundedCornersTransformation.CornerType.ALL)}).into(imgGoods);
        // The handler is replaced on every bind, because rows are recycled. It reads the listener
        // field only when clicked, so a listener set later still reaches rows that are already
        // bound.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onGoodClick();
                }
            }
        });
    }

    /**
     * 点击View事件
     */
    public void setOnGoodClickListener(FengMaiGoodsAdapter.OnGoodClickListener listener) {
        // Applies to rows already on screen as well, because the row handlers read this field at
        // click time.
        this.listener = listener;
    }

    /**
     * Package-private, so only code in this package can implement or register it.
     */
    interface OnGoodClickListener {
        void onGoodClick();
    }
}
