/*
 * Shows one goods item passed in the launching Intent. onCreate reads the item and its flags, then
 * requests the item's detail and a hot-sale list through CoffeeGateway, and the callbacks fill the
 * price labels, picture, promotion list and a horizontal list of other goods. Cart changes go
 * through ShopCartPresenter, which calls back into this activity through the taste and cart-item
 * listener methods. An item whose isAdded value is "1" is removed, and any other value, or null,
 * adds it. Adds from the goods list and event clicks also start a delayed animation that moves an
 * icon along a curve toward the cart icon.
 */
package com.telrodex.shankephone.coffee.goodslist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.coffee.prefs.SharedPrefsUtil;
import com.telrodex.shankephone.coffee.shopcart.SelectTasteDialog;
import com.telrodex.shankephone.coffee.shopcart.ShopCartContract;
import com.telrodex.shankephone.coffee.shopcart.ShopCartPresenter;
import com.telrodex.shankephone.coffee.store.CoffeeEventDialog;
import com.telrodex.shankephone.coffee.utils.MoneyFormatter;
import com.telrodex.shankephone.coffee.utils.MyLinearLayoutManager;
import com.telrodex.shankephone.coffee.utils.Point2;
import com.telrodex.shankephone.coffee.utils.QuadraticBezierEvaluator;
import com.telrodex.shankephone.view.glide.RoundedCornersTransformation;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.CoffeeGateway;
import com.telrodex.shankephone.gateway.model.coffee.CoffeeEvent;
import com.telrodex.shankephone.gateway.model.coffee.GetGoodsDetailRs;
import com.telrodex.shankephone.gateway.model.coffee.GetHotSaleGoodsRs;
import com.telrodex.shankephone.gateway.model.coffee.TasteCategory;
import com.telrodex.shankephone.gateway.model.coffee.packageGood;
import com.recycler.adapter.base.helper.BaseViewHolder;
import com.recycler.adapter.base.helper.QuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen that is also the presenter's view callback for tastes and cart items, and the
 * title bar's click target. Its state is the goods item from the Intent, the shared goods and
 * event lists, and the shop-cart presenter created in onCreate.
 */
public class GoodsDetailActivity extends BaseBizActivity implements View.OnClickListener,
        ShopCartContract.TasteCallback,
        ShopCartContract.ShopCartItemListener,
        TitleBarView.TitleBarClickListener{

    /**
     * Callbacks from a goods row, keyed by adapter position. The activity's implementation indexes
     * goodsList with it, so positions must match that list.
     */
    public interface GoodsClickListener {
        void onGoodsDetailClicked(int position);

        void onAddToCartClicked(int position, View view);
    }

    /**
     * Horizontal list of hot-sale goods. It is built over the activity's goodsList, so that list
     * must be refilled in place rather than replaced, or the adapter would keep showing the old
     * items.
     */
    public class GoodsAdapter extends QuickAdapter<TTasteGoodApp> {
        private Context context;

        public GoodsClickListener itemListener;

        public GoodsAdapter(Context context, List<TTasteGoodApp> goods) {
            super(R.layout.coffee_item_detail, goods);
            this.context = context;
        }

        /**
         * Sets the price label through the activity's formatPrice and loads the item picture with
         * Glide. RoundedCornersTransformation is given 15 and 0 and CornerType.TOP, which
         * restricts the rounding to the top corners.
         */
        protected void bindGoods(BaseViewHolder holder, TTasteGoodApp goods) {
            holder.setText(R.id.tvGoodsPrice, formatPrice(goods.getPrice()));
            ImageView imageView = holder.getView(R.id.iv_goods_detail);
            Glide.with(context)
                    .load(goods.getGoodsPic())
                    .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(context, 15, 0,
                            RoundedCornersTransformation.CornerType.TOP)})
                    .into(imageView);
        }

        @Override
        public void onBindHolder(BaseViewHolder baseViewHolder, final int position) {
            // The base binding runs first, and then the click listeners are attached. The
            // listeners are set again on every bind, so a recycled row always reports the position
            // it was last bound to.
            super.onBindHolder(baseViewHolder, position);
            ImageView addToShopCart = baseViewHolder.getView(R.id.iv_add_to_shop_cart);
            LinearLayout llRoot = baseViewHolder.getView(R.id.ll_root);

            addToShopCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports an analytics event before the cart callback. itemListener is used
                    // without a null check, so setItemListener must have been called before any
                    // row can be clicked.
                    ShareManager.sharePcEventFull(GoodsDetailActivity.this, "01_46", "15", "02", "", "", "", "");
                    itemListener.onAddToCartClicked(position, v);
                }
            });

            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The explicit Context cast picks the sharePcEvent overload that takes a
                    // Context.
                    ShareManager.sharePcEvent((Context) GoodsDetailActivity.this, "03_01", "15");
                    itemListener.onGoodsDetailClicked(position);
                }
            });
        }

        public void setItemListener(GoodsClickListener itemListener) {
            this.itemListener = itemListener;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, TTasteGoodApp item) {
            bindGoods(baseViewHolder, item);
        }


        /**
         * Routes the RecyclerView binding to onBindHolder so that the per-position click listeners
         * are attached. The holder is cast, which relies on the base adapter creating
         * BaseViewHolder instances.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindHolder((BaseViewHolder) holder, position);
        }

    }

    public interface EventClickListener {
        void onPromotionClicked(CoffeeEvent event);
    }

    /**
     * Vertical list of promotion events. It keeps its own reference to the activity's events list,
     * and the click handler reads from that same list by position, so the list must be updated in
     * place.
     */
    public class PromotionAdapter extends QuickAdapter<CoffeeEvent> {
        private Context context;
        private List<CoffeeEvent> events;
        private EventClickListener eventListener;

        public PromotionAdapter(Context context, List<CoffeeEvent> events) {
            super(R.layout.coffee_item_promotions, events);
            this.context = context;
            this.events = events;
        }

        protected void bindEvent(BaseViewHolder holder, CoffeeEvent event) {
            // getPromotionLabel returns null for any type other than 0, 1 or 2, and that null is
            // passed straight to the label.
            holder.setText(R.id.tv_type, getPromotionLabel(event.type));
            holder.setText(R.id.tv_name, event.desc);
        }

        @Override
        public void onBindHolder(BaseViewHolder baseViewHolder, final int position) {
            super.onBindHolder(baseViewHolder, position);
            LinearLayout llRoot = baseViewHolder.getView(R.id.ll_root);

            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks the event up in the shared list at click time with the position
                    // captured when the row was bound. eventListener has no null check, so it must
                    // be set before any clicks.
                    eventListener.onPromotionClicked(events.get(position));
                }
            });
        }

        public void setEventListener(EventClickListener listener) {
            this.eventListener = listener;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, CoffeeEvent item) {
            bindEvent(baseViewHolder, item);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindHolder((BaseViewHolder) holder, position);
        }
    }

    /**
     * Category index handed to the ShopCartPresenter constructor.
     */
    private static final int DEFAULT_CATEGORY = 0;
    /**
     * Delay in milliseconds between a successful add and reading the tapped view's screen position
     * for the animation.
     */
    private static final int ANIM_DELAY_MS = 100;
    private static final String TAG = "GoodsDetailActivity";
    private List<CoffeeEvent> events = new ArrayList<>();
    private RecyclerView promotionsRecyclerView;
    private RecyclerView goodsRecyclerView;
    private PromotionAdapter promotionAdapter;
    private GoodsAdapter goodsAdapter;

    private CoffeeGateway gateway;

    private List<TTasteGoodApp> goodsList = new ArrayList<>();
    private String officeCode, goodsImageUrl;
    private ImageView goodsImage;
    private LinearLayout promotionsLayout;
    private TextView priceText, cuteRateText, addCartButton;
    private ImageView shopCartIcon;
    /**
     * needAddShopCart comes from the "is_need_add_shopcart" extra and makes onCreate toggle the
     * item's cart state right away. A missing extra reads as false.
     */
    private boolean flag, needAddShopCart;
    /**
     * Read from the "is_need_check_shopcart" extra and passed on unchanged when another goods item
     * opens a new detail screen.
     */
    private boolean needCheckShopCart;
    private ShopCartPresenter shopCartController;

    /**
     * Item shown by this screen, taken from the "detail_ttastGoodApp" extra. Price, ids and cart
     * state are all read from it, and the request parameters in loadGoodsDetail depend on it.
     */
    private TTasteGoodApp goods;
    private List<packageGood> packageGoods = new ArrayList<>();
    private TitleBarView titleBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coffee_activity_goods_detail);
        // Registers this screen with the application's activity list. onDestroy removes it again,
        // so the two calls stay paired.
        BizApplication.getInstance().addActivity(this);
        shopCartController = new ShopCartPresenter(this, GoodsDetailActivity.this, this, DEFAULT_CATEGORY);
        gateway = new CoffeeGateway(this);
        // onCityClicked must run before either load. It binds the views that the response
        // callbacks write into, and it sets goods and officeCode, which both requests read.
        onCityClicked();

        loadGoodsDetail();
        loadHotSaleGoods(officeCode);

        shopCartController.dismissDialog();
        shopCartController.setButtonsEnabled(true, true);
        // Toggles the cart state of the item the screen was opened with. isAdded "1" removes the
        // item, and any other value or null adds it at its full price, with no discount and no
        // animation.
        if (needAddShopCart) {
            if (goods.getIsAdded() != null) {
                if (goods.getIsAdded().equals("1")) {
                    shopCartController.removeItem(goods);
                } else {
                    shopCartController.addGoods(goods, null, goods.getPrice());
                }
            } else {
                shopCartController.addGoods(goods, null, goods.getPrice());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a page view carrying the goods id on every resume. This depends on goods having
        // been set from the Intent in onCreate.
        ShareManager.sharePcEventFull(this, "05_01", "15", "02", goods.getGoodsId(), "", "", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");

        // Tears down the presenter's receiver and state, undoes the activity registration, and
        // releases the gateway. The gateway is null-checked because it is created only after the
        // presenter in onCreate.
        shopCartController.unregisterCartReceiver();
        shopCartController.onDestroy();

        BizApplication.getInstance().removeActivity(this);

        if (gateway != null) {
            gateway.release();
        }
    }

    /**
     * Binds the title bar, price labels, picture and add-to-cart button, reads the item and flags
     * from the Intent extras, and wires both lists with their adapters and click listeners.
     */
    private void onCityClicked() {
        titleBar = findViewById(R.id.coffee_title_bar);
        titleBar.setTitle(getString(R.string.coffee_goods_detail));
        titleBar.setOnTitleBarClickListener(this);
        priceText = findViewById(R.id.tv_coffee_money);
        cuteRateText = findViewById(R.id.tv_coffee_cuterates);
        goodsImage = findViewById(R.id.iv_goods_img);
        addCartButton = findViewById(R.id.tv_add_car);

        addCartButton.setOnClickListener(this);

        if (getIntent().getExtras() != null) {
            // The item arrives as a Serializable extra under "detail_ttastGoodApp". officeCode is
            // read from shared preferences and not from the Intent.
            goods = (TTasteGoodApp) getIntent().getExtras().get("detail_ttastGoodApp");
            LogUtils.debug(TAG, "mGoods:" + goods.getGoodsType());
            officeCode = SharedPrefsUtil.getString(this, "officeCode");
            needAddShopCart = getIntent().getExtras().getBoolean("is_need_add_shopcart");
            needCheckShopCart = getIntent().getExtras().getBoolean("is_need_check_shopcart");
            LogUtils.debug(TAG, "isNeedCheckShopCart:" + needCheckShopCart);
        }
        LogUtils.debug(TAG, "mGoodsImg:" + goodsImageUrl);

        shopCartIcon = findViewById(R.id.iv_shop_cart);
        goodsRecyclerView = findViewById(R.id.coffee_recyclerView);
        // Goods scroll horizontally and promotions vertically. Both use MyLinearLayoutManager.
        goodsRecyclerView.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        LinearLayoutManager coffeeLayoutManager = new LinearLayoutManager(this);
        coffeeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        promotionsRecyclerView = findViewById(R.id.coffee_promotions);
        promotionsRecyclerView.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        promotionAdapter = new PromotionAdapter(this, events);
        goodsAdapter = new GoodsAdapter(this, goodsList);
        promotionsRecyclerView.setAdapter(promotionAdapter);
        goodsRecyclerView.setAdapter(goodsAdapter);
        promotionsLayout = findViewById(R.id.ll_promotions);


        goodsAdapter.setItemListener(new GoodsClickListener() {

            @Override
            public void onAddToCartClicked(int position, View v) {
                if (goodsList.get(position).getIsAdded() != null) {
                    if (goodsList.get(position).getIsAdded().equals("1")) {
                        shopCartController.removeItem(goodsList.get(position));
                    } else {
                        // Only the add path animates. A removal from this list gives no animation.
                        shopCartController.addGoods(goodsList.get(position), null, goodsList.get(position).getPrice());
                        setAnimation(v);
                    }
                } else {
                    shopCartController.addGoods(goodsList.get(position), null, goodsList.get(position).getPrice());
                    setAnimation(v);
                }
            }

            @Override
            public void onGoodsDetailClicked(int position) {
                // Opens a new detail screen for the tapped item and finishes this one, so moving
                // from one item to another does not build up a back stack. is_need_add_shopcart is
                // not passed, so the new screen does not toggle the cart on open.
                Intent intent = new Intent(GoodsDetailActivity.this, GoodsDetailActivity.class);
                intent.putExtra("detail_ttastGoodApp", (Serializable) goodsList.get(position));
                intent.putExtra("is_need_check_shopcart", needCheckShopCart);
                startActivity(intent);
                finish();
            }

        });

        promotionAdapter.setEventListener(new EventClickListener() {
            @Override
            public void onPromotionClicked(CoffeeEvent event) {
                new CoffeeEventDetailDialog().showEvent(GoodsDetailActivity.this, event);
            }
        });

    }

    @Override
    public void onBackClicked(View v) {
        ShareManager.sharePcEvent((Context) this, "01_43", "15");
        GoodsDetailActivity.this.finish();
    }

    private void onRightClicked() {

    }

    /**
     * Loads hot-sale goods for the application's city code and the given office code. A null or
     * empty list keeps whatever goods were already shown, though the adapter is notified either
     * way. The isFinishing check stops a late response from touching the views of a closing
     * screen.
     */
    private void loadHotSaleGoods(String officeCode) {
        gateway.getHotSaleGoods(MApplication.getInstance().getCityCode(), officeCode, new HttpCallback<GetHotSaleGoodsRs>() {
            @Override
            public void onSuccess(GetHotSaleGoodsRs response) {
                if (!isFinishing()) {
                    LogUtils.debug(TAG, "response.goodsList:" + (response.goodsList == null ? 0 : response.goodsList.size()));
                    List<TTasteGoodApp> goodsList = response.goodsList;
                    if (null != goodsList && goodsList.size() > 0) {
                        GoodsDetailActivity.this.goodsList.clear();
                        GoodsDetailActivity.this.goodsList.addAll(goodsList);
                    }
                    goodsAdapter.notifyDataSetChanged();
                }
            }


            @Override
            public void onFailed(HttpResult error) {
                ExceptionManager.showHttpError(GoodsDetailActivity.this, GoodsDetailActivity.this, error);
            }
        });
    }

    /**
     * Requests the item's detail with its office code, goods id, type and event id. On success it
     * fills the price labels, picture, cart button background and promotion list.
     */
    private void loadGoodsDetail() {
        gateway.getGoodsDetail(officeCode, goods.getGoodsId(), goods.getGoodsType(), goods.getEventId(), new HttpCallback<GetGoodsDetailRs>() {
            @Override
            public void onSuccess(GetGoodsDetailRs response) {
                if (!isFinishing()) {
                    LogUtils.debug(TAG, "response:" + response);
                    // A cuteRate of 0 shows only the plain price. Otherwise the full price is
                    // struck through and the discounted text goes in cuteRateText: for example, a
                    // price of 1500 with cuteRate 8 gives formatPrice(1500) struck through, and
                    // formatDiscountPrice passes 12000 with mode 1. Both amounts use the price
                    // from the Intent's item, not from the response.
                    if (response.goodsDetail.getCuteRate() == 0) {
                        cuteRateText.setText(formatPrice(goods.getPrice()));
                        priceText.setVisibility(View.GONE);
                    } else {
                        priceText.setVisibility(View.VISIBLE);
                        priceText.setText(formatPrice(goods.getPrice()));
                        cuteRateText.setText(formatDiscountPrice(goods.getPrice(), response.goodsDetail.getCuteRate()));
                        priceText.setPaintFlags(priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    Glide.with(getApplicationContext()).load(response.goodsDetail.getPicDetails()).into(goodsImage);

                    // The button background follows currentSaleYN. Only the value "Y" gets the
                    // normal selector, and anything else, null included, gets the disabled
                    // drawable.
                    if (TextUtils.equals(response.goodsDetail.currentSaleYN, "Y")) {
                        addCartButton.setBackgroundResource(R.drawable.selector_add_shop_car);
                    } else {
                        addCartButton.setBackgroundResource(R.drawable.btn_shoppingcart_dis);
                    }
                    // The promotion section is hidden when the event list is null or empty.
                    // Otherwise the shared events list is refilled in place so the adapter sees
                    // the new items.
                    if (response.eventList != null && response.eventList.size() > 0) {
                        promotionsLayout.setVisibility(View.VISIBLE);
                        events.clear();
                        events.addAll(response.eventList);
                        promotionAdapter.notifyDataSetChanged();
                    } else {
                        promotionsLayout.setVisibility(View.GONE);
                    }
                }
            }


            @Override
            public void onFailed(HttpResult error) {
                ExceptionManager.showHttpError(GoodsDetailActivity.this, GoodsDetailActivity.this, error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_car) {  //添加购物车
            ShareManager.sharePcEvent((Context) GoodsDetailActivity.this, "03_44", "15");
            // Hands the item and the tapped button to the presenter instead of changing the cart
            // directly.
            shopCartController.showTasteAnimation(goods, v);
        }
    }

    @Override
    public void onMenuClicked(View view) {

    }

    /**
     * Waits ANIM_DELAY_MS before reading the view's position on screen, so the animation starts
     * from wherever the view is at that moment rather than at the time of the click. The Handler
     * is created on the calling thread, which here is the UI thread.
     */
    public void setAnimation(final View v) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[2];
                v.getLocationOnScreen(loc);
                LogUtils.debug(TAG, "LOC X = " + loc[0] + " Y = " + loc[1]);
                playAddToCartAnimation(loc);
            }
        }, ANIM_DELAY_MS);
    }

    @Override
    public void onTastesLoaded(@NonNull TTasteGoodApp goods, List<TasteCategory> categoryList) {
        hideLoading();
        shopCartController.showTastes(goods, categoryList);
    }

    @Override
    public void onTasteChanged(TTasteGoodApp goods, List<TasteCategory> categoryList) {
        int[] desLoc = new int[2];
        // The cart icon's position within the window, together with the icon itself, is passed to
        // the taste dialog before the categories and item are bound to it.
        shopCartIcon.getLocationInWindow(desLoc);
        LogUtils.debug(TAG, "desX:" + desLoc[0] + "desY" + desLoc[1]);
        SelectTasteDialog selectTasteDialog = new SelectTasteDialog(this, desLoc, shopCartIcon);
        selectTasteDialog.bindTastes(categoryList, goods);

    }

    @Override
    public void onEventClicked(int eventType, CoffeeEvent event, TTasteGoodApp goods, View v) {
        LogUtils.debug(TAG, "view.getId:" + v.getId());
        // eventType 0 does nothing. Type 3 opens the event dialog with an empty right-button
        // listener and returns. Every other type toggles the cart state of the item.
        if (eventType == 0) {
            return;
        }
        if (eventType == 3) {
            CoffeeEventDialog eventDialog = new CoffeeEventDialog(this);
            eventDialog.setListener(new CoffeeEventDialog.Listener() {
                @Override
                public void onRightClicked() {
                }
            });
            eventDialog.showEvent(event);
            return;
        }
        // the activity's own goods is checked here, not the clicked one
        if (this.goods == null) {
            LogUtils.debug(TAG, "onClick goods is null");
            return;
        }

        if (goods.getIsAdded() != null) {
            if (goods.getIsAdded().equals("1")) {

                shopCartController.removeItem(goods);

            } else {
                if (goods.getCuteRate() == 0) {
                    shopCartController.addGoods(goods, null, goods.getPrice());
                    setAnimation(v);
                } else {
                    // A nonzero cuteRate adds the item at a discounted price. For example, a price
                    // of 1500 with cuteRate 8 passes 12000 to toWholeYuan, and its result is used
                    // as the cart price.
                    int price = MoneyFormatter.toWholeYuan(goods.getPrice() * goods.getCuteRate());
                    shopCartController.addGoods(goods, null, price);
                    setAnimation(v);
                }
            }
        } else {
            if (goods.getCuteRate() == 0) {
                shopCartController.addGoods(goods, null, goods.getPrice());
                setAnimation(v);
            } else {
                int price = MoneyFormatter.toWholeYuan(goods.getPrice() * goods.getCuteRate());
                shopCartController.addGoods(goods, null, price);
                setAnimation(v);
            }
        }
    }

    @Override
    public void onMetroMapClicked() {
        ActivityNavigator.navigateToLogin();
    }

    @Override
    public void requestLogin() {
        ServiceLocator.getLoginService().logout();
    }

    /**
     * Maps promotion types 0, 1 and 2 to fixed labels written as Unicode escapes. Any other type
     * falls to default and returns null.
     */
    public String getPromotionLabel(int type) {
        String label = null;
        switch (type) {
            case 0:
                label = "\u4e70\u5c31\u9001";
                break;
            case 1:
                label = "\u6298\u6263";
                break;
            case 2:
                label = "\u6362\u8d2d";
                break;
            default:
                break;
        }
        return label;
    }

    public String formatPrice(int price) {
        return MoneyFormatter.formatPrice(price, 0);
    }

    /**
     * Multiplies before formatting and passes mode 1, where formatPrice passes mode 0. For
     * example, a price 1500 with cuteRate 8 passes 12000.
     */
    public String formatDiscountPrice(int price, int cuteRate) {
        return MoneyFormatter.formatPrice(cuteRate * price, 1);
    }

    /*******************************************************
     * 函数介绍: 加入购物车动画
     * 参数说明: @param points 起始点
     * 返回类型: void
     ********************************************************/
    public void playAddToCartAnimation(int[] points) {

        // Temporary icon added to the window's decor view. It is removed again when the animation
        // ends, so each add leaves no view behind.
        final ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.icon_shoppingcart_add_pre);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        ((ViewGroup) getWindow().getDecorView()).addView(imageView);

        int[] mEndGouWuChe = new int[2];
        shopCartIcon.getLocationInWindow(mEndGouWuChe);
        Point2 mStartPointF = new Point2(points[0], points[1]);
        // 商品掉落后的终点坐标：购物车起点坐标xy + 购物车图标一半的宽高
        Point2 mEndPointF = new Point2(mEndGouWuChe[0] + shopCartIcon.getWidth() / 2 - 25, mEndGouWuChe[1] + shopCartIcon.getHeight() / 2);

        LogUtils.debug(TAG, "LOC X = " + mEndGouWuChe[0] + " Y = " + mEndGouWuChe[1]);

        Point2 mEndPointFB = mEndPointF;
        // The control point lies halfway between the two x values minus 120, and 200 above the
        // start. For example, a start of (355, 800) and a cart icon at (40, 1700) sized 60 by 60
        // give an end of (45, 1730) and a control point of (80, 600).
        Point2 mControlPointF = new Point2((mStartPointF.x + mEndPointFB.x) / 2 - 120, mStartPointF.y - 200);
        // The evaluator is given the control point and moves between the start and end points.
        // ValueAnimator's default duration applies because none is set.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new QuadraticBezierEvaluator(mControlPointF), mStartPointF, mEndPointFB);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point2 p2 = (Point2) animation.getAnimatedValue();
                // Each frame places the icon at the evaluated point with setX and setY inside the
                // decor view.
                imageView.setX(p2.x);
                imageView.setY(p2.y);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ((ViewGroup) getWindow().getDecorView()).removeView(imageView);
            }
        });
    }
}
