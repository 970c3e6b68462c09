/*
 * RecyclerView decoration that puts a fixed gap on the left and top of each item.
 */
package com.telrodex.shankephone.component.xmly.ui.customview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // super clears the offsets, so right and bottom stay 0 and the last column and row get no
        // trailing gap.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = space;
        outRect.top = space;
    }
}
