/*
 * Fixes the list's size instead of measuring its children: the width is always the screen width,
 * and the height is the item-height dimension times the given count, capped at half the screen
 * height.
 */
package com.telrodex.shankephone.component.fengmai.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telrodex.framework.util.AppUtils2;
import com.telrodex.shankephone.component.fengmai.R;

public class CustomLinearLayoutManager extends LinearLayoutManager {
    private Context context;
    private int listHeight;
    public CustomLinearLayoutManager(Context context,int count) {
        super(context);
        this.context = context;
        // For example, 10 items of 120 px on a 1920 px screen give 1200 px, which is capped to
        // 960.
        listHeight =  this.context.getResources().getDimensionPixelOffset(R.dimen.fm_shop_car_item_height)*count;
        if(listHeight > AppUtils2.getScreenHeight(context) * 0.5){
            listHeight = (int) (AppUtils2.getScreenHeight(context) * 0.5);
        }

    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        setMeasuredDimension(AppUtils2.getScreenWidth(context), listHeight);
    }
}
