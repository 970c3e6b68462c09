/*
 * Binds a route plan's steps into a two-level RecyclerView. convert dispatches each
 * MultiItemEntity by view type to a bind method for the start, transfer, end, bus-line header or,
 * for an expanded line, an inner list of stations. Two lists exist side by side: pathItems, which
 * setPathData fills, and the base adapter's getData() list. A header click looks up the header in
 * both lists, so setPathData must have received that header before expansion can work. On
 * expansion the header's first sub item is rebuilt and the base adapter's expand shows it below
 * the header.
 */
package com.telrodex.shankephone.component.ticket.route.view;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.ticket.R;
import com.telrodex.shankephone.component.ticket.gateway.model.route.CssSchemeBusStep;
import com.telrodex.shankephone.component.ticket.gateway.model.route.Lv0BusPath;
import com.telrodex.shankephone.component.ticket.gateway.model.route.Lv0End;
import com.telrodex.shankephone.component.ticket.gateway.model.route.Lv0Start;
import com.telrodex.shankephone.component.ticket.gateway.model.route.Lv0Transfer;
import com.telrodex.shankephone.component.ticket.gateway.model.route.Lv1BusPath;
import com.telrodex.shankephone.component.ticket.gateway.model.route.SkpBusStationItem;
import com.telrodex.shankephone.component.ticket.gateway.model.route.SkpRoutBusWalkItem;
import com.telrodex.shankephone.component.ticket.gateway.model.route.SkpRouteBusLineItem;
import com.telrodex.shankephone.component.ticket.route.RouteUtils;
import com.telrodex.shankephone.componentservice.prepay.model.LineCode;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PathAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private static final String TAG = "PathAdapter";

    /**
     * 高亮颜色
     */
    private static final String HIGHLIGHT_COLOR = "#FD820C";

    private Context context;

    /**
     * Copy of the displayed items, filled only by setPathData. The header click finds and replaces
     * headers here through indexOf, which uses equals.
     */
    List<MultiItemEntity> pathItems = new ArrayList<>();

    /**
     * View types map to layouts as 1 start, 2 transfer, 3 bus header, 4 bus detail and 5 end.
     * convert switches on the same numbers, so each item's type must use this numbering.
     */
    public PathAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        addItemType(2, R.layout.ticket_route_path_transfer_lv0);
        addItemType(3, R.layout.ticket_route_path_bus_lv0);
        addItemType(1, R.layout.ticket_route_path_start_lv0);
        addItemType(5, R.layout.ticket_route_path_end_lv0);
        addItemType(4, R.layout.ticket_route_path_bus_lv1);
        this.context = context;
    }

    /**
     * The parameter shadows the field. The field and the list from getData() are both refilled from the
     * parameter, in that order.
     */
    public void setPathData(List<MultiItemEntity> pathItems) {
        this.pathItems.clear();
        this.pathItems.addAll(pathItems);
        // The adapter's list is refilled in place rather than replaced. Nothing here notifies the
        // adapter of the change.
        List<MultiItemEntity> items = getData();
        items.clear();
        items.addAll(pathItems);
    }

    /**
     * Both overrides only delegate to the base adapter. expand takes a position in getData().
     */
    @Override
    public int collapse(@IntRange(from = 0) int itemId) {
        return super.collapse(itemId);
    }

    @Override
    public int expand(@IntRange(from = 0) int index) {
        return super.expand(index);
    }

    /**
     * The cast follows the view type, so an item whose type number does not match its class (for
     * example type 3 that is not an Lv0BusPath) throws ClassCastException. Unknown types are only
     * logged, and no view in that row is set.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity bindData) {

        switch (helper.getItemViewType()) {
            case 1:
                bindStart(helper, (Lv0Start) bindData);
                break;

            case 2:
                bindTransfer(helper, (Lv0Transfer) bindData);
                break;

            case 3:
                bindBusPath(helper, (Lv0BusPath) bindData);
                break;

            case 4:
                bindBusSubPath(helper, (Lv1BusPath) bindData);
                break;

            case 5:
                bindEnd(helper, (Lv0End) bindData);
                break;

            default:
                LogUtils.debug(TAG, "NO MATCHED TYPE");
                break;
        }
    }

    /**
     * 绑定起点
     *
     * @param helper
     * @param start
     */
    private void bindStart(BaseViewHolder helper, @NonNull Lv0Start start) {
        // Shows the first station of the step's bus lines. When StationCode data is attached the
        // Chinese station name wins, otherwise the station's own bus station name is used.
        SkpBusStationItem busStationItem = RouteUtils.getFirstBusStation(start.getStep().getBusLineItemList());

        StationCode stationCode = busStationItem.getSkpStationInfo();

        if (stationCode != null) {
            helper.setText(R.id.tv_transfer_station_name, stationCode.getStationNameZH());
        } else {
            helper.setText(R.id.tv_transfer_station_name, busStationItem.getBusStationName());
        }
    }

    /**
     * 绑定终点
     *
     * @param helper
     * @param end
     */
    private void bindEnd(BaseViewHolder helper, @NonNull Lv0End end) {
        // Same name choice as bindStart, applied to the last station. A null station leaves the
        // row's text as it was.
        SkpBusStationItem busStationItem = RouteUtils.getLastBusStation(end.getStep().getBusLineItemList());

        if (busStationItem != null) {
            StationCode stationCode = busStationItem.getSkpStationInfo();
            if (stationCode != null) {
                helper.setText(R.id.tv_transfer_station_name, stationCode.getStationNameZH());
            } else {
                helper.setText(R.id.tv_transfer_station_name, busStationItem.getBusStationName());
            }
        }
    }

    /**
     * 绑定换乘站
     *
     * @param helper
     * @param transfer
     */
    private void bindTransfer(BaseViewHolder helper, @NonNull Lv0Transfer transfer) {
        int position = helper.getAdapterPosition();

        CssSchemeBusStep step = transfer.getStep();
        SkpRoutBusWalkItem walk = step.getWalk();
        List<SkpRouteBusLineItem> busLineItemList = step.getBusLineItemList();
        // A step that has a walk item and reports isWalk shows no boarding station, so the name
        // view keeps its earlier text.
        if (walk != null && step.isWalk()) {
            // 走行的状态不要显示线路上车换乘站
        } else {
            SkpBusStationItem departure = RouteUtils.getFirstBusStation(busLineItemList);

            if (departure != null) {
                helper.setText(R.id.tv_transfer_station_name, departure.getBusStationName());
            }
        }


        if (position == 0) {
            RouteUtils.getFirstBusStation(busLineItemList);
        } else {

            if (walk != null) {

                RouteUtils.getFirstBusStation(busLineItemList);
                RouteUtils.getLastBusStation(busLineItemList);
            } else {

                // With no walk item the name is set again from the first station, the same value
                // the first branch sets.
                SkpBusStationItem departure = RouteUtils.getFirstBusStation(busLineItemList);
                if (departure != null) {
                    helper.setText(R.id.tv_transfer_station_name, departure.getBusStationName());
                }
            }
        }
    }

    /**
     * 绑定一级线路
     *
     * @param helper
     * @param busPath
     */
    private void bindBusPath(BaseViewHolder helper, @NonNull final Lv0BusPath busPath) {
        // Returns before any text or click listener is set when the step yields no bus line item.
        SkpRouteBusLineItem busLineItem = RouteUtils.getBusLineItem(busPath.getStep());

        if (busLineItem == null) {
            return;
        }

        LineCode lineInfo = busLineItem.getSkpLineInfo();

        // Direction text: a name like "A--B)" splits into ["A", "B)"], and dropping the last
        // character leaves "B". A name without "--" leaves the direction view untouched.
        String[] lineName = busLineItem.getBusLineName().split("--");

        if (lineName != null && lineName.length > 1) {
            String endlineName = String.valueOf(lineName[1]);
            endlineName = endlineName.substring(0, endlineName.length() - 1);
            helper.setText(R.id.tv_direction_name,
                    String.format(getStringById(R.string.ticket_route_direction), endlineName));
        }

        // Lines that carry platform LineCode data get the highlight color on both the color bar
        // and the name label, plus the Chinese line name.
        if (lineInfo != null) {

            TextView tvLineName = (TextView) helper.getView(R.id.tv_line_name);
            ImageView lineColor = (ImageView) helper.getView(R.id.img_line_color);
            lineColor.setBackgroundColor(ClickUtils.parseColor(HIGHLIGHT_COLOR));
            tvLineName.setBackgroundColor(ClickUtils.parseColor(HIGHLIGHT_COLOR));

            tvLineName.setText(lineInfo.getLineNameZH());
        } else {
            // 如果不是从业务平台返回的线路信息，name取高德返回的线路名称
            try {
                // Keeps the text before the first "(", so "12(X--Y)" becomes "12" and a name with
                // no "(" is kept whole. If the split leaves no first element, the catch shows the
                // full name.
                String name = busLineItem.getBusLineName().split("\\(")[0];
                helper.setText(R.id.tv_line_name, name);
            } catch (Exception e) {
                LogUtils.debugWithThrowable(TAG, "parse gaode line name occur error ", e);
                helper.setText(R.id.tv_line_name, busLineItem.getBusLineName());
            }
        }

        // The stop count adds one to the number of passed stations, so 4 passed display as 5. The
        // duration uses integer division by 60, so 150 displays as 2.
        helper.setText(R.id.tv_total_station, String.format(getStringById(R.string.ticket_route_total_station),
                String.valueOf(busLineItem.getPassStationNum() + 1)));
        LogUtils.debug(TAG, "busLineItem.getDuration():" + busLineItem.getDuration());
        helper.setText(R.id.tv_total_time, String.format(getStringById(R.string.ticket_route_duration),
                String.valueOf(busLineItem.getDuration() / 60)));

        View view = helper.getView(R.id.lly_path_info);
        // The position is read when the click happens, not captured at bind time.
        final BaseViewHolder holder = helper;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An expanded header collapses at its current position.
                if (busPath.isExpanded()) {
                    collapse(holder.getAdapterPosition());
                } else {
                    // The new detail item carries the same step and replaces the header's first
                    // sub item.
                    Lv1BusPath busPathSub = new Lv1BusPath();
                    busPathSub.setStep(busPath.getStep());

                    // If the header is missing from pathItems, the click only logs an error and
                    // nothing expands.
                    int index = pathItems.indexOf(busPath);
                    if (index == -1) {
                        Log.e(TAG, "index is -1");
                    } else {
                        Lv0BusPath lv0BusPath = (Lv0BusPath) pathItems.get(index);
                        // Removing and reinserting at the same index keeps the header's position
                        // in pathItems.
                        pathItems.remove(lv0BusPath);
                        lv0BusPath.removeSubItem(0);
                        lv0BusPath.addSubItem(busPathSub);
                        pathItems.add(index, lv0BusPath);
                        List<MultiItemEntity> items = getData();
                        if (items != null) {
                            // The index is looked up in the getData() list, not in pathItems.
                            int index2 = items.indexOf(busPath);
                            expand(index2);
                        }
                    }
                }
            }
        });
    }

    /**
     * 绑定二级线路
     *
     * @param helper  ViewHolder
     * @param busPath 二级线路
     */
    private void bindBusSubPath(BaseViewHolder helper, @NonNull Lv1BusPath busPath) {
        // The detail row lists the first station, then the passed stations, then the last station,
        // so a line with 3 passed stations shows 5 rows.
        CssSchemeBusStep step = busPath.getStep();
        SkpRouteBusLineItem busLineItem = RouteUtils.getBusLineItem(busPath.getStep());
        SkpBusStationItem start = RouteUtils.getFirstBusStation(step.getBusLineItemList());
        SkpBusStationItem end = RouteUtils.getLastBusStation(step.getBusLineItemList());

        List<SkpBusStationItem> stationItems = busLineItem.getPassStationList();

        List<SkpBusStationItem> passStationItems = new ArrayList<>();
        passStationItems.add(start);
        passStationItems.addAll(stationItems);
        passStationItems.add(end);

        GoodsListAdapter subAdapter = new GoodsListAdapter(context,
                R.layout.ticket_route_path_bus_lv1_item, passStationItems);

        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.rv_pass_station);
        // The row count is passed in so the inner RecyclerView measures to exactly that many item
        // heights. The adapter and the layout manager are both rebuilt on every bind.
        RouteLinearLayoutManager linearLayoutManager = new RouteLinearLayoutManager(context, passStationItems.size());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(subAdapter);
    }

    private String getStringById(int iResourceId) {
        return context.getResources().getString(iResourceId);
    }

    /**
     * Inner adapter for the station rows of an expanded line. Each row gets the highlight color
     * bar and the station's bus station name.
     */
    public class GoodsListAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<SkpBusStationItem, BaseViewHolder> {

        private static final String TAG = "GoodsListAdapter";

        private Context context;

        public GoodsListAdapter(Context context, int layoutResId, List<SkpBusStationItem> data) {
            super(layoutResId, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, SkpBusStationItem item) {

            StationCode stationInfo = item.getSkpStationInfo();
            ImageView lineColor = (ImageView) helper.getView(R.id.img_line_color);
            lineColor.setBackgroundColor(ClickUtils.parseColor(HIGHLIGHT_COLOR));
            helper.setText(R.id.tv_station_name,
                    item.getBusStationName());
        }
    }
}
