/*
 * A map marker view shows a shop's icon, loaded with Glide, and two text lines filled from a
 * NearbyStoreBean. The child views are inflated and looked up once in the constructors. After
 * that, setShopInfo can be called any number of times.
 */
package com.telrodex.shankephone.component.ticket.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.ticket.R;
import com.telrodex.shankephone.componentservice.fengmai.model.NearbyStoreBean;

public class FMMarkerView extends FrameLayout {

    private static final String TAG = "FMMarkerView";

    private Context context;
    private View container;
    private ImageView icon;
    private TextView nameText;
    private TextView descText;

    public FMMarkerView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public FMMarkerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Because this view is the root and the layout is attached to it, inflate returns this
        // view, so container is this same FrameLayout.
        container = inflate(context, R.layout.ticket_fm_marker_view, this);
        icon = (ImageView) container.findViewById(R.id.img_fm_icon);
        nameText = (TextView) container.findViewById(R.id.tv_shop_name);
        descText = (TextView) container.findViewById(R.id.tv_shop_desc);
    }

    public void setShopInfo(NearbyStoreBean shopInfo) {
        // A null bean is only logged, and the icon and texts keep their previous content.
        if (shopInfo == null) {
            LogUtils.debug(TAG, "shop info is null");
        } else {
            Glide.with(context).load(shopInfo.getImg()).into(icon);
            // An empty or null name leaves the current text in place instead of clearing it.
            if (!TextUtils.isEmpty(shopInfo.getName())) {
                nameText.setText(shopInfo.getName());
            }
            if (!TextUtils.isEmpty(shopInfo.getName())) {
                descText.setText(shopInfo.getName());
            }
        }
    }
}
