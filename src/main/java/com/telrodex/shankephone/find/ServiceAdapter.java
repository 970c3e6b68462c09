package com.telrodex.shankephone.find;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.l;
import com.bumptech.glide.load.resource.bitmap.e;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.find.DiscoveryService;
import com.telrodex.shankephone.view.glide.CircleTransformation;
import com.d.a.a.a.c_2;
import com.d.a.a.a.e_2;

import java.util.List;

/**
 * Binds DiscoveryService rows to item_find_service. Each picture passes through
 * CircleTransformation.
 */
public class ServiceAdapter extends c_2<DiscoveryService,e_2> {

    public static final String TAG="FindServiceAdapter";
    private Activity activity;
    private ServiceItemListener listener;

    public ServiceAdapter(Activity activity, List<DiscoveryService> data) {
        super(R.layout.item_find_service, data);

        this.activity = activity;
    }

    @Override
    protected void a(e_2 helper, final DiscoveryService item) {
        // These two debug lines run on every bind, so a row logs again each time it is rebound.
        LogUtils.debug(TAG,"FindServiceAdapter");
        LogUtils.debug(TAG,"item.serviceName："+item.serviceName);
        LinearLayout llyServiceParent = (LinearLayout) helper.d(R.id.lly_service_parent);
        ImageView imgService = (ImageView) helper.d(R.id.iv_service);

        helper.a(R.id.tv_service_name,item.serviceName);

        // A new CircleTransformation and array are built on every bind, each taking the activity.
        l
                .a(activity)
                .a(item.servicePicture)
                .a(new e[]{new CircleTransformation(activity)})
                .a(imgService);

        // The handler captures the bound item, and setListener must be called before a click.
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
