/*
 * Binds each Column to a home-page item view. It loads the column's large cover image into the
 * event ImageView and forwards taps on that image, with the bound Column, to one registered
 * OnEventClickListener. BaseQuickAdapter supplies the list and calls convert for each row it
 * binds. The listener field is read when a tap happens, not when the row is bound, so setting it
 * after rows are shown still takes effect.
 */
package com.telrodex.shankephone.homepage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrodex.framework.util.ImageLoader2;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.xmly.model.Column;

import java.util.List;

public class HomeEventAdapter2 extends BaseQuickAdapter<Column, BaseViewHolder> {

    private static final String TAG = "HomeEventAdapter";

    private Context context;
    public HomeEventAdapter2(Context context,List<Column> data) {
        super(R.layout.item_home_event, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Column item) {

        ImageView imageView = helper.getView(R.id.iv_event);
        ImageLoader2.getInstance().display(context,item.getCover_url_large(),imageView);
        // A new click listener is attached on every bind, so a recycled view always reports the
        // Column it currently shows, not one it showed earlier.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEventClick(item);
            }
        });
    }

    public void setOnEventClickListener(OnEventClickListener listener) {
        this.listener = listener;
    }

    private OnEventClickListener listener;

    public interface OnEventClickListener {
        void onEventClick(Column column);
    }
}
