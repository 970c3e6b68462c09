/*
 * Binds OfficeApp rows to item_find_custom cards: a shop name built around the office name, the
 * address, an optional distance row and a Glide-loaded picture. Taps on the card go to a
 * CustomItemListener set through setListener.
 */
package com.telrodex.shankephone.find;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.coffee.model.OfficeApp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CustomOfficeAdapter extends BaseQuickAdapter<OfficeApp,BaseViewHolder> {

    private Activity activity;
    private CustomItemListener listener;

    public CustomOfficeAdapter(Activity activity, List<OfficeApp> data) {
        super(R.layout.item_find_custom, data);

        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OfficeApp item) {

        LinearLayout llyCustom = (LinearLayout) helper.getView(R.id.lly_custom);
        LinearLayout llyCustomDistance = (LinearLayout) helper.getView(R.id.lly_custom_distance);
        ImageView imgShop = (ImageView) helper.getView(R.id.iv_shop_img);

        // The shop name joins four parts in order: the prefix string, the left bracket string, the
        // office name and the right bracket string.
        helper.setText(R.id.tv_shop_name, activity.getString(R.string.discovery_custom_coffee_prefix)
                + activity.getString(R.string.discovery_custom_coffee_left_brackets)
                + item.getOfficeName() + activity.getString(R.string.discovery_custom_coffee_right_brackets));
        helper.setText(R.id.tv_address, item.getAddress());

        // TextUtils.isEmpty treats null and "" alike, so an office without a distance hides the
        // whole distance row instead of showing an empty label.
        if(TextUtils.isEmpty(item.getDistance())){
            llyCustomDistance.setVisibility(View.GONE);
        }else{
            llyCustomDistance.setVisibility(View.VISIBLE);

            helper.setText(R.id.tv_location, item.getDistance());
        }

        Glide
                .with(activity)
                .load(item.getOfficePic())

                .into(imgShop);

        // The click listener is replaced on every bind so that a recycled row reports the office
        // it now shows. The listener must be set before the first tap.
        llyCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    interface CustomItemListener{
        void onItemClick(OfficeApp item);
    }

    public void setListener(CustomItemListener listener) {
        this.listener = listener;
    }
}
