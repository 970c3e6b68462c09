/*
 * Binds a list of StationCode items into rows of a vertical station list. Each row shows the
 * Chinese station name, a connector image that is hidden on the last row, and an icon sized by
 * whether the station is a transfer stop. The station stored by setSelectedStation is highlighted
 * by comparing trimmed Chinese names, and a tap on a name is forwarded to the registered
 * OnStationClickListener. Selection and listener are read when a row is bound or clicked, so a new
 * selection shows only after rows are rebound.
 */
package com.telrodex.shankephone.home.ticket;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 查询站点的展示
 */
 public class StationDetailAdapter extends  BaseQuickAdapter<StationCode, BaseViewHolder> {

    /**
     * Same list handed to the superclass; convert reads its size to find the last row, so it must
     * stay the adapter's data list.
     */
    private List<StationCode> stations;
    private OnStationClickListener clickListener;
    private boolean expanded;
    private StationCode selectedStation;
    private Context context;

    StationDetailAdapter(Context context, List<StationCode> stations) {
        super(R.layout.item_station_detail_list, stations);
        this.stations = stations;
        this.context=context;  
    }

    @Override
    protected void convert(BaseViewHolder helper, StationCode station) {
        TextView stationName = (TextView) helper.getView(R.id.tv_station_name);
        ImageView stationIcon = (ImageView) helper.getView(R.id.img_station_icon);
        ImageView lineView = (ImageView) helper.getView(R.id.img_line);
        LinearLayout verticalLayout = (LinearLayout)helper.getView(R.id.ll_ver);
        
        // getPosition is zero-based: with 5 stations the row at position 4 gives 4 + 1 == 5, so
        // only that row hides its connector line.
        if (helper.getPosition() + 1 == stations.size()) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        // Matching uses trimmed Chinese names rather than object identity, so a station object
        // from another list still highlights; both names must be non-null here.
        if(selectedStation != null && station.getStationNameZH().trim().equals(selectedStation.getStationNameZH().trim())) {
            stationName.setTextColor(mContext.getResources().getColor(R.color.FF9605));
        } else {
            stationName.setTextColor(mContext.getResources().getColor(R.color.bottom_text_nor));
        }
        // Transfer stations get a 14dp icon and a 1dp top margin on the vertical layout; all
        // others get a 9dp circle and a 3dp margin, so the icons stay centred on the connector.
        if (station.getTransferYn().equalsIgnoreCase("Y")) {
            int size = ClickUtils.dip2px(context, 14.0F);
            int margin=ClickUtils.dip2px(context,1.0F);
            ViewGroup.LayoutParams params = (ViewGroup.LayoutParams)stationIcon.getLayoutParams();
            params.height = size;
            params.width = size;
            stationIcon.setLayoutParams(params);
            stationIcon.setImageResource(R.drawable.icon_change2);
            // The name margins 8 and 10 are passed to setViewMargins as given, while the layout
            // margin is first converted from dp to pixels.
            setViewMargins(stationName,0,8,0,0);
            setViewMargins(verticalLayout,0,margin,0,0);
        } else {
            int size = ClickUtils.dip2px(context, 9.0F);
            int margin=ClickUtils.dip2px(context,3.0F);
            ViewGroup.LayoutParams params = (ViewGroup.LayoutParams)stationIcon.getLayoutParams();
            params.height = size;
            params.width = size;
            stationIcon.setLayoutParams(params);
            stationIcon.setImageResource(R.drawable.shape_circle);
            setViewMargins(stationName,0,10,0,0);
            setViewMargins(verticalLayout,0,margin,0,0);
        }
        helper.setText(R.id.tv_station_name, station.getStationNameZH()
          );
        // A fresh listener is set on every bind and captures this row's station, so a recycled
        // view reports the station it currently shows; clickListener is read at click time, so it
        // can be registered later.
        stationName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onStationClick(station);
                }
            }
        });
    }
    
    /**
     * Changes nothing unless the view's layout params support margins; requestLayout makes the new
     * margins take effect.
     */
    public static void setViewMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l,t,r,b);
            v.requestLayout();
        }
    }

    /**
     * Only stores the value; rows repaint with it on their next bind, and null clears the
     * highlight.
     */
    public void setSelectedStation(StationCode station) {
        this.selectedStation = station;
    }

    public void setOnStationClickListener(OnStationClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }


    interface OnStationClickListener {
        void onStationClick(StationCode station);
    }

}
