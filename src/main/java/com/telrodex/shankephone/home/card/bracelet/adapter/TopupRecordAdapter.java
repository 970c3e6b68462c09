/*
 * Binds top-up order records to rows showing order number, date, amount with a yuan sign, status
 * text, logical card number and device name. Each record's status string is parsed as an integer,
 * and that code picks the status label through statusText, decides whether a refund button
 * appears, and drives the styling applied by TicketHelper. The refund button is shown only for
 * status 2 and carries its record as its tag, so the single listener given through
 * setRefundClickListener can tell which order was tapped. Labels are read from resources once in
 * the constructor.
 */
package com.telrodex.shankephone.home.card.bracelet.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.spservice.TopupRecord;
import com.telrodex.shankephone.home.ticket.TicketHelper;

import java.util.List;

public class TopupRecordAdapter extends BaseAdapter {

	private List<TopupRecord> records;
	private LayoutInflater inflater;
	private OrderItemHolder holder;
	private Context context;
	
	/**
	 * Resolved once in the constructor, so binding a row does no resource lookups.
	 */
	private final String orderNumLabel;
	private final String orderTimeLabel;
	private final String cardNumberLabel;
	private final String paidLabel;
	private final String topupLabel;
	private final String topupSuccessLabel;
	private final String braceletLabel;
	private final String refundLabel;
	private final String invalidLabel;
	private final String otherStatusLabel;
	
	private String subwayCardLabel;
	
	private String unknownLabel;
	
	private String topupText;

	private TicketHelper statusStyler;

	/**
	 * Null until setRefundClickListener runs. getView hands it out when a status 2 row is bound,
	 * so rows bound earlier keep their old listener until they are drawn again.
	 */
	private View.OnClickListener refundListener;
	
	public TopupRecordAdapter(Context context, List<TopupRecord> records) {
		this.records = records;
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		Resources res = context.getResources();
		orderNumLabel = res.getString(R.string.st_order_num);
		orderTimeLabel = res.getString(R.string.st_order_time1);
		cardNumberLabel = res.getString(R.string.cardnumber);
		paidLabel = res.getString(R.string.wristband_paid);
		topupLabel = res.getString(R.string.wristband_topup);
		topupSuccessLabel = res.getString(R.string.wristband_topup_success);
		braceletLabel = res.getString(R.string.bracelet);
		refundLabel = res.getString(R.string.wristband_refund);
		invalidLabel = res.getString(R.string.wristband_invalid);
		
		subwayCardLabel = context.getString(R.string.subway_card);
		unknownLabel = context.getString(R.string.unknown);
		topupText = context.getString(R.string.topup);
		otherStatusLabel = context.getString(R.string.other_status);
		statusStyler = new TicketHelper(context);
	}
	
	public void setRecords(List<TopupRecord> records) {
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Work that does not depend on the position is done only when a row is first inflated:
		// finding views, showing the status view and setting the device caption. A reused row
		// keeps all of this and is found again through its tag.
		if(view == null) {// Recycle views
			view = inflater.inflate(R.layout.item_wristhand_order, null, false);
			holder = new OrderItemHolder();
			holder.orderIdView = (TextView)view.findViewById(R.id.tv_order_id);
			holder.statusView = (TextView)view.findViewById(R.id.tv_order_status);
			holder.statusView.setVisibility(View.VISIBLE);
			holder.deviceNameView = (TextView)view.findViewById(R.id.tv_device_name);
			holder.dateView = (TextView)view.findViewById(R.id.tv_order_date);
			holder.amountView = (TextView)view.findViewById(R.id.tv_order_amount);
			holder.deviceView = (TextView)view.findViewById(R.id.tv_device);
			holder.refundButton = (Button)view.findViewById(R.id.btn_order_refund);
			holder.backgroundImage = (ImageView)view.findViewById(R.id.iv_left_bg);
			holder.cardIdView = (TextView)view.findViewById(R.id.tv_card_id);

			holder.deviceView.setText(braceletLabel + ":");
			
			view.setTag(holder);
		} else {
			holder = (OrderItemHolder)view.getTag();
		}

		holder.orderIdView.setText(records.get(position).getOrderNo());
		holder.dateView.setText(records.get(position).getOrderDate());
		holder.amountView.setText("¥" + ClickUtils.formatAmount(records.get(position).getAmount()));
		// The status string must hold a decimal integer, because Integer.parseInt throws
		// NumberFormatException for null or for text such as "paid".
		holder.statusView.setText(statusText(Integer.parseInt(records.get(position).getOrderStatus())));

		// Status 2 rows get a visible refund button tagged with their record. The else branch
		// hides it again, since a reused row may have shown it for an earlier status 2 record.
		if (Integer.parseInt(records.get(position).getOrderStatus()) == 2) {
			holder.refundButton.setVisibility(View.VISIBLE);
			holder.refundButton.setTag(records.get(position));
			holder.refundButton.setOnClickListener(refundListener);
		}
		else {
			holder.refundButton.setVisibility(View.GONE);
		}

		String cardIdStr = records.get(position).getLogicCardNum();
		holder.cardIdView.setText(cardIdStr);
		holder.deviceNameView.setText(records.get(position).getDeviceName());
		
		int status = Integer.parseInt(records.get(position).getOrderStatus());
		// The same parsed code also drives the status view and the left background image through
		// TicketHelper on every bind.
		statusStyler.setStatusStyle(holder.statusView, holder.backgroundImage, status);
		
		return view;
	}

	/**
	 * Set this before the list is drawn, because it is read in getView and not pushed to rows that
	 * are already bound.
	 */
	public void setRefundClickListener(View.OnClickListener l) {
		this.refundListener = l;
	}

	/**
	 * Maps the parsed status code to a label: 2 gives paidLabel, 3 refundLabel, 4 topupLabel, 5
	 * topupSuccessLabel and 99 invalidLabel. Any other code, such as 0 or 6, gives
	 * otherStatusLabel.
	 */
	private String statusText(int status) {
		String statusText;
		switch(status) {
		case 2:
			statusText = paidLabel;
			break;
		case 3:
			statusText = refundLabel;
			break;
		case 4:
			statusText = topupLabel;
			break;
		case 5:
			statusText = topupSuccessLabel;
			break;
		case 99:
			statusText = invalidLabel;
			break;
		default:
			statusText = otherStatusLabel;
		}
		return statusText;
	}
	
	private static class OrderItemHolder {
		private TextView orderIdView;
		private TextView statusView;
		private TextView deviceNameView;
		private TextView dateView;
		private TextView amountView;
		private TextView deviceView;
		private Button refundButton;
		private ImageView backgroundImage;
		private TextView cardIdView;
	}
	
}
