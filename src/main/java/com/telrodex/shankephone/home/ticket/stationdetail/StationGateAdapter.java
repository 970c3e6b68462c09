/*
 * Backs a station detail list whose rows are either collapsible group headers or detail rows under
 * them. The four header types share one layout and show an open or closed icon from the item's
 * isExpanded state. A header click does not toggle anything itself: it reports that state, the
 * current position, the item and a group number to the ExpandListener, which must be set before
 * any header is clicked. Detail rows fill in line operating times, facility icons, exits and
 * nearby bus stops, and exit and bus rows pass their clicks to optional listeners.
 */
package com.telrodex.shankephone.home.ticket.stationdetail;

import android.content.Context;
import android.support.annotation.IntRange;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.singleticket.BusInfo;
import com.telrodex.shankephone.gateway.model.singleticket.BusInfoLevel0Item;
import com.telrodex.shankephone.gateway.model.singleticket.DeviceInfoLevel0Item;
import com.telrodex.shankephone.gateway.model.singleticket.ExitPoi;
import com.telrodex.shankephone.gateway.model.singleticket.ExitPoiLevel0Item;
import com.telrodex.shankephone.gateway.model.singleticket.OperTimeInfoLevel0tem;
import com.telrodex.shankephone.gateway.model.singleticket.OperationTimeInfo;
import com.telrodex.shankephone.gateway.model.singleticket.StationBus;
import com.telrodex.shankephone.gateway.model.singleticket.StationDeviceInfo;
import com.telrodex.shankephone.view.LineBreakLayout;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each TYPE constant is registered in the constructor against a row layout. Types 0 to 3 are
 * headers and types 4 to 7 are the detail rows under them.
 */
public class StationGateAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_OPERATION_TIME  = 0;
    public static final int TYPE_DEVICE_HEADER   = 1;
    public static final int TYPE_EXIT_HEADER     = 2;
    public static final int TYPE_BUS_HEADER      = 3;
    public static final int TYPE_START_END       = 4;
    public static final int TYPE_EQUIPMENT       = 5;
    public static final int TYPE_GATE            = 6;
    public static final int TYPE_BUS_INFO        = 7;
    private static final String TAG = "StationGateAdapter";
    private static final String EMPTY_TIME_TEXT = "--:--";

    /**
     * Holds the same list object handed to the base adapter, so both refer to one backing list.
     */
    private List<MultiItemEntity> items;

    private ExitPoiClickListener exitPoiClickListener;

    private BusItemClickListener busItemClickListener;

    private ExpandListener expandListener;
    private Context context;

    /**
     * The four header types all map to item_level0_gate, which is the layout that contains
     * iv_status, tv_title and the click area. Each detail type has its own layout.
     */
    public StationGateAdapter(Context context,List<MultiItemEntity> datas) {
        super(datas);
        this.context = context;
        this.items = datas;
        addItemType(TYPE_OPERATION_TIME, R.layout.item_level0_gate);
        addItemType(TYPE_DEVICE_HEADER, R.layout.item_level0_gate);
        addItemType(TYPE_EXIT_HEADER, R.layout.item_level0_gate);
        addItemType(TYPE_BUS_HEADER, R.layout.item_level0_gate);
        addItemType(TYPE_START_END, R.layout.item_start_end);
        addItemType(TYPE_EQUIPMENT, R.layout.item_station_equipment);
        addItemType(TYPE_GATE, R.layout.item_station_gate);
        addItemType(TYPE_BUS_INFO, R.layout.item_bus_info);
    }

    /**
     * Only passes the call on to the base adapter. It is kept as an explicit override so the
     * caller of ExpandListener has an expand/collapse pair to call.
     */
    @Override
    public int collapse(@IntRange(from = 0) int position) {
        return super.collapse(position);
    }

    @Override
    public int expand(@IntRange(from = 0) int position) {
        return super.expand(position);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {
        switch (item.getItemType()) {
            case TYPE_OPERATION_TIME:
                final TextView title = helper.getView(R.id.tv_title);
                // Captured at bind time and used only in the log. The listener gets the position
                // read again at click time, because expanding or collapsing earlier groups shifts
                // later rows after this bind.
                final int position = helper.getAdapterPosition();
                final OperTimeInfoLevel0tem operTimeItem = (OperTimeInfoLevel0tem) item;
                if (operTimeItem.isExpanded()) {
                    showExpanded(helper);
                } else {
                    showCollapsed(helper);
                }
                helper.setText(R.id.tv_title, operTimeItem.titleName);
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareManager.sharePcEvent(context, "01_09", "11");
                        int adapterPosition = helper.getAdapterPosition();
                        LogUtils.debug(TAG, "onclick:" + position);
                        // The status passed is the state before the click: true means the group is
                        // open now. The trailing number is a group id (1 here), not the TYPE
                        // constant.
                        if (operTimeItem.isExpanded()) {
                            expandListener.onExpandClick(true, adapterPosition, item, 1);
                        } else {
                            expandListener.onExpandClick(false, adapterPosition, item, 1);
                        }
                    }
                });
                break;
            case TYPE_DEVICE_HEADER:
                final DeviceInfoLevel0Item level0Item = (DeviceInfoLevel0Item) item;
                if (level0Item.isExpanded()) {
                    showExpanded(helper);
                } else {
                    showCollapsed(helper);
                }
                helper.setText(R.id.tv_title, level0Item.titleName);
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareManager.sharePcEvent(context, "01_10", "11");
                        int position = helper.getAdapterPosition();
                        LogUtils.debug(TAG, "onclick:" + position);
                        // Logs the expanded flag as it stands at click time, the same value that
                        // decides the status argument below.
                        LogUtils.debug(TAG, "level0Item.isExpanded:" + level0Item.isExpanded());
                        if (level0Item.isExpanded()) {
                            expandListener.onExpandClick(true, position, item, 2);
                        } else {
                            expandListener.onExpandClick(false, position, item, 2);
                        }
                    }
                });
                break;
            case TYPE_EXIT_HEADER:
                final TextView exitTitle = helper.getView(R.id.tv_title);
                int pos = helper.getAdapterPosition();
                final ExitPoiLevel0Item exitItem = (ExitPoiLevel0Item) item;
                if (exitItem.isExpanded()) {
                    showExpanded(helper);
                } else {
                    showCollapsed(helper);
                }
                helper.setText(R.id.tv_title, exitItem.titleName);
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareManager.sharePcEvent(context, "01_11", "11");
                        int position = helper.getAdapterPosition();
                        if (exitItem.isExpanded()) {
                            // Exit headers report group 4 and bus headers report group 3, which is
                            // the reverse of their TYPE values (2 and 3). A listener that branches
                            // on this number must use these ids.
                            expandListener.onExpandClick(true, position, item, 4);
                        } else {
                            expandListener.onExpandClick(false, position, item, 4);
                        }
                    }
                });
                break;
            case TYPE_BUS_HEADER:
                final BusInfoLevel0Item busInfoLevel0Item = (BusInfoLevel0Item) item;
                if (busInfoLevel0Item.isExpanded()) {
                    showExpanded(helper);
                } else {
                    showCollapsed(helper);
                }
                helper.setText(R.id.tv_title, busInfoLevel0Item.titleName);
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareManager.sharePcEvent(context, "01_13", "11");
                        int position = helper.getAdapterPosition();
                        if (busInfoLevel0Item.isExpanded()) {
                            expandListener.onExpandClick(true, position, item, 3);
                        } else {
                            expandListener.onExpandClick(false, position, item, 3);
                        }
                    }
                });
                break;
            case TYPE_START_END:
                bindOperationTime(helper, (OperationTimeInfo) item);
                break;
            case TYPE_EQUIPMENT:
                bindEquipment(helper, (StationDeviceInfo) item);
                break;
            case TYPE_GATE:
                bindExitPoi(helper, (ExitPoi) item);
                break;
            case TYPE_BUS_INFO:
                bindBusInfo(helper, (BusInfo) item);
                break;
        }
    }

    /**
     * Picks the facility icon from deviceType 1 to 6. Any other value matches no case, so no Glide
     * load is started for this row.
     */
    private void bindEquipment(BaseViewHolder helper, StationDeviceInfo info) {
        helper.setText(R.id.tv_equip_name, info.generalStationInfo.stationDevice.deviceName);
        ImageView view = helper.getView(R.id.iv_equip_img);
        switch (info.generalStationInfo.stationDevice.deviceType) {
            case 1: //WC
                Glide.with(context).load(R.drawable.icon_detail_toilet).into(view);
                break;
            case 2: //Police
                Glide.with(context).load(R.drawable.icon_detail_police_room).into(view);
                break;
            case 3: //Ticket Sale
                Glide.with(context).load(R.drawable.icon_detail_ticket_sale).into(view);
                break;
            case 4:
                Glide.with(context).load(R.drawable.icon_detail_ticket).into(view);
                break;
            case 5: //Lift
                Glide.with(context).load(R.drawable.icon_detail_elevator).into(view);
                break;
            case 6:
                Glide.with(context).load(R.drawable.icon_detail_access).into(view);
                break;
        }
    }

    /**
     * Each of the six direction and time fields uses TextUtils.isEmpty, so a null or empty value
     * falls back to EMPTY_TIME_TEXT. For example, an empty beginTimeDirectionStart shows "--:--".
     * The line name has no fallback.
     */
    private void bindOperationTime(BaseViewHolder helper, OperationTimeInfo info) {
        LogUtils.debug(TAG, "operationTimeInfo:" + info.generalStationInfo.operationTime.toString());
        helper.setText(R.id.tv_line_name, info.generalStationInfo.operationTime.lineName);

        helper.setText(R.id.tv_first_dec, TextUtils.isEmpty(info.generalStationInfo.operationTime.directionStart) ? EMPTY_TIME_TEXT : info.generalStationInfo.operationTime.directionStart);
        helper.setText(R.id.tv_first_start, TextUtils.isEmpty(info.generalStationInfo.operationTime.beginTimeDirectionStart) ? EMPTY_TIME_TEXT : info.generalStationInfo.operationTime.beginTimeDirectionStart);
        helper.setText(R.id.tv_first_end, TextUtils.isEmpty(info.generalStationInfo.operationTime.stopTimeDirectionStart) ? EMPTY_TIME_TEXT : info.generalStationInfo.operationTime.stopTimeDirectionStart);

        helper.setText(R.id.tv_second_dec, TextUtils.isEmpty(info.generalStationInfo.operationTime.directionEnd) ? EMPTY_TIME_TEXT : info.generalStationInfo.operationTime.directionEnd);
        helper.setText(R.id.tv_second_start, TextUtils.isEmpty(info.generalStationInfo.operationTime.beginTimeDirectionEnd) ? EMPTY_TIME_TEXT : info.generalStationInfo.operationTime.beginTimeDirectionEnd);
        helper.setText(R.id.tv_second_end, TextUtils.isEmpty(info.generalStationInfo.operationTime.stopTimeDirectionEnd) ? EMPTY_TIME_TEXT : info.generalStationInfo.operationTime.stopTimeDirectionEnd);
    }

    private void bindBusInfo(final BaseViewHolder helper, final BusInfo busInfo) {
        helper.setText(R.id.tv_location_name, busInfo.generalStationInfo.poiItem.busName);

        // The snippet is split on ";" into one label each. For example, "Route 3;Route 7" gives
        // the labels "Route 3" and "Route 7", and a snippet with no ";" gives a single label.
        String[] strArray = busInfo.generalStationInfo.poiItem.snippet.split(";");
        LineBreakLayout lineBreakLayout = helper.getView(R.id.lly_bus_info);
        lineBreakLayout.setLables(new ArrayList<>(Arrays.asList(strArray)), false);
        // Shows the distance with the unit 米 (metres) appended. For example, a distance of 250 is
        // shown as "250米".
        helper.setText(R.id.tv_meter, busInfo.generalStationInfo.poiItem.distance + "米");
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager.sharePcEvent(context, "01_14", "11");
                int pos = helper.getAdapterPosition();
                LogUtils.debug(TAG, " item pos: " + pos);
                // The bus click is dropped silently when no BusItemClickListener has been set. The
                // position is read at click time so it matches the row's current place in the
                // list.
                if (busItemClickListener != null) busItemClickListener.onBusItemClick(pos, busInfo.generalStationInfo.poiItem);
            }
        });
    }

    /**
     * Shows the exit name and its title text. A click forwards the exit's current position and the
     * ExitPoi to the listener only when a listener is set.
     */
    private void bindExitPoi(final BaseViewHolder helper, final ExitPoi exitPoi) {
        helper.setText(R.id.tv_exit_entry, exitPoi.generalStationInfo.exitData.getExitName());
        helper.setText(R.id.tv_location, exitPoi.generalStationInfo.exitData.getTitle());
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.sharePcEvent(context, "01_12", "11");
                int pos = helper.getAdapterPosition();
                LogUtils.debug(TAG, " item pos: " + pos);
                if (exitPoiClickListener != null) {
                    if (exitPoi != null) {
                        exitPoiClickListener.onExitPoiClick(pos, exitPoi);
                    }
                }

            }
        });
    }

    public void setExitPoiClickListener(ExitPoiClickListener listener) {
        this.exitPoiClickListener = listener;
    }

    public void setBusItemClickListener(BusItemClickListener listener) {
        this.busItemClickListener = listener;
    }

    public void setExpandListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    /**
     * Works only with holders whose layout has iv_status, which here means the header layout
     * item_level0_gate.
     */
    public void showExpanded(BaseViewHolder view) {
        ImageView ivStatus = view.getView(R.id.iv_status);
        ivStatus.setImageResource(R.drawable.icon_detail_open);
    }

    public void showCollapsed(BaseViewHolder view) {
        ImageView ivStatus = view.getView(R.id.iv_status);
        ivStatus.setImageResource(R.drawable.icon_detail_close);
    }


    public interface ExitPoiClickListener {
        void onExitPoiClick(int pos, ExitPoi poi);
    }

    public interface BusItemClickListener {
        void onBusItemClick(int pos, StationBus busItem);
    }

    public interface ExpandListener {
        /**
         * status is the expanded state before the click. itemType is the group id 1 to 4 sent by
         * convert, not one of the TYPE constants.
         */
        void onExpandClick(boolean status, int position, MultiItemEntity item, int itemType);
    }

    /**
     * Single-layout list adapter that puts each string into tv_bus_name of item_bus_name_info.
     * Being non-static, each instance is tied to an enclosing StationGateAdapter.
     */
    public class BusNameAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<String, BaseViewHolder> {
        public Context context;

        public BusNameAdapter(Context context, List<String> datas) {
            super(R.layout.item_bus_name_info, datas);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_bus_name, item);
        }
    }
}
