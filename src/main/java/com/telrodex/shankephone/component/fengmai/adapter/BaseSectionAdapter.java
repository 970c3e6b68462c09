/*
 * Provides a RecyclerView adapter base over a list of items, where subclasses only supply a layout
 * id per view type and a holder factory. onCreateViewHolder inflates that layout and hands the
 * view to the factory, and onBindViewHolder forwards each item and its position to the holder's
 * bindData. Every holder a subclass creates must be a BaseViewHolder, because binding casts to it.
 */
package com.telrodex.shankephone.component.fengmai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseSectionAdapter<T> extends RecyclerView.Adapter {
    protected Context context;
    private RecyclerView recyclerView;
    protected LayoutInflater inflater;

    /**
     * Stored by reference, not copied, so later changes to the caller's list show after a notify;
     * a null list counts as zero rows.
     */
    protected List<T> items;

    protected OnItemClickListener listener;

    public BaseSectionAdapter(Context context, List<T> items, OnItemClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    protected abstract BaseViewHolder createViewHolderForView(View view, int viewType);

    protected abstract int getLayoutResId(int viewType);

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return this.createViewHolderForView(inflater.inflate(getLayoutResId(viewType), parent, false), viewType);
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        holder.bindData(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
