/*
 * Binds each EventInfo to a home-page service tile. The picture URL is loaded into the icon, or
 * the icon is cleared when there is no URL, and the event name becomes the label. Taps on the
 * whole tile layout are forwarded, with the bound EventInfo, to one registered
 * OnServiceClickListener. The listener is read when a tap happens, so it can be set after rows are
 * bound.
 */
package com.telrodex.shankephone.homepage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrodex.framework.util.ImageLoader2;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.home.EventInfo;

import java.util.List;

/**
 * 首页服务列表adapter
 */
public class HomeServiceAdapter extends BaseQuickAdapter<EventInfo, BaseViewHolder> {

    private static final String TAG = "HomeServiceAdapter";

    private Context context;

    public HomeServiceAdapter(Context context,List<EventInfo> data) {
        super(R.layout.item_home_service, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final EventInfo item) {

        ImageView imageView = helper.getView(R.id.iv_service);
        if(item!=null && item.urlPic!=null)
        {
            ImageLoader2.getInstance().display(context,item.urlPic,imageView);
        }
        else
        {
            // RecyclerView reuses tile views. Cancelling Glide's request and clearing the drawable
            // stops a recycled tile from keeping, or later receiving, the previous item's picture.
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
        }

        helper.setText(R.id.tv_name,item.eventName);
        LinearLayout lly_service = helper.getView(R.id.lly_service);

        // The listener is reattached on each bind so the tap always carries the item currently
        // bound to this tile.
        lly_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onServiceClick(item);

            }
        });
    }

    public void setOnServiceClickListener(OnServiceClickListener listener) {
        this.listener = listener;
    }

    private OnServiceClickListener listener;

    public interface OnServiceClickListener {
        void onServiceClick(EventInfo eventInfo);
    }
}
