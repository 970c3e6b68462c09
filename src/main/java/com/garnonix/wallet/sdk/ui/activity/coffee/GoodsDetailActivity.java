/*
 * Shows one goods item's image, name and price, plus its flavors when it has them, with a cart
 * fragment and an add-to-cart button. onCreate gets the shared cart manager, binds the views and
 * attaches the cart fragment once. It then loads the Goods from saved state or the intent and
 * shows its flavors; onSaveInstanceState saves the Goods again. Adding to the cart depends on the
 * spec type. Type 1 opens SelectFlavorActivity to pick flavors before insertion, type 0 inserts at
 * once and sends a refresh broadcast, and any other value does nothing.
 */
package com.garnonix.wallet.sdk.ui.activity.coffee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnonix.wallet.R;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.ui.activity.coffee.adapter.GoodsFlavorAdapter;
import com.garnonix.wallet.sdk.ui.activity.coffee.bean.CartGoods;
import com.garnonix.wallet.sdk.ui.activity.coffee.bean.Goods;
import com.garnonix.wallet.sdk.ui.activity.coffee.fragment.ShopCarFragment;
import com.garnonix.wallet.sdk.ui.activity.coffee.receiver.RefreshBroadCastReceiver;
import com.garnonix.wallet.sdk.ui.activity.coffee.shopcar.ShopCarManager;
import com.garnonix.wallet.sdk.ui.activity.coffee.shopcar.ShopCarManagers;
import com.garnonix.wallet.sdk.ui.activity.coffee.util.CartGoodsFactory;
import com.garnonix.wallet.util.ImageLoader;
import com.garnonix.wallet.util.StringUtil;

import java.util.List;

public class GoodsDetailActivity extends BaseActionBarActivity
{
    private ImageLoader imageLoader = new ImageLoader();
    private ImageView logoView;
    private TextView nameView, priceView;
    private ListView detailList;
    private View divider;
    private Button addToCartButton;
    private Goods goods;
    private ShopCarManager cartManager;
    ShopCarFragment shopCarFragment;
    private GoodsFlavorAdapter flavorAdapter;
    /**
     * 加载列表中的商品信息
     *
     * @param savedInstanceState
     */
    private void loadGoods(Bundle savedInstanceState)
    {
        // Saved state takes priority over the intent, so a recreated screen keeps the goods it was
        // showing.
        if (savedInstanceState != null)
        {
            goods = (Goods) savedInstanceState.getSerializable("extra_goods");
        }
        else
        {
            goods = (Goods) getIntent().getSerializableExtra("extra_goods");
        }
        if (goods != null)
        {
            String iconUrl = goods.getIconUrl();
            // An empty URL shows the placeholder. An exception from displayImage is printed and
            // leaves the view as it was.
            if (StringUtil.isNotEmpty(iconUrl))
            {
                try
                {
                    imageLoader.displayImage(logoView, iconUrl, R.drawable.no_image_icon);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                logoView.setImageResource(R.drawable.no_image_icon);
            }
            nameView.setText(goods.getName());
            String st= goods.getPrice();
            priceView.setText(StringUtil.formatDecimal(st,1));
        }
    }

    private void initManager()
    {
        cartManager = ShopCarManagers.getInstance(context);
    }

    private void showFlavors()
    {
        // Needs goods to be non-null, since loadGoods leaves it null when neither source holds
        // one. With flag "1" but no flavors, the divider keeps its layout state.
        if ("1".equals(goods.getFlavorFlag()))
        {
            List flavors = goods.getFlavors();
            if (flavors != null && flavors.size() > 0)
            {
                divider.setVisibility(View.VISIBLE);
                flavorAdapter = new GoodsFlavorAdapter(context, flavors);
                detailList.setAdapter(flavorAdapter);
            }
        }else{
            divider.setVisibility(View.GONE);
        }
    }
    /** 添加购物车fragment **/
    private void addFragment()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking up the fragment by tag reuses the one the FragmentManager restores after
        // recreation, instead of adding a second copy.
        shopCarFragment=(ShopCarFragment) fragmentManager.findFragmentByTag("shopCarFragment");
        if (shopCarFragment != null)
        {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        shopCarFragment=new ShopCarFragment();
        ft.add(R.id.frameLayout,shopCarFragment,"shopCarFragment");
        // Commits even after state has been saved, at the cost of the transaction possibly being
        // lost on restore.
        ft.commitAllowingStateLoss();
    }

    private void initViews()
    {
        logoView = (ImageView) findViewById(R.id.iv_logo);
        nameView = (TextView) findViewById(R.id.tv_name);
        priceView = (TextView) findViewById(R.id.tv_price);
        detailList = (ListView) findViewById(R.id.list_detail);
        divider = findViewById(R.id.divider);
        addToCartButton = (Button) findViewById(R.id.addToshopCar);

        addToCartButton.setOnClickListener(this);
        // Runs after setContentView, because the fragment goes into R.id.frameLayout of that
        // layout.
        addFragment();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.addToshopCar)
        {

            if (goods.getSpecType() == 1)
            {
                Intent intent=new Intent(context,SelectFlavorActivity.class);
                // The "from" value extra_insert_database tells SelectFlavorActivity to insert a
                // new cart entry rather than update one.
                intent.putExtra("good",CartGoodsFactory.create(goods,null,context));
                intent.putExtra("from","extra_insert_database");
                startActivity(intent);
            }
            else
            {
                if (goods.getSpecType() == 0)
                {
                    CartGoods cartGoods = CartGoodsFactory.create(goods, null,context);
                    cartManager.insert(cartGoods);
                    // Announces the cart change with the action_refresh broadcast through
                    // RefreshBroadCastReceiver.
                    RefreshBroadCastReceiver.sendBroadcast(context, "action_refresh");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        setActionBarTitle(getString(R.string.title_activity_goods_detail));
        // The cart manager is set and the views are bound before the goods are loaded, because
        // loadGoods writes into those views.
        initManager();
        initViews();
        loadGoods(savedInstanceState);
        showFlavors();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putSerializable("extra_goods", goods);
        super.onSaveInstanceState(outState);
    }
}
