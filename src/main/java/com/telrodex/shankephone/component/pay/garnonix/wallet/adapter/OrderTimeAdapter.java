/*
 * Lists CardInfo entries in a ListView-style widget, writing each entry's getCardType() into the
 * order_time TextView of a row inflated from the layout id passed in. getView inflates only when
 * no recycled view is offered, and stores an OrderTimeViewHolder in the view's tag so a reused row
 * skips the lookup.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.CardInfo;

import java.util.List;

public class OrderTimeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CardInfo> orders;
    private int layoutId;

    public OrderTimeAdapter(Context context, List<CardInfo> orders, int layoutId) {
        this.context = context;
        this.orders = orders;
        this.layoutId = layoutId;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // orders must not be null; it is held by reference, so changes show after
        // notifyDataSetChanged.
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView timeView;
        if (null == convertView) {
            // layoutId must contain an order_time TextView, otherwise timeView is null and setText
            // throws.
            convertView = inflater.inflate(layoutId, null);
            timeView = (TextView) convertView.findViewById(R.id.order_time);
            OrderTimeViewHolder holder = new OrderTimeViewHolder();
            holder.timeView = timeView;
            convertView.setTag(holder);
        } else {
            OrderTimeViewHolder holder = (OrderTimeViewHolder) convertView.getTag();
            timeView = holder.timeView;
        }

        timeView.setText(orders.get(position).getCardType());
        return convertView;
    }

    class OrderTimeViewHolder {
        public TextView timeView;
    }

}
