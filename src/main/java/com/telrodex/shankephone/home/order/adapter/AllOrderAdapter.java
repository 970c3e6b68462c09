/*
 * Binds a mixed RecyclerView list of order rows and recommendation blocks, picking a layout for
 * each item type and filling it from that item's order data. The constructor registers one layout
 * per type constant, and the SJT and ZHUHAI types get alternate layouts when journey mode is on.
 * convert switches on the holder's view type, casts the item to its matching class and calls one
 * bind method. Each bind method sets texts, shows or hides the left, right and detail buttons by
 * order status, and wires taps to the listeners set through the setters. Button taps go through
 * dispatchAction, while whole-row taps call the order-action listener directly.
 */
package com.telrodex.shankephone.home.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.IntRange;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.coffee.utils.FullyGridLayoutManager;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.fengmai.model.MallGoods;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderBean;
import com.telrodex.shankephone.componentservice.order.model.OrderBigData;
import com.telrodex.shankephone.componentservice.order.model.TTasteOrder;
import com.telrodex.shankephone.componentservice.order.model.TTasteOrderDetail;
import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.find.AroundGoodsAdapter;
import com.telrodex.shankephone.home.order.BaoPinGoodsItem;
import com.telrodex.shankephone.home.order.HotSaleItem;
import com.telrodex.shankephone.home.ticket.TicketHelper;
import com.telrodex.shankephone.coffee.shopcart.CustomLinearLayoutManager;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The base multi-item adapter maps each item's type to the layout registered with addItemType and
 * calls convert once for every bound row. It also supplies the expand and collapse operations used
 * for expandable items.
 */
public class AllOrderAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private static final String TAG = "AllOrderAdapter";
    /**
     * View-type keys. Each item's getItemType must return one of these so that convert casts it to
     * the right class. The values are not contiguous, and types 0 and 8 get different layouts
     * depending on journey mode.
     */
    public static final int TYPE_SJT = 0;
    public static final int TYPE_NFC = 1;
    public static final int TYPE_COFFEE = 2;

    public static final int TYPE_ZHUHAI = 8;

    public static final int TYPE_HOT_SALE = 6;

    public static final int TYPE_EMPTY_JOURNEY = 7;

    public static final int TYPE_STREET = 10;

    public static final int TYPE_FENGMAI = 12;

    public static final int TYPE_NEARBY_SHOP = 14;

    /**
     * Action codes passed to ActionListener.onActionClick through dispatchAction: the left button,
     * the right button, and the refund-detail button of the FengMai row.
     */
    public static final int ACTION_LEFT = 1;
    public static final int ACTION_RIGHT = 2;
    public static final int ACTION_DETAIL = 3;

    /**
     * Receives expand-state reports from coffee rows. It is checked for null before each use, so
     * leaving it unset is allowed.
     */
    private ExpandListener expandListener;

    /**
     * Receives left, right and detail button actions through dispatchAction, which skips it when
     * null. The journey-mode cancel tap on ZhuHai rows calls onCancelClick on it directly, without
     * that check.
     */
    private ActionListener actionListener;
    /**
     * Forwarded goods actions from the hot-sale grid. It is checked for null before use.
     */
    private GoodClickListener goodClickListener;
    private CoffeeOrderListener coffeeOrderListener;
    /**
     * Called with the order number when a journey-mode ZhuHai row that is not EMP_TICKET taps its
     * refund button. It is not checked for null at that call.
     */
    private RefundListener refundListener;
    /**
     * Called when a journey-mode ZhuHai row taps its entry button. It is not checked for null at
     * that call.
     */
    private EntryListener entryListener;
    /**
     * Called with the office id when the FengMai row's left area is tapped. It is not checked for
     * null at that call.
     */
    private OfficeClickListener officeClickListener;
    /**
     * Called on whole-row taps of ticket, ZhuHai, NFC and FengMai rows with a category id, the
     * category code and the raw order data. None of those taps check it for null, so it has to be
     * set before rows can be tapped.
     */
    private OrderActionListener orderActionListener;

    /**
     * Shared helper that sets status labels, and for ticket rows the backgrounds. It is built
     * once, from the constructor's context.
     */
    private TicketHelper ticketHelper;
    /**
     * Fixed at construction. It selects the journey layouts for SJT and ZHUHAI and changes which
     * price, refund and entry views their bind methods fill.
     */
    private boolean journeyMode;
    /**
     * Used for resources, strings and helpers. bindBaoPin casts it to Activity, so the adapter
     * must be built with an Activity context whenever nearby-shop items can appear.
     */
    private Context context;

    /**
     * Registers a layout for every view type before any row is bound. The same isJourneyMode flag
     * picks the SJT and ZHUHAI layouts here and later decides which views bindZhuHaiOrder looks
     * up. The two therefore always agree, because the flag cannot change after construction.
     */
    public AllOrderAdapter(Context context, List<MultiItemEntity> data, boolean isJourneyMode) {
        super(data);
        this.journeyMode = isJourneyMode;

        addItemType(TYPE_NFC, R.layout.item_order_lv0_nfc);
        addItemType(TYPE_COFFEE, R.layout.item_order_lv0_coffee);
        addItemType(TYPE_HOT_SALE, R.layout.item_order_lv0_hot_sale);
        addItemType(TYPE_EMPTY_JOURNEY, R.layout.item_order_lv0_empty_journey);
        addItemType(TYPE_STREET, R.layout.item_order_lv0_street);
        addItemType(TYPE_FENGMAI, R.layout.item_order_lv0_fengmai);
        addItemType(TYPE_NEARBY_SHOP, R.layout.item_nearby_shop_list);

        this.context = context;
        // Created only after the context field is assigned, so the helper uses the same context as
        // the rest of the adapter.
        ticketHelper = new TicketHelper(this.context);
        if (isJourneyMode) {
            addItemType(TYPE_SJT, R.layout.item_order_jornery_lv0_sjt);
            addItemType(TYPE_ZHUHAI, R.layout.item_order_journery_lv0_zhuhai);
        } else {
            addItemType(TYPE_SJT, R.layout.item_order_lv0_sjt);
            addItemType(TYPE_ZHUHAI, R.layout.item_order_lv0_zhuhai);
        }
    }

    /**
     * Both overrides pass straight to the base adapter. The base adapter inserts or removes an
     * expandable item's sub items below the position and returns the number of rows that changed.
     */
    @Override
    public int collapse(@IntRange(from = 0) int position) {
        return super.collapse(position);
    }

    @Override
    public int expand(@IntRange(from = 0) int position) {
        return super.expand(position);
    }

    /**
     * The base adapter calls this for each bound row. Each cast relies on items of that view type
     * being instances of the matching class; a mismatch throws ClassCastException. The SJT and
     * ZHUHAI cases skip binding when the item has no order, which leaves the recycled view showing
     * its previous contents. Unknown types bind nothing.
     */
    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        LogUtils.debug(TAG, "holder.getItemViewType:" + holder.getItemViewType());
        switch (holder.getItemViewType()) {
            case TYPE_SJT:
                SjtItem sjtItem = (SjtItem) item;
                UniversalOrder order = sjtItem.universalOrder;
                if (order != null) {
                    // The category code is read here and passed down, so the bind method can
                    // branch on it for titles, labels and status text.
                    bindTicketOrder(holder, sjtItem, order.categoryCode);
                }
                break;
            case TYPE_ZHUHAI:
                SjtTicketItem sjtTicketItem = (SjtTicketItem) item;
                UniversalOrder universalOrder = sjtTicketItem.universalOrder;
                if (universalOrder != null) {
                    bindZhuHaiOrder(holder, sjtTicketItem, universalOrder.categoryCode);
                }
                break;
            case TYPE_NFC:
                NfcItem nfcItem = (NfcItem) item;
                bindNfcOrder(holder, nfcItem);
                break;
            case TYPE_HOT_SALE:
                HotSaleItem hotSaleItem = (HotSaleItem) item;
                bindHotSaleOrder(holder, hotSaleItem);
                break;

            case TYPE_COFFEE:
                CoffeeItem coffeeItem = (CoffeeItem) item;
                bindCoffeeOrder(holder, coffeeItem);
                break;

            case TYPE_FENGMAI:
                CoffeeOrderItem coffeeOrderItem = (CoffeeOrderItem) item;
                bindFengMaiOrder(holder, coffeeOrderItem);
                break;

            case TYPE_NEARBY_SHOP:
                bindBaoPin(holder, (BaoPinGoodsItem) item);
                break;
            default:

                break;

        }
    }

    /**
     * Shows a block of recommended goods near a station. The header row appears when the goods
     * list is non-empty and a station is known, and a nested vertical list of the goods is rebuilt
     * on every bind. Both buy taps and row taps log an event and open the goods detail route with
     * the goods' mall id.
     */
    private void bindBaoPin(BaseViewHolder holder, BaoPinGoodsItem baopin) {
        LogUtils.debug(TAG, "handleBaoPin item = " + baopin.toString());
        LogUtils.debug(TAG, "handleBaoPin item size = " + (baopin.mallGoodsList == null ? 0 : baopin.mallGoodsList.size()));

        LinearLayout lly_aroudn_baopin = holder.getView(R.id.lly_aroudn_baopin);
        RecyclerView rl_baopin_list = holder.getView(R.id.rl_baopin_list);
        TextView tv_baopin_station = holder.getView(R.id.tv_baopin_station);

        // If there are goods but no station code, the header keeps whatever visibility the
        // recycled view had. If the list is null or empty, the header is hidden.
        if (baopin.mallGoodsList != null && baopin.mallGoodsList.size() > 0) {
            if (baopin.stationCode != null) {
                lly_aroudn_baopin.setVisibility(View.VISIBLE);
                // The header text is the station's Chinese name followed by the recommendation
                // suffix string from resources.
                tv_baopin_station.setText(baopin.stationCode.getStationNameZH() + context.getResources().getString(R.string.order_recommend));
            }
        } else {
            lly_aroudn_baopin.setVisibility(View.GONE);
        }

        // A new layout manager and adapter are attached on every bind, so the nested list never
        // keeps a previous row's goods. Nested scrolling is turned off so that the outer list does
        // the scrolling.
        rl_baopin_list.setLayoutManager(new LinearLayoutManager(context));
        rl_baopin_list.setNestedScrollingEnabled(false);
        // The cast requires an Activity context. The goods list is passed as it is, even when it
        // is null.
        AroundGoodsAdapter mAroundGoodsAdapter = new AroundGoodsAdapter((Activity) context, baopin.mallGoodsList);
        mAroundGoodsAdapter.setListener(new AroundGoodsAdapter.AroundItemListener() {
            @Override
            public void onBuyClick(MallGoods mall) {
                // Buy taps send the short event form and row taps send the full form with the mall
                // id. After that, both navigate to the same detail route with the same extra key.
                ShareManager.sharePcEvent(context, "03_49", "07");
                ARouter.getInstance().build("/fengmai/BaoPinDetailActivity")
                        .withSerializable("key_baopin_detail", mall.getMallId())
                        .navigation();
            }

            @Override
            public void onParentClick(MallGoods mall) {
                ShareManager.sharePcEventFull(context, "03_01", "07", "01", mall.getMallId(), "", "", "");
                ARouter.getInstance().build("/fengmai/BaoPinDetailActivity")
                        .withSerializable("key_baopin_detail", mall.getMallId())
                        .navigation();
            }
        });
        rl_baopin_list.setAdapter(mAroundGoodsAdapter);

    }

    /**
     * Fills a ZhuHai ticket row from the order's big data. In journey mode it sets up the refund
     * and entry buttons. It chooses the title and price text by category code, sets the status
     * label through the ticket helper, and picks the left and right buttons by numeric order
     * status. ORDER_STATUS must be a numeric string, because it is parsed with Integer.parseInt
     * during bind and again on entry taps; a non-numeric value throws NumberFormatException.
     */
    private void bindZhuHaiOrder(BaseViewHolder holder, SjtTicketItem sjtTicketItem, final String categoryCode) {
        LogUtils.debug(TAG, "handleZhuHaiOrder");
        final UniversalOrder order = sjtTicketItem.universalOrder;
        final OrderBigData orderBigData = order.orderBigData;

        TextView tv_product_name = holder.getView(R.id.tv_product_name);
        int status = 0;


        // Only the journey layouts hold the refund and entry views, so these lookups sit behind
        // the same flag that chose the layout.
        if (journeyMode) {
            TextView tvRefoundTicket = holder.getView(R.id.tv_refund_ticket);
            // EMP_TICKET orders get the cancel label and send the tap to
            // actionListener.onCancelClick. Every other code gets the refund label and passes only
            // the order number to refundListener. The code is checked again at tap time, so the
            // label and the action always match.
            if (order.categoryCode.equals("EMP_TICKET")) {
                tvRefoundTicket.setText(context.getString(R.string.ticket_cancel));
            } else {
                tvRefoundTicket.setText(context.getString(R.string.ticket_jornery_refuned_ticket));
            }
            tvRefoundTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (order.categoryCode.equals("EMP_TICKET")) {
                        actionListener.onCancelClick(order);
                    } else {
                        refundListener.onRefundClick(orderBigData.ORDER_NO);
                    }
                }
            });


            TextView tvEntry = holder.getView(R.id.tv_entry);
            tvEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry tap maps EMP_TICKET to one fixed category id and every other code
                    // to another. It passes the order number, the code and the status, which is
                    // parsed when the tap happens.
                    String categoryID;
                    if (order.categoryCode.equals("EMP_TICKET")) {
                        categoryID = "100036";
                    } else {
                        categoryID = "100032";
                    }
                    entryListener.onEntryClick(categoryID, orderBigData.ORDER_NO, order.categoryCode, Integer.parseInt(orderBigData.ORDER_STATUS));
                }
            });
        }


        TextView tv_order_pay_info = holder.getView(R.id.tv_order_pay_info);

        // For EMP_TICKET, journey mode shows a formatted zero price. Outside journey mode it shows
        // the total and then the cash amount, falling back to the total when cash is null.
        if (TextUtils.equals(categoryCode, "EMP_TICKET")) {
            holder.setText(R.id.tv_title_name, context.getString(R.string.trams_ticket_code_title_employee_type_name));
            if (journeyMode) {
                StringBuffer buffer = new StringBuffer(10);
                // In journey mode only orderPrice is filled; tv_order_pay_info is filled only
                // outside journey mode.
                holder.setText(R.id.orderPrice, buffer.append(ClickUtils.formatPrice(0.00)));
            } else {
                tv_order_pay_info.setText(new StringBuffer()
                        .append(context.getResources().getString(R.string.order_pay_amount))
                        .append(ClickUtils.formatAmount(orderBigData.TOTAL_AMOUNT))
                        .append(context.getResources().getString(R.string.order_pay_placeholder))
                        .append(context.getResources().getString(R.string.order_actually_paid))
                        .append(ClickUtils.formatAmount(orderBigData.CASH_AMOUNT == null ? orderBigData.TOTAL_AMOUNT
                                : orderBigData.CASH_AMOUNT)));
            }
        } else {
            // Non-EMP codes use the general ticket title. In journey mode the price is the
            // formatted total alone.
            holder.setText(R.id.tv_title_name, context.getString(R.string.trams_ticket_codetype_name));
            if (journeyMode) {
                StringBuffer buffer = new StringBuffer(10);
                holder.setText(R.id.orderPrice, buffer.append(ClickUtils.formatAmount(orderBigData.TOTAL_AMOUNT)));
            } else {
                // Outside journey mode, statuses "1" and "6" show the amount-due label with the
                // total repeated. Any other status shows the paid label with the cash amount, or a
                // formatted "0" when cash is null. For example, a total of 5.00 with null cash at
                // status "2" shows 5.00 and then a zero paid amount.
                if (orderBigData.ORDER_STATUS.equals("1") || orderBigData.ORDER_STATUS.equals("6")) {
                    tv_order_pay_info.setText(new StringBuffer()
                            .append(context.getResources().getString(R.string.order_pay_amount))
                            .append(ClickUtils.formatAmount(orderBigData.TOTAL_AMOUNT))
                            .append(context.getResources().getString(R.string.order_pay_placeholder))
                            .append(context.getResources().getString(R.string.order_actually_paid_yingfu))
                            .append(ClickUtils.formatAmount(orderBigData.TOTAL_AMOUNT)));
                } else {
                    tv_order_pay_info.setText(new StringBuffer()
                            .append(context.getResources().getString(R.string.order_pay_amount))
                            .append(ClickUtils.formatAmount(orderBigData.TOTAL_AMOUNT))
                            .append(context.getResources().getString(R.string.order_pay_placeholder))
                            .append(context.getResources().getString(R.string.order_actually_paid))
                            .append(ClickUtils.formatAmount(orderBigData.CASH_AMOUNT == null ? "0"
                                    : orderBigData.CASH_AMOUNT)));
                }

            }
        }

        RelativeLayout rlBg = holder.getView(R.id.frl_left_bg);

        tv_product_name.setText(order.categoryName);
        // Parsed here for the button switch below. The same string is parsed again for the status
        // label and on entry taps.
        status = Integer.parseInt(orderBigData.ORDER_STATUS);

        final TextView statusTextView = holder.getView(R.id.tv_order_status);

        final TextView tv_time = holder.getView(R.id.tv_time);
        tv_time.setText(orderBigData.ORDER_DATE);

        // Shrink the time text once the row has been measured
        rlBg.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, so the measured widths are real. The space for the time is
                // the row width minus the product name, the status label and 50dp of padding. For
                // example, a 1000px row with a 300px name, a 200px status and 150px of padding
                // leaves 350px. A 400px time text is then clamped to 350px and shortened with an
                // ellipsis on one line.
                int totalWidth = rlBg.getMeasuredWidth() - (tv_product_name.getMeasuredWidth() + statusTextView.getMeasuredWidth() + ClickUtils.dp2px(context, 50));
                LogUtils.debug(TAG, "totalWidth:" + totalWidth);
                if (tv_time.getMeasuredWidth() > totalWidth) {
                    tv_time.setWidth(totalWidth);
                    tv_time.setEllipsize(TextUtils.TruncateAt.END);
                    tv_time.setMaxLines(1);
                }
            }
        });

        RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The status label comes from the shared helper, using the parsed status and the category
        // code. Unlike bindTicketOrder, no background is passed here.
        ticketHelper.setOrderStatus(statusTextView, Integer.parseInt(orderBigData.ORDER_STATUS), categoryCode);
        // Whole-row taps are debounced with ClickUtils.isFastClick. They always report the same
        // fixed category id, whatever the category code, together with the code and the big data.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    String categoryID = "100032";
                    orderActionListener.onOrderAction(categoryID, categoryCode, orderBigData);
                }
            }
        });

        TextView tvLeft = holder.getView(R.id.tv_left);
        // The left tap is debounced before dispatching ACTION_LEFT with this row's order.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    dispatchAction(ACTION_LEFT, order);
                }
            }
        });
        final TextView tvRight = holder.getView(R.id.tv_right);
        // The right tap dispatches ACTION_RIGHT with no isFastClick check, unlike the left button.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAction(ACTION_RIGHT, order);
            }
        });
        LogUtils.debug(TAG, "status:::::::::" + status);
        // Buttons shown depend on the order status
        switch (status) {
            // Status 1 shows only the right button, with the pay label. The left button gets the
            // cancel text but stays hidden.
            case 1:
                tvLeft.setVisibility(View.GONE);
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(context.getResources().getString(R.string.st_order_detail_pay_order));
                tvLeft.setText(context.getResources().getString(R.string.st_order_detail_cancel_order));
                break;
            // Status 2 shows the right button with the code-ticket label. The refund text is
            // written to the hidden left button, and only for codes other than EMP_TICKET.
            case 2:
                tvLeft.setVisibility(View.GONE);
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(context.getResources().getString(R.string.trams_ticket_code_status_right_btn));
                if (!TextUtils.equals(categoryCode, "EMP_TICKET")) {
                    tvLeft.setText(context.getResources().getString(R.string.st_refund_ticket));
                }
                break;
            // These finished statuses hide both buttons. The right button still gets the buy-again
            // text and a bold face, and these remain on the recycled view if a later row shows
            // that button.
            case 3:
            case 5:
            case 6:
            case 7:
            case 9:
            case 11:
            case 15:
                tvLeft.setVisibility(View.GONE);
                tvRight.setVisibility(View.GONE);
                tvRight.setText(context.getString(R.string.st_order_detail_buy_again));
                tvRight.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            // Status 10 shows only the right button, with the exit-gate label.
            case 10:
                tvRight.setVisibility(View.VISIBLE);
                tvLeft.setVisibility(View.GONE);
                tvRight.setText(context.getString(R.string.exit_gate));
                break;
            // Status 14 shows both buttons: exit payment on the left, and exit gate on the right
            // with its own background selector.
            case 14:
                tvRight.setVisibility(View.VISIBLE);
                tvLeft.setVisibility(View.VISIBLE);
                tvLeft.setText(context.getString(R.string.st_exit_pay));
                tvRight.setText(context.getString(R.string.exit_gate));
                tvRight.setBackgroundResource(R.drawable.selector_btn_order_exit);
                tvRight.setVisibility(View.VISIBLE);
                break;
            // Any other status leaves the buttons as the recycled view had them.
            default:
                break;
        }

    }

    /**
     * Fills a single-journey ticket row: time, product name, price text, start and end stations, a
     * status label and background from the ticket helper, and left and right buttons by numeric
     * status. As in the ZhuHai row, ORDER_STATUS must parse as an integer, or binding throws.
     */
    private void bindTicketOrder(BaseViewHolder holder, SjtItem sjtItem, final String categoryCode) {
        final UniversalOrder order = sjtItem.universalOrder;
        final OrderBigData orderBigData = order.orderBigData;
        TextView tv_product_name = holder.getView(R.id.tv_product_name);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView line = holder.getView(R.id.tv_line);

        tv_time.setText(orderBigData.ORDER_DATE);
        tv_product_name.setText(order.categoryName);

        // Statuses "1" and "6" build the same amount-due text, with the total twice separated by
        // "|". Any other status uses the paid label with cash, falling back to the total when cash
        // is null. For example, a total of 3.00 and cash of 2.00 at status "2" shows 3.00 and then
        // 2.00.
        if (orderBigData.ORDER_STATUS.equals("1")) {
            StringBuffer buffer = new StringBuffer(10);
            holder.setText(R.id.orderPrice, buffer.append(context.getResources().getString(R.string.order_pay_amount))
                    .append(ClickUtils.formatAmount(orderBigData.TOTAL_AMOUNT))
                    .append("|")
                    .append(context.getResources().getString(R.string.order_actually_paid_yingfu))
                    .append(ClickUtils.formatAmount(orderBigData.TOTAL_AMOUNT)));
        } else if (orderBigData.ORDER_STATUS.equals("6")) {
            StringBuffer buffer = new StringBuffer(10);
            holder.setText(R.id.orderPrice, buffer.append(context.getResources().getString(R.string.order_pay_amount))
                    .append(ClickUtils.formatAmount(orderBigData.TOTAL_AMOUNT))
                    .append("|")
                    .append(context.getResources().getString(R.string.order_actually_paid_yingfu))
                    .append(ClickUtils.formatAmount(orderBigData.TOTAL_AMOUNT)));
        } else {
            StringBuffer buffer = new StringBuffer(10);
            holder.setText(R.id.orderPrice, buffer.append(context.getResources().getString(R.string.order_pay_amount))
                    .append(ClickUtils.formatAmount(orderBigData.TOTAL_AMOUNT))
                    .append("|")
                    .append(context.getResources().getString(R.string.order_actually_paid))
                    .append(ClickUtils.formatAmount(orderBigData.CASH_AMOUNT == null ? orderBigData.TOTAL_AMOUNT
                            : orderBigData.CASH_AMOUNT)));
        }

        holder.setText(R.id.tv_start, orderBigData.PICKUP_STATION_NAME_ZH);
        // With no drop-off station, the connecting line is hidden and the end text is cleared.
        // This way a recycled row never shows a previous order's destination.
        if (TextUtils.isEmpty(orderBigData.GETOFF_STATION_NAME_ZH)) {
            line.setVisibility(View.GONE);
            holder.setText(R.id.tv_end, "");
        } else {
            line.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_end, orderBigData.GETOFF_STATION_NAME_ZH);
        }

        TextView token = holder.getView(R.id.tv_token_ticket);
        int status = Integer.parseInt(orderBigData.ORDER_STATUS);

        // The token view ends up hidden for every status.
        if (status == 5) {
            token.setVisibility(View.GONE);
        } else {
            token.setVisibility(View.GONE);
        }

        final TextView tvStatus = holder.getView(R.id.tv_order_status);
        final RelativeLayout rlBg = holder.getView(R.id.frl_left_bg);
        // The helper sets both the label and the row background, taking the parsed status, the
        // category code and the journey flag into account.
        ticketHelper.setOrderStatusWithBackground(tvStatus, rlBg, Integer.parseInt(orderBigData.ORDER_STATUS), categoryCode, journeyMode);
        // Shrink the time text once the row has been measured
        rlBg.post(new Runnable() {
            @Override
            public void run() {
                // The same post-layout clamp as the other rows: the available width is the
                // background minus the name, the status label and 50dp.
                int totalWidth = rlBg.getMeasuredWidth() - (tv_product_name.getMeasuredWidth() + tvStatus.getMeasuredWidth() + ClickUtils.dp2px(context, 50));
                LogUtils.debug(TAG, "totalWidth:" + totalWidth);
                if (tv_time.getMeasuredWidth() > totalWidth) {
                    tv_time.setWidth(totalWidth);
                    tv_time.setEllipsize(TextUtils.TruncateAt.END);
                    tv_time.setMaxLines(1);
                }
            }
        });


        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry code stays null for codes other than DCP and DCP_QR, and a null code
                // is still passed to the listener. The first test reads the big data's category
                // code and the second reads the order's.
                String entryCode = null;
                if (orderBigData.CATEGORY_CODE.equals("DCP")) {
                    entryCode = "100008";
                } else if (order.categoryCode.equals("DCP_QR")) {
                    entryCode = "100030";
                }
                orderActionListener.onOrderAction(entryCode, orderBigData.CATEGORY_CODE, orderBigData);

            }
        });


        TextView tvLeft = holder.getView(R.id.tv_left);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons here are debounced before dispatching.
                if (!ClickUtils.isFastClick())
                    dispatchAction(ACTION_LEFT, order);
            }
        });
        TextView tvRight = holder.getView(R.id.tv_right);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick())
                    dispatchAction(ACTION_RIGHT, order);
            }
        });

        // Buttons shown depend on the order status
        switch (status) {
            // Status 1 shows only the pay button. The hidden left button still gets the cancel
            // text and the dark text color.
            case 1:
                tvLeft.setVisibility(View.GONE);
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(context.getResources().getString(R.string.st_order_detail_pay_order));
                tvLeft.setText(context.getResources().getString(R.string.st_order_detail_cancel_order));
                tvLeft.setTextColor(context.getResources().getColor(R.color._111111));
                break;
            // Status 2 shows the right button labelled entry-gate for codes that
            // TicketHelper.isEntryGate accepts, and get-ticket for all others. The refund text
            // goes to the hidden left button.
            case 2:
                tvLeft.setVisibility(View.GONE);
                tvRight.setVisibility(View.VISIBLE);
                if (TicketHelper.isEntryGate(categoryCode))
                    tvRight.setText(context.getResources().getString(R.string.st_entry_gate));
                else
                    tvRight.setText(context.getResources().getString(R.string.st_getticket));
                tvLeft.setText(context.getResources().getString(R.string.st_refund_ticket));
                tvLeft.setTextColor(context.getResources().getColor(R.color._111111));
                break;
            // In finished statuses the right button is first made visible. The drop-off check then
            // sets its final visibility, so buy-again shows only when a drop-off station exists.
            case 3:
            case 5:
            case 6:
            case 9:
            case 11:
            case 15:
                tvLeft.setVisibility(View.GONE);
                tvRight.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(orderBigData.GETOFF_STATION_NAME_ZH)) {
                    tvRight.setVisibility(View.GONE);
                } else {
                    tvRight.setVisibility(View.VISIBLE);
                }

                tvRight.setText(context.getString(R.string.st_order_detail_buy_again));
                break;

            // Status 7 is split from the finished group so that it hides both buttons whatever the
            // stations are.
            case 7:
                tvLeft.setVisibility(View.GONE);
                tvRight.setVisibility(View.GONE);
                break;
            // Status 10 shows only the right button, with the exit-gate label.
            case 10:
                tvRight.setVisibility(View.VISIBLE);
                tvLeft.setVisibility(View.GONE);
                tvRight.setText(context.getString(R.string.exit_gate));
                break;
            // Status 14 shows both buttons, as in the ZhuHai row, but keeps the right button's
            // default background and darkens the left text.
            case 14:
                tvRight.setVisibility(View.VISIBLE);
                tvLeft.setVisibility(View.VISIBLE);
                tvLeft.setText(context.getString(R.string.st_exit_pay));
                tvLeft.setTextColor(context.getResources().getColor(R.color._111111));
                tvRight.setText(context.getString(R.string.exit_gate));
                tvRight.setVisibility(View.VISIBLE);
                break;

            // Status 12 makes the right button INVISIBLE rather than GONE, so it still takes up
            // its layout space.
            case 12:
                tvLeft.setVisibility(View.GONE);
                tvRight.setVisibility(View.INVISIBLE);

                break;
            default:
                break;

        }
    }

    /**
     * Fills an NFC card or wristband row. The card line and the row-tap category id depend on
     * whether the category code is CSDT, CSSH or CSSTK, and a status switch sets the label and
     * buttons. It returns early on an empty status, after all texts and listeners are already set;
     * the label, the pay panel and the buttons then keep the recycled view's state.
     */
    private void bindNfcOrder(BaseViewHolder holder, NfcItem nfcItem) {
        final UniversalOrder order = nfcItem.universalOrder;
        final OrderBigData orderBigData = order.orderBigData;
        final String categoryCode = order.categoryCode;

        final TextView tv_product_name = holder.getView(R.id.tv_product_name);
        final TextView tv_time = holder.getView(R.id.tv_time);
        tv_product_name.setText(order.categoryName);
        // The amount view shows the formatted total.
        holder.setText(R.id.tv_amount, ClickUtils.formatAmount(orderBigData.TOTAL_AMOUNT));


        TextView tv_order_pay_info = holder.getView(R.id.tv_order_pay_info);
        TextView left = holder.getView(R.id.tv_left);
        TextView right = holder.getView(R.id.tv_right);
        final TextView statusTextView = holder.getView(R.id.tv_order_status);
        final RelativeLayout rlBg = holder.getView(R.id.iv_left_bg);
        tv_time.setText(orderBigData.ORDER_DATE);

        // CSDT and CSSTK show the logical ticket number, and CSSH shows the device name. Any other
        // code leaves the card line as the recycled view had it.
        if (categoryCode.equals("CSDT")) {
            holder.setText(R.id.tv_card_number, context.getString(R.string.cardnumber) + ":" + orderBigData.TICKET_LOGIC_NUM);
        } else if (categoryCode.equals("CSSH")) {
            holder.setText(R.id.tv_card_number, context.getString(R.string.bracelet) + ":" + orderBigData.DEVICE_NAME);
        } else if (categoryCode.equals("CSSTK")) {
            holder.setText(R.id.tv_card_number, context.getString(R.string.cardnumber) + ":" + orderBigData.TICKET_LOGIC_NUM);
        }


        // Both amounts in the pay info are the total, so the paid figure always equals the total
        // on this row.
        tv_order_pay_info.setText(new StringBuffer()
                .append(context.getResources().getString(R.string.order_pay_amount))
                .append(ClickUtils.formatAmount(orderBigData.TOTAL_AMOUNT))
                .append(context.getResources().getString(R.string.order_pay_placeholder))
                .append(context.getResources().getString(R.string.order_actually_paid))
                .append(ClickUtils.formatAmount(orderBigData.TOTAL_AMOUNT)));

        // These buttons dispatch without the isFastClick debounce.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAction(ACTION_LEFT, order);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAction(ACTION_RIGHT, order);
            }
        });

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts at the CSDT id, so any unrecognised code also reports that id.
                String categoryID = "100001";
                if (categoryCode.equals("CSDT")) {
                    categoryID = "100001";
                } else if (categoryCode.equals("CSSH")) {
                    categoryID = "100007";
                } else if (categoryCode.equals("CSSTK")) {
                    categoryID = "100016";
                }
                orderActionListener.onOrderAction(categoryID, orderBigData.CATEGORY_CODE, orderBigData);
            }
        });

        // Shrink the time text once the row has been measured
        rlBg.post(new Runnable() {
            @Override
            public void run() {
                // The same post-layout clamp, measured against this layout's left background view.
                int totalWidth = rlBg.getMeasuredWidth() - (tv_product_name.getMeasuredWidth() + statusTextView.getMeasuredWidth() + ClickUtils.dp2px(context, 50));
                LogUtils.debug(TAG, "totalWidth:" + totalWidth);
                if (tv_time.getMeasuredWidth() > totalWidth) {
                    tv_time.setWidth(totalWidth);
                    tv_time.setEllipsize(TextUtils.TruncateAt.END);
                    tv_time.setMaxLines(1);
                }
            }
        });

        RelativeLayout rl_pay_order = holder.getView(R.id.rl_pay_order);

        int leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.order_dot_line_hr_margin);
        int rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.order_dot_line_hr_margin);
        int topMargin = context.getResources().getDimensionPixelOffset(R.dimen.order_nfc_dot_line_vt_margin_large);

        int status;

        // An empty or null status returns before parsing, because parseInt would throw
        // NumberFormatException on an empty string.
        if (TextUtils.isEmpty(orderBigData.ORDER_STATUS)) {
            return;
        } else {
            status = Integer.parseInt(orderBigData.ORDER_STATUS);
            switch (status) {
                // At status 1 the pay panel shows for all three codes. CSDT gets a right pay
                // button, while CSSH and CSSTK show no buttons.
                case 1:
                    statusTextView.setText(context.getString(R.string.status_un_pay));
                    if (categoryCode.equals("CSDT")) {
                        rl_pay_order.setVisibility(View.VISIBLE);
                        left.setVisibility(View.GONE);
                        right.setVisibility(View.VISIBLE);
                        right.setText(context.getString(R.string.order_btn_unpay_text));
                    } else if (categoryCode.equals("CSSH")) {
                        rl_pay_order.setVisibility(View.VISIBLE);
                        left.setVisibility(View.GONE);
                        right.setVisibility(View.GONE);
                    } else if (categoryCode.equals("CSSTK")) {
                        rl_pay_order.setVisibility(View.VISIBLE);
                        left.setVisibility(View.GONE);
                        right.setVisibility(View.GONE);
                    }
                    break;
                // Status 2 first sets a general label, which CSSH and CSSTK then replace with the
                // paid label. CSDT shows refund on the left and top-up on the right. CSSH shows
                // refund on the right. CSSTK shows refund on the right in grey.
                case 2:
                    statusTextView.setText(context.getString(R.string.re_write_card));
                    if (categoryCode.equals("CSDT")) {
                        rl_pay_order.setVisibility(View.VISIBLE);
                        left.setVisibility(View.VISIBLE);
                        right.setVisibility(View.VISIBLE);
                        left.setText(context.getString(R.string.nfc_refund));
                        right.setText(context.getString(R.string.topup));
                    } else if (categoryCode.equals("CSSH")) {
                        statusTextView.setText(context.getString(R.string.wristband_paid));
                        rl_pay_order.setVisibility(View.VISIBLE);
                        left.setVisibility(View.GONE);
                        right.setVisibility(View.VISIBLE);
                        right.setText(context.getString(R.string.nfc_refund));
                    } else if (categoryCode.equals("CSSTK")) {
                        statusTextView.setText(context.getString(R.string.wristband_paid));
                        rl_pay_order.setVisibility(View.VISIBLE);
                        left.setVisibility(View.GONE);
                        right.setVisibility(View.VISIBLE);
                        right.setText(context.getString(R.string.refund));
                        right.setTextColor(context.getResources().getColor(R.color._666666));
                    }
                    break;
                // Statuses 3 and 5 show only a label and no buttons, whatever the category code.
                case 3:
                    statusTextView.setText(context.getString(R.string.wristband_refund));
                    rl_pay_order.setVisibility(View.VISIBLE);
                    left.setVisibility(View.GONE);
                    right.setVisibility(View.GONE);
                    break;
                // At status 4, CSDT and CSSTK show a sync button on the right, and CSSH shows no
                // buttons.
                case 4:
                    statusTextView.setText(context.getString(R.string.writting_card));
                    if (categoryCode.equals("CSDT")) {
                        rl_pay_order.setVisibility(View.VISIBLE);
                        left.setVisibility(View.GONE);
                        right.setVisibility(View.VISIBLE);
                        right.setText(context.getString(R.string.sync_order));
                    } else if (categoryCode.equals("CSSH")) {
                        rl_pay_order.setVisibility(View.VISIBLE);
                        left.setVisibility(View.GONE);
                        right.setVisibility(View.GONE);
                    } else if (categoryCode.equals("CSSTK")) {
                        rl_pay_order.setVisibility(View.VISIBLE);
                        left.setVisibility(View.GONE);
                        right.setVisibility(View.VISIBLE);
                        right.setText(context.getString(R.string.sync_order));
                    }
                    break;
                case 5:
                    statusTextView.setText(context.getString(R.string.wristband_topup_success));
                    rl_pay_order.setVisibility(View.VISIBLE);
                    left.setVisibility(View.GONE);
                    right.setVisibility(View.GONE);
                    break;
                // Status 99 and any unlisted status hide both buttons. Unlisted statuses fall back
                // to a generic label.
                case 99:
                    statusTextView.setText(context.getString(R.string.wristband_invalid));
                    rl_pay_order.setVisibility(View.VISIBLE);
                    left.setVisibility(View.GONE);
                    right.setVisibility(View.GONE);
                    break;
                default:
                    rl_pay_order.setVisibility(View.VISIBLE);
                    left.setVisibility(View.GONE);
                    right.setVisibility(View.GONE);
                    statusTextView.setText(context.getString(R.string.other_status));
                    break;
            }
        }

    }

    /**
     * Shows hot-sale goods in a two-column grid that is rebuilt on every bind. Goods actions are
     * forwarded to goodClickListener when it is set, with the goods adapter's action value as the
     * first argument.
     */
    private void bindHotSaleOrder(BaseViewHolder holder, HotSaleItem hotSaleItem) {
        final ArrayList<TTasteGoodApp> hotSaleList = hotSaleItem.hotSaleList;
        RecyclerView recyclerView = holder.getView(R.id.recycler_view);
        // A new grid manager and adapter replace the previous row's ones on each bind, so recycled
        // rows never mix lists.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FullyGridLayoutManager(context, 2));
        TasteGoodsAdapter goodsAdapter
                = new TasteGoodsAdapter(context, R.layout.item_order_hot_sale, hotSaleList);
        goodsAdapter.setOnGoodsActionListener(new TasteGoodsAdapter.OnGoodsActionListener() {
            @Override
            public void onGoodsAction(int action, TTasteGoodApp good) {
                if (goodClickListener != null)
                    goodClickListener.onGoodClick(action, good);
            }
        });
        recyclerView.setAdapter(goodsAdapter);

    }

    /**
     * Fills a coffee order row from the order's coffee order. It sets up a nested goods list, the
     * store name in the title, an on-account marker, the pay and total texts, the delivery block
     * by order type, a goods summary and status-based buttons. Both row taps and goods taps report
     * the expand state through notifyCoffeeExpanded.
     */
    private void bindCoffeeOrder(BaseViewHolder holder, CoffeeItem coffeeItem) {
        LogUtils.debug(TAG, "handleCoffeeOrder");

        RecyclerView recyclerView = holder.getView(R.id.recycler_view_goods);
        final UniversalOrder order = coffeeItem.universalOrder;
        final TTasteOrder coffeeOrder = order.coffeeOrder;
        // The coffee order and its detail list must be non-null. The list size also sizes the
        // custom layout manager.
        final String onAccount = coffeeOrder.isOnaccount;
        final List<TTasteOrderDetail> orderDetailList = coffeeOrder.tTasteOrderDetailList;
        final GoodsAdapter goodsAdapter = new GoodsAdapter(context, R.layout.item_coffee_goods, orderDetailList);
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(context, orderDetailList.size());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(customLinearLayoutManager);
        recyclerView.setAdapter(goodsAdapter);
        holder.setText(R.id.tv_product_name, order.categoryName + "(" + coffeeOrder.deptName + ")");
        TextView tv_total_count = holder.getView(R.id.tv_total_amount);
        TextView tv_order_pay_info = holder.getView(R.id.tv_order_pay_info);
        ImageView iv = holder.getView(R.id.coffee_order_qian);

        // The marker shows only when the on-account flag is exactly "1".
        if (!TextUtils.isEmpty(onAccount) && TextUtils.equals(onAccount, "1")) {
            iv.setVisibility(View.VISIBLE);

        } else {
            iv.setVisibility(View.GONE);
        }


        LinearLayout ll_distribute = holder.getView(R.id.ll_distribute);
        LinearLayout ll_take_time = holder.getView(R.id.ll_take_time);


        RelativeLayout rlPayOrder = holder.getView(R.id.rl_pay_order);

        int pointAmount = coffeeOrder.orderAmount - coffeeOrder.orderTotalAmount;


        // The pay info shows orderTotalAmount as the amount and orderAmount as the paid figure,
        // both through formatPrice. The total text uses orderTotalAmount with the currency prefix.
        tv_order_pay_info.setText(new StringBuffer()
                .append(context.getResources().getString(R.string.order_pay_amount))
                .append(ClickUtils.formatPrice(coffeeOrder.orderTotalAmount))
                .append(context.getResources().getString(R.string.order_pay_placeholder))
                .append(context.getResources().getString(R.string.order_actually_paid))
                .append(ClickUtils.formatPrice(coffeeOrder.orderAmount)));


        tv_total_count.setText(context.getString(R.string.order_coffee_total) + new StringBuffer(10)
                .append(context.getString(R.string.st_renminbi)).append(ClickUtils.formatPrice(coffeeOrder.orderTotalAmount)));

        // Order types "5", "6" and "7" show the distribute block. Every type hides the take-time
        // block.
        if (coffeeOrder.orderType.equals("5") || coffeeOrder.orderType.equals("6") || coffeeOrder.orderType.equals("7")) {
            ll_distribute.setVisibility(View.VISIBLE);
            ll_take_time.setVisibility(View.GONE);
        } else {
            ll_distribute.setVisibility(View.GONE);
            ll_take_time.setVisibility(View.GONE);
        }

        String goodName = "";
        int goodCount = 0;
        String countText = "";
        // Sums num over all details and takes the first detail's name. For two details with nums 2
        // and 1, the count is 3 and the summary is the first name plus the count text. A single
        // item with num 1 shows only the name. An empty list leaves the name empty and the count
        // at 0.
        for (int i = 0; i < orderDetailList.size(); i++) {
            goodCount = goodCount + orderDetailList.get(i).num;
            goodName = orderDetailList.get(0).goodName;

        }
        // The count is put into a resource pattern and appended only when the total count is above
        // one.
        countText = String.format(context.getString(R.string.st_refund_ticket_rule), String.valueOf(goodCount));

        if (goodCount > 1) {
            holder.setText(R.id.tv_goods_name, goodName + countText);
        } else {
            holder.setText(R.id.tv_goods_name, goodName);
        }
        FrameLayout flLffBg = holder.getView(R.id.frl_left_bg);
        // Tapping the left block passes the coffee order to its listener when one is set. This is
        // separate from the whole-row tap further down.
        flLffBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coffeeOrderListener != null) {
                    coffeeOrderListener.onCoffeeOrderClick(coffeeOrder);
                }
            }
        });

        TextView tvOrderStatus = holder.getView(R.id.tv_order_status);
        final TextView tvLeft = holder.getView(R.id.tv_left);
        final TextView tvRight = holder.getView(R.id.tv_right);

        final ImageView ivOrderDetail = holder.getView(R.id.img_order_detail);

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    LogUtils.debug(TAG, "left click ----");
                    dispatchAction(ACTION_LEFT, order);
                }
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    LogUtils.debug(TAG, "right click ----");
                    dispatchAction(ACTION_RIGHT, order);
                }
            }
        });


        // Coffee status is an int field, unlike the string statuses of the other rows, so no
        // parsing can fail here.
        switch (coffeeOrder.orderState) {
            // Status 1 shows the pay button. The cancel text goes to the hidden left button.
            case 1:
                rlPayOrder.setVisibility(View.VISIBLE);
                tvOrderStatus.setText(context.getString(R.string.st_without_pay));
                tvLeft.setVisibility(View.GONE);
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(context.getResources().getString(R.string.st_order_detail_pay_order));
                tvLeft.setText(context.getResources().getString(R.string.st_order_detail_cancel_order));
                break;
            // Status 2 hides the take-away button for order types "5", "6" and "7" and shows it
            // for all others. The left button stays hidden.
            case 2:
                if (coffeeOrder.orderType.equals("5") || coffeeOrder.orderType.equals("6") || coffeeOrder.orderType.equals("7")) {
                    tvRight.setVisibility(View.GONE);
                } else {
                    tvRight.setVisibility(View.VISIBLE);
                }
                rlPayOrder.setVisibility(View.VISIBLE);
                tvOrderStatus.setText(context.getString(R.string.wristband_paid));
                tvLeft.setVisibility(View.GONE);
                tvLeft.setText(context.getResources().getString(R.string.st_refund_ticket));
                tvRight.setText(context.getResources().getString(R.string.order_btn_take_away));
                break;

            // Statuses 3, 5, 6, 7 and 8 only set a label and hide both buttons.
            case 3:
                rlPayOrder.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.GONE);
                tvLeft.setVisibility(View.GONE);
                tvOrderStatus.setText(context.getString(R.string.order_pay_failed));
                tvLeft.setVisibility(View.GONE);
                tvRight.setVisibility(View.GONE);
                break;
            // Status 4 shows take-away for every order type except "7".
            case 4:
                rlPayOrder.setVisibility(View.VISIBLE);
                tvOrderStatus.setText(context.getString(R.string.order_cooked));
                tvLeft.setVisibility(View.GONE);
                tvRight.setVisibility(View.GONE);
                if (TextUtils.equals(coffeeOrder.orderType, "7")) {
                    tvRight.setVisibility(View.GONE);
                } else {
                    tvRight.setText(context.getResources().getString(R.string.order_btn_take_away));
                    tvRight.setVisibility(View.VISIBLE);
                }

                break;
            case 5:
                rlPayOrder.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.GONE);
                tvLeft.setVisibility(View.GONE);
                tvOrderStatus.setText(context.getString(R.string.order_take_way));
                tvLeft.setVisibility(View.GONE);
                tvRight.setVisibility(View.GONE);
                break;
            //退款
            case 6:
                rlPayOrder.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.GONE);
                tvLeft.setVisibility(View.GONE);
                tvOrderStatus.setText(context.getString(R.string.st_refund));
                tvLeft.setVisibility(View.GONE);
                tvRight.setVisibility(View.GONE);
                break;

            case 7:
                rlPayOrder.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.GONE);
                tvLeft.setVisibility(View.GONE);
                tvOrderStatus.setText(context.getString(R.string.order_closed));
                tvLeft.setVisibility(View.GONE);
                tvRight.setVisibility(View.GONE);
                break;

            case 8:
                rlPayOrder.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.GONE);
                tvLeft.setVisibility(View.GONE);
                tvOrderStatus.setText(context.getString(R.string.order_closed));
                tvLeft.setVisibility(View.GONE);
                tvRight.setVisibility(View.GONE);
                break;

            // Unknown states keep the recycled view's label and buttons.
            default:
                break;
        }

        //点击收起或者展开
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the item's current expanded flag and position; the expand state itself
                // is not changed here.
                notifyCoffeeExpanded(holder, coffeeItem, order);
            }
        });
        goodsAdapter.setOnGoodsClickListener(new GoodsAdapter.OnGoodsClickListener() {
            @Override
            public void onGoodsClick() {
                // A tap on the nested goods list reports the same expand state as a tap on the
                // row, so the inner list does not swallow the toggle.
                notifyCoffeeExpanded(holder, coffeeItem, order);
            }
        });

    }

    /**
     * Fills a FengMai goods order row. It shows the office name as the title, the goods name with
     * a formatted count, pay info built from raw amount strings, and three buttons chosen by
     * string status. It also applies a post-layout clamp to the office name and sends row and
     * office taps to their listeners.
     */
    private void bindFengMaiOrder(BaseViewHolder holder, CoffeeOrderItem coffeeOrderItem) {
        LogUtils.debug(TAG, "handleFengMaiOrder");

        final UniversalOrder order = coffeeOrderItem.universalOrder;
        final OrderBigData orderBigData = order.orderBigData;

        LogUtils.debug(TAG, "orderbigDataL" + orderBigData.toString());
        final FrameLayout rlBg = holder.getView(R.id.frl_left_bg);
        final TextView tvOrderStatus = holder.getView(R.id.tv_order_status);
        final TextView tvProductName = holder.getView(R.id.tv_product_name);

        tvProductName.setText(orderBigData.OFFICE_NAME);

        final ImageView ivRight = holder.getView(R.id.iv_right);
        final TextView tvOrderPayInfo = holder.getView(R.id.tv_order_pay_info);

        // The goods count string is put into a resource pattern and appended to the goods name.
        holder.setText(R.id.tv_goods_name, orderBigData.GOODS_NAME + String.format(context.getString(R.string.order_list_fengmai_good_num), orderBigData.GOOD_NUM));

        // Statuses "1" and "5" use the amount-due label, and all others use the paid label. Both
        // append the raw amount strings without formatAmount, and cash falls back to the total
        // when it is null.
        if ("1".equals(orderBigData.ORDER_STATUS) || "5".equals(orderBigData.ORDER_STATUS)) {
            tvOrderPayInfo.setText(new StringBuffer()
                    .append(context.getResources().getString(R.string.order_pay_amount))
                    .append(orderBigData.TOTAL_AMOUNT)
                    .append(context.getResources().getString(R.string.order_pay_placeholder))
                    .append(context.getResources().getString(R.string.order_actually_paid_yingfu))
                    .append(orderBigData.CASH_AMOUNT == null ? orderBigData.TOTAL_AMOUNT
                            : orderBigData.CASH_AMOUNT));

        } else {
            tvOrderPayInfo.setText(new StringBuffer()
                    .append(context.getResources().getString(R.string.order_pay_amount))
                    .append(orderBigData.TOTAL_AMOUNT)
                    .append(context.getResources().getString(R.string.order_pay_placeholder))
                    .append(context.getResources().getString(R.string.order_actually_paid))
                    .append(orderBigData.CASH_AMOUNT == null ? orderBigData.TOTAL_AMOUNT
                            : orderBigData.CASH_AMOUNT));

        }

        final TextView tv_left_btn = holder.getView(R.id.tv_left);
        final TextView tv_right_btn = holder.getView(R.id.tv_right);
        final TextView tv_refund_detail = holder.getView(R.id.tv_refund_detail);


        tv_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    dispatchAction(ACTION_LEFT, order);
                }
            }
        });

        tv_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    dispatchAction(ACTION_RIGHT, order);
                }
            }
        });

        // The refund-detail tap dispatches ACTION_DETAIL. This is the only place that action code
        // is sent.
        tv_refund_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    dispatchAction(ACTION_DETAIL, order);
                }
            }
        });


        // Tapping the office area passes the office id to officeClickListener.
        rlBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    officeClickListener.onOfficeClick(orderBigData.OFFICE_ID);
                }
            }
        });

        // A switch on a String throws NullPointerException when ORDER_STATUS is null, so this row
        // needs a non-null status.
        switch (orderBigData.ORDER_STATUS) {
            case "1":
                tvOrderStatus.setText(context.getString(R.string.st_without_pay));
                tv_left_btn.setVisibility(View.GONE);
                tv_right_btn.setVisibility(View.VISIBLE);
                tv_right_btn.setText(context.getResources().getString(R.string.st_order_detail_pay_order));

                tv_left_btn.setText(context.getResources().getString(R.string.st_order_detail_cancel_order));
                tv_refund_detail.setVisibility(View.GONE);

                break;
            // Status "2" shows only the right button, with the take-goods label, and hides refund
            // detail.
            case "2":
                tvOrderStatus.setText(context.getString(R.string.wristband_paid));

                tv_left_btn.setVisibility(View.GONE);
                tv_right_btn.setVisibility(View.VISIBLE);
                tv_right_btn.setText(context.getResources().getString(R.string.fengmai_take_text));
                tv_refund_detail.setVisibility(View.GONE);

                break;
            // Status "3" shows only the refund-detail button. The left and right texts are set,
            // but both buttons stay hidden.
            case "3":
                tv_refund_detail.setVisibility(View.VISIBLE);
                tvOrderStatus.setText(context.getString(R.string.order_fengmai_order_refuning));

                tv_left_btn.setVisibility(View.GONE);
                tv_right_btn.setVisibility(View.GONE);
                tv_left_btn.setText(context.getString(R.string.order_fengmai_order_picking_code));
                tv_right_btn.setText(context.getString(R.string.fengmai_take_text));
                tv_refund_detail.setText(context.getString(R.string.order_fengmai_btn_refund_detail));

                break;

            // Status "4" shows the refund-detail button without setting its text here.
            case "4":
                tvOrderStatus.setText(context.getString(R.string.order_fengmai_order_refuned_success));
                tv_left_btn.setVisibility(View.GONE);
                tv_right_btn.setVisibility(View.GONE);
                tv_refund_detail.setVisibility(View.VISIBLE);

                break;

            // Status "5" first hides everything and then shows the right button with buy-again;
            // the later calls win.
            case "5":
                tv_right_btn.setVisibility(View.GONE);
                tv_left_btn.setVisibility(View.GONE);
                tv_refund_detail.setVisibility(View.GONE);
                tvOrderStatus.setText(context.getString(R.string.order_fengmai_order_cancle));

                tv_left_btn.setVisibility(View.GONE);
                tv_right_btn.setVisibility(View.VISIBLE);
                tv_right_btn.setText(context.getResources().getString(R.string.st_order_detail_buy_again));
                tv_refund_detail.setVisibility(View.GONE);


                break;
            // Status "6" ends with all three buttons hidden, because the hide calls after the
            // buy-again setup override it.
            case "6":
                tv_left_btn.setVisibility(View.GONE);
                tv_right_btn.setVisibility(View.VISIBLE);
                tv_right_btn.setText(context.getResources().getString(R.string.st_order_detail_buy_again));
                tv_refund_detail.setVisibility(View.GONE);
                tvOrderStatus.setText(context.getString(R.string.order_fengmai_order_complete));
                tv_left_btn.setVisibility(View.GONE);
                tv_right_btn.setVisibility(View.GONE);
                tv_refund_detail.setVisibility(View.GONE);
                break;
            // Status "7" shows only the left button, with the refund label, next to the
            // out-of-stock label.
            case "7":
                tv_right_btn.setVisibility(View.GONE);
                tv_left_btn.setVisibility(View.VISIBLE);
                tv_refund_detail.setVisibility(View.GONE);
                tv_left_btn.setText(context.getResources().getString(R.string.st_refund_ticket));
                tvOrderStatus.setText(context.getString(R.string.order_fengmai_stock_not_enouth));

                break;
            default:
                break;
        }

        // Shrink the product name once the row has been measured
        rlBg.post(new Runnable() {
            @Override
            public void run() {
                // Clamps the office name instead of the time. The available width is the row minus
                // the right icon, the status label and 50dp.
                int totalWidth = rlBg.getMeasuredWidth() - (ivRight.getMeasuredWidth() + tvOrderStatus.getMeasuredWidth() + ClickUtils.dp2px(context, 50));
                LogUtils.debug(TAG, "totalWidth:" + totalWidth);
                if (tvProductName.getMeasuredWidth() > totalWidth) {
                    tvProductName.setWidth(totalWidth);
                    tvProductName.setEllipsize(TextUtils.TruncateAt.END);
                    tvProductName.setMaxLines(1);
                }
            }
        });


        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EMP_TICKET maps to one fixed id, and every other code maps to the other id.
                String categoryCode = "100032";
                if (orderBigData.CATEGORY_CODE.equals("EMP_TICKET")) {
                    categoryCode = "100036";
                } else {
                    categoryCode = "100032";
                }
                orderActionListener.onOrderAction(categoryCode, orderBigData.CATEGORY_CODE, orderBigData);
            }
        });


    }


    /**
     * Counts the items whose refund type is "0" or empty and returns true only when there are
     * none. An empty list returns true, and a null list throws when its size is read.
     */
    private boolean isAllRefunded(List<OrderBean.OrderItemListBean> orderItemList) {
        boolean result = false;
        int allRefundCount = 0;
        for (int i = 0; i < orderItemList.size(); i++) {

            String refundType = orderItemList.get(i).getRefundType();
            if (TextUtils.equals(refundType, "0") || TextUtils.isEmpty(refundType)) {
                allRefundCount++;
            }

        }
        if (allRefundCount <= 0) {
            result = true;
        }
        return result;
    }


    /**
     * Returns one fixed title for "M" and the other for every other value, null included.
     */
    private String genderTitle(String gender) {
        if (TextUtils.equals("M", gender)) {
            return "先生";
        } else {
            return "女生";
        }
    }


    /**
     * Reads the holder's adapter position at tap time. This can be RecyclerView.NO_POSITION (-1)
     * while the row is being removed. It sends the item's current expanded flag, and sends nothing
     * when no expand listener is set.
     */
    private void notifyCoffeeExpanded(BaseViewHolder holder, CoffeeItem coffeeItem, UniversalOrder order) {
        int position = holder.getAdapterPosition();
        if (coffeeItem.isExpanded()) {
            if (expandListener != null)
                expandListener.onExpandToggle(true, position, coffeeItem, order);
        } else {
            if (expandListener != null)
                expandListener.onExpandToggle(false, position, coffeeItem, order);
        }
    }

    /**
     * Same reporting as notifyCoffeeExpanded, for FengMai order items.
     */
    private void notifyFengMaiExpanded(BaseViewHolder holder, CoffeeOrderItem coffeeOrderItem, UniversalOrder order) {
        int position = holder.getAdapterPosition();
        if (coffeeOrderItem.isExpanded()) {
            if (expandListener != null)
                expandListener.onExpandToggle(true, position, coffeeOrderItem, order);
        } else {
            if (expandListener != null)
                expandListener.onExpandToggle(false, position, coffeeOrderItem, order);
        }
    }

    public void setExpandListener(ExpandListener expandListener){
        this.expandListener = expandListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The single route for button taps. Taps are dropped when no action listener is set.
     */
    private void dispatchAction(int action, UniversalOrder order) {
        if (actionListener != null)
            actionListener.onActionClick(action, order);
    }

    public void setGoodClickListener(GoodClickListener goodClickListener) {
        this.goodClickListener = goodClickListener;
    }

    public void setRefundListener(RefundListener refundListener) {
        this.refundListener = refundListener;
    }

    public void setCoffeeOrderListener(CoffeeOrderListener coffeeOrderListener) {
        this.coffeeOrderListener = coffeeOrderListener;
    }

    public void setOfficeClickListener(OfficeClickListener officeClickListener) {
        this.officeClickListener = officeClickListener;
    }

    public void setEntryListener(EntryListener entryListener) {
        this.entryListener = entryListener;
    }

    public void setOrderActionListener(OrderActionListener orderActionListener) {
        this.orderActionListener = orderActionListener;
    }

    /**
     * isExpanded is the item's state at the moment of the tap, before any change is made.
     */
    public interface ExpandListener {
        void onExpandToggle(boolean isExpanded, int position, MultiItemEntity multiItem, UniversalOrder order);
    }

    /**
     * onActionClick receives one of the ACTION_ codes. In this adapter, onCancelClick comes only
     * from the journey-mode cancel button of EMP_TICKET ZhuHai rows.
     */
    public interface ActionListener {
        void onActionClick(int action, UniversalOrder order);

        void onCancelClick(UniversalOrder order);
    }

    /**
     * In this adapter the first argument is the action value passed on from the goods adapter.
     */
    public interface GoodClickListener {
        void onGoodClick(int pos, TTasteGoodApp goodApp);
    }

    public interface RefundListener {
        void onRefundClick(String orderNo);
    }

    public interface CoffeeOrderListener {
        void onCoffeeOrderClick(TTasteOrder coffeeOrder);
    }

    public interface OfficeClickListener {
        void onOfficeClick(String id);
    }


    /**
     * id is one of two fixed category ids, chosen by whether the code is EMP_TICKET. orderStatus
     * is ORDER_STATUS parsed when the tap happens.
     */
    public interface EntryListener {
        void onEntryClick(String id, String orderNo, String categoryCode, int orderStatus);
    }

    /**
     * type is a fixed category id, or null for unmatched ticket codes. subtype is the category
     * code passed by the binding row.
     */
    public interface OrderActionListener {
        void onOrderAction(String type, String subtype, OrderBigData data);
    }
}
