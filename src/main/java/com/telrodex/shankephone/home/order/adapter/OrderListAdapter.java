/*
 * Binds an expandable list of single-ticket orders that mixes OrderGroupItem and OrderDetailItem
 * rows, each mapped by item type to its own layout. Group rows show the order's number, stations
 * and date, and pass each tap with the row's expanded state and position to the
 * ItemExpandListener, which decides whether to expand. Detail rows show the ticket count and total
 * and show only the buttons that fit the order status, each reporting its action id to the
 * OrderItemClickListener. Either listener may be unset, and then taps do nothing.
 */
package com.telrodex.shankephone.home.order.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.order.model.PurchaseOrder;

import java.util.List;

/**
 * Expandable single-ticket order list: a group row per order, and under it the detail row whose
 * buttons report action ids 1 (get ticket), 2 (refund), 3 (pay) and 4 (cancel).
 */
public class OrderListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Matched by OrderGroupItem and OrderDetailItem getItemType, and each is registered with a
     * layout in the constructor.
     */
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_DETAIL = 1;

    /** Order status of an order that waits for payment. */
    private static final int STATUS_UNPAID = 1;
    /** Order status of a paid order whose tickets can be taken or refunded. */
    private static final int STATUS_PAID = 2;

    /**
     * Used to read the currency prefix string for the amount.
     */
    private final Context context;
    private ItemExpandListener itemExpandListener;
    private OrderItemClickListener orderItemClickListener;

    public interface ItemExpandListener {
        void onExpandableItemClicked(boolean isExpand, int position, OrderGroupItem item);
    }

    public interface OrderItemClickListener {
        void onSingleTicketOrderItemClick(int actionId, OrderDetailItem detailItem);
    }

    public OrderListAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        this.context = context;
        addItemType(TYPE_GROUP, R.layout.item_order_group);
        addItemType(TYPE_DETAIL, R.layout.item_order_detail);
    }

    public void setItemExpandListener(ItemExpandListener listener) {
        this.itemExpandListener = listener;
    }

    public void setOrderItemClickListener(OrderItemClickListener listener) {
        this.orderItemClickListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        // An item of any other class is left unbound.
        if (item instanceof OrderGroupItem) {
            final OrderGroupItem groupItem = (OrderGroupItem) item;
            PurchaseOrder order = groupItem.getPurchaseOrder();
            holder.setText(R.id.tv_order_no, order.getOrderNo());
            holder.setText(R.id.tv_station, order.getPickupStationNameZH() + " - " + order.getGetoffStationNameZH());
            holder.setText(R.id.tv_order_date, order.getOrderDate());
            // The listener is set again on every bind because views are recycled; the adapter
            // position is read when the tap happens, so it reflects rows expanded or removed above
            // since the bind.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemExpandListener != null) {
                        // The state passed is the one from before the tap; the actual expanding or
                        // collapsing is left to the listener.
                        itemExpandListener.onExpandableItemClicked(groupItem.isExpanded(),
                                holder.getAdapterPosition(), groupItem);
                    }
                }
            });
        } else if (item instanceof OrderDetailItem) {
            final OrderDetailItem detailItem = (OrderDetailItem) item;
            PurchaseOrder order = detailItem.getPurchaseOrder();
            holder.setText(R.id.tv_ticket_num, String.valueOf(order.getSingleTicketNum()));
            holder.setText(R.id.tv_ticket_amount, context.getString(R.string.st_renminbi)
                    + ClickUtils.formatAmount(order.getTicketTotalAmount()));
            // Any status other than 1 or 2 leaves all four buttons hidden.
            boolean unpaid = order.getOrderStatus() == STATUS_UNPAID;
            boolean paid = order.getOrderStatus() == STATUS_PAID;
            // An unpaid order shows pay and cancel, and a paid one shows get ticket and refund, so
            // the two pairs never show together.
            bindAction(holder, R.id.btn_pay, unpaid, 3, detailItem);
            bindAction(holder, R.id.btn_cancel, unpaid, 4, detailItem);
            bindAction(holder, R.id.btn_take_ticket, paid, 1, detailItem);
            bindAction(holder, R.id.btn_refund, paid, 2, detailItem);
        }
    }

    /**
     * Visibility and listener are both rebound every time, so a recycled detail view never keeps a
     * button or a click target from another order.
     */
    private void bindAction(BaseViewHolder holder, int viewId, boolean shown, final int actionId,
                            final OrderDetailItem detailItem) {
        View button = holder.getView(viewId);
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderItemClickListener != null) {
                    orderItemClickListener.onSingleTicketOrderItemClick(actionId, detailItem);
                }
            }
        });
    }
}
