/*
 * Binds a list of PayWay items to rows inflated from a caller-given layout, showing name, optional
 * card info and description, an icon loaded with Glide, and a divider between rows. getView
 * follows the view-holder pattern: a new row caches its five child views in a PayWayViewHolder
 * stored as the tag, and a recycled row reads them back from that tag.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.PayWay;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.CommonUtils;

import java.util.List;

public class PaymentWayAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PayWay> payWays;
    private int layoutId;

    public PaymentWayAdapter(Context context, List<PayWay> orders, int layoutId) {
        this.context = context;
        this.payWays = orders;
        this.layoutId = layoutId;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // payWays must be non-null; it is the list passed to the constructor as orders.
        return payWays.size();
    }

    @Override
    public Object getItem(int position) {
        return payWays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayWayViewHolder holder = null;
        if (null == convertView) {
            holder = new PayWayViewHolder();
            convertView = inflater.inflate(layoutId, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.pan_way_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.pay_way_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.pay_way_content);
            holder.cardInfoView = (TextView) convertView.findViewById(R.id.card_info);
            holder.divider = convertView.findViewById(R.id.iv_divider);
            convertView.setTag(holder);
        } else {
            holder = (PayWayViewHolder) convertView.getTag();
        }
        // Each view below is set on both branches, since a recycled row would otherwise keep the
        // previous PayWay's text, visibility or image.
        PayWay payWay = payWays.get(position);

        String name = payWay.getName();
        String content = payWay.getContent();
        String iconUrl = payWay.getIconUrl();
        String cardInfo = payWay.getCardInfo();
        if (CommonUtils.isValidString(name)) {
            holder.nameView.setText(name);
        } else {
            holder.nameView.setText("");
        }
        if (CommonUtils.isValidString(cardInfo)) {
            holder.cardInfoView.setVisibility(View.VISIBLE);
            holder.cardInfoView.setText(cardInfo);
        } else {
            holder.cardInfoView.setVisibility(View.GONE);
        }

        // content.trim().length() > 0 also hides a description made only of spaces.
        if (CommonUtils.isValidString(content) && content.trim().length() > 0) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(content);
        } else {
            holder.contentView.setVisibility(View.GONE);
        }

        // The fallback drawable also goes through Glide, so every bind issues exactly one load
        // into holder.icon.
        if(CommonUtils.isValidString(iconUrl)) {
            Glide.with(context).load(iconUrl).into(holder.icon);
        } else {
            Glide.with(context).load(R.drawable.no_image_icon).into(holder.icon);
        }

        // Only the last row hides its divider: with 3 items, getCount() - 1 is 2, so rows 0 and 1
        // show it and row 2 does not.
        if(position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class PayWayViewHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView contentView;
        public TextView cardInfoView;
        public ImageView divider;
    }
}
