/*
 * Shows the coffee shopping cart as a bottom dialog over an Activity, listing each cart entry with
 * its tastes, price and plus/minus buttons, with a footer giving the item count and total. Cart
 * data comes from a ShopCartPresenter created in the constructor. loadCart fetches the list, fills
 * the adapter and shows the dialog only when the list is non-empty. While the dialog is shown, a
 * local broadcast receiver refetches the list on each cart-changed action. Row buttons go through
 * ItemCountListener to the presenter. Showing slides the panel up; dismissing slides it down and
 * closes the window only when that animation ends.
 */
package com.telrodex.shankephone.coffee.shopcart;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.coffee.order.CreateOrderActivity;
import com.telrodex.shankephone.coffee.utils.MoneyFormatter;
import com.telrodex.shankephone.gateway.model.coffee.CoffeeEvent;
import com.telrodex.shankephone.gateway.model.coffee.ShopCartGoods;
import com.telrodex.shankephone.gateway.model.coffee.TasteCategory;
import com.telrodex.shankephone.login.register.BindPhoneNumberActivity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 名 称：ShopCartDialog
 * <p/>
 * 功 能：封装购物车的特殊逻辑
 */
public class ShopCartDialog extends Dialog implements View.OnClickListener, ShopCartContract.ShopCartItemListener {
    private static final String TAG = "ShopCartDialog";
    private ShopCartPresenter presenter;
    private Activity activity;

    private View contentView;
    private PopupWindow popupWindow;
    private LinearLayout cartInfoLayout;
    private RecyclerView recyclerView;
    private ShopCartAdapter adapter;
    private TextView cartCountView;
    private TextView totalAmountView;
    private Boolean enabled;

    /**
     * Bridges a row's plus and minus buttons to the dialog, which forwards them to the presenter.
     */
    interface ItemCountListener {
        void onIncrease(ShopCartGoods good);
        void onDecrease(ShopCartGoods good);
    }

    /**
     * Renders cart entries; only view type 0 has a layout registered and is bound in convert.
     */
    private class ShopCartAdapter extends BaseMultiItemQuickAdapter<ShopCartGoods, BaseViewHolder> {
        private ItemCountListener listener;

        public ShopCartAdapter(List<ShopCartGoods> data) {
            super(data);
            addItemType(0, R.layout.coffeee_item_shopping_cart_list);
        }

        public void setListener(ItemCountListener listener) {
            this.listener = listener;
        }

        @Override
        protected void convert(BaseViewHolder holder, final ShopCartGoods goods) {
            switch (holder.getItemViewType()) {
                case 0:
                    TTasteGoodApp good = goods.goods;
                    ImageView img_Line = holder.getView(R.id.img_line);
                    // Hides the divider under the last row; the else branch matters because
                    // holders are recycled and may arrive hidden from an earlier last-row binding.
                    if (holder.getAdapterPosition() == getItemCount() - 1) {
                        img_Line.setVisibility(View.GONE);
                    } else {
                        img_Line.setVisibility(View.VISIBLE);
                    }
                    holder.setText(R.id.tv_coffee_name, good.getGoodsName())
                            .setText(R.id.tv_amount, MoneyFormatter.formatPrice(goods.price, 0))
                            .setText(R.id.tv_count, String.valueOf(goods.count));
                    // Taste names are joined with no separator and only for goods of type 1; e.g.
                    // tastes Hot and Large give the label (HotLarge), while an empty result hides
                    // the taste line.
                    String txt = "";
                    List<TTasteGoodApp> tasteList = goods.tasteList;
                    if (good.getGoodsType() == 1 && tasteList != null) {
                        for (TTasteGoodApp taste : tasteList) {
                            txt += taste.getGoodsName();
                        }
                    }
                    // setGone from the adapter library takes a visibility flag, so false hides the
                    // view and true shows it.
                    if (TextUtils.isEmpty(txt)) {
                        holder.setGone(R.id.tv_coffee_taste, false);
                    } else {
                        holder.setGone(R.id.tv_coffee_taste, true).setText(R.id.tv_coffee_taste, "(" + txt + ")");
                    }

                    // Each click logs an analytics event first and then reports the row's entry;
                    // the listener must already be set, which initViews does before any row can be
                    // clicked.
                    ImageView imgUp = holder.getView(R.id.img_count_up);
                    ImageView imgDown = holder.getView(R.id.img_count_down);
                    imgUp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareManager.sharePcEventFull((Context) ShopCartAdapter.this.mContext, "01_46", "16","02","","","","");
                            listener.onIncrease(goods);
                        }
                    });

                    imgDown.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareManager.sharePcEvent(mContext, "01_47", "16");
                            listener.onDecrease(goods);
                        }
                    });

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Views are built before the presenter exists; this is harmless because the listeners set in
     * initViews read the presenter field only at click time. The presenter receives this dialog as
     * its listener.
     */
    public ShopCartDialog(@NonNull Activity activity, boolean enable) {
        super(activity, R.style.CoffeeSelectTasteDialogStyle);
        this.activity = activity;

        initViews(activity);
        this.enabled = enable;
        presenter = new ShopCartPresenter(activity, this, null);
    }

    private void initViews(@NonNull final Activity activity) {
        // setContentView must come before the dialog-level findViewById calls below, which search
        // this inflated layout.
        contentView = LayoutInflater.from(activity).inflate(R.layout.coffee_layout_shopping_cart_dialog, null);
        this.setContentView(contentView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        cartInfoLayout = (LinearLayout) contentView.findViewById(R.id.rl_cart_info);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        // The adapter starts with an empty list, and updateCart replaces this layout manager with
        // one built from the entry count.
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(activity, 0));
        adapter = new ShopCartAdapter(new ArrayList<ShopCartGoods>(0));
        recyclerView.setAdapter(adapter);
        cartCountView = (TextView) contentView.findViewById(R.id.tv_shopping_cart_count);
        totalAmountView = (TextView) contentView.findViewById(R.id.tv_total_amount);
        findViewById(R.id.fl_shopping_cart_bottom).setBackgroundColor(activity.getResources().getColor(R.color.coffee_FFFFFF));

        // Tapping the footer bar or the transparent area above the panel also closes the cart, in
        // addition to touching outside the dialog.
        findViewById(R.id.fl_shopping_cart_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //底层点击事件
        findViewById(R.id.lly_transparent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        // Ordering goes through the login service, which reports back through this listener. Its
        // onLogout callback opens CreateOrderActivity and closes the cart, onRegister goes to the
        // login screen, and onCancel asks the user to bind a phone number.
        findViewById(R.id.tv_choose_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //需登录后才能下单

                ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {

                    @Override
                    public void onLogin() {
                    }

                    @Override
                    public void onRegister() {
                        ActivityNavigator.navigateToLogin();
                    }

                    @Override
                    public void onLogout() {

                        activity.startActivity(new Intent(activity, CreateOrderActivity.class));
                        dismiss();
                    }

                    @Override
                    public void onExit() {

                    }

                    @Override
                    public void onCancel() {
                        //提示
                        final NoticeDialog noticeDialog = new NoticeDialog(activity, NoticeDialog.TYPE_TWO_BUTTON);
                        // The left button opens phone binding; the right button's handler does
                        // nothing.
                        noticeDialog.setButtonTexts(activity.getString(R.string.bind),activity.getString(R.string.basiclib_cancel));
                        noticeDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                            @Override
                            public void onLeftButtonClicked(View v) {
                                Intent intent = new Intent(activity, BindPhoneNumberActivity.class);
                                activity.startActivity(intent);
                            }

                            @Override
                            public void onRightButtonClicked(View v) {

                            }
                        });

                        noticeDialog.showWithContent(activity.getString(R.string.need_register_phone));

                    }
                });
            }
        });

        findViewById(R.id.tv_clear_shop_cart).setOnClickListener(this);

        // Plus re-adds the entry at its stored price; minus asks the presenter to take one away
        // through addGoodsToCart with isAdd false.
        adapter.setListener(new ItemCountListener() {
            @Override
            public void onIncrease(ShopCartGoods good) {
                presenter.addGoods(good.goods, good.tasteList, good.price);
            }

            @Override
            public void onDecrease(ShopCartGoods good) {
                presenter.addGoodsToCart(good.goods, good.tasteList, false);
            }
        });
    }

    /**
     * Pins the window to the bottom at full screen width, with its height taken from measuring the
     * content with measure(0, 0), which is UNSPECIFIED in both directions, and a 0.4 dim behind
     * it.
     */
    private void applyWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.CoffeeShoppingCartStyle);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = activity.getResources().getDisplayMetrics().widthPixels;
            contentView.measure(0, 0);
            lp.height = contentView.getMeasuredHeight();
            lp.alpha = 5f;
            lp.dimAmount = 0.4f;
            window.setAttributes(lp);
        }
    }

    @Override
    public void show() {
        // Each show registers the cart-changed receiver and dismiss unregisters it, so the two
        // calls must stay paired.
        super.show();

        //动画显示购物车

        slideIn(activity, 200);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telrodex.shankephonecoffee.ACTION_SHOPPING_CART_DATA_CHANGED");
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    @Override
    public void dismiss() {
        //关闭动画过度效果

        slideOut(200);
        // The window itself closes in slideOut's end callback, but the receiver and the presenter
        // are released at once, so no broadcast refresh reaches the dialog during the 200 ms
        // slide.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        presenter.onDestroy();
    }

    /**
     * Fetches the cart and fills the list; an empty cart is never shown, since updateCart already
     * dismisses on a zero count. The 50 ms post uses a Handler on the calling thread's looper, so
     * loadCart must be called from a looper thread such as the main thread.
     */
    public void loadCart() {
        presenter.onGetShopCartList(new ShopCartPresenter.CartListCallback() {
            @Override
            public void onCartLoaded(List<ShopCartGoods> shoppingCartList) {
                LogUtils.debug(TAG, "shoppingCartList size =" + shoppingCartList.size());
                //初始化购物车

                updateCart(shoppingCartList);
                if (shoppingCartList.isEmpty()) {
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        show();
                    }
                }, 50);
            }
        });
    }


    /**
     * Slides cartInfoLayout up from a 1000 px offset to its laid-out position over the given
     * number of milliseconds.
     */
    private void slideIn(Activity activity, int duration) {
        AnimatorSet animatorSet = new AnimatorSet();  //组合动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(cartInfoLayout, "translationY", 1000f, 0f).setDuration(duration);
        animatorSet.playTogether(animator);  //设置动画
        animatorSet.start();  //启动
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {


            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Reverses slideIn and clears the dim at once, so the backdrop does not stay dark during the
     * slide. The real close runs in onAnimationEnd, which still fires even though the listener is
     * added after start, because with a 200 ms duration the end arrives on a later frame.
     */
    private void slideOut(int duration) {
        AnimatorSet animatorSet = new AnimatorSet();  //组合动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(cartInfoLayout, "translationY", 0f, 1000f).setDuration(duration);
        animatorSet.playTogether(animator);  //设置动画
        animatorSet.start();  //启动

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0f;
            window.setAttributes(lp);
        }

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Calls Dialog's own dismiss, because this.dismiss would start another slide-out
                // and release the receiver and presenter a second time.
                ShopCartDialog.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    //设置主窗口的透明度，范围在0到1.0之间，0表示完全透明，1表示完全不透明
    private void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Returns the first child of the activity's android.R.id.content frame, which is the root of
     * the layout set on that activity.
     */
    private static View getContentView(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout contentLayout = (FrameLayout) decorView.findViewById(android.R.id.content);
        return contentLayout.getChildAt(0);
    }

    /**
     * This and the following callbacks are left empty, so the dialog ignores taste changes,
     * events, loading states and request results that reach it as a view.
     */
    @Override
    public void onTasteChanged(TTasteGoodApp good, List<TasteCategory> tasteCategoryList) {

    }

    @Override
    public void onEventClicked(int eventType, CoffeeEvent coffeeEvent, TTasteGoodApp good, View view) {

    }

    @Override
    public void onLoginRequired() {

    }

    @Override
    public void onMetroMapClicked() {

    }

    @Override
    public void onRequestError(Result result) {

    }

    @Override
    public void onRequestComplete(Result result) {

    }

    @Override
    public void onLoadingStart(String message) {

    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onLoadingDialogShow(String msg, boolean cancelable) {

    }

    @Override
    public void onErrorMessage(String errorMessage) {

    }

    /**
     * Only the clear button is registered with this handler; it logs an analytics event and hands
     * the action to presenter.refreshView.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_clear_shop_cart) {
            ShareManager.sharePcEvent((Context) activity, "03_08", "16");
            //清空购物车功能
            presenter.refreshView();
        }
    }

    /**
     * Receives broadcasts only while the dialog is shown; a null, empty or other action is
     * ignored, and the cart-changed action reloads the list.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "onReceive action = " + action);

            if (!TextUtils.isEmpty(action)) {
                if (action.equals("com.telrodex.shankephonecoffee.ACTION_SHOPPING_CART_DATA_CHANGED")) {
                    refreshCart();
                }
            }


        }
    };

    /**
     * 刷新购物车
     * 监听数据状态的变化，并刷新UI
     */
    private void refreshCart() {
        // Unlike loadCart, this never calls show, so a broadcast updates an open cart without
        // reopening the dialog.
        presenter.onGetShopCartList(new ShopCartPresenter.CartListCallback() {
            @Override
            public void onCartLoaded(List<ShopCartGoods> shoppingCartList) {
                updateCart(shoppingCartList);
            }
        });
    }

    /**
     * Rebuilds the layout manager with the new entry count, swaps the adapter data, then sums
     * count and price times count. For example, entries of 1500 × 2 and 800 × 1 give a count of 3
     * and a total of 3800. The sums are ints, and the list must be non-null.
     */
    private void updateCart(@NonNull List<ShopCartGoods> list) {
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(activity, list.size()));
        adapter.setNewData(list);
        int totalAmount = 0;
        int cartCount = 0;
        for (ShopCartGoods shoppingCartGoods : list) {
            totalAmount += shoppingCartGoods.price * shoppingCartGoods.count;
            cartCount += shoppingCartGoods.count;
        }
        // A zero count hides the content and closes the dialog; the labels below are still set, to
        // 0.
        if (cartCount == 0) {
            contentView.setVisibility(View.GONE);
            dismiss();
        }
        cartCountView.setText(String.valueOf(cartCount));
        totalAmountView.setText(MoneyFormatter.formatPrice(totalAmount, 0));
    }

    @Override
    public void requestLogin() {
        // Hands login to the login service, using this dialog's activity.
        ServiceLocator.getLoginService().startLogin(activity);
    }
}
