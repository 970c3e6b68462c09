/*
 * Binds each BaoPinStores entry into a row of the free-shipping store list. A row shows the goods
 * image, name, price, distance, address and metro station, plus a seckill time label and buy
 * button whose state comes from the countdown helper's event status. The adapter registers itself
 * as the helper's CountDownListener, so onTick writes each tick into countDownView. Because
 * convert reassigns that field, it points at the countdown view of whichever row was bound last.
 * Row and buy taps go to an OnStoreClickListener, and stopCountDown releases the helper's timer.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrodex.basicview.R;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.fengmai.util.BaoPinEventUtils;
import com.telrodex.shankephone.component.fengmai.util.BaoPinUtils;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

//包邮专区门店列表
public class BaoPinTimeListAdapter extends BaseQuickAdapter<BaoPinStores, BaseViewHolder> implements BaoPinEventUtils.CountDownListener {
    public static final String TAG = "BaoPinTimeListAdapter";
    /**
     * Overwritten on every convert call, so it always holds the most recently bound row's
     * countdown view.
     */
    private TextView countDownView;
    private Activity activity;

    interface OnStoreClickListener {
        void onStoreClick(BaoPinStores stores);

        void onBuyClick(BaoPinStores stores);
    }

    OnStoreClickListener listener;

    /**
     * 倒计时辅助类
     */
    private BaoPinEventUtils countDownHelper;

    public BaoPinTimeListAdapter(Activity activity, List<BaoPinStores> data) {
        super(R.layout.fm_baopin_qiang_item, data);
        this.activity = activity;
        // One helper serves the whole adapter, created with the activity and reporting back
        // through this adapter's onTick and onFinish.
        countDownHelper = new BaoPinEventUtils(this.activity);
        countDownHelper.setCountDownListener(this);
    }

    /**
     * Activity.getDrawable(int) used for the buy button only exists from API 21, hence the
     * annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void convert(BaseViewHolder helper, final BaoPinStores item) {
        TextView tv_item_station_name = (TextView) helper.getView(R.id.tv_item_station_name);
        TextView tv_buy_now = (TextView) helper.getView(R.id.tv_buy_now);
        TextView tv_time = (TextView) helper.getView(R.id.tv_time);
        tv_buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击购买
                if (listener != null) {
                    listener.onBuyClick(item);
                }
            }
        });
        countDownView = (TextView) helper.getView(R.id.tv_count_down);
        countDownView = (TextView) helper.getView(R.id.tv_count_down);

        TextView tv_ori_price = (TextView) helper.getView(R.id.tv_ori_price);
        ImageView img_shop = (ImageView) helper.getView(R.id.img_shop);
        //整条item布局
        RelativeLayout rl_item = (RelativeLayout) helper.getView(R.id.rl_item);
        rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStoreClick(item);
                }
            }
        });

        // Image preference is picB, then goodsInfoPic. When both are empty, loading null clears
        // any image a recycled row still shows, and the background colour fills the empty slot.
        if (TextUtils.isEmpty(item.getMallGoods().getPicB())) {
            if (!TextUtils.isEmpty(item.getMallGoods().getGoodsInfoPic())) {
                Glide.with(activity).load(item.getMallGoods().getGoodsInfoPic()).into(img_shop);
            } else {
                Glide.with(activity).load((String) null).into(img_shop);
                img_shop.setBackgroundColor(activity.getResources().getColor(R.color.fm_color_f6f7fb));
            }

        } else {
            Glide.with(activity).load(item.getMallGoods().getPicB()).into(img_shop);
        }


        //商品名称
        helper.setText(R.id.tv_mall_name, item.getMallGoods().getGoodsName());

        //判断是否有秒杀活动(秒杀时间）
        if (BaoPinUtils.isEventActive(item.getMallGoods().getSecondKillBegintime(),
                item.getMallGoods().getSecondKillEndtime(), "5")) {
            // During an active seckill window the seckill price is the sale price and the normal
            // sale price is shown struck through; both get the currency prefix.
            helper.setText(R.id.tv_sale_price, activity.getResources().getString(R.string.fm_goods_renmnbi) + item.getMallGoods().getSecondKillPrice());
            tv_ori_price.setPaintFlags(tv_ori_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_ori_price.setText(activity.getResources().getString(R.string.fm_goods_renmnbi) + item.getMallGoods().getSalePrice());

        } else if (item.getMallGoods().getPromotionPrice() != null) {
            // Only null skips this branch, so an empty promotion price still lands here and shows
            // just the currency prefix.
            helper.setText(R.id.tv_sale_price, activity.getResources().getString(R.string.fm_goods_renmnbi) + item.getMallGoods().getPromotionPrice());
            tv_ori_price.setPaintFlags(tv_ori_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_ori_price.setText(activity.getResources().getString(R.string.fm_goods_renmnbi) + item.getMallGoods().getSalePrice());
        } else {
            // Clears the strike-through a recycled row may carry and blanks the original price.
            // The seckill price is written after the sale price, so it wins when both are
            // non-empty.
            tv_ori_price.getPaint().setFlags(tv_ori_price.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            tv_ori_price.setText("");
            if (!TextUtils.isEmpty(item.getMallGoods().getSalePrice())) {
                helper.setText(R.id.tv_sale_price, activity.getResources().getString(R.string.fm_goods_renmnbi) + item.getMallGoods().getSalePrice());
            }
            if (!TextUtils.isEmpty(item.getMallGoods().getSecondKillPrice())) {
                helper.setText(R.id.tv_sale_price, activity.getResources().getString(R.string.fm_goods_renmnbi) + item.getMallGoods().getSecondKillPrice());
            }
        }
        // Prefixes the distance label to formatDistance, which returns "" for an empty distance.
        helper.setText(R.id.distance, mContext.getString(R.string.basicview_baopin_distance) + formatDistance(item.getDistance()));

        // A null address clears tv_address.
        if (item.getAddress() != null) {
            helper.setText(R.id.tv_address, "" + item.getAddress());
        } else {
            helper.setText(R.id.tv_address, "");
        }

        // The station view is shown only with a non-empty station name and hidden otherwise, so
        // recycled rows don't keep a stale name.
        if (!TextUtils.isEmpty(item.getMetroStation())) {
            tv_item_station_name.setText("" + item.getMetroStation());
            tv_item_station_name.setVisibility(View.VISIBLE);
        } else {
            tv_item_station_name.setVisibility(View.GONE);
        }
        // Without both a begin and an end time the row has no seckill, so the time label and
        // countdown are hidden.
        if (TextUtils.isEmpty(item.getMallGoods().getSecondKillBegintime())
                || TextUtils.isEmpty(item.getMallGoods().getSecondKillEndtime())) {
            LogUtils.debug(TAG, "该爆品没有活动------------");
            tv_time.setVisibility(View.GONE);
            countDownView.setVisibility(View.GONE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
            countDownView.setVisibility(View.VISIBLE);

            // The status comes from the helper using the seckill begin time, end time and stock.
            // Only 1 and 2 get their own branches; every other value takes the final branch.
            int eventType = countDownHelper.getEventStatus(item.getMallGoods().getSecondKillBegintime(), item.getMallGoods().getSecondKillEndtime(), item.getMallGoods().getSecondKillStock());
            LogUtils.debug(TAG, "eventType:" + eventType);

            //开始
            if (eventType == 1) {
                // Status 1 shows the start-time label and a gray button with the event-list text.
                tv_time.setText(activity.getString(R.string.fm_event_list_start_time));
                tv_buy_now.setBackground(activity.getDrawable(R.drawable.fm_event_list_gray_btn));
                tv_buy_now.setText(R.string.fm_event_list_btn_text);
            } else if (eventType == 2) {
                //已下架
                tv_time.setText("已经结束");
            } else {
                // Shows the end-time label. The grab button and its buy shape are applied unless
                // stock is exactly "0". A null stock still gets them, because
                // TextUtils.equals(null, "0") is false.
                tv_time.setText(activity.getString(R.string.fm_event_list_end_time));
                String stock = item.getMallGoods().getSecondKillStock();
                if (!TextUtils.equals(stock,"0")) {
                    tv_buy_now.setText(R.string.fm_baopin_qiang_btn);
                    tv_buy_now.setBackground(activity.getDrawable(R.drawable.basicview_ticket_shape_buy_shape));
                }
            }
        }
    }

    public void setOnStoreClickListener(OnStoreClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only logs the final status; the rows are not rebound when the countdown ends.
     */
    @Override
    public void onFinish(int status) {
        LogUtils.debug(TAG, "onEventEnd eventType:" + status);

    }

    @Override
    public void onTick(String countText, int status) {
        // Writes each tick into countDownView with an empty fourth argument, so only the last
        // bound row's countdown view changes.
        countDownHelper.setCountDownText(countText, countDownView, status, "");
    }

    /**
     * Safe to call before or after the timer has run; a null helper is skipped.
     */
    public void stopCountDown() {
        if (countDownHelper != null) {
            countDownHelper.releaseTimer();
        }
    }


    /**
     * Whole-number strings below 1000 print as metres, e.g. "999" gives "999" plus the metre
     * suffix. From 1000 up they are divided by 1000 with "#.00", e.g. "2500" gives "2.50" plus the
     * kilometre suffix. Null or empty input returns "". Non-numeric text, or whole numbers outside
     * the int range, make Integer.parseInt throw NumberFormatException.
     */
    public String formatDistance(String distance) {
        String realDistance = "";
        if (!TextUtils.isEmpty(distance)) {
            // A string with "." follows the same 1000 threshold: "1500.5" → "1.50" km, "8.88" →
            // "8.88" m.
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
                    realDistance = distance + activity.getString(R.string.basicview_baopin_distance_km);

                } else {
                    realDistance = String.valueOf(intDistance) + activity.getString(R.string.basicview_baopin_distance_m);
                }
            } else {
                //如果是8.88公里，距离需除以1000，存为double类型
                LogUtils.debug(TAG, "distance:" + distance);
                //保留两位小数
                DecimalFormat df = new DecimalFormat("0.00");

                double doubleDistance = Double.parseDouble(distance);

                if (doubleDistance >= 1000) {
                    double value = doubleDistance / 1000;

                    distance = df.format(value);
                    LogUtils.debug(TAG, "doubleDistance:" + distance);
                    realDistance = distance + activity.getString(R.string.basicview_baopin_distance_km);
                } else {
                    // Decimal values below 1000 keep the text exactly as given, with no rounding,
                    // before the metre suffix.
                    realDistance = distance + activity.getString(R.string.basicview_baopin_distance_m);
                }
            }
        }

        return realDistance;
    }
}
