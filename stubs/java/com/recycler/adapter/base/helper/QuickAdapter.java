// Stand-in for the small quick-adapter library com.recycler.adapter (not served on Maven Central): a
// RecyclerView adapter over a list, one layout per item, that hands each item and its holder to convert.
package com.recycler.adapter.base.helper;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int layoutResId;

    private final List<T> data;

    public QuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(BaseViewHolder holder, T item);

    public void onBindHolder(BaseViewHolder holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
