/*
 * Keeps a sticky section header over a store list laid out by a LinearLayoutManager, and notifies
 * a StatusListener when the section of the first visible row changes. Each draw pass looks up that
 * row's StoreWrap and draws a newly inflated title row with its titleName at the list's top
 * padding. It shifts that header up as the first row of the next section approaches. Its static
 * currentTag is separate from GoodsTitleDecoration's but shared by every StoreTitleDecoration, and
 * setting it through setCurrentTag suppresses the callback for that tag.
 */
package com.telrodex.shankephone.component.fengmai.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.callback.StatusListener;
import com.telrodex.shankephone.component.fengmai.data.StoreWrap;

import java.util.List;

public class StoreTitleDecoration extends RecyclerView.ItemDecoration {
    private int titleHeight;
    private List<StoreWrap> stores;
    private LayoutInflater inflater;
    /**
     * Tag of the last reported section; tags must be integer strings for the Integer.valueOf call.
     */
    public static String currentTag = "0";
    private StatusListener listener;

    public void setListener(StatusListener l) {
        this.listener = l;
    }

    public StoreTitleDecoration(Context context, List<StoreWrap> mDatas) {
        this.stores = mDatas;
        Paint textPaint = new Paint();
        // 30dp converted to pixels, for example 60px at a density of 2.0.
        titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the list that later draws read, and returns this for chaining.
     */
    public StoreTitleDecoration setStores(List<StoreWrap> mDatas) {
        this.stores = mDatas;
        return this;
    }

    public static void setCurrentTag(String tag){
        currentTag=tag;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        //获取当前显示的第一个view的下标
        int position = layoutManager.findFirstVisibleItemPosition();

        Log.d("pos--->", String.valueOf(position));

        // An empty list or no visible row means no header and no callback.
        if (stores.size() != 0 && position != RecyclerView.NO_POSITION) {

            String tag = stores.get(position).tag;
            RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(position);
            if (holder == null) {
                return;
            }
            View choosedView = holder.itemView;
            boolean flag = false;
            //当前句柄存在并且下一个view句柄存在，并且tag标签不同则，绘制不同的头部，否则绘制相同的头部
            if (position + 1 < stores.size()) {
                String nextTag = stores.get(position + 1).tag;
                if (null != tag && !tag.equals(nextTag)) {
                    // Push-up case: the next store item has another tag and the bottom of the
                    // first row sits above the header height. For example, with titleHeight 60, a
                    // row top of -30 and a height of 70, the bottom is 40, which is less than 60,
                    // so the canvas translates by -30+70-60 = -20 and the header slides 20px up.
                    if (choosedView.getHeight() + choosedView.getTop() < titleHeight) {
                        //保存纯粹的View绘图保存点
                        c.save();
                        flag = true;
                        int saveCount = choosedView.getHeight();
                        c.translate(0, choosedView.getTop() + saveCount - titleHeight);
                    }
                }
            }
            // Drawn in onDrawOver, so the header appears above the rows.
            drawTitle(parent, position, c);

            if (flag) {
                c.restore();
            }

            Log.d("tag--->", tag + "VS" + currentTag);

            // Only a tag change fires the listener, passing the parsed tag and false; the listener
            // must already be set by then.
            if (!TextUtils.equals(tag, currentTag)) {
                currentTag = tag;
                Integer sectionIndex = Integer.valueOf(tag);
                listener.onStatusChanged(sectionIndex, false);
            }

        }
    }

    private void drawTitle(RecyclerView parent, int position, Canvas c) {
        // Inflates a new header on every frame. It is measured with the list size minus padding,
        // or with titleHeight for a fixed-height layout, then laid out at the padded top-left and
        // drawn.
        View v = inflater.inflate(R.layout.fm_item_title, parent, false);
        TextView titleTv = v.findViewById(R.id.tv_title);
        titleTv.setText(stores.get(position).titleName);
        int widthSpec;
        int heightSpec;
        int left, top;

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        // Missing params default to match-parent width and wrap-content height.
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);
        }
        v.setLayoutParams(lp);

        if (lp.width == RecyclerView.LayoutParams.MATCH_PARENT) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
        } else if (lp.width == RecyclerView.LayoutParams.WRAP_CONTENT) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.AT_MOST);
        } else {
            widthSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
        }

        if (lp.height == RecyclerView.LayoutParams.MATCH_PARENT) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom(), View.MeasureSpec.EXACTLY);
        } else if (lp.height == RecyclerView.LayoutParams.WRAP_CONTENT) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom(), View.MeasureSpec.AT_MOST);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(titleHeight, View.MeasureSpec.EXACTLY);
        }

        v.measure(widthSpec, heightSpec);
        left = parent.getPaddingLeft();
        top = parent.getPaddingTop();
        v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
        v.draw(c);
    }
}
