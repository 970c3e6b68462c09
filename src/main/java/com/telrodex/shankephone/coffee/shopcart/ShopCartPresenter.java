/*
 * Drives a coffee shopping cart and its checkout. Cart lines are kept as rows in a local LitePal
 * table, one row per unit added, and are read back grouped by goods id, taste key and event id, so
 * each group's row count is its quantity. Every method that changes the table sends a local
 * broadcast; once cartReceiver is registered, it answers by recalculating the cart bar in the host
 * activity's content view. Database reads run on the application thread pool and reach callbacks
 * through mainHandler. Ordering goes through CoffeeGateway and the login service: cart rows become
 * OrderGoods for pre-commit, then createOrder, then the pay service.
 */
package com.telrodex.shankephone.coffee.shopcart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.coffee.order.CoffeePaySuccessActivity;
import com.telrodex.shankephone.coffee.order.CreateOrder;
import com.telrodex.shankephone.coffee.order.CreateOrderActivity;
import com.telrodex.shankephone.coffee.prefs.SharedPrefsUtil;
import com.telrodex.shankephone.coffee.utils.MoneyFormatter;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.coffee.model.CssCoffeeGoods;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.CoffeeGateway;
import com.telrodex.shankephone.gateway.model.coffee.CheckCodeRs;
import com.telrodex.shankephone.gateway.model.coffee.CheckGoodsOfficeRs;
import com.telrodex.shankephone.gateway.model.coffee.CreateCoffeeOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.GetKwRs;
import com.telrodex.shankephone.gateway.model.coffee.GetUserIdentityRs;
import com.telrodex.shankephone.gateway.model.coffee.GoodsKw;
import com.telrodex.shankephone.gateway.model.coffee.OrderGoods;
import com.telrodex.shankephone.gateway.model.coffee.PayInfo;
import com.telrodex.shankephone.gateway.model.coffee.PreCommitOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.SendCodeRs;
import com.telrodex.shankephone.gateway.model.coffee.ShopCartGoods;
import com.telrodex.shankephone.gateway.model.coffee.ShopCartGoodsTB;
import com.telrodex.shankephone.gateway.model.coffee.TTastePackageApp;
import com.telrodex.shankephone.gateway.model.coffee.TasteCategory;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ShopCartPresenter extends BaseBizPresenter implements ShopCartContract.ShopCartView {
    private static final String TAG = "ShopCartPresenter";
    /**
     * Receives taste lists, event checks and login prompts. Both view-taking constructors set it,
     * and showTastes, showTasteAnimation and the completion button's login callbacks call it
     * without a null check.
     */
    private ShopCartContract.ShopCartItemListener itemListener;
    /**
     * Receives loading and taste results from removeItem and errors from showTasteAnimation. Only
     * the constructor that takes a TasteCallback sets it; the other view constructor leaves it
     * null.
     */
    private ShopCartContract.TasteCallback tasteView;
    /**
     * Receives every order, code and identity result, and only the constructor that takes an
     * OrderCallback sets it. showMessage, onLoadingStart and showDialogMessage check it for null,
     * while finishView, showOrderResult and their callbacks call it directly.
     */
    private ShopCartContract.OrderCallback orderView;
    /**
     * Built in initViews for the host activity and released in onDestroy. The single-argument
     * constructor leaves it null, so any method that calls the gateway needs an instance built by
     * one of the view constructors.
     */
    private CoffeeGateway gateway;
    /**
     * Holds the last flag passed to setButtonsEnabled.
     */
    private boolean bottomShown;
    private Activity hostActivity;
    /**
     * Static, so one value is shared by every instance of the presenter. showOrderResult sets it
     * to 1 just before createOrder, and that value then stays for all later instances.
     */
    private static  int channelType = 6;
    /**
     * Bound to the main looper, so results computed on pool threads are handed to callbacks and
     * views on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Wires the ordering flow: orderView is kept and the taste callback stays null.
     */
    public ShopCartPresenter(Activity activity, ShopCartContract.ShopCartItemListener view, ShopCartContract.OrderCallback orderView) {
        super(activity, view);
        initViews(activity, view,null,orderView);
    }

    /**
     * Wires the goods and taste screens: tasteCallback is kept and orderView stays null.
     */
    public ShopCartPresenter(Activity activity, ShopCartContract.ShopCartItemListener shopCartView, ShopCartContract.TasteCallback tasteCallback, int i) {
        super(activity, shopCartView);
        initViews(activity, shopCartView,tasteCallback,null);
    }
    /**
     * Only hostActivity is set here; gateway and the views stay null, so only members that need none
     * of them work with this instance.
     */
    public ShopCartPresenter(Activity activity) {
        super(activity, null);
        hostActivity = activity;
    }


    /**
     * Shared by both view constructors. Besides storing the views, it builds the CoffeeGateway
     * that onDestroy later releases.
     */
    private void initViews(Activity activity, ShopCartContract.ShopCartItemListener view, ShopCartContract.TasteCallback tasteView, ShopCartContract.OrderCallback orderView) {
        this.hostActivity = activity;
        this.itemListener = view;
        this.tasteView = tasteView;
        this.orderView = orderView;
        gateway = new CoffeeGateway(activity);

    }
    /************************************************************商品详情******************************************************************************************/
    @Override
    public void showTastes(@NonNull final TTasteGoodApp tTasteGoodApp, List<TasteCategory> list) {
        // Hands the goods and its taste categories straight to itemListener; no network or
        // database call is made.
        LogUtils.debug(TAG, "onRequestSelectTaste = " + tTasteGoodApp.getGoodsId());
        itemListener.onTasteChanged(tTasteGoodApp,list);
    }

    @Override
    public void onGetShopCartList(ShopCartPresenter.CartListCallback callback) {
        LogUtils.debug(TAG, "onGetShopCartList");
        loadCart(callback);
    }

    @Override
    public void addGoods(@NonNull CssCoffeeGoods goods, List<TTasteGoodApp> taste, int price) {
        LogUtils.debug(TAG, "onAddToShopCart  goodsType:" + goods);
        LogUtils.debug(TAG, "onAddToShopCart price:" + price);
        addToShoppingCart(goods, taste, price);
    }

    /************************************************************家口味******************************************************************************************/

    @Override
    public void removeItem(@NonNull final TTasteGoodApp item) {
        // Fetches the taste list for the goods at the office code stored under "officeCode" and
        // hands it to tasteView. The loading state is ended only if the view is still attached
        // when the response arrives; failures go through handleHttpError.
        tasteView.onLoadingStart("");
        gateway.getKwByGoods(item.getGoodsId(), SharedPrefsUtil.getString(hostActivity, "officeCode"), new HttpCallback<GetKwRs>() {
            @Override
            public void onSuccess(GetKwRs rs) {
                if (isViewAttached()) {
                    tasteView.onLoadingFinished();
                    tasteView.onTastesLoaded(item, rs.getKwList());
                }
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                handleHttpError(hostActivity, tasteView, httpResult);
            }
        });
    }

    /**
     * Reports a quantity change as the old and new counts.
     */
    interface CountChangeListener {
        void onCountChanged(int oldCount, int newCount);
    }


    @Override
    public void setButtonsEnabled(boolean b,final boolean isFromGoodDetail) {
        // Wires the cart bar in the content view: tapping the cart opens a ShopCartDialog, and
        // tapping the completion button runs the login check before ordering. refreshCartView
        // fills the bar right away, so it is correct before the first change broadcast arrives.
        LogUtils.debug(TAG, "onHandleBottomSPCart = " + b);
        bottomShown = b;
        // The current layout must contain both tv_choose_complete and shopCartMain, because their
        // listeners are set without a null check.
        View contentView = getContentView(hostActivity);
        View chooseCompleteView = contentView.findViewById(R.id.tv_choose_complete);
        View shopCartMainView = contentView.findViewById(R.id.shopCartMain);
        shopCartMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug(TAG, "spCartParentView clicked");
                // isFromGoodDetail only selects which event code is sent to ShareManager; the
                // dialog is also given the same flag.
                if(isFromGoodDetail){
                    ShareManager.sharePcEvent(hostActivity,"03_17","15");
                }else{
                    ShareManager.sharePcEvent(hostActivity,"03_17","18");
                }

                // Each tap builds a new dialog and loads its cart at once.
                ShopCartDialog shopCartDialog = new ShopCartDialog(hostActivity,isFromGoodDetail);
                shopCartDialog.loadCart();
                shopCartDialog.setCanceledOnTouchOutside(false);
                ShareManager.sharePcEvent(hostActivity,"05_01","16");
            }
        });
        refreshCartView();
        chooseCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug(TAG, "isFromGoodDetail:" + isFromGoodDetail);
                if(isFromGoodDetail){
                    ShareManager.sharePcEventFull(hostActivity,"03_09","15","02","","","","");
                }else{
                    ShareManager.sharePcEventFull(hostActivity,"03_09","18","02","","","","");
                }

                LogUtils.debug(TAG, "chooseCompleteBtn clicked");

                // The login service decides which listener method fires. Here onLogout is the
                // branch that goes on to ordering, while onRegister and onCancel hand control back
                // to itemListener; onLogin and onExit do nothing.
                ILoginService loginService = ServiceLocator.getLoginService();
                loginService.loginWithListener(hostActivity, new LoginListener() {

                    @Override
                    public void onLogin() {

                    }

                    @Override
                    public void onLogout() {
                        LogUtils.debug(TAG, "chooseCompleteBtn clicked  hasPhoneNum");
                        // Opens the order screen, which reads the cart on its own; nothing is
                        // passed in the intent.
                        Intent intent = new Intent(hostActivity,CreateOrderActivity.class);
                        hostActivity.startActivity(intent);

                    }

                    @Override
                    public void onRegister() {
                       LogUtils.debug(TAG, "no login");
                       itemListener.onMetroMapClicked();

                    }

                    @Override
                    public void onCancel() {
                       LogUtils.debug(TAG, "no Phone\u3000num");
                       itemListener.requestLogin();
                    }

                    @Override
                    public void onExit() {

                    }
                });
            }
        });
    }
    /**
     * Registers cartReceiver so each change broadcast refreshes the cart bar; it must be balanced
     * by unregisterCartReceiver, which unregisters the same receiver.
     */
    @Override
    public void dismissDialog() {
        IntentFilter filter = new IntentFilter();
        // This action string must match the one sent by addGoodsToCart, refreshView and
        // addGoodsToCartDb exactly, or the bar stops following changes.
        filter.addAction("com.telrodex.shankephonecoffee.ACTION_SHOPPING_CART_DATA_CHANGED");
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(cartReceiver, filter);

    }



    public void unregisterCartReceiver() {
        // cartReceiver is a per-instance field, so only the instance that registered it can
        // unregister it.
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(cartReceiver);
    }

    /**
     * Removes cart units that match the goods id, taste key and event id. With clear false it
     * deletes one row, which lowers the quantity by one; with clear true it deletes every matching
     * row. For packages only id is set and goodsTBList stays null, so nothing is deleted.
     */
    @Override
    public void addGoodsToCart(@NonNull CssCoffeeGoods item,List<TTasteGoodApp> taste, boolean clear) {

        List<ShopCartGoodsTB> goodsTBList = null;
        // Stays -1 when no matching row exists, so no broadcast follows.
        int result = -1;
        String id = "";
        String eventId = "";
        if (item instanceof TTasteGoodApp) {
            TTasteGoodApp tTasteGoodApp = (TTasteGoodApp) item;
            goodsTBList = queryCartGoods(tTasteGoodApp.getGoodsId(), buildTasteKey(taste),tTasteGoodApp.getEventId());
            id = tTasteGoodApp.getGoodsId();
            // A null event id becomes "" to match how addGoodsToCartDb stores it, so the delete
            // condition compares like values.
            eventId = tTasteGoodApp.getEventId() == null ? "" : tTasteGoodApp.getEventId();
        } else if (item instanceof TTastePackageApp) {
            TTastePackageApp tTastePackageApp = (TTastePackageApp) item;
            id = tTastePackageApp.getPackageId();
        }
        if (goodsTBList != null && goodsTBList.size() > 0) {
            if (clear) {
                // Example: if three rows hold goods 12 with taste key "3-Sugar" and event "", all
                // three are removed and result is 3.
                result = DataSupport.deleteAll(ShopCartGoodsTB.class, "goodsId = ? and kwinfo = ? and eventid = ?", id, buildTasteKey(taste),eventId);
            } else {
                // Deletes the first row returned; with three matching rows the quantity drops to
                // two.
                result = goodsTBList.get(0).delete();
            }
        }

        // Broadcasts only when at least one row was actually removed.
        if (result > 0) {
            LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(new Intent("com.telrodex.shankephonecoffee.ACTION_SHOPPING_CART_DATA_CHANGED"));
        }

    }

    /************************************************************购物车******************************************************************************************/
    @Override
    public void queryGoodsCount(@NonNull final CssCoffeeGoods item, final List<TTasteGoodApp> taste, final ShopCartPresenter.CountCallback callback) {
        // The pool task only posts to mainHandler, so getGoodsCount and its query run on the main
        // thread inside the posted runnable. Goods are counted by goods id and event id, and
        // packages by package id with an empty event id. For other item types, or a null callback,
        // no answer is sent.
        LogUtils.debug(TAG, "start getCountByIdAndTaste");
        BizApplication.getInstance().getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                if (item instanceof TTasteGoodApp) {
                    final TTasteGoodApp tTasteGoodApp = (TTasteGoodApp) item;
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCount(getGoodsCount(tTasteGoodApp.getGoodsId(), buildTasteKey(taste),tTasteGoodApp.getEventId()));
                            }
                        });
                    }
                } else if (item instanceof TTastePackageApp) {
                    final TTastePackageApp tTastePackageApp = (TTastePackageApp) item;
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCount(getGoodsCount(tTastePackageApp.getPackageId(), buildTasteKey(taste),""));
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void refreshView() {
        //清空购物车
        LogUtils.debug(TAG, "onClearShopCart");
        // Deletes every cart row, then broadcasts so a registered bar hides itself. startPayment
        // calls this to empty the cart once payment is done.
        DataSupport.deleteAll(ShopCartGoodsTB.class);
        LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(new Intent("com.telrodex.shankephonecoffee.ACTION_SHOPPING_CART_DATA_CHANGED"));
    }



    /**
     * The count query returns one row holding the number of stored rows, which is the total units
     * over all lines: two of one drink and one of another report 3. The synchronized modifier
     * covers only handing the task to the pool, while the query runs later. With a null cursor the
     * callback is never called.
     */
    public synchronized void loadCartGoodsCount(final CountCallback callback) {
        LogUtils.debug(TAG, "start getShoppingCartGoodsCount");
        BizApplication.getInstance().getThreadPool().execute(
                new Runnable() {

                    @Override
                    public void run() {
                        int result = 0;
                        Cursor cursor = queryCart(buildCountAllSql());
                        if (null != cursor) {
                            while (cursor.moveToNext()) {
                                result = cursor.getInt(cursor.getColumnIndex("cnt"));

                                LogUtils.debug(TAG, "### getShoppingCartGoodsCount goods count = "
                                        + result);
                                final int finalResult = result;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onCount(finalResult);
                                        }
                                    }
                                });
                            }
                            cursor.close();
                        } else {
                            LogUtils.debug(TAG, "getShoppingCartGoodsCount cursor is null");
                        }
                    }
                });

    }

    /**
     * Receives cart lines on the main thread, one ShopCartGoods per goods id, taste key and event
     * id.
     */
    public interface CartListCallback {
        void onCartLoaded(List<ShopCartGoods> goods);
    }



    /**
     * Receives a unit count on the main thread.
     */
    public interface CountCallback {
        void onCount(int count);
    }

    /************************************************************订单确认/提交订单/支付******************************************************************************************/
    @Override
    public void showMessage(String showDialogProcessrefresh) {
        // Looks up the user identity for the given argument and passes the returned type to
        // orderView.onError. Failures go through handleHttpError.
        gateway.getUserIdentity(showDialogProcessrefresh, new HttpCallback<GetUserIdentityRs>() {
            @Override
            public void onSuccess(GetUserIdentityRs getUserIdentityRs) {
                if(orderView != null){
                    orderView.onError(getUserIdentityRs.getType());
                }


            }

            @Override
            public void onFailed(HttpResult httpResult) {
                handleHttpError(hostActivity, orderView, httpResult);
            }
        });
    }

    @Override
    public void onLoadingStart(String tel) {
        // Asks the gateway to send a verification code to the given phone number and passes the
        // whole response to orderView.
        gateway.sendCode(tel, new HttpCallback<SendCodeRs>() {
            @Override
            public void onSuccess(SendCodeRs sendCodeRs) {
                if (orderView != null) {
                    orderView.onSendCodeResult(sendCodeRs);
                }
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                handleHttpError(hostActivity, orderView, httpResult);
            }
        });
    }

    @Override
    public void showDialogMessage(String tel, String code) {
        // Checks the entered code against the phone number and passes the response to orderView;
        // nothing is stored here.
        gateway.checkCode(tel, code, new HttpCallback<CheckCodeRs>() {
            @Override
            public void onSuccess(CheckCodeRs checkCodeRs) {
                if (orderView != null) {
                    orderView.onCheckCodeResult(checkCodeRs);
                }
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                handleHttpError(hostActivity, orderView, httpResult);
            }
        });
    }

    /**
     * Pre-commit path: it loads the cart, then asks the login service. Only the onLogout branch
     * turns the cart into OrderGoods and calls preCommitOrder with the saved office code, the
     * login phone number and the take_address preference. The other branches end the loading
     * state, then onRegister asks the view to retry and onCancel starts login.
     */
    @Override
    public void finishView() {
        onGetShopCartList(new ShopCartPresenter.CartListCallback() {
            @Override
            public void onCartLoaded(final List<ShopCartGoods> goods) {
                final ILoginService loginService = ServiceLocator.getLoginService();
                loginService.loginWithListener(hostActivity, new LoginListener() {

                    @Override
                    public void onLogin() {

                    }

                    @Override
                    public void onLogout() {
                        //预提交商品
                        final List<OrderGoods> orderGoodses = toOrderGoods(goods);

                        // Loading starts only once the order goods are built. An empty cart still
                        // reaches preCommitOrder, with an empty list.
                        orderView.onLoadingStart("");
                        gateway.preCommitOrder(SharedPrefsUtil.getString(hostActivity, "officeCode"), loginService.getPhoneNo(hostActivity), orderGoodses,PreferenceUtil.getString(hostActivity,"take_address"), new HttpCallback<PreCommitOrderRs>() {
                            @Override
                            public void onSuccess(PreCommitOrderRs response) {
                                // A null response is dropped without notifying the view.
                                if(response != null){
                                    LogUtils.debug(TAG,"response.discountAmount:"+response.discountAmount);
                                    orderView.onPreCommitResult(response);
                                }

                            }

                            @Override
                            public void onFailed(HttpResult httpResult) {
                                handleHttpError(hostActivity, orderView, httpResult);
                            }
                        });

                    }

                    @Override
                    public void onRegister() {
                        LogUtils.debug(TAG, "no login");
                        orderView.onLoadingFinished();
                        orderView.onRetry();
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.debug(TAG, "no Phone\u3000num");
                        orderView.onLoadingFinished();
                        loginService.startLogin(hostActivity);
                    }

                    @Override
                    public void onExit() {
                        orderView.onLoadingFinished();
                    }
                });

            }


        });

    }

    @Override
    public void showOrder(CreateOrder createOrder) {
        // Same as showOrderResult.
        showOrderResult(createOrder);
    }


    @Override
    public void showOrderResult(final CreateOrder order) {
        // The cart is read only to check that it is not empty. The goods sent to createOrder come
        // from order.goodsList, copied into a new list, not from the cart rows.
        onGetShopCartList(new CartListCallback() {
            @Override
            public void onCartLoaded(List<ShopCartGoods> goods) {
                orderView.onLoadingStart("");
                // An empty cart ends loading and returns before the login check, so no order is
                // created.
                if (goods == null || goods.size() == 0) {
                    orderView.onLoadingFinished();
                    return;
                }
                ILoginService loginService = ServiceLocator.getLoginService();
                loginService.loginWithListener(hostActivity, new LoginListener() {
                    @Override
                    public void onLogin() {

                    }

                    @Override
                    public void onLogout() {

                        LogUtils.debug(TAG, "is logined");
                        LogUtils.debug(TAG, "phone Number:" + PreferenceUtil.getString(hostActivity, "THIRD_RIGESTER_PHONENUMBER"));
                        LogUtils.debug(TAG, "has phone num");
                        List<OrderGoods> goodses = new ArrayList<>();
                        // Copies the order's goods so the list handed to the gateway is separate
                        // from the CreateOrder object.
                        goodses.addAll(order.goodsList);
                        LogUtils.debug(TAG, "phoneNumber:16843111");
                        channelType = 1;
                        gateway.createOrder(order.phoneNumber, order.officeCode, order.takeTime,
                                order.remark, goodses,
                                order.couponId, order.couponCode, order.giveCouponId, order.giveCouponNum,channelType,
                                order.address, order.addressLongitude, order.addressLatitude,order.orderKind,order.isOnaccount, new HttpCallback<CreateCoffeeOrderRs>() {
                                    @Override
                                    public void onSuccess(CreateCoffeeOrderRs createOrderRs) {

                                        // The order view hears of the new order only when pay info
                                        // comes back; otherwise only the loading state is ended.
                                        if (createOrderRs.getPayInfo() != null) {
                                            orderView.onOrderCreated(createOrderRs);
                                        } else {
                                            orderView.onLoadingFinished();
                                        }
                                    }

                                    @Override
                                    public void onFailed(HttpResult httpResult) {
                                        handleHttpError(hostActivity, orderView, httpResult);
                                    }
                                });

                    }

                    // onRegister ends loading and navigates to login; onCancel and onExit only end
                    // loading.
                    @Override
                    public void onRegister() {
                        orderView.onLoadingFinished();
                        ActivityNavigator.navigateToLogin();

                    }

                    @Override
                    public void onCancel() {
                        LogUtils.debug(TAG, "no Phone\u3000num");
                        orderView.onLoadingFinished();

                    }

                    @Override
                    public void onExit() {
                        orderView.onLoadingFinished();

                    }
                });
            }
        });

    }

    /**
     * With success "y" the order needs no payment: the cart is cleared and the success screen
     * opens with payInfo's order number, so payInfo must be non-null in that branch. Otherwise
     * payment runs through the pay service, and only when payInfo is non-null.
     */
    @Override
    public void startPayment(final PayInfo payInfo, final Activity activity, String success) {
        LogUtils.debug(TAG, "onPayOrder");

        //资源 y表示不需要重新支付 n表示需要重新支付
        if (TextUtils.equals(success, "y")) {
            refreshView();
            hideLoading();
            Intent intent = new Intent(hostActivity, CoffeePaySuccessActivity.class);
            intent.putExtra("coffee_order_id", payInfo.getOrderNo());
            hostActivity.startActivity(intent);
            hostActivity.finish();

        }else {
            if (payInfo != null) {
                // garnonixInfo copies the payment fields; onResult later reads its order number
                // for the success screen.
                final GarnonixPayInfo garnonixInfo = new GarnonixPayInfo();
                garnonixInfo.setPartnerNo(payInfo.getPartnerNo());
                garnonixInfo.setOrderNo(payInfo.getOrderNo());
                garnonixInfo.setSubject(payInfo.getSubject());
                garnonixInfo.setBody(payInfo.getBody());
                garnonixInfo.setPayType(payInfo.getPayType());
                garnonixInfo.setAmount(payInfo.getAmount() + "");
                garnonixInfo.setAccount(payInfo.getAccount());
                garnonixInfo.setNotifyUrl(payInfo.getNotifyUrl());
                garnonixInfo.setMerchantCert(payInfo.getMerchantCert());
                garnonixInfo.setTimeout(payInfo.getTimeout());
                garnonixInfo.setCouponCode(payInfo.getCouponCode());
                garnonixInfo.setShowCoupon(payInfo.getShowCoupon());
                garnonixInfo.setCouponAmount(payInfo.getCouponAmount());
                ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
                    @Override
                    public void onServiceReady(final IPayService pay) {
                        // The amount given to the pay service is the amount minus the coupon
                        // amount, floored at zero and divided by 100.0 before formatting. For
                        // example, 2500 and 500 give 20.0, while 1800 and 2000 give 0.0 instead of
                        // a negative figure.
                        int couponAmount = payInfo.getAmount() - payInfo.getCouponAmount();
                        couponAmount = couponAmount < 0 ? 0 : couponAmount;

                                // openPayWays receives the order number, the partner number, the
                                // formatted amount, a fixed code and the application's city code.
                                pay.openPayWays(activity,
                                        payInfo.getOrderNo(), payInfo.getPartnerNo(), MoneyFormatter.formatMoney(String.valueOf(couponAmount / 100.0)), "1002", BizApplication.getInstance().getCityCode()
                                        , new PayStringCallback() {

                                            @Override
                                            public void onSuccess(String s) {
                                                // Like onError, this branch shows the returned text,
                                                // opens the order list and finishes the host; the
                                                // cart is left as it is.
                                                hideLoading();
                                                ToastUtils.showToast(s);
                                                LogUtils.debug(TAG, "onPayFailed");
                                                LogUtils.debug(TAG, "onpayFailed result:"+s);
                                                ActivityNavigator.navigateTo("/order/OrderListActivity");
                                                hostActivity.finish();

                                            }

                                            @Override
                                            public void onResult(String code, String result) {
                                                // Only this branch clears the cart and opens the pay
                                                // success screen for the order number.
                                                refreshView();
                                                hideLoading();
                                                LogUtils.debug(TAG, "orderNum:" + result);
                                                LogUtils.debug(TAG, "onPaySuccess result:" + code);
                                                Intent intent = new Intent(hostActivity, CoffeePaySuccessActivity.class);
                                                intent.putExtra("coffee_order_id", garnonixInfo.getOrderNo());
                                                hostActivity.startActivity(intent);
                                                hostActivity.finish();

                                            }

                                            @Override
                                            public void onError(String s) {
                                                hideLoading();
                                                ToastUtils.showToast(s);
                                                ActivityNavigator.navigateTo("/order/OrderListActivity");
                                                hostActivity.finish();
                                            }
                                        }
                                );
                    }
                });

            }
        }


    }

    @Override
    public void showTasteAnimation(final TTasteGoodApp goods, final View view) {
        // Checks the goods against the saved office code with its type and event id. While the
        // view is attached, it hands the check result, the event info, the goods and the tapped
        // view to itemListener; errors are reported through tasteView.
        LogUtils.debug(TAG, "view:" + view.getId());
        gateway.checkGoodsOffice(SharedPrefsUtil.getString(hostActivity, "officeCode"), goods.getGoodsId(), goods.getGoodsType(), goods.getEventId(), new HttpCallback<CheckGoodsOfficeRs>() {
            @Override
            public void onSuccess(CheckGoodsOfficeRs checkGoodsOffice) {
                if(isViewAttached()){
                    itemListener.onEventClicked(checkGoodsOffice.checkResult, checkGoodsOffice.eventInfo, goods, view);
                }
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                handleHttpError(hostActivity, tasteView, httpResult);
            }
        });
    }



    /**
     * Only TTasteGoodApp items are written; other CssCoffeeGoods are logged and ignored. Each call
     * stores one row, which adds one unit to the matching line.
     */
    public void addToShoppingCart(@NonNull CssCoffeeGoods dataItem, List<TTasteGoodApp> taste, int totalFixedPrice) {
        LogUtils.debug(TAG, "addToShoppingCart : " + dataItem.toString());
        LogUtils.debug(TAG, "addToShoppingCart Price : " + totalFixedPrice);
        if(taste != null){
            LogUtils.debug(TAG, "addToShoppingCart tasteList : " + taste.toString());
        }
        if (dataItem instanceof TTasteGoodApp) {
            TTasteGoodApp tTasteGoodApp = (TTasteGoodApp) dataItem;
            LogUtils.debug(TAG, "tTasteGoodApp\uff1agoodsType:" + tTasteGoodApp.getGoodsType());
            addGoodsToCartDb(tTasteGoodApp,totalFixedPrice,buildTasteKey(taste));

        }
    }

    @NonNull
    private String buildTasteKey(List<TTasteGoodApp> taste) {
        String kwInfo = "";
        if (taste != null && taste.size() > 0) {
            for (int i = 0; i < taste.size(); i++) {
                TTasteGoodApp tasteGoods = taste.get(i);
                if (i == taste.size() - 1) {
                    kwInfo += tasteGoods.getGoodsId() + "-" + tasteGoods.getGoodsName();
                } else {
                    kwInfo += tasteGoods.getGoodsId() + "-" + tasteGoods.getGoodsName() + "|";
                }
            }
        }
        return kwInfo;
    }



    /**
     * Recalculates the cart bar for each cart-change broadcast; broadcasts with an empty or
     * different action are ignored.
     */
    private BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "onReceive action = " + action);
            if (!TextUtils.isEmpty(action)
                    && action.equals("com.telrodex.shankephonecoffee.ACTION_SHOPPING_CART_DATA_CHANGED")) {
                // 购物车数据发生变更,需要更新购物车icon
                refreshCartView();
            }
        }
    };

    /*
     * 获取主窗口的View
     *
     * @return View
     */
    private static View getContentView(Activity activity) {
        // android.R.id.content is the FrameLayout that holds the layout set by setContentView, so
        // its first child is the activity's root view, and the cart views are looked up under it.
        ViewGroup view = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout content = (FrameLayout) view.findViewById(android.R.id.content);
        return content.getChildAt(0);
    }

    private void refreshCartView() {
        // The root view is captured before the asynchronous load, and the results are applied on
        // the main thread. Price and count are summed over lines: lines priced 1500 with count 2
        // and 800 with count 1 give a total of 3800 and a count of 3. A zero count hides the bar,
        // but the total text is set either way.
        final View contentView = getContentView(hostActivity);
        loadCart(new CartListCallback() {
            @Override
            public void onCartLoaded(List<ShopCartGoods> goods) {
                if (goods != null) {
                    int totalCount = 0;
                    int totalPrice = 0;
                    for (ShopCartGoods good : goods) {
                        totalPrice += good.price * good.count;
                        totalCount += good.count;
                    }
                    TextView totalAmountTextView = (TextView) contentView.findViewById(R.id.tv_total_amount);
                    totalAmountTextView.setText(MoneyFormatter.formatPrice(totalPrice, 0));
                    View shopcartmain = contentView.findViewById(R.id.shopCartMain);
                    if (totalCount > 0) {
                        shopcartmain.setVisibility(View.VISIBLE);
                        TextView countTextView = (TextView) contentView.findViewById(R.id.tv_shopping_cart_count);
                        countTextView.setText(String.valueOf(totalCount));
                    } else {
                        shopcartmain.setVisibility(View.GONE);
                    }

                    // Measures with both specs 0, which MeasureSpec reads as unspecified size.
                    contentView.measure(0, 0);
                }
            }
        });
    }

    /**
     * Stores one unit as a new row. Adding the same goods, taste key and event again creates
     * another row, which loadCart then groups into the same line.
     */
    public boolean addGoodsToCartDb(TTasteGoodApp tTasteGoodApp, int price,String kwInfo) {
        ShopCartGoodsTB goodsTB = new ShopCartGoodsTB();
        goodsTB.setGoodsId(tTasteGoodApp.getGoodsId());
        goodsTB.setGoodsName(tTasteGoodApp.getGoodsName());
        goodsTB.setGoodsType(tTasteGoodApp.getGoodsType());
        goodsTB.setImgUrl(tTasteGoodApp.getPicList());
        goodsTB.setPrice(price);
        goodsTB.setKwInfo(kwInfo);
        // Records the time of the add in epoch milliseconds.
        goodsTB.setCreDate(System.currentTimeMillis());
        // Null or empty event ids are stored as "" so the "= ?" queries, which pass "" for null,
        // find them.
        goodsTB.setEventId(!TextUtils.isEmpty(tTasteGoodApp.getEventId()) ? tTasteGoodApp.getEventId() : "");
        boolean result = goodsTB.save();
        LogUtils.debug(TAG, "addGoods2CartDB  result = " + result);
        // Only a successful save broadcasts, so a failed insert does not refresh the bar.
        if (result) {
            //保存成功，更新购物车图标
            LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(new Intent("com.telrodex.shankephonecoffee.ACTION_SHOPPING_CART_DATA_CHANGED"));

        }
        return result;
    }


    /**
     * Reads grouped cart lines on the pool. Each group keeps the other columns of one of its rows,
     * takes cnt as its quantity, and has its kwinfo text parsed back into a taste list.
     */
    private void loadCart(@NonNull final CartListCallback callback) {
        BizApplication.getInstance().getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                final List<ShopCartGoods> goodsList = new ArrayList<>();
                Cursor cursor = queryCart(buildCartQuerySql());
                if (null != cursor) {
                    while (cursor.moveToNext()) {
                        ShopCartGoods cartGoods = new ShopCartGoods();
                        TTasteGoodApp goods = new TTasteGoodApp();

                        String id = cursor.getString(cursor.getColumnIndex("id"));
                        String goodsId = cursor.getString(cursor.getColumnIndex("goodsid"));
                        String goodsName = cursor.getString(cursor.getColumnIndex("goodsname"));
                        int price = cursor.getInt(cursor.getColumnIndex("price"));
                        int goodsType = cursor.getInt(cursor.getColumnIndex("goodstype"));
                        int count = cursor.getInt(cursor.getColumnIndex("cnt"));
                        long creDate = cursor.getLong(cursor.getColumnIndex("credate"));
                        String kwInfo = cursor.getString(cursor.getColumnIndex("kwinfo"));
                        String picList = cursor.getString(cursor.getColumnIndex("imgurl"));
                        String eventId = cursor.getString(cursor.getColumnIndex("eventid"));
                        List<TTasteGoodApp> tasteInfo = parseTasteInfo(kwInfo);

                        goods.setGoodsId(goodsId);
                        goods.setGoodsName(goodsName);
                        goods.setPicList(picList);
                        goods.setEventId(eventId);
                        cartGoods.price = price;
                        goods.setGoodsType(goodsType);
                        cartGoods.creDate = creDate;
                        cartGoods.count = count;
                        LogUtils.debug(TAG, "### goods = " + cartGoods.toString());
                        cartGoods.goods = goods;
                        cartGoods.tasteList = tasteInfo;

                        goodsList.add(cartGoods);
                    }
                    cursor.close();
                    // Posted once after every row is read, with a list that the pool thread no
                    // longer touches.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onCartLoaded(goodsList);
                            }
                        }
                    });
                } else {
                    LogUtils.debug(TAG, "getShoppingCartList cursor is null");
                }
            }
        });
    }

    /**
     * The cart SQL reads shopcartgoodstb directly. Counting through the model first creates the
     * table on a fresh install, where no cart row has been stored yet.
     */
    private static Cursor queryCart(String... sql) {
        DataSupport.count(ShopCartGoodsTB.class);
        return DataSupport.findBySQL(sql);
    }

    private String buildCartQuerySql() {
        // Grouping by goodsid, kwinfo and eventid mirrors the three fields that addGoodsToCartDb
        // stores, so each group is one cart line and cnt is its quantity.
        String sql = "select t1.*,count(1) cnt from shopcartgoodstb t1 group by t1.goodsid,t1.kwinfo,t1.eventid";
        return sql;
    }


    /**
     * Returns the number of rows for one goods, taste key and event, which is that line's
     * quantity. With no match the query returns no row, so 0 is returned.
     */
    private int getGoodsCount(String goodsId, String kwInfo,String eventId) {
        int result = 0;
        // A null event id is passed as "" to match the stored values.
        Cursor cursor = queryCart(buildCountSql(), String.valueOf(goodsId), String.valueOf(kwInfo), eventId == null ? "" : eventId);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                result = cursor.getInt(cursor.getColumnIndex("cnt"));
            }
            cursor.close();
        }
        LogUtils.debug(TAG, "### getGoodsCountByIdAndTaste = " + result);
        return result;
    }

    private List<ShopCartGoodsTB> queryCartGoods(String goodsId, String kwInfo, String eventId) {
        // Uses the same three-field match as getGoodsCount but returns the rows themselves, so
        // addGoodsToCart can delete them.
        List<ShopCartGoodsTB> goodsTBList = DataSupport.where("goodsid = ? and kwinfo = ? and eventid = ?", goodsId, kwInfo,eventId == null ? "" : eventId).find(ShopCartGoodsTB.class);
        return goodsTBList;
    }

    // 占位参数依次为 goodsId、kwinfo、eventId
    @NonNull
    private String buildCountSql() {
        // After the where clause the grouping leaves at most one row, whose cnt is the line's
        // quantity.
        return "select count(1) cnt from shopcartgoodstb t1 where goodsId=? and kwinfo=?" +
                " and eventId=? group by t1.kwinfo,goodsid";
    }

    private String buildCountAllSql() {
        // Counts every row, which means every unit, not the distinct lines.
        return "select count(1) cnt " +
                " from shopcartgoodstb t1";
    }

    /**
     * Reverses buildTasteKey: "12-Sugar|15-Milk" yields two tastes, ids 12 and 15 with their
     * names, and "12-Sugar" yields one. Only the id and name are set on each entry. Null or empty
     * text gives an empty list.
     */
    private List<TTasteGoodApp> parseTasteInfo(String kwInfo) {
        LogUtils.debug(TAG, "parseKwInfo kwInfo:" + kwInfo);

        List<TTasteGoodApp> tasteList = new ArrayList<>();
        if (!TextUtils.isEmpty(kwInfo)) {

            // Text with no "|" holds a single taste, which the else branch handles.
            if (kwInfo.contains("|")) {
                String[] parts = kwInfo.split("\\|");
                for (String part : parts) {
                    TTasteGoodApp tTasteGoodApp = new TTasteGoodApp();
                    String[] str = part.split("-");
                    String goodsId = str[0];
                    String goodsName = str[1];
                    tTasteGoodApp.setGoodsId(goodsId);
                    tTasteGoodApp.setGoodsName(goodsName);
                    tasteList.add(tTasteGoodApp);
                }
            } else {
                TTasteGoodApp tTasteGoodApp = new TTasteGoodApp();
                String[] str = kwInfo.split("-");
                String goodsId = str[0];
                String goodsName = str[1];
                tTasteGoodApp.setGoodsId(goodsId);
                tTasteGoodApp.setGoodsName(goodsName);
                tasteList.add(tTasteGoodApp);
            }
        }
        return tasteList;
    }

    /**
     * 把ShopCartGoods集合转成OrderGoods集合，用于预提交订单
     */
    public List<OrderGoods> toOrderGoods(List<ShopCartGoods> goods) {
        // Each cart line becomes one OrderGoods carrying its quantity and unit price, and each of
        // its tastes becomes a GoodsKw with count 1. For example, a line with quantity 2 and
        // tastes Sugar and Milk gives count 2 and two GoodsKw entries. The list passed in must be
        // non-null.
        List<OrderGoods> orderGoodsList = new ArrayList<>();
        for (ShopCartGoods good : goods) {
            OrderGoods orderGoods = new OrderGoods();
            orderGoods.setGoodsId(good.goods.getGoodsId());
            orderGoods.setCount(good.count);
            orderGoods.setGoodsType(good.goods.getGoodsType());
            orderGoods.setEventId(good.goods.getEventId());
            orderGoods.setPrice(good.price);

            List<TTasteGoodApp> tasteList = good.tasteList;
            List<GoodsKw> kw = new ArrayList<>();
            if (tasteList != null && tasteList.size() > 0) {
                for (TTasteGoodApp tTasteGoodApp : tasteList) {
                    GoodsKw goodsKw = new GoodsKw();
                    goodsKw.setKwId(tTasteGoodApp.getGoodsId());
                    goodsKw.setCount(1);
                    kw.add(goodsKw);
                }
            }
            orderGoods.setKwList(kw);
            orderGoodsList.add(orderGoods);
        }
        return orderGoodsList;
    }




    @Override
    public void onDestroy() {
        // Drops the view references after the base class teardown. The gateway check is needed
        // because the single-argument constructor never creates one.
        super.onDestroy();

        orderView = null;
        tasteView = null;
        itemListener = null;
        if(gateway != null){
            gateway.release();
        }
    }


}
