/*
 * Feeds a list of integer amounts into an adapter view, showing each as the currency unit string,
 * a space and the formatted amount, and highlighting at most one selected row. Rows are recycled
 * through a ViewHolder kept in each view's tag, and setSelectedPosition redraws the visible rows
 * so the highlight moves.
 */
package com.telrodex.shankephone.home.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.shankephone.R;

import java.util.ArrayList;

public class AmountAdapter extends BaseAdapter {

    private ArrayList<Integer> amounts ;
    private Context context;
    private String currencyUnit;
    /**
     * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;


    public AmountAdapter(Context context, ArrayList<Integer> list) {
        this.amounts = list;
        this.context = context;
        // Read once here, so every row shares the unit string resolved at construction time.
        currencyUnit = context.getResources().getString(R.string.st_renminbi);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return amounts.size();
    }

    @Override
    public Object getItem(int position) {
        return amounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h = null;
        if (convertView == null) {
            h = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_amount, null);
            h.amountText = (TextView) convertView.findViewById(R.id.tv_number);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        // Example: for an amount of 50 the text is the unit string, a space, then whatever
        // ClickUtils.formatAmount returns for 50.
        h.amountText.setText(currencyUnit + " " + ClickUtils.formatAmount(amounts.get(position)));

        // Both branches are needed because a recycled view may still carry the selected state of
        // the row it showed before.
        if (selectedPosition == position) {
            h.amountText.setSelected(true);
        } else {
            h.amountText.setSelected(false);
        }
        return convertView;
    }

    class ViewHolder {
        TextView amountText;
    }
}
