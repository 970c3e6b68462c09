/*
 * Binds each SubwayArea row of the list to the item_subway_area_list layout: convert fills one
 * recycled row with its picture, goods name, distance, address, station and store name, and a tap
 * on the goods block is passed to the listener set through setListener. The activity given to the
 * constructor is used for Glide loads and for the unit strings that formatDistance appends, so
 * rows can only be bound once it is set.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import android.app.Activity;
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
import com.telrodex.shankephone.componentservice.fengmai.model.SubwayArea;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 地铁圈范围内的爆品店铺Adapter
 */
public class SubwayAreaAdapter extends BaseQuickAdapter<SubwayArea, BaseViewHolder> {

    public static final String TAG = "BaoPinListAdapter";
    /**
     * Read when a row is tapped, not when it is bound, so a listener set after the list is shown
     * still gets the taps; while it is null, taps do nothing.
     */
    OnSubwayAreaClickListener listener;
    private Activity activity;

    public SubwayAreaAdapter(Activity activity, List<SubwayArea> data) {
        super(R.layout.item_subway_area_list, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SubwayArea item) {
        TextView station = helper.getView(R.id.tv_item_station_name);//地铁站名
        ImageView shopImage = helper.getView(R.id.img_shop);//商铺图片
        TextView distance = helper.getView(R.id.distance);//距离
        ImageView distanceIcon = helper.getView(R.id.iv_distance_icon);
        LinearLayout lly_baopin = helper.getView(R.id.lly_baopin);
        LinearLayout lly_distance = helper.getView(R.id.lly_distance);
        TextView shopName = helper.getView(R.id.tv_shop_name);
        RelativeLayout rl_distance = helper.getView(R.id.rl_distance);

        //当点击商品栏时
        lly_baopin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Hands back the item captured when the row was bound, so a recycled view
                    // reports the row it was last bound to.
                    listener.onSubwayAreaClick(item);
                }
            }
        });

        // An empty picture URL cancels and clears an earlier load, then shows the placeholder as
        // the background.
        if (TextUtils.isEmpty(item.goodsInfoPic)) {
            Glide.clear(shopImage);
            shopImage.setImageDrawable(null);
            shopImage.setBackgroundResource(R.drawable.fm_subway_item_place_hold);
        } else {
            // Loading through the activity ties the request to that activity's lifecycle; the
            // placeholder is shown until the picture arrives.
            Glide.with(this.activity)
                    .load(item.goodsInfoPic)
                    .placeholder(R.drawable.fm_subway_item_place_hold)
                    .into(shopImage);
        }


        helper.setText(R.id.tv_mall_name, item.goodsName);
        String distances = String.valueOf(item.distance);
        // Empty or "0" hides the text and its icon with INVISIBLE, so they keep their space in the
        // row; any other value is shown as the prefix string followed by formatDistance's result.
        if (TextUtils.isEmpty(distances) || TextUtils.equals(distances, "0")) {
            distance.setVisibility(View.INVISIBLE);
            distanceIcon.setVisibility(View.INVISIBLE);
        }else {
            distance.setVisibility(View.VISIBLE);
            distanceIcon.setVisibility(View.VISIBLE);
            distance.setText(mContext.getString(R.string.basicview_baopin_distance) + formatDistance(distances));
        }

        if (!TextUtils.isEmpty(item.storeAddress)) {
            helper.setText(R.id.tv_address, item.storeAddress);
        } else {
            // Setting an empty string keeps a recycled row from showing the previous item's
            // address; the store name below is handled the same way.
            helper.setText(R.id.tv_address, "");
        }
        if (!TextUtils.isEmpty(item.metroStation)) {
            station.setVisibility(View.VISIBLE);
            station.setText("" + item.metroStation);
        } else {
            // GONE, unlike the INVISIBLE used for distance, lets the layout close the gap where
            // the station name was.
            station.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.storeName)) {
            shopName.setText(item.storeName);
        } else {
            shopName.setText("");
        }


    }

    public void setListener(OnSubwayAreaClickListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private, so only classes in this package can implement it and pass it to
     * setListener.
     */
    interface OnSubwayAreaClickListener {
        void onSubwayAreaClick(SubwayArea area);
    }

    /**
     * Turns a metre count given as text into display text: text without a dot is parsed as whole
     * metres and shown in metres below 1000 or in kilometres from 1000 up, text with a dot is
     * always shown in kilometres, and empty text gives an empty string.
     */
    public String formatDistance(String distance) {
        String fDistance;
        if (!TextUtils.isEmpty(distance)) {
            if (!distance.contains(".")) {
                // Text without a dot that is not a valid int, such as "12a", throws
                // NumberFormatException here.
                int temp = Integer.parseInt(distance);
                //千米以下m,
                //千米以上㎞
                boolean b = temp - 1000 >= 0;
                // 1000 itself counts as kilometres, so "1000" becomes "1.00" plus the km unit.
                if (b) {
                    LogUtils.debug(TAG, "distance:" + distance);
                    // For example "1500" gives 1.5, which "#.00" formats as "1.50" with two
                    // decimals.
                    String doubleDistance = new DecimalFormat("#.00").format(Double.parseDouble(distance) / 1000);
                    LogUtils.debug(TAG, "doubleDistance:" + doubleDistance);
                    fDistance = doubleDistance + activity.getString(R.string.basicview_baopin_distance_km);
                } else {
                    // For example "800" stays "800" followed by the metre unit; negative values
                    // also land here.
                    fDistance = String.valueOf(temp) + activity.getString(R.string.basicview_baopin_distance_m);
                }
            } else {
                LogUtils.debug(TAG, "distance:" + distance);
                // This branch has no 1000 test: "1234.5" gives 1.2345, shown as "1.23", and
                // "500.5" gives 0.5005, shown as "0.50", where the "0" in the pattern keeps the
                // leading zero.
                String doubleDistance = new DecimalFormat("0.00").format(Double.parseDouble(distance) / 1000);
                LogUtils.debug(TAG, "doubleDistance:" + doubleDistance);
                fDistance = doubleDistance + activity.getString(R.string.basicview_baopin_distance_km);
            }
        } else {
            fDistance = "";
        }
        return fDistance;
    }
}
