/*
 * Base row holder that sends a click on the whole row to an OnItemClickListener and leaves binding
 * to subclasses through bindData.
 */
package com.telrodex.shankephone.component.fengmai.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected OnItemClickListener listener;

    public BaseViewHolder(View itemView, int viewType, OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects moves made since binding; it
                // can be RecyclerView.NO_POSITION while an update is pending.
                if (BaseViewHolder.this.listener != null)
                    BaseViewHolder.this.listener.onItemClick(v, getAdapterPosition());
            }
        });
    }

    public abstract void bindData(T data, int position);
}
