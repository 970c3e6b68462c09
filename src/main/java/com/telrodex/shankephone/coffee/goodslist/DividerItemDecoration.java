/*
 * Reserves a strip of dividerHeight pixels below every list item and paints it, either with a
 * drawable or with a solid colour. The constructors first validate the orientation and load the
 * theme's list divider. The longer forms then replace that drawable from a resource or add a
 * coloured Paint. getItemOffsets supplies the gap and onDraw fills it for each visible child, so
 * both steps read the same dividerHeight.
 */
package com.telrodex.shankephone.coffee.goodslist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @描述：用于绘制列表分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single theme attribute read by the two-argument constructor; index 0 of the TypedArray
     * corresponds to it.
     */
    private static final int[]ATTRS=new int[]{android.R.attr.listDivider};
    /**
     * Gap in pixels added below each item; it stays 30 unless a constructor overrides it.
     */
    private int dividerHeight = 30; // Item View 预留出的分割线的长度

    private Drawable divider; // 分割线 Drawable
    private Paint paint; // 分割线的画笔
    private int orientation; // 分割线的方向

    /**
     * 默认切割线（灰色线条）
     * @param context 上下文 Activity/Fragment/View
     * @param orientation  方向 支持 LinearLayoutManager.HORIZONTAL/VERTICAL
     */
    public DividerItemDecoration(Context context,int orientation){
        // Only the two LinearLayoutManager orientations are accepted; any other value throws
        // before any field is set.
        if(orientation!=LinearLayoutManager.VERTICAL&&orientation!=LinearLayoutManager.HORIZONTAL){
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation=orientation;
        TypedArray a=context.obtainStyledAttributes(ATTRS);
        divider=a.getDrawable(0);
        // A TypedArray must be recycled once the drawable has been read from it.
        a.recycle();
    }
    /**
     * 自定义分割线
     * @param context  上下文
     * @param orientation 列表方向
     * @param drawableId 用于分割线的自定义资源文件
     */
    public DividerItemDecoration(Context context,int orientation,int drawableId){
        // Chaining runs the validation and the theme lookup first; the custom drawable then
        // replaces the theme one.
        this(context,orientation);
        divider= ContextCompat.getDrawable(context,drawableId);
        // The gap follows the drawable's size; a drawable without an intrinsic height reports -1
        // and keeps the default gap.
        if(divider.getIntrinsicHeight()>0){
            dividerHeight=divider.getIntrinsicHeight();
        }
    }
    /**
     * 自定义分割尺寸和颜色
     * @param context  上下文
     * @param orientation 列表方向
     * @param dividerHeight 分割线尺寸
     * @param dividerColor 分割线颜色
     */
    public DividerItemDecoration(Context context,int orientation,int dividerHeight,int dividerColor){
        this(context,orientation);
        // The theme drawable set by the two-argument constructor stays in place, so drawing paints
        // it first and then this colour rectangle over the same bounds.
        this.dividerHeight=dividerHeight;
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    // -- decoration
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the bottom offset is set, for every item including the last, whatever the
        // orientation.
        outRect.set(0,0,0,dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if(orientation== LinearLayoutManager.VERTICAL){
            drawVertical(c,parent);
        }else{
            drawVertical(c,parent);
        }
    }

    /**
     * 绘制垂直分割线
     * @param canvas
     * @param parent
     */
    private void drawVertical(Canvas canvas,RecyclerView parent){
        final int left=parent.getPaddingLeft();
        final int right=parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize=parent.getChildCount();
        for(int i=0;i<childSize;i++){
            final View child=parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams=(RecyclerView.LayoutParams)child.getLayoutParams();
            // Example: a child bottom of 400 with a bottom margin of 10 and dividerHeight 30 gives
            // a strip from 410 to 440, spanning the parent width inside its padding.
            final int top=child.getBottom() + layoutParams.bottomMargin;
            final int bottom=top + dividerHeight;
            if(divider!=null){
                divider.setBounds(left,top,right,bottom);
                divider.draw(canvas);
            }
            if(paint!=null){
                canvas.drawRect(left,top,right,bottom,paint);
            }
        }
    }
    /**
     * 绘制水平分割线
     * @param canvas
     * @param parent
     */
    private void drawHorizontal(Canvas canvas,RecyclerView parent){
        final int top=parent.getPaddingTop();
        final int bottom=parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize=parent.getChildCount();
        for(int i=0;i<childSize;i++){
            final View child=parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams=(RecyclerView.LayoutParams)child.getLayoutParams();
            // Mirror of the vertical case: a strip dividerHeight wide just right of each child's
            // right margin, spanning the parent height inside its padding.
            final int left=child.getRight() + layoutParams.rightMargin;
            final int right=left + dividerHeight;
            if(divider!=null){
                divider.setBounds(left,top,right,bottom);
                divider.draw(canvas);
            }
            if(paint!=null){
                canvas.drawRect(left,top,right,bottom,paint);
            }
        }
    }
    // -- end of decoration
}
