/*
 * Binds each OrderBigData into an item_home_order row and picks a ticket layout or a take-away
 * layout from TicketHelper.isTicketCategory on CATEGORY_CODE. Row taps, entry-button taps and
 * reissue-button taps go to the listener set through setListener. Both bind methods work on the
 * same views fetched once in convert. Each one sets the visibility of every view it toggles, so a
 * recycled row does not keep the other layout's state.
 */
package com.telrodex.shankephone.homepage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.order.model.OrderBigData;
import com.telrodex.shankephone.home.ticket.TicketHelper;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<OrderBigData, BaseViewHolder> {

	private static final String TAG = "HomeEventAdapter";
	
	private OnOrderActionListener listener;
	private Context context;

	public OrderAdapter(Context context, List<OrderBigData> products) {
		super(R.layout.item_home_order, products);
		this.context = context;
	}

	@Override
	protected void convert(BaseViewHolder helper, final OrderBigData item) {
		TextView rvStartStation = helper.getView(R.id.rv_start_station);
		TextView tvEndStation = helper.getView(R.id.tv_end_station);
		ImageView ivDot = helper.getView(R.id.iv_dot);
		TextView tvEntry = helper.getView(R.id.tv_entry);
		TextView tvGoodsName = helper.getView(R.id.tv_goods_name);
		TextView tvGoodsNum = helper.getView(R.id.tv_goods_num);
		TextView tvBupiao = helper.getView(R.id.tv_bupiao);

		boolean isTicket = TicketHelper.isTicketCategory(item.CATEGORY_CODE);
		if (isTicket) {
			bindTicketOrder(helper, item, rvStartStation, tvEndStation, ivDot,
					tvEntry, tvGoodsName, tvGoodsNum, tvBupiao);
		} else {
			bindTakeAwayOrder(helper, item, rvStartStation, tvEndStation, ivDot,
					tvEntry, tvGoodsName, tvGoodsNum, tvBupiao);
		}
		
		// The row listener is set after either branch, so it covers both layouts. The inner
		// buttons register their own listeners and so handle their own taps.
		helper.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onOrderClick(item);
			}
		});
	}

	/**
	 * Shows the ticket layout. Goods name and count are hidden and the title is CATEGORY_NAME. The
	 * station, dot, entry and reissue views depend on CITY_CODE, CATEGORY_CODE and ORDER_STATUS.
	 */
	private void bindTicketOrder(BaseViewHolder helper, final OrderBigData item,
			TextView rvStartStation, TextView tvEndStation, ImageView ivDot,
			TextView tvEntry, TextView tvGoodsName, TextView tvGoodsNum,
			TextView tvBupiao) {

		tvGoodsName.setVisibility(View.GONE);
		tvGoodsNum.setVisibility(View.GONE);
		
		helper.setText(R.id.tv_order_name, item.CATEGORY_NAME);
		
		// For city code "5190", the row shows only a code-type label in the start-station view,
		// with the employee label for EMP_TICKET, and no route or reissue button. Other cities
		// show a start-to-end station route.
		if (item.CITY_CODE.equals("5190")) {
			tvBupiao.setVisibility(View.GONE);
			rvStartStation.setVisibility(View.VISIBLE);
			tvEndStation.setVisibility(View.GONE);
			ivDot.setVisibility(View.GONE);
			if (item.CATEGORY_CODE.equals("EMP_TICKET")) {
				rvStartStation.setText(context.getResources().getString(
						R.string.trams_ticket_code_title_employee_type_name));
			} else {
				rvStartStation.setText(context.getResources().getString(
						R.string.trams_ticket_codetype_name));
			}
			tvEntry.setText(context.getResources().getString(R.string.trams_ticket_code_status_right_btn));
		} else {
			rvStartStation.setVisibility(View.VISIBLE);
			tvEndStation.setVisibility(View.VISIBLE);
			ivDot.setVisibility(View.VISIBLE);
			rvStartStation.setText(item.PICKUP_STATION_NAME_ZH);
			tvEndStation.setText(item.GETOFF_STATION_NAME_ZH);
			// Only DCP_QR orders vary the buttons by ORDER_STATUS. Status "2" gives the entry-gate
			// text and any other status gives the exit-gate text, while only "14" also shows the
			// reissue button.
			if (item.CATEGORY_CODE.equals("DCP_QR")) {
				if (item.ORDER_STATUS.equals("2")) {
					// 补票按钮隐藏；入站按钮显示
					tvBupiao.setVisibility(View.GONE);
					tvEntry.setText(context.getResources().getString(R.string.st_entry_gate));
				} else if (item.ORDER_STATUS.equals("14")) {
					// 出站按钮显示；补票按钮显示
					tvBupiao.setVisibility(View.VISIBLE);
					tvEntry.setText(context.getResources().getString(R.string.exit_gate));
				} else {
					// 出站按钮显示；补票按钮隐藏
					tvEntry.setText(context.getResources().getString(R.string.exit_gate));
					tvBupiao.setVisibility(View.GONE);
				}
			} else {
				// 补票按钮隐藏
				tvBupiao.setVisibility(View.GONE);
				tvEntry.setText(context.getResources().getString(R.string.getTicket_title));
			}
		}
		
		// Both button listeners are set in every ticket branch. The reissue listener stays
		// attached while its button is GONE, and a GONE view receives no taps.
		tvEntry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onEntryClick(item);
			}
		});
		
		tvBupiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onReissueClick(item);
			}
		});
	}

	/**
	 * Shows the take-away layout. The title is OFFICE_NAME, the route views and the reissue button
	 * are hidden, and the entry button gets the order_btn_take_away label and reports
	 * onTakeAwayClick instead of onEntryClick.
	 */
	private void bindTakeAwayOrder(BaseViewHolder helper, final OrderBigData item,
			TextView rvStartStation, TextView tvEndStation, ImageView ivDot,
			TextView tvEntry, TextView tvGoodsName, TextView tvGoodsNum,
			TextView tvBupiao) {
		
		tvGoodsName.setVisibility(View.VISIBLE);
		
		helper.setText(R.id.tv_order_name, item.OFFICE_NAME);
		tvGoodsNum.setVisibility(View.VISIBLE);
		
		tvBupiao.setVisibility(View.GONE);
		rvStartStation.setVisibility(View.GONE);
		tvEndStation.setVisibility(View.GONE);
		ivDot.setVisibility(View.GONE);
		tvEntry.setText(context.getResources().getString(R.string.order_btn_take_away));
		tvGoodsName.setText(item.GOODS_NAME);
		// The count is the order_list_fengmai_x string followed directly by GOOD_NUM with no
		// separator, e.g. prefix "P" and count 3 give "P3".
		tvGoodsNum.setText(context.getString(R.string.order_list_fengmai_x) + item.GOOD_NUM);
		
		tvEntry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onTakeAwayClick(item);
			}
		});
	}

	public void setListener(OnOrderActionListener l) {
		listener = l;
	}
	
	public interface OnOrderActionListener {
		void onOrderClick(OrderBigData orderBigData);
		void onEntryClick(OrderBigData orderBigData);
		void onTakeAwayClick(OrderBigData orderBigData);
		void onReissueClick(OrderBigData orderBigData);
	}
}
