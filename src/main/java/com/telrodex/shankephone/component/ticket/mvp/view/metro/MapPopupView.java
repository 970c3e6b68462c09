/*
 * Builds the popup shown for a metro station: one list row with the station name and line badges,
 * plus start and end buttons. `setStationList` picks the first entry as the selection and fills
 * the adapter. A list click changes the selection, and each button click passes the current
 * selection to the listener after a double-tap check. The adapter reports at most one row; for a
 * transfer station, the second list entry only supplies the second line badge. The start button's
 * colour and label follow `supportServiceYn` or, when that is false, the station's `useYn` flag.
 */
package com.telrodex.shankephone.component.ticket.mvp.view.metro;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.ticket.R;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

public class MapPopupView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "MapPopupView";

    /**
     * Every callback receives `selectedStation`, which is null if `setStationList` has never been
     * given a non-empty list.
     */
    public interface OnStationActionListener {
        void onStartClick(StationCode st);
        void onEndClick(StationCode st);
        void onStationSelected(StationCode st);
    }

    private Button startStationButton;
    private Button endStationButton;
    private ListView stationListView;
    private StationAdapter adapter;
    private OnStationActionListener listener;
    private Activity activity;
    private LinearLayout parentLayout;
    /**
     * Set to the first entry by `setStationList` and replaced by list clicks.
     */
    private StationCode selectedStation;
    private MetroMapHelper stationHelper;
    /**
     * Used only to hand the adapter a one-station list for non-transfer input; the adapter copies
     * it into its own list.
     */
    private List<StationCode> stations = new ArrayList<StationCode>();
    private int selectedPosition = 0;
    private View rootView;
    /**
     * When true, the start button always shows the green start state whatever the station's
     * `useYn` flag is; it must be set before `setStationList` to affect the label.
     */
    private boolean supportServiceYn = false;

    public MapPopupView(Activity context) {
        super(context);
        initView(context);
    }
    
    public void setListener(OnStationActionListener listener) {
        this.listener = listener;
    }
    
	public void setSupportServiceYn(boolean supportServiceYn) {
		this.supportServiceYn = supportServiceYn;
    }
    
    /**
     * A null or empty list changes nothing, leaving any earlier selection and rows in place.
     */
    public void setStationList(List<StationCode> stations) {
        this.selectedPosition = 0;
        if(stations != null && stations.size() > 0) {
            this.selectedStation = stations.get(0);
            // A transfer station passes the whole list so that `bindLines` can read the second
            // line; otherwise only the first station is shown.
            if (stationHelper.isTransferStation(stations)) {
            	adapter.updateStations(stations);
            } else {
            	this.stations.clear();
            	this.stations.add(selectedStation);
            	adapter.updateStations(this.stations);
            }
            if(supportServiceYn) {
        		startStationButton.setTextColor(getResources().getColor(R.color.ticket__2CA855));
				startStationButton.setText(getResources().getString(R.string.ticket_st_order_detail_start));
        	} else {
        		// `useYn` is compared with "y" regardless of case; a null value would throw
        		// `NullPointerException` here.
        		if(selectedStation.getUseYn().equalsIgnoreCase("y")) {
	                startStationButton.setTextColor(getResources().getColor(R.color.ticket__2CA855));
	                startStationButton.setText(getResources().getString(R.string.ticket_st_order_detail_start));
	            } else {
	                startStationButton.setTextColor(getResources().getColor(R.color.ticket_666666));
	                startStationButton.setText(getResources().getString(R.string.ticket_st_pre_open));
	            }
        	}

            // When the first station is itself marked as a transfer, the full list replaces
            // whatever the adapter was given above.
            if(selectedStation.getTransferYn().equalsIgnoreCase("y")) {
            	adapter.updateStations(stations);
            }
            //判断车站名称长度，调整列表宽度
            String stationName = selectedStation.getStationNameZH();
            // The cast requires `lly_parent` to sit directly inside a `FrameLayout`; any other
            // parent throws `ClassCastException`.
            FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
            if(stationName.trim().length() > 4){
            	parms.width = (int) activity.getResources().getDimensionPixelOffset(R.dimen.ticket_mappop_width); 
            } else{
            	parms.width = (int) activity.getResources().getDimensionPixelOffset(R.dimen.ticket_mappop_width); 
            }
            parentLayout.setLayoutParams(parms);
        }
    }

    /**
     * Inflates into this `LinearLayout`, so the `findViewById` calls search its own children. It
     * also creates `stationHelper` and `adapter`, which `setStationList` needs.
     */
    private void initView(Activity context) {
        this.activity = context;
        rootView =  inflate(context, R.layout.ticket_layout_popup, this);
        startStationButton = (Button) findViewById(R.id.btn_start_station);
        endStationButton = (Button) findViewById(R.id.btn_end_station);
        stationListView = (ListView) findViewById(R.id.lv_station);
        parentLayout = (LinearLayout) findViewById(R.id.lly_parent);

        startStationButton.setOnClickListener(this);
        endStationButton.setOnClickListener(this);
        stationHelper = MetroMapHelper.getInstance(context);
        adapter = new StationAdapter();
        stationListView.setAdapter(adapter);
        // A click recolours the start button but keeps the label set by `setStationList`. The
        // listener is notified after the list has been refreshed.
        stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                selectedStation = (StationCode)adapter.getItem(position);
                adapter.notifyDataSetChanged();
				if(supportServiceYn || selectedStation.getUseYn().equalsIgnoreCase("y")) {
				     startStationButton.setTextColor(getResources().getColor(R.color.ticket_2CA855));
				 } else {
				     startStationButton.setTextColor(getResources().getColor(R.color.ticket_666666));
				 }
                if(listener != null) {
                    listener.onStationSelected(selectedStation);
                }
                LogUtils.debug(TAG, "点击  = ");
            }
        });
    }

    @Override
    public void onClick(View v){
        // A tap that comes too soon after the previous one is dropped before any event is counted
        // or forwarded.
        if(ClickUtils.isFastDoubleClick()) return;
        int id = v.getId();
        if (id == R.id.btn_start_station) {
            // Each button records its own analytics event before the listener is called.
            ShareManager.countPcEvent((Context) activity, "event_01_01_03");

            if(listener != null) {
                listener.onStartClick(selectedStation);
            }
        } else if (id == R.id.btn_end_station) {
            ShareManager.countPcEvent((Context) activity, "event_01_01_04");

            if(listener != null) {
                listener.onEndClick(selectedStation);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private FrameLayout createColorBlock(String colorVal)
    {
        FrameLayout frameLayout = new FrameLayout(activity);
        LinearLayout.LayoutParams framParam = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        framParam.weight = 1;
        frameLayout.setLayoutParams(framParam);
        frameLayout.setBackgroundColor(ClickUtils.parseColor(colorVal));
        return frameLayout;
    }
    
    /**
     * 显示动画
     */
    public void playShowAnimation() {
		// The scale pivots at the horizontal centre and bottom edge, so the popup grows upward
		// from its anchor. An overshoot tension of 1.2 lets it pass full size briefly within 250
		// ms.
		ScaleAnimation scaleAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
		scaleAnim.setInterpolator(new OvershootInterpolator(1.2f));
		scaleAnim.setDuration(250);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
		alphaAnimation.setDuration(200);
		// Passing false lets each animation keep its own interpolator, so the 200 ms fade runs
		// linearly while the scale overshoots.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(scaleAnim);
		set.addAnimation(alphaAnimation);
		startAnimation(set);
	}

    private class StationAdapter extends BaseAdapter {

        private List<StationCode> stations = new ArrayList<StationCode>();

        @Override
        public int getCount() {
            // Never more than one row. For example, a two-entry transfer list still shows one row,
            // with entry 1 used only for the second badge.
            return stations.size() > 0 ? 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            // There is no bounds check; with the count capped at 1, only position 0 is requested.
            return stations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * New rows are inflated once and tagged with their holder; recycled rows reuse the stored
         * holder and are simply rebound.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            StationCode t = (StationCode)getItem(position);
            if(convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflate(activity, R.layout.ticket_item_map_pop_list, null);
                viewHolder.stationNameView = (TextView)convertView.findViewById(R.id.tv_station);
                viewHolder.lineView = (RoundLineNameView)convertView.findViewById(R.id.tv_line);
                viewHolder.transferLineView = (RoundLineNameView)convertView.findViewById(R.id.ticket_mappop_tv_line2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            viewHolder.bind(t);
            return convertView;
        }

        class ViewHolder {
            TextView stationNameView;
            RoundLineNameView lineView;
            RoundLineNameView transferLineView;

            /**
             * A pixel size divided by density gives a dp value, which `setTextSize` treats as sp.
             * For example, 42 px at density 3.0 gives 14. Names longer than four characters after
             * trimming use the small size.
             */
            public void bind(StationCode t) {
            	if(t.getStationNameZH().trim().length() > 4) {
            		stationNameView.setTextSize(getResources().getDimensionPixelSize(R.dimen.ticket_st_map_pop_station_name_size_small) / AppUtils2.getDensity(activity));
            	} else {
            		stationNameView.setTextSize(getResources().getDimensionPixelSize(R.dimen.ticket_st_map_pop_station_name_size_large) / AppUtils2.getDensity(activity));
            	}
                stationNameView.setText(t.getStationNameZH());
                String transferYn = t.getTransferYn();
                if(TextUtils.isEmpty(transferYn) == false && transferYn.equalsIgnoreCase("y")) {
                    int cnt = adapter.getCount();
                    if(cnt >= 1) {
                        bindLines(t);
                    } else {
                        lineView.setVisibility(View.GONE);
                        transferLineView.setVisibility(View.GONE);
                    }
                } else {
                    bindLines(t);
                    lineView.setVisibility(View.VISIBLE);
                    transferLineView.setVisibility(View.GONE);
                }
            }
            
            /**
             * For a transfer row with two or more entries, the badges come from entries 0 and 1
             * (for example, one per line). Otherwise a single badge is drawn from `t`.
             */
            private void bindLines(StationCode t) {
            	lineView.setVisibility(View.VISIBLE);
                setLineNameSize(t.getLineShortName(),lineView);
                GradientDrawable gd = new GradientDrawable();
                if(t.getTransferYn().equalsIgnoreCase("y")) {
                    lineView.setVisibility(View.VISIBLE);
                    if(adapter.stations == null || adapter.stations.size() <=1) {
                        transferLineView.setVisibility(View.GONE);
                        lineView.setText(t.getLineShortName());
                        // On `RoundLineNameView` this sets the colour of the drawn circle, not the
                        // view background.
                        lineView.setBackgroundColor(ClickUtils.parseColor(t.getLineBgColor()));
                    } else {
                        lineView.setText(adapter.stations.get(0).getLineShortName());
                        lineView.setBackgroundColor(ClickUtils.parseColor(adapter.stations.get(0).getLineBgColor()));
                        transferLineView.setVisibility(View.VISIBLE);
                        setLineNameSize(adapter.stations.get(1).getLineShortName(), transferLineView);
                        transferLineView.setText(adapter.stations.get(1).getLineShortName());
                        transferLineView.setBackgroundColor(ClickUtils.parseColor(adapter.stations.get(1).getLineBgColor()));
                    }
                } else {
                    lineView.setVisibility(View.VISIBLE);
                    lineView.setBackgroundColor(ClickUtils.parseColor(t.getLineBgColor()));
                    gd.setColor(ClickUtils.parseColor(t.getLineBgColor()));
                    lineView.setText(t.getLineShortName());
                    transferLineView.setVisibility(View.GONE);
                }
                gd.setCornerRadii(new float[]{10,10,10,10,0,0,0,0});
                if(Build.VERSION.SDK_INT>=16) {
                }
            }

            /**
             * Names longer than one character use the smaller line-name size; single-character
             * names use the other dimension.
             */
            private void setLineNameSize(String nameTxt, RoundLineNameView textView) {
                if(nameTxt.length() > 1){
                    textView.setTextSize(getResources().getDimensionPixelSize(R.dimen.ticket_st_order_line_name_size)/ AppUtils2.getDensity(activity));
                }else{
                    textView.setTextSize(getResources().getDimensionPixelSize(R.dimen.ticket_st_order_line_name_size2)/ AppUtils2.getDensity(activity));
                }
            }
        }

        /**
         * Copies the given list, so clearing the caller's list afterwards does not change the rows
         * until the next update; a null argument makes `addAll` throw.
         */
        public void updateStations(List<StationCode> stations) {
            this.stations.clear();
            this.stations.addAll(stations);
            notifyDataSetChanged();
        }
    }
}
