/*
 * Lists goods categories in one row layout and highlights a single selected row. The selected
 * index is held in the adapter and compared with each row's position during binding, so the
 * highlight moves only after setSelectedPosition rebinds the list.
 */
package com.telrodex.shankephone.component.fengmai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.data.GoodsCategroy;

import java.util.List;

public class CategoryAdapter extends BaseSectionAdapter<GoodsCategroy> {
    private Context context;

    /**
     * Starts at 0, so the first category is highlighted until a caller picks another.
     */
    private int selectedPosition;

    public CategoryAdapter(Context context, List list, OnItemClickListener listener) {
        super(context, list, listener);
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every row, since both the old and the new highlighted rows need their background
        // recolored.
        this.notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder createViewHolderForView(View view, int viewType) {
        return new CategoryViewHolder(view, viewType, listener);
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return R.layout.fm_item_goods_categroy;
    }

    class CategoryViewHolder extends BaseViewHolder<GoodsCategroy> {

        TextView nameView;

        LinearLayout parentLayout;

        public CategoryViewHolder(View itemView, int viewType, OnItemClickListener listener) {
            super(itemView, viewType, listener);
            nameView = itemView.findViewById(R.id.tvGoodsCategory);
            parentLayout = itemView.findViewById(R.id.lly_parent);
        }

        @Override
        public void bindData(final GoodsCategroy data, int position) {
            // White for the selected row and the unselected color for all others; both branches
            // set a color because a recycled row may carry either one.
            if (position == selectedPosition) {
                parentLayout.setBackgroundColor(context.getResources().getColor(R.color.fm_color_white));
            } else {
                parentLayout.setBackgroundColor(context.getResources().getColor(R.color.fm_color_categroy_unselect_bg));
            }

            String name = data.getName();
            nameView.setText(TextUtils.isEmpty(name) ? "" : name);
        }
    }
}
