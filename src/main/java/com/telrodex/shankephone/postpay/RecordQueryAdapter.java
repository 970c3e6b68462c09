/*
 * Backs an adapter view with a list of TicketTransRecord items. getCount and getRecord read
 * whatever list is current, and getView inflates a row once per new view, storing its three
 * TextViews in a ViewHolder kept as the view's tag.
 */
package com.telrodex.shankephone.postpay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.postpay.TicketTransRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecordQueryAdapter extends BaseAdapter {

    /**
     * May be replaced through setRecords; a null list gives a count of 0.
     */
    private List<TicketTransRecord> records;
    private static final String TAG = "RecodeQueryAdapter";
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd  hh:mm:ss", Locale.getDefault());
    private LayoutInflater inflater;
    private ViewHolder viewHolder;
    private final Context context;

    public RecordQueryAdapter(Context context, ArrayList<TicketTransRecord> records) {
        this.context = context;
        this.records = records;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only replaces the reference; the list redraws after notifyDataSetChanged, which this method
     * does not call.
     */
    public void setRecords(List<TicketTransRecord> records){
        this.records = records;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    public TicketTransRecord getRecord(int position) {

        // The position must be below getCount; there is no null or range check here.
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.query_prepay_itemview,null);
            viewHolder = new ViewHolder();
            viewHolder.startStation = (TextView) convertView.findViewById(R.id.tv_start_station);
            viewHolder.endStation = (TextView) convertView.findViewById(R.id.tv_end_station);
            viewHolder.money = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view carries the holder stored when it was first inflated, so
            // findViewById runs only once per row view.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView startStation;
        TextView endStation;
        TextView money;
    }
}
