/*
 * Shows one product from the intent extra "goodsBean", loads its full details through a goods
 * presenter, and lets the user add or remove it from the shared shopping cart. Cart changes go to
 * the ShopCartManager singleton, which is given this activity as its count listener, and an
 * EventBus ShopCartDataChange event is posted so other screens and this one refresh their counts.
 * bindGoods draws the images, text and prices once the presenter delivers the goods. The checkout
 * button runs the login service first and opens order confirmation from one of its listener
 * callbacks.
 */
package com.telrodex.shankephone.component.fengmai.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.R2;
import com.telrodex.shankephone.component.fengmai.data.FmEvent;
import com.telrodex.shankephone.component.fengmai.data.Goods;
import com.telrodex.shankephone.component.fengmai.data.GoodsPic;
import com.telrodex.shankephone.component.fengmai.log.LogFacade;
import com.telrodex.shankephone.component.fengmai.presenter.GoodsContract;
import com.telrodex.shankephone.component.fengmai.presenter.GoodsPresenterImpl;
import com.telrodex.shankephone.component.fengmai.shopcart.ShopCartDialog;
import com.telrodex.shankephone.component.fengmai.shopcart.ShopCartManager;
import com.telrodex.shankephone.component.fengmai.ui.base.MvpActivity;
import com.telrodex.shankephone.component.fengmai.ui.mvp.ValueCallback;
import com.telrodex.shankephone.component.fengmai.util.AmountFormatUtils;
import com.telrodex.shankephone.component.fengmai.util.FlyAnimationUtils;
import com.telrodex.shankephone.component.fengmai.util.StringUtil;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 商品详细页
 *
 */

public class GoodsDetailActivity extends MvpActivity implements ShopCartManager.CartCountListener, GoodsContract.GoodsView {

    @BindView(R2.id.iv_close)
    ImageView ivClose;
    @BindView(R2.id.rl_info)
    RelativeLayout rlInfo;
    @BindView(R2.id.iv_good_icon)
    ImageView ivGoodIcon;
    @BindView(R2.id.tv_old_price)
    TextView tvOldPrice;
    @BindView(R2.id.tv_realprice)
    TextView tvRealprice;
    @BindView(R2.id.ll_count)
    LinearLayout llCount;
    @BindView(R2.id.iv_minus)
    ImageView ivMinus;
    @BindView(R2.id.tv_count)
    TextView tvCount;
    @BindView(R2.id.iv_plus)
    ImageView ivPlus;
    @BindView(R2.id.tv_shopping_cart_count)
    TextView tvShoppingCartCount;
    @BindView(R2.id.tv_amount)
    TextView tvAmount;
    @BindView(R2.id.tv_choose_complete)
    TextView tvChooseComplete;
    @BindView(R2.id.rl_container)
    RelativeLayout rlContainer;
    @BindView(R2.id.fl_shopping_cart_bottom)
    RelativeLayout flShoppingCartBottom;
    @BindView(R2.id.shopCartMain)
    LinearLayout shopCartMain;
    @BindView(R2.id.iv_shopCart)
    ImageView ivShopCart;
    @BindView(R2.id.tv_goods_name)
    TextView tv_goods_name;
    @BindView(R2.id.tv_goods_info)
    TextView tv_goods_info;
    @BindView(R2.id.iv_goods_pic)
    ImageView iv_goods_pic;
    /**
     * Set from the intent in initViews; it must be non-null, since its id is read at once and
     * updateSummary reads it again.
     */
    private Goods goods;
    private String goodsId;
    private int selectedCount;
    private ShopCartDialog cartDialog;
    /**
     * Fallback pixel size for the detail picture when the server gives a width or height of 0.
     */
    private int DEFAULT_PIC_SIZE = 560;

    @Override
    protected ValueCallback createPresenter() {
        return createGoodsPresenter();
    }

    protected GoodsContract.GoodsPresenter createGoodsPresenter() {
        return new GoodsPresenterImpl(getComponent().getStoreOrderApi());
    }

    @OnClick({R2.id.iv_minus, R2.id.iv_plus, R2.id.shopCartMain, R2.id.tv_choose_complete, R2.id.iv_close})
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.iv_minus) {
            removeFromCart(view);
        } else if (id == R.id.iv_plus) {
            addToCart(view);
        } else if (id == R.id.shopCartMain) {
            // Builds a fresh dialog on each click and reloads the cart into it; it cannot close by
            // a touch outside.
            cartDialog = new ShopCartDialog(this);
            cartDialog.reloadCart();
            cartDialog.setCanceledOnTouchOutside(false);
        } else if (id == R.id.tv_choose_complete) {
            final ILoginService loginService = ServiceLocator.getLoginService();
            // Each listener callback leads somewhere different: onLogout opens order confirmation,
            // onRegister goes to the login route, onCancel starts the login flow again, and
            // onLogin and onExit do nothing.
            loginService.loginWithListener(this, new LoginListener() {
                @Override
                public void onLogin() {

                }

                @Override
                public void onLogout() {
                    LogFacade.debug(tag, "chooseCompleteBtn clicked  hasPhoneNum");
                    Intent intent = new Intent(context, OrderConfirmActivity.class);
                    context.startActivity(intent);
                }

                @Override
                public void onRegister() {
                    LogFacade.debug(tag, "no login");
                    ActivityNavigator.navigateToLogin();
                }

                @Override
                public void onCancel() {
                    LogFacade.debug(tag, "no Phone　num");
                    loginService.startLogin(GoodsDetailActivity.this);

                }

                @Override
                public void onExit() {

                }
            });
        } else if (id == R.id.iv_close) {
            finish();
        }
    }

    private void removeFromCart(View view) {
        // The change is made in the shared cart, then counts are refreshed here and the event
        // tells other subscribers, this activity included, to refresh too.
        ShopCartManager.getInstance().removeGoods(goods);
        ShopCartManager.getInstance().notifyCount(this);
        EventBus.getDefault().post(new FmEvent.ShopCartDataChange());
    }

    private void addToCart(View view) {
        // The plus button's position in the window is the start point of the fly-to-cart
        // animation.
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        playAddAnimation(location);
        ShopCartManager.getInstance().addGoods(goods);
        ShopCartManager.getInstance().notifyCount(this);
        EventBus.getDefault().post(new FmEvent.ShopCartDataChange());
    }

    public void playAddAnimation(final int[] location) {
        //添加一个延迟
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FlyAnimationUtils.flyToTarget(GoodsDetailActivity.this, location, ivShopCart);
            }
        }, 150L);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registration must pair with the unregister in onDestroy, or EventBus keeps a reference
        // to a destroyed activity.
        EventBus.getDefault().register(this);
        goods = (Goods) getIntent().getSerializableExtra("goodsBean");
        goodsId = goods.getGoodsId();
        // The list item's goods object gives the id; the full details arrive later through
        // showGoods.
        requestGoodsDetail();
    }

    private void updateCartVisibility() {

        if (ShopCartManager.getInstance().getGoodsMap().size() == 0) {
            shopCartMain.setVisibility(View.GONE);
        } else {
            shopCartMain.setVisibility(View.VISIBLE);
        }
    }

    private void requestGoodsDetail() {
        if (goodsId != null) {
            ((GoodsContract.GoodsPresenter) presenter).loadGoods(goodsId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_activity_goods_detail;
    }

    @Override
    public void updateSummary(int selectedCount, double selectedAmount) {

        // The cart bar is hidden when nothing at all is selected; the minus button and count below
        // depend only on this product's own count.
        if (selectedCount == 0) {
            shopCartMain.setVisibility(View.GONE);
        } else {
            shopCartMain.setVisibility(View.VISIBLE);
        }

        tvShoppingCartCount.setText(String.valueOf(selectedCount));
        String amountStr = AmountFormatUtils.formatAmountFull(selectedAmount, true, false);
        tvAmount.setText(amountStr);
        int goodsCount = ShopCartManager.getInstance().getGoodsCount(goods.getGoodsId());
        if (goodsCount == 0) {
            // INVISIBLE rather than GONE keeps their space, so the plus button does not move when
            // the count drops to 0.
            tvCount.setVisibility(View.INVISIBLE);
            ivMinus.setVisibility(View.INVISIBLE);
        } else {
            tvCount.setVisibility(View.VISIBLE);
            ivMinus.setVisibility(View.VISIBLE);
        }
        tvCount.setText(String.valueOf(goodsCount));
    }

    @Subscribe
    public void onEventMainThread(FmEvent.ShopCartDataChange dataChange) {
        if (dataChange != null) {
            ShopCartManager.getInstance().notifyCount(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showGoods(Goods goods) {
        bindGoods(goods);
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void showError(Throwable e) {
        handleError(e);
    }

    private void bindGoods(Goods goods) {
        if (goods != null) {
            // Without a big picture the square logo resource is shown instead.
            if (!TextUtils.isEmpty(goods.getBigPic())) {
                Glide.with(context).load(goods.getBigPic()).into(ivGoodIcon);
            } else {
                Glide.with(context).load(Integer.valueOf(R.mipmap.fm_logo_square)).into(ivGoodIcon);
            }
            if (!TextUtils.isEmpty(goods.getGoodsName())) {
                tv_goods_name.setText(goods.getGoodsName());
            }
            if (!TextUtils.isEmpty(goods.getGoodsInfo())) {
                tv_goods_info.setVisibility(View.VISIBLE);
                tv_goods_info.setText(goods.getGoodsInfo());
            } else {
                tv_goods_info.setVisibility(View.GONE);
            }
            GoodsPic goodSInfoPicList = goods.getGoodSInfoPicList();
            // A picture list with an empty picture URL leaves the view's visibility unchanged;
            // only a missing list hides it.
            if (goodSInfoPicList != null) {
                if (!TextUtils.isEmpty(goodSInfoPicList.getGoodsPicInfo())) {
                    iv_goods_pic.setVisibility(View.VISIBLE);
                    int picWidth = goodSInfoPicList.getWidth();
                    int picHeight = goodSInfoPicList.getHeight();
                    // A width or height of 0 falls back to 560, so a 0 x 400 picture is requested
                    // at 560 x 400.
                    if (picWidth == 0) {
                        picWidth = DEFAULT_PIC_SIZE;
                    }
                    if (picHeight == 0) {
                        picHeight = DEFAULT_PIC_SIZE;
                    }
                    Glide.with(context).load(goodSInfoPicList.getGoodsPicInfo()).override(picWidth, picHeight).into(iv_goods_pic);
                }
            } else {
                iv_goods_pic.setVisibility(View.GONE);
            }
            double unitPrice;
            String promotionPrice = goods.getPromotionPrice();
            // With a promotion price, that price is the unit price and the sale price is shown
            // struck through, e.g. promotion "9.90" over sale 12.0; without one, the sale price is
            // shown and the old-price view is hidden. A non-numeric promotion string makes
            // parseDouble throw.
            if (promotionPrice != null) {
                unitPrice = Double.parseDouble(promotionPrice);
                String tvOldPriceStr = AmountFormatUtils.formatAmountFull(goods.getSalePrice(), true, false);
                tvOldPrice.setText(tvOldPriceStr);
                tvOldPrice.setVisibility(View.VISIBLE);
                tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                unitPrice = goods.getSalePrice();
                tvOldPrice.setVisibility(View.GONE);
            }
            String tvRealPriceStr = AmountFormatUtils.formatAmountFull(unitPrice, true, false);
            tvRealprice.setText(StringUtil.makeSmallPrefixSpan(context, tvRealPriceStr));
            // Refreshes cart counts now that the product's views are filled in.
            ShopCartManager.getInstance().notifyCount(this);
        }
    }

}
