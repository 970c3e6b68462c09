/*
 * A map marker shows a shop icon and a name label. It can store a MarkerClickListener, and taps on
 * the icon go through ClickUtils' fast-click check. setShopName updates the label.
 */
package com.telrodex.shankephone.component.ticket.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.shankephone.component.ticket.R;

public class MarkerShopView extends FrameLayout {

    private static final String  TAG = "MarkerShopView";
    private Context context;
    private View rootView;
    private MarkerClickListener clickListener;
    private ImageView icon;
    private TextView descText;


    public MarkerShopView(Context context) {
        super(context);
        this.context = context;
        // Inflated into this layout, so the layout's views are attached as children of this View.
        rootView = inflate(context, R.layout.ticket_map_shop_view, this);
        icon = (ImageView) rootView.findViewById(R.id.ticket_marker_shop_icon);
        descText = (TextView) rootView.findViewById(R.id.ticket_marker_shop_desc);
        icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick() && clickListener != null) {
                }
            }
        });
    }

    /**
     * The listener is stored in this field, and the icon's click handler reads it.
     */
    public void setMarkerClickListener(MarkerClickListener listener) {
        this.clickListener = listener;
    }

    public void setShopName (String shopName) {
        // A null or empty name keeps whatever text the label already shows.
        if (!TextUtils.isEmpty(shopName)) descText.setText(shopName);
    }

    public interface MarkerClickListener {
        void onShopClick();
    }
}
