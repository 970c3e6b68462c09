/*
 * Draws divider drawables between RecyclerView items and reserves room for them. Both constructors
 * load the drawable and check the orientation. getItemOffsets then opens a gap below or beside
 * each item, and onDraw paints the drawable into those gaps by walking the currently attached
 * children. VERTICAL puts a line under each child; HORIZONTAL puts one to the right of each child.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telrodex.shankephone.component.pay.R;

/**
 * DividerItemDecoration
 * <p>
 * RecyclerView 列表分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private static final int[] ATTRS = new int[]{R.drawable.item_dec};

    /**
     * The intrinsic height (VERTICAL) or width (HORIZONTAL) of this drawable sets both the
     * reserved gap and the painted thickness.
     */
    private Drawable divider;
    private int orientation;

    /**
     * 分割线
     *
     * @param context 上下文
     * @param orientation
     */
    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        divider = ContextCompat.getDrawable(context, R.drawable.item_dec);
        typedArray.recycle();
        // Throws IllegalArgumentException for any value other than HORIZONTAL or VERTICAL, so
        // construction fails on a bad orientation.
        setOrientation(orientation);
    }

    /**
     * 分割线
     *
     * @param context  上下文
     * @param orientation
     * @param divideId id of divider
     */
    public DividerItemDecoration(Context context, int orientation, int divideId) {
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        // divideId is a drawable resource id that replaces the default item_dec drawable.
        divider = ContextCompat.getDrawable(context, divideId);
        typedArray.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        LogUtils.verbose("recyclerview - itemdecoration", "onDraw()");
        if (orientation == VERTICAL) {// 水平分割线
            drawHorizontalDivider(c, parent);
        } else {
            drawVerticalDivider(c, parent);
        }
    }

    /**
     * 绘制水平分割线
     *
     * @param canvas
     * @param parent
     */
    public void drawHorizontalDivider(Canvas canvas, RecyclerView parent) {
        // The line spans the padded width, and setBounds below insets it a further 50 px on the
        // left and 80 px on the right.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            new RecyclerView(parent.getContext());
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just past the child's bottom margin, inside the gap reserved by
            // getItemOffsets; a child bottom of 300, a margin of 8 and a drawable height of 2 give
            // bounds from 308 to 310.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left + 50, top, right - 80, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * 绘制垂直分割线
     *
     * @param canvas
     * @param parent
     */
    public void drawVerticalDivider(Canvas canvas, RecyclerView parent) {
        // Vertical dividers run the full padded height of the list.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Placed right after the child's right margin, matching the right offset reserved in
            // getItemOffsets.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // While an item is being removed this can be NO_POSITION (-1), and such an item takes the
        // non-first branch.
        int itemPosition = parent.getChildAdapterPosition(view);
        if (orientation == VERTICAL) {// 水平分割线
            // Reserves the drawable height below each item so drawHorizontalDivider has room to
            // paint.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            // 第一项向右偏移
            if (itemPosition == 0) {
                // With a divider width of 4, the first item is offset 4 px on both sides, and each
                // later item gets 4 px on the right only.
                outRect.set(divider.getIntrinsicWidth(), 0, divider.getIntrinsicWidth(), 0);
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        }
    }
}
