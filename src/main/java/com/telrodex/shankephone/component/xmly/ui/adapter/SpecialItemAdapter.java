/*
 * Generic RecyclerView adapter that inflates a fixed dialog-item layout and leaves the filling of
 * each row to the subclass's bindItem. The inner holder looks up the title, pay, tip and container
 * views once when it is created. The holder's bind then passes itself and the item to bindItem.
 * Items come from setItems, and until they are set the list is empty.
 */
package com.telrodex.shankephone.component.xmly.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.shankephone.component.xmly.R;

import java.util.List;

public abstract class SpecialItemAdapter<T> extends RecyclerView.Adapter {

    /**
     * Stays null until setItems is called, and getItemCount treats null as zero rows.
     */
    List<T> items;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView payView;
        public ImageView tipView;
        public LinearLayout containerView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            payView = (TextView) itemView.findViewById(R.id.tv_item_pay);
            tipView = (ImageView) itemView.findViewById(R.id.iv_tip);
            containerView = (LinearLayout) itemView.findViewById(R.id.container);
        }

        /**
         * This is an inner, non-static class, so bind can call the enclosing adapter's abstract
         * bindItem directly.
         */
        public void bind(T data) {
            bindItem(this, data);
        }
    }

    public abstract void bindItem(ItemViewHolder itemViewHolder, T data);

    /**
     * Only stores the reference. The caller must notify the adapter afterward for rows already on
     * screen to refresh.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView attaches the view itself while the parent's
        // layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xmly_item_dialog_special, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        itemViewHolder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
