/*
 * Grid layout manager that ignores the measure specs. It sizes the grid to the screen width minus
 * a horizontal spacing dimension, and to a height fixed at construction from the item count.
 */
package com.telrodex.shankephone.order;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telrodex.framework.util.AppUtils2;
import com.telrodex.shankephone.R;

public class CustomGridLayoutManager extends GridLayoutManager {

    private int height;

    private int horizontalSpace;

    private Context context;

    public CustomGridLayoutManager(Context context, int spanCount, int childCount) {
        super(context, spanCount);
        this.context = context;
        int itemHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.order_city_item_height);
        // Rows are counted as childCount / 3 in integer division, independent of spanCount.
        height = (childCount / 3) * itemHeight;
        horizontalSpace = this.context.getResources().getDimensionPixelOffset(com.telrodex.shankephone.R.dimen.order_product_item_hr_space);

        // Example with an item height of 100: 7 items give 7/3 = 2, raised to 3 rows, for a height
        // of 300; 6 items also give 300; 2 items give 0 here.
        if ((childCount / 3) != 0)
            height = (childCount / 3 + 1) * itemHeight;

        // never taller than half the screen height
        if (height > AppUtils2.getScreenHeight(context) * 0.5) {
            height = (int) (AppUtils2.getScreenHeight(context) * 0.5);
        } else if (childCount < 3) {
            height = itemHeight * 2;
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        setMeasuredDimension(AppUtils2.getScreenWidth(context) - horizontalSpace, height);
    }
}
