/*
 * Shows stores in sections: title rows, and store rows drawn with the search-store layout.
 * getItemViewType turns each StoreWrap into type 0 for a title or 1 for a store, getLayoutResId
 * chooses the layout, and the holder looks up only that type's views. bindData recomputes the type
 * from the index and reads the entry from the adapter's list. It then fills either the title or
 * the store's logo, name and distance.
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
import com.telrodex.shankephone.component.fengmai.data.StoreWrap;

import java.util.List;

/**
 * 店铺列表 适配器
 */

public class StoreWrapAdapter extends BaseSectionAdapter<StoreWrap> {

    private Context adapterContext;

    public StoreWrapAdapter(Context context, List<StoreWrap> items, OnItemClickListener listener) {
        super(context, items, listener);
        this.adapterContext = context;
    }

    @Override
    protected int getLayoutResId(int viewType) {
        // Store rows reuse the search-result layout; only type 0 gets the title layout.
        return viewType == 0 ? R.layout.fm_item_title : R.layout.fm_item_search_store;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isTitle ? 0 : 1;
    }

    @Override
    protected BaseViewHolder createViewHolderForView(View view, int viewType) {
        return new StoreWrapViewHolder(view, viewType, listener);
    }

    class StoreWrapViewHolder extends BaseViewHolder<StoreWrap> {


        private TextView titleView;
        private ImageView logoView;
        private TextView nameView;
        private TextView distanceView;
        private TextView addressView;

        public StoreWrapViewHolder(View itemView, int viewType, OnItemClickListener listener) {
            super(itemView, viewType, listener);

            // Only this holder's type has its views looked up; the others stay null, so bindData
            // must take the same branch.
            if (viewType == 0) {
                titleView = itemView.findViewById(R.id.tv_title);
                titleView.setVisibility(View.VISIBLE);
            } else if (viewType == 1) {
                logoView = itemView.findViewById(R.id.iv_store_cion);
                nameView = itemView.findViewById(R.id.tvShopName);
                distanceView = itemView.findViewById(R.id.tv_distance);
                addressView = itemView.findViewById(R.id.tv_address);
            }

        }

        @Override
        public void bindData(StoreWrap item, int index) {

            // The type comes from the entry at index, which must match the type this holder was
            // built with.
            int viewType = StoreWrapAdapter.this.getItemViewType(index);
            if (viewType == 0) {
                titleView.setText(items.get(index).titleName);
            } else if (viewType == 1) {

                // storeBean is used without a null check, so every non-title entry needs one.
                Store store = items.get(index).storeBean;

                String imgUrl = store.getStoreLogo();
                // The logo is requested only for a non-empty URL. Name and distance are likewise
                // written only when non-empty; otherwise the views are cleared.
                if (!TextUtils.isEmpty(imgUrl)) {
                    Glide.with(adapterContext)
                            .load(store.getStoreLogo())
                            .into(logoView);
                } else {
                    // Clearing cancels a pending Glide load on this recycled view before it is
                    // blanked, so an old logo cannot appear later.
                    Glide.clear(logoView);
                    logoView.setImageDrawable(null);
                }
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

}
