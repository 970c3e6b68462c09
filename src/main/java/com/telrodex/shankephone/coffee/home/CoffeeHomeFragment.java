/*
 * Shows the coffee home panel inside a host activity, with the same four buttons as the standalone
 * coffee home screen. A preselected item and its type can arrive through fragment arguments, a
 * local broadcast with the hot-sale action, or setSelectedGoods; all three write the same fields,
 * so the latest one wins. Dine-in opens the shop directly, while takeaway goes through the login
 * service and then a picture-list request whose non-empty answer opens the address screen. Each
 * navigation passes the pending item and type once and then clears them. The broadcast receiver
 * and the event gateway live from onCreate to onDestroy.
 */
package com.telrodex.shankephone.coffee.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.coffee.address.view.CoffeeAddressActivity;
import com.telrodex.shankephone.coffee.store.ShopActivity;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.EventGateway;
import com.telrodex.shankephone.gateway.model.event.GetPicListRs;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.settings.CustomerServiceActivity;

public class CoffeeHomeFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "CoffeeHomeFragment";

    private View rootView;
    /**
     * Host captured in onCreate; used as the Context for preferences, intents, broadcasts and
     * login.
     */
    private BaseBizActivity activity;
    private TextView dineButton;
    private TextView takeawayButton;
    private TextView customerServiceButton;
    private TextView myOrderButton;

    /**
     * Pending item, sent as frome_stroke and set to null after a navigation.
     */
    private TTasteGoodApp goods;
    private EventGateway eventGateway;
    /**
     * Pending type, sent as frome_type and reset to 0 after a navigation.
     */
    private int type = 0;

    /**
     * Creates the fragment without arguments, so its selection can only come from the broadcast or
     * setSelectedGoods.
     */
    public static CoffeeHomeFragment newInstance() {
        CoffeeHomeFragment fragment = new CoffeeHomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        // The host is HomeActivity or the legacy STHomeActivity; both are BaseBizActivity.
        activity = (BaseBizActivity) getActivity();
        eventGateway = new EventGateway(activity);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telrodex.shankephone.ACTION_CLICK_COFFEE_HOT_SALE");
        // Registered here and unregistered in onDestroy, so hot-sale broadcasts keep updating the
        // selection even while the fragment's view is destroyed.
        LocalBroadcastManager.getInstance(activity).registerReceiver(hotSaleReceiver, filter);
    }

    /**
     * Copies goods and type from a hot-sale broadcast; a missing type becomes -1.
     */
    private BroadcastReceiver hotSaleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "action = " + action);
            if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_CLICK_COFFEE_HOT_SALE")) {
                goods = (TTasteGoodApp) intent.getSerializableExtra("goods");
                type = intent.getIntExtra("type", -1);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Arguments are read and then cleared, so a later onCreateView, such as on return from the
        // back stack, cannot overwrite a newer selection; a missing type reads as 0 here.
        Bundle bundle = getArguments();
        if (null != bundle) {
            goods = (TTasteGoodApp) bundle.getSerializable("goods");
            type = bundle.getInt("type");
            getArguments().clear();
        }

        // The view is inflated once and reused whenever the fragment's view is recreated, so
        // initViews runs only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_coffee_home, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause, which uses the same statistic string.
        ShareManager.shareUrl(getString(R.string.statistic_CoffeeHomeFragment));
    }

    @Override
    public void onPause() {
        super.onPause();
        ShareManager.shareUrlFriends(getString(R.string.statistic_CoffeeHomeFragment));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.debug(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        // Unregisters on the same activity context used for registration.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(hotSaleReceiver);
        if (eventGateway != null) {
            eventGateway.dispose();
        }
    }

    private void initViews() {
        dineButton = (TextView) rootView.findViewById(R.id.btn_dine);
        takeawayButton = (TextView) rootView.findViewById(R.id.btn_takeaway);
        customerServiceButton = (TextView) rootView.findViewById(R.id.btn_customer_service);
        myOrderButton = (TextView) rootView.findViewById(R.id.btn_my_order);

        dineButton.setOnClickListener(this);
        takeawayButton.setOnClickListener(this);
        customerServiceButton.setOnClickListener(this);
        myOrderButton.setOnClickListener(this);
    }

    /**
     * Lets the host set the pending selection directly, replacing whatever arguments or the
     * broadcast set before.
     */
    public void setSelectedGoods(TTasteGoodApp tTasteGoodApp, int type) {
        LogUtils.debug(TAG, "tTasteGoodApp:" + tTasteGoodApp);
        this.goods = tTasteGoodApp;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_my_order:
                goToMyOrder();
                break;
            case R.id.btn_takeaway:
                ShareManager.sharePcEvent((Context) activity, "03_19", "55");
                goToTakeaway();
                break;
            case R.id.btn_dine:
                // Dine-in here has no office check: it empties take_address and stores the dine-in
                // drink type before the shop starts.
                ShareManager.sharePcEvent((Context) activity, "03_18", "55");
                PreferenceUtil.putString(activity, "take_address", "");

                PreferenceUtil.putString(activity, "coffee_drink_type", "coffee_tangshi");
                Intent intent = new Intent(activity,ShopActivity.class);
                intent.putExtra("frome_type",type);
                intent.putExtra("frome_stroke",goods);
                startActivity(intent);
                // The intent already carries the selection, so clearing it now only means the next
                // tap starts with none.
                type = 0;
                goods = null;
                break;
            case R.id.btn_customer_service:
                ShareManager.sharePcEvent((Context) activity, "01_25", "55");
                startActivity(new Intent(activity, CustomerServiceActivity.class));
                break;
        }
    }

    private void goToMyOrder() {//去订单
        ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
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
                ServiceLocator.getLoginService().startLogin(activity);//拉取登陆
            }

            @Override
            public void onExit() {
            }
        });
    }


    /**
     * onLogout goes on to navigateToTakeaway; the other callbacks behave as in goToMyOrder.
     */
    private void goToTakeaway() {
        ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {//接口回调
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                navigateToTakeaway();
            }

            @Override
            public void onRegister() {//请求去登陆
                ActivityNavigator.navigateToLogin();
            }

            @Override
            public void onCancel() {
                ServiceLocator.getLoginService().startLogin(activity);
            }

            @Override
            public void onExit() {
            }
        });
    }

    /**
     * Requests the picture list with argument 988; takeaway goes ahead only when the returned
     * event list is non-empty, otherwise a not-supported toast appears.
     */
    public void navigateToTakeaway() {
        eventGateway.getPicList(988, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onPicListLoaded((GetPicListRs) result);
            }

            public void onPicListLoaded(GetPicListRs rs) {
                // For example, a list of one event opens the address screen with the pending
                // selection and clears it, while a null or empty list keeps the selection for a
                // later try.
                if (rs.getEventList() != null && rs.getEventList().size() > 0) {
                    PreferenceUtil.putString(activity, "coffee_drink_type", "coffee_take_away");
                    Intent intent = new Intent(activity, CoffeeAddressActivity.class);
                    intent.putExtra("frome_type",type);
                    intent.putExtra("frome_stroke",goods);
                    startActivity(intent);
                    type = 0;
                    goods = null;
                } else {
                    ToastUtils.showToast(activity, getString(R.string.bj_not_support_takeaway));
                }
            }

            @Override
            public void onFailed(HttpResult httpResult) {

            }
        });
    }

}
