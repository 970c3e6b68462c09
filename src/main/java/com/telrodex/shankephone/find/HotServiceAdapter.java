/*
 * Binds DiscoveryService rows to item_find_hot tiles, showing the service name and a Glide-loaded
 * picture with a placeholder. Taps on the tile go to a HotServiceListener set through setListener.
 */
package com.telrodex.shankephone.find;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.find.DiscoveryService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HotServiceAdapter extends BaseQuickAdapter<DiscoveryService,BaseViewHolder> {

    public static final String TAG="FindHotAdapter";
    private Activity activity;
    private HotServiceListener listener;

    public HotServiceAdapter(Activity activity, List<DiscoveryService> data) {
        super(R.layout.item_find_hot, data);

        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DiscoveryService item) {
        ImageView imgHot = (ImageView) helper.getView(R.id.iv_hot);

        helper.setText(R.id.tv_hot_name,item.serviceName);

        // The placeholder shows while the picture loads, so a recycled tile does not keep showing
        // the previous service's picture during the load.
        Glide
                .with(activity)
                .load(item.servicePicture)
                .placeholder(R.drawable.icon_fengmai_detail_default)
                .into(imgHot);

        LinearLayout llyHotParent = (LinearLayout) helper.getView(R.id.lly_hot_parent);

        // The listener is replaced on each bind so that a tap reports the service this tile now
        // shows. setListener must be called before the first tap.
        llyHotParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });

    }

    /**
     * Package-private, so implementers must live in com.telrodex.shankephone.find.
     */
    interface HotServiceListener{
        void onItemClick(DiscoveryService item);
    }

    public void setListener(HotServiceListener listener) {
        this.listener = listener;
    }
}
