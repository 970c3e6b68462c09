/*
 * Binds each MallGoods into a row of the goods list and decides which price goes in the sale-price
 * slot. It also decides whether a struck-through original price and a member price tag appear. A
 * non-empty seckill article takes priority over everything else. Otherwise the member-type flag
 * and the promotion price choose the layout. Row taps go to an OnGoodsClickListener, which can be
 * registered after construction because the click handler reads the field only when a tap happens.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.componentservice.fengmai.model.MallGoods;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

//全部商品
public class BaoPinGoodsAdapter extends BaseQuickAdapter<MallGoods, BaseViewHolder> {
    private Activity activity;


    public BaoPinGoodsAdapter(Activity activity, List<MallGoods> data) {
        super(R.layout.item_baopin_store_list, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MallGoods item) {
        // Every branch below sets the visibility of both tv_ori_price and tv_member_price. A
        // recycled row therefore never keeps the price layout of the goods it showed before.
        LinearLayout lly_baopin_detail = (LinearLayout) helper.getView(R.id.lly_baopin_detail);
        ImageView img_good = (ImageView) helper.getView(R.id.img_good);
        TextView tv_ori_price = (TextView) helper.getView(R.id.tv_ori_price);
        TextView tv_member_price = (TextView) helper.getView(R.id.tv_member_price);
        //商品名称
        helper.setText(R.id.tv_goods_name, item.getGoodsName());
        // Seckill mode: the seckill price becomes the sale price, the article replaces the title
        // as tips text, and the normal sale price moves to the original-price view.
        if (!TextUtils.isEmpty(item.getSecondKillArticle())) {
            tv_ori_price.setVisibility(View.VISIBLE);
            tv_ori_price.setText(activity.getString(R.string.fm_goods_renmnbi) + item.getSalePrice());
            //显示限时秒杀价格
            helper.setText(R.id.tv_sale_price, item.getSecondKillPrice());
            helper.setText(R.id.tv_sale_tips, item.getSecondKillArticle());
            //判断是否俏佳人
            if ("0".equals(item.getMemberType())) {
                tv_member_price.setVisibility(View.VISIBLE);
            } else {
                tv_member_price.setVisibility(View.GONE);
            }

        } else {
            helper.setText(R.id.tv_sale_tips, item.getTitle());
            //判断是否俏佳人
            if ("0".equals(item.getMemberType())) {
                //俏佳人价
                tv_member_price.setVisibility(View.VISIBLE);
                // For member-type "0" goods, a null or empty promotion price falls back to the
                // plain sale price and hides the original price.
                if (!TextUtils.isEmpty(item.getPromotionPrice())) {
                    //展示限时优惠的价格
                    helper.setText(R.id.tv_sale_price, item.getPromotionPrice());
                    tv_ori_price.setVisibility(View.VISIBLE);
                    tv_ori_price.setText(activity.getString(R.string.fm_goods_renmnbi) + item.getSalePrice());

                } else {
                    helper.setText(R.id.tv_sale_price, item.getSalePrice());
                    tv_ori_price.setVisibility(View.GONE);
                }
            } else {
                // Non-member goods without a seckill article show only the plain sale price, so
                // the strike-through added below has nothing visible to act on.
                tv_ori_price.setVisibility(View.GONE);
                tv_member_price.setVisibility(View.GONE);
                helper.setText(R.id.tv_sale_price, item.getSalePrice());

            }

        }

        //统一加横线
        tv_ori_price.setPaintFlags(tv_ori_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        Glide.with(activity).load(item.getGoodsInfoPic()).into(img_good);


        //点击列表进入商品详情
        lly_baopin_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setOnGoodsClickListener is called is ignored rather than
                // dereferencing a null listener.
                if (listener != null) {
                    listener.onGoodsClick(item);
                }
            }
        });


    }

    public interface OnGoodsClickListener {
        void onGoodsClick(MallGoods stores);
    }


    private OnGoodsClickListener listener;

    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }

}
