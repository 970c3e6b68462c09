/*
 * Lists HotWordBean entries as text rows in the xmly_item_search_history layout and hands the
 * tapped word to a listener set through setListener. Each bind replaces the container's click
 * handler, so a reused row reports its current word. With no listener set, taps are ignored.
 */
package com.telrodex.shankephone.component.xmly.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.componentservice.xmly.model.HotWordBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchHistoryAdapter extends BaseQuickAdapter<HotWordBean, BaseViewHolder> {
    private Context context;
    private OnHotWordClickListener listener;

    private static final String TAG = SearchTrackAdapter.class.getSimpleName();

    public SearchHistoryAdapter(Context context, List<HotWordBean> hotWords) {
        super(R.layout.xmly_item_search_history, hotWords);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final HotWordBean hotWord) {
        holder.setText(R.id.tv_history, hotWord.getHotWord());

        RelativeLayout container = (RelativeLayout) holder.getView(R.id.container);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onHotWordClick(hotWord);
                }
            }
        });
    }

    /**
     * One listener serves all rows. It is read when a tap happens, so setting it after the rows
     * are bound still works.
     */
    public void setListener(OnHotWordClickListener listener) {
        this.listener = listener;
    }

    public interface OnHotWordClickListener {
        void onHotWordClick(HotWordBean hotWord);
    }

}
