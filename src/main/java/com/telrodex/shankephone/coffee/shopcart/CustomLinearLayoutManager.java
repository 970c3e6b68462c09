/*
 * Measures a RecyclerView at a fixed size and ignores the incoming specs. The width is the full
 * screen width, and the height is the item-height dimension times visibleItemCount, capped at half
 * the screen height. For example, 10 items of 120 px on a 1920 px screen give 1200, which is cut
 * to 960.
 */
package com.telrodex.shankephone.coffee.shopcart;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telrodex.framework.util.AppUtils2;
import com.telrodex.shankephone.R;

public class CustomLinearLayoutManager extends LinearLayoutManager {
    private Context mContext;
    private int mHeightTarget;

    public CustomLinearLayoutManager(Context context, int visibleItemCount) {
        super(context);
        this.mContext = context;
        mHeightTarget = mContext.getResources().getDimensionPixelOffset(R.dimen.coffee_shop_car_item_height) * visibleItemCount;
        if (mHeightTarget > AppUtils2.getScreenHeight(context) * 0.5) {
            mHeightTarget = (int) (AppUtils2.getScreenHeight(context) * 0.5);
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // 强制使用屏幕宽度和计算出的固定高度
        setMeasuredDimension(AppUtils2.getScreenWidth(mContext), mHeightTarget);
    }

}
