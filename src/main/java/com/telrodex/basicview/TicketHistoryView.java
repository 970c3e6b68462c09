/*
 * Renders a row of history entries, each a left text, an arrow image and a right text, built in
 * code into the container from the inflated layout. Both constructors run initViews, which caches
 * the container and reads the spacing, text size and color resources that createHistoryItem later
 * applies. setHistoryList replaces everything: it copies the data, clears old child views and
 * builds one view for each of the first three entries, tagging each with its data object. A click
 * on an entry reaches onClick, which hands that tag to the listener set through
 * setHistItemClickListener.
 */
package com.telrodex.basicview;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.framework.util.ClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单历史查看
 */
public class TicketHistoryView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "TicketHistoryView";
    /**
     * 上下文
     */
    private Context context;
    /**
     * 子元素容器
     */
    private LinearLayout itemContainer;
    /**
     * 水平滚动条
     */
    private HorizontalScrollView scrollView;
    /**
     * 第一项元素的左边距
     */
    private int itemMarginFirst;
    /**
     * 中间元素的左边距
     */
    private int itemMarginSecond;
    /**
     * 单个历史记录中箭头左右边距
     */
    private int arrowMargin;
    /**
     * 单个历史记录中的文字大小
     */
    private int itemTextSize;
    /**
     * 单个历史记录中的文字颜色
     */
    private int itemTextColor;
    /**
     * 单个历史记录View的高度
     */
    private int itemViewHeight;
    /**
     * 历史记录列表，最多只显示3条
     */
    private List<Object> historyItems = new ArrayList<Object>();
    /**
     * 单个历史记录点击回调
     */
    private HistoryClickListener listener;

    public TicketHistoryView(Context context) {
        super(context);
        initViews(context);
    }

    public TicketHistoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // The layout is inflated with this view as its root, so the ids looked up next are found
        // among this view's own children; this must run before the findViewById calls.
        inflate(context, R.layout.basicview_layout_ticket_history, this);
        scrollView = (HorizontalScrollView) findViewById(R.id.hsv_scroll);
        itemContainer = (LinearLayout)findViewById(R.id.lly_item_parent);
        Resources resources = context.getResources();
        // getDimensionPixelOffset returns whole pixels, so later setters use these values without
        // further conversion.
        itemMarginFirst = resources.getDimensionPixelOffset(R.dimen.basicview_ticket_history_item_hr_margin1);
        itemMarginSecond = resources.getDimensionPixelOffset(R.dimen.basicview_ticket_history_item_hr_margin2);
        arrowMargin = resources.getDimensionPixelOffset(R.dimen.basicview_ticket_history_item_hr_margin3);
        itemTextSize = resources.getDimensionPixelOffset(R.dimen.basicview_ticket_history_item_txt_size);
        itemViewHeight = resources.getDimensionPixelOffset(R.dimen.basicview_ticket_history_view_height);
        itemTextColor = resources.getColor(R.color.basicview_ticket_history_txt_color);
    }

    /**
     * 动态生成历史记录
     * @param index 记录项在列表中的索引
     * @param object 与该记录项相关的实体
     * @param leftContent 左边文字内容
     * @param rightContent 右边文字内容
     * @return 单个历史记录view
     */
    private LinearLayout createHistoryItem(int index, Object object, String leftContent, String rightContent) {
        LinearLayout view = new LinearLayout(context);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only items after the first get a left margin, so with three entries the gaps fall before
        // positions 1 and 2 and the row starts flush.
        if (index != 0){
            lps.leftMargin = itemMarginSecond;
        }
        view.setLayoutParams(lps);
        // The data object is stored as the view's tag; onClick reads it back, so the listener
        // receives the same object that datas held at this position.
        view.setTag(object);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER);
        TextView leftView = new TextView(context);
        leftView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Null or empty text leaves the TextView blank instead of calling setText.
        if (!TextUtils.isEmpty(leftContent)) {
            leftView.setText(leftContent);
        }
        // COMPLEX_UNIT_PX matches the pixel value from getDimensionPixelOffset; the
        // single-argument setTextSize would treat the number as sp and scale it again.
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
        leftView.setTextColor(itemTextColor);
        TextView rightView = new TextView(context);
        rightView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (!TextUtils.isEmpty(rightContent)) {
            rightView.setText(rightContent);
        }
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
        rightView.setTextColor(itemTextColor);
        ImageView arrowView = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = arrowMargin;
        lp.rightMargin = arrowMargin;
        arrowView.setLayoutParams(lp);
        arrowView.setBackgroundResource(R.drawable.basicview_icon_arrow);
        // The order of addView calls sets the order on screen from left to right: left text,
        // arrow, right text.
        view.addView(leftView);
        view.addView(arrowView);
        view.addView(rightView);
        // These padding values are plain pixels as written, not resource dimensions.
        view.setPadding(28, 14, 28, 17);
        view.setBackgroundResource(R.drawable.basicview_ticket_his_bg);
        return view;
    }

    /**
     * 设置历史记录
     * @param datas 历史记录项数据源
     * @param texts1 左边文字内容
     * @param texts2 右边文字内容
     */
    public void setHistoryList(@NonNull List<Object> datas, @NonNull List<String> texts1, @NonNull List<String> texts2) {
        // historyItems keeps every entry passed in, while the loop below builds views for at most
        // three of them.
        historyItems.clear();
        historyItems.addAll(datas);
        // Old item views are removed first, so a repeated call replaces the row instead of adding
        // to it.
        itemContainer.removeAllViews();
        int size = historyItems.size();
        // Caps the count at three: five entries give size 3 and positions 0, 1 and 2; two entries
        // give size 2. texts1 and texts2 are read at the same positions, so each needs at least
        // that many elements.
        size = (size > 3) ? 3 : size;
        for (int position = 0; position < size; position++) {
            LinearLayout item = createHistoryItem(position, datas.get(position), texts1.get(position), texts2.get(position));
            itemContainer.addView(item);
            item.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The callback runs only when ClickUtils.isFastClick returns false and a listener is set;
        // otherwise the click is dropped.
        if (!ClickUtils.isFastClick()) {
            if (listener != null) {
                // v is one of the item views built in setHistoryList, so getTag returns the data
                // object stored on it.
                listener.onItemClick(v.getTag());
            }
        }
    }

    /**
     * 设置点击回调
     */
    public void setHistItemClickListener(HistoryClickListener listener) {
        // Passing null stops item callbacks, since onClick checks the listener for null.
        this.listener = listener;
    }

    /**
     * 单个历史记录点击事件回调
     */
    public interface HistoryClickListener {
        /**
         * Receives the entry's object from datas, not its position.
         */
        void onItemClick(Object object);
    }

}
