/*
 * Adapter for the shop list, with one coffee_item_shop_list row per OfficeApp. The base class's
 * binding calls convert, which only wires the row click. The onBindViewHolder override then fills
 * the name, address, distance, logo and last-bought badge from offices by position. A row click is
 * reported through ShareManager and then forwarded to the ItemClickListener. With no listener set,
 * taps are neither reported nor handled.
 */
package com.telrodex.shankephone.coffee.store;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.view.glide.RoundedCornersTransformation;
import com.telrodex.shankephone.componentservice.coffee.model.OfficeApp;

import java.util.List;

public class ShopListAdapter extends BaseQuickAdapter<OfficeApp, BaseViewHolder> {
    private static final String TAG = "ShopAdapter";
    private Context context;
    private ItemClickListener itemClickListener;
    /**
     * The same list handed to the base class. Rows are read from it directly, so it must remain
     * the adapter's data list.
     */
    private List<OfficeApp> offices;

    @Override
    protected void convert(final BaseViewHolder helper, final OfficeApp item) {
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so it
                // reflects any later moves.
                int pos = helper.getAdapterPosition();
                LogUtils.debug(TAG, "item pos:" + item.toString());
                if (itemClickListener != null) {
                    reportOfficeClick(item.getOfficeCode());
                    itemClickListener.onItemClick(pos, item);
                }
            }
        });
    }

    public ShopListAdapter(Context context, List<OfficeApp> data) {
        super(R.layout.coffee_item_shop_list, data);

        offices = data;
        this.context = context;

    }

    public void reportOfficeClick(String officeCode) {
        ShareManager.sharePcEventFull(context, "03_02", "55", "02", officeCode, "", "", "");

    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position) {
        // super must run first, because it calls convert, which sets this row's click listener.
        super.onBindViewHolder(helper, position);
        ImageView shopLogo = (ImageView) helper.getView(R.id.iv_logo);

        TextView justHere = (TextView) helper.getView(R.id.tv_quguode);
        helper.setText(R.id.tv_distance, offices.get(position).distance);

        helper.setText(R.id.tv_shop_name, offices.get(position).getOfficeName());

        helper.setText(R.id.tv_address, context.getString(R.string.coffee_shop_add) + offices.get(position).getAddress());
        // set logo
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(context, 15, 0, RoundedCornersTransformation.CornerType.ALL);
        // The logo is loaded with a rounded-corners transformation applied to the bitmap.
        Glide.with(context).load(offices.get(position).getOfficePic()).bitmapTransform(new Transformation[]{transformation}).into(shopLogo);

        // The badge shows for the last-bought shop. The same flag gives it an empty distance and
        // first place in ShopActivity's sort.
        if (offices.get(position).getLastBuyOffice() == 1) {
            justHere.setVisibility(View.VISIBLE);
        } else {
            justHere.setVisibility(View.GONE);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position, OfficeApp item);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
