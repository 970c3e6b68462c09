/*
 * Shows all stores as a sectioned list of title rows and store rows. getItemViewType maps each
 * StoreWrap to type 0 for a title or 1 for a store, getLayoutResId picks the matching layout, and
 * the holder looks up only that type's views. bindData recomputes the type from the index and
 * fills either the title text or the store's name, distance, address and logo.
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
 * 所有店铺列表 适配器
 */

public class StoreListAdapter extends BaseSectionAdapter<StoreWrap> {

    private Context adapterContext;

    public StoreListAdapter(Context context, List<StoreWrap> items, OnItemClickListener listener) {
        super(context, items, listener);
        this.adapterContext = context;
    }

    @Override
    protected int getLayoutResId(int viewType) {
        // Type 0 inflates the title layout; any other type gets the store layout.
        return viewType == 0 ? R.layout.fm_item_title : R.layout.fm_item_store_list;
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's isTitle flag alone decides the type: true gives 0, false gives 1.
        return items.get(position).isTitle ? 0 : 1;
    }

    @Override
    protected BaseViewHolder createViewHolderForView(View view, int viewType) {
        return new StoreListViewHolder(view, viewType, listener);
    }

    class StoreListViewHolder extends BaseViewHolder<StoreWrap> {

        private TextView titleView;
        private TextView nameView;
        private TextView distanceView;
        private TextView addressView;
        private ImageView logoView;

        public StoreListViewHolder(View itemView, int viewType, OnItemClickListener listener) {
            super(itemView, viewType, listener);

            // Views are looked up per type, so a title holder has no store views and a store
            // holder has no title view; the missing ones stay null.
            if (viewType == 0) {
                titleView = itemView.findViewById(R.id.tv_title);
                // The title view is made visible here whatever the layout itself sets.
                titleView.setVisibility(View.VISIBLE);
            } else if (viewType == 1) {
                nameView = itemView.findViewById(R.id.tvShopName);
                distanceView = itemView.findViewById(R.id.tv_distance);
                addressView = itemView.findViewById(R.id.tv_address);
                logoView = itemView.findViewById(R.id.iv_store_cion);
            }
        }

        @Override
        public void bindData(StoreWrap item, int index) {
            // The type is recomputed from the entry at index, so that entry must have the same
            // type this holder was created with, or the branch would touch null views.
            int viewType = StoreListAdapter.this.getItemViewType(index);
            if (viewType == 0) {
                titleView.setText(item.titleName);
            } else if (viewType == 1) {
                Store store = item.storeBean;
                // A null storeBean leaves all store views untouched.
                if (store != null) {

                    String name = store.getName();
                    String distance = store.getDistance();
                    String address = store.getAddress();
                    String logo = store.getStoreLogo();

                    // Name, distance and address are each written when non-empty and cleared otherwise.
                    if (!TextUtils.isEmpty(name)) {
                        nameView.setText(name);
                    } else {
                        nameView.setText("");
                    }
                    if (!TextUtils.isEmpty(distance)) {
                        distanceView.setText(distance);
                    } else {
                        distanceView.setText("");
                    }
                    if (!TextUtils.isEmpty(address)) {
                        addressView.setText(address);
                    } else {
                        addressView.setText("");
                    }
                    // An empty logo URL loads the square placeholder, so a reused row is always
                    // given a fresh image rather than another store's logo.
                    if (!TextUtils.isEmpty(logo)) {
                        Glide.with(adapterContext)
                                .load(store.getStoreLogo())
                                .into(logoView);
                    } else {
                        Glide.with(adapterContext)
                                .load(Integer.valueOf(R.drawable.fm_logo_square))
                                .into(logoView);
                    }


                }
            }
        }
    }
}
