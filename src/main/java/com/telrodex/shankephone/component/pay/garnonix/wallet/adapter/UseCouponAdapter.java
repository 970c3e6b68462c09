/*
 * Shows coupons the user can pick for a payment in a RecyclerView, one item_use_coupon row each,
 * and marks the chosen one with a check icon. The mark is driven by selectedCouponId:
 * onBindViewHolder compares it with each coupon's couponId, setSelectedCouponId replaces it and
 * rebinds every row, and a row tap stores the tapped coupon's id before notifying the
 * OnCouponSelectListener. Name, instructions, expiry, area and amount are filled much as in
 * MyCouponAdapter.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class UseCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private LayoutInflater inflater;

    private List<M3Coupon> coupons;

    private String dateLabel;

    private String areaLabel;

    private String payWayLabel;

    private String amountLabel;

    private String memoLabel;

    private OnCouponSelectListener listener;

    private int selectedPosition = -1;//最后被选中的位置，当前使用的优惠券位置

    /**
     * Empty means nothing is selected; compared with M3Coupon.couponId on every bind.
     */
    private String selectedCouponId = "";

    public UseCouponAdapter(Context context, List<M3Coupon> coupons) {
        this.context = context;
        this.coupons = coupons;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        dateLabel = context.getString(R.string.text_Dt_time);
        areaLabel = context.getString(R.string.text_area);
        payWayLabel = context.getString(R.string.text_pay_way);
        amountLabel = context.getString(R.string.text_amount);
        memoLabel = context.getString(R.string.text_memo);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_use_coupon, parent, false);
        UseCouponViewHolder holder = new UseCouponViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final M3Coupon coupon = coupons.get(position);
        UseCouponViewHolder myHolder = (UseCouponViewHolder) holder;
        // TextUtils.isEmpty is true for null and "", so either hides the check on every row;
        // otherwise only rows whose couponId equals selectedCouponId show it. Example:
        // selectedCouponId "c2" with rows c1, c2, c3 marks only c2. INVISIBLE keeps the icon's
        // space, so the row layout does not shift.
        if (TextUtils.isEmpty(selectedCouponId)) {
            myHolder.selectIcon.setVisibility(View.INVISIBLE);
        } else {
            if (TextUtils.equals(selectedCouponId, coupon.couponId)) {
                myHolder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                myHolder.selectIcon.setVisibility(View.INVISIBLE);
            }
        }

        // The name is cleared first so a recycled row never keeps an old name; then the first
        // scene's sceneName is used, and a valid couponName overrides it. Example: sceneName "S"
        // and couponName "C" show "C"; blank couponName shows "S"; both blank leave "".
        myHolder.merchantName.setText("");
        // Checks null, empty list and null first element before reading sceneName, so coupons
        // without scene data are allowed.
        if (null != coupon.sceneInfo && !coupon.sceneInfo.isEmpty() && null != coupon.sceneInfo.get(0)) {
            if (CommonUtils.isValidString(coupon.sceneInfo.get(0).sceneName)) {
                myHolder.merchantName.setText(coupon.sceneInfo.get(0).sceneName);
            }
        }


        if (CommonUtils.isValidString(coupon.couponName)) {
            myHolder.merchantName.setText(coupon.couponName);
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

        // areaLabel is a format pattern read from resources once; description is its argument.
        myHolder.areaName.setText(String.format(areaLabel, coupon.description));

        //金额
        if (CommonUtils.isValidString(String.valueOf(coupon.denomination))) {
            String denomination = NumberFormatUtil.formatCentsAsDecimal(Double.parseDouble(coupon.denomination), 2);
            myHolder.amountView.setText(denomination);
        }
        if (CommonUtils.isValidString(String.valueOf(coupon.denomination))) {
            String denomination = NumberFormatUtil.formatCentsAsDecimal(Double.parseDouble(coupon.denomination), 2);
            myHolder.amountView.setText(denomination);
        }

        // Selection is recorded only when a listener is set, and this handler calls no notify
        // method, so the check icon moves only on a later rebind such as the one
        // setSelectedCouponId triggers. The position passed on is the one captured at bind time.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    selectedCouponId = coupon.couponId;
                    listener.onCouponSelect(position, coupon);
                }
            }
        });

    }

    /**
     * Replaces the selected id and rebinds all rows so the check icon moves; pass null or "" to
     * clear it.
     */
    public void setSelectedCouponId(String couponId) {
        this.selectedCouponId = couponId;
        notifyDataSetChanged();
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

    private void applyActiveStyle(UseCouponViewHolder holder) {
        holder.merchantName.setTextColor(context.getResources().getColor(R.color.color_coupon_text_black));
        holder.symbolView.setTextColor(context.getResources().getColor(R.color.pay_color_FD820C));
        holder.amountView.setTextColor(context.getResources().getColor(R.color.pay_color_FD820C));
        holder.eventName.setTextColor(context.getResources().getColor(R.color.color_coupon_text_normla));
        holder.validityDate.setTextColor(context.getResources().getColor(R.color.color_coupon_text_normla));
        holder.statusIcon.setVisibility(View.GONE);
    }

    private void applyInactiveStyle(UseCouponViewHolder holder) {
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
        // A null list counts as empty.
        return coupons == null ? 0 : coupons.size();
    }

    public void setOnCouponSelectListener(OnCouponSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Gets the bind-time position and the tapped coupon; called after selectedCouponId has been
     * set to that coupon's id.
     */
    public interface OnCouponSelectListener {
        void onCouponSelect(int position, M3Coupon coupon);
    }

    /**
     * Finds each row view once per holder so binding does no lookups; the ids come from
     * item_use_coupon.
     */
    protected class UseCouponViewHolder extends RecyclerView.ViewHolder {

        private TextView merchantName;

        private TextView eventName;

        private TextView validityDate;

        private TextView areaName;

        private TextView amountView;

        private ImageView statusIcon;

        private TextView symbolView;

        private ImageView selectIcon;

        private TextView useButton;

        public UseCouponViewHolder(View itemView) {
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
