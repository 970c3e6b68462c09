/*
 * Binds TopupRecord entries into a ListView row showing order number, date, price, card number and
 * status. The constructor reads every status and button string from resources once. getView picks
 * these strings by the parsed order status through statusText, while TicketHelper colours the
 * status. The pay and refund buttons carry their record as the view tag and share one click
 * listener set through setOnButtonClickListener; rows bound before that call get no listener until
 * they are bound again. updateRecords swaps the list and redraws.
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

import com.telrodex.framework.util.MoneyFormatter;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.spservice.TopupRecord;
import com.telrodex.shankephone.home.ticket.TicketHelper;

import java.util.List;

/**
 * 功能说明：显示充值记录用的Adapter
 *
 */
public class OrderRecordAdapter extends BaseAdapter {

    /**
     * The list every adapter method reads; updateRecords replaces this reference instead of
     * copying the list.
     */
    private List<TopupRecord> records;

    private LayoutInflater inflater;

    private final String wristbandRefundSuccess;

    private Context context;

    private final String wristbandTopupSuccess;

    private final String wristbandInvalid;

    private final String payTicket;

    private final String reWriteCard;

    private final String wristbandRefund;

    private final String orderNumLabel;

    private View.OnClickListener clickListener;

    /**
     * Holder of the row being bound; it is reassigned on every getView call, so it is only
     * meaningful inside that call.
     */
    private ViewHolder holder;

    private TicketHelper statusStyler;

    private String cardNumberLabel;

    private final String bracelet;

    private String unknown;

    private final String syncOrder;

    private final String prePay;

    private final String rewriteCardBtn;

    private String plainTopup;

    private final String other_status;

    /**
     * @param context 调用此构造函数的Activity，用来得到Resources
     * @param records Adapter的数据来源
     */
    public OrderRecordAdapter(Context context, List<TopupRecord> records) {
        super();
        this.records = records;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Resources res = context.getResources();
        orderNumLabel = res.getString(R.string.st_order_num);
        prePay = res.getString(R.string.pre_pay);
        // wristbandRefund holds the wristband_topup string and wristbandRefundSuccess holds the
        // wristband_refund string; statusText shows them for statuses 4 and 3 respectively.
        wristbandRefund = res.getString(R.string.wristband_topup);
        reWriteCard = res.getString(R.string.re_write_card);
        rewriteCardBtn = res.getString(R.string.re_write_card_btn);
        wristbandRefundSuccess = res.getString(R.string.wristband_refund);
        wristbandInvalid = res.getString(R.string.wristband_invalid);
        wristbandTopupSuccess = res.getString(R.string.wristband_topup_success);
        payTicket = res.getString(R.string.pay_tickey);
        syncOrder = res.getString(R.string.sync_order);
        bracelet = res.getString(R.string.bracelet);
        cardNumberLabel = context.getString(R.string.cardnumber);
        unknown = context.getString(R.string.unknown);
        plainTopup = context.getString(R.string.topup);
        other_status = context.getString(R.string.other_status);

        // 订单状态颜色
        statusStyler = new TicketHelper(context);
    }

    /**
     * Replaces the list reference and asks the ListView to rebind its rows.
     */
    public void updateRecords(List<TopupRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift whenever the list changes.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows are inflated and their views cached in a ViewHolder stored as the row tag.
        // Recycled rows reuse that holder, so the binding below must reset any state a previous
        // row left behind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wristband_order, null, false);
            holder = new ViewHolder();

            holder.orderId = (TextView) convertView.findViewById(R.id.tv_order_id);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.deviceNameView = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.orderDateView = (TextView) convertView.findViewById(R.id.tv_order_date);
            holder.amountView = (TextView) convertView.findViewById(R.id.tv_order_amount);
            holder.deviceView = (TextView) convertView.findViewById(R.id.tv_device);
            holder.refundButton = (Button) convertView.findViewById(R.id.btn_order_refund);
            holder.payButton = (Button) convertView.findViewById(R.id.btn_order_pay);
            holder.leftBgView = (ImageView) convertView.findViewById(R.id.iv_left_bg);
            holder.cardIdView = (TextView) convertView.findViewById(R.id.tv_card_id);
            holder.cardNumLayout = (LinearLayout) convertView.findViewById(R.id.ll_card_num);
            // The card id and card number block are hidden once at inflation and never shown
            // again, and the device label text is fixed, so none of these need a per-row reset.
            holder.cardIdView.setVisibility(View.GONE);
            holder.cardNumLayout.setVisibility(View.GONE);
            holder.deviceView.setText(cardNumberLabel + ":");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.orderId.setText(records.get(position).getOrderNo());
        holder.orderDateView.setText(records.get(position).getOrderDate());
        // The amount is formatted by MoneyFormatter and prefixed with the yuan sign.
        holder.amountView.setText("¥" + MoneyFormatter.formatPrice(records.get(position).getAmount()));

        // Every branch sets both button visibilities, because a recycled row keeps the previous
        // row's buttons. Status 1 shows pay only, 2 shows rewrite-card plus refund, 4 shows sync,
        // and any other status hides both. A non-numeric status throws NumberFormatException.
        if (Integer.parseInt(records.get(position).getOrderStatus()) == 1) {
            holder.payButton.setVisibility(View.VISIBLE);
            holder.statusView.setText(statusText(Integer.parseInt(records.get(position)
                    .getOrderStatus())));
            holder.payButton.setText(payTicket);
            holder.payButton.setBackgroundResource(R.drawable.btn_pay);
            holder.payButton.setTextColor(context.getResources().getColor(R.color.white));
            // The record is stored as the button tag so the shared listener can tell which order
            // was tapped.
            holder.payButton.setTag(records.get(position));
            holder.refundButton.setVisibility(View.GONE);
        } else if (Integer.parseInt(records.get(position).getOrderStatus()) == 2) {
            holder.refundButton.setVisibility(View.VISIBLE);
            holder.refundButton.setTag(records.get(position));
            holder.payButton.setVisibility(View.VISIBLE);
            holder.statusView.setText(statusText(Integer.parseInt(records.get(position)
                    .getOrderStatus())));
            holder.payButton.setText(rewriteCardBtn);
            holder.payButton.setTextColor(context.getResources().getColor(R.color.white));
            holder.payButton.setBackgroundResource(R.drawable.btn_buy_again);
            holder.payButton.setTag(records.get(position));
            holder.refundButton.setOnClickListener(clickListener);
        } else if (Integer.parseInt(records.get(position).getOrderStatus()) == 4) {
            holder.payButton.setVisibility(View.VISIBLE);
            holder.statusView.setText(statusText(Integer.parseInt(records.get(position)
                    .getOrderStatus())));
            holder.payButton.setBackgroundResource(R.drawable.btn_buy_again);
            holder.payButton.setTextColor(context.getResources().getColor(R.color.white));
            holder.payButton.setText(syncOrder);
            holder.payButton.setTag(records.get(position));
            holder.refundButton.setVisibility(View.GONE);
        } else {
            holder.statusView.setText(statusText(Integer.parseInt(records.get(position)
                    .getOrderStatus())));
            holder.payButton.setVisibility(View.GONE);
            holder.refundButton.setVisibility(View.GONE);
        }

        // Listeners are attached only to visible buttons; hidden buttons keep whatever listener an
        // earlier row gave them.
        if (holder.payButton.getVisibility() == View.VISIBLE) {
            holder.payButton.setOnClickListener(clickListener);
        }

        if (holder.refundButton.getVisibility() == View.VISIBLE) {
            holder.refundButton.setOnClickListener(clickListener);
        }

        String logicCardNum = records.get(position).getLogicCardNum();

        // A null or empty card number shows the unknown text instead.
        if (TextUtils.isEmpty(logicCardNum)) {
            holder.deviceNameView.setText(unknown);
        } else {
            holder.deviceNameView.setText(logicCardNum);
        }

        // 订单状态颜色
        int status = Integer.parseInt(records.get(position).getOrderStatus());
        // The parsed status drives TicketHelper's colours for the status text and the left
        // background image.
        statusStyler.setStatusStyle(holder.statusView, holder.leftBgView, status);

        return convertView;
    }

    public void setOnButtonClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Example: status "2" parses to 2 and yields reWriteCard; 7 matches no case and yields
     * other_status, so the initial empty string is never returned.
     */
    private String statusText(int status) {
        String result = "";
        switch (status) {
            case 1:
                result = prePay;
                break;
            case 2:
                result = reWriteCard;
                break;
            case 3:
                result = wristbandRefundSuccess;
                break;
            case 4:
                result = wristbandRefund;
                break;
            case 5:
                result = wristbandTopupSuccess;
                break;
            case 99:
                result = wristbandInvalid;
                break;
            default:
            	result = other_status;
                break;
        }

        return result;
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView orderId;

        TextView statusView;

        TextView deviceNameView;

        TextView orderDateView;

        TextView amountView;

        TextView deviceView;

        Button refundButton;

        Button payButton;
        
        ImageView leftBgView;

        TextView cardIdView;

        LinearLayout cardNumLayout;
    }
}
