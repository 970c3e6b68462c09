/*
 * Runs the app's main screen: a sliding left menu, a row of service tabs and one content area in
 * which one of twelve fragments is attached at a time. Startup wires views, gateways and
 * fragments, then loads the chosen city's metro map, starts location, registers local and system
 * broadcast receivers, and fires independent network checks for tab services, app updates, server
 * time, unfinished ticket orders and coin events. Tabs, intents, broadcasts and fragment callbacks
 * all end in a detach-all, attach-one fragment switch over mFragmentList. Location fixes drive
 * city-mismatch prompts and the coin and red-packet map markers, while NFC tag intents are read on
 * a worker thread and shown in the real-card fragments. City state is shared through preferences
 * such as choiceCityCode and through BizApplication.
 */
package com.telrodex.shankephone.home.ticket;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.download.DownloadInfo;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.http.model.Response;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.HexUtils;
import com.telrodex.framework.util.Logger;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.CityCodeHelper;
import com.telrodex.shankephone.app.ErrorHandler;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.SingleTicketService;
import com.telrodex.shankephone.coffee.goodslist.GoodsListActivity;
import com.telrodex.shankephone.coffee.home.CoffeeHomeFragment;
import com.telrodex.shankephone.coffee.prefs.SharedPrefsUtil;
import com.telrodex.shankephone.component.ticket.mvp.view.metro.MetroMapHelper;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.login.model.UserDeviceChangeInfo;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.db.MetroMapLoader;
import com.telrodex.shankephone.db.CommonDbManager;
import com.telrodex.shankephone.dialog.ConfirmDialog;
import com.telrodex.shankephone.dialog.UpgradeDialog;
import com.telrodex.shankephone.gateway.EventGateway;
import com.telrodex.shankephone.gateway.GatewayCallbacks;
import com.telrodex.shankephone.gateway.GatewayCallbacks.GatewayCallback;
import com.telrodex.shankephone.gateway.MessageGateway;
import com.telrodex.shankephone.gateway.ServiceGateway;
import com.telrodex.shankephone.gateway.TicketGateway;
import com.telrodex.shankephone.gateway.UserGateway;
import com.telrodex.shankephone.gateway.model.event.GetPicListRs;
import com.telrodex.shankephone.gateway.model.hceservice.GetMyHceSjtServiceRs;
import com.telrodex.shankephone.gateway.model.inbox.GetMessageUnreadCntRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetCityInfoRs;
import com.telrodex.shankephone.componentservice.order.model.GetQrCodeSjtRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetUnFinishTicketOrderRs;
import com.telrodex.shankephone.gateway.model.singleticket.UnFinishTicketOrder;
import com.telrodex.shankephone.gateway.model.spservice.GetTabServiceListRs;
import com.telrodex.shankephone.gateway.model.spservice.Service;
import com.telrodex.shankephone.gateway.model.spservice.ServiceCity;
import com.telrodex.shankephone.gateway.model.wallet.CheckWalletUpdateRs;
import com.telrodex.shankephone.gateway.model.wallet.GetUserHeadPicRs;
import com.telrodex.shankephone.gateway.model.wallet.GetUserInfoRs;
import com.telrodex.shankephone.home.ErrorFragment;
import com.telrodex.shankephone.home.ResultCallback;
import com.telrodex.shankephone.home.advertisement.presenter.AdvertisementPresenterImpl;
import com.telrodex.shankephone.home.advertisement.view.AdvertiseView;
import com.telrodex.shankephone.home.card.AddServiceFragment;
import com.telrodex.shankephone.home.card.NfcBraceletFragment;
import com.telrodex.shankephone.home.card.NfcTopUpFragment;
import com.telrodex.shankephone.home.card.RealCardDetailFragment;
import com.telrodex.shankephone.home.card.SwipeRealCardFragment;
import com.telrodex.shankephone.home.card.seservice.SeCallback;
import com.telrodex.shankephone.home.card.seservice.SeConnection;
import com.telrodex.shankephone.home.card.seservice.SeManager;
import com.telrodex.shankephone.home.card.seservice.instance.NfcAccessor;
import com.telrodex.shankephone.home.card.seservice.instance.TransactionRecord;
import com.telrodex.shankephone.home.event.EventActivity;
import com.telrodex.shankephone.home.hce.HceTicketManager;
import com.telrodex.shankephone.home.hce.HceTicketFragment;
import com.telrodex.shankephone.home.inbox.InboxListActivity;
import com.telrodex.shankephone.home.prepay.PostPayFragment;
import com.telrodex.shankephone.home.ticket.gzstreet.StreetTicketFragment;
import com.telrodex.shankephone.home.ticket.qrcode.QRCodeTicketPassGateActivity;
import com.telrodex.shankephone.home.ticket.zhmtr.TramsTicketFragment;
import com.telrodex.shankephone.home.userinfo.UserInfoActivity;
import com.telrodex.shankephone.utils.AppInitializer;
import com.telrodex.shankephone.map.DistanceCalculator;
import com.telrodex.shankephone.order.OrderListActivity;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.shankephone.settings.InviteFriendActivity;
import com.telrodex.shankephone.settings.SettingsActivity;
import com.telrodex.shankephone.upgrade.DownLoadActivity;
import com.telrodex.shankephone.view.HomeTabIndicator;
import com.telrodex.shankephone.view.MaterialBadgeTextView;
import com.telrodex.shankephone.component.xmly.ui.customview.CircleCropTransformation;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**
 * 主界面活动
 */
public class STHomeActivity extends BaseBizActivity implements View.OnClickListener, ResultCallback,
        HomeTabIndicator.TabClickedListener {

    private static final String LOG_TAG = "STHomeActivity";

    /**
     * Intent extra key for a serialized MetroMap; initMetroMap reads it from the launch intent and
     * the ACTION_SWITCH_MAP branch of onNewIntent reads it from later intents.
     */
    public static final String METRO_MAP_EXTRA = "metro_map";

    // Ui views
    /** 头像view **/
    private ImageView mHeadImg;
    /** 徽章view **/
    private MaterialBadgeTextView badgeText;

    /** 地图 **/
    private STMapFragment mMapFragment;
    /** 双界面卡 **/
    private NfcTopUpFragment mNfcTopUpFragment;
    /** 手环 **/
    private NfcBraceletFragment mNfcBraceletFragment;
    /** HCE卡 **/
    private HceTicketFragment mHceTicketFragment;
    /** 添加服务 **/
    private AddServiceFragment mAddServiceFragment;
    /** 错误界面 **/
    private ErrorFragment mErrorFragment;
    /** 实体卡详情 **/
    private RealCardDetailFragment mRealCardDetailFragment;
    /** 实体卡刷卡界面 **/
    private SwipeRealCardFragment mSwipeRealCardFragment;

    /**
     * Like the fragments above, these are created in initFragments and added to the shared
     * lly_content2 container; each must also sit in mFragmentList so that every switch detaches
     * it.
     */
    private CoffeeHomeFragment mCoffeeHomeFragment;

    private PostPayFragment mPostPayFragment;

    private TramsTicketFragment mTramsTicketFragment;

    private StreetTicketFragment mStreetTicketFragment;

    // 广告Banner
    private AdvertiseView mAdvertiseView;
    /**
     * The gateways are created in initData with this activity as context; mServiceGateway loads
     * the tab list and reports service status changes.
     */
    private ServiceGateway mServiceGateway;

    private MessageGateway mMessageGateway;

    /**
     * Local store for Service and ServiceCity rows, created in initFragments. The worker tasks in
     * loadTabServices lock on this object, so the disk read of cached services and the rewrite
     * after a network refresh don't interleave.
     */
    private CommonDbManager mServiceDao;

    /**
     * Receives the sliding menu's open, close and scroll events; initViews installs the listener
     * that fades the mask view.
     */
    private MenuStateListener mMenuStateListener;

    /**
     * Created in initSlidingMenu; closeMenu checks it for null before use.
     */
    public SlidingMenu menu; // 左侧菜单

    /**
     * Map last passed to updateMap; the ACTION_SINGLETICKET_LOAD_DEFAULT_METRO_INFO branch of
     * onNewIntent redraws from this field after reloading.
     */
    private MetroMap metroMap;
    private TicketGateway mTicketGateway;

    private UserGateway mUserGateway;

    private EventGateway mEventGateway;
    /**
     * Used on a worker thread by syncServerTime to fetch the server clock.
     */
    private TicketHelper mServerTimeHelper;
    /**
     * Epoch milliseconds of the last back press that showed the exit toast; it starts at 0, so the
     * first press always falls outside the 1500 ms window.
     */
    private long lastBackPressTime;
    /**
     * Balance from the last successful card read in readRealCard; written on a worker thread and
     * left unchanged when a later balance read fails.
     */
    private int mBalance;
    /**
     * Created once in initViews and reused by every update check, so repeated checks reconfigure
     * and reshow the same dialog.
     */
    private UpgradeDialog mUpdateDialog;
    /** 切换城市对话框 **/
    private ConfirmDialog mSwitchCityDialog;

    /**
     * Created in initData; requestAdvertisements asks it to load with arguments 1 and 2, and
     * onDestroy releases it.
     */
    private AdvertisementPresenterImpl mAdvertisePresenter;

    // 数据
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Records from the last card read; cleared and refilled on a worker thread, then handed to the
     * detail fragment on the UI thread.
     */
    private ArrayList<TransactionRecord> mTransactionRecords = new ArrayList<>();
    /**
     * Written on the application executor in queryLocationCityInfo and read when the switch-city
     * dialog's left button is clicked, so a click sees the result of the latest check.
     */
    private boolean isCitySupported = false;
    private TextView cityText;
    private HomeTabIndicator tabIndicator;
    private TextView phoneNumberText;
    private View loginBtnView;
    private View userInfoView;
    private View locationView;
    /**
     * Hex card number from the last read; readRealCard resets it to an empty string before each
     * number read, so a failed read yields an empty number rather than the previous card's.
     */
    private String mCardNumber = "";
    /**
     * Cached pool used for the disk tab load, card reading and server-time sync; it starts threads
     * as tasks arrive and reuses idle ones.
     */
    private ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Tabs currently shown after city filtering; handleMnoRequest treats fewer than two entries as
     * an unsupported city.
     */
    private ArrayList<Service> tabServices = new ArrayList<>();
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by queryCoinEvent's response; it stays false until that response arrives, which keeps
     * checkCoinEvent from showing the coin marker.
     */
    private boolean hasCoinEvent = false;

    /**
     * Order matters: initViews must run first because initData binds the presenter to
     * mAdvertiseView and writes cityText, and initFragments, called inside initViews, creates
     * mServiceDao and the map fragment that initMetroMap, loadTabServices and updateMap use.
     * Passing the launch intent to onNewIntent lets a cold start honour the same actions as a
     * later intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug(LOG_TAG, "onCreate ");

        setContentView(R.layout.activity_single_ticket_home);

        // removeActivity in onDestroy undoes this registration.
        BizApplication.getInstance().addActivity(this);

        // Start service
        startService(new Intent(this, SingleTicketService.class));

        // UI
        initViews();

        // Data
        initData();

        // Runs after initData, so choiceCityCode already holds a value when loadChoiceCityMap
        // reads it.
        initMetroMap();

        startLocation();

        onNewIntent(getIntent());

        registerReceivers();

        loadTabServices();

        // These requests run independently; their callbacks arrive later in any order and each
        // touches its own part of the screen.
        checkWalletUpdate();

        syncServerTime();

        getUnFinishTicketOrder();

        showGuideViews();

        AppInitializer.verifySignature(this);

        requestAdvertisements();

        queryCoinEvent();
    }

    /**
     * Called at startup and again when onNewIntent switches city.
     */
    private void requestAdvertisements() {
        mAdvertisePresenter.loadAdvertisement(1);
        mAdvertisePresenter.loadAdvertisement(2);
    }

    /**
     * Builds all twelve fragments, adds them to one container in a single transaction and detaches
     * all but the first screen, so later switches only attach and detach instead of recreating
     * fragments.
     */
    private void initFragments() {
        // 初始化各个Fragment
        mMapFragment = STMapFragment.newInstance();
        mNfcTopUpFragment = NfcTopUpFragment.newInstance();
        mNfcBraceletFragment = NfcBraceletFragment.newInstance();
        mHceTicketFragment = HceTicketFragment.newInstance();
        mAddServiceFragment = AddServiceFragment.newInstance();
        mErrorFragment = ErrorFragment.newInstance();
        mRealCardDetailFragment = RealCardDetailFragment.newInstance();
        mSwipeRealCardFragment = SwipeRealCardFragment.newInstance();
        mCoffeeHomeFragment = CoffeeHomeFragment.newInstance();
        mPostPayFragment = PostPayFragment.newInstance();
        mTramsTicketFragment = TramsTicketFragment.newInstance();
        mStreetTicketFragment = StreetTicketFragment.newInstance();

        // loadTabServices and updateTabs depend on this store, and initFragments runs inside
        // initViews before either of them.
        mServiceDao = new CommonDbManager(BizApplication.getInstance());

        // Only these three fragments receive a ResultCallback; the activity's onCodeReceived
        // switches screens for codes 1001 and 1002.
        mMapFragment.setHomeCallback((ResultCallback) this);
        mRealCardDetailFragment.setHomeCallback((ResultCallback) this);
        mSwipeRealCardFragment.setListener((ResultCallback) this);

        // 控制Fragment的show和hide
        mFragmentList.clear();
        // The list must contain every fragment added below: switchFragment and showServiceFragment
        // detach each entry before attaching the target, so a fragment left out would stay
        // attached alongside it.
        mFragmentList.add(mMapFragment);
        mFragmentList.add(mNfcTopUpFragment);
        mFragmentList.add(mNfcBraceletFragment);
        mFragmentList.add(mHceTicketFragment);
        mFragmentList.add(mAddServiceFragment);
        mFragmentList.add(mErrorFragment);
        mFragmentList.add(mRealCardDetailFragment);
        mFragmentList.add(mSwipeRealCardFragment);
        mFragmentList.add(mCoffeeHomeFragment);
        mFragmentList.add(mPostPayFragment);
        mFragmentList.add(mTramsTicketFragment);
        mFragmentList.add(mStreetTicketFragment);

        // The adds and the detaches below share one transaction, so when it commits only the kept
        // fragment is attached.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.lly_content2, mMapFragment);
        fragmentTransaction.add(R.id.lly_content2, mNfcTopUpFragment);
        fragmentTransaction.add(R.id.lly_content2, mNfcBraceletFragment);
        fragmentTransaction.add(R.id.lly_content2, mHceTicketFragment);
        fragmentTransaction.add(R.id.lly_content2, mAddServiceFragment);
        fragmentTransaction.add(R.id.lly_content2, mErrorFragment);
        fragmentTransaction.add(R.id.lly_content2, mRealCardDetailFragment);
        fragmentTransaction.add(R.id.lly_content2, mSwipeRealCardFragment);
        fragmentTransaction.add(R.id.lly_content2, mCoffeeHomeFragment);
        fragmentTransaction.add(R.id.lly_content2, mPostPayFragment);
        fragmentTransaction.add(R.id.lly_content2, mTramsTicketFragment);
        fragmentTransaction.add(R.id.lly_content2, mStreetTicketFragment);

        // For city code 5190 the trams fragment stays attached; for any other code the map
        // fragment does. Example: with code 4401 the loop detaches eleven fragments and keeps
        // STMapFragment. getCityCode must not return null here, since equals is called on it.
        String cityCode = BizApplication.getInstance().getCityCode();
        for (Fragment fragment : mFragmentList) {
            if (cityCode.equals("5190")) {
                if (!(fragment instanceof TramsTicketFragment)) {
                    fragmentTransaction.detach(fragment);
                }
            } else {
                if (!(fragment instanceof STMapFragment)) {
                    fragmentTransaction.detach(fragment);
                }
            }
        }
        // commitAllowingStateLoss permits the commit even after state has been saved, at the cost
        // of losing this transaction if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Shows tabs in two passes: first the services cached in the local store, read on a worker
     * thread and applied on the UI thread, then the server list, which replaces the stored Service
     * and ServiceCity rows before being applied. handleMnoRequest runs only after the cached pass,
     * once tabServices has been filled from disk.
     */
    private void loadTabServices() {
        tabServices.clear();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Holding the lock on mServiceDao keeps this read from seeing a half-finished
                // rewrite from the network callback below.
                synchronized (mServiceDao) {
                    final List<Service> serviceList = mServiceDao.findServices();

                    // updateTabs and handleMnoRequest touch views, so the result is posted to the
                    // main-thread handler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateTabs(serviceList);
                            handleMnoRequest();
                        }
                    });
                }
            }
        });

        // 获取服务Tab
        mServiceGateway.getTabServiceList(new GatewayCallback() {

            @Override
            public void onSuccess(Response response) {
                GetTabServiceListRs rs = (GetTabServiceListRs) response;

                // When the response carries no list, tabServices is left empty here and no
                // updateTabs follows.
                tabServices.clear();

                final List<Service> serviceList = rs.getServiceList();
                if (serviceList != null) {
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mServiceDao) {
                                // Both tables are emptied and rebuilt from the response, so
                                // services and city links removed on the server disappear locally;
                                // services are saved before their city rows.
                                mServiceDao.deleteAll(Service.class);
                                mServiceDao.deleteAll(ServiceCity.class);

                                mServiceDao.saveAll(serviceList);
                                for (Service service : serviceList) {
                                    List<ServiceCity> cities = service.getServiceCity();
                                    if (cities != null) {
                                        mServiceDao.saveAll(cities);
                                    }
                                }

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Unlike the disk pass, this pass doesn't call
                                        // handleMnoRequest.
                                        updateTabs(serviceList);
                                    }
                                });
                            }
                        }
                    });
                }
            }

            // Failures are ignored; the tabs from the local store remain on screen.
            @Override
            public void onFailed(Result result) {

            }

            @Override
            public void onHttpFailed(int httpStatusCode, Header[] headers) {

            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onAutoLoginSuccess() {

            }

            @Override
            public void onAutoLoginFailed(Result result) {

            }
        });
    }

    /**
     * Builds the left menu, wires its buttons to onClick and forwards open, close and scroll
     * events to mMenuStateListener, which initViews sets before calling this method.
     */
    private void initSlidingMenu() {
        /* 初始化左侧滑动菜单 */
        menu = new SlidingMenu(this);
        menu.setMode(0);
        menu.setTouchModeAbove(2);// 设置菜单的移动模式
        menu.setShadowDrawable(R.drawable.shadow); // 设置左侧阴影
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset); // 设置菜单显示的宽度
        menu.setFadeDegree(0); // 设置拉动滑动菜单时，滑动菜单的渐变颜色

        menu.attachToActivity(this, 1); // 设置左侧滑动菜单实现的方式
        menu.setMenu(R.layout.leftmenu); // 设置侧滑菜单的布局
        // 设置点击事件
        menu.getMenu().findViewById(R.id.btn_login).setOnClickListener(this);
        menu.getMenu().findViewById(R.id.lly_personal_info).setOnClickListener(this);
        menu.getMenu().findViewById(R.id.lly_garnonix).setOnClickListener(this);
        menu.getMenu().findViewById(R.id.lly_fengmai).setOnClickListener(this);
        menu.getMenu().findViewById(R.id.lly_coupon).setOnClickListener(this);
        menu.getMenu().findViewById(R.id.lly_inbox).setOnClickListener(this);
        menu.getMenu().findViewById(R.id.lly_share).setOnClickListener(this);
        menu.getMenu().findViewById(R.id.lly_settings).setOnClickListener(this);
        menu.getMenu().findViewById(R.id.lly_events).setOnClickListener(this);
        menu.getMenu().findViewById(R.id.lly_my_order).setOnClickListener(this);
        // These views are kept in fields because login state changes them later through
        // showLoginButton, getUserInfo and the head-picture loaders.
        mHeadImg = (ImageView) menu.getMenu().findViewById(R.id.img_head);
        mHeadImg.setOnClickListener(this);
        phoneNumberText = (TextView) menu.getMenu().findViewById(R.id.tv_phone_number);
        loginBtnView = menu.getMenu().findViewById(R.id.lly_btn_view);
        userInfoView = menu.getMenu().findViewById(R.id.lly_info_view);
        badgeText = (MaterialBadgeTextView) menu.getMenu().findViewById(R.id.tv_badge);

        menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                if (mMenuStateListener != null) {
                    mMenuStateListener.onClosed();
                }
            }
        });

        // Each opening of the menu asks for the head picture again, so a picture changed elsewhere
        // appears the next time the menu opens.
        menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                prepareMenu();

                if (mMenuStateListener != null) {
                    mMenuStateListener.onOpened();
                }

                getUserHeadPic();
            }
        });

        menu.setOnScrollListener(new SlidingMenu.OnScrollListener() {
            @Override
            public void onScroll(int alpha) {
                if (mMenuStateListener != null) {
                    mMenuStateListener.onScroll(alpha);
                }
            }
        });
    }

    /**
     * The download receiver is unregistered before registering so a repeated call doesn't leave it
     * registered twice; LocalBroadcastManager ignores unregistering a receiver it doesn't hold.
     */
    private void registerReceivers() {
        registerLoginReceiver();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        registerDownloadReceiver();
        registerConnectivityReceiver();
    }

    /**
     * Registers on the local bus, so only broadcasts sent in-process through LocalBroadcastManager
     * reach loginReceiver; onDestroy unregisters it.
     */
    private void registerLoginReceiver() {
        // 监听登录等广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telrodex.shankephone.ACTION_LOGIN_SUCCESS");
        filter.addAction("com.telrodex.shankephone.ACTION_UPDATE_USER_HEAD");
        filter.addAction("com.telrodex.shankephone.ACTION_LOGOUT_CLIENT");
        filter.addAction("com.telrodex.shankephone.ACTION_START_LOCATION");
        filter.addAction("com.telrodex.shankephone.ACTION_SWITCH_FRAGMENT_COFFEE");

        LocalBroadcastManager.getInstance(STHomeActivity.this).registerReceiver(loginReceiver, filter);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        Logger.debug(LOG_TAG, "onSaveInstanceState");
    }

    /**
     * Dispatches on the intent action. Branch order matters: ACTION_SWITCH_MAP is tested first,
     * then a pending CU request takes over whatever the action is, and an unmatched action falls
     * through to updateNfcServiceState. An intent with no action does nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.debug(LOG_TAG, "onNewIntent");

        String action = intent.getAction();

        Logger.debug(LOG_TAG, "action = " + action);
        if (!TextUtils.isEmpty(action)) {

            // A city switch redoes the city-dependent startup work: banner, map, tabs, location,
            // guide images, coin event and unfinished orders.
            if (action.equals("com.telrodex.shankephone.ACTION_SWITCH_MAP")) {
                // 切换城市
                requestAdvertisements();

                // The extra may be missing; updateCityInfo then leaves the city label unchanged.
                MetroMap metroMap = (MetroMap) intent.getSerializableExtra(METRO_MAP_EXTRA);
                updateMap(metroMap);

                refreshServices();

                // 获取新城市定位
                startLocation();

                showGuideViews();

                queryCoinEvent();

                getUnFinishTicketOrder();
            } else if (BizApplication.getInstance().isCuRequest()) {
                Logger.debug(LOG_TAG, "onNewIntent handle cu request");
                handleMnoRequest();
            } else if (action.equals("com.telrodex.shankephone.ACTION_SWITCH_FRAGMENT_NFC_TOPUP")) {
                switchFragment(mNfcTopUpFragment);
                closeMenu();
                handleNfcTopUp();
            } else if (intent.getAction().equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
                handleNfcIntent(intent);
            } else if (intent.getAction().equals("com.telrodex.shankephone.ACTION_SINGLETICKET_LOAD_DEFAULT_METRO_INFO")) {
                // 加载默认地铁信息
                loadChoiceCityMap();

                updateMap(metroMap);

                clearMarkView();
            } else if (action.equals("com.telrodex.shankephone.ACTION_USER_CHANGE_DEVICE")) {
                // 自动登录发现用户更换设备了，跳到LoginActivity
                ServiceLocator.getLoginService().clearUserInfo(this);
                // 接收用户机型更换信息
                UserDeviceChangeInfo userDeviceChangeInfo = (UserDeviceChangeInfo) intent
                        .getSerializableExtra("user_change_device_info");
                // 跳转到登录界面
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/LoginActivity")
                        .withSerializable("user_change_device_info", userDeviceChangeInfo).navigation();
            } else if (action.equals("com.telrodex.shankephone.ACTION_BUY_HOT_SALE_GOODS")) {
                // A missing click type arrives as -1 and is passed to the coffee fragment as is.
                int clickType = intent.getIntExtra("KEY_CLICK_HOT_SALE_TYPE", -1);
                TTasteGoodApp goods = (TTasteGoodApp) intent.getSerializableExtra("KEY_HOT_SALE_GOODS");
                Logger.debug(LOG_TAG, "click type = " + clickType + " goods =" + goods);
                buyHotSaleGoods(clickType, goods);
            } else if (action.equals("com.telrodex.shankephone.ACTION_GUIYANG_TEMP")) {

                // The shop code and opening times go to SharedPrefsUtil, while only the shop name
                // and the hot-list flag go on the intent.
                String title = "三元里店";
                String shopInfoNum = "510000002_2003";
                String shopStartTime = "20180515070000";
                String shopEndTime = "20180515235500";

                Intent intentToGoodList = new Intent(this, GoodsListActivity.class);
                intentToGoodList.putExtra("coffee_shop_name", title);
                intentToGoodList.putExtra("isfrom_hot_list", false);

                SharedPrefsUtil.saveString(this, "officeCode", shopInfoNum);

                // substring(8, 12) keeps the four characters after the first eight of each
                // 14-character stamp; read as yyyyMMddHHmmss that is the hour and minute, 0700 for
                // the start.
                String substringStartTime = shopStartTime.substring(8, 12);
                String substringEndTime = shopEndTime.substring(8, 12);
                SharedPrefsUtil.saveString(this, "shop_start_time", substringStartTime);
                SharedPrefsUtil.saveString(this, "shop_end_time", substringEndTime);

                Logger.debug(LOG_TAG, "startTime:" + substringStartTime);
                Logger.debug(LOG_TAG, "endTime:" + substringEndTime);
                startActivity(intentToGoodList);
            } else {
                // Any other action refreshes whichever NFC screen is visible.
                updateNfcServiceState();
            }
        }
    }

    /**
     * Runs on every return to the screen: refreshes login-dependent menu state, resets the
     * bracelet search UI and restarts the swipe animation only when that fragment is showing.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Logger.debug(LOG_TAG, "onResume");

        // The analytics session opened here is closed in onPause.
        MobclickAgent.onResume(this);

        checkLoginState();

        if (mNfcBraceletFragment != null) {
            mNfcBraceletFragment.resetSearchUi();
        }

        if (mSwipeRealCardFragment != null && mSwipeRealCardFragment.isVisible()) {
            mSwipeRealCardFragment.startSwipeAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(LOG_TAG, "onPause");

        MobclickAgent.onPause(this);
    }

    /**
     * Sets up the title bar, tab strip, fragments and sliding menu. setMenuStateListener comes
     * before initSlidingMenu so the menu callbacks find a listener from the first event.
     */
    private void initViews() {
        final View vwMask = findViewById(R.id.mask_view);

        // menuWidth is the open menu's width: the screen width less the strip of content that
        // slidingmenu_offset leaves uncovered.
        final int offset = AppUtils2.getScreenWidth(this);
        final int menuWidth = offset - getResources().getDimensionPixelOffset(R.dimen.slidingmenu_offset);

        setMenuStateListener(new MenuStateListener() {
            @Override
            public void onScroll(int alpha) {

                // Maps scroll position to mask opacity linearly, reaching 0.4 when the menu is
                // fully open. Example: screen width 1080 and an offset of 280 give menuWidth 800;
                // a scroll value of -400 gives 0.4 * -400 / 800 = -0.2, and abs turns it into 0.2.
                float a = 0.4f * alpha / menuWidth;
                // 最大透明度为0.4
                a = Math.abs(a);

                vwMask.setAlpha(a);
            }

            @Override
            public void onOpened() {

                vwMask.setAlpha(0.4f);
            }

            @Override
            public void onClosed() {

                vwMask.setAlpha(0f);

            }
        });

        // 标题栏
        findViewById(R.id.back).setOnClickListener(this);

        locationView = findViewById(R.id.lly_location);
        locationView.setOnClickListener(this);
        cityText = (TextView) findViewById(R.id.tv_city);
        TextView mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText(getString(R.string.shankephone_app_name));

        tabIndicator = (HomeTabIndicator) findViewById(R.id.indicator);
        // Starts with the single default tab so the strip has an entry before loadTabServices
        // answers.
        ArrayList<Service> initTabServices = createDefaultTabs();
        tabIndicator.setTabList(initTabServices);
        tabIndicator.setTabClickedListener(this);
        tabIndicator.setCurrentItem(0);

        initFragments();

        initSlidingMenu();

        mUpdateDialog = new UpgradeDialog(this, 2);

        // 广告Banner
        mAdvertiseView = (AdvertiseView) findViewById(R.id.advertisement_view);
    }

    /**
     * Prefers a map passed in the launch intent; otherwise falls back to the last chosen city
     * through loadChoiceCityMap.
     */
    private void initMetroMap() {

        Intent intent = getIntent();
        if (intent != null) {
            metroMap = (MetroMap) intent.getSerializableExtra(METRO_MAP_EXTRA);
        }

        if (metroMap != null) {
            updateMap(metroMap);
        } else {
            loadChoiceCityMap();
        }
    }

    /**
     * Loads the metro map for the stored choiceCityCode and gives MetroMapHelper its size. With no
     * stored code, code 4401 is loaded at 4800 x 4200; with a code whose map fails to load, the
     * helper still gets 4800 x 4200 under 4401, but metroMap stays null and no updateMap follows.
     */
    private void loadChoiceCityMap() {

        MetroMapLoader metroMapLoader = new MetroMapLoader(this);

        // 取最后一次选择的城市Code
        String cityCode = PreferenceUtil.getString(this, "choiceCityCode");

        MetroMapHelper metroMapConfig = MetroMapHelper.getInstance(this);
        // In onCreate, initData stores a default code before initMetroMap runs, so this branch is
        // taken only if the stored code is empty at that point.
        if (TextUtils.isEmpty(cityCode)) {
            metroMap = metroMapLoader.loadMetroMap("4401");
            metroMapConfig.setMapSize(4800, 4200, "4401");
        } else {
            metroMap = metroMapLoader.loadMetroMap(cityCode);
            if (metroMap != null) {
                metroMapConfig.setMapSize(metroMap.getWidth(), metroMap.getHeight(), cityCode);
            } else {
                metroMapConfig.setMapSize(4800, 4200, "4401");
            }
        }

        if (metroMap != null) {
            Logger.debug(LOG_TAG, "isSupportSingleTicket = " + (!TextUtils.isEmpty(metroMap.getSingleTicketServiceYn())
                    && metroMap.getSingleTicketServiceYn().equalsIgnoreCase("Y")));
            updateMap(metroMap);
        }
    }

    /**
     * 数据
     */
    private void initData() {
        // Copies the push client id into the application, then builds the gateways and the banner
        // presenter; mAdvertiseView and cityText must already be found by initViews.
        String clientId = PushManager.getInstance().getClientid(getApplicationContext());
        BizApplication.getInstance().setPushClientId(clientId);

        mServiceGateway = new ServiceGateway(this);
        mUserGateway = new UserGateway(this);
        mMessageGateway = new MessageGateway(this);
        mTicketGateway = new TicketGateway(this);
        mEventGateway = new EventGateway(this);

        mServerTimeHelper = new TicketHelper(this);

        // The presenter and the view point at each other: the presenter gets the view in its
        // constructor and the view gets the presenter through setPresenter.
        mAdvertisePresenter = new AdvertisementPresenterImpl(this, mAdvertiseView);
        mAdvertisePresenter.onStart();
        mAdvertiseView.setPresenter(mAdvertisePresenter);

        // 获取已选取的城市Code
        String cityCode = PreferenceUtil.getString(getApplicationContext(), "choiceCityCode");
        if (TextUtils.isEmpty(cityCode)) {
            String cityName = getString(R.string.city_name_guangzhou);
            PreferenceUtil.putString(getApplicationContext(), "choiceCityName", cityName);
            PreferenceUtil.putString(getApplicationContext(), "choiceCityCode", "4401");
        }

        String name = PreferenceUtil.getString(this, "choiceCityName");
        cityText.setText(name);
    }

    /**
     * Same detach-all, attach-one switch as showServiceFragment, but without moving the tab
     * highlight or showing the location view; callers that need the highlight set it themselves,
     * as loginReceiver does for the coffee tab.
     */
    private void switchFragment(Fragment targetFragment) {
        if (targetFragment != null) {
            // A target that is already visible is left alone, so no transaction is committed.
            if (targetFragment.isVisible()) {
                Logger.debug(LOG_TAG, "targetFragment is visible");
            } else {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                for (Fragment fragment : mFragmentList) {
                    ft.detach(fragment);
                }
                ft.attach(targetFragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Exits on a second press within 1500 ms. Example: a press at 10,000 ms shows the toast and
     * records 10,000; a press at 11,200 ms is 1,200 ms later and exits; one at 11,600 ms would
     * instead show the toast and record 11,600. A gap of exactly 1500 ms also exits.
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 1500) {
            Toast.makeText(getApplicationContext(), getString(R.string.double_click_exit), Toast.LENGTH_SHORT).show();
            // 记录当前按键时间
            lastBackPressTime = currentTime;
        } else {
            // Stops the service started in onCreate before the application exits.
            stopTicketService();
            // 结束App
            BizApplication.getInstance().exit();
        }
    }

    /**
     * Tears down what onCreate set up: fragments, the SE connection, receivers, the ticket service
     * and the presenter. The connectivity receiver was registered on the context and so uses
     * unregisterReceiver, while the other two go through LocalBroadcastManager.
     */
    @Override
    protected void onDestroy() {
        Logger.debug(LOG_TAG, "onDestroy");
        removeFragments();

        BizApplication.getInstance().getSeManager().closeConnection();

        super.onDestroy();
        // 注销Activity
        BizApplication.getInstance().removeActivity(this);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);

        stopTicketService();

        unregisterReceiver(connectivityReceiver);

        mAdvertisePresenter.onDestroy();
    }

    /**
     * 停止单程票服务
     */
    private void stopTicketService() {
        stopService(new Intent(this, SingleTicketService.class));
    }

    /**
     * Removes every listed fragment in one transaction; commitAllowingStateLoss avoids the
     * exception a plain commit throws once state has been saved, which is usual by the time
     * onDestroy runs.
     */
    private void removeFragments() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragmentList) {
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Each fix is delivered to locationListener below; called at startup, on a city switch and on
     * ACTION_START_LOCATION.
     */
    private void startLocation() {

        DistanceCalculator.getInstance(this).startLocation(locationListener);
    }

    /**
     * Runs four checks per fix in order: city change against last_amap_location_city, coin marker,
     * whether the fix lies in the chosen city, and red-packet marker. The city lookups are network
     * calls answered later, so the marker checks don't wait for them.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            String cityCode = aMapLocation.getCityCode();

            Logger.debug(LOG_TAG, "location type = " + aMapLocation.getLocationType());

            Logger.debug(LOG_TAG, "onLocationChanged = " + aMapLocation.getCityCode() + " address = " + aMapLocation.getAddress() + " latLog=" + aMapLocation.getLatitude() + " " + aMapLocation.getLongitude());
            handleLocationCity(aMapLocation, cityCode);

            checkCoinEvent(aMapLocation);

            // 定位ok后 ，设置定位的值给地图
            checkLocationInChoiceCity(cityCode, aMapLocation);

            checkRedPacketEvent(aMapLocation);
        }
    };

    /**
     * 监听登录成功广播
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        // Handles the actions registered in registerLoginReceiver; an action missing from the
        // switch is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Logger.debug(LOG_TAG, "action  = " + action);
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "com.telrodex.shankephone.ACTION_LOGIN_SUCCESS":
                        // After login the head picture reloads and a visible post-pay fragment
                        // rechecks its binding.
                        getUserHeadPic();
                        updatePostPayData();
                        break;
                    case "com.telrodex.shankephone.ACTION_LOGOUT_CLIENT":
                        displayDefaultUserInfo();
                        break;
                    case "com.telrodex.shankephone.ACTION_UPDATE_USER_HEAD":
                        getUserHeadPic();
                        break;
                    case "com.telrodex.shankephone.ACTION_START_LOCATION":
                        startLocation();
                        break;
                    case "com.telrodex.shankephone.ACTION_SWITCH_FRAGMENT_COFFEE":

                        // 设置当前被选中的tab
                        tabIndicator.setCurrentItem("100018");
                        switchFragment(mCoffeeHomeFragment);

                        break;

                }
            }
        }
    };


    /**
     * 检测当前位置是否在红包雨活动范围内：
     *            1. 判断是否在范围内,
     *            2. 判断今天是否已经点中过,
     *            3. 判断是否显示红包雨按钮，是否广播弹窗
     * @param aMapLocation
     */
    private void checkRedPacketEvent(AMapLocation aMapLocation) {
        // The red-packet config is reloaded on each fix before the location string is read.
        if (mMapFragment != null) {
            mMapFragment.loadRedPacketConfig();
        }
        String redPacketTpi = mMapFragment.getRedPacketLocation();

        // The location string holds two comma-separated numbers; the length check skips an empty
        // or one-character value. Given A,B the target point is latitude B, longitude A, so the
        // first field is taken as the longitude.
        if (redPacketTpi.length() > 1) {

            String redPacketX = redPacketTpi.split(",")[0];
            String redPacketY = redPacketTpi.split(",")[1];


            double lat = aMapLocation.getLatitude();
            double longitude = aMapLocation.getLongitude();

            // A fix with both coordinates exactly 0 counts as failed, and the marker is left as it
            // was.
            if (lat == 0 && longitude == 0) {
                Logger.debug(LOG_TAG, "location failed lat==0 longitude==0");
            } else {
                Logger.debug(LOG_TAG, "定位返回的红包雨坐标 = " + Double.parseDouble(redPacketX) + "  = " + Double.parseDouble(redPacketY));

                float distance = DistanceCalculator.getInstance(this)
                        .calculateDistance(aMapLocation.getLatitude(), aMapLocation.getLongitude(), Double.parseDouble(redPacketY), Double.parseDouble(redPacketX));

                Logger.debug(LOG_TAG, "CoinEvent distance = " + distance + "isSupportCoinEvent");

                // Formats today as yyyyMMdd and compares it as an integer; with the digits in this
                // order a larger number is a later day. This check and checkCoinEvent both read
                // last_coin_click_date.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                String currentDateStr = sdf.format(System.currentTimeMillis());
                int currentDate = Integer.valueOf(currentDateStr);

                int lastCollectDate = PreferenceUtil.getInt(this, "last_coin_click_date");

                // The marker shows only when all three hold: a distance under 2000, no collection
                // recorded for today or later, and redPacketEventEnabled set in the fragment;
                // otherwise it is hidden. The dialog broadcast additionally needs
                // redPacketDialogEnabled.
                boolean isInDitanceRange = distance < 2000.0F;
                if (isInDitanceRange && currentDate > lastCollectDate && mMapFragment.redPacketEventEnabled) {
                    mMapFragment.showRedPacket();
                    // 显示红包雨弹窗
                    if (mMapFragment.redPacketDialogEnabled) {
                        Logger.debug(LOG_TAG, "发送红包雨弹窗广播");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("red_pack_show_every_where_dialog"));
                    }
                }else {
                    mMapFragment.hideRedPacket();
                }
            }
        }
    }

    private void onLocatedInChoiceCity(AMapLocation aMapLocation) {
    }

    /**
     * Shows the coin marker when the fix lies at a distance under 2000 from a fixed point,
     * hasCoinEvent is set, no click is recorded for today or later, and the chosen city code is
     * 4402; every other successful fix hides it. A failed fix, with both coordinates 0, changes
     * nothing.
     */
    private void checkCoinEvent(AMapLocation aMapLocation) {
        double lat = aMapLocation.getLatitude();
        double longitude = aMapLocation.getLongitude();

        if (lat == 0 && longitude == 0) {
            Logger.debug(LOG_TAG, "location failed lat==0 longitude==0");
        } else {
            float distance = DistanceCalculator.getInstance(this)
                    .calculateDistance(aMapLocation.getLatitude(), aMapLocation.getLongitude(), 39.958079, 116.334276);

            Logger.debug(LOG_TAG, "CoinEvent distance = " + distance + "isSupportCoinEvent");

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            String currentDateStr = sdf.format(System.currentTimeMillis());
            int currentDate = Integer.valueOf(currentDateStr);

            int lastClickCoinDate = PreferenceUtil.getInt(this, "last_coin_click_date");

            if (distance < 2000.0F && hasCoinEvent && currentDate > lastClickCoinDate) {
                if (CityCodeHelper.getChoiceCityCode(this).equals("4402")) {
                    mMapFragment.showCoinEvent();
                }else {
                    mMapFragment.hideCoinEvent();
                }

            } else {
                mMapFragment.hideCoinEvent();
            }

        }

    }

    /**
     * Only chosen city 4402 queries the server; for any other city hasCoinEvent is cleared at
     * once. For 4402 the previous value holds until the response arrives.
     */
    private void queryCoinEvent() {
        if (!CityCodeHelper.getChoiceCityCode(this).equals("4402")) {
            hasCoinEvent = false;
            return;
        }
        mEventGateway.getPicList(997, GatewayCallbacks.<GetPicListRs>wrap(new GatewayCallback() {

            @Override
            public void onSuccess(Response response) {
                GetPicListRs rs = (GetPicListRs) response;

                // Any non-empty event list enables the coin marker; the failure callbacks leave
                // hasCoinEvent unchanged.
                if (rs.getEventList() != null && rs.getEventList().size() > 0) {
                    hasCoinEvent = true;
                } else {
                    hasCoinEvent = false;
                }
            }

            @Override
            public void onFailed(Result result) {

            }

            @Override
            public void onHttpFailed(int httpStatusCode, Header[] headers) {

            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onAutoLoginSuccess() {

            }

            @Override
            public void onAutoLoginFailed(Result result) {

            }
        }));
    }

    /**
     * 更新当前定位城市和选择城市（切换城市）
     */
    private void handleLocationCity(AMapLocation info, String cityCode) {
        // Coordinates are stored as floats, which keep about seven significant digits, so a value
        // near 100 degrees keeps roughly five decimals.
        PreferenceUtil.putFloat(getApplicationContext(), "localLatitude", (float) info.getLatitude());
        PreferenceUtil.putFloat(getApplicationContext(), "localLongitude", (float) info.getLongitude());
        // 根据经纬度定位到的城市和当前地图城市不一致，则提示切换城市
        if (!TextUtils.isEmpty(cityCode)) {
            // Fixes of location type 0 or 4 are skipped without a city lookup.
            if(info.getLocationType() == 4
                    || info.getLocationType() == 0){
                Logger.debug(LOG_TAG, " need restart location");
            } else {

                // 缓存
                String lastAmapLocationCity = PreferenceUtil.getString(getApplicationContext(), "last_amap_location_city");

                if (!lastAmapLocationCity.equals(cityCode)) {

                    queryLocationCityInfo(cityCode, info);
                }

            }

        } else {
            Logger.debug(LOG_TAG, "info is null " + info.getErrorCode() + " "+info.getErrorInfo());
        }
    }

    /***
     * 查询获取定位城市信息
     *
     * @param cityCode
     * @param location
     */
    private void queryLocationCityInfo(final String cityCode, final AMapLocation location) {

        // Resolves the fix's city through the server, updates the local-city preferences and
        // decides whether to offer switching the chosen city. The prompt needs the resolved code
        // to differ from choiceCityCode and show_switch_city_dialog to be true, its default;
        // either dialog button sets that flag to false, so the prompt is not offered again while
        // it stays false.
        mTicketGateway.getCityInfo(cityCode, new GatewayCallback() {

            @Override
            public void onSuccess(Response response) {
                GetCityInfoRs rs = (GetCityInfoRs) response;

                // The raw AMap code, not rs.getCityCode(), is cached, because handleLocationCity
                // compares the next fix's raw code against it.
                PreferenceUtil.putString(STHomeActivity.this, "last_amap_location_city", cityCode);

                final String curCityCode = rs.getCityCode();
                final String curCityName = rs.getCityName();

                ShareManager.shareWithTitle(STHomeActivity.this, "event_99_01" , curCityCode);
                BizApplication.getInstance().setLatitude(location.getLatitude());
                BizApplication.getInstance().setLongitude(location.getLongitude());

                String choiceCityCode = PreferenceUtil.getString(getApplicationContext(), "choiceCityCode");

                // 1. 更新保存缓存省份信息
                String localCityCode = PreferenceUtil.getString(getApplicationContext(), "localCityCode");
                // localisprompt becomes false when the located city changed since the last lookup
                // and true when it is the same.
                if (!localCityCode.equals(curCityCode)) {
                    // 保存当前省份和省份名称
                    PreferenceUtil.putString(getApplicationContext(), "localCityCode", curCityCode);
                    PreferenceUtil.putString(getApplicationContext(), "localCityName", curCityName);
                    PreferenceUtil.putBoolean(getApplicationContext(), "localisprompt", false);
                } else{

                    PreferenceUtil.putBoolean(getApplicationContext(), "localisprompt",true);

                }

                // The comparison uses the server's code, so a raw AMap code that the server
                // resolves to the chosen city counts as a match.
                if (!curCityCode.equals(choiceCityCode)) {
                    // 判断是否需要提示切换地图城市
                    if (PreferenceUtil.getBoolean(getApplicationContext(), "show_switch_city_dialog", true) ) {

                        // 判断当前定位城市是否支持
                        BizApplication.getInstance().getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The supported-city list is read on the app executor; the dialog
                                // is built in runOnUiThread. isCitySupported is reset and then
                                // set here, and 4401 never counts as supported.
                                TicketHelper mTicketHelper = new TicketHelper(STHomeActivity.this);
                                isCitySupported = false;
                                String[] cities = mTicketHelper.getSupportCities();
                                if (cities != null) {
                                    for (String city : cities) {
                                        if (curCityCode.equals(city) && !curCityCode.equals("4401")) {
                                            isCitySupported = true;
                                        }
                                    }
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The dialog is created once and reused. Later calls set
                                        // the listener for the current city and show it again only
                                        // when it is not already showing.
                                        if (mSwitchCityDialog == null) {
                                            mSwitchCityDialog = new ConfirmDialog(STHomeActivity.this, 2);
                                        }

                                        if (!mSwitchCityDialog.isShowing()) {
                                            mSwitchCityDialog.setButtonClickListener(new ConfirmDialog.ButtonClickListener() {
                                                @Override
                                                public void onLeftButtonClicked(View view) {

                                                    // 不再显示弹出框
                                                    PreferenceUtil.putBoolean(getApplicationContext(), "show_switch_city_dialog", false);
                                                    // 切换城市
                                                    if (isCitySupported) {
                                                        // 2. 切换城市
                                                        MetroMapLoader mapLoader = new MetroMapLoader(getApplicationContext());
                                                        // A supported city loads its map straight from the
                                                        // local store; an unsupported one opens the map
                                                        // download screen instead.
                                                        MetroMap map = mapLoader.loadMetroMap(curCityCode);
                                                        updateMap(map);
                                                    } else {
                                                        // 如果当前城市不支持，则跳到下载中心
                                                        startActivity(new Intent(getApplicationContext(), DownloadMapTilesActivity.class));
                                                    }
                                                }

                                                @Override
                                                public void onRightButtonClicked(View view) {

                                                    PreferenceUtil.putBoolean(getApplicationContext(), "show_switch_city_dialog", false);
                                                }

                                            });
                                            mSwitchCityDialog.showMessage(String.format(getString(R.string.location_city_not_matched), curCityName));
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // 定位城市和当前选择城市一致，更新当前定位点
                    BizApplication.getInstance().setLatitude(location.getLatitude());
                    BizApplication.getInstance().setLongitude(location.getLongitude());
                    onLocatedInChoiceCity(location);
                }
            }


            @Override
            public void onFailed(Result result) {

            }

            @Override
            public void onHttpFailed(int httpStatusCode, Header[] headers) {

            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onAutoLoginSuccess() {

            }

            @Override
            public void onAutoLoginFailed(Result result) {

            }
        });
    }


    /**
     * Runs on every fix, unlike queryLocationCityInfo, and updates the application's coordinates
     * only when the server's code for the fix equals choiceCityCode; failures are ignored.
     */
    private void checkLocationInChoiceCity(final String cityCode, final AMapLocation location) {
        mTicketGateway.getCityInfo(cityCode, new GatewayCallback() {

            @Override
            public void onSuccess(Response response) {
                GetCityInfoRs rs = (GetCityInfoRs) response;

                String curCityCode = rs.getCityCode();
                String choiceCityCode = PreferenceUtil.getString(getApplicationContext(), "choiceCityCode");

                // 定位城市和当前选择城市一致，更新当前定位点

                if (!TextUtils.isEmpty(curCityCode) && curCityCode.equals(choiceCityCode)) {
                    BizApplication.getInstance().setLatitude(location.getLatitude());
                    BizApplication.getInstance().setLongitude(location.getLongitude());
                    onLocatedInChoiceCity(location);
                }

            }

            @Override
            public void onFailed(Result result) {

            }

            @Override
            public void onHttpFailed(int httpStatusCode, Header[] headers) {

            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onAutoLoginSuccess() {

            }

            @Override
            public void onAutoLoginFailed(Result result) {

            }
        });
    }

    /**
     * Routes a tag by NfcAccessor state: state 1 shows the swipe screen and hands the tag to the
     * detail fragment for a top-up, while any other state shows the swipe screen and reads the
     * card afresh. A missing tag only shows a no-card message.
     */
    private void handleNfcIntent(Intent intent) {
        // 获取TAG
        Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            Logger.debug(LOG_TAG, "tag is null");
            ErrorHandler.showMessage(getApplicationContext(), getString(R.string.msg_nocard));
        } else {
            Logger.debug(LOG_TAG, "tag is not null");
            NfcAccessor se = BizApplication.getInstance().getNfcAccessor();
            switch (se.getAccessState()) {
                case 1:
                    // showSwipeRealCard does nothing while the detail fragment is visible, so
                    // updateTag then reaches the detail screen already on display.
                    showSwipeRealCard();
                    updateTag(tag);
                    break;
                default:
                    showSwipeRealCard();
                    readRealCard(tag);

                    break;
            }
        }
    }

    /**
     * Reads the card on mExecutor so the UI thread isn't held during the tag exchange. Connection
     * and both selection replies must succeed; a failure there, or any exception, marks the
     * accessor for reconnect, hides loading and shows a message on the UI thread. The number and
     * balance reads are optional: a failed read leaves the number empty and the balance unchanged.
     */
    private void readRealCard(final Tag tag) {
        showLoading(getString(R.string.nfc_find_tag));
        // 开启线程读取卡物理号
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String apdu;
                String response;

                final NfcAccessor nfcAccessor = BizApplication.getInstance().getNfcAccessor();
                nfcAccessor.setTag(STHomeActivity.this, tag);

                try {
                    nfcAccessor.connect();
                    // A failed connection is detected through isConnected as well as through
                    // exceptions caught below.
                    if (!nfcAccessor.isConnected()) {
                        nfcAccessor.setNeedReconnect(true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                hideLoading();
                                ErrorHandler.showMessage(getApplicationContext(), getString(R.string.nfc_parse_failed));
                            }
                        });
                        return;
                    }

                    apdu = "000820C09D001E";
                    nfcAccessor.transceive(apdu);

                    apdu = "00A40000023F00";
                    response = nfcAccessor.transceive(apdu);
                    // Each selection reply is checked with isOkey; a failed check ends the read.
                    if (!NfcAccessor.isOkey(response)) {
                        Logger.debug(LOG_TAG, "SELECT MF file failed");
                        nfcAccessor.setNeedReconnect(true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                hideLoading();
                                ErrorHandler.showMessage(getApplicationContext(), getString(R.string.nfc_parse_failed));
                            }
                        });
                        return;
                    }

                    apdu = "00A40000023F01";
                    response = nfcAccessor.transceive(apdu);
                    // Failing this second selection is reported as an unknown card rather than a
                    // parse failure.
                    if (!NfcAccessor.isOkey(response)) {
                        nfcAccessor.setNeedReconnect(true);

                        Logger.debug(LOG_TAG, "SELECT applet failed");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                ErrorHandler.showMessage(getApplicationContext(), getString(R.string.unknown_card));
                            }
                        });
                        return;
                    }

                    mCardNumber = "";
                    response = nfcAccessor.transceive("00B095001E");
                    if (NfcAccessor.isOkey(response)) {
                        // The card number is the 8 bytes at offset 12 of the reply, shown as 16
                        // hex characters; a reply shorter than 20 bytes makes arraycopy throw,
                        // which the catch below turns into the parse-failed message.
                        byte[] res = HexUtils.hexToBytes(response);
                        byte[] aid = new byte[8];
                        System.arraycopy(res, 12, aid, 0, aid.length);
                        mCardNumber = HexUtils.bytesToHex(aid);
                        Logger.debug(LOG_TAG, "card number = " + mCardNumber);
                    }

                    // 获得卡余额
                    apdu = "805C000204";
                    response = nfcAccessor.transceive(apdu);
                    if (NfcAccessor.isOkey(response)) {
                        // The last four hex characters are the two-byte status word that ends an
                        // APDU reply, so they are dropped before the balance is parsed.
                        mBalance = NfcAccessor.parseBalanceInt(response.substring(0, response.length() - 4));
                        Logger.debug(LOG_TAG, "mBalance  = " + mBalance);
                    }
                } catch (Exception e) {
                    Logger.error(LOG_TAG, "in parse tag occur error", e);
                    nfcAccessor.setNeedReconnect(true);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            ErrorHandler.showMessage(getApplicationContext(), getString(R.string.nfc_parse_failed));
                        }
                    });
                    return;
                }

                // 解析交易记录
                try {
                    // Record parsing is kept apart so a failure there only logs; if getRecordList
                    // throws, the list stays cleared and the number and balance are still shown.
                    mTransactionRecords.clear();
                    mTransactionRecords.addAll(nfcAccessor.getRecordList());
                } catch (Exception e) {
                    Logger.debugError(LOG_TAG, "get transit record error = ", e);
                }

                // The fields set on the worker thread are read in this runnable, which starts
                // after all of them are written.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        showRealCardDetail();

                        showRealCardInfo(mCardNumber, mBalance, mTransactionRecords);
                    }
                });
            }
        });
    }

    /**
     * Asks the server whether a newer app version exists; runs at startup and on each connectivity
     * change. A failed result shows the server message in a dialog whose left button finishes this
     * activity.
     */
    private void checkWalletUpdate() {
        mUserGateway.checkWalletUpdate(new GatewayCallback() {
            @Override
            public void onSuccess(Response response) {
                showUpdateDialog((CheckWalletUpdateRs) response);
            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onHttpFailed(int httpStatusCode, Header[] headers) {

            }

            @Override
            public void onFailed(Result result) {
                ConfirmDialog dialog = new ConfirmDialog(STHomeActivity.this, 1);
                dialog.showMessage(result.getMessage());
                dialog.setButtonClickListener(new ConfirmDialog.ButtonClickListener() {

                    @Override
                    public void onLeftButtonClicked(View view) {
                        finish();
                    }

                    @Override
                    public void onRightButtonClicked(View view) {}

                });
            }

            @Override
            public void onAutoLoginSuccess() {

            }

            @Override
            public void onAutoLoginFailed(Result result) {

            }
        });

    }

    /**
     * Stores the download URL first, then configures and shows the upgrade dialog only when
     * ExistsUpdateVersion is Y. For a mandatory update the left button exits the app; otherwise it
     * records the version as ignored.
     */
    private void showUpdateDialog(final CheckWalletUpdateRs response) {
        PreferenceUtil.setDownloadUrl(BizApplication.getInstance(), response.getDownloadUrl());
        // 当前有新版本升级
        if (response.getExistsUpdateVersion().equalsIgnoreCase("Y")) {
            // 强制升级
            final boolean isMandatory = response.getMandatoryYn().equalsIgnoreCase("Y");
            mUpdateDialog.setButtonListener(new ConfirmDialog.ButtonClickListener() {
                @Override
                public void onLeftButtonClicked(View view) {
                    if (isMandatory) {
                        BizApplication.getInstance().exit();
                    } else {
                        ignoreUpdate(response);
                    }
                }

                @Override
                public void onRightButtonClicked(View view) {

                    // The DownloadInfo is wrapped in a Bundle under download_download_info, and
                    // that Bundle goes on the intent under the same key; the mandatory flag is
                    // also sent on its own as is_mandatory.
                    DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.setDownloadUrl(response.getDownloadUrl());
                    downloadInfo.setAppName(getString(R.string.shankephone_app_name));
                    downloadInfo.setMandatory(isMandatory);
                    Bundle data = new Bundle();
                    data.putSerializable("download_download_info", downloadInfo);

                    Intent intent = new Intent(STHomeActivity.this, DownLoadActivity.class);
                    intent.putExtra("download_download_info", data);
                    intent.putExtra("is_mandatory", isMandatory);

                    startActivity(intent);
                }
            });

            mUpdateDialog.setVersionText("v" + response.getUpdateVersion());
            mUpdateDialog.setContentText(response.getAppversionDesc());

            // Only the mandatory path sets the button texts; the optional path shows the dialog
            // with the texts it already has.
            if (isMandatory) {
                mUpdateDialog.setButtonTexts(getString(R.string.basiclib_cancel), getString(R.string.update_now));
                mUpdateDialog.show();
            }else {
                mUpdateDialog.show();
            }
        }
    }

    /**
     * Marks the check as done and stores the skipped version in preferences.
     */
    private void ignoreUpdate(CheckWalletUpdateRs response) {
        // 记录用户忽略了此版本的更新
        PreferenceUtil.setUpdateChecked(getApplicationContext(), true);
        PreferenceUtil.setUpdateVersion(getApplicationContext(), response.getUpdateVersion());
    }

    /**
     * Registered on the context for the system connectivity broadcast; onDestroy must unregister
     * it with unregisterReceiver.
     */
    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    /**
     * 监听网络变化
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        // Each connectivity broadcast reruns checkWalletUpdate, so losing and regaining the
        // network can bring the upgrade dialog up again.
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            Logger.debug(LOG_TAG, "action = " + action);
            if (!TextUtils.isEmpty(action) && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 网络状态发生改变，即检查是否需要更新
                checkWalletUpdate();
            }
        }

    };

    /**
     * 监听升级广播
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        // On the cancel action a mandatory download exits the whole app; an optional one is simply
        // dropped.
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            Logger.debug(LOG_TAG, "onReceive :: action = " + action);
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("com.telrodex.subticket.action.DOWNLOAD_CLICK_CANCEL")) {

                    // 强制升级时取消下载则退出程序
                    boolean isMandatory = intent.getBooleanExtra("is_mandatory", false);
                    if (isMandatory) {
                        BizApplication.getInstance().exit();
                    }
                }

            }

        }
    };

    /**
     * 注册升级广播
     */
    private void registerDownloadReceiver() {
        // Registered on the local bus; registerReceivers unregisters it first.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telrodex.subticket.action.DOWNLOAD_CLICK_RUN_IN_BACKGROUND");
        filter.addAction("com.telrodex.subticket.action.DOWNLOAD_CLICK_CANCEL");
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter);
    }

    /**
     * getServerTime runs on mExecutor, off the UI thread, and its result is stored in the
     * application.
     */
    private void syncServerTime() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {

                long serverTime = mServerTimeHelper.getServerTime();
                BizApplication.getInstance().setServerTime(serverTime);
            }
        });
    }

    /**
     * 获取未完成的单程票订单
     */
    private void getUnFinishTicketOrder() {
        // Uses the application's city code; with an empty code no request is made. Only the first
        // unfinished order is offered.
        final String cityCode = BizApplication.getInstance().getCityCode();
        Logger.debug(LOG_TAG, "getUnFinishTicketOrder cityCode = " + cityCode);
        if (!TextUtils.isEmpty(cityCode)) {
            mTicketGateway.getUnFinishTicketOrder(cityCode, new GatewayCallback() {
                @Override
                public void onSuccess(Response response) {
                    onResponse((GetUnFinishTicketOrderRs) response);
                }

                @Override
                public void onNoNetwork() {

                }

                @Override
                public void onHttpFailed(int httpStatusCode, Header[] headers) {

                }

                @Override
                public void onFailed(Result result) {

                }

                private void onResponse(GetUnFinishTicketOrderRs rs) {
                    // 只处理第一个订单
                    if (rs.getUnFinishTicketOrderList() != null) {
                        if (rs.getUnFinishTicketOrderList().size() > 0) {
                            final UnFinishTicketOrder order = (UnFinishTicketOrder) rs.getUnFinishTicketOrderList().get(0);
                            final int orderStatus = order.getOrderStatus();

                            // Built fresh for each response, unlike the reused switch-city dialog.
                            ConfirmDialog dialog = new ConfirmDialog(STHomeActivity.this, 2);
                            String msgContent = "";


                            // Statuses 2, 10 and 14 pick the left button text and the prompt; for
                            // any other status msgContent stays empty.
                            switch (orderStatus)  {
                                case 2:
                                    dialog.setButtonText(getString(R.string.btn_name_entry), getString(R.string.btn_name_cancel));
                                    msgContent = buildUnFinishOrderPrompt(getString(R.string.st_pre_entry), getString(R.string.btn_name_entry), order);
                                    break;
                                case 10:
                                    dialog.setButtonText(getString(R.string.btn_name_exit), getString(R.string.btn_name_cancel));
                                    msgContent = buildUnFinishOrderPrompt(getString(R.string.st_pre_exit), getString(R.string.btn_name_exit), order);
                                    break;
                                case 14:
                                    dialog.setButtonText(getString(R.string.btn_name_handle), getString(R.string.btn_name_cancel));
                                    msgContent = buildUnFinishOrderPrompt(getString(R.string.st_exit_pay), getString(R.string.btn_name_handle), order);
                                    break;
                            }


                            dialog.setButtonClickListener(new ConfirmDialog.ButtonClickListener() {
                                @Override
                                public void onLeftButtonClicked(View view) {

                                    // The left button opens the gate QR code with gate status 1
                                    // for order status 2 and gate status 2 for order status 10;
                                    // status 14 has no action here.
                                    switch (orderStatus) {
                                        case 2:
                                            getQrCodeSjt(cityCode, order.getOrderNo(), "100030", 1, order.getCategoryCode());
                                            break;
                                        case 10:
                                            getQrCodeSjt(cityCode, order.getOrderNo(), "100030", 2, order.getCategoryCode());
                                            break;
                                    }
                                }

                                @Override
                                public void onRightButtonClicked(View view) {

                                }


                            });

                            dialog.showMessage(msgContent);

                        }

                    }
                }


                @Override
                public void onAutoLoginSuccess() {
                    // After a successful auto-login the whole request is repeated.
                    getUnFinishTicketOrder();
                }

                @Override
                public void onAutoLoginFailed(Result result) {

                }
            });
        }
    }

    /**
     * Picks the prompt format by which destination name exists. With no get-up and no get-off name
     * it uses prompt2 with the pickup name; otherwise prompt1 with the pickup name and the get-up
     * name if present, else the get-off name.
     */
    private String buildUnFinishOrderPrompt(String startPrompt, String endPrompt, UnFinishTicketOrder order) {
        String startStationNameZH = order.getPickupStationNameZH();
        String getoffStationNameZH = order.getGetoffStationNameZH();
        String getUponStationNameZH = order.getGetUponStationNameZH();
        String msgContent;
        if (TextUtils.isEmpty(getoffStationNameZH) && TextUtils.isEmpty(getUponStationNameZH)) {
            msgContent = String.format(getString(R.string.un_finish_order_prompt2), startStationNameZH, startPrompt, endPrompt);
        } else if (!TextUtils.isEmpty(getUponStationNameZH)) {
            msgContent = String.format(getString(R.string.un_finish_order_prompt1), startStationNameZH, getUponStationNameZH, startPrompt, endPrompt);
        } else {
            msgContent = String.format(getString(R.string.un_finish_order_prompt1), startStationNameZH, getoffStationNameZH, startPrompt, endPrompt);
        }
        return msgContent;
    }

    /**
     * Fetches the QR code for an order and, when ticketNo is a pass-gate service, opens
     * QRCodeTicketPassGateActivity with the code, order, category, city, gate status and ticket
     * id. Every failure path hides the loading indicator, and a successful auto-login retries with
     * the same arguments.
     */
    private void getQrCodeSjt(final String cityCode, final String orderId, final String ticketNo, final int gateStatus, final String categoryCode) {
        showLoading("");
        mTicketGateway.getQrCodeSjt(cityCode, orderId, ticketNo, new GatewayCallback() {
            @Override
            public void onSuccess(Response response) {

                onResponse((GetQrCodeSjtRs) response);
            }

            @Override
            public void onFailed(Result result) {
                hideLoading();
                ErrorHandler.handleResultError(getApplicationContext(), result);
            }

            @Override
            public void onHttpFailed(int httpStatusCode, Header[] headers) {
                hideLoading();
                ErrorHandler.showHttpError(getApplicationContext());
            }

            @Override
            public void onNoNetwork() {
                hideLoading();
                ErrorHandler.showNoNetwork(getApplicationContext());
            }

            @Override
            public void onAutoLoginSuccess() {
                hideLoading();
                getQrCodeSjt(cityCode, orderId, ticketNo, gateStatus, categoryCode);
            }

            @Override
            public void onAutoLoginFailed(Result result) {
                hideLoading();
                onRequestError(result);
            }

            private void onResponse(GetQrCodeSjtRs rs) {
                hideLoading();
                if (TicketHelper.isPassGateService(ticketNo)) {
                    Intent i = new Intent(STHomeActivity.this, QRCodeTicketPassGateActivity.class);
                    i.putExtra("qr_code_token", rs.getQrCodeData());
                    i.putExtra("orderId", orderId);
                    i.putExtra("categorycode", categoryCode);
                    i.putExtra("cityCode", cityCode);
                    i.putExtra("gate_status", gateStatus);
                    i.putExtra("sjt_id", rs.getSjtId());

                    startActivity(i);
                }

            }
        });
    }

    /**
     * Shows a one-time guide image for city code 4401 or 4100 unless its preference flag says it
     * was already displayed; tapping the image sets that flag and hides it. An empty city code
     * does nothing.
     */
    private void showGuideViews() {
        final String cityCode = BizApplication.getInstance().getCityCode();
        if (!TextUtils.isEmpty(cityCode)) {
            final ImageView img1 = (ImageView) findViewById(R.id.img_indicate_view1);
            final ImageView img2 = (ImageView) findViewById(R.id.img_indicate_view2);
            if (cityCode.equals("4401")) {
                if (!PreferenceUtil.getBoolean(getApplicationContext(), "guide_view_guangzhou_displayed", false)) {
                    img1.setVisibility(View.VISIBLE);
                }
            } else if (cityCode.equals("4100")) {
                if (!PreferenceUtil.getBoolean(getApplicationContext(), "guide_view_changsha_displayed", false)) {
                    img2.setVisibility(View.VISIBLE);
                }
            }

            img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PreferenceUtil.putBoolean(getApplicationContext(), "guide_view_guangzhou_displayed", true);
                    img1.setVisibility(View.GONE);
                }
            });

            img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PreferenceUtil.putBoolean(getApplicationContext(), "guide_view_changsha_displayed", true);
                    img2.setVisibility(View.GONE);
                }
            });
        }

    }


    /**
     * Maps a tab's service id to its screen. Most ids go straight to showServiceFragment; 100001
     * and 100017 first run login and device checks, and for 100017 the loading shown here is
     * hidden by those checks. Unknown ids are only logged.
     */
    @Override
    public void onTabClicked(Service service) {
        String serviceId = service.getServiceId();
        if (TextUtils.isEmpty(serviceId)) {
            Logger.warn(LOG_TAG, "service id is null");
        } else {

            Logger.debug(LOG_TAG, "serviceId:" + service);
            switch (serviceId) {
                case "100001":
                    handleNfcTopUp();
                    ShareManager.countPcEvent((Context) this, "event_01_03");
                    break;
                case "100008":
                    showServiceFragment(mMapFragment, "100008");
                    break;
                case "100007":
                    showServiceFragment(mNfcBraceletFragment, "100007");

                    ShareManager.countPcEvent((Context) this, "event_01_04");

                    break;
                case "100017":
                    showLoading("");
                    openHceTicket();
                    break;
                case "100016":
                    showServiceFragment(mSwipeRealCardFragment, "100016");
                    // 刷卡实体卡
                    break;
                case "100018":
                    showServiceFragment(mCoffeeHomeFragment, "100018");

                    // 咖啡
                    ShareManager.countPcEvent((Context) this, "event_01_02");

                    break;
                case "100040":
                    showServiceFragment(mPostPayFragment, "100040");
                    break;
                case "100032":
                    showServiceFragment(mTramsTicketFragment, "100032");
                    break;
                case "100035":
                    showServiceFragment(mStreetTicketFragment, "100035");

                    break;
                default:
                    Logger.warn(LOG_TAG, "unknown serviceId : " + serviceId);
                    break;
            }
        }
    }

    /**
     * Moves the tab highlight to serviceId, skipped for an empty id as showError passes, shows the
     * location view, then detaches every fragment in mFragmentList and attaches the target. A
     * target already visible triggers nothing, not even a highlight change.
     */
    private void showServiceFragment(Fragment targetFragment, String serviceId) {
        if (targetFragment != null) {
            if (targetFragment.isVisible()) {
                Logger.debug(LOG_TAG, "targetFragment is visible");
            } else {
                if (tabIndicator != null && !TextUtils.isEmpty(serviceId)) {
                    tabIndicator.setCurrentItem(serviceId);
                }

                locationView.setVisibility(View.VISIBLE);

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                for (Fragment fragment : mFragmentList) {
                    ft.detach(fragment);
                }
                ft.attach(targetFragment);
                ft.commitAllowingStateLoss();
            }
        }

    }

    /**
     * ClickUtils.isFastDoubleClick drops taps that come too close together, so a double tap
     * doesn't open two screens.
     */
    @Override
    public void onClick(View v) {

        if (!ClickUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                // Opens the map download screen and tells the map fragment about the click.
                case R.id.lly_location:
                    // 下载地图
                    startActivity(new Intent(this, DownloadMapTilesActivity.class));
                    if(mMapFragment != null){
                        mMapFragment.onDownloadMapClicked();
                    }

                    ShareManager.countPcEvent((Context) this, "event_01_06");
                    break;
                case R.id.back:
                    // 显示登录状态
                    checkLoginState();
                    // 显示侧滑菜单
                    menu.showMenu();

                    break;
                case R.id.img_head:
                    // 个人信息
                    openUserInfo();
                    break;
                case R.id.btn_login:
                    // 登录
                    toLogin();
                    break;
                case R.id.lly_personal_info:
                    // 个人信息
                    startActivity(new Intent(this, UserInfoActivity.class));
                    break;
                case R.id.lly_garnonix:
                    // 盘缠
                    openGarnonix();
                    break;
                case R.id.lly_fengmai:
                    // 蜂麦
                    openFengmai();
                    break;
                case R.id.lly_coupon:

                    // 优惠券
                    openCoupon();
                    break;
                case R.id.lly_my_order:
                    // 订单
                    openOrderList();
                    break;
                case R.id.lly_inbox:

                    // 消息通知
                    ShareManager.countPcEvent((Context) this, "event_04_05");
                    openInbox();
                    break;
                case R.id.lly_share:
                    // 分享
                    openInviteFriend();
                    break;
                case R.id.lly_events:
                    // 活动
                    ShareManager.countPcEvent((Context) this, "event_05_02");
                    startActivity(new Intent(this, EventActivity.class));
                    break;
                case R.id.lly_settings:
                    // 设置
                    startActivity(new Intent(this, SettingsActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * checkLoginState's log text pairs onLogout with a logged-in, phone-bound user, onRegister
     * with no login, onCancel with an unbound phone and onExit with a failed login; the same
     * pairing holds for the listeners below.
     */
    private void openUserInfo() {
        ServiceLocator.getLoginService().loginWithListener(this, new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                startActivity(new Intent(STHomeActivity.this, UserInfoActivity.class));
            }

            @Override
            public void onRegister() {
                toLogin();
            }

            // Unlike orders, share, garnonix and coupons, user info opens even without a bound
            // phone.
            @Override
            public void onCancel() {

                startActivity(new Intent(STHomeActivity.this, UserInfoActivity.class));
            }

            @Override
            public void onExit() {

            }
        });

    }

    /**
     * The share event is counted before the login check, so it is logged even when the user is
     * sent to login.
     */
    private void openInviteFriend() {

        ShareManager.countPcEvent((Context) this, "event_04_06");
        ServiceLocator.getLoginService().loginWithListener(this, new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {

                startActivity(new Intent(STHomeActivity.this, InviteFriendActivity.class));

            }

            @Override
            public void onRegister() {
                toLogin();
            }

            @Override
            public void onCancel() {

                bindPhone(STHomeActivity.this);
            }

            @Override
            public void onExit() {

            }
        });
    }

    /**
     * Phone binding goes through the login service's startLogin.
     */
    public void bindPhone(Activity activity) {

        ServiceLocator.getLoginService().startLogin(activity);
    }

    /**
     * Opens the order list for a bound user, sends a user who isn't logged in to login, and asks
     * an unbound user to bind a phone.
     */
    private void openOrderList() {
        ServiceLocator.getLoginService().loginWithListener(this, new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {

                startActivity(new Intent(STHomeActivity.this, OrderListActivity.class));
            }

            @Override
            public void onRegister() {
                toLogin();
            }

            @Override
            public void onCancel() {

                bindPhone(STHomeActivity.this);
            }

            @Override
            public void onExit() {

            }
        });
    }

    /**
     * Opens the inbox for bound and unbound users alike; a user who isn't logged in is sent to
     * login.
     */
    private void openInbox() {
        ServiceLocator.getLoginService().loginWithListener(this, new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {

                startActivity(new Intent(STHomeActivity.this, InboxListActivity.class));
            }

            @Override
            public void onRegister() {
                toLogin();
            }

            @Override
            public void onCancel() {
                startActivity(new Intent(STHomeActivity.this, InboxListActivity.class));
            }

            @Override
            public void onExit() {

            }
        });
    }

    /**
     * Opens the Garnonix flow for a bound user; unbound users are asked to bind a phone first.
     */
    private void openGarnonix() {
        ServiceLocator.getLoginService().loginWithListener(this, new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                showGarnonix();
            }

            @Override
            public void onRegister() {
                toLogin();
            }

            @Override
            public void onCancel() {
                bindPhone(STHomeActivity.this);
            }

            @Override
            public void onExit() {

            }
        });
    }

    /**
     * Opens the store route without any login check.
     */
    private void openFengmai() {
        openStore();
    }

    /**
     * Same flow as openGarnonix, except the not-logged-in case calls
     * ActivityNavigator.navigateToLogin directly, which is what toLogin also does.
     */
    private void openCoupon() {
        ServiceLocator.getLoginService().loginWithListener(this, new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                showCoupon();
            }

            @Override
            public void onRegister() {

                ActivityNavigator.navigateToLogin();
            }

            @Override
            public void onCancel() {

                bindPhone(STHomeActivity.this);
            }

            @Override
            public void onExit() {

            }
        });
    }


    /**
     * Codes arrive through ResultCallback from the fragments wired in initFragments: 1001 shows
     * NFC top-up and 1002 the map; others are ignored.
     */
    @Override
    public void onCodeReceived(int updateIndex) {

        Logger.debug(LOG_TAG, "index = " + updateIndex);
        switch (updateIndex) {
            case 1001:
                showServiceFragment(mNfcTopUpFragment, "100001");
                break;
            case 1002:
                showServiceFragment(mMapFragment, "100008");
                break;
            default:
                break;
        }
    }

    /**
     * 更新地图
     *
     * @param metroMap
     */
    public void updateMap(final MetroMap metroMap) {
        // Shows the trams screen for application city code 5190 and the map otherwise; the map
        // fragment gets the new map 200 ms later, giving the attach transaction from
        // showServiceFragment time to run first. The choice uses the application's city code, not
        // the map's.
        String cityCode = BizApplication.getInstance().getCityCode();
        Logger.debug(LOG_TAG, "updateMap cityCode: " + cityCode);
        if (cityCode.equals("5190")) {
            showServiceFragment(mTramsTicketFragment, "100032");
        } else {
            showServiceFragment(mMapFragment, "100008");

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mMapFragment != null) {
                        mMapFragment.updateMap(metroMap);
                    }
                }
            }, 200);

        }

        // The field and the city label are updated at once, even though the map itself is drawn
        // later.
        this.metroMap = metroMap;
        updateCityInfo(metroMap);
    }

    /**
     * Forwards to the map fragment; ignored while it doesn't exist.
     */
    public void showStation(StationCode code) {
        if (mMapFragment != null) {
            mMapFragment.showStation(code);
        }
    }

    public void clearMarkView() {
        Logger.debug(LOG_TAG, "clearMarkView");
        if (mMapFragment != null) {
            mMapFragment.clearMarkView();
        }
    }

    /**
     * 重新加载服务Tab
     */
    public void refreshServices() {
        // Rereads the tabs from disk and server; onNewIntent calls it after a city switch.
        loadTabServices();
    }

    /**
     * Refreshes the add-service list if it is showing, or reruns the SE check if the top-up screen
     * is; with neither visible nothing happens.
     */
    public void updateNfcServiceState() {
        Logger.debug(LOG_TAG, "updateNfcServiceState");
        if (mAddServiceFragment != null && mAddServiceFragment.isVisible()) {
            mAddServiceFragment.refreshServiceList();
        } else if (mNfcTopUpFragment != null && mNfcTopUpFragment.isVisible()) {
            // 双界面
            checkNfcServiceByMno();
        }
    }

    public void setMenuStateListener(MenuStateListener listener) {
        mMenuStateListener = listener;
    }

    /**
     * Needs both a map and the label; sets the label from the map's city name and passes the map's
     * single-ticket flag to the map fragment.
     */
    private void updateCityInfo(MetroMap metroMap) {
        if ((metroMap != null) && (cityText != null)) {

            cityText.setText(metroMap.getCityName());

            if (mMapFragment != null) {
                String info = metroMap.getSingleTicketServiceYn();
                mMapFragment.setSingleTicketServiceYn(info);
            }

        }
    }

    /**
     * HCE单程票
     */
    private void openHceTicket() {
        // Loading is already on from onTabClicked; the not-logged-in and unbound cases hide it
        // before leaving, while a bound user goes on to checkHceSupport, which hides it itself or
        // hands over to queryHceTicket.
        ServiceLocator.getLoginService().loginWithListener(this, new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                checkHceSupport();
            }

            @Override
            public void onRegister() {
                hideLoading();

                ActivityNavigator.navigateToLogin();
            }

            @Override
            public void onCancel() {
                hideLoading();
                bindPhone(STHomeActivity.this);
            }

            @Override
            public void onExit() {

            }
        });

    }

    /**
     * Highlights the top-up tab first, even when that fragment is already visible. A bound user is
     * checked with the application's getMno value; the other two cases pass CU when a CU request
     * is pending and NA otherwise.
     */
    public void handleNfcTopUp() {
        tabIndicator.setCurrentItem("100001");
        Logger.debug(LOG_TAG, "handleNfcTopUp");
        if (mNfcTopUpFragment != null && mNfcTopUpFragment.isVisible()) {

            Logger.debug(LOG_TAG, "mNfcTopUpFragment is visible");
        } else {
            ServiceLocator.getLoginService().loginWithListener(this, new LoginListener() {
            @Override
            public void onLogin() {
            }

                @Override
                public void onLogout() {
                    checkNfcServiceByMno();
                }

                @Override
                public void onRegister() {
                    if (BizApplication.getInstance().isCuRequest()) {
                        checkNfcService("CU");
                    } else {
                        checkNfcService("NA");
                    }
                }

                @Override
                public void onCancel() {
                    if (BizApplication.getInstance().isCuRequest()) {
                        checkNfcService("CU");
                    } else {
                        checkNfcService("NA");
                    }
                }

                @Override
                public void onExit() {

                }
            });

        }
    }

    /**
     * showContent slides the menu closed; nothing happens when it isn't open.
     */
    public void closeMenu() {
        if (menu != null && menu.isMenuShowing()) {
            menu.showContent();
        }
    }

    /**
     * Asks the SE which NFC screen to show. Once connected, perso state 01 leads to an applet
     * status query whose answer arrives through onError: an empty status shows the add-service
     * screen, 01111 reports a service status and shows an error, and any other status shows the
     * top-up screen. Any other perso state, a failed connection or a disconnection shows the
     * add-service screen.
     */
    private void checkNfcService(String mno) {

        showLoading("");
        final SeManager seService = BizApplication.getInstance().getSeManager();
        seService.openConnection(this, new SeConnection.ConnectionListener() {
            @Override
            public void onConnected() {
                seService.asyncGetPersoState(new SeManager.EmptyCallback() {
                    @Override
                    public void onMessage(String status) {
                        super.onMessage(status);

                        if (!TextUtils.isEmpty(status) && status.equals("01")) {

                            seService.asyncGetAppletStatus("A00000000386980700", (SeCallback) new SeManager.EmptyCallback() {
                                @Override
                                public void onError(String appletStatus) {
                                    super.onError(appletStatus);
                                    hideLoading();
                                    Logger.debug(LOG_TAG, "applet status = " + appletStatus);
                                    if(!TextUtils.isEmpty(appletStatus)){
                                        if (appletStatus.equals("01111")) {

                                            if (appletStatus.equals("01111")) {
                                                updateServiceStatus("100001", "18092");
                                            }

                                            showError(101, getString(R.string.service_state_abnormal) + appletStatus);
                                        }else {
                                            // 双界面Fragment
                                            if (mNfcTopUpFragment != null && mNfcTopUpFragment.isVisible()) {
                                                mNfcTopUpFragment.ensureAppletReady();
                                            }

                                            showServiceFragment(mNfcTopUpFragment, "100001");
                                        }

                                    }else {
                                        // 添加
                                        showServiceFragment(mAddServiceFragment, "100001");
                                    }
                                }
                            });

                        } else {
                            hideLoading();
                            // 添加
                            showServiceFragment(mAddServiceFragment, "100001");
                        }
                    }
                });
            }

            @Override
            public void onFailed() {

                hideLoading();

                showServiceFragment(mAddServiceFragment, "100001");
            }

            @Override
            public void onDisconnected() {

                hideLoading();

                showServiceFragment(mAddServiceFragment, "100001");
            }

        }, mno);
    }

    /**
     * Matches the application's MNO string case-insensitively: CM, CU and CT pass through and
     * anything else falls back to CM. Example: cu becomes CU, and an unknown value such as XX
     * becomes CM.
     */
    private void checkNfcServiceByMno() {

        String mno = BizApplication.getInstance().getMno();
        Logger.debug(LOG_TAG, "current mno = " + mno);
        if (mno.equalsIgnoreCase("CM")) {
            checkNfcService("CM");
        } else if (mno.equalsIgnoreCase("CU")) {
            checkNfcService("CU");
        } else if (mno.equalsIgnoreCase("CT")) {
            checkNfcService("CT");
        } else {
            checkNfcService("CM");
        }
    }

    /**
     * Passes an empty service id so showServiceFragment leaves the tab highlight where it was;
     * uses ErrorHandler.showMessage only when the error fragment doesn't exist.
     */
    private void showError(int errorCode, String errorMsg) {
        if (mErrorFragment != null) {
            mErrorFragment.setError(errorCode, errorMsg);
            showServiceFragment(mErrorFragment, "");
        } else {
            ErrorHandler.showMessage(this, "" + errorMsg);
        }
    }

    /**
     * initViews implements this to fade the mask; onScroll receives the menu's scroll value, whose
     * sign initViews strips with abs.
     */
    public interface MenuStateListener {
        void onOpened();

        void onScroll(int alpha);

        void onClosed();
    }

    /**
     * Returns a new one-entry list each time, holding service 100008 with the single-ticket name;
     * used before tabs load and whenever city filtering leaves none.
     */
    @NonNull
    private ArrayList<Service> createDefaultTabs() {
        ArrayList<Service> initTabServices = new ArrayList<>();
        Service service = new Service();
        service.setServiceId("100008");
        service.setServiceName(getString(R.string.single_tickeys));
        initTabServices.add(service);
        return initTabServices;
    }

    /**
     * Checks root first, so a rooted device gets the root error even if HCE is present. The HCE
     * feature is queried only on API 19 and later, so older devices count as unsupported. Loading
     * stays on only when queryHceTicket takes over.
     */
    private void checkHceSupport() {
        PackageManager pm = getPackageManager();
        boolean supportHce = false;
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            supportHce = pm.hasSystemFeature("android.hardware.nfc.hce");
        }
        if (AppUtils2.isRooted()) {
            hideLoading();
            showError(101, getString(R.string.already_rooted));
        } else if (supportHce) {
            queryHceTicket();
        } else {
            hideLoading();
            showError(101, getString(R.string.root_no_hce));
        }
    }

    /**
     * Reports a service status to the server; a successful auto-login repeats the same call, and
     * the other failures show an error message.
     */
    private void updateServiceStatus(final String serviceId, final String status) {
        Logger.debug(LOG_TAG, "updateServiceStatus serviceId = " + serviceId + " status = " + status);
        mServiceGateway.updateServiceStatus(serviceId, status, new GatewayCallback() {
            @Override
            public void onSuccess(Response response) {

            }

            @Override
            public void onNoNetwork() {
                ErrorHandler.showNoNetwork(getApplicationContext());
            }

            @Override
            public void onHttpFailed(int httpStatusCode, Header[] headers) {
                ErrorHandler.showHttpError(getApplicationContext());
            }

            @Override
            public void onFailed(Result result) {
                ErrorHandler.handleResultError(getApplicationContext(), result);
            }

            @Override
            public void onAutoLoginSuccess() {
                updateServiceStatus(serviceId, status);
            }

            @Override
            public void onAutoLoginFailed(Result result) {
                onRequestError(result);
            }
        });
    }

    /**
     * Acts only when at least two tabs are shown; then a pending CT or CU request opens the NFC
     * top-up flow. Called after the disk tab pass and from onNewIntent.
     */
    public void handleMnoRequest() {
        Logger.debug(LOG_TAG, "handleMnoRequest");

        if (tabServices.size() < 2) {
            Logger.debug(LOG_TAG, "ChangSha service not support");

        } else {

            if (BizApplication.getInstance().isCtRequest()) {
                Logger.debug(LOG_TAG, "handleCtAuth CT aid" + BizApplication.getInstance().getCtAid() + "start mode:" + BizApplication.getInstance().getStartMode());
                handleNfcTopUp();
            } else if (BizApplication.getInstance().isCuRequest()) {
                Logger.debug(LOG_TAG, "handle cu");
                handleNfcTopUp();
            }
        }
    }

    /**
     * Fetches a token through the pay service and opens the coupon list with the user's phone
     * number and that token; nothing happens when the pay service isn't available.
     */
    private void showCoupon() {

        final String token = ServiceLocator.getLoginService().getPhoneNo(this);
        final IPayService payService = ServiceLocator.getPayService(null);

        if (payService != null) {
            payService.fetchGarnonixToken(this, new HttpResultCallback<String>() {
                @Override
                public void onFinish() {
                    showLoading("");
                }

                @Override
                public void onData(String seToken) {
                    hideLoading();
                    payService.openCouponList(STHomeActivity.this, token, seToken);
                }

                @Override
                public void onErrorCode(int code, @Nullable String msg) {
                    hideLoading();
                }

                @Override
                public void onResult(HttpResult result) {
                    hideLoading();
                }
            });
        }


    }

    /**
     * Runs only when the OMApi is available. The status reported through onProgress is put in a
     * map under key 4100 and passed, with the stored token and the phone number, to payWithWallet
     * once the pay service is ready.
     */
    private void showGarnonix() {

        String garnonixToken = BizApplication.getInstance().getGarnonixToken();
        Logger.debug(LOG_TAG, "GarnonixToken is empty = " + TextUtils.isEmpty(garnonixToken));
        final String token = garnonixToken;
        if (BizApplication.getInstance().isOMApiAvailable()) {
            BizApplication.getInstance().getSeManager().asyncGetBalance("A00000000386980700", new SeManager.EmptyCallback() {
                @Override
                public void onProgress(int status) {
                    super.onProgress(status);

                    final Map<String, Integer> map = new HashMap<>();
                    map.put("4100", status);
                    ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
                        @Override
                        public void onServiceReady(IPayService payService) {

                            String main = ServiceLocator.getLoginService().getPhoneNo(STHomeActivity.this);
                            payService.payWithWallet(STHomeActivity.this, map, token, main);
                        }
                    });
                }
            });
        }

    }

    private void openStore() {

        // 跳转到商城
        ActivityNavigator.navigateTo("/fengmai/StoreActivity");
    }

    /**
     * 查询HCE单程票服务
     */
    private void queryHceTicket() {
        // Asks the server for this phone's HCE ticket service. On result code 0, a card number and
        // issue date mean the ticket is saved, with the server content or the static initial data
        // when none came; missing either clears the stored ticket. Both paths show the HCE
        // fragment and hide loading when the manager finishes.
        ServiceGateway getDataFromServerGateway = new ServiceGateway(this);
        String phoneNum = ServiceLocator.getLoginService().getPhoneNo(this);
        getDataFromServerGateway.getMyHceSjtService(phoneNum, new GatewayCallback() {
            @Override
            public void onSuccess(Response response) {
                onResponse((GetMyHceSjtServiceRs) response);
            }

            @Override
            public void onNoNetwork() {
                hideLoading();
                ErrorHandler.showNoNetwork(STHomeActivity.this);
            }

            @Override
            public void onHttpFailed(int httpStatusCode, Header[] headers) {
                hideLoading();
                ErrorHandler.showHttpError(STHomeActivity.this);
            }

            @Override
            public void onFailed(Result result) {
                hideLoading();
                ErrorHandler.handleResultError(STHomeActivity.this, result);
            }

            @Override
            public void onAutoLoginSuccess() {
                hideLoading();
            }

            @Override
            public void onAutoLoginFailed(Result result) {
                hideLoading();
            }

            private void onResponse(GetMyHceSjtServiceRs rs) {
                Result r = rs.getResult();
                if (r.getCode() == 0) {
                    HceTicketManager hceManager = new HceTicketManager(STHomeActivity.this);
                    String logicCardNo = rs.getLogicCardNum();
                    String issueDate = rs.getIssueDate();
                    if (!TextUtils.isEmpty(logicCardNo) && !TextUtils.isEmpty(issueDate)) {
                        String tran = rs.getSjtContent();
                        if (TextUtils.isEmpty(tran)) {
                            // 显示初始交易记录
                            tran = hceManager.getStaticHexData();
                        }

                        hceManager.saveTicket(tran, logicCardNo, issueDate, new HceTicketManager.TicketCallback() {
                            @Override
                            public void onTicketInfo(String logicCardNum, String issueDate) {

                            }

                            @Override
                            public void onFinished() {
                                showServiceFragment(mHceTicketFragment, "100017");
                                hideLoading();
                            }
                        });
                    } else {
                        hceManager.clearTicket(new HceTicketManager.TicketCallback() {
                            @Override
                            public void onTicketInfo(String logicCardNum, String issueDate) {

                            }

                            @Override
                            public void onFinished() {
                                Logger.debug(LOG_TAG, "删除数据");
                                showServiceFragment(mHceTicketFragment, "100017");
                                hideLoading();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 更新Tab数据
     *
     * @param services Tab data
     */
    private void updateTabs(List<Service> services) {

        // Keeps only services linked to choiceCityCode through ServiceCity rows; a service without
        // city rows is dropped. If none remain the default tab is used, and the first tab is
        // selected. An empty input leaves the strip as it was, and null input isn't accepted.
        // Example: services A with cities 4401 and 4402 and B with 4100, under choiceCityCode
        // 4402, leave only A.
        tabServices.clear();
        tabServices.addAll(services);
        // 根据当前城市，过滤服务
        if (tabServices != null && tabServices.size() > 0) {
            List<Service> temp = new ArrayList<>();
            for (int i = 0; i < tabServices.size(); i++) {
                Service service = tabServices.get(i);
                String currentCity = PreferenceUtil.getString(BizApplication.getInstance(), "choiceCityCode");
                // Reads the local store on the UI thread once per service.
                List<ServiceCity> serviceCities = mServiceDao.findServiceCities(service.getServiceId());
                if (serviceCities != null && serviceCities.size() > 0) {
                    boolean currentCityFlag = false;
                    for (ServiceCity serviceCity : serviceCities) {
                        if (currentCity.equals(serviceCity.getCityCode())) {
                            currentCityFlag = true;
                        }
                    }
                    if (currentCityFlag) {
                        temp.add(service);
                    }
                }
            }

            tabServices.clear();
            tabServices.addAll(temp);
            if (tabServices.size() == 0) {
                tabServices.addAll(createDefaultTabs());
            }
            tabIndicator.setTabList(tabServices);
            // 移动到首部
            tabIndicator.setCurrentItem(0);
        }

    }

    private void prepareMenu() {
    }

    /**
     * Loads the head picture for bound and unbound users; a user who isn't logged in gets the
     * default picture.
     */
    public void getUserHeadPic() {
        ServiceLocator.getLoginService().loginWithListener(this, new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                requestUserHeadPic();
            }

            @Override
            public void onRegister() {
                Logger.debug(LOG_TAG, "getUserHeadPic not login");

                showDefaultHead();
            }

            @Override
            public void onCancel() {
                requestUserHeadPic();
            }

            @Override
            public void onExit() {

            }
        });

    }

    /**
     * Loads the returned URL into the round head view through Glide, with the default picture as
     * placeholder; an empty URL or any failure shows the default. A successful auto-login restarts
     * from getUserHeadPic so login state is checked again.
     */
    private void requestUserHeadPic() {
        mUserGateway.getUserHeadPic(new GatewayCallback() {
            @Override
            public void onSuccess(Response response) {
                onResponse((GetUserHeadPicRs) response);
            }

            @Override
            public void onNoNetwork() {
                showDefaultHead();
            }

            @Override
            public void onHttpFailed(int httpStatusCode, Header[] headers) {
                showDefaultHead();
            }

            @Override
            public void onFailed(Result result) {
                showDefaultHead();
            }

            private void onResponse(GetUserHeadPicRs rs) {
                if (!TextUtils.isEmpty(rs.getImageUrl())) {
                    Glide.with(STHomeActivity.this).load(rs.getImageUrl()).placeholder(R.drawable.icon_my_head)
                            .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(STHomeActivity.this)})
                            .into(mHeadImg);
                } else {
                    showDefaultHead();
                }
            }

            @Override
            public void onAutoLoginSuccess() {
                getUserHeadPic();
            }

            @Override
            public void onAutoLoginFailed(Result result) {
                showDefaultHead();
            }
        });
    }

    /**
     * Only a visible post-pay fragment is asked to recheck its binding.
     */
    public void updatePostPayData() {
        Logger.debug(LOG_TAG, "updatePostPayData");
        if (mPostPayFragment != null && mPostPayFragment.isVisible()) {
            mPostPayFragment.checkBindResult();
        }
    }

    /**
     * Skipped while finishing, since Glide refuses loads for a destroyed activity.
     */
    private void showDefaultHead() {
        if (!isFinishing()) {
            Glide.with(this).load(Integer.valueOf(R.drawable.icon_my_head))
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(this)})
                    .into(mHeadImg);
        }
    }

    /**
     * Keeps the detail screen when it is already showing, so a new tag doesn't send the user back
     * to the swipe prompt.
     */
    public void showSwipeRealCard() {
        if (mSwipeRealCardFragment == null || mRealCardDetailFragment == null) {
            return;
        }
        if (!mRealCardDetailFragment.isVisible()) {
            showServiceFragment(mSwipeRealCardFragment, "100016");
        }
    }

    public void showRealCardDetail() {
        if (mRealCardDetailFragment != null) {
            showServiceFragment(mRealCardDetailFragment, "100016");
        }
    }

    /**
     * 显示真卡界面
     * @param cardNumber
     * @param balance
     * @param transactionRecords
     */
    public void showRealCardInfo(String cardNumber, int balance, ArrayList<TransactionRecord> transactionRecords) {
        // Shows the detail screen and hands it the card number, balance and records.
        if (mRealCardDetailFragment != null) {
            showServiceFragment(mRealCardDetailFragment, "100016");
            mRealCardDetailFragment.setCardInfo(cardNumber, balance, transactionRecords);
        }
    }

    /**
     * 更新TAG
     *
     * @param tag
     */
    public void updateTag(Tag tag) {
        // Only a visible detail fragment receives the tag, together with the value from
        // AppUtils2.getIccid.
        if (mRealCardDetailFragment != null && mRealCardDetailFragment.isVisible()) {
            mRealCardDetailFragment.topUpCard(tag, AppUtils2.getIccid(this));
        }
    }

    /**
     * Updates the menu badge count and shows the title-bar badge image only for a positive count.
     */
    public void updateUnreadCount(int unreadMsgCount) {
        badgeText.setBadgeCount(unreadMsgCount);
        if (unreadMsgCount > 0) {
            findViewById(R.id.img_badge).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.img_badge).setVisibility(View.GONE);
        }
    }

    /**
     * 显示登录状态
     */
    private void checkLoginState() {
        // Refreshes menu login state: bound and unbound users get the unread count and user info,
        // while a user who isn't logged in sees the login button with both badges hidden.
        ServiceLocator.getLoginService().loginWithListener(this, new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                Logger.debug(LOG_TAG, "onLoginAndBindPhone");
                getUnreadMessageCount();
                getUserInfo();
            }

            @Override
            public void onRegister() {
                Logger.debug(LOG_TAG, "onUnLogin");
                badgeText.setVisibility(View.GONE);
                findViewById(R.id.img_badge).setVisibility(View.GONE);
                showLoginButton();
            }

            @Override
            public void onCancel() {
                Logger.debug(LOG_TAG, "unBindPhoneNumber");
                getUnreadMessageCount();
                getUserInfo();
            }

            @Override
            public void onExit() {
                Logger.debug(LOG_TAG, "onLoginFailed");
            }
        });
    }

    /**
     * A successful auto-login reruns checkLoginState, which fetches the count again; other
     * failures only log or do nothing.
     */
    private void getUnreadMessageCount() {
        mMessageGateway.getMessageUnreadCount(new GatewayCallback() {

            @Override
            public void onSuccess(Response response) {
                updateUnreadCount(((GetMessageUnreadCntRs) response).getUnreadCount());
            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onHttpFailed(int httpStatusCode, Header[] headers) {
                Logger.debug(LOG_TAG, "Get unread msg onHttpFailed::" + httpStatusCode);
            }

            @Override
            public void onFailed(Result result) {
                Logger.debug(LOG_TAG, "Get unread msg failed::" + result.getMessage());
            }

            @Override
            public void onAutoLoginSuccess() {
                checkLoginState();
            }

            @Override
            public void onAutoLoginFailed(Result result) {

            }
        });
    }

    /**
     * 显示未登录状态
     */
    public void displayDefaultUserInfo() {
        // Resets the menu to logged-out: login button shown and default head picture loaded.
        Logger.debug(LOG_TAG, "displayDefaultUserInfo------");
        showLoginButton();
        Glide.with(this).load(Integer.valueOf(R.drawable.icon_my_head))
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(this)})
                .into(mHeadImg);
    }

    /**
     * The selection is set before the fragment is shown, so it is in place when the screen
     * attaches.
     */
    public void buyHotSaleGoods(int clickType, TTasteGoodApp goods) {
        if (mCoffeeHomeFragment != null) {
            mCoffeeHomeFragment.setSelectedGoods(goods, clickType);
            showServiceFragment(mCoffeeHomeFragment, "100018");
        }
    }

    /**
     * On success swaps the login button for the user info view and shows the nickname decoded from
     * Base64 with NO_WRAP, using the platform charset, which is UTF-8 on Android. A server failure
     * leaves the views as they were; network errors and a failed auto-login show the login button.
     */
    private void getUserInfo() {
        mUserGateway.getUserInfo(new GatewayCallback() {
            @Override
            public void onSuccess(Response response) {
                GetUserInfoRs userInfoRs = (GetUserInfoRs) response;
                loginBtnView.setVisibility(View.GONE);
                userInfoView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(userInfoRs.nickName)) {
                    byte[] base64Bytes = Base64.decode(userInfoRs.nickName, Base64.NO_WRAP);
                    phoneNumberText.setText(new String(base64Bytes));
                }
            }

            @Override
            public void onNoNetwork() {
                showLoginButton();
            }

            @Override
            public void onHttpFailed(int httpStatusCode, Header[] headers) {
                showLoginButton();
            }

            @Override
            public void onFailed(Result result) {

            }

            @Override
            public void onAutoLoginSuccess() {
                getUserInfo();
            }

            @Override
            public void onAutoLoginFailed(Result result) {
                showLoginButton();
            }

        });

    }

    /**
     * The login button and user info view are mutually exclusive; getUserInfo's success path sets
     * the opposite pair.
     */
    private void showLoginButton() {
        loginBtnView.setVisibility(View.VISIBLE);
        userInfoView.setVisibility(View.GONE);
    }

    /**
     * 去登陆activity
     */
    private void toLogin() {

        ActivityNavigator.navigateToLogin();

    }

}
