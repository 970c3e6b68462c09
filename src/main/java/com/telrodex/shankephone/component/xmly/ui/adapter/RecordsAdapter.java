/*
 * A base RecyclerView adapter for record rows. It inflates xmly_item_special_records_view and
 * looks up the cover, title, album, score, time and container views once per holder, then leaves
 * filling them to a subclass through bindItem. Items come from setItems. onBindViewHolder passes
 * the item at each position through RecordsViewHolder.bind to bindItem.
 */
package com.telrodex.shankephone.component.xmly.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrodex.shankephone.component.xmly.R;

import java.util.List;

/**
 * 记录列表的适配器
 */
public abstract class RecordsAdapter<T> extends RecyclerView.Adapter {
    List<T> items;

    /**
     * Only the list reference is replaced. The RecyclerView shows the change after the caller
     * sends one of its notify calls.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xmly_item_special_records_view, parent, false);
        return new RecordsViewHolder(view);
    }

    /**
     * The cast holds because onCreateViewHolder creates a RecordsViewHolder for every viewType.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RecordsViewHolder) holder).bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows appear before setItems is called.
        return items != null ? items.size() : 0;
    }

    /**
     * Declared as an inner, non-static class so that bind can reach the enclosing adapter's
     * bindItem.
     */
    public class RecordsViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;//标题
        public TextView album;//专辑标题
        public TextView score;//积分
        public TextView time;//时间
        public RelativeLayout container;

        public RecordsViewHolder(View itemView) {
            super(itemView);

            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            album = (TextView) itemView.findViewById(R.id.tv_album);
            score = (TextView) itemView.findViewById(R.id.tv_score);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
        }

        public void bind(T item) {
            bindItem(this, item);
        }
    }

    /**
     * Subclasses fill the holder's views and attach any click handling here. It runs on every
     * bind, including for reused holders.
     */
    public abstract void bindItem(RecordsViewHolder holder, T item);

}
