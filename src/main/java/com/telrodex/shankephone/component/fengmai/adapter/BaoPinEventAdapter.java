/*
 * Binds a list of stores, each carrying one flash-sale goods item, into RecyclerView rows that
 * show the picture, prices, distance, address, metro station and a live countdown. Each bind
 * compares the sale's begin and end times with the app's current time through the helper, then
 * either collapses the row or starts a per-row CountDownTimer toward the begin or end time. Each
 * timer is held both on its view holder, so a rebind can cancel it, and in a sparse array, so
 * cancelTimers can stop all of them. Row and button taps go to an optional listener set after
 * construction.
 */
package com.telrodex.shankephone.component.fengmai.adapter;

import android.graphics.Paint;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrodex.basicview.R;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.fengmai.baopin.baopinstore.BaoPinEventListActivity;
import com.telrodex.shankephone.component.fengmai.util.BaoPinEventUtils;
import com.telrodex.shankephone.component.fengmai.util.BaoPinUtils;
import com.telrodex.shankephone.component.fengmai.util.RoundBackgroundSpan;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 保品抢活动列表适配器
 */

public class BaoPinEventAdapter extends RecyclerView.Adapter{
    private BaoPinEventListActivity activity;
    public static final String LOG_TAG = "BaopinEventItemAdapter";
    private List<BaoPinStores> stores;
    /**
     * Built from the activity in the constructor; bindEventItem uses it to classify each sale by
     * its begin time, end time and stock.
     */
    private BaoPinEventUtils secKillHelper;
    /**
     * Stays null until setListener is called; both click handlers check for null, so taps before
     * that do nothing.
     */
    OnEventClickListener listener;
    /**
     * Running timers keyed by the hash code of a holder's countdown TextView; a holder keeps its
     * TextView, so restarting a timer on a reused holder replaces that holder's entry instead of
     * adding another.
     */
    private SparseArray<CountDownTimer> timers = new SparseArray<>();

    public BaoPinEventAdapter(BaoPinEventListActivity activity, List<BaoPinStores> storesList){
        this.activity=activity;
        this.stores=storesList;
        secKillHelper = new BaoPinEventUtils(activity);
    }

    /**
     * Cancels every timer registered by startCountDown. Nothing in the adapter calls it, so the
     * owner has to; otherwise running timers keep ticking and still call into the activity when
     * they finish.
     */
    public void cancelTimers() {
        if (timers != null) {
            int count = timers.size();
            for (int i = 0; i < count; ++i) {
                CountDownTimer timer = timers.get(timers.keyAt(i));
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
    }

    /**
     * Inflates the same row layout whatever the view type, using the parent's layout params
     * without attaching the row to it.
     */
    public EventViewHolder createEventViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fm_baopin_qiang_item, parent, false);
        return new EventViewHolder(view);
    }

    /**
     * Cancelling the previous timer first is required because RecyclerView reuses holders: the old
     * row's timer would otherwise keep writing its countdown into this row's TextView.
     */
    public void bindEventItem(EventViewHolder holder, int position) {
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }
        // Both click listeners capture this store, so they report the store of the current
        // binding, and each rebind replaces them.
        final BaoPinStores store=stores.get(position);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(store);
                }
            }
        });
        //立即抢购
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemButtonClick(store);
                }
            }
        });
        // Picture priority is picB, then goodsInfoPic. If both are empty, Glide is given null so
        // an image left from an earlier row is cleared, and a plain background colour is shown
        // instead.
        if(TextUtils.isEmpty(store.getMallGoods().getPicB())) {
            if(!TextUtils.isEmpty(store.getMallGoods().getGoodsInfoPic())) {
                Glide.with(activity)
                        .load(store.getMallGoods().getGoodsInfoPic())
                        .into(holder.shopImage);
            }else{
                Glide.with(activity)
                        .load((String) null)
                        .into(holder.shopImage);
                holder.shopImage.setBackgroundColor(activity.getResources().getColor(R.color.fm_color_f6f7fb));
            }
        }else{
            Glide.with(activity)
                    .load(store.getMallGoods().getPicB())
                    .into(holder.shopImage);
        }
        // Appending "" turns a null goods name into the text "null" instead of passing null to
        // setText.
        holder.mallNameText.setText(store.getMallGoods().getGoodsName() + "");

        // The second-kill price is shown when the sale is active, or whenever it is non-empty. The
        // promotion price is used only for an inactive sale with no second-kill price.
        if(BaoPinUtils.isEventActive(store.getMallGoods().getSecondKillBegintime(), store.getMallGoods().getSecondKillEndtime(), store.getMallGoods().getSecondKillStock())){
            holder.salePriceText.setText(store.getMallGoods().getSecondKillPrice());
        }else{
            if(!TextUtils.isEmpty(store.getMallGoods().getSecondKillPrice())){
                holder.salePriceText.setText(store.getMallGoods().getSecondKillPrice());
            }else{
                holder.salePriceText.setText(store.getMallGoods().getPromotionPrice());
            }
        }


        //中划线
        holder.originalPriceText.setPaintFlags(holder.originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The strike-through flag is OR-ed into the existing flags, so repeated binds keep it set
        // once; the original sale price gets the currency-sign string in front.
        holder.originalPriceText.setText(activity.getResources().getString(R.string.fm_goods_renmnbi) + store.getMallGoods().getSalePrice());

        // An empty distance makes the label INVISIBLE, which keeps its space; an empty metro
        // station below uses GONE, which frees it.
        if (!TextUtils.isEmpty(store.getDistance())) {
            holder.distanceText.setVisibility(View.VISIBLE);
            holder.distanceText.setText(activity.getString(R.string.basicview_baopin_distance) + formatDistance(store.getDistance()));
        }else{
            holder.distanceText.setVisibility(View.INVISIBLE);
        }

        if(store.getAddress()!=null) {
            holder.addressText.setText(store.getAddress() + "");
        } else {
            holder.addressText.setText("");
        }
        if(!TextUtils.isEmpty(store.getMetroStation())){
            String metroStationName = "";
            String metroStationNo = "";
            metroStationName = store.getMetroStation() == null ? "" : store.getMetroStation();
            metroStationNo = store.getMetroNo() == null ? "" : store.getMetroNo();
            // Station name and metro number are joined with no separator; a null in either becomes
            // an empty piece.
            String metroName = new StringBuilder().append(metroStationName).append(metroStationNo).toString();
            holder.stationText.setText(metroName);
            holder.stationText.setVisibility(View.VISIBLE);
        }else{
            holder.stationText.setVisibility(View.GONE);
        }

        // Both times are required; if either is empty, the row is collapsed the same way as status
        // 2.
        if(!TextUtils.isEmpty(store.getMallGoods().getSecondKillBegintime()) && !TextUtils.isEmpty(store.getMallGoods().getSecondKillEndtime())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // The current time is formatted into the same pattern and parsed back, so all three
            // instants pass through parseDateToLong and can be subtracted from one another.
            String str = sdf.format(MApplication.getInstance().getSKPCurrentTime());
            LogUtils.debug(LOG_TAG, "current:" + str);
            long endTime = BaoPinEventUtils.parseDateToLong(store.getMallGoods().getSecondKillEndtime());
            long startTime = BaoPinEventUtils.parseDateToLong(store.getMallGoods().getSecondKillBegintime());
            long currentTime = BaoPinEventUtils.parseDateToLong(str);
            LogUtils.debug(LOG_TAG, "currentTime:" + currentTime);
            // Status 1 counts down to the begin time with the gray button, status 2 collapses the
            // row, and any other value counts down to the end time with the buy text and button.
            int eventType = secKillHelper.getEventStatus(store.getMallGoods().getSecondKillBegintime(), store.getMallGoods().getSecondKillEndtime(),store.getMallGoods().getSecondKillStock());
            LogUtils.debug(LOG_TAG, "eventType:" + eventType);
            if (eventType == 1) {
                holder.setItemVisible(true);
                holder.timeText.setText(activity.getString(R.string.fm_event_list_start_time));
                holder.buyButton.setBackgroundResource(R.drawable.fm_event_list_gray_btn);
                holder.buyButton.setText(R.string.fm_event_list_btn_text);
                // Math.abs keeps the duration positive whichever of the two instants is later;
                // CountDownTimer treats the difference as milliseconds.
                startCountDown(holder, Math.abs(startTime - currentTime), eventType, position, store.getMallGoods().getSecondKillEndtime());
            } else if (eventType == 2) {
                resetEventItem(holder);
            } else {
                holder.setItemVisible(true);
                holder.timeText.setText(activity.getString(R.string.fm_event_list_end_time));
                holder.buyButton.setText(R.string.fm_baopin_qiang_btn);
                holder.buyButton.setBackgroundResource(R.drawable.basicview_ticket_shape_buy_shape);
                startCountDown(holder, Math.abs(endTime - currentTime), eventType, position, store.getMallGoods().getSecondKillEndtime());
            }
        }else{
            resetEventItem(holder);
        }
    }

    /**
     * Starts a one-second CountDownTimer for the holder and stores it both on the holder and in
     * timers. Each tick rebuilds the countdown text, and when the timer finishes the activity's
     * onMetroMapClicked is called.
     */
    private void startCountDown(final EventViewHolder holder,final long millisInFuture, final int eventType, int position, String endTime) {
        holder.countDownText.setVisibility(View.VISIBLE);
        holder.countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining whole seconds go to formatCountDown, and its result is split by
                // length alone. Nine characters split 3-2-2-2 (three-digit day count), eight split
                // 2-2-2-2; for example "12034501" becomes "12", "03", "45", "01".
                String formatted = BaoPinEventUtils.formatCountDown(millisUntilFinished / 1000);
                String[] parts = new String[4];
                // 判断倒计时天数是否超过100天
                if (formatted.length() == 9) {
                    LogUtils.debug(LOG_TAG, "天数大于100,小于1000");
                    parts[0] = formatted.substring(0, 3);
                    parts[1] = formatted.substring(3, 5);
                    parts[2] = formatted.substring(5, 7);
                    parts[3] = formatted.substring(7, 9);
                } else if (formatted.length() == 8) {
                    LogUtils.debug(LOG_TAG, "天数小于100");
                    parts[0] = formatted.substring(0, 2);
                    parts[1] = formatted.substring(2, 4);
                    parts[2] = formatted.substring(4, 6);
                    parts[3] = formatted.substring(6, 8);
                }
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("");
                // Each part gets a rounded background span in the status colour, fm_color_00B94C
                // for status 1 and fm_color_FF1842 otherwise, with white as the second colour. The
                // first part is followed by the fm_baopin_detail_dat string and the middle parts
                // by fm_baopin_detail_dot, with nothing after the last.
                for (int i = 0; i < parts.length; i++) {
                    String part = parts[i];
                    builder.append(part);
                    RoundBackgroundSpan span = null;
                    if (eventType == 1) {
                        span = new RoundBackgroundSpan(activity.getResources().getColor(R.color.fm_color_00B94C),
                                activity.getResources().getColor(R.color.fm_color_white));
                        holder.countDownText.setTextColor(activity.getResources().getColor(R.color.fm_color_00B94C));
                    } else {
                        span = new RoundBackgroundSpan(activity.getResources().getColor(R.color.fm_color_FF1842),
                                activity.getResources().getColor(R.color.fm_color_white));
                        holder.countDownText.setTextColor(activity.getResources().getColor(R.color.fm_color_FF1842));
                    }
                    // The span covers exactly the part just appended, from the builder length
                    // minus the part length up to the current end.
                    builder.setSpan(span, builder.length() - part.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (i == 0) {
                        builder.append(activity.getString(R.string.fm_baopin_detail_dat));
                    } else if (i != parts.length - 1) {
                        builder.append(activity.getString(R.string.fm_baopin_detail_dot));
                    }
                }
                holder.countDownText.setText(builder);
            }
            @Override
            public void onFinish() {
                // Runs once when the countdown reaches zero.
                activity.onMetroMapClicked();
            }
        }.start();

        timers.put(holder.countDownText.hashCode(), holder.countDownTimer);
    }

    /**
     * Collapses the row and restores the not-started label, gray button and hidden countdown, so a
     * reused holder does not keep a previous row's buy styling.
     */
    private void resetEventItem(EventViewHolder holder) {
        holder.setItemVisible(false);
        holder.timeText.setText(R.string.fm_event_list_start_time);
        holder.countDownText.setVisibility(View.GONE);
        holder.buyButton.setBackgroundResource(R.drawable.fm_event_list_gray_btn);
        holder.buyButton.setText(R.string.fm_event_list_btn_text);
    }

    class EventViewHolder extends RecyclerView.ViewHolder{
        public TextView countDownText;
        public TextView timeText;
        public TextView buyButton;
        private ImageView shopImage;
        public TextView mallNameText;
        public TextView salePriceText;
        public TextView originalPriceText;
        public TextView distanceText;
        public TextView addressText;
        public TextView stationText;
        private RelativeLayout itemLayout;
        public CountDownTimer countDownTimer;
        public EventViewHolder(View itemView) {
            super(itemView);
            countDownText = (TextView) itemView.findViewById(R.id.tv_count_down);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            buyButton = (TextView) itemView.findViewById(R.id.tv_buy_now);
            shopImage=(ImageView)itemView.findViewById(R.id.img_shop);
            mallNameText =(TextView)itemView.findViewById(R.id.tv_mall_name);
            salePriceText =(TextView)itemView.findViewById(R.id.tv_sale_price);
            //中划线price
            originalPriceText=(TextView)itemView.findViewById(R.id.tv_ori_price);
            distanceText=(TextView)itemView.findViewById(R.id.distance);
            addressText=(TextView)itemView.findViewById(R.id.tv_address);
            stationText=(TextView)itemView.findViewById(R.id.tv_item_station_name);
            itemLayout = (RelativeLayout)itemView.findViewById(R.id.rl_item);
        }
        /**
         * Hiding needs both GONE and a 0x0 size so the RecyclerView leaves no gap for the row;
         * showing restores full width and wrapped height. The params are set again so the new size
         * takes effect.
         */
        public void setItemVisible(boolean show) {
            RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (show) {
                itemParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                itemParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                itemParams.height = 0;
                itemParams.width = 0;
            }
            itemView.setLayoutParams(itemParams);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast holds because onCreateViewHolder only ever creates EventViewHolder.
        bindEventItem((EventViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEventViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    /**
     * 格式化大单位位来米,小单位为米
     */
    public String formatDistance(String str) {
        // Turns a metre string into display text. Values of 1000 or more become kilometres with
        // two decimals; for example, "1500" gives "1.50" plus the km string. Smaller values stay
        // in whole metres: "850" gives "850" and "999.7" is cut to "999", each plus the metre
        // string. Null or empty input returns "".
        String distance="";
            if (!TextUtils.isEmpty(str)) {
                // A value without a dot is parsed as whole metres, and a non-numeric value makes
                // Integer.parseInt throw NumberFormatException. A value with a dot is parsed as a
                // double.
                if (!str.contains(".")) {
                    int i = Integer.parseInt(str);
                    if (i - 1000 >= 0) {
                        LogUtils.debug(LOG_TAG, "distance:" + str);
                        DecimalFormat df = new DecimalFormat("#.00");
                        String doubleDistance = df.format(Double.parseDouble(str) / 1000);
                        LogUtils.debug(LOG_TAG, "doubleDistance:" + doubleDistance);
                        distance = doubleDistance + activity.getString(R.string.basicview_baopin_distance_km);
                    } else {
                        distance = String.valueOf(i) + activity.getString(R.string.basicview_baopin_distance_m);
                    }
                } else {
                    LogUtils.debug(LOG_TAG, "distance:" + str);
                    // Values below 1000 are shown as whole metres, larger ones in kilometres.
                    double d = Double.parseDouble(str);
                    if (d < 1000) {
                        distance = String.valueOf((int) d) + activity.getString(R.string.basicview_baopin_distance_m);
                    } else {
                    DecimalFormat df = new DecimalFormat("#.00");
                    String doubleDistance = df.format(d / 1000);
                    LogUtils.debug(LOG_TAG, "doubleDistance:" + doubleDistance);
                    distance = doubleDistance + activity.getString(R.string.basicview_baopin_distance_km);
                    }
                }
            }
            return distance;
    }
    public void setListener(OnEventClickListener listener){
        this.listener=listener;
    }
    /**
     * onItemClick fires for a tap anywhere on the row layout, and onItemButtonClick fires for the
     * buy button. Both receive the bound store.
     */
    public interface OnEventClickListener {
        void onItemClick(BaoPinStores stores);
        void onItemButtonClick(BaoPinStores stores);
    }

}
