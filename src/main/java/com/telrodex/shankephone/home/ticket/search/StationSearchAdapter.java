/*
 * Binds the station-search list, which mixes two row kinds: place tips from the map search (type
 * 0) and local stations (type 1), each mapped to its own layout. Station rows draw one coloured
 * badge per line serving the station. Each row's click goes to the OnStationClickListener given
 * through setListener, which must be set before any row is tapped.
 */
package com.telrodex.shankephone.home.ticket.search;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.gateway.model.order.DisplayStationItem;
import com.telrodex.shankephone.gateway.model.order.SearchBeenItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StationSearchAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_SEARCH_BEEN = 0;
    public static final int TYPE_STATION = 1;
    private Activity activity;
    private List<MultiItemEntity> items;
    private OnStationClickListener onStationClickListener;
    /**
     * Each item's type must be one of the two constants registered here, and its class must match
     * it: type 0 is cast to SearchBeenItem and type 1 to DisplayStationItem.
     */
    public StationSearchAdapter(Activity activity, List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_SEARCH_BEEN, R.layout.item_search_station);
        addItemType(TYPE_STATION, R.layout.item_search_station_level1);
        this.items = data;
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_SEARCH_BEEN:
                bindSearchBeenItem((SearchBeenItem) item, helper);
                break;
            case TYPE_STATION:
                bindStationItem((DisplayStationItem) item, helper);
                break;
            default:
                break;
        }

    }

    private void bindSearchBeenItem(final SearchBeenItem item, BaseViewHolder helper) {
        final RelativeLayout relativeLayout = helper.getView(R.id.ll_parent);
        helper.setText(R.id.tv_text_name, item.SearchStationBeen.name);
        helper.setText(R.id.tv_text_destance, item.SearchStationBeen.district);
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tip's coordinate and name; the presenter only builds tip rows that
                // have a non-null point.
                onStationClickListener.onPlaceSelected(item.SearchStationBeen.latLonPoint, item.SearchStationBeen.name);
            }
        });
    }

    private void bindStationItem(final DisplayStationItem item, BaseViewHolder helper) {
        LinearLayout lineText = helper.getView(R.id.ll_linne);
        // Rows are recycled, so badges from an earlier binding are removed first.
        lineText.removeAllViews();
        // One LayoutParams object is shared by every badge in the row.
        LinearLayout.LayoutParams layouParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LogUtils.debug("adapters:","line.codesize:" + item.displayStation.lineCode.size());
        LogUtils.debug("adapters:","line.colorsize:" + item.displayStation.lineColor.size());
        // lineCode is empty for a non-transfer station, and also for a transfer station whose
        // lines are still loading on the pool thread. In both cases one badge from the station's
        // own line is drawn instead.
        if(item.displayStation.lineCode.size() != 0){
            // Repeated line codes are skipped, keeping each code's colour at the same index.
            List<String >lines = item.displayStation.lineCode;
            Set<String> shownCodes = new HashSet<String>();
            for(int i = 0; i <lines.size(); i++) {
                // Example: codes [1, 2, 1] with colours [red, blue, green] give badges 1 in red
                // and 2 in blue. lineColor needs at least as many entries as lineCode.
                if (!shownCodes.add(lines.get(i))) {
                    continue;
                }
                TextView textView = new TextView(mContext);
                textView.setPadding(10,10,10,10);
                layouParams.setMargins(0, 16, 10, 16);
                textView.setTextSize(14.0F);
                // Fill and stroke use the same colour, so the border blends into the badge.
                int handleColor = ClickUtils.parseColor(item.displayStation.lineColor.get(i));
                int bgColor = ClickUtils.parseColor(item.displayStation.lineColor.get(i));
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(bgColor);
                drawable.setCornerRadius(6);
                drawable.setStroke(5, handleColor);
                textView.setBackgroundDrawable(drawable);
                textView.setCompoundDrawablePadding(5);
                textView.setText(item.displayStation.lineCode.get(i));
                textView.setLayoutParams(layouParams);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.WHITE);
                textView.setMinWidth(55);
                lineText.addView(textView);
            }
        }else{
            TextView textView = new TextView(mContext);
            textView.setPadding(20,10,20,10);
            layouParams.setMargins(0,16,10,16);
            textView.setTextSize(14.0F);
            int handleColor =ClickUtils.parseColor(item.displayStation.stationCodes.getLineBgColor());
            int bgColor = ClickUtils.parseColor(item.displayStation.stationCodes.getLineBgColor());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(bgColor);
            drawable.setCornerRadius(6);
            drawable.setStroke(5, handleColor);
            textView.setBackgroundDrawable(drawable);
            textView.setCompoundDrawablePadding(5);
            textView.setText(item.displayStation.stationCodes.getLineShortName());
            textView.setLayoutParams(layouParams);
            textView.setTextColor(Color.WHITE);
            lineText.addView(textView);
        }
        helper.setText(R.id.tv_text_name, item.displayStation.stationCodes.getStationNameZH());//站名
        // The distance is the whole-number value from DisplayStation, put into the
        // search_result_distance format string.
        helper.setText(R.id.tv_text_destance, String.format(mContext.getString(R.string.search_result_distance), item.displayStation.distance));
        TextView lineCode = helper.getView(R.id.tv_line);// 地铁线路名
        lineCode.setText(item.displayStation.stationCodes.getLineCode());
        lineCode.setBackgroundColor(ClickUtils.parseColor(item.displayStation.stationCodes.getLineBgColor()));//背景颜色
        helper.setText(R.id.tv_line, item.displayStation.stationCodes.getLineCode());
        RelativeLayout relativeLayout = helper.getView(R.id.ll_parent);
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Station rows always pass 101 as toFlag.
                onStationClickListener.onStationSelected(101, item.displayStation.stationCodes);
            }
        });
    }

    /**
     * Removes duplicates by equals and hashCode through a HashSet, clearing and refilling the
     * passed list itself. The result's order follows the set, not the input.
     */
    public static List distinctStationCodes(List lst){
        Set set = new HashSet(lst);
        lst.clear();
        lst.addAll(set);
        return lst;
    }

    public void setListener(OnStationClickListener lis){
        onStationClickListener = lis;
    }
    /**
     * Receives row clicks: onStationSelected for station rows and onPlaceSelected for place-tip
     * rows.
     */
    interface OnStationClickListener{
        void onStationSelected(int toFlag, StationCode stationCode);
        void onPlaceSelected(LatLonPoint latLonPoint, String name);
    }
}
