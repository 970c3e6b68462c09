/*
 * Runs the main home screen: it builds the tab fragments and swaps them in two containers, reacts
 * to intents and local broadcasts that pick a tab or switch city, and chains the start-up dialogs.
 * onCreate must run first, since it fills fragmentMap, registers homeReceiver and the activity on
 * EventBus, starts a ten-second timer and begins the privacy or login check; onDestroy unregisters
 * both, cancels the timer and disposes four gateways. The dialogs run in sequence: a member or
 * received-event dialog leads to checkWalletUpdate, its outcome leads to locateChangeCity, and
 * that ends in the city hint or loadIndexPopup. Location fixes pass through checkCityInfo, which
 * calls onSameCity or onCityChanged on a CityCallback. The shared fields isRealMap, locationReady
 * and currentServiceId then decide which map fragment and bars are shown.
 */
package com.telrodex.shankephone.home.main.mvp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.download.DownloadInfo;
import com.telrodex.framework.model.EmptyModelC;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.PermissionUtils;
import com.telrodex.framework.view.dialog.RedpackAnyDialog;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.SingleTicketService;
import com.telrodex.shankephone.coffee.home.CoffeeHomeActivity;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.FragmentNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.base.model.SkpCityInfo;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.common.PayCallback;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.location.LocationManager;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.login.model.UserDeviceChangeInfo;
import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.prepay.ITicketService;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;
import com.telrodex.shankephone.componentservice.redpack.IRedPackService;
import com.telrodex.shankephone.componentservice.redpack.model.CheckEnvelopeStatusRs;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.db.CommonDbManager;
import com.telrodex.shankephone.dialog.ChangeCityDialog;
import com.telrodex.shankephone.dialog.PrivacyAgreementDialog;
import com.telrodex.shankephone.dialog.UpgradeDialog;
import com.telrodex.shankephone.find.DiscoveryFragment;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.HomeGateway;
import com.telrodex.shankephone.gateway.InboxGateway;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.WalletGateway;
import com.telrodex.shankephone.gateway.model.home.EventInfo;
import com.telrodex.shankephone.gateway.model.home.GetEventByIdRs;
import com.telrodex.shankephone.gateway.model.home.GetEventByTypeIdRs;
import com.telrodex.shankephone.gateway.model.home.GetEventReceiveRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetCityInfoRs;
import com.telrodex.shankephone.gateway.model.spservice.Service;
import com.telrodex.shankephone.gateway.model.wallet.CheckWalletUpdateRs;
import com.telrodex.shankephone.home.card.NFCHomeActivity;
import com.telrodex.shankephone.home.card.seservice.SeConnection;
import com.telrodex.shankephone.home.card.seservice.SeManager;
import com.telrodex.shankephone.home.event.MemberCenterEventDialog;
import com.telrodex.shankephone.home.ticket.TicketHelper;
import com.telrodex.shankephone.home.ticket.zhmtr.TramsTicketFragment;
import com.telrodex.shankephone.homepage.HomePageFragment;
import com.telrodex.shankephone.myhome.MyHomeFragment;
import com.telrodex.shankephone.roadexpenses.RoadExpensesFragment;
import com.telrodex.shankephone.upgrade.DownLoadActivity;
import com.telrodex.shankephone.utils.EventRouter;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements HomeContract.Presenter over a FragmentActivity; the two managers built in the
 * constructor share this presenter's view and handler.
 */
public class HomePresenter extends BaseBizPresenter implements HomeContract.Presenter {

    private static final String TAG = "HomePresenter";
    private FragmentActivity activity;
    private HomeContract.View2 view;
    /**
     * Starts at 0, so the first back press always falls outside the 1500 ms window and shows the
     * toast.
     */
    private long lastBackPressTime;// 上次点击返回键的时间点
    // 实时地图
    private Fragment realMapFragment;
    // 电子地图
    private Fragment metroMapFragment;
    //珠海公交
    private TramsTicketFragment tramsTicketFragment;
    /**
     * Kept so dismissMemberEvent can close it from the login-success broadcast or from
     * loadEventReceive.
     */
    private MemberCenterEventDialog memberEventDialog;
    /**
     * Shared by showPopupEvent and showReceivedEvent; each new dialog replaces the reference, so
     * dismissPopupEvent only reaches the latest one.
     */
    private MemberCenterEventDialog popupEventDialog;
    private CommonDbManager appHelper;
    /**
     * serviceStatusHelper, cityInfoHelper, walletUpdateHelper and orderHelper are disposed in
     * onDestroy.
     */
    private SpServiceGateway serviceStatusHelper;
    private GatewayClient cityInfoHelper;
    private WalletGateway walletUpdateHelper;
    private InboxGateway orderHelper;
    private HomeGateway eventHelper;
    private DiscoveryFragment discoveryFragment;
    private MyHomeFragment myHomeFragment;
    private HomePageFragment homePageFragment;
    private RoadExpensesFragment roadExpensesFragment;
    /**
     * Added to homeReceiver's filter and matched there to run handlePclxDialog.
     */
    private String checkPclxDialogAction = "com.telrodex.shankephone.ACTION_HOME_ACTIVITY_CHECK_PCLXDIALOG_LOGIC";
    /**
     * handleMnoRequest reads only its size; the list starts empty.
     */
    private ArrayList<Service> serviceList = new ArrayList<>();
    /**
     * Filled by fillFragmentMap with six tag keys. The real-map fragment is kept out of it, so
     * detaching every entry never detaches the real map, which is only shown or hidden.
     */
    private HashMap<String, Fragment> fragmentMap = new HashMap<>();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter; both
     * managers get it, and the delayed privacy dialog is posted on it.
     */
    public Handler handler = new Handler();
    /**
     * Created once on the first update offer and reused; handleWalletUpdate replaces its button
     * listener on every call.
     */
    private UpgradeDialog updateDialog;
    private HomeTicketManager homeSectionHelper;
    private HomeEventManager homeSubPresenter;
    /**
     * Built on the first hint and then reused with the city code and name it was built with.
     */
    private ChangeCityDialog cityHintDialog;
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * True while the real-map fragment is the map on show; the click handlers send 03 instead of
     * 02 as the second event argument when it is set, and it gates the bottom bar.
     */
    private boolean isRealMap = false;
    /**
     * Set by updateLocation's callback: true on onSameCity, false on onCityChanged.
     * updateMapVisibility shows the bottom bar only when both this and isRealMap are true.
     */
    private boolean locationReady = false;//是否定位到可售票的城市
    /**
     * Reset to 100008 by onSwitchCity and resetToDefaultCity; handlePclxDialog and
     * checkRedPackStart test it together with isRealMap.
     */
    private String currentServiceId = "100008";

    /**
     * Gateways and managers are built here, before onCreate, because onCreate at once calls
     * homeSubPresenter.refresh and searchNearStation, which reach homeSectionHelper.
     */
    public HomePresenter(FragmentActivity activity, HomeContract.View2 view) {
        super(activity, view);
        this.activity = activity;
        this.view = view;
        appHelper = new CommonDbManager(activity);
        serviceStatusHelper = new SpServiceGateway(activity);
        cityInfoHelper = new GatewayClient(activity);
        walletUpdateHelper = new WalletGateway(activity);
        orderHelper = new InboxGateway(activity);
        eventHelper = new HomeGateway(activity);
        homeSectionHelper = new HomeTicketManager(activity, this, view, handler);
        homeSubPresenter = new HomeEventManager(activity, this, view, handler);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The component services arrive through callbacks, so their start calls may run after the
        // rest of onCreate.
        initComponentServices();

        // Fragments come before everything else because the receiver, the intent handlers and the
        // tab clicks all look fragments up in fragmentMap.
        initFragments(savedInstanceState);

        // Registered here and unregistered in onDestroy; broadcasts sent before this line are not
        // seen.
        registerHomeReceiver();

        updateCityName();

        // The refresh, station search and ticket check each start asynchronous work whose
        // callbacks test view before using it.
        homeSubPresenter.refresh();
        searchNearStation();
        checkTicketStatus();
        // EventBus throws when one subscriber registers twice, so the check keeps a repeated
        // onCreate from failing; the activity, not the presenter, is the subscriber.
        if (!EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().register(activity);
        }
        // Starts the repeating clock-offset task; onDestroy must cancel it or the Timer thread
        // keeps running.
        startNtpSync();
        // Runs last; one branch shows the privacy dialog after a one-second delay, the other
        // starts the login-state chain at once.
        checkPrivacyAgreement();
    }

    /**
     * 检查是否需要展示隐私协议框
     * 如果需要，则展示隐私协议框
     * 否则检查登录状态
     */
    private void checkPrivacyAgreement() {
        // A missing flag reads as false, so a first start gets the dialog; this method does not
        // write the flag itself.
        if (!PreferenceUtil.getBoolean(activity, "privacy_agreement_remind", false)) {
            // The task reaches the presenter through a WeakReference, so the pending one-second
            // message does not keep the presenter reachable.
            handler.postDelayed(new PrivacyDialogTask(this), 1000);
        } else {
            // Of the five callbacks only onLogout, which loads the received event, and onRegister,
            // which loads the member event, act; both start chains that can reach
            // checkWalletUpdate.
            ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
                @Override
                public void onLogin() {
                }

                @Override
                public void onLogout() {
                    loadEventReceive();
                }

                @Override
                public void onRegister() {
                    loadMemberEvent();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onExit() {
                }
            });
        }
    }

    /**
     * Static, so it holds no implicit reference to the presenter; run does nothing once the
     * presenter has been collected.
     */
    private static class PrivacyDialogTask implements Runnable {
        WeakReference<HomePresenter> presenterRef;

        PrivacyDialogTask(HomePresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void run() {
            final HomePresenter presenter = presenterRef.get();
            if (presenter != null) {
                // The dialog is built from presenter.activity when the task runs, one second after
                // onCreate.
                PrivacyAgreementDialog privacyDialog = new PrivacyAgreementDialog(presenter.activity, new PrivacyAgreementDialog.OnAgreeListener() {
                    @Override
                    public void onAgreed() {
                        // Agreeing starts the member-event chain, the same one onRegister starts
                        // in the login branch.
                        presenter.loadMemberEvent();
                    }
                });
                // Not cancelable, so back presses and outside taps cannot close it; only agreeing
                // leads on.
                privacyDialog.setCancelable(false);
                privacyDialog.show();
            }
        }
    }

    /**
     * Each service is handed over in a callback and started with the activity; neither start call
     * waits for the other.
     */
    private void initComponentServices() {
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                service.startFengMai(activity);
            }
        });

        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(IPayService service) {
                service.initGarnonix(activity);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with registerHomeReceiver in onCreate.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(homeReceiver);
        // Clearing view makes late asynchronous callbacks that test view != null do nothing.
        view = null;

        // Disposes four of the gateways built in the constructor.
        if (cityInfoHelper != null) {
            cityInfoHelper.dispose();
        }
        if (serviceStatusHelper != null) {
            serviceStatusHelper.dispose();
        }
        if (walletUpdateHelper != null) {
            walletUpdateHelper.dispose();
        }
        if (orderHelper != null) {
            orderHelper.dispose();
        }

        // The task is cancelled first, then the Timer, which ends its background thread; a
        // cancelled Timer rejects any later schedule call.
        if (ntpSyncTask != null) {
            ntpSyncTask.cancel();
        }
        timer.cancel();

        // Pairs with the registration of the activity in onCreate.
        EventBus.getDefault().unregister(activity);
    }

    private void registerHomeReceiver() {
        // Only actions added to this filter reach homeReceiver through this registration.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telrodex.shankephone.red_pack_show_every__dialog_login");
        intentFilter.addAction("com.telrodex.shankephone.ACTION_HOME_POP_DOWN_LOAG_MAP_DISMISS");
        intentFilter.addAction(checkPclxDialogAction);
        intentFilter.addAction("com.telrodex.shankephone.ACTION_LOGIN_SUCCESS");
        intentFilter.addAction("com.telrodex.shankephone.ACTION_LOGOUT_CLIENT");
        intentFilter.addAction("com.telrodex.subticket.action.DOWNLOAD_CLICK_RUN_IN_BACKGROUND");
        intentFilter.addAction("com.telrodex.subticket.action.DOWNLOAD_CLICK_CANCEL");
        intentFilter.addAction("com.telrodex.shankephone.ACTION_NFC_CARD_PERSONALLISE_SUCCESS");
        intentFilter.addAction("com.telrodex.shankephone.ACTION_CURRENT_CITY_SUPPORT_COMMON_TICKET_YN");
        intentFilter.addAction("com.telrodex.shankephone.ACTION_CURRENT_CITY_SUPPORT_QRCODE_TICKET_YN");
        intentFilter.addAction("com.telrodex.shankephone.ACTION_HOME_BUY_TICKET_SUCCESS");
        intentFilter.addAction("com.telrodex.shankephone.ACTION_ROAD_EXPENSE");
        intentFilter.addAction("com.telrodex.shankephone.ACTION_BUY_TICKET");
        intentFilter.addAction("com.telrodex.shankephone.ACTION_MENU_MINE");
        intentFilter.addAction("com.telrodex.shankephone.ACTION_SWITCH_HOME_FIND");
        intentFilter.addAction("com.telrodex.shankephone.ACTION_MENU_HOMEPAGE");

        // LocalBroadcastManager delivers only broadcasts sent inside this process and calls
        // onReceive on the main thread.
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(homeReceiver, intentFilter);
    }


    /**
     * 更新城市名称字段信息
     */
    private void updateCityName() {
        // Reads the name saved under choiceCityName and hands it to the view as returned, if the
        // view is still set.
        String curCityName = PreferenceUtil.getString(activity, "choiceCityName");
        if (view != null) {
            view.setCityName(curCityName);
        }
    }

    private void initFragments(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so every fragment is created and added; otherwise the
        // FragmentManager has restored them and they are found again by tag.
        if (savedInstanceState == null) {
            LogUtils.debug(TAG, "savedInstanceState==null");
            realMapFragment = FragmentNavigator.getFragment("/prepayTicket/RealMapFragment");
            metroMapFragment = FragmentNavigator.getFragment("/prepayTicket/MetroMapFragment");
            discoveryFragment = DiscoveryFragment.newInstance();
            tramsTicketFragment = TramsTicketFragment.newInstance();
            myHomeFragment = MyHomeFragment.getInstance();
            homePageFragment = HomePageFragment.getInstance();
            roadExpensesFragment = RoadExpensesFragment.getInstance();

            fillFragmentMap();

            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // The real map goes into its own container; the six others share lly_common_fragment
            // and are told apart by the tags the restore branch looks up.
            transaction.add(R.id.lly_real_map, realMapFragment, "realMap");
            transaction.add(R.id.lly_common_fragment, metroMapFragment, "metroMap");
            transaction.add(R.id.lly_common_fragment, discoveryFragment, "discovery");
            transaction.add(R.id.lly_common_fragment, tramsTicketFragment, "zhuhai");
            transaction.add(R.id.lly_common_fragment, myHomeFragment, "streetTicket");
            transaction.add(R.id.lly_common_fragment, homePageFragment, "homePage");
            transaction.add(R.id.lly_common_fragment, roadExpensesFragment, "roadExpenses");

            BizApplication.getInstance().getCityCode();
            // Every map entry except homePage is detached in the same transaction, so after commit
            // the home page is the only common-container fragment left attached;
            // updateMapVisibility runs once per entry with the same argument.
            for (Map.Entry<String, Fragment> entry : fragmentMap.entrySet()) {
                updateMapVisibility(View.VISIBLE);
                if (!entry.getKey().equalsIgnoreCase("homePage")) {
                    transaction.detach(fragmentMap.get(entry.getKey()));
                }
            }
            // commitAllowingStateLoss does not throw when the activity state is already saved; the
            // change can then be lost on restore.
            transaction.commitAllowingStateLoss();
        } else {
            LogUtils.debug(TAG, "savedInstanceState!=null");
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // The casts rely on each tag holding the fragment type the fresh-start branch added
            // under it.
            realMapFragment = fragmentManager.
                    findFragmentByTag("realMap");
            metroMapFragment = fragmentManager.
                    findFragmentByTag("metroMap");
            discoveryFragment = (DiscoveryFragment) fragmentManager
                    .findFragmentByTag("discovery");
            tramsTicketFragment = (TramsTicketFragment) fragmentManager
                    .findFragmentByTag("zhuhai");
            myHomeFragment = (MyHomeFragment) fragmentManager
                    .findFragmentByTag("streetTicket");
            homePageFragment = (HomePageFragment) fragmentManager
                    .findFragmentByTag("homePage");
            roadExpensesFragment = (RoadExpensesFragment) fragmentManager
                    .findFragmentByTag("roadExpenses");
            // fillFragmentMap must run before showTabFragment, which detaches every map entry and
            // attaches the metro map.
            fillFragmentMap();
            showTabFragment("100008", fragmentMap.get("metroMap"));
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // For city code 5190 the 'zhuhai' fragment is shown instead of the metro map; the real
            // map is hidden either way.
            if (TextUtils.equals(BizApplication.getInstance().getCityCode(), "5190")) {
                LogUtils.debug(TAG, "ZHUHAI =" + tramsTicketFragment.isDetached());
                transaction.show(fragmentMap.get("zhuhai"));

            } else {
                transaction.show(fragmentMap.get("metroMap"));
            }
            transaction.hide(realMapFragment);
            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * 填充Fragment
     */
    private void fillFragmentMap() {
        // Clearing first drops instances from an earlier fill; a null field puts a null value
        // under its key.
        fragmentMap.clear();
        fragmentMap.put("metroMap", metroMapFragment);
        fragmentMap.put("discovery", discoveryFragment);
        fragmentMap.put("zhuhai", tramsTicketFragment);
        fragmentMap.put("streetTicket", myHomeFragment);
        fragmentMap.put("homePage", homePageFragment);
        fragmentMap.put("roadExpenses", roadExpensesFragment);
    }

    private String getString(int resId) {
        return activity.getString(resId);
    }


    @Override
    public void onResume() {

    }

    /**
     * 历史减扣列表
     */
    public void onHisListLoaded() {
        LogUtils.debug(TAG, "onGetHisList");
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.debug(TAG, "onNewIntent");
        String action = intent.getAction();
        LogUtils.debug(TAG, "action = " + action);
        // The checks run in order and only the first match acts; a null or empty action does
        // nothing.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("com.telrodex.shankephone.ACTION_SWITCH_MAP")) {
                onSwitchCity(intent);
            } else if (BizApplication.getInstance().isLaunchByCU()) {
                LogUtils.debug(TAG, "onNewIntent handle cu request");
                handleMnoRequest();
            } else if (action.equals("com.telrodex.shankephone.ACTION_SWITCH_FRAGMENT_NFC_TOPUP")) {//跳转到NFC充值的入口
                handleNfcTopUp();
            } else if (intent.getAction().equals(android.nfc.NfcAdapter.ACTION_TECH_DISCOVERED)) {
                // NFC标签事件在此不处理
            } else if (action.equals("com.telrodex.shankephone.ACTION_USER_CHANGE_DEVICE")) {
                // User info is cleared before the login screen opens, and the device-change info
                // from the intent is passed on to it.
                ServiceLocator.getLoginService().clearUserInfo(activity);
                UserDeviceChangeInfo userDeviceChangeInfo = (UserDeviceChangeInfo) intent.getSerializableExtra("user_change_device_info");
                ARouter.getInstance()
                        .build("/login/LoginActivity")
                        .withSerializable("user_change_device_info", userDeviceChangeInfo)
                        .navigation();
            } else if (action.equals("com.telrodex.shankephone.ACTION_BUY_HOT_SALE_GOODS")) {
                handleHotSaleGoods(intent);
            } else if (action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_SWITCH_FRAGMENT_COFFEE")) {
                ARouter.getInstance().build("/coffee/coffeehomeActivity").withInt("type", 0).navigation();
            } else if (action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_SWITCH_ACTIVITY_EVENTLIST")) {
                LogUtils.debug("HomePresenter", "action_EventList");
                showTargetFragment(myHomeFragment);

            } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_BUY_TICKET")) {
                // The tab selections here mirror the same actions in homeReceiver, so a tab can be
                // picked by intent or by local broadcast.
                if (view != null) {
                    view.selectBuyTicket();
                }
            } else if (action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_SWITCH_HOME_FIND")) {
                if (view != null) {
                    view.selectDiscovery();
                }
            } else if (action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_MENU_HOMEPAGE")) {
                if (view != null) {
                    view.selectHome();
                }
            } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_MENU_MINE")) {
                if (view != null) {
                    view.selectMy();
                }
            } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_ROAD_EXPENSE")) {
                if (view != null) {
                    view.selectRoadExpenses();
                }
            }
        }
    }

    /**
     * Applies one visibility to the title and station bar, picks the station bar's inner state
     * from homeSectionHelper.isStationSupported, then shows the bottom bar only for a real map
     * with locationReady. Example: isRealMap true and locationReady false gives GONE.
     */
    private void updateMapVisibility(int visible) {
        LogUtils.debug(TAG, "visible:" + visible);
        view.setTitleVisible(visible);
        if (homeSectionHelper.isStationSupported()) {
            view.setStationViewVisibility(visible, View.VISIBLE, true);
        } else {
            view.setStationViewVisibility(visible, View.GONE, true);
        }
        LogUtils.debug(TAG, "currentIsRealMap:" + isRealMap);
        if (!isRealMap) {
            setBottomBarVisible(View.GONE);
        } else {
            if (!locationReady) {
                setBottomBarVisible(View.GONE);
            } else {
                setBottomBarVisible(View.VISIBLE);
            }
        }
    }

    @Override
    public void toggleMapMode() {
        // Real to metro: the metro map is attached through showTargetFragment and the bottom bar
        // is hidden at once.
        if (isRealMap) {
            isRealMap = false;
            showTargetFragment(fragmentMap.get("metroMap"));
            view.setSwitchMapIcon(R.drawable.home_icon_map_real);
            setBottomBarVisible(View.GONE);
        } else {
            // Metro to real: every common-container fragment is detached, and a fresh location fix
            // decides in updateLocation whether the bottom bar appears.
            view.setSwitchMapIcon(R.drawable.home_icon_map_metro);
            isRealMap = true;
            if (view != null) {
                view.hideSwitchMap(View.GONE);
            }
            detachAllFragments();
            updateCityByLocation();
        }
    }

    public void handleHotSaleGoods(Intent intent) {
        updateMapVisibility(View.GONE);

        // A missing type reads as -1; the goods object may be null and is passed on unchanged.
        int hotSaleType = intent.getIntExtra("KEY_CLICK_HOT_SALE_TYPE", -1);
        TTasteGoodApp goods = (TTasteGoodApp) intent.getSerializableExtra("KEY_HOT_SALE_GOODS");
        LogUtils.debug(TAG, "click type = " + hotSaleType + " goods =" + goods);
        Fragment coffeeFragment = fragmentMap.get("coffee");

        Intent coffeeIntent = new Intent(activity, CoffeeHomeActivity.class);
        coffeeIntent.putExtra("goods", goods);
        coffeeIntent.putExtra("type", hotSaleType);
        coffeeIntent.setAction("com.telrodex.shankephone.ACTION_CLICK_COFFEE_HOT_SALE");

        // For city codes 4402 and 4401 the coffee intent is both broadcast locally and started as
        // an activity; other cities only show again the tab that is visible.
        if (BizApplication.getInstance().getCityCode().equals("4402") || BizApplication.getInstance().getCityCode().equals("4401")) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(coffeeIntent);
            activity.startActivity(coffeeIntent);
        } else {
            // Fragment.toString begins with the class's simple name, so these tests match on the
            // visible fragment's class.
            if (getVisibleFragment().toString().contains("RealMapFragment")) {
                LogUtils.debug(TAG, "contains RealMapFragment");
                showTabFragment("realMap", realMapFragment);
            } else if (getVisibleFragment().toString().contains("DiscoveryFragment")) {
                LogUtils.debug(TAG, "contains DiscoveryFragment");
                showTabFragment("discovery", discoveryFragment);
            }
        }
    }

    /**
     * Returns the first visible fragment in the manager's list order, skipping null slots, or null
     * when none is visible.
     */
    public Fragment getVisibleFragment() {
        List<Fragment> fragments = activity.getSupportFragmentManager()
                .getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    /**
     * 开始地铁共享
     */
    @Override
    public void onStartStationShare() {
        // Passes the current map mode along with the click.
        homeSectionHelper.onStartStationShareClick(isRealMap);
    }

    /**
     * 结束地铁共享
     */
    @Override
    public void onEndStationShare() {
        homeSectionHelper.onEndStationShareClick(isRealMap);
    }

    /**
     * 选择最近的车站
     */
    @Override
    public void onSelectStation() {
        // As in the other click handlers, the second event argument is 03 on the real map and 02
        // on the metro map.
        if (isRealMap) {
            ShareManager.sharePcEvent(activity, "01_03", "03");
        } else {
            ShareManager.sharePcEvent(activity, "01_03", "02");
        }
        homeSectionHelper.onSelectStationClick(view, this);
    }

    /**
     * 双击退出
     */
    @Override
    public void onBackPressed() {
        // Two presses within 1500 ms exit. A press at 0 ms shows the toast and stores the time;
        // one at 1200 ms stops SingleTicketService and exits; one at 2000 ms would show the toast
        // again and restart the window.
        if (System.currentTimeMillis() - lastBackPressTime > 1500) {
            Toast.makeText(activity, getString(R.string.double_click_exit), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            activity.stopService(new Intent(activity, SingleTicketService.class));
            BizApplication.getInstance().exit();
        }
    }

    /**
     * 客户服务
     */
    @Override
    public void onCustomerService() {
        if (isRealMap) {
            ShareManager.sharePcEvent(activity, "01_25", "03");
        } else {
            ShareManager.sharePcEvent(activity, "01_25", "02");
        }
        ARouter.getInstance().build("/other/CustomerServiceActivity").navigation();
    }

    /**
     * 行程
     */
    @Override
    public void onJourneyClicked() {
        LogUtils.debug(TAG, "onClickedJournery");
        if (isRealMap) {
            ShareManager.sharePcEvent(activity, "01_24", "03");
        } else {
            ShareManager.sharePcEvent(activity, "01_24", "02");
        }
        // onLogout opens the journey screen, onRegister the login screen and onCancel starts login
        // through the service; onLogin and onExit do nothing beyond logging.
        ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                LogUtils.debug(TAG, "onLoginAndBindPhone");
                ActivityNavigator.navigateTo("/other/JourneyActivity");
            }

            @Override
            public void onRegister() {
                LogUtils.debug(TAG, "onUnLogin");
                ActivityNavigator.navigateToLogin();
            }

            @Override
            public void onCancel() {
                LogUtils.debug(TAG, "unBindPhoneNumber");
                ServiceLocator.getLoginService().startLogin(activity);
            }

            @Override
            public void onExit() {
                LogUtils.debug(TAG, "onLoginFailed");
            }
        });

    }

    /**
     * 单程票历史记录点击
     */
    @Override
    public void onTicketHistoryClick(Object data) {
        LogUtils.debug(TAG, "onTicketHistItemClick");
        // Only UniversalOrder data is handled; null or any other object is ignored without sending
        // an event.
        if (data != null && data instanceof UniversalOrder) {
            if (isRealMap) {
                ShareManager.sharePcEvent(activity, "01_17", "03");
            } else {
                ShareManager.sharePcEvent(activity, "01_17", "02");
            }
            UniversalOrder model = (UniversalOrder) data;
            LogUtils.debug(TAG, "onTicketHistItemClick = " + model.toString());
            homeSectionHelper.onOrderReorder(model);
        }
    }

    @Override
    public void onBuyTicket() {
        // The location-icon click is handled first, then a new location fix searches for the
        // nearest station again.
        homeSectionHelper.onLocationIconClick();
        searchNearStation();
    }


    @Override
    public void onMemberCardClick() {
        if (isRealMap) {
            ShareManager.sharePcEventFull(activity, "01_26", "03", "01", "", "", "", "");
        } else {
            ShareManager.sharePcEventFull(activity, "01_26", "02", "01", "", "", "", "");
        }

        // The event result itself is opened by homeSubPresenter.
        homeSubPresenter.openEventResult();
    }

    /**
     * 模式切换
     */
    @Override
    public void setMetroMapMode(boolean flag) {
        // Unlike toggleMapMode, this method shows and hides fragments instead of detaching them,
        // so both map fragments keep their views.
        LogUtils.debug(TAG, "isMetroMap:" + flag);
        if (flag) {
            LogUtils.debug(TAG, "isMetroMap");
            isRealMap = false;
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            if (TextUtils.equals(BizApplication.getInstance().getCityCode(), "5190")) {
                LogUtils.debug(TAG, "ZHUHAI =" + tramsTicketFragment.isDetached());
                transaction.show(fragmentMap.get("zhuhai"));

            } else {
                transaction.show(fragmentMap.get("metroMap"));
            }
            transaction.hide(realMapFragment);

            transaction.commitAllowingStateLoss();
        } else {
            LogUtils.debug(TAG, "UN isMetroMap");
            isRealMap = true;
            // Going to the real map hides whichever map fragment the city uses, then warns if
            // location is off or not permitted.
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            if (TextUtils.equals(BizApplication.getInstance().getCityCode(), "5190")) {
                transaction.hide(tramsTicketFragment);
            } else {
                transaction.hide(metroMapFragment);
            }

            transaction.show(realMapFragment);
            transaction.commitAllowingStateLoss();
            checkLocationEnabled();
        }
    }

    public void onSwitchCity(Intent intent) {
        // Service, bottom bar and map mode go back to their defaults before the new city's views
        // are set.
        currentServiceId = "100008";
        setBottomBarVisible(View.GONE);
        isRealMap = false;
        // The MetroMap extra is posted to EventBus below for its subscribers.
        MetroMap metroMap = (MetroMap) intent.getSerializableExtra("metro_map");
        String cityCode = BizApplication.getInstance().getCityCode();
        LogUtils.debug(TAG, "onSwitchCity cityCode2 = " + BizApplication.getInstance().getCityCode());

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // City code 5190 hides the title and map controls; other cities show the title and the
        // switch-map button.
        if (cityCode.equalsIgnoreCase("5190")) {
            view.setTitleVisible(View.GONE);
            updateMapVisibility(View.GONE);

        } else {
            updateMapVisibility(View.VISIBLE);
            view.setTitleVisible(View.VISIBLE);
            view.hideSwitchMap(View.VISIBLE);
        }


        // After the switch every data source is refreshed: city name, ticket status, events, index
        // popup, a local ACTION_SWITCH_MAP broadcast, the nearest station and the ticket helper
        // state.
        EventBus.getDefault().post(metroMap);
        updateCityName();
        checkTicketStatus();
        homeSubPresenter.refresh();
        loadIndexPopup();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_SWITCH_MAP"));
        searchNearStation();
        homeSectionHelper.onReset();

        //latesetFragment为切换城市之前可见的页签
        int latesetFragment = -1;
        // Each visible entry's key becomes a tab index for updateTabState: discovery gives 1,
        // homePage 4, metroMap or zhuhai 2, and with no visible entry it stays -1. The realMap key
        // is never in fragmentMap.
        for (Map.Entry<String, Fragment> entry : fragmentMap.entrySet()) {
            if (fragmentMap.get(entry.getKey()).isVisible()) {
                LogUtils.debug(TAG, "isvisiable:" + entry.getKey());
                if (entry.getKey().equals("discovery")) {
                    latesetFragment = 1;
                } else if (entry.getKey().equals("homePage")) {
                    latesetFragment = 4;
                } else

                    if (entry.getKey().equals("metroMap") || entry.getKey().equals("realMap") || entry.getKey().equals("zhuhai")) {
                            latesetFragment = 2;
                }


                // Detaching and then attaching destroys and rebuilds the fragment's view, so it is
                // drawn again with the new city's data.
                transaction.detach(fragmentMap.get(entry.getKey()));

                // A visible 'zhuhai' fragment gives way to the metro map; under city 5190 a map
                // tab becomes the 'zhuhai' fragment; any other tab is attached again as itself.
                if (entry.getKey().equals("zhuhai")) {
                    transaction.attach(metroMapFragment);
                    transaction.show(metroMapFragment);
                } else if (cityCode.equalsIgnoreCase("5190")) {
                    if (latesetFragment == 2){
                        transaction.attach(tramsTicketFragment);
                        transaction.show(tramsTicketFragment);
                    }else {
                        transaction.attach(fragmentMap.get(entry.getKey()));
                        transaction.show(fragmentMap.get(entry.getKey()));
                    }

                } else {
                    transaction.attach(fragmentMap.get(entry.getKey()));
                    transaction.show(fragmentMap.get(entry.getKey()));
                }

                // The real map is hidden in the same transaction, matching isRealMap being false.
                transaction.hide(realMapFragment);
                transaction.commitAllowingStateLoss();
            }
        }


        if (view != null) {
            view.updateTabState(latesetFragment);
        }

        // The road-expenses page is refreshed with argument 2, as on the login and logout
        // broadcasts.
        if (roadExpensesFragment != null) {
            roadExpensesFragment.callJsFreshen("2");
        }

    }

    /**
     * 检查车票是否可售
     */
    private void checkTicketStatus() {
        // The answer arrives asynchronously; only onData acts, passing the flag to
        // updateCityTitle, while the finish, error and raw-result callbacks do nothing.
        ServiceLocator.getTicketService(new ServiceLocator.ServiceCallback<ITicketService>() {
            @Override
            public void onServiceReady(ITicketService service) {
                service.checkStatus(activity, new HttpResultCallback<Boolean>() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onData(Boolean data) {
                        if (view != null) {
                            view.updateCityTitle(data.booleanValue());
                        }
                    }

                    @Override
                    public void onErrorCode(int code, @Nullable String message) {
                    }

                    @Override
                    public void onResult(HttpResult result) {
                    }
                });
            }
        });
    }

    /**
     * Created by the field initialisers, which run before the constructor body, so it exists when
     * onCreate registers it.
     */
    private BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "action = " + action);
            if (!TextUtils.isEmpty(action)) {
                // Some actions are compared ignoring case and others exactly, so an action that
                // differs only in case matches only the case-insensitive branches.
                if (action.equalsIgnoreCase("com.telrodex.shankephone.red_pack_show_every__dialog_login")) {
                    checkRedPackAfterLogin();
                } else if (action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_HOME_POP_DOWN_LOAG_MAP_DISMISS")) {
                    if (view != null) {
                        view.hideMapPopup();
                    }
                } else if (action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_LOGIN_SUCCESS")) {
                    // The member dialog is closed first, then the login state is checked again;
                    // only onLogout acts, loading the received-event dialog.
                    dismissMemberEvent();
                    ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
                        @Override
                        public void onLogin() {
                        }

                        @Override
                        public void onLogout() {
                            loadEventReceive();
                        }

                        @Override
                        public void onRegister() {
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onExit() {
                        }
                    });
                    if (roadExpensesFragment != null) {
                        roadExpensesFragment.callJsFreshen("2");
                    }
                } else if (action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_LOGOUT_CLIENT")) {
                    if (roadExpensesFragment != null) {
                        roadExpensesFragment.callJsFreshen("2");
                    }
                } else if (action.equalsIgnoreCase(checkPclxDialogAction)) {
                    handlePclxDialog();
                } else if (action.equals("com.telrodex.subticket.action.DOWNLOAD_CLICK_CANCEL")) {
                    // With is_mandatory true the app exits when the download is cancelled; a
                    // missing extra reads as false and nothing happens.
                    boolean ifMandatory = intent.getBooleanExtra("is_mandatory", false);
                    if (ifMandatory)
                        BizApplication.getInstance().exit();
                } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_NFC_CARD_PERSONALLISE_SUCCESS")) {
                    if (view != null) {
                        view.selectService("100001");
                    }
                    // showTargetFragment does nothing when getFragment returns null.
                    showTabFragment("100001", getFragment("nfcRecharge"));
                } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_CURRENT_CITY_SUPPORT_COMMON_TICKET_YN")) {
                    boolean supportCommonCodeTicket = intent.getBooleanExtra("is_support_common_code_ticket", false);
                    // The flag and currentServiceId go to homeSectionHelper, which decides the
                    // station bar's visibility.
                    homeSectionHelper.updateStationVisibility(supportCommonCodeTicket, currentServiceId);
                } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_CURRENT_CITY_SUPPORT_QRCODE_TICKET_YN")) {

                    boolean supportCommonCodeTicket = intent.getBooleanExtra("is_support_qr_code_ticket", false);
                    homeSectionHelper.setQrCodeTicket(supportCommonCodeTicket);
                } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_HIDE_HOME_VIEW")) {
                    if (view != null) {
                        view.toggleBottomBar();
                    }
                } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_HIDE_HOME_BOTTOM_UNCLICKABLE")) {
                    if (view != null) {
                        view.onSetBottomUnClicked();
                    }
                } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_HIDE_HOME_BOTTOM_CLICKABLE")) {
                    if (view != null) {
                        view.onSetBottomClicked();
                    }
                } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_ROAD_EXPENSE")) {//到路桥统一缴费页
                    if (view != null) {
                        view.selectRoadExpenses();
                    }
                } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_BUY_TICKET")) {//到购票页面
                    if (view != null) {
                        view.selectBuyTicket();
                    }
                } else if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_MENU_MINE")) {//实现到我的页面
                    if (view != null) {
                        view.selectMy();
                    }
                } else if (action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_SWITCH_HOME_FIND")) {//到发现页面
                    if (view != null) {
                        view.selectDiscovery();
                    }
                } else if (action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_MENU_HOMEPAGE")) {//到主页
                    if (view != null) {
                        view.selectHome();
                    }
                }
            }
        }
    };

    private void showTabFragment(String tab, Fragment fragment) {
        showTargetFragment(fragment);
    }

    /**
     * Detaches all six map entries in one transaction; the real map, kept out of fragmentMap,
     * stays as it was.
     */
    private void detachAllFragments() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (Map.Entry<String, Fragment> entry : fragmentMap.entrySet()) {
            transaction.detach(fragmentMap.get(entry.getKey()));
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns a new one-entry list holding service 100008; the local list shadows the field of the
     * same name, which stays untouched.
     */
    @NonNull
    private ArrayList<Service> buildServiceList() {
        ArrayList<Service> serviceList = new ArrayList<>();

        Service service = new Service();
        service.setServiceId("100008");
        service.setServiceName(getString(R.string.single_tickeys));
        serviceList.add(service);

        return serviceList;
    }

    /**
     * A null target does nothing and a visible one is left alone; otherwise every map entry is
     * detached and the target attached in one transaction, so the common container ends with only
     * the target. A hidden fragment stays hidden after attach, which is why onBottomTabClicked
     * also calls showFragment.
     */
    public void showTargetFragment(Fragment targetFragment) {
        if (targetFragment != null) {
            if (targetFragment.isVisible()) {
                LogUtils.debug(TAG, "targetFragment is visible");
            } else {
                LogUtils.debug(TAG, "targetFragment.name:" + targetFragment.getTag());
                if (view != null) {
                    // The switch-map button is shown whenever the tab actually changes.
                    view.hideSwitchMap(View.VISIBLE);
                }

                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                for (Map.Entry<String, Fragment> entry : fragmentMap.entrySet()) {
                    transaction.detach(fragmentMap.get(entry.getKey()));
                }

                transaction.attach(targetFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    public void handleNfcTopUp() {
        LogUtils.debug(TAG, "handleNfcTopUp");
        // onLogout starts the flow by carrier; onRegister and onCancel open the card with CU when
        // the app was launched by CU and with NA otherwise.
        ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                startNfcByMno();
            }

            @Override
            public void onRegister() {
                if (BizApplication.getInstance().isLaunchByCU()) {
                    openNfcCard("CU");
                } else {
                    openNfcCard("NA");
                }
            }

            @Override
            public void onCancel() {
                if (BizApplication.getInstance().isLaunchByCU()) {
                    openNfcCard("CU");
                } else {
                    openNfcCard("NA");
                }
            }

            @Override
            public void onExit() {
            }
        });
    }

    /**
     * An empty code starts nothing; CM, CU and CT pass through in any case, and every other value
     * falls back to CM. Example: 'cu' opens with CU, 'XX' with CM.
     */
    private void startNfcByMno() {
        String mno = BizApplication.getInstance().getCurrentMno();
        LogUtils.debug(TAG, "current mno = " + mno);
        if (!TextUtils.isEmpty(mno)) {
            if (mno.equalsIgnoreCase("CM")) {
                openNfcCard("CM");
            } else if (mno.equalsIgnoreCase("CU")) {
                openNfcCard("CU");
            } else if (mno.equalsIgnoreCase("CT")) {
                openNfcCard("CT");
            } else {
                openNfcCard("CM");
            }
        }
    }

    /**
     * Shows a loading message, opens the secure-element connection for the given carrier code,
     * then branches on the personalisation state. Every path that ends the flow calls hideLoading
     * first.
     */
    private void openNfcCard(String mno) {
        showLoadingMessage("");
        final SeManager seService = BizApplication.getInstance().getSeManager();

        // Each of the three connection callbacks ends in opening an NFC screen or showing a tab.
        seService.openConnection(activity, new SeConnection.ConnectionListener() {
            @Override
            public void onConnected() {
                LogUtils.debug(TAG, "onConnected");
                //连接成功再去读发卡申请状态，看发卡申请是否成功
                seService.asyncGetPersoState(new SeManager.EmptyCallback() {
                    @Override
                    public void onMessage(String state) {
                        super.onMessage(state);
                        // Map controls are hidden before any NFC screen opens.
                        updateMapVisibility(View.GONE);
                        hideLoading();
                        LogUtils.debug(TAG, "state = " + state);
                        // Only the state string 01 goes on to the applet query; null, empty or any
                        // other value opens the NFC screen with all_alow 2.
                        if (TextUtils.isEmpty(state) || !state.equals("01")) { // 如果发卡申请失败
                            hideLoading();
                            Intent intent = new Intent(activity, NFCHomeActivity.class);
                            intent.putExtra("all_alow", "2");
                            activity.startActivity(intent);
                        } else {//如果发卡申请成功则去查询applet状态来确认进行无卡空中充值还是发卡
                            //读Applet状态APDU
                            seService.asyncExchangeAPDU("A00000000386980700", new SeManager.EmptyCallback() {
                                @Override
                                public void onError(String error) {
                                    super.onError(error);
                                    hideLoading();
                                    LogUtils.debug(TAG, "applet status = " + error);
                                    // The applet answer comes through onError: empty gives
                                    // all_alow 2, 01111 gives all_alow 3 after a status update for
                                    // service 100001, and any other text gives all_alow 1.
                                    if (TextUtils.isEmpty(error)) {
                                        //发卡申请失败，去发卡申请
                                        Intent intent = new Intent(activity, NFCHomeActivity.class);
                                        intent.putExtra("all_alow", "2");
                                        activity.startActivity(intent);
                                    } else {
                                        if (!error.equals("01111")) {
                                            //调充值地址
                                            Intent intent = new Intent(activity, NFCHomeActivity.class);
                                            intent.putExtra("all_alow", "1");
                                            activity.startActivity(intent);
                                        } else {
                                            //异常
                                            if (error.equals("01111")) {
                                                updateServiceStatus("100001", "18092");
                                            }
                                            Intent intent = new Intent(activity, NFCHomeActivity.class);
                                            intent.putExtra("all_alow", "3");
                                            activity.startActivity(intent);
                                        }
                                    }
                                }
                            });

                        }
                    }
                });
            }

            @Override
            public void onDisconnected() {
                hideLoading();
                LogUtils.debug(TAG, "onDisConnected");
                //连接失败，发卡申请，去发卡申请重新申请
                Intent intent = new Intent(activity, NFCHomeActivity.class);
                intent.putExtra("all_alow", "2");
                activity.startActivity(intent);
            }

            // A connection failure, unlike a disconnect, shows the 'addService' tab instead of
            // opening the NFC screen.
            @Override
            public void onFailed() {
                LogUtils.debug(TAG, "onConnectTimeout");
                hideLoading();
                showTabFragment("100001", getFragment("addService"));
            }
        }, mno);
    }

    /**
     * Sends the status to the server; success only logs while the view is attached, and failure
     * goes to the shared HTTP error handler.
     */
    private void updateServiceStatus(final String serviceId, final String status) {
        LogUtils.debug(TAG, "updateServiceStatus serviceId = " + serviceId + " status = " + status);
        serviceStatusHelper.updateServiceStatus(serviceId, status, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                if (isViewAttached()) {
                    LogUtils.debug(TAG, "updateServiceStatus success serviceId = " + serviceId + " status = " + status);
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                handleHttpError(activity, view, result);
            }
        });
    }

    /**
     * 处理CU, CT请求
     */
    private void handleMnoRequest() {
        LogUtils.debug(TAG, "handleMnoRequest");
        // Needs at least two entries in serviceList; after that a CT launch is checked before a CU
        // launch, and both lead to handleNfcTopUp.
        if (serviceList.size() < 2) {
            LogUtils.debug(TAG, "ChangSha service not support");
        } else if (BizApplication.getInstance().isLaunchByCT()) {
            LogUtils.debug(TAG, "handleCtAuth CT aid" + BizApplication.getInstance().getCtAID() + "start mode:" + BizApplication.getInstance().getCtstartMode());

            handleNfcTopUp();

        } else if (BizApplication.getInstance().isLaunchByCU()) {
            LogUtils.debug(TAG, "handle cu");
            handleNfcTopUp();
        }
    }

    /**
     * Returns null for any key fillFragmentMap did not add.
     */
    private Fragment getFragment(String key) {
        return fragmentMap.get(key);
    }

    /**
     * Reached only from toggleMapMode through updateCityByLocation. The same city sets
     * locationReady, broadcasts the position to the map marker and checks the red-pack event; a
     * different city clears locationReady.
     */
    private void updateLocation(String cityCode, AMapLocation location) {
        checkCityInfo(location, new CityCallback() {
            @Override
            public void onSameCity() {
                locationReady = true;
                Intent intent = new Intent("com.telrodex.shankephone.ACTION_UPDATE_MY_POSITION_MARKER");
                intent.putExtra("latitude", location.getLatitude());
                intent.putExtra("longitude", location.getLongitude());

                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                // The bottom bar appears only if the real map is still selected when the answer
                // arrives.
                if (view != null && isRealMap) {
                    setBottomBarVisible(View.VISIBLE);
                } else {
                    setBottomBarVisible(View.GONE);
                }
                checkRedPackStart();
            }

            @Override
            public void onCityChanged(String newCityCode, String newCityName) {
                locationReady = false;
            }
        });

    }


    private void showCityHint(String newCityCode, String newCityName) {
        // With the application-wide hint flag set, it goes straight to loadIndexPopup; otherwise
        // it shows the dialog and sets the flag, so the dialog appears once while the flag stays
        // set.
        boolean isHint = MApplication.getInstance().isHint();

        if (isHint) {
            loadIndexPopup();
        } else {

            if (cityHintDialog == null) {
                cityHintDialog = new ChangeCityDialog(activity, newCityCode, newCityName);
                // Both buttons end in loadIndexPopup; the right one first asks the view to open
                // the map.
                cityHintDialog.setListener(new ChangeCityDialog.ChangeCityListener() {
                    @Override
                    public void onLeftClick(View v) {
                        loadIndexPopup();
                    }

                    @Override
                    public void onRightClick(View v) {
                        if (view != null) {
                            view.onOpenMap();
                        }
                        loadIndexPopup();
                    }
                });
            }

            // The isShowing check keeps a second call from showing the same dialog twice.
            if (cityHintDialog != null && !cityHintDialog.isShowing()) {
                cityHintDialog.show();
                MApplication.getInstance().setHint(true);
            }

        }
    }

    private void checkRedPackAfterLogin() {
        // Gets the login service asynchronously; then onLogout checks the envelope status,
        // onCancel starts login and onRegister logs out.
        ServiceLocator.getLoginService(new ServiceLocator.ServiceCallback<ILoginService>() {
            @Override
            public void onServiceReady(final ILoginService loginService) {
                loginService.loginWithListener(activity, new LoginListener() {
                    @Override
                    public void onLogin() {

                    }

                    @Override
                    public void onLogout() {
                        ServiceLocator.getRedPackService(new ServiceLocator.ServiceCallback<IRedPackService>() {
                            @Override
                            public void onServiceReady(IRedPackService service) {
                                service.checkEnvelopeStatus(activity, new PayCallback<CheckEnvelopeStatusRs>() {

                                    // The loading message comes from onStart, and onSuccess or
                                    // onFailed hide it.
                                    @Override
                                    public void onStart() {
                                        showLoadingMessage("");
                                    }

                                    @Override
                                    public void onSuccess(CheckEnvelopeStatusRs data) {
                                        hideLoading();
                                    }

                                    @Override
                                    public void onFailed(int code, @Nullable String message) {
                                        handleErrorCode(code, message);
                                        hideLoading();
                                    }

                                    // Raw results go to the shared HTTP error handler.
                                    public void onResult(HttpResult result) {
                                        handleHttpError(activity, view, result);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        loginService.startLogin(activity);
                    }

                    @Override
                    public void onRegister() {
                        loginService.logout();
                    }

                    @Override
                    public void onExit() {

                    }
                });
            }
        });
    }

    /**
     * Runs the same login and envelope-check flow as checkRedPackAfterLogin, step for step.
     */
    private void checkRedPackAfterLoginAlt() {
        ServiceLocator.getLoginService(new ServiceLocator.ServiceCallback<ILoginService>() {
            @Override
            public void onServiceReady(final ILoginService loginService) {
                loginService.loginWithListener(activity, new LoginListener() {
                    @Override
                    public void onLogin() {
                    }

                    @Override
                    public void onLogout() {
                        ServiceLocator.getRedPackService(new ServiceLocator.ServiceCallback<IRedPackService>() {
                            @Override
                            public void onServiceReady(IRedPackService service) {
                                service.checkEnvelopeStatus(activity, new PayCallback<CheckEnvelopeStatusRs>() {

                                    @Override
                                    public void onStart() {
                                        showLoadingMessage("");
                                    }

                                    @Override
                                    public void onSuccess(CheckEnvelopeStatusRs data) {
                                        hideLoading();
                                    }

                                    @Override
                                    public void onFailed(int code, @Nullable String message) {
                                        handleErrorCode(code, message);
                                        hideLoading();
                                    }

                                    public void onResult(HttpResult result) {
                                        handleHttpError(activity, view, result);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        loginService.startLogin(activity);
                    }

                    @Override
                    public void onRegister() {
                        loginService.logout();
                    }

                    @Override
                    public void onExit() {

                    }
                });
            }
        });
    }


    /**
     * 处理pclx弹窗逻辑
     */
    private void handlePclxDialog() {
        LogUtils.debug(TAG, "handlePCLX mCurrentServiceId = " + currentServiceId + " currentIsRealMap = " + isRealMap);

        // The catch also covers an empty activity list, where reading index size minus one throws.
        try {
            List<Activity> activityList = MApplication.getInstance().getActivityList();
            String lastActivityName = activityList.get(activityList.size() - 1).getComponentName().getClassName();
            String currentActivityName = activity.getComponentName().getClassName();

            LogUtils.debug(TAG, "lastActivityName = " + lastActivityName + " currentActivityName =" + currentActivityName);
            // The dialog appears only while this activity is the last one in the application's
            // list, and not on the real map with service 100008.
            if (lastActivityName.equalsIgnoreCase(currentActivityName)) {
                if (!(currentServiceId.equalsIgnoreCase("100008") && isRealMap)) {

                    RedpackAnyDialog redpackAnyDialog = new RedpackAnyDialog(activity, new RedpackAnyDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // Confirming runs the same login and envelope check as the red-pack
                            // broadcast.
                            checkRedPackAfterLogin();
                        }
                    });
                    redpackAnyDialog.showCentered();
                }
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, " handle PCLX dialog occur error ");
        }
    }

    /**
     * 检查城市开启关闭状态
     */
    private void checkRedPackStart() {

        ServiceLocator.getRedPackService(new ServiceLocator.ServiceCallback<IRedPackService>() {
            @Override
            public void onServiceReady(IRedPackService service) {
                // Asks the red-pack service for the event state of the current city and position;
                // only state 1, with service 100008 on the real map and a view present, asks the
                // view to check the red-pack city.
                int isOpen = service.getEventState(BizApplication.getInstance().getCityCode(),
                        BizApplication.getInstance().getLatitude(),
                        BizApplication.getInstance().getLongitude());
                LogUtils.debug(TAG, "checkRedPackIsStart = " + isOpen);

                if ((isOpen == 1)) {

                    if (currentServiceId.equalsIgnoreCase("100008") &&
                            isRealMap && view != null) {
                        view.checkRedPackCity();
                    }

                }

            }
        });
    }

    /**
     * 判断定位服务是否开启，未开定位服务则提示用户
     */
    private void checkLocationEnabled() {
        // Both location permissions and the system location setting must be on; otherwise a
        // two-button notice appears whose right button opens the system location settings.
        if (PermissionUtils.allGranted(activity, PermissionUtils.LOCATION_PERMISSIONS)
                && ClickUtils.isLocationEnabled(activity)) {
            LogUtils.debug(TAG, "LocationService is enable");
        } else {
            LogUtils.debug(TAG, "LocationService is not enable");
            NoticeDialog locationDialog = new NoticeDialog(activity, NoticeDialog.TYPE_TWO_BUTTON);
            locationDialog.setButtonTexts(getString(R.string.home_location_unalow), getString(R.string.home_location_alow));
            locationDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                @Override
                public void onLeftButtonClicked(View view) {
                    ShareManager.sharePcEvent(activity, "01_35", "03");
                }

                @Override
                public void onRightButtonClicked(View view) {
                    ShareManager.sharePcEvent(activity, "01_34", "03");
                    Intent locationIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(locationIntent);
                }
            });
            locationDialog.showWithContent(getString(R.string.home_open_gps_msg));
        }
    }

    /**
     *         此接口需要返回的信息
     * mUpdateVersion 需要更新的版本号
     * mAppversionDesc 此次更新的app版本描述
     * mDownloadUrl app更新下载地址
     * mExistsUpdateVersion 若存在需要更新的app版本 Y，否则N
     */
    private void checkWalletUpdate() {
        walletUpdateHelper.checkWalletUpdate(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // The response is cast to CheckWalletUpdateRs and handled only while the view is
                // attached.
                CheckWalletUpdateRs rs = (CheckWalletUpdateRs) data;
                onWalletUpdateChecked(rs);
            }

            public void onWalletUpdateChecked(CheckWalletUpdateRs rs) {
                if (isViewAttached()) {
                    handleWalletUpdate(rs);
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                //如果是系统的错误
                boolean isLocalError = HttpResult.isLocalFailed(result.getCode());
                LogUtils.debug(TAG, "isLocalError" + isLocalError);
                // Local failures show nothing; a server error with an extracted result shows a
                // one-button notice whose button finishes the activity. Neither error case reaches
                // locateChangeCity.
                if (!isLocalError) {
                    Result errorResult = ExceptionManager.extractResult(activity, result);
                    if (errorResult != null) {
                        final NoticeDialog locationDialog = new NoticeDialog(activity, NoticeDialog.TYPE_ONE_BUTTON);
                        locationDialog.showWithContent(errorResult.getMessage());
                        locationDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                            @Override
                            public void onLeftButtonClicked(View view) {
                                activity.finish();
                            }

                            @Override
                            public void onRightButtonClicked(View view) {
                            }
                        });
                    }
                }
            }

        });
    }

    /**
     * 调用升级
     */
    private void handleWalletUpdate(final CheckWalletUpdateRs update) {
        // The download URL is stored before the version check, so it is saved whether or not an
        // update exists.
        PreferenceUtil.setDownloadUrl(BizApplication.getInstance(), update.getDownloadUrl());
        if (update.getExistsUpdateVersion().equalsIgnoreCase("Y")) {
            //如果正在更新，则不需要进行第二个更新
            if (DownLoadActivity.downloadStatus == 100) {
                return;
            }

            // Mandatory comes from the response's Y flag; cancelling a mandatory update exits the
            // app, cancelling an optional one records the version through saveUpdateVersion.
            final boolean mandatory = update.getMandatoryYn().equalsIgnoreCase("Y");
            if (updateDialog == null) {
                updateDialog = new UpgradeDialog(activity, 2);
            }
            // The listener is replaced on each call, so the reused dialog acts on the latest
            // response.
            updateDialog.setButtonListener(new NoticeDialog.ButtonClickListener() {
                @Override
                public void onLeftButtonClicked(View view) {
                    if (mandatory) {
                        BizApplication.getInstance().exit();
                    } else {
                        saveUpdateVersion(update);
                    }

                    // Both buttons go on to locateChangeCity, which keeps the popup chain going
                    // after the update dialog.
                    locateChangeCity();
                }

                @Override
                public void onRightButtonClicked(View view) {
                    locateChangeCity();
                    ToastUtils.showAppMessage(getString(R.string.download_loading));
                    DownloadInfo info = new DownloadInfo();
                    info.setUrl(update.getDownloadUrl());
                    info.setName(getString(R.string.shankephone_app_name));
                    info.setMandatory(mandatory);
                    Bundle bundle = new Bundle();
                    // The DownloadInfo goes into a Bundle stored under the same key as the intent
                    // extra; the mandatory flag and version travel beside it.
                    bundle.putSerializable("download_download_info", info);
                    Intent intent = new Intent(activity, DownLoadActivity.class);
                    intent.putExtra("download_download_info", bundle);
                    intent.putExtra("is_mandatory", mandatory);
                    intent.putExtra("updateVersion", update.getUpdateVersion());
                    activity.startActivity(intent);
                }
            });
            updateDialog.setVersionText("v" + update.getUpdateVersion());
            updateDialog.setContentText(update.getAppversionDesc());

            // Only the mandatory case sets the cancel and update-now texts; the optional case
            // keeps the dialog's own texts.
            if (mandatory) {
                updateDialog.setButtonTexts(getString(R.string.basiclib_cancel), getString(R.string.update_now));
                updateDialog.show();
            } else {
                updateDialog.show();
            }
        } else {
            //如果当前是没有最新版本版本的话也有需要进行检测是否在目前城市
            locateChangeCity();
        }
    }

    /**
     * 存储更新的app信息
     */
    private void saveUpdateVersion(CheckWalletUpdateRs update) {
        PreferenceUtil.setUpdateChecked(activity, true);
        PreferenceUtil.setUpdateVersion(activity, update.getUpdateVersion());
    }

    private void stopRedPack() {
        ServiceLocator.getRedPackService(new ServiceLocator.ServiceCallback<IRedPackService>() {
            @Override
            public void onServiceReady(IRedPackService service) {
                service.handleCityChange();
            }
        });
    }

    /**
     * 检测是否定位到相同的城市
     */
    private void locateChangeCity() {
        LogUtils.debug(TAG, "changeCityLocation---");
        // Takes one location fix. A null fix and a matching city both go to loadIndexPopup, and a
        // changed city goes to the hint, which itself ends in loadIndexPopup; a fix with an empty
        // city code stops in checkCityInfo, so no popup follows.
        LocationManager.getInstance().startOnceLocation(activity, new LocationManager.LocationCallback() {
            @Override
            public void onLocated(AMapLocation location) {
                if (location == null) {
                    LogUtils.debug(TAG, "changeCityLocation location info is null");
                    loadIndexPopup();
                    return;
                }
                LogUtils.debug(TAG, "changeCityLocation complete---");

                checkCityInfo(location, new CityCallback() {
                    @Override
                    public void onSameCity() {
                        loadIndexPopup();
                    }

                    @Override
                    public void onCityChanged(String newCityCode, String newCityName) {
                        // A changed city with an empty code or name shows no hint, and then
                        // loadIndexPopup is not called either. The located city is stored for the
                        // hint's switch (HomeActivity.openMapOrDownload).
                        if (!TextUtils.isEmpty(newCityCode) && !TextUtils.isEmpty(newCityName)) {
                            PreferenceUtil.putString(activity, "localCityCode", newCityCode);
                            PreferenceUtil.putString(activity, "localCityName", newCityName);
                            showCityHint(newCityCode, newCityName);
                        }
                    }
                });
            }
        });
    }

    /**
     * 搜索最近站点
     */
    private void searchNearStation() {
        LogUtils.debug(TAG, "searchNearStation---");
        // Every non-null fix updates the nearest station; the city check only adjusts the bottom
        // bar, and only when the city matches.
        LocationManager.getInstance().startOnceLocation(activity, new LocationManager.LocationCallback() {
            @Override
            public void onLocated(AMapLocation location) {
                if (location == null) {
                    LogUtils.debug(TAG, "searchNearStation location info is null");
                    return;
                } else {
                    LogUtils.debug(TAG, "searchNearStation complete---");
                    homeSectionHelper.locateNearestStation(location);
                    checkCityInfo(location, new CityCallback() {
                        @Override
                        public void onSameCity() {
                            if (isViewAttached() && view != null) {

                                if (isRealMap) {
                                    setBottomBarVisible(View.VISIBLE);
                                } else {
                                    setBottomBarVisible(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onCityChanged(String newCityCode, String newCityName) {
                        }
                    });
                }
            }
        });
    }

    private void updateCityByLocation() {
        LocationManager.getInstance().startOnceLocation(activity, new LocationManager.LocationCallback() {
            @Override
            public void onLocated(AMapLocation location) {
                // A null fix is ignored, leaving locationReady unchanged.
                if (location != null)
                    updateLocation(location.getCityCode(), location);
            }
        });
    }


    private void setBottomBarVisible(int visible) {
        view.setBottomBarVisible(visible);
    }

    private void resetToDefaultCity() {
        // Returns to service 100008 on tab index 2 and refreshes the city's data; city 5190 shows
        // the 'zhuhai' tab instead of the metro map.
        currentServiceId = "100008";
        setBottomBarVisible(View.GONE);
        isRealMap = false;

        if (view != null) {
            view.selectService("100008");
            view.updateTabState(2);
        }
        String cityCode = BizApplication.getInstance().getCityCode();
        LogUtils.debug(TAG, "onSwitchCity cityCode = " + BizApplication.getInstance().getCityCode());
        if (cityCode.equalsIgnoreCase("5190")) {
            showTabFragment("100032", fragmentMap.get("zhuhai"));
            view.setTitleVisible(View.GONE);
            updateMapVisibility(View.GONE);
        } else {
            updateMapVisibility(View.VISIBLE);
            view.setTitleVisible(View.VISIBLE);
            view.hideSwitchMap(View.VISIBLE);
            // Detach and attach run as two transactions: first every entry is detached, then the
            // metro map is attached again.
            detachAllFragments();
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.attach(fragmentMap.get("metroMap"));
            transaction.commitAllowingStateLoss();
        }

        updateCityName();
        homeSubPresenter.refresh();
        searchNearStation();
    }

    public void onBottomTabClicked(String tabType) {
        LogUtils.debug(TAG, "onBottomTabFragmentClicked=" + tabType);
        // Tab strings 1 to 5 select discovery, the map tab, my page, the home page and road
        // expenses; any other string does nothing. The red-pack icon can appear only on tab 2, and
        // only when homeSubPresenter has an event detail.
        if (TextUtils.equals(tabType, "1")) {
            view.setRedPackVisibility(View.GONE);
            if (discoveryFragment != null) {
                showTargetFragment(discoveryFragment);
            }
            view.setRightVisible(View.GONE);
        } else if (TextUtils.equals(tabType, "2")) {
            if (homeSubPresenter.hasEventDetail()) {
                view.setRedPackVisibility(View.VISIBLE);
            } else {
                view.setRedPackVisibility(View.GONE);
            }
            // An empty map means fillFragmentMap has not run yet, so no fragment is shown.
            if (!fragmentMap.isEmpty()) {
                // On the map tab, city 5190 shows the 'zhuhai' fragment and city 4100 also shows
                // the right button; the explicit show undoes a hide left by
                // setMetroMapMode(false).
                if (TextUtils.equals(BizApplication.getInstance().getCityCode(), "5190")) {
                    showTabFragment("100032", fragmentMap.get("zhuhai"));
                    showFragment(tramsTicketFragment);
                } else {
                    if (TextUtils.equals(BizApplication.getInstance().getCityCode(), "4100")) {
                        view.setRightVisible(View.VISIBLE);
                    } else {
                        view.setRightVisible(View.GONE);
                    }
                    showTabFragment("100008", fragmentMap.get("metroMap"));
                    showFragment(metroMapFragment);
                }
            }

        } else if (TextUtils.equals(tabType, "3")) {
            view.setRedPackVisibility(View.GONE);
            if (myHomeFragment != null) {
                showTargetFragment(myHomeFragment);
            }
            view.setRightVisible(View.GONE);
        } else if (TextUtils.equals(tabType, "4") ) {

            view.setRedPackVisibility(View.GONE);
            if (homePageFragment != null) {
                showTargetFragment(homePageFragment);
            }
            view.setRightVisible(View.GONE);
        } else if (TextUtils.equals(tabType, "5")) {

            view.setRedPackVisibility(View.GONE);
            if (roadExpensesFragment != null) {
                showTargetFragment(roadExpensesFragment);
            }
            view.setRightVisible(View.GONE);
        }
    }


    /**
     * 显示珠海页面
     */
    public void showZhuhaiTab() {
        // Does nothing before fillFragmentMap has run.
        if (!fragmentMap.isEmpty()) {
            showTabFragment("100032", fragmentMap.get("zhuhai"));
        }
    }

    /**
     * Shows without attaching, in its own transaction; hideFragment below is its counterpart.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    private void hideFragment(Fragment fragment) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Field initialisers run before the constructor body wherever they sit in the class, so timer
     * exists by the time onCreate calls startNtpSync.
     */
    private TimerTask ntpSyncTask;
    private Timer timer = new Timer();
    private boolean enabled = true;


    /**
     * Runs at once and then every 10 * 1000 = 10,000 ms on the Timer's own thread, storing
     * TicketHelper's NTP offset in the application; nothing here touches views.
     */
    private void startNtpSync() {
        ntpSyncTask = new TimerTask() {
            @Override
            public void run() {
                BizApplication.getInstance().setNtpTimeDiff(TicketHelper.getNtpTimeDiff());
            }
        };
        timer.schedule(ntpSyncTask, 0, 10 * 1000);
    }


    private void checkCityInfo(AMapLocation location, final CityCallback callback) {
        // An empty city code in the fix returns without calling either callback. The ticket
        // service's stored city info is tried first and compared with the city code read before
        // the lookup; when it has none, the gateway is asked and its answer is compared with the
        // app's city code at reply time.
        final String locationCityCode = location.getCityCode();
        if (TextUtils.isEmpty(locationCityCode)) {
            return;
        }

        final String currentCityCode = BizApplication.getInstance().getCityCode();
        ServiceLocator.getTicketService(new ServiceLocator.ServiceCallback<ITicketService>() {
            @Override
            public void onServiceReady(ITicketService service) {
                SkpCityInfo cityInfo = service.getCityInfo(activity, location.getCityCode());
                if (cityInfo == null) {
                    cityInfoHelper.getCityInfo(locationCityCode, new HttpCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            GetCityInfoRs rs = (GetCityInfoRs) data;
                            handleCityInfo(rs);
                        }

                        public void handleCityInfo(GetCityInfoRs rs) {
                            if (isViewAttached() && rs != null) {
                                // A reply that lacks the code or the name, or that arrives after
                                // the view detaches, calls neither callback.
                                if (!TextUtils.isEmpty(rs.getCityCode()) && !TextUtils.isEmpty(rs.getCityName())) {
                                    String resultCityCode = rs.getCityCode();
                                    if (TextUtils.equals(resultCityCode, BizApplication.getInstance().getCityCode())) {
                                        callback.onSameCity();
                                    } else {
                                        callback.onCityChanged(resultCityCode, rs.getCityName());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(HttpResult result) {
                            handleHttpError(activity, view, result);
                        }
                    });
                } else {

                    // Example: current 4401 with stored info 4401 calls onSameCity; stored info
                    // 4402 calls onCityChanged with 4402 and its name.
                    if (TextUtils.equals(currentCityCode, cityInfo.getSkpCityCode())) {
                        callback.onSameCity();
                    } else {
                        callback.onCityChanged(cityInfo.getSkpCityCode(), cityInfo.getSkpCityName());
                    }
                }

            }

        });
    }

    /**
     * 回调接口定义
     */
    interface CityCallback {

        public void onSameCity();

        /**
         * Receives the code and name of the located city when it differs from the app's current
         * one.
         */
        public void onCityChanged(String newCityCode, String newCityName);
    }

    public void loadMemberEvent() {
        // Queries event 040309_member_nologin for the city; a result shows the member dialog, an
        // error goes on to checkWalletUpdate, and a success without result ends the chain here.
        eventHelper.queryEventById("040309_member_nologin", MApplication.getInstance().getCityCode(), new ErrorCallback<GetEventByIdRs>() {
            @Override
            public void onSuccess(GetEventByIdRs data) {
                LogUtils.debug(TAG, "getEventByIdRs size:" + (data == null ? null : data.result));
                if (data != null && data.result != null) {
                    showMemberCenterEvent(data.result);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                checkWalletUpdate();
                handleErrorMessage(activity, view, errorCode, errorMessage);
            }
        });
    }

    private boolean isPopupCityListed() {
        // Splits the stored list on '&' and compares each entry with the current city code.
        // Example: '4401&4402' with current 4402 gives true; a missing or empty list gives false.
        String cities = PreferenceUtil.getString(activity, "popup_event_city_list");
        if (!TextUtils.isEmpty(cities)) {
            String[] cityArray = cities.split("&");
            String cityCode = BizApplication.getInstance().getCityCode();
            for (String item : cityArray) {
                if (TextUtils.equals(cityCode, item)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Writes the same record as recordPopupEvent under the keys ending in M080101.
     */
    private void recordPopupM080101(EventInfo eventInfo) {
        PreferenceUtil.putString(activity, "popup_event_id_M080101", "" + eventInfo.eventId);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        PreferenceUtil.putString(activity, "popup_event_popup_time_M080101", simpleDateFormat.format(System.currentTimeMillis()));

        String cities = PreferenceUtil.getString(activity, "popup_event_city_list_M080101");
        if (TextUtils.isEmpty(cities)) {
            PreferenceUtil.putString(activity, "popup_event_city_list_M080101", BizApplication.getInstance().getCityCode());
        } else {
            PreferenceUtil.putString(activity, "popup_event_city_list_M080101", cities + "&" + BizApplication.getInstance().getCityCode());
        }
    }

    private void recordPopupEvent(EventInfo eventInfo) {
        // Stores the event id, the show time as yyyyMMddHHmmss, and appends the current city to
        // the '&' list; a city is appended again each time, so the list can repeat codes such as
        // '4401&4401'.
        PreferenceUtil.putString(activity, "popup_event_id", "" + eventInfo.eventId);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        PreferenceUtil.putString(activity, "popup_event_popup_time", simpleDateFormat.format(System.currentTimeMillis()));

        String cities = PreferenceUtil.getString(activity, "popup_event_city_list");
        if (TextUtils.isEmpty(cities)) {
            PreferenceUtil.putString(activity, "popup_event_city_list", BizApplication.getInstance().getCityCode());
        } else {
            PreferenceUtil.putString(activity, "popup_event_city_list", cities + "&" + BizApplication.getInstance().getCityCode());
        }
    }


    private boolean isPopupShownToday() {
        // Compares the first eight characters, the yyyyMMdd part, of the stored and current times,
        // so two times on the same day match whatever their hour. A stored string shorter than
        // eight characters throws, is logged and reads as false.
        try {
            String lastPopupTime = PreferenceUtil.getString(activity, "popup_event_popup_time");
            if (!TextUtils.isEmpty(lastPopupTime)) {
                String currentTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(System.currentTimeMillis());
                String formatLastPopupDate = lastPopupTime.substring(0, 8);
                String formatCurrentDate = currentTime.substring(0, 8);
                LogUtils.debug(TAG, "formatLastPopupDate=" + formatLastPopupDate + " formatCurrentDate=" + formatCurrentDate);
                if (TextUtils.equals(formatLastPopupDate, formatCurrentDate)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.debugWithThrowable(TAG, "formatDate occur error:", e);
        }

        return false;
    }

    public void loadEventReceive() {
        // On success the member dialog is closed; isShow 1 shows the received event and any other
        // value goes on to checkWalletUpdate. A success without result closes the member dialog
        // and stops.
        eventHelper.queryEventReceive(MApplication.getInstance().getCityCode(), new ErrorCallback<GetEventReceiveRs>() {
            @Override
            public void onSuccess(GetEventReceiveRs data) {
                dismissMemberEvent();
                if (data != null && data.getResult() != null) {
                    GetEventReceiveRs.EventReceive result = data.getResult();
                    if ("1".equals(result.getIsShow())) {
                        showReceivedEvent(result.getEventInfo());
                    } else {
                        checkWalletUpdate();
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                dismissMemberEvent();
                checkWalletUpdate();
                handleErrorMessage(activity, view, errorCode, errorMessage);
            }
        });
    }

    private void showMemberCenterEvent(EventInfo eventInfo) {
        // Any earlier member dialog is closed first; an empty picture URL shows nothing and the
        // chain stops there.
        dismissMemberEvent();

        if (!TextUtils.isEmpty(eventInfo.urlPic)) {
            memberEventDialog = new MemberCenterEventDialog();
            memberEventDialog.showDialog(activity, eventInfo, new MemberCenterEventDialog.MemberCenterEventListener() {
                @Override
                public void onImageClicked(EventInfo eventInfo) {
                    // The image opens login; only closing goes on to checkWalletUpdate.
                    ActivityNavigator.navigateToLogin();
                }

                @Override
                public void onCloseClicked(EventInfo eventInfo) {
                    dismissMemberEvent();
                    checkWalletUpdate();
                }
            });
        }
    }

    /**
     * 加载弹屏
     */
    public void loadIndexPopup() {
        // Only the first event of type 040311indexCartridgeFrame is used. With no stored id it is
        // shown; with a different stored id the id and time are cleared and it is shown; with the
        // same id, a city not yet listed shows it, and a listed city decides by popup type.
        eventHelper.queryEventsByType("040311indexCartridgeFrame", MApplication.getInstance().getCityCode(), new ErrorCallback<GetEventByTypeIdRs>() {
            @Override
            public void onSuccess(GetEventByTypeIdRs data) {
                if (data != null && data.result.size() > 0) {
                    EventInfo eventInfo = data.result.get(0);
                    String popupEventId = PreferenceUtil.getString(activity, "popup_event_id");
                    if (TextUtils.isEmpty(popupEventId)) {
                        showPopupEvent(data.result.get(0));
                    } else {
                        boolean isCityListed = isPopupCityListed();
                        if (TextUtils.equals("" + eventInfo.eventId, popupEventId)) {
                            /**
                             * 当前城市已弹过时按弹出类型决定是否再弹
                             * 否则直接弹出
                             */
                            if (isCityListed) {
                                String popupType = eventInfo.poupupType;
                                // In a listed city type 3 shows once per calendar day, and types
                                // other than 2 and 3 show nothing.
                                if (TextUtils.equals(popupType, "3")) {
                                    if (!isPopupShownToday()) {
                                        showPopupEvent(data.result.get(0));
                                    }
                                } else if (TextUtils.equals(popupType, "2")) {//永远弹，每次弹
                                    showPopupEvent(data.result.get(0));
                                } else if (TextUtils.equals(popupType, "1")) {//只弹一次
                                    // no-op;
                                }
                            } else {
                                showPopupEvent(data.result.get(0));
                            }
                        } else {
                            // Only the id and time are removed; the city list keeps its entries
                            // for the new event.
                            clearPopupRecord();
                            showPopupEvent(data.result.get(0));
                        }

                    }
                }

            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                handleErrorMessage(activity, view, errorCode, errorMessage);
            }
        });
    }

    private void clearPopupRecord() {
        PreferenceUtil.remove(activity, "popup_event_id");
        PreferenceUtil.remove(activity, "popup_event_popup_time");
    }

    private void showPopupEvent(EventInfo eventInfo) {
        // The record is written just before the dialog shows and only when there is a picture URL,
        // so an event without one is never recorded.
        if (!TextUtils.isEmpty(eventInfo.urlPic)) {
            recordPopupEvent(eventInfo);

            popupEventDialog = new MemberCenterEventDialog();
            popupEventDialog.showDialog(activity, eventInfo, new MemberCenterEventDialog.MemberCenterEventListener() {

                @Override
                public void onImageClicked(EventInfo eventInfo) {
                    dismissPopupEvent();
                    // The dialog is closed before EventRouter handles the click.
                    EventRouter.handleEventClick(activity, eventInfo);
                }

                @Override
                public void onCloseClicked(EventInfo eventInfo) {
                    dismissPopupEvent();
                }
            });
        }
    }

    private void showReceivedEvent(EventInfo eventInfo) {
        if (!TextUtils.isEmpty(eventInfo.urlPic)) {
            popupEventDialog = new MemberCenterEventDialog();
            // Both buttons close the dialog and go on to checkWalletUpdate; the image first
            // selects my page, and closing first posts an EmptyModelC on EventBus.
            popupEventDialog.showDialog(activity, eventInfo, new MemberCenterEventDialog.MemberCenterEventListener() {
                @Override
                public void onImageClicked(EventInfo eventInfo) {
                    dismissPopupEvent();
                    if (view != null) {
                        view.selectMy();
                    }

                    checkWalletUpdate();
                }

                @Override
                public void onCloseClicked(EventInfo eventInfo) {
                    dismissPopupEvent();
                    EventBus.getDefault().post(new EmptyModelC());

                    checkWalletUpdate();
                }
            });

        }
    }

    private void dismissMemberEvent() {
        // Acts only when a member dialog exists and isHidden reports false.
        if (memberEventDialog != null && !memberEventDialog.isHidden()) {
            memberEventDialog.dismissAllowingStateLoss();
        }
    }

    private void dismissPopupEvent() {
        // Acts only when a popup dialog exists and isHidden reports false; it closes the one most
        // recently assigned.
        if (popupEventDialog != null && !popupEventDialog.isHidden()) {
            popupEventDialog.dismiss();
        }
    }
}
