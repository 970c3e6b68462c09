/*
 * Binds BaoPinStores rows in a BaseQuickAdapter list. For each item, convert fills in the goods
 * picture, name and price, then the distance, address, metro station and shop name, and it wires
 * the goods area to the click listener. Prices follow one order of precedence: a running flash
 * sale first, then member-only goods, then the plain sale price. The type passed at construction
 * decides whether distances appear, and formatDistance turns the raw meter string into the shown
 * text. After layout, a posted task shortens the shop name so it fits beside the distance block.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrodex.basicview.R;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.fengmai.util.BaoPinUtils;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 宝牌列表适配器
 *
 */

public class BaoPinListAdapter extends BaseQuickAdapter<BaoPinStores,BaseViewHolder> {
    public static final String TAG = "BaoPinListAdapter";
    /**
     * Receives the bound item when its goods area is tapped; the adapter holds at most one, set
     * through setOnItemClickListener.
     */
    interface OnItemClickListener{
        void onItemClick(BaoPinStores data);
    }
    private Activity activity;
    /**
     * Stays null until setOnItemClickListener is called; while it is null, taps on the goods area
     * do nothing.
     */
    OnItemClickListener listener;
    private String type;//列表类型，为"2"时不展示距离
    /**
     * The layout passed to super supplies every view id that convert looks up; activity is used
     * for Glide, for resources and for the unit strings in formatDistance.
     */
    public BaoPinListAdapter(Activity activity,List<BaoPinStores> data,String type) {
        super(R.layout.item_baopin_list, data);
        this.activity = activity;
        this.type = type;
    }

    /**
     * Runs for each row as it is shown, often on a recycled view, which is why most branches below
     * reset visibility and text instead of only setting them when data is present.
     */
    @Override
    protected void convert(BaseViewHolder helper, final BaoPinStores item) {
        final TextView tv_station_name = helper.getView(R.id.tv_item_station_name);
        final TextView tv_ori_price = helper.getView(R.id.tv_ori_price);
        ImageView img_shop = helper.getView(R.id.img_shop);
        final TextView tv_distance = helper.getView(R.id.distance);
        final TextView tv_member_price = helper.getView(R.id.tv_member_price);
        final TextView tv_newer_price = helper.getView(R.id.tv_newer_price);
        final ImageView distance_icon = helper.getView(R.id.iv_distance_icon);
        final LinearLayout lly_baopin = helper.getView(R.id.lly_baopin);
        // lly_distance and rl_distance are only measured, in the task posted at the end, to size
        // the shop name.
        final LinearLayout lly_distance = helper.getView(R.id.lly_distance);
        final TextView tv_shop_name = helper.getView(R.id.tv_shop_name);
        final RelativeLayout rl_distance = helper.getView(R.id.rl_distance);
        //点击宝牌区域事件
        lly_baopin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onItemClick(item);
                    }
                }
            });
        //宝牌图片
        if (TextUtils.isEmpty(item.getMallGoods().getGoodsInfoPic())) {
            // An empty picture URL clears the recycled image and shows a plain background.
            Glide.with(activity).load((String) null).into(img_shop);
            img_shop.setBackgroundColor(activity.getResources().getColor(R.color.fm_color_f6f7fb));
        } else {
            Glide.with(activity).load(item.getMallGoods().getGoodsInfoPic()).into(img_shop);
        }
        //宝品名称
        helper.setText(R.id.tv_mall_name, item.getMallGoods().getGoodsName());
        // A flash sale counts as running when BaoPinUtils.isEventActive accepts its begin time,
        // end time and stock; its price then replaces every other price, and the normal sale price
        // is shown struck through after the currency string.
        if (BaoPinUtils.isEventActive(item.getMallGoods().getSecondKillBegintime(), item.getMallGoods().getSecondKillEndtime(), item.getMallGoods().getSecondKillStock())) {
            //秒杀活动进行中时优先显示秒杀价
            helper.setText(R.id.tv_sale_price, item.getMallGoods().getSecondKillPrice());
            tv_ori_price.setVisibility(View.VISIBLE);
            tv_ori_price.setPaintFlags(tv_ori_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//设置删除线
            tv_ori_price.setText(activity.getResources().getString(R.string.fm_goods_renmnbi) + item.getMallGoods().getSalePrice());
            if ("0".equals(item.getMallGoods().getMemberType())) {//如果秒杀/抢购中为会员专享的，仍旧显示“会员专享”
                tv_member_price.setVisibility(View.VISIBLE);
            } else {
                tv_member_price.setVisibility(View.GONE);
            }
        } else if ("0".equals(item.getMallGoods().getMemberType())) {//如果是会员专享
            tv_member_price.setVisibility(View.VISIBLE);
            if (item.getMallGoods().getPromotionPrice() != null) {//优先显示优惠价
                helper.setText(R.id.tv_sale_price, item.getMallGoods().getPromotionPrice());
                tv_ori_price.setVisibility(View.VISIBLE);
                tv_ori_price.setPaintFlags(tv_ori_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//设置删除线
                tv_ori_price.setText(activity.getResources().getString(R.string.fm_goods_renmnbi) + item.getMallGoods().getSalePrice());
            } else {
                // Reached only when the promotion price is null, so an empty promotion string
                // still takes the branch above; here the single sale price is shown with no
                // struck-through original.
                tv_ori_price.setVisibility(View.GONE);
                helper.setText(R.id.tv_sale_price, item.getMallGoods().getSalePrice());
            }
        } else {
            // Neither a flash sale nor member-only goods, so both the member label and the
            // struck-through price are hidden.
            tv_member_price.setVisibility(View.GONE);
            tv_ori_price.setVisibility(View.GONE);
            helper.setText(R.id.tv_sale_price, item.getMallGoods().getSalePrice());
        }
        //类型不为"2"时才展示距离
        if (!"2".equals(type)) {
            // With a distance, the label string is put before formatDistance's result, e.g. "1500"
            // becomes the label followed by "1.50" and the km unit.
            if (!TextUtils.isEmpty(item.getDistance())) {
                tv_distance.setVisibility(View.VISIBLE);
                distance_icon.setVisibility(View.VISIBLE);
                tv_distance.setText(mContext.getString(R.string.basicview_baopin_distance)+formatDistance(item.getDistance()));
            } else {
                // INVISIBLE rather than GONE keeps the space of the distance views, so rows with
                // and without a distance keep the same layout.
                tv_distance.setVisibility(View.INVISIBLE);
                distance_icon.setVisibility(View.INVISIBLE);
            }
        } else {
            tv_distance.setVisibility(View.INVISIBLE);
            distance_icon.setVisibility(View.INVISIBLE);
        }
       //地址
        if (!TextUtils.isEmpty(item.getAddress())){
            helper.setText(R.id.tv_address,item.getAddress());
        } else {
            // Cleared explicitly so a recycled row does not keep the previous item's address.
            helper.setText(R.id.tv_address, "");
        }
        //地铁站
        if (!TextUtils.isEmpty(item.getMetroStation())) {
            tv_station_name.setVisibility(View.VISIBLE);
            // The number part is added after the station name, and a null number adds nothing.
            tv_station_name.setText((item.getMetroStation() == null ? "" : item.getMetroStation()) + (item.getMetroNo() == null ? "" : item.getMetroNo()));
        } else {
            tv_station_name.setVisibility(View.GONE);
        }
        //店铺名称
        if (!TextUtils.isEmpty(item.getName())){
            tv_shop_name.setText(item.getName());
        }
        //名称和距离放不下时截断名称
        tv_shop_name.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the widths are read after the views have been measured; read directly
                // in convert, they could still be zero.
                int measuredTextWidth = tv_shop_name.getMeasuredWidth();
                int distanceWidth = lly_distance.getMeasuredWidth();
                int parentMeasureWidth = rl_distance.getMeasuredWidth();
                // Example: name 300 px, distance block 120 px, container 380 px; 420 exceeds 380,
                // so the name is fixed at 260 px and ends in an ellipsis on one line.
                if(measuredTextWidth + distanceWidth > parentMeasureWidth){
                    tv_shop_name.setWidth(parentMeasureWidth-distanceWidth);
                    tv_shop_name.setEllipsize(TextUtils.TruncateAt.END);
                    tv_shop_name.setMaxLines(1);
                }
            }
        });
    }
    // 设置点击回调
    public void setOnItemClickListener(OnItemClickListener listener){
        // Replaces any earlier listener; passing null turns taps off.
        this.listener = listener;
    }
    /**
     * Turns a distance in meters into display text, and null or empty gives "". Whole numbers
     * under 1000, and decimals under 1000 cut to whole meters, stay in meters, so "850" gives 850 plus
     * the meter suffix. Numbers from 1000 up are divided by 1000 and shown in km with two decimals, so
     * "1500" gives "1.50" plus the km suffix. A non-numeric whole string throws
     * NumberFormatException.
     */
    public String formatDistance(String distance){
        // Returned unchanged for null or empty input.
        String displayDistance = "";
        if (!TextUtils.isEmpty(distance)) {
            // Strings without a dot are parsed as int, so a value beyond int range or one like
            // "1e3" throws NumberFormatException here.
            if (!distance.contains(".")) {
                int parseDistnace = Integer.parseInt(distance);
                // Same test as distance >= 1000; "#.00" always keeps two decimals, so "1000" gives
                // "1.00".
                if (parseDistnace - 1000 >= 0) {
                    LogUtils.debug(TAG, "distance:" + distance);
                    DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    String doubleDisance = decimalFormat.format(Double.parseDouble(distance) / 1000);
                    LogUtils.debug(TAG, "doubleDistance:" + doubleDisance);
                    displayDistance = doubleDisance + activity.getString(R.string.basicview_baopin_distance_km);
                } else {
                    displayDistance = String.valueOf(parseDistnace) + activity.getString(R.string.basicview_baopin_distance_m);
                }
            } else if (Double.parseDouble(distance) < 1000) {
                // The cast drops the fraction rather than rounding it: "999.9" shows as 999
                // meters.
                displayDistance = (int) Double.parseDouble(distance) + activity.getString(R.string.basicview_baopin_distance_m);
            } else {
                // A decimal of 1000 or more, e.g. "2345.6", gives 2.3456 km, which DecimalFormat's
                // default rounding turns into "2.35".
                LogUtils.debug(TAG, "distance:" + distance);
                DecimalFormat decimalFormat = new DecimalFormat("#.00");
                String doubleDisance = decimalFormat.format(Double.parseDouble(distance) / 1000);
                LogUtils.debug(TAG, "doubleDistance:" + doubleDisance);
                displayDistance = doubleDisance + activity.getString(R.string.basicview_baopin_distance_km);
            }
        }
      return displayDistance;
    }

}
