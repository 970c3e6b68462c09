package com.telrodex.shankephone.home.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.l;
import com.bumptech.glide.load.f;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.order.model.TTasteOrderDetail;
import com.telrodex.shankephone.view.glide.RoundedCornersTransformation;
import com.d.a.a.a.c_2;
import com.d.a.a.a.e_2;

import java.util.List;

/**
 * Binds each taste order detail to a row with name, remarks, quantity, price and image.
 */
public class GoodsAdapter extends c_2<TTasteOrderDetail, e_2> {

    private Context context;

    private static final String TAG = "GoodsListAdapter";

    private GoodsAdapter.OnGoodsClickListener listener;

    public GoodsAdapter(Context context, int layoutResId, List<TTasteOrderDetail> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void a(e_2 helper, TTasteOrderDetail item) {
        // flag 1 shows the goods name. Any other flag value shows the package name.
        if(item.flag==1){
            helper.a(R.id.tv_name, item.goodName);
        }else {
            helper.a(R.id.tv_name, item.packageName);
        }
        ImageView imgGoods = (ImageView) helper.d(R.id.img_goods);
        helper.a(R.id.tv_taste, item.remarks);
        helper.a(R.id.tv_count, "x" + item.num);
        // A price of exactly zero shows the giveaway label instead of an amount.
        if (item.price == 0) {
            helper.a(R.id.tv_amount, context.getString(R.string.coffee_give_away));
        } else {
            helper.a(R.id.tv_amount, context.getString(R.string.st_renminbi) + ClickUtils.formatAmount(item.price));
        }
        l.c(context).a(item.picApp).d().a(
                new f[]{new RoundedCornersTransformation(context, 15, 0, RoundedCornersTransformation.CornerType.ALL)}).a(imgGoods);
        // Row taps reach the listener with no item argument. With no listener set, they are
        // ignored.
        helper.c().setOnClickListener(new View.OnClickListener() {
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
        this.listener = listener;
    }

    interface OnGoodsClickListener {
        void onGoodsClick();
    }
}
