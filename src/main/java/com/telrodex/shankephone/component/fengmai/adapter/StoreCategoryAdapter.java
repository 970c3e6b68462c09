/*
 * Lists store categories as rows, with the background marking the single selected row. The adapter
 * keeps the selected index. Each holder compares the index it is bound to against that index in
 * bindData, so the highlight follows the position, not any state on the item.
 */
package com.telrodex.shankephone.component.fengmai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.data.StoreCategroy;

import java.util.List;

/**
 * 店铺分类适配器
 */

public class StoreCategoryAdapter extends BaseSectionAdapter<StoreCategroy> {

    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until
     * setSelectedPosition is called, and no range check is made.
     */
    private int selectedPosition;

    private Context adapterContext;

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full refresh rebinds every row, so both the previously selected row and the new one
        // repaint.
        notifyDataSetChanged();
    }

    public StoreCategoryAdapter(Context context, List<StoreCategroy> items, OnItemClickListener listener) {
        super(context, items, listener);
        this.adapterContext = context;
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return R.layout.fm_item_goods_categroy;
    }

    @Override
    protected BaseViewHolder createViewHolderForView(View view, int viewType) {
        return new StoreCategoryViewHolder(view, viewType, listener);
    }

    /**
     * viewholder
     */
    class StoreCategoryViewHolder extends BaseViewHolder<StoreCategroy> {

        TextView nameView;
        LinearLayout rootLayout;

        public StoreCategoryViewHolder(View itemView, int viewType, OnItemClickListener listener) {
            super(itemView, viewType, listener);

            nameView = itemView.findViewById(R.id.tvGoodsCategory);
            rootLayout = itemView.findViewById(R.id.lly_parent);
        }

        @Override
        public void bindData(StoreCategroy item, int index) {

            // The selected row gets a white background and the others get the unselected colour.
            // Both branches set a colour, so a recycled row loses a stale highlight.
            if (index == selectedPosition) {
                rootLayout.setBackgroundColor(adapterContext.getResources()
                        .getColor(R.color.fm_color_white));
            } else {
                rootLayout.setBackgroundColor(adapterContext.getResources()
                        .getColor(R.color.fm_color_categroy_unselect_bg));
            }

            // The item must be non-null. An empty name clears the text.
            String name = item.getName();
            nameView.setText(TextUtils.isEmpty(name) ? "" : name);
        }
    }


}
