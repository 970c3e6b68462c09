/*
 * Adapts a list of strings to rows inflated from item_find_local, and holds an activity and a
 * LocalItemListener set through setListener.
 */
package com.telrodex.shankephone.find;

import android.app.Activity;

import com.telrodex.shankephone.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LocalAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public static final String TAG="FindLocalAdapter";
    private Activity activity;
    private LocalItemListener listener;

    public LocalAdapter(Activity activity, List<String> data) {
        super(R.layout.item_find_local, data);

        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final String item) {
    }

    /**
     * onItemClick takes a plain Object, so an implementer must cast it to whatever type the caller
     * passes.
     */
    interface LocalItemListener{
        void onItemClick(Object item);
    }

    public void setListener(LocalItemListener listener) {
        this.listener = listener;
    }
}
