/*
 * A base RecyclerView adapter for topic rows. It inflates xmly_item_special_view once per holder
 * and caches the cover, title, description, score text, rating bar and container views, then
 * delegates filling them to a subclass's bindItem. Items come from setItems. Each onBindViewHolder
 * call reads the item at that position and routes it through SpecialViewHolder.bind.
 */
package com.telrodex.shankephone.component.xmly.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrodex.shankephone.component.xmly.R;

import java.util.List;

/**
 * 专题列表的适配器
 */
public abstract class SpecialAdapter<T> extends RecyclerView.Adapter {
    List<T> items;

    /**
     * Only the reference is stored. The RecyclerView redraws after the caller sends one of its
     * notify calls.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xmly_item_special_view, parent, false);
        return new SpecialViewHolder(view);
    }

    /**
     * The cast holds because onCreateViewHolder creates a SpecialViewHolder for every viewType.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SpecialViewHolder) holder).bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the RecyclerView stays empty until setItems supplies a
        // list.
        return items != null ? items.size() : 0;
    }

    /**
     * Declared as an inner, non-static class so that bind can call the enclosing adapter's
     * bindItem.
     */
    public class SpecialViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView describe;
        public TextView score;
        public RatingBar ratingBar;
        public RelativeLayout container;

        public SpecialViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            describe = (TextView) itemView.findViewById(R.id.tv_describe);
            score = (TextView) itemView.findViewById(R.id.tv_score);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rb_score);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
        }

        public void bind(T item) {
            bindItem(this, item);
        }
    }

    /**
     * Subclasses set every cached view here, including the score text and the rating bar, because
     * the base class writes none of them.
     */
    public abstract void bindItem(SpecialViewHolder holder, T item);
}
