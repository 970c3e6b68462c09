package com.telrodex.shankephone.home.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.l;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.order.model.CoffeeShop;
import com.telrodex.shankephone.componentservice.order.model.CoffeeShopAndFengMai;
import com.telrodex.shankephone.componentservice.order.model.FengMaiShop;
import com.d.a.a.a.c_2;
import com.d.a.a.a.e_2;

import java.util.List;

/**
 * Lists nearby shops. Each entry holds a coffee shop, a FengMai shop, or both.
 */
public class OrderNearByShopAdapter extends c_2{

    public static final String TAG = "OrderNearByShopAdapter";

    public Context context;

    public List<CoffeeShopAndFengMai> shops;

    public static final int TYPE_COFFEE_SHOP = 1;

    public static final int TYPE_FENGMAI_SHOP = 2;

    public OrderNearByShopAdapter.OnShopClickListener listener;

    /**
     * shops keeps the same list reference that is handed to the parent.
     */
    public OrderNearByShopAdapter(int layoutResId,Context context , List<CoffeeShopAndFengMai> shops) {
        super(layoutResId, shops);
        this.context = context;
        this.shops = shops;
    }

    @Override
    public void a(e_2 holder, int position) {
        super.a(holder, position);
    }

    /**
     * Fills name, address and image from whichever shop is set. If both are set, the FengMai
     * values win because they are written last. If neither is set, the row keeps whatever an
     * earlier binding left.
     */
    protected void bindShop(e_2 holder, final CoffeeShopAndFengMai shopAndFengMai) {
        int position = holder.getAdapterPosition();
        ImageView shopImg = (ImageView) holder.d(R.id.iv_shop_img);
        LinearLayout llyParent = (LinearLayout) holder.d(R.id.lly_parent);
        LogUtils.debug(TAG, "CoffeeShopAndFengMai:"+shopAndFengMai.coffeeShop);
        if(shopAndFengMai.coffeeShop != null) {
            LogUtils.debug(TAG, "shop.officeName:"+shopAndFengMai.coffeeShop.officeName);
            holder.a(R.id.tv_shop_name, shopAndFengMai.coffeeShop.officeName);
            holder.a(R.id.tv_address, shopAndFengMai.coffeeShop.address);
            l.c(context).a(shopAndFengMai.coffeeShop.officePic).d(R.drawable.icon_shop_default).a(shopImg);
        }

        if(shopAndFengMai.fengMaiShop != null){
            holder.a(R.id.tv_shop_name, shopAndFengMai.fengMaiShop.name);
            holder.a(R.id.tv_address, shopAndFengMai.fengMaiShop.address);
            l.c(context).a(shopAndFengMai.fengMaiShop.imgUrl).d(R.drawable.icon_shop_default).a(shopImg);
        }
        // listener is used without a null check, so setOnShopClickListener must run before any row
        // can be tapped. The type passed is always TYPE_COFFEE_SHOP, along with both shops, either
        // of which may be null.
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
        this.listener = listener;
    }

    public interface OnShopClickListener {
        void onShopClick(int type , CoffeeShop coffeeShop , FengMaiShop fengMaiShop);
    }

    /**
     * Every data element must be a CoffeeShopAndFengMai, or this cast throws ClassCastException.
     */
    @Override
    protected void a(e_2 helper, Object item) {
        bindShop(helper,(CoffeeShopAndFengMai) item);
    }
}
