/*
 * Binds SubwayArea rows to item_subway_perimeter cards: a Glide picture with a placeholder, the
 * goods name, the store name as tips, and a station line that is hidden when no station is known.
 * Card taps go to a SubwayItemListener set through setListener.
 */
package com.telrodex.shankephone.find;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.fengmai.model.SubwayArea;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SubwayAreaAdapter extends BaseQuickAdapter<SubwayArea,BaseViewHolder> {
    private Activity activity;

    private SubwayItemListener listener;

    public SubwayAreaAdapter(Activity activity, List<SubwayArea> data) {
        super(R.layout.item_subway_perimeter,data);

        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SubwayArea item) {

        ImageView iv_baopin = (ImageView) helper.getView(R.id.iv_goods_img);

        Glide
                .with(activity)
                .load(item.goodsInfoPic)

                .placeholder(R.drawable.icon_fengmai_detail_default)
                .into(iv_baopin);

        // Null and empty names are written as "", so a recycled card never keeps the previous
        // row's text; the store name below follows the same rule.
        helper.setText(R.id.tv_goods_name, TextUtils.isEmpty(item.goodsName)?"":item.goodsName);

        helper.setText(R.id.tv_sale_tips, TextUtils.isEmpty(item.storeName)?"":item.storeName);

        // With no station the view is hidden. The non-empty branch sets the text and shows the view.
        if(!TextUtils.isEmpty(item.metroStation)){
            helper.setText(R.id.tv_nearly_station, item.metroStation);
            helper.getView(R.id.tv_nearly_station).setVisibility(View.VISIBLE);
        }else{
            // GONE takes the station line out of the layout, so the rest of the card closes the
            // gap it leaves.
            helper.getView(R.id.tv_nearly_station).setVisibility(View.GONE);
        }

        final LinearLayout llySubwayItem = (LinearLayout) helper.getView(R.id.lly_subway_item);

        // Set again on each bind so that a recycled card reports the area item it now shows.
        llySubwayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    /**
     * Package-private, so implementers must live in com.telrodex.shankephone.find.
     */
    interface SubwayItemListener{
        void onItemClick(SubwayArea item);
    }

    public void setListener(SubwayItemListener listener) {
        this.listener = listener;
    }
}
