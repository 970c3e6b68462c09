/*
 * Hosts the coffee home screen as a routed activity, whose four buttons lead to dine-in, takeaway,
 * customer service and the coffee order list. An optional preselected item and its type arrive as
 * intent extras, together with a source flag, shopFrom. Dine-in and takeaway either navigate at
 * once when shopFrom is 1, or first fetch the user's offices for the current city and stop with a
 * toast when the answer is empty or holds one flagged office. Each navigation passes the pending
 * item and type to the next screen once, then resets them. Takeaway and the order list first go
 * through the login service's listener.
 */
package com.telrodex.shankephone.coffee.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.coffee.address.view.CoffeeAddressActivity;
import com.telrodex.shankephone.coffee.store.ShopActivity;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.coffee.model.GetOfficeRs;
import com.telrodex.shankephone.componentservice.coffee.model.OfficeApp;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.CoffeeGateway;
import com.telrodex.shankephone.gateway.EventGateway;
import com.telrodex.shankephone.settings.CustomerServiceActivity;

@Route(path = "/coffee/coffeehomeActivity")
public class CoffeeHomeActivity extends BaseBizActivity implements View.OnClickListener, TitleBarView.TitleBarClickListener
        {
    private static final String TAG = "CoffeeHomeActivity";
    private static final String DEFAULT_TYPE = "1";
    private Context context;
    private TextView dineButton;
    private TextView takeawayButton;
    private TextView customerServiceButton;
    private TextView myOrderButton;

    /**
     * Item chosen before this screen opened; sent as the frome_stroke extra and set back to null
     * after each navigation.
     */
    private TTasteGoodApp goods;
    private EventGateway eventGateway;
    /**
     * Sent as frome_type; overwritten from the intent in onCreate, where a missing extra gives -1,
     * and reset to 0 after each navigation.
     */
    private int type = 0;
    /**
     * Runs the office request; disposed in onDestroy.
     */
    private CoffeeGateway officeGateway;
    private boolean loading = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.fragment_coffee_home);
        eventGateway = new EventGateway(this);
        officeGateway = new CoffeeGateway(this);
        // Must run after setContentView, because it looks up views in that layout; before it,
        // findViewById would return null.
        onCityClicked();//渲染头布局
        onRealMapClicked();//初始化页面数据
    }

    /**
     * Reads the launch extras; a missing type or coffee_shop_from falls back to -1, so a plain
     * launch leaves type at -1 rather than 0 and sends both dine-in and takeaway through the
     * office query.
     */
    private void onRealMapClicked() {//初始化页面数据
        if (getIntent()!=null) {
            LogUtils.debug(TAG, "GetIntent!=null");
            goods = (TTasteGoodApp) getIntent().getSerializableExtra("goods");
            type = getIntent().getIntExtra("type",-1);
            shopFrom = getIntent().getIntExtra("coffee_shop_from",-1);
        }
    }

    /**
     * Sets the title and points title-bar events and all four buttons at this activity.
     */
    private void onCityClicked() {//渲染头布局
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setOnTitleBarClickListener(this);
        titleBarView.setTitle(getString(R.string.my_use_coffee));
        dineButton = (TextView) findViewById(R.id.btn_dine);
        takeawayButton = (TextView) findViewById(R.id.btn_takeaway);
        customerServiceButton = (TextView) findViewById(R.id.btn_customer_service);
        myOrderButton = (TextView) findViewById(R.id.btn_my_order);

        dineButton.setOnClickListener(this);
        takeawayButton.setOnClickListener(this);
        customerServiceButton.setOnClickListener(this);
        myOrderButton.setOnClickListener(this);
    }

    @Override
    public void onMenuClicked(View view) {

    }

    public void onMetroMapClicked() {

    }

    @Override
    public void onBackClicked(View view) {//返回
        finish();
    }

    /**
     * Shows the loading dialog, then asks officeGateway for the logged-in user's offices in the
     * current city; both callbacks hide the dialog. navigateType 1 leads to dine-in and 2 to
     * takeaway; any other value passes the checks and then does nothing.
     */
    public void queryOfficeAndNavigate(final int navigateType) {
        onLoadingStart("");//弹出提示框
        String userId = ServiceLocator.getLoginService().getUserId(context);
        String cityCode = BizApplication.getInstance().getCityCode();
        officeGateway.getOffices(userId, cityCode, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onOfficesLoaded((GetOfficeRs) result);
            }

            public void onOfficesLoaded(GetOfficeRs rs) {
                hideLoading();
                // A null response, a null list or an empty list all count as empty and end with
                // the not-opened toast.
                boolean isEmpty = rs == null || rs.getOfficeList() == null || rs.getOfficeList().size() <= 0;
                    if (isEmpty) {
                        ToastUtils.showToast(CoffeeHomeActivity.this, getString(R.string.coffee_not_opened));
                        return;
                    }
                    // Exactly one office whose getLastBuyOffice() is 1 is refused with the same
                    // toast; with two or more offices the flag is not checked, so two flagged
                    // offices still navigate.
                    boolean bjHasAtive = rs.getOfficeList().size() == 1 && ((OfficeApp) rs.getOfficeList().get(0)).getLastBuyOffice() == 1;
                        if (bjHasAtive) {
                            ToastUtils.showToast(CoffeeHomeActivity.this, getString(R.string.coffee_not_opened));
                            return;
                        }
                switch (navigateType) {
                    case 1:
                        navigateToDine();
                        break;
                    case 2:
                        onRightClicked();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                hideLoading();
                // The server message is shown only for a non-null result with a nonzero code and a
                // result body; any other failure just hides the dialog.
                if (result != null && result.getCode() != 0 && result.getResult() != null) {
                    Toast.makeText(getApplicationContext(), result.getResult().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

            /**
             * Takeaway path: stores the takeaway drink type before opening the address screen,
             * then clears type and goods so the selection travels only once.
             */
            private void onRightClicked() {
                    PreferenceUtil.putString(this, "coffee_drink_type", "coffee_take_away");
                    Intent intent = new Intent(this, CoffeeAddressActivity.class);
                    intent.putExtra("frome_type",type);
                    intent.putExtra("frome_stroke",goods);
                    startActivity(intent);
                type = 0;
                goods = null;
            }

            /**
             * Dine-in path: empties take_address and stores the dine-in drink type before opening
             * the shop with the pending selection, then resets type to 0 and goods to null.
             */
            private void navigateToDine() {
                ShareManager.sharePcEvent(context, "03_18", "55");
                PreferenceUtil.putString(context, "take_address", "");
                PreferenceUtil.putString(context, "coffee_drink_type", "coffee_tangshi");
                Intent intent = new Intent(context,ShopActivity.class);
                intent.putExtra("frome_type",type);
                intent.putExtra("frome_stroke",goods);
                startActivity(intent);
                type = 0;
                goods = null;
            }


    @Override
    protected void onResume() {
        LogUtils.debug(TAG, "onResume");
        // Records a page event each time the screen becomes visible, including on return from the
        // shop or address screen.
        ShareManager.sharePcEvent((Context) this, "05_01", "55");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the office request before the activity is torn down.
        officeGateway.dispose();
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_my_order://订单
                goToMyOrder();

                break;
            case R.id.btn_takeaway://打包

                ShareManager.sharePcEvent((Context) this, "03_19", "55");
                goToTakeaway();
                break;
            case R.id.btn_dine:

                    // With shopFrom 1, dine-in skips the office query and opens the shop at once;
                    // any other value, including the default -1, checks offices first.
                    if (shopFrom == 1) {
                        navigateToDine();
                            } else {
                                queryOfficeAndNavigate(1);
                            }
                break;
            case R.id.btn_customer_service:
                ShareManager.sharePcEvent((Context) this, "01_25", "55");
                startActivity(new Intent(this, CustomerServiceActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Set from the coffee_shop_from extra; the value 1 lets both dine-in and takeaway skip the
     * office check.
     */
    private int shopFrom =-1;

    /**
     * Hands a listener to the login service: onLogout opens the COFFEE order list, onRegister
     * opens login, onCancel starts login from this activity, and onLogin and onExit do nothing.
     */
    private void goToMyOrder() {
        ServiceLocator.getLoginService().loginWithListener(this, new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                ActivityNavigator.navigateToOrderList("COFFEE");//订单
            }

            @Override
            public void onRegister() {
                ActivityNavigator.navigateToLogin();//登陆
            }

            @Override
            public void onCancel() {
                ServiceLocator.getLoginService().startLogin(CoffeeHomeActivity.this);//拉取登陆
            }

            @Override
            public void onExit() {
            }
        });
    }


    /**
     * Same login flow as goToMyOrder, but onLogout goes on to takeaway, directly when shopFrom is
     * 1 and otherwise through queryOfficeAndNavigate(2).
     */
    private void goToTakeaway() {
        ServiceLocator.getLoginService().loginWithListener(this, new LoginListener() {//接口回调
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                if(shopFrom == 1){
                    onRightClicked();
                }else{
                    queryOfficeAndNavigate(2);
                }
            }

            @Override
            public void onRegister() {//请求去登陆
                ActivityNavigator.navigateToLogin();

            }

            @Override
            public void onCancel() {
                ServiceLocator.getLoginService().startLogin(CoffeeHomeActivity.this);
            }

            @Override
            public void onExit() {
            }
        });
    }


}
