/*
 * Shows a list of M3Coupon objects in a RecyclerView, one item_my_coupon row each.
 * onCreateViewHolder inflates the row and MyCouponViewHolder looks up its views once;
 * onBindViewHolder then fills name, instructions, expiry, area and amount, and picks a style from
 * the mode given at construction. The coupons list is held by reference, so the caller changes it
 * and then notifies the adapter. A tap on a row's use button goes to the OnCouponClickListener set
 * through setOnCouponClickListener.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.NumberFormatUtil;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.CommonUtils;
import com.telrodex.shankephone.componentservice.order.model.M3CityInfo;
import com.telrodex.shankephone.componentservice.order.model.M3Coupon;
import com.telrodex.shankephone.componentservice.order.model.M3SceneInfo;

import java.util.List;

public class MyCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private LayoutInflater inflater;

    private List<M3Coupon> coupons;

    /**
     * Set once in the constructor: 1 shows coupons as usable with the use button; any other value
     * shows them greyed out with an expired or used stamp.
     */
    private int mode;

    private String dateLabel;

    private String areaLabel;

    private String payWayLabel;

    private String amountLabel;

    private String memoLabel;

    private OnCouponClickListener listener;

    public MyCouponAdapter(Context context, List<M3Coupon> coupons, int mode) {
        this.context = context;
        this.coupons = coupons;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mode = mode;

        // Labels are read from string resources once here instead of on every bind; dateLabel is
        // prefixed to the formatted expiry date and areaLabel is used as a format pattern.
        dateLabel = context.getString(R.string.text_Dt_time);
        areaLabel = context.getString(R.string.text_area);
        payWayLabel = context.getString(R.string.text_pay_way);
        amountLabel = context.getString(R.string.text_amount);
        memoLabel = context.getString(R.string.text_memo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_coupon, parent, false);
        MyCouponViewHolder holder = new MyCouponViewHolder(view);
        return holder;
    }

    /**
     * Each branch below sets both states of its view (text or empty string, VISIBLE or GONE,
     * active or inactive colours) because RecyclerView reuses holders, and a skipped branch would
     * leave the previous coupon's values on screen.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final M3Coupon coupon = coupons.get(position);
        MyCouponViewHolder myHolder = (MyCouponViewHolder) holder;
        if (CommonUtils.isValidString(coupon.couponName)) {
            myHolder.merchantName.setText(coupon.couponName);
        } else {
            myHolder.merchantName.setText("");
        }
        if (CommonUtils.isValidString(coupon.instructions)) {
            myHolder.eventName.setVisibility(View.VISIBLE);
            myHolder.eventName.setText(coupon.instructions);
        } else {
            myHolder.eventName.setVisibility(View.GONE);
        }
        if (CommonUtils.isValidString(coupon.expiryTime)) {
            myHolder.validityDate.setText(dateLabel + CommonUtils.formatDotDate(coupon.expiryTime));
        } else {
            myHolder.validityDate.setText("");
        }

        myHolder.areaName.setText(String.format(areaLabel, coupon.description));
        //金额
        if (CommonUtils.isValidString(String.valueOf(coupon.denomination))) {
            // denomination is parsed as a double, so a non-numeric string throws
            // NumberFormatException during binding; the result is formatted by
            // formatCentsAsDecimal with 2 as its second argument.
            String denomination = NumberFormatUtil.formatCentsAsDecimal(Double.parseDouble(coupon.denomination), 2);
            myHolder.amountView.setText(denomination);
        } else {
            myHolder.amountView.setText("");
        }
        // Example: mode 1 gives dark and orange text, hides the status icon and shows the use
        // button; mode 2 with type "500" gives grey text and the coupon_expire icon, and mode 2
        // with any other type gives grey text and coupon_used.
        if (mode == 1) {
            applyActiveStyle(myHolder);
            myHolder.useButton.setVisibility(View.VISIBLE);
        } else {
            myHolder.useButton.setVisibility(View.GONE);
            //状态 500已失效
            if ("500".equals(coupon.type)) {
                applyInactiveStyle(myHolder);
                myHolder.statusIcon.setImageResource(R.drawable.coupon_expire);
            } else {
                applyInactiveStyle(myHolder);
                myHolder.statusIcon.setImageResource(R.drawable.coupon_used);
            }
        }
        // A new listener is attached on each bind, replacing the one from the holder's previous
        // coupon; listener is read at click time, so setOnCouponClickListener may be called after
        // binding. In modes other than 1 the button is GONE and cannot be tapped.
        myHolder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCouponClick(position, coupon);
                }
            }
        });
    }

    private boolean isSpecialScene(List<M3SceneInfo> sceneInfoList) {
        if (sceneInfoList == null || sceneInfoList.size() == 0) return false;
        return "1002".equals(sceneInfoList.get(0).sceneNo);
    }

    private String joinCityNames(List<M3CityInfo> cityInfoList) {
        if (cityInfoList == null || cityInfoList.size() == 0) return "";
        StringBuilder result = new StringBuilder();
        for (M3CityInfo info : cityInfoList) {
            result.append(info.cityName);
            result.append(" ");
        }
        return result.toString();
    }

    /**
     * applyActiveStyle and applyInactiveStyle set the same five text colours and opposite
     * status-icon visibility, so switching a recycled row between modes leaves no colour from its
     * earlier state.
     */
    private void applyActiveStyle(MyCouponViewHolder holder) {
        holder.merchantName.setTextColor(context.getResources().getColor(R.color.color_coupon_text_black));
        holder.symbolView.setTextColor(context.getResources().getColor(R.color.pay_color_FD820C));
        holder.amountView.setTextColor(context.getResources().getColor(R.color.pay_color_FD820C));
        holder.eventName.setTextColor(context.getResources().getColor(R.color.color_coupon_text_normla));
        holder.validityDate.setTextColor(context.getResources().getColor(R.color.color_coupon_text_normla));
        holder.statusIcon.setVisibility(View.GONE);
    }

    private void applyInactiveStyle(MyCouponViewHolder holder) {
        holder.merchantName.setTextColor(context.getResources().getColor(R.color.color_coupon_text_gray));
        holder.eventName.setTextColor(context.getResources().getColor(R.color.color_coupon_text_gray));
        holder.validityDate.setTextColor(context.getResources().getColor(R.color.color_coupon_text_gray));
        holder.symbolView.setTextColor(context.getResources().getColor(R.color.color_coupon_text_gray));
        holder.amountView.setTextColor(context.getResources().getColor(R.color.color_coupon_text_gray));
        holder.statusIcon.setVisibility(View.VISIBLE);
    }

    private String trimTrailingZeros(String num) {
        if (num.indexOf(".") > 0) {
            num = num.replaceAll("0+?$", "");//去掉多余的0
            num = num.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return num;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return coupons == null ? 0 : coupons.size();
    }

    public void setOnCouponClickListener(OnCouponClickListener listener) {
        this.listener = listener;
    }



    /**
     * Implemented by the screen that owns the list; receives the bound position and coupon when
     * the use button is tapped.
     */
    public interface OnCouponClickListener {
        void onCouponClick(int position, M3Coupon coupon);
    }

    /**
     * Looks up the row's views once at creation so binding does no findViewById calls; the ids
     * must exist in item_my_coupon or the fields are null and binding throws.
     */
    protected class MyCouponViewHolder extends RecyclerView.ViewHolder {

        private TextView merchantName;

        private TextView eventName;

        private TextView validityDate;

        private TextView areaName;

        private TextView amountView;

        private ImageView statusIcon;

        private TextView symbolView;

        private ImageView selectIcon;

        private TextView useButton;

        public MyCouponViewHolder(View itemView) {
            super(itemView);
            merchantName =  itemView.findViewById(R.id.tv_merchants);
            eventName =  itemView.findViewById(R.id.tv_event_name);
            validityDate = itemView.findViewById(R.id.tv_validity_date);
            areaName =  itemView.findViewById(R.id.tv_area);
            amountView =  itemView.findViewById(R.id.tv_amount);
            statusIcon =  itemView.findViewById(R.id.iv_coupon_status);
            symbolView = itemView.findViewById(R.id.tv_symbol);
            selectIcon =  itemView.findViewById(R.id.iv_coupon_select);
            useButton =  itemView.findViewById(R.id.tv_immediately_use);
        }
    }
}
