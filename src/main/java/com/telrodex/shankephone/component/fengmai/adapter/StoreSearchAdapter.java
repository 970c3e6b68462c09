/*
 * Shows store search results, one Store per row, with its logo, name and distance. The holder
 * looks up its views once in the constructor. bindData then fills them from the adapter's list
 * entry at the bound index.
 */
package com.telrodex.shankephone.component.fengmai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.data.Store;

import java.util.List;

/**
 * 搜索店铺适配器
 */

public class StoreSearchAdapter extends BaseSectionAdapter<Store>{

    private Context adapterContext;

    public StoreSearchAdapter(Context context, List<Store> items, OnItemClickListener listener) {
        super(context, items, listener);
        this.adapterContext = context;
    }

    @Override
    protected int getLayoutResId(int viewType) {
        // All rows share the search-store layout.
        return R.layout.fm_item_search_store;
    }

    @Override
    protected BaseViewHolder createViewHolderForView(View view, int viewType) {
        return new StoreSearchViewHolder(view, viewType, listener);
    }

    class StoreSearchViewHolder extends BaseViewHolder<Store> {

        private ImageView logoView;
        private TextView nameView;
        private TextView distanceView;
        private TextView addressView;

        public StoreSearchViewHolder(View itemView, int viewType, OnItemClickListener listener) {
            super(itemView, viewType, listener);

            logoView = itemView.findViewById(R.id.iv_store_cion);
            nameView = itemView.findViewById(R.id.tvShopName);
            distanceView = itemView.findViewById(R.id.tv_distance);
            addressView = itemView.findViewById(R.id.tv_address);

        }

        @Override
        public void bindData(Store item, int index) {

            // The store is read from the adapter's list at index, not from the item argument, so
            // index must be a valid position and the entry must be non-null.
            Store store = items.get(index);
            String imgUrl = store.getStoreLogo();
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(adapterContext)
                        .load(store.getStoreLogo())
                        .into(logoView);
            } else {
                // Clearing cancels any Glide request still pending for this view, so an earlier
                // load for a recycled row cannot land after the image is blanked.
                Glide.clear(logoView);
                // With no URL, the logo is left empty instead of showing a placeholder.
                logoView.setImageDrawable(null);
            }
            // Name and distance are cleared when empty.
            String name = store.getName();
            if (!TextUtils.isEmpty(name)) {
                nameView.setText(name);
            } else {
                nameView.setText("");
            }
            String distance = store.getDistance();
            if (!TextUtils.isEmpty(distance)) {
                distanceView.setText(distance);
            } else {
                distanceView.setText("");
            }
        }
    }

}
