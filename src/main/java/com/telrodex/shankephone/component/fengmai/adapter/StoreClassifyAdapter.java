/*
 * Lists store categories as tabs, marking the selected one with a visible underline image and
 * orange text. The adapter keeps the selected index, and each holder compares the index it is
 * bound to against it while binding.
 */
package com.telrodex.shankephone.component.fengmai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.data.StoreCategroy;

import java.util.List;

/**
 * 店铺分类 适配器
 */

public class StoreClassifyAdapter extends BaseSectionAdapter<StoreCategroy> {

    /**
     * Highlighted index. It is 0 until setSelectedPosition runs, and setting it refreshes the
     * whole list so old and new tabs repaint.
     */
    private int selectedPosition;
    private Context adapterContext;

    public StoreClassifyAdapter(Context context, List<StoreCategroy> items, OnItemClickListener listener) {
        super(context, items, listener);
        this.adapterContext = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return R.layout.fm_item_store_classify;
    }

    @Override
    protected BaseViewHolder createViewHolderForView(View view, int viewType) {
        return new StoreClassifyViewHolder(view, viewType, listener);
    }

    class StoreClassifyViewHolder extends BaseViewHolder<StoreCategroy>{

        private TextView nameView;
        private ImageView lineView;

        public StoreClassifyViewHolder(View itemView, int viewType, OnItemClickListener listener) {
            super(itemView, viewType, listener);

            nameView = itemView.findViewById(R.id.tv_name);
            lineView = itemView.findViewById(R.id.line);

        }

        @Override
        public void bindData(StoreCategroy item, int index) {

            // The unselected branch uses GONE, so the line takes no space, and it resets the text
            // colour so a recycled tab drops an old highlight.
            if (index == selectedPosition) {
                lineView.setVisibility(View.VISIBLE);
                nameView.setTextColor(adapterContext.getResources().getColor(R.color.fm_text_color_orange));
            } else {
                lineView.setVisibility(View.GONE);
                nameView.setTextColor(adapterContext.getResources().getColor(R.color.fm_text_color));
            }

            // The name is read from the adapter's list at index, not from the item argument, so
            // index must be a valid list position.
            String name = items.get(index).getName();
            if (!TextUtils.isEmpty(name)) {
                nameView.setText(name);
            } else {
                nameView.setText("");
            }
        }
    }

}
