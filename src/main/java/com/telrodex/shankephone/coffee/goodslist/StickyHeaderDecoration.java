/*
 * Draws a pinned category title over the top of the goods list and reports when the category under
 * it changes. On every frame onDrawOver takes the first visible item and inflates and measures the
 * title layout. The name comes from parsing that item's categoryId as an index into the static
 * categories list. When the next item starts another category and the current row's bottom is
 * inside the header area, the canvas shifts so the title is pushed out. A changed id is stored in
 * the static currentCategoryId and passed to ClassSelectListener. setCategories and setListener
 * must precede drawing, and the list needs a LinearLayoutManager.
 */
package com.telrodex.shankephone.coffee.goodslist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.coffee.TTasteGoodClassApp;

import java.util.List;

/**
 * @描述：Decoration 的作用:可以设置 Item View 的偏移量（可在 Item View 顶部预留出一块区域，可用于绘制各种内容），
 *                    可以对绘制在 Item View 下方或上方绘制各种内容（绘制的内容要在预留的区域内）
 *                    在这里，用 Decoration 来绘制悬停在顶部的标题
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration{

    private ClassSelectListener listener; // 通知左侧分类选择 UI 更新
    private Context context;
    private List<GoodsListItem> items; // recyclerView 数据源
    private int headerHeight; // 顶部标题区域的高度
    private LayoutInflater inflater;
    /**
     * Static, so shared by all instances, and starts at 0. Setting it to the id about to be shown
     * suppresses the callback for that id.
     */
    public static String currentCategoryId = "0"; // 设置初始化 id
    /**
     * Indexed by the numeric value of each item's categoryId.
     */
    private static List<TTasteGoodClassApp> categories;

    public void setListener(ClassSelectListener listener) {
        this.listener = listener;
    }

    public StickyHeaderDecoration(Context context, List<GoodsListItem> items) {
        this.context = context;
        this.items = items;
        Paint paint = new Paint();
        // 30dp in pixels, for example 90 at a density of 3. It is both the push threshold and the
        // exact height for fixed-size headers.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                context.getResources().getDisplayMetrics());

        int textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Positions from the layout manager index this list, so it must be the same list the adapter
     * shows.
     */
    public StickyHeaderDecoration setItems(List<GoodsListItem> items) {
        this.items = items;
        return this;
    }

    public static void setCurrentCategoryId(String id) {
       StickyHeaderDecoration.currentCategoryId = id;
    }

    public static void setCategories(List<TTasteGoodClassApp>classList) {// 设置类别，用于显示标题名称
        StickyHeaderDecoration.categories = classList;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // No offset is reserved, so the header is drawn over the top rows rather than beside them.
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    /**
     * 在 Item View 上方绘制，会盖住 Item View
     * @param c 画布
     * @param parent RecyclerView
     * @param state RecycelrView.state
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 拿到当前的第一条可见 Item Position
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // The cast requires a LinearLayoutManager.
        int postion = layoutManager.findFirstVisibleItemPosition();
        // 列表为空时没有可见的 Item
        if (postion == RecyclerView.NO_POSITION) {
            return;
        }
        String currentId = items.get(postion).categoryId; // 以第一条可见的分类为起点,查看对应的分类id
        View childInContact = parent.findViewHolderForLayoutPosition(postion).itemView;

        boolean flag = false;
        if (postion + 1 < items.size() ) {
            String nextId =  items.get(postion + 1).categoryId;
            // 下一条 Item 的分类不同，且第一条可见 Item View 的底部已进入标题区域
            if ((currentId != null) && (!currentId.equals(nextId))) {
                // Example: with headerHeight 90, a child 100 tall with top -40 ends at 60, inside
                // the area. The canvas then shifts by 60 - 90 = -30, so the title's bottom meets
                // the child's bottom.
                if (childInContact.getHeight() + childInContact.getTop() < headerHeight) {
                    // save and restore are paired through flag; restore runs only when this save
                    // happened.
                    c.save();
                    flag = true;
                    int Height = childInContact.getHeight();
                    // 将画布上移，使标题随 Item View 一起被推出
                    c.translate(0,childInContact.getTop() + Height - headerHeight);
                }
            }
        }

        // Inflated afresh on every frame and never attached, so it must be measured and laid out
        // by hand before drawing.
        View header = inflater.inflate(R.layout.coffee_item_title, parent, false);
        TextView title_text = (TextView) header.findViewById(R.id.tv_title);
        // A non-numeric id throws NumberFormatException, and an id outside the categories list
        // throws IndexOutOfBoundsException.
        title_text.setText(categories.get(Integer.parseInt(currentId)).getName()); // 显示的标题
        // recyclerview 分界线 header 占满 reyclerview 宽度
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) header.getLayoutParams();
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(lp);
        }
        header.setLayoutParams(lp);
        int widthSpec = 0;
        int heightSpec = 0;
        if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) { // match_parent 这里支持 recyclerview 占屏幕的比例不同
            widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
        } else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) { // warp_content
            widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.AT_MOST);
        } else { // xxx
            widthSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
        }
        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom(), View.MeasureSpec.EXACTLY);
        } else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom(), View.MeasureSpec.AT_MOST);
        } else {
            // Fixed sizes use headerHeight, not lp.height.
            heightSpec = View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY);
        }

        header.measure(widthSpec, heightSpec); // measure after you have set layout params

        // Placed at the parent's top-left padding; any shift comes from the canvas translation
        // above.
        header.layout(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingLeft() + header.getMeasuredWidth(), parent.getPaddingTop() + header.getMeasuredHeight());
        header.draw(c);
        if (flag == true) {
            c.restore();
        }

        // TextUtils.equals tolerates null ids; the listener fires only when the first visible
        // category differs from the stored one.
        if(!TextUtils.equals(currentId,currentCategoryId)) {
            currentCategoryId = currentId;
            Integer currentIDInteger = Integer.valueOf(currentCategoryId);
            // The second argument is false here, and setListener must have been called before a
            // category change is drawn.
            listener.selectClass(currentIDInteger,false);
        }
    }
}
