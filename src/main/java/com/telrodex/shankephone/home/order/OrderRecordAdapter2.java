/*
 * Shows top-up order records as ListView rows. The constructor looks up every label string and
 * builds the status styler once. getView then inflates a row or reuses a recycled one through its
 * ViewHolder tag, parses the record's status string, and uses it to pick the status text, the
 * style and which of the two buttons is visible. Both buttons carry their record as the view tag
 * and share the one listener stored by setClickListener. That listener is only read when a row is
 * bound, so it must be set before binding, or rows must be rebound after it changes.
 */
package com.telrodex.shankephone.home.order;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.spservice.TopupRecord;
import com.telrodex.shankephone.home.ticket.TicketHelper;

import java.util.List;

public class OrderRecordAdapter2 extends BaseAdapter {

    /**
     * Used in getView to look up the pay button's background drawable.
     */
    private Context context;

    /**
     * Stored as given, not copied. getCount calls size() on it, so it must not be null.
     */
    private List<TopupRecord> items;

    private LayoutInflater inflater;

    /**
     * Refers to the holder of whichever row getView bound last. It is reassigned on every call, so
     * it is not tied to any one row.
     */
    private ViewHolder viewHolder;
    /**
     * Shared by the pay and refund buttons of every row. It stays null until setClickListener is
     * called, and the buttons then get a null listener.
     */
    private View.OnClickListener clickListener;

    /**
     * The label strings are resolved once here, so binding a row only reads these fields and makes
     * no resource calls.
     */
    private final String orderNumLabel;
    private final String prePayLabel;
    private final String wristbandTopupLabel;
    private final String wristbandPaidLabel;
    private final String rewriteCardLabel;
    private final String wristbandRefundLabel;
    private final String wristbandInvalidLabel;
    private final String wristbandTopupSuccessLabel;
    private final String payTicketLabel;
    private final String syncOrderLabel;
    private final String braceletLabel;
    /**
     * Applies the visual style for a numeric status to the status text and the left icon of a row.
     */
    private TicketHelper ticketStatusStyler;
    private String cardNumberLabel;
    private String unknownLabel;
    private String topupLabel;
    private final String otherStatusLabel;

    public OrderRecordAdapter2(Context context, List<TopupRecord> items) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources res = context.getResources();
        orderNumLabel = res.getString(R.string.st_order_num);
        prePayLabel = res.getString(R.string.pre_pay);
        wristbandTopupLabel = res.getString(R.string.wristband_topup);
        wristbandPaidLabel = res.getString(R.string.wristband_paid);
        rewriteCardLabel = res.getString(R.string.re_write_card_btn);
        wristbandRefundLabel = res.getString(R.string.wristband_refund);
        wristbandInvalidLabel = res.getString(R.string.wristband_invalid);
        wristbandTopupSuccessLabel = res.getString(R.string.wristband_topup_success);
        payTicketLabel = res.getString(R.string.pay_tickey);
        syncOrderLabel = res.getString(R.string.sync_order);
        braceletLabel = res.getString(R.string.bracelet);
        cardNumberLabel = context.getString(R.string.cardnumber);
        unknownLabel = context.getString(R.string.unknown);
        topupLabel = context.getString(R.string.topup);
        otherStatusLabel = context.getString(R.string.other_status);
        ticketStatusStyler =new TicketHelper(context);
    }

    /**
     * Swaps the list reference and notifies the ListView, which then calls getCount and getView
     * again for the visible rows.
     */
    public void setItems(List<TopupRecord> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids are not stable once setItems replaces the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // With a null root and attachToRoot false, the inflated view is not attached here, and the
        // ListView attaches it later.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_realcard_order, null, false);
            viewHolder = new ViewHolder();
            viewHolder.orderNoView = (TextView) convertView.findViewById(R.id.tv_order_id);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_order_status);
            viewHolder.deviceNameView = (TextView) convertView.findViewById(R.id.tv_device_name);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_order_date);
            viewHolder.amountView = (TextView) convertView.findViewById(R.id.tv_order_amount);
            viewHolder.deviceView = (TextView) convertView.findViewById(R.id.tv_device);
            viewHolder.refundButton = (Button) convertView.findViewById(R.id.btn_order_refund);
            viewHolder.payButton = (Button) convertView.findViewById(R.id.btn_order_pay);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_left_bg);
            viewHolder.cardIdView = (TextView) convertView.findViewById(R.id.tv_card_id);
            viewHolder.cardNumLayout = (LinearLayout) convertView.findViewById(R.id.ll_card_num);
            // These two views are hidden once, when the row is created. Nothing below shows them
            // again, so recycled rows keep them hidden.
            viewHolder.cardIdView.setVisibility(View.GONE);
            viewHolder.cardNumLayout.setVisibility(View.GONE);
            // This caption never changes between records, so it is set only when the row is
            // created and is not reset on reuse.
            viewHolder.deviceView.setText(cardNumberLabel +":");
            // The holder is stored on the row so that a recycled convertView skips the
            // findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every text field is bound again on each call, because a recycled row still shows the
        // previous record's values.
        viewHolder.orderNoView.setText(items.get(position).getOrderNo());
        viewHolder.dateView.setText(items.get(position).getOrderDate());
        viewHolder.amountView.setText("¥" + ClickUtils.formatAmount(items.get(position).getAmount()));

        // parseInt throws NumberFormatException when the status is null or not a decimal integer,
        // so every record must carry a numeric status.
        int status = Integer.parseInt(items.get(position).getOrderStatus());
        // The style is applied before the branches below set the text and the button visibility.
        ticketStatusStyler.setStatusStyle(viewHolder.statusView,viewHolder.iconView,status);
        // Every branch sets the visibility of both buttons, so a recycled row never keeps a button
        // left over from another status. Status 1 hides both buttons.
        if (Integer.parseInt(items.get(position).getOrderStatus()) == 1) {
            viewHolder.statusView.setText(getStatusText(Integer.parseInt(items.get(position).getOrderStatus())));
            viewHolder.payButton.setVisibility(View.GONE);
            viewHolder.refundButton.setVisibility(View.GONE);
        } else if (Integer.parseInt(items.get(position).getOrderStatus()) == 2) {
            viewHolder.refundButton.setVisibility(View.VISIBLE);
            viewHolder.refundButton.setTag(items.get(position));
            viewHolder.payButton.setVisibility(View.GONE);
            viewHolder.statusView.setText(getStatusText(Integer.parseInt(items.get(position).getOrderStatus())));
            viewHolder.refundButton.setOnClickListener(clickListener);
        }  else if (Integer.parseInt(items.get(position).getOrderStatus()) == 4) {
            viewHolder.statusView.setText(getStatusText(Integer.parseInt(items.get(position).getOrderStatus())));
            viewHolder.payButton.setVisibility(View.VISIBLE);
            viewHolder.payButton.setText(syncOrderLabel);
            viewHolder.payButton.setTag(items.get(position));
            viewHolder.payButton.setBackground(context.getResources().getDrawable(R.drawable.btn_buy_again));
            viewHolder.refundButton.setVisibility(View.GONE);
        }
        else {
            viewHolder.statusView.setText(getStatusText(Integer.parseInt(items.get(position).getOrderStatus())));
            viewHolder.payButton.setVisibility(View.GONE);
            viewHolder.refundButton.setVisibility(View.GONE);
        }

        // The listener is attached only to a button that the branches above left visible.
        if (viewHolder.payButton.getVisibility() == View.VISIBLE) {
            viewHolder.payButton.setOnClickListener(clickListener);
        }
        if (viewHolder.refundButton.getVisibility() == View.VISIBLE) {
            viewHolder.refundButton.setOnClickListener(clickListener);
        }
        // Shows the logical card number, or unknownLabel when it is null or empty.
        String logicCardNum = items.get(position).getLogicCardNum();
        if (TextUtils.isEmpty(logicCardNum)) {
            viewHolder.deviceNameView.setText(unknownLabel);
        } else {
            viewHolder.deviceNameView.setText(logicCardNum);
        }
        return convertView;
    }

    /**
     * The new listener reaches only rows bound after this call.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Maps a status code to its label: 1 to prePayLabel, 2 to wristbandPaidLabel, 3 to
     * wristbandRefundLabel, 4 to wristbandTopupLabel, 5 to wristbandTopupSuccessLabel and 99 to
     * wristbandInvalidLabel. Every other code, such as 0 or 6, gets otherStatusLabel.
     */
    private String getStatusText(int status) {
        String text;
        switch (status) {
            case 1:
                text = prePayLabel;
                break;
            case 2:
                text = wristbandPaidLabel;
                break;
            case 3:
                text = wristbandRefundLabel;
                break;
            case 4:
                text = wristbandTopupLabel;
                break;
            case 5:
                text = wristbandTopupSuccessLabel;
                break;
            case 99:
                text = wristbandInvalidLabel;
                break;
            default:
                text = otherStatusLabel;
                break;
        }
        return text;
    }

    /**
     * Caches the child views of one row, stored as that row's tag. cardIdView and cardNumLayout
     * are only ever hidden in this file.
     */
    static class ViewHolder {
        TextView orderNoView;

        TextView statusView;

        TextView deviceNameView;

        TextView dateView;

        TextView amountView;

        TextView deviceView;

        Button refundButton;

        Button payButton;
        ImageView iconView;
        TextView cardIdView;
        LinearLayout cardNumLayout;
    }

}
