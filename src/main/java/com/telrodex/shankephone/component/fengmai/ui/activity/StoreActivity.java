/*
 * Shows one store: its header details, a StoreFragment with its goods, and a cart summary bar.
 * onPreload reads the store id, syncs the cart bar through ShopCartManager and registers on
 * EventBus. It then sets up the rest dialog and the fragment and asks the StoreDetailPresenter for
 * the detail. showStoreDetail binds that detail to the header and SessionPrefs and hands it to the
 * fragment. Cart change events refresh the bar through updateSummary. Checkout copies the store
 * cart into ShopCart before opening OrderConfirmActivity, and leaving with items in the cart asks
 * first and clears the cart on confirm.
 */
package com.telrodex.shankephone.component.fengmai.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.telrodex.framework.view.dialog.NoticeDialog;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.shopcart.ShopCartDialog;
import com.telrodex.shankephone.component.fengmai.shopcart.ShopCartManager;
import com.telrodex.shankephone.component.fengmai.data.FmEvent;
import com.telrodex.shankephone.component.fengmai.data.StoreDetail;
import com.telrodex.shankephone.component.fengmai.cart.ShopCart;
import com.telrodex.shankephone.component.fengmai.data.ShopCartGoods;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.fengmai.model.MallGoods;
import com.telrodex.shankephone.component.fengmai.log.LogFacade;
import com.telrodex.shankephone.component.fengmai.preference.SessionPrefs;
import com.telrodex.shankephone.component.fengmai.presenter.StoreDetailContract;
import com.telrodex.shankephone.component.fengmai.presenter.StoreDetailPresenterImpl;
import com.telrodex.shankephone.component.fengmai.ui.mvp.ValueCallback;
import com.telrodex.shankephone.component.fengmai.ui.base.MvpActivity;
import com.telrodex.shankephone.component.fengmai.ui.fragment.StoreFragment;
import com.telrodex.shankephone.component.fengmai.util.AmountFormatUtils;
import com.telrodex.shankephone.component.fengmai.util.DateUtils;
import com.telrodex.shankephone.component.fengmai.util.ShopTimeUtil;
import com.telrodex.shankephone.component.fengmai.widget.CustomTitleBar;
import com.telrodex.shankephone.component.fengmai.widget.RestDialog;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/fengmai/StoreActivity")
public class StoreActivity extends MvpActivity implements ShopCartManager.CartCountListener,StoreDetailContract.StoreDetailView,CustomTitleBar.OnTitleBarClickListener {

    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.llAddress)
    LinearLayout rlAddress;
    @BindView(R.id.main_layout)
    LinearLayout main_layout;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.ll_phone)
    LinearLayout ll_phone;
    @BindView(R.id.shopCartMain)
    LinearLayout shopCartMain;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.iv_shop_cart)
    ImageView mShopCart;
    @BindView(R.id.iv_store)
    ImageView ivStore;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.rlShopInfo)
    RelativeLayout rlShopInfo;
    @BindView(R.id.tv_choose_complete)
    TextView tvChooseComplete;//点击结算按钮

    /**
     * These start empty so a missing metro piece adds nothing to the address. Once set, a value
     * stays for any later detail that lacks that piece.
     */
    private String metroLine = "";
    private String metroNo = "";
    private String metroStation = "";



    /**
     * Replaced by a new dialog on every tap of the cart bar.
     */
    private ShopCartDialog cartDialog;

    private RestDialog restDialog;
    private StoreFragment storeFragment;
    private String storeId;
    /**
     * Null until showStoreDetail runs, and the address tap checks it.
     */
    private StoreDetail storeDetail;

    @Override
    protected ValueCallback createPresenter() {
        // loadStoreDetail casts the resulting presenter to StoreDetailPresenter, so an override
        // must still return that type.
        return createStoreDetailPresenter();
    }

    /**
     * ButterKnife routes taps on these four views here, and the view id picks the branch.
     */
    @OnClick({R.id.shopCartMain,R.id.tv_choose_complete,R.id.ll_phone,R.id.llAddress})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.shopCartMain) {
            // Each tap builds a fresh dialog loaded from the current cart, and a touch outside it
            // does not dismiss it.
            cartDialog = new ShopCartDialog(this);
            cartDialog.reloadCart();
            cartDialog.setCanceledOnTouchOutside(false);
        } else if (id == R.id.tv_choose_complete) { //结算
            ILoginService loginService = ServiceLocator.getLoginService();
            // Only some callbacks act here: onLogout runs the checkout, onRegister navigates to
            // login and onCancel starts the login flow, while onLogin and onExit do nothing.
            loginService.loginWithListener(this, new LoginListener() {
                @Override
                public void onLogin() {

                }

                @Override
                public void onLogout() {
                    LogFacade.debug(tag, "chooseCompleteBtn clicked  hasPhoneNum", new Object[0]);
                    // OrderConfirmActivity orders the lines of ShopCart, so the store cart goes there.
                    ShopCart.getInstance().clear();
                    // Each store cart line becomes one MallGoods carrying its goods id, name,
                    // small picture, prices and package fee, added with the line's count. For
                    // example, lines with counts 2 and 1 give two entries with counts 2 and 1. The
                    // sale price is converted with String.valueOf.
                    for (ShopCartGoods line : ShopCartManager.getInstance().getGoodsList()) {
                        MallGoods goods = new MallGoods();
                        goods.setMallId(line.getGoods().getGoodsId());
                        goods.setGoodsName(line.getGoods().getGoodsName());
                        goods.setGoodsInfoPic(line.getGoods().getSmallPic());
                        goods.setSalePrice(String.valueOf(line.getGoods().getSalePrice()));
                        goods.setPromotionPrice(line.getGoods().getPromotionPrice());
                        goods.setPackageFee(line.getGoods().getPackageFee());
                        ShopCart.getInstance().addGoods(goods, false, line.getCount());
                    }
                    Intent intent = new Intent(context, OrderConfirmActivity.class);
                    context.startActivity(intent);

                }

                @Override
                public void onRegister() {
                    LogFacade.debug(tag, "no login", new Object[0]);
                    ActivityNavigator.navigateToLogin();
                }

                @Override
                public void onCancel() {
                    LogFacade.debug(tag, "no Phone　num", new Object[0]);
                    loginService.startLogin(StoreActivity.this);
                }

                @Override
                public void onExit() {

                }
            });
        } else if (id == R.id.ll_phone) {
           // An empty phone text means no detail has supplied a number, so the tap does nothing.
           // ACTION_DIAL opens the dialer with the number filled in and needs no permission.
           String phone = tvPhone.getText().toString().trim();
           if (!TextUtils.isEmpty(phone)){
               startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone)));
           }
        } else if (id == R.id.llAddress) {
            // Before a detail arrives, or after a null one, this tap does nothing.
            if (storeDetail != null){
                // StoreLocationActivity reads the extra as BaoPinStores.
                BaoPinStores store = new BaoPinStores();
                store.setName(storeDetail.getStoreName());
                store.setAddress(storeDetail.getAddress());
                store.setLonNum(storeDetail.getLonNum());
                store.setLatNum(storeDetail.getLatNum());
                store.setMetroLine(storeDetail.getMetroLine());
                store.setMetroNo(storeDetail.getMetroNo());
                store.setMetroStation(storeDetail.getMetroStation());
                Intent intent = new Intent(this, StoreLocationActivity.class);
                intent.putExtra("storeDetail",store);
                startActivity(intent);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_activity_store;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
       onPreload();
    }

    @Override
    public void onPreload() {
        // A missing extra keeps the current storeId, which is null on a fresh launch, and
        // loadStoreDetail still receives that null.
        String storeId = getIntent().getStringExtra("storeId");
        if (storeId != null) {
            this.storeId = storeId;
        }

        // Pulls the current cart count so the bar is correct before any change event arrives.
        ShopCartManager.getInstance().notifyCount(this);

        // Paired with unregister in onDestroy. EventBus throws if the same subscriber registers
        // twice, so onPreload must run only once per instance.
        EventBus.getDefault().register(this);
        titleBar.setTitle(context.getResources().getString(R.string.fm_title_activity_store));
        titleBar.setTitleColor(getResources().getColor(R.color.fm_color_white));
        titleBar.setBackButtonBg(R.drawable.fm_ic_left_white);
        titleBar.setTitleStyle(true);
        titleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.fm_color_transparent));
        titleBar.setOnTitleBarClickListener(this);

        // Both must exist before loadStoreDetail, because binding the detail may show restDialog
        // and always calls storeFragment.setStoreDetail.
        initRestDialog();
        initFragment();

        loadStoreDetail();
    }


    private void initRestDialog(){
        // Both button callbacks are empty; only the message and a single button text are set.
        restDialog = new RestDialog(this, 1, new RestDialog.ButtonListener() {
            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onLeftClick(View view) {

            }
        });
        restDialog.setMessage(getResources().getString(R.string.fm_dialog_text_shop_rest));
        restDialog.setButtonText(getResources().getString(R.string.fm_dialog_text_know));
    }



    private void initFragment(){
        storeFragment = new StoreFragment();
        // The fragment is added into R.id.container, and bindStoreDetail later feeds it the store
        // detail.
        getSupportFragmentManager().beginTransaction().add(R.id.container,storeFragment).commit();
    }

    /**
     * The cast holds only while createPresenter returns a StoreDetailPresenter.
     */
    private void loadStoreDetail(){
        ((StoreDetailContract.StoreDetailPresenter) presenter).loadStoreDetail(storeId);
    }


    @Override
    public void onBackClicked(View view) {
        confirmExit();
    }

    @Override
    public void onMenuClicked(View view) {

    }

    /**
     * The system back key and the title bar back button run the same cart check.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    private void confirmExit(){
        // A count of zero finishes at once and a positive count asks first; a negative count
        // matches neither branch, and the activity stays.
        int count = ShopCartManager.getInstance().getTotalCount();
        if (count == 0) {
            finish();
        } else if (count > 0) {
            NoticeDialog dialog = new NoticeDialog(StoreActivity.this, NoticeDialog.TYPE_TWO_BUTTON);
            dialog.setListener(new NoticeDialog.ButtonListener() {
                @Override
                public void onLeftClick(View view) {
                    // Confirming empties the store cart before finishing, so the cart is empty
                    // once this screen closes; onRightClick does nothing, and the activity stays.
                    ShopCartManager.getInstance().clearCart();
                    finish();
                }

                @Override
                public void onRightClick(View view) {
                }
            });
            dialog.setButtonTexts(getString(R.string.fm_sure),getString(R.string.fm_cancel));
            dialog.setTitleText(getString(R.string.basiclib_dialog_head));
            dialog.showMessage(getString(R.string.fm_clear_shop_cart));
        }
    }


    @Override
    public void updateSummary(int count,double amount) {
        // The bar hides when the cart is empty, but both texts are still updated, so they are
        // current when it shows again.
        if (count == 0){
            shopCartMain.setVisibility(View.GONE);
        }else {
            shopCartMain.setVisibility(View.VISIBLE);
        }
        tvNumber.setText(String.valueOf(count));
        tvAmount.setText(AmountFormatUtils.formatAmountFull(amount, true, false));
        // measure(0, 0) passes UNSPECIFIED specs, so the measured sizes of the bar and the cart
        // icon are available at once, before the next layout pass.
        shopCartMain.measure(0, 0);
        mShopCart.measure(0, 0);
    }

    @Override
    public void showStoreDetail(StoreDetail storeDetail) {
        // Stored even when null, which keeps the address tap inactive.
        this.storeDetail = storeDetail;
        bindStoreDetail(storeDetail);
    }

    private void bindStoreDetail(StoreDetail storeDetail){
        if (storeDetail != null){
            //保存storeId和phone,后续使用
            SessionPrefs.setStoreId(storeDetail.getStoreId());
            SessionPrefs.setStorePhone(storeDetail.getPhone());
            SessionPrefs.setStoreName(storeDetail.getStoreName());
            SessionPrefs.setStoreAddress(storeDetail.getAddress());

            // With no logo URL, the bundled square logo is loaded into the same view.
            if (!TextUtils.isEmpty(storeDetail.getLogoPic())){
                Glide.with(context).load(storeDetail.getLogoPic()).into(ivStore);
            }else {
                Glide.with(context).load(Integer.valueOf(R.mipmap.fm_logo_square)).into(ivStore);
            }
            // An empty name, time, address or phone leaves the matching text view as it was.
            if (!TextUtils.isEmpty(storeDetail.getStoreName())){
                tvShopName.setText(storeDetail.getStoreName());
            }
            if (!TextUtils.isEmpty(storeDetail.getOprateBeginTime()) && !TextUtils.isEmpty(storeDetail.getOprateEndTime())){
                String beginTime = DateUtils.formatMillisString(storeDetail.getOprateBeginTime());
                String closeTime = DateUtils.formatMillisString(storeDetail.getOprateEndTime());
                // formatMillisString must return text with a space before the time part, or index
                // 1 throws. For time parts 09:00 and 21:00, the label gets 09:00-21:00.
                String[] begin = beginTime.split(" ");
                String[] end = closeTime.split(" ");
                String time = begin[1]+"-"+end[1];
                //保存开门和关门时间
                SessionPrefs.setBeginTime(begin[1]);
                SessionPrefs.setCloseTime(end[1]);

                tvTime.setText(String.format(getResources().getString(R.string.fm_text_oprate_time),time));
            }

            // The times are read back from SessionPrefs, so when this detail lacks either time,
            // the values saved earlier decide the status.
            if (ShopTimeUtil.isShopOpen(storeDetail.getOprateStatus(),SessionPrefs.getBeginTime(),SessionPrefs.getCloseTime())){
                tvStatus.setText(getResources().getString(R.string.fm_text_store_on_business));
            }else {
                tvStatus.setText(getResources().getString(R.string.fm_text_store_rest));
                // A closed store also shows the rest dialog, once on each bind.
                restDialog.show();
            }
            if (!TextUtils.isEmpty(storeDetail.getMetroLine())) {
                metroLine = getString(R.string.fm_metro_line,storeDetail.getMetroLine());
            }
            if (!TextUtils.isEmpty(storeDetail.getMetroNo())) {
                metroNo = getString(R.string.fm_metro_no,storeDetail.getMetroNo());
            }
            if (!TextUtils.isEmpty(storeDetail.getMetroStation())){
                metroStation = storeDetail.getMetroStation();
            }
            if (!TextUtils.isEmpty(storeDetail.getAddress())) {
                // The parts join in the order address, line, station, number. With line text L,
                // station S and no number, the result is the address followed by LS.
                String needAddress = storeDetail.getAddress() + metroLine + metroStation + metroNo;
                tvAddress.setText(String.format(getResources().getString(R.string.fm_text_near),needAddress));
            }
            if (!TextUtils.isEmpty(storeDetail.getPhone())){
                tvPhone.setText(storeDetail.getPhone());
            }
            // The cart icon view is passed along with the detail for the fragment's use.
            storeFragment.setStoreDetail(storeDetail,mShopCart);
        }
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
    public void showError(Throwable error) {
        handleError(error);
    }

    /**
     * With no threadMode given, EventBus calls this on the thread that posted the event. It
     * re-reads the count through notifyCount so that updateSummary shows the changed cart.
     */
    @Subscribe
    public void onEventMainThread(FmEvent.ShopCartDataChange event){
        if (event != null){
            ShopCartManager.getInstance().notifyCount(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the bus from holding or calling this destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Protected so a subclass can supply another presenter; the default one is built on the
     * component's StoreOrderApi.
     */
    protected StoreDetailContract.StoreDetailPresenter createStoreDetailPresenter() {
        return new StoreDetailPresenterImpl(getComponent().getStoreOrderApi());
    }
}
