/*
 * Measures a RecyclerView to a fixed size worked out once at construction: the screen width by the
 * item count times the pass-station item height dimension. onMeasure ignores the measure specs and
 * any later data change, so a different count needs a new manager.
 */
package com.telrodex.shankephone.component.ticket.route.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.telrodex.framework.util.AppUtils2;
import com.telrodex.shankephone.component.ticket.R;

/**
 * 路线回显界面LinearLayoutManager，用于实现RecyclerView随数据变化高度自适应
 */
public class RouteLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "CustomLayoutManager";

    private Context context;

    private int itemHeight;
    private int totalHeight;
    private int screenWidth;

    public RouteLinearLayoutManager(Context context, int itemNum) {
        super(context);
        this.context = context;
        this.itemHeight = getDimensionOffset(R.dimen.ticket_route_bus_item_pass_station_height);
        // A 40 px item height and 5 items give a height of 200 px.
        this.totalHeight = itemHeight * itemNum;
        this.screenWidth = AppUtils2.getScreenWidth(this.context);
        Log.d(TAG, "data count = " + itemNum);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        setMeasuredDimension(screenWidth, totalHeight);
    }

    private int getDimensionOffset(int dimenId) {
        return context.getResources().getDimensionPixelOffset(dimenId);
    }

}
