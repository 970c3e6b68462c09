/*
 * Shows one row per goods category with its name and marks a single selected row by its background
 * colour. setSelectedPosition stores the choice and rebinds every visible row, so the previous
 * selection loses its highlight. Elements reach bind as TTasteGoodClassApp through the raw list,
 * so any other element type fails there with a ClassCastException.
 */
package com.telrodex.shankephone.coffee.goodslist;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.coffee.TTasteGoodClassApp;

import java.util.List;

/**
 * @描述：商品分类点击响应 Adapter
 */
public class GoodsCategoryAdapter extends BaseListAdapter<String>{

    /**
     * Starts at 0, so the first row is highlighted until a selection is set.
     */
    private int selectedPosition; // 选中的位置
    private Context context;

    public GoodsCategoryAdapter(Context context, List items, OnItemClickListener listener) {
        super(context, items, listener);
        this.context = context;
    }

    /**
     * Leaves items null, so getItemCount reports 0 and no row is bound.
     */
    public GoodsCategoryAdapter() {
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        Log.i("SIMON","clickposition" + selectedPosition);
        notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder createItemViewHolder(View itemView, int viewType) {
        return new CategoryViewHolder(itemView, viewType, listener);
    }

    @Override
    protected int getLayoutId(int position) {
        // Every row uses the same layout whatever the argument.
        return R.layout.coffee_item_second;
    }

    private class CategoryViewHolder extends BaseViewHolder<TTasteGoodClassApp> {

        private View rootView;
        private TextView nameView;

        public CategoryViewHolder(View root, int viewType, OnItemClickListener listener) {
            super(root, viewType, listener);
            this.rootView = root;
            nameView = (TextView) rootView.findViewById(R.id.goodsCategoryNameTV);
        }

        @Override
        public void bind(TTasteGoodClassApp item, int position) {
            // 选中状态
            if (position == selectedPosition) {
                // Text colour is the same in both states; only the background marks the selection.
                rootView.setBackgroundResource(R.color.coffee_F4F3F4);
                nameView.setTextColor(context.getResources().getColor(R.color.coffee_black));
            } else { // 正常状态
                rootView.setBackgroundResource(R.color.coffee_white);
                nameView.setTextColor(context.getResources().getColor(R.color.coffee_black));
            }
            // 设置 Item 样式入数据
            nameView.setText(item.getName());
        }
    }
}
