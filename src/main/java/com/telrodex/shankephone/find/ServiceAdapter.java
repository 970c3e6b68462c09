/*
 * Binds DiscoveryService rows to item_find_service entries: the service name as text and the
 * service picture, loaded through Glide and cropped to a circle. Each bind logs the adapter tag
 * and the service name at debug level. It then attaches a click listener that passes the row's
 * service to a ServiceItemListener set through setListener.
 */
package com.telrodex.shankephone.find;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.find.DiscoveryService;
import com.telrodex.shankephone.component.xmly.ui.customview.CircleCropTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Binds DiscoveryService rows to item_find_service. Each picture passes through
 * CircleCropTransformation.
 */
public class ServiceAdapter extends BaseQuickAdapter<DiscoveryService,BaseViewHolder> {

    public static final String TAG="FindServiceAdapter";
    private Activity activity;
    private ServiceItemListener listener;

    /**
     * The activity scopes the Glide requests and is also handed to each CircleCropTransformation.
     */
    public ServiceAdapter(Activity activity, List<DiscoveryService> data) {
        super(R.layout.item_find_service, data);

        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DiscoveryService item) {
        // Two debug lines are written on every bind, so scrolling emits two log lines for each row
        // that comes into view.
        LogUtils.debug(TAG,"FindServiceAdapter");
        LogUtils.debug(TAG,"item.serviceName："+item.serviceName);
        LinearLayout llyServiceParent = (LinearLayout) helper.getView(R.id.lly_service_parent);
        ImageView imgService = (ImageView) helper.getView(R.id.iv_service);

        helper.setText(R.id.tv_service_name,item.serviceName);

        // A new CircleCropTransformation and array are built on every bind, each taking the activity.
        Glide
                .with(activity)
                .load(item.servicePicture)
                .transform(new BitmapTransformation[]{new CircleCropTransformation(activity)})
                .into(imgService);

        // Replaced on every bind so that a recycled entry reports the service it now shows. The
        // listener must be set before the first tap.
        llyServiceParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    /**
     * Package-private, so implementers must live in com.telrodex.shankephone.find.
     */
    interface ServiceItemListener{
        void onItemClick(DiscoveryService item);
    }

    public void setListener(ServiceItemListener listener) {
        this.listener = listener;
    }
}
