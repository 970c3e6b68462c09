/*
 * Lists nearby shops in a quick adapter whose items are CoffeeShopAndFengMai pairs. convert casts
 * each item and passes it to bindShop. bindShop fills the name, the address and a Glide-loaded
 * image from the coffee shop and then from the FengMai shop, so whichever of the two is present
 * supplies the row. A click on the row's parent layout sends both shops to the registered
 * listener.
 */
package com.telrodex.shankephone.home.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.order.model.CoffeeShop;
import com.telrodex.shankephone.componentservice.order.model.CoffeeShopAndFengMai;
import com.telrodex.shankephone.componentservice.order.model.FengMaiShop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderNearByShopAdapter extends BaseQuickAdapter{

    public static final String TAG = "OrderNearByShopAdapter";

    public Context context;

    /**
     * The same list given to the superclass, stored without copying.
     */
    public List<CoffeeShopAndFengMai> shops;

    public static final int TYPE_COFFEE_SHOP = 1;

    public static final int TYPE_FENGMAI_SHOP = 2;

    /**
     * Must be set before any row is clicked, because the row handler calls it without a null
     * check.
     */
    public OrderNearByShopAdapter.OnShopClickListener listener;

    public OrderNearByShopAdapter(int layoutResId,Context context , List<CoffeeShopAndFengMai> shops) {
        super(layoutResId, shops);
        this.context = context;
        this.shops = shops;
    }

    /**
     * Delegates to the superclass, which binds the row by calling convert.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    protected void bindShop(BaseViewHolder holder, final CoffeeShopAndFengMai shopAndFengMai) {
        int position = holder.getAdapterPosition();
        ImageView shopImg = (ImageView) holder.getView(R.id.iv_shop_img);
        LinearLayout llyParent = (LinearLayout) holder.getView(R.id.lly_parent);
        LogUtils.debug(TAG, "CoffeeShopAndFengMai:"+shopAndFengMai.coffeeShop);
        // The coffee shop is applied first and the FengMai shop second. If both are set, the
        // FengMai values overwrite the coffee ones. If neither is set, the row keeps whatever a
        // recycled view already showed.
        if(shopAndFengMai.coffeeShop != null) {
            LogUtils.debug(TAG, "shop.officeName:"+shopAndFengMai.coffeeShop.officeName);
            holder.setText(R.id.tv_shop_name, shopAndFengMai.coffeeShop.officeName);
            holder.setText(R.id.tv_address, shopAndFengMai.coffeeShop.address);
            // The default shop icon shows while the image loads.
            Glide.with(context).load(shopAndFengMai.coffeeShop.officePic).placeholder(R.drawable.icon_shop_default).into(shopImg);
        }

        if(shopAndFengMai.fengMaiShop != null){
            holder.setText(R.id.tv_shop_name, shopAndFengMai.fengMaiShop.name);
            holder.setText(R.id.tv_address, shopAndFengMai.fengMaiShop.address);
            Glide.with(context).load(shopAndFengMai.fengMaiShop.imgUrl).placeholder(R.drawable.icon_shop_default).into(shopImg);
        }
        // The type argument is TYPE_COFFEE_SHOP for every row, so receivers tell the shops apart
        // by which of the two shop arguments is non-null.
        llyParent.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                listener.onShopClick(TYPE_COFFEE_SHOP,shopAndFengMai.coffeeShop,shopAndFengMai.fengMaiShop);
            }
        });

    }

    /**
     * 点击View事件
     */
    public void setOnShopClickListener(OrderNearByShopAdapter.OnShopClickListener listener) {
        // Read at click time, so it also applies to rows that are already bound.
        this.listener = listener;
    }

    public interface OnShopClickListener {
        void onShopClick(int type , CoffeeShop coffeeShop , FengMaiShop fengMaiShop);
    }

    /**
     * The adapter is raw, so each item is cast here. An item that is not a CoffeeShopAndFengMai
     * throws ClassCastException.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindShop(helper,(CoffeeShopAndFengMai) item);
    }
}
