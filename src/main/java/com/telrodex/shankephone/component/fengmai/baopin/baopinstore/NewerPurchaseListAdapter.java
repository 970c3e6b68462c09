/*
 * Binds each NewerFengMai entry into a row of the newcomer-offer module, showing the goods image,
 * name, store, metro station and one chosen price. The price is chosen in a fixed order: an active
 * seckill, then a newcomer first-purchase price, then a promotion price, then the plain sale
 * price. The buy button and the whole row both route to the same OnNewerClickListener callback.
 * formatDistance turns a raw distance string into a metre or kilometre label.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrodex.basicview.R;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.fengmai.util.BaoPinUtils;
import com.telrodex.shankephone.componentservice.fengmai.model.NewerFengMai;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 新人专享首页模块
 * */
public class NewerPurchaseListAdapter extends BaseQuickAdapter<NewerFengMai, BaseViewHolder> {
    public static final String TAG = "NewerPurchaseListAdapter";
    private Context context;


    interface OnNewerClickListener {
        void onNewerClick(NewerFengMai fengMai);
    }

    /**
     * Set through setOnNewerClickListener; both click handlers in convert call it directly.
     */
    OnNewerClickListener listener;

    public NewerPurchaseListAdapter(Context context, List<NewerFengMai> data) {
        super(R.layout.item_newer_purchase, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final NewerFengMai item) {
        TextView tv_item_station_name = (TextView) helper.getView(R.id.tv_item_station_name);
        ImageView iv_baopin = (ImageView) helper.getView(R.id.iv_baopin);
        TextView tv_real_price = (TextView) helper.getView(R.id.tv_real_price);
        TextView tv_newer_price = (TextView) helper.getView(R.id.tv_newer_price);
        LinearLayout lly_baopin_parent = (LinearLayout) helper.getView(R.id.lly_baopin_parent);
        // The default detail icon stays visible while the image loads.
        Glide.with(context).load(item.mallGoods.getGoodsInfoPic()).placeholder(R.drawable.icon_fengmai_detail_default).into(iv_baopin);
        LogUtils.debug(TAG, "item.getSalePrice()" + item.mallGoods.getSalePrice());
        // Null parts become "" so the concatenated station label never contains the text "null".
        String stationName = item.metroStation == null ? "" : item.metroStation;
        String stationNum = item.metroNo == null ? "" : item.metroNo;

        // Visibility is decided by the station name alone, so a metro number without a name is
        // never shown.
        if (!TextUtils.isEmpty(item.metroStation)) {
            tv_item_station_name.setVisibility(View.VISIBLE);
            tv_item_station_name.setText("" + stationName + stationNum);
        } else {
            tv_item_station_name.setVisibility(View.GONE);
        }

        // Unlike the store list, this check passes the goods' seckill stock as the third argument.
        if (BaoPinUtils.isEventActive(item.mallGoods.getSecondKillBegintime(),
                item.mallGoods.getSecondKillEndtime(), item.mallGoods.getSecondKillStock())) {   //秒杀
            helper.setText(R.id.tv_sale_price, item.mallGoods.getSecondKillPrice());
            tv_real_price.setVisibility(View.VISIBLE);
            tv_real_price.setText(context.getString(R.string.fm_goods_renmnbi) + " " + item.mallGoods.getSalePrice());
        } else if ("0".equals(item.mallGoods.getFirstType())) {     //判断新人首购
            helper.setText(R.id.tv_sale_price, item.mallGoods.getFirstPrice());
            tv_real_price.setVisibility(View.VISIBLE);
            tv_real_price.setText(context.getString(R.string.fm_goods_renmnbi) + " " + item.mallGoods.getSalePrice());
            tv_newer_price.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(item.mallGoods.getPromotionPrice())) {    //促销
            helper.setText(R.id.tv_sale_price, item.mallGoods.getPromotionPrice());
            tv_real_price.setVisibility(View.VISIBLE);
            tv_real_price.setText(context.getString(R.string.fm_goods_renmnbi) + " " + item.mallGoods.getSalePrice());
        } else {        //普通商品,什么都没有
            // Plain goods hide the original price, so the strike-through applied below stays
            // invisible for them.
            tv_real_price.setVisibility(View.GONE);
            helper.setText(R.id.tv_sale_price, item.mallGoods.getSalePrice());
        }


        helper.setText(R.id.tv_around_name, item.mallGoods.getGoodsName());

        helper.setText(R.id.tv_store_name, item.mallGoods.getStoreName());
        tv_real_price.setPaintFlags(tv_real_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView tv_buy_now = (TextView) helper.getView(R.id.tv_buy_now);
        // The buy button and the whole row fire the same callback with the same item, so the
        // listener cannot tell which was tapped.
        tv_buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNewerClick(item);
            }
        });

        lly_baopin_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNewerClick(item);
            }
        });

    }

    public void setOnNewerClickListener(OnNewerClickListener listener) {
        this.listener = listener;
    }

    /**
     * Same rules as the store list: null or empty gives "", "2000" → "2.00" km, "999" → "999" m,
     * and "8.88" → "8.88" m.
     */
    public String formatDistance(String distance) {
        String distanceText = "";
        if (!TextUtils.isEmpty(distance)) {
            if (!distance.contains(".")) {
                int intDistance = Integer.parseInt(distance);
                if (intDistance - 1000 >= 0) {
                    LogUtils.debug(TAG, "distance:" + distance);
                    //保留两位小数
                    DecimalFormat df = new DecimalFormat("#.00");

                    double doubleDistance = Double.parseDouble(distance);

                    double value = doubleDistance / 1000;

                    distance = df.format(value);
                    LogUtils.debug(TAG, "doubleDistance:" + distance);
                    distanceText = distance + context.getString(R.string.basicview_baopin_distance_km);

                } else {
                    distanceText = String.valueOf(intDistance) + context.getString(R.string.basicview_baopin_distance_m);
                }
            } else if (Double.parseDouble(distance) < 1000) {
                distanceText = distance + context.getString(R.string.basicview_baopin_distance_m);
            } else {
                //如果是8.88公里，距离需除以1000，存为double类型
                LogUtils.debug(TAG, "distance:" + distance);
                //保留两位小数
                DecimalFormat df = new DecimalFormat("#.00");

                double doubleDistance = Double.parseDouble(distance);

                double value = doubleDistance / 1000;

                distance = df.format(value);
                LogUtils.debug(TAG, "doubleDistance:" + distance);
                distanceText = distance + context.getString(R.string.basicview_baopin_distance_km);
            }
        } else{
            distanceText = "";
        }

        return distanceText;
    }
}
