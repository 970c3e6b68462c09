/*
 * Shows a full-width popup grid of cities, three per row, below an anchor view and reports the
 * tapped city to a CitySelectListener. The constructor inflates the layout and wires an empty
 * CityAdapter. show must then be called with the anchor, the list and the current choice; the
 * adapter reads that choice through the shared selectedCity field to highlight one cell. Tapping a
 * cell updates selectedCity, notifies the listener and dismisses. Tapping the transparent area
 * dismisses and calls onDismiss. Every dismiss sends a local broadcast.
 */
package com.telrodex.shankephone.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.singleticket.CityCode;
import com.telrodex.shankephone.component.xmly.ui.customview.SpaceItemDecoration;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CitySelectDialog extends PopupWindow {

    private static final String TAG = "SelectCityDialog";

    private Activity activity;
    private CityAdapter adapter;
    private CitySelectListener listener;
    private RecyclerView recyclerView;
    /**
     * Current choice shared with CityAdapter; when null the first cell is drawn as selected. It is
     * replaced by show and by each cell tap.
     */
    private CityCode selectedCity;
    private View transparentView;

    public CitySelectDialog(@NonNull Activity activity) {

        this.activity = activity;

        final View view = this.activity.getLayoutInflater().inflate(R.layout.dialog_select_city, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Starts empty; the real list arrives through setNewData in show.
        adapter = new CityAdapter(this.activity, new ArrayList<CityCode>(0));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(this.activity.getResources().getDimensionPixelOffset(R.dimen.order_product_item_hr_space)));

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        // Not focusable and not outside-touchable, so touches outside the content and the back key
        // do not close this popup by themselves; the transparent area's click handler closes it
        // instead.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        this.setContentView(view);

        transparentView = view.findViewById(R.id.lly_transparent);
        transparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defers closing by 10 ms so it runs after the current click has been handled.
                // onDismiss is called without a null check, so a listener must be set before this
                // area can be tapped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        listener.onDismiss();
                    }
                },10);
            }
        });
    }

    public void setListener(CitySelectListener listener) {
        this.listener = listener;
    }

    public void show(View v, @NonNull List<CityCode> cities, CityCode selected) {
        this.selectedCity = selected;
        // Built on each call because the item count is passed in alongside the span count of 3;
        // for example, 7 cities give rows of 3, 3 and 1.
        GridLayoutManager manager = new CustomGridLayoutManager(activity, 3, cities.size());
        recyclerView.setLayoutManager(manager);

        adapter.setNewData(cities);
        // Below API 24 the popup keeps the MATCH_PARENT height set in the constructor.
        if (Build.VERSION.SDK_INT >= 24) {
            // Limit the popup to the space below the anchor view
            Rect  rect_p = new Rect();
            v.getGlobalVisibleRect(rect_p);
            // Example: a 1920 px tall display with the anchor's visible bottom at 400 px gives a
            // height of 1520 px.
            int popupHeight = v.getResources().getDisplayMetrics().heightPixels - rect_p.bottom;
            this.setHeight(popupHeight);
            // The y offset is zero, so the popup starts right at the anchor's bottom edge.
            this.showAsDropDown(v, 0, 0);
        } else {
            this.showAsDropDown(v, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // Runs for both close paths, a cell tap and the transparent area, so the broadcast below
        // is sent each time, while onDismiss is only called from the transparent area.
        super.dismiss();
        LogUtils.debug(TAG, "dismiss");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_CONFIRM_ORDER_LIST_CITY_DISMISS"));
    }


    /**
     * Renders each CityCode as a text cell of view type 0; only that type is registered and bound
     * in convert.
     */
    private class CityAdapter extends BaseMultiItemQuickAdapter<CityCode, BaseViewHolder> {

        private Context context;

        public CityAdapter(Context context, List<CityCode> data) {
            super(data);
            addItemType(0, R.layout.item_product);
            this.context = context;
        }

        @Override
        protected void convert(final BaseViewHolder helper, final CityCode city) {
            switch (helper.getItemViewType()) {
                case 0: {
                    helper.setText(R.id.tv_name, city.getCityName());
                    TextView tv_text = (TextView) helper.getView(R.id.tv_name);
                    // Matches by city code rather than object identity, so a selected CityCode
                    // from another list still highlights the equal entry.
                    if (selectedCity != null && city.getCityCode().equals(selectedCity.getCityCode())) {
                        tv_text.setTextColor(mContext.getResources().getColor(R.color._FD820C));
                        tv_text.setBackgroundResource(R.drawable.shape_product_item_selected);
                    } else if (selectedCity == null && helper.getAdapterPosition() == 0) {
                        tv_text.setTextColor(mContext.getResources().getColor(R.color._FD820C));
                        tv_text.setBackgroundResource(R.drawable.shape_product_item_selected);
                    } else {
                        tv_text.setTextColor(mContext.getResources().getColor(R.color._111111));
                        tv_text.setBackgroundResource(R.drawable.shape_product_item);
                    }
                    tv_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is told before selectedCity changes; the refresh then
                            // moves the highlight to the new cell, and dismiss closes the popup
                            // and broadcasts.
                            if (listener != null) {
                                listener.onCitySelected(city);
                            }
                            selectedCity = city;
                            notifyDataSetChanged();
                            dismiss();
                        }
                    });
                    break;
                }
            }
        }
    }

    public interface CitySelectListener {
        void onCitySelected(CityCode code);

        void onDismiss();
    }
}
