/*
 * A two-column grid layout manager that ignores the incoming measure specs and always reports one
 * fixed size. The width is the screen width minus twice the horizontal margin dimension, and the
 * height is the item height dimension; both are computed once in the constructor.
 */
package com.telrodex.shankephone.order;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telrodex.framework.util.AppUtils2;
import com.telrodex.shankephone.R;

public class OrderHotSaleGirdLayoutManager extends GridLayoutManager {

    private Context context;
    private int hotSaleWidth;
    private int itemHeight;

    public OrderHotSaleGirdLayoutManager(Context context) {
        super(context, 2);
        this.context = context;
        itemHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.order_coffee_hot_sale_item_height);
        // For example, a 1080 px screen with a 30 px margin gives 1020 px.
        hotSaleWidth = AppUtils2.getScreenWidth(this.context) - getPixelOffset(R.dimen.order_coffee_hot_sale_hr_margin) * 2;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // The height stays one item high whatever the number of rows.
        setMeasuredDimension(hotSaleWidth, itemHeight);
    }

    private int getPixelOffset(int resId) {
        return context.getResources().getDimensionPixelOffset(resId);
    }

}
