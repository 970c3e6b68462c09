/*
 * Runs the quantity picker and checkout hand-off for one product. showDetails stores the product
 * and the flash-sale flag, fills in price and picture, puts one unit into the shared ShopCart and
 * shows the dialog. The plus button raises the count only while both the applicable purchase limit
 * and the stock exceed it, adding one cart unit each time. The minus button lowers the count,
 * never below 1, and removes one unit. Confirm goes through the login service, and its onLogout
 * callback opens OrderConfirmActivity with the mall id, a sale-kind code and the chosen count.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.log.LogFacade;
import com.telrodex.shankephone.component.fengmai.cart.ShopCart;
import com.telrodex.shankephone.component.fengmai.ui.activity.OrderConfirmActivity;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinDetails;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.share.ShareManager;

/**
 * Bottom dialog for picking how many units of one product to buy. The count shown here and the
 * units held by ShopCart move together: each step up adds one unit and each step down
 * removes one.
 */
public class BaoPinShopCartDialog extends Dialog implements View.OnClickListener{

    private static final String TAG = "BaoPinShopCartDialog";

    /**
     * Matches the initial buyCount of 1 and the unit that updateView adds to ShopCart when the
     * dialog opens.
     */
    private static final String DEFAULT_COUNT = "1";

    /**
     * Notified just before OrderConfirmActivity is started, and only when the cart holds items.
     */
    public interface OnConfirmListener{
        void onConfirm();
    }

    private ImageView countUpImage;
    private ImageView countDownImage;
    private TextView confirmOrderView;
    private TextView singlePriceView;
    private ImageView goodsImage;

    private TextView buyCountView;

    private BaoPinDetails details;
    private OnConfirmListener listener;
    private Activity activity;
    /**
     * Current quantity; it starts at 1, never drops below 1 through the minus button, and is sent
     * as fm_baopin_max_buy on confirm.
     */
    private int buyCount = 1;

    /**
     * Chooses the flash-sale price, limits, cart flag and the "1" sale-kind code; it is set only
     * by showDetails.
     */
    private boolean isSecondKill;

    /**
     * Views are looked up in the constructor, so showDetails and dismiss can use them at any time
     * after creation.
     */
    public BaoPinShopCartDialog(Activity context) {
        super(context, R.style.DialogTheme);
        activity = context;
        initViews(context);
    }

    /**
     * Docks the dialog at the bottom at full width with wrapped height and its own window
     * animation, then binds the three buttons to onClick.
     */
    public void initViews(Activity activity){
            setContentView(R.layout.layout_baopin_shop_cart);
                Window window = getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.SelectPhotoPopupAnimation);
            }
            countUpImage = (ImageView)findViewById(R.id.img_count_up);
            countDownImage = (ImageView)findViewById(R.id.img_count_down);
            confirmOrderView = (TextView)findViewById(R.id.tv_confirm_order);
            singlePriceView = (TextView)findViewById(R.id.tv_single_price);
            buyCountView = (TextView)findViewById(R.id.tv_count_buy_count);
            goodsImage = (ImageView)findViewById(R.id.img_goods);
            buyCountView.setText(DEFAULT_COUNT);
            countUpImage.setOnClickListener(this);
            countDownImage.setOnClickListener(this);
            confirmOrderView.setOnClickListener(this);

    }

    /**
     * Must be called before any button is used, because updateView and onClick read details; each
     * call also adds one unit to ShopCart through updateView.
     */
    public void showDetails(BaoPinDetails details,boolean isSecondKill) {
        this.details = details;
        this.isSecondKill = isSecondKill;
        updateView();
        show();
    }

    /**
     * Unit price precedence: the flash-sale price; else, for first-type "0" goods, the first price
     * if it is non-empty; else a non-empty promotion price; else the sale price. Each is prefixed
     * with the yuan sign.
     */
    private void updateView() {
        if (isSecondKill){
            singlePriceView.setText("\u00a5" + details.getMallGoods().getSecondKillPrice());
        }else {
            if("0".equals(details.getMallGoods().getFirstType())){//是否是新人专享
                if (!TextUtils.isEmpty(details.getMallGoods().getFirstPrice())){//是否有新人专享价格
                    singlePriceView.setText("\u00a5" + details.getMallGoods().getFirstPrice());
                }else {
                    singlePriceView.setText("\u00a5" + details.getMallGoods().getSalePrice());
                }
            }else {
                if (!TextUtils.isEmpty(details.getMallGoods().getPromotionPrice())) {
                    singlePriceView.setText("\u00a5" + details.getMallGoods().getPromotionPrice());
                }else {
                    singlePriceView.setText("\u00a5" + details.getMallGoods().getSalePrice());
                }

            }

        }
        // Shows only the first picture; with no pictures, the image view keeps whatever it held
        // before.
        if (details.getMallGoods().getGoodsPicArray() != null && details.getMallGoods().getGoodsPicArray().size() > 0) {
            Glide.with(activity).load(details.getMallGoods().getGoodsPicArray().get(0)).into(goodsImage);
        }
        // Adds the one cart unit that stands for the starting count of 1, passing a flag equal to
        // isSecondKill.
        if (isSecondKill){
            ShopCart.getInstance().addGoods(details.getMallGoods(), true, 0);
        }else {
            ShopCart.getInstance().addGoods(details.getMallGoods(), false, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_count_up) {
            ShareManager.sharePcEventFull(activity, "01_46", "15", "01", "", "", "", "");
            // Limits and stock are read from strings with Integer.parseInt, so a null or
            // non-numeric value throws NumberFormatException.
            if (!isSecondKill) {
                //是否新人专享判断是否有数量限制
                if ("0".equals(details.getMallGoods().getFirstType())){
                    //新人专享限购数量是否大于当前购买数量
                    if (Integer.parseInt(details.getMallGoods().getFirstBuyMax()) > buyCount) {
                        //库存是否大于当前购买数量
                        if (Integer.parseInt(details.getMallGoods().getStock()) > buyCount) {
                            // Both checks pass here. Example: limit "5", stock "3", count 2; the
                            // count becomes 3 and one more unit goes into the cart, and at count 3
                            // the next tap shows the stock message instead.
                            buyCount++;
                            buyCountView.setText(String.valueOf(buyCount));
                            LogUtils.debug(TAG, "mBaoPinDetails.getMallGoods().getFirstBuyMax()\uff1a" + details.getMallGoods().getFirstBuyMax());
                            ShopCart.getInstance().addGoods(details.getMallGoods(),false,0);
                        }else {
                            ToastUtils.showAppMessage(activity.getString(R.string.fm_baopin_stock_not_enouth));
                        }
                    } else if (Integer.parseInt(details.getMallGoods().getFirstBuyMax()) == buyCount) {
                        // Only an exact match with the limit shows the maximum message; a limit
                        // below the current count makes the tap do nothing.
                        ToastUtils.showAppMessage(String.format(activity.getString(R.string.fm_goods_max_buy_count), details.getMallGoods().getFirstBuyMax()));
                    }
                }else {
                    //非新人专享判断数量
                    //限购数量是否大于当前购买数量
                    if (Integer.parseInt(details.getMallGoods().getBuyMax()) > buyCount) {
                        //库存是否大于当前购买数量
                        if (Integer.parseInt(details.getMallGoods().getStock()) > buyCount) {
                            buyCount++;
                            buyCountView.setText(String.valueOf(buyCount));
                            LogUtils.debug(TAG, "mBaoPinDetails.getMallGoods().getBuyMax()\uff1a" + details.getMallGoods().getBuyMax());
                            ShopCart.getInstance().addGoods(details.getMallGoods(),false,0);
                        }else {
                            ToastUtils.showAppMessage(activity.getString(R.string.fm_baopin_stock_not_enouth));
                        }
                    } else if (Integer.parseInt(details.getMallGoods().getBuyMax()) == buyCount) {
                        ToastUtils.showAppMessage(String.format(activity.getString(R.string.fm_goods_max_buy_count), details.getMallGoods().getBuyMax()));
                    }
                }
            } else {
                // A flash-sale limit of 0 leaves only the flash-sale stock to cap the count.
                if (Integer.parseInt(details.getMallGoods().getSecondKillBuyMax()) == 0) {
                    if (Integer.parseInt(details.getMallGoods().getSecondKillStock()) > buyCount) {
                        buyCount++;
                        buyCountView.setText(String.valueOf(buyCount));
                        LogUtils.debug(TAG, "mBaoPinDetails.getMallGoods().getBuyMax()\uff1a" + details.getMallGoods().getSecondKillBuyMax());
                        ShopCart.getInstance().addGoods(details.getMallGoods(),true,0);
                    }else {
                        ToastUtils.showAppMessage(activity.getString(R.string.fm_baopin_stock_not_enouth));
                    }
                }else {
                    // A non-zero flash-sale limit works like the other limits: both it and the
                    // flash-sale stock must exceed the count.
                    if (Integer.parseInt(details.getMallGoods().getSecondKillBuyMax()) > buyCount) {
                        if (Integer.parseInt(details.getMallGoods().getSecondKillStock()) > buyCount) {
                            buyCount++;
                            buyCountView.setText(String.valueOf(buyCount));
                            LogUtils.debug(TAG, "mBaoPinDetails.getMallGoods().getBuyMax()\uff1a" + details.getMallGoods().getSecondKillBuyMax());
                            ShopCart.getInstance().addGoods(details.getMallGoods(),true,0);
                        } else {
                            ToastUtils.showAppMessage(activity.getString(R.string.fm_baopin_stock_not_enouth));
                        }
                    } else if (Integer.parseInt(details.getMallGoods().getSecondKillBuyMax()) == buyCount) {
                        ToastUtils.showAppMessage(String.format(activity.getString(R.string.fm_goods_max_buy_count), details.getMallGoods().getSecondKillBuyMax()));
                    }
                }
            }
        }else if (id == R.id.img_count_down) {
            ShareManager.sharePcEventFull(activity, "01_47", "15", "01", "", "", "", "");
                // The count stops at 1, so the minus button never removes the cart unit added in
                // updateView.
                if (buyCount > 1) {
                    buyCount--;
                    buyCountView.setText(String.valueOf(buyCount));
                    ShopCart.getInstance().removeGoods(details.getMallGoods());
                }
        }else if (id == R.id.tv_confirm_order){
            ShareManager.sharePcEventFull(activity, "03_09", "15", "01", "", "", "", "");
            // The login service arrives asynchronously; which LoginListener callback it invokes
            // decides whether the order screen opens.
            ServiceLocator.getLoginService(new ServiceLocator.ServiceCallback<ILoginService>() {
                @Override
                public void onServiceReady(final ILoginService loginService) {
                    loginService.loginWithListener(activity, new LoginListener() {
                        @Override
                        public void onLogin() {

                        }
                        @Override
                        public void onCancel() {
                            // Starts the login flow again instead of going on to checkout.
                            LogFacade.debug(TAG, "no Phone\u3000num");
                            loginService.startLogin(activity);
                        }
                        @Override
                        public void onRegister() {
                            // Goes to login and closes the dialog, and dismiss resets the count.
                            LogFacade.debug(TAG, "no login");
                            ActivityNavigator.navigateToLogin();
                            dismiss();
                        }
                        @Override
                        public void onLogout() {
                            // Only this callback goes on to checkout, and only when the cart holds
                            // at least one item.
                            LogFacade.debug(TAG, "chooseCompleteBtn clicked " +
                                    " hasPhoneNum");
                            if (ShopCart.getInstance().getItems().size() > 0) {//判断加入购物车的总数>0
                                if (null != ShopCart.getInstance().getItems()) {
                                    // The confirm listener runs before the order activity starts.
                                    if (listener != null){
                                        listener.onConfirm();
                                    }
                                    Intent intent = new Intent(activity, OrderConfirmActivity.class);
                                    intent.putExtra("key_baopin_detail", details.getMallGoods().getMallId());
                                    // Sale-kind code: "1" for a flash sale, "2" for first-type
                                    // "0", "3" for member-type "0", otherwise "0". A flash sale
                                    // wins over the other two, and first type wins over member
                                    // type.
                                    if (isSecondKill){
                                        intent.putExtra("fm_baopin_is_spike","1");
                                    }else {
                                        if ("0".equals(details.getMallGoods().getFirstType())){
                                            intent.putExtra("fm_baopin_is_spike","2");
                                        }else if("0".equals(details.getMallGoods().getMemberType())){
                                            intent.putExtra("fm_baopin_is_spike","3");
                                        }else {
                                            intent.putExtra("fm_baopin_is_spike","0");
                                        }
                                    }
                                    // The chosen count is sent as a string.
                                    intent.putExtra("fm_baopin_max_buy", String.valueOf(buyCount));
                                    activity.startActivity(intent);
                                }
                            }
                        }
                        @Override
                        public void onExit() {

                        }
                    });
                }
            });
        }
    }

    @Override
    public void dismiss() {
        // Resets the count and its text so the next showDetails starts from 1; ShopCart is not
        // touched here.
        LogUtils.debug(TAG, "dismiss");
        buyCount = 1;
        buyCountView.setText(String.valueOf(buyCount));
        super.dismiss();
    }

    public void setOnConfirmListener(OnConfirmListener listener){
        this.listener = listener;
    }
}
