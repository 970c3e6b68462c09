package com.telrodex.shankephone.app;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.CommonExceptionHandler;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.view.dialog.LoadingDialog;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.db.CommonDbManager;
import com.telrodex.shankephone.db.DeviceDB;
import com.telrodex.shankephone.db.MyServiceDb;
import com.telrodex.shankephone.gateway.model.bbs.BbsUserInfo;
import com.telrodex.shankephone.home.card.bracelet.BraceletManager2;
import com.telrodex.shankephone.home.card.seservice.SeManager;
import com.telrodex.shankephone.home.card.seservice.instance.NfcAccessor;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * The app's Application (the manifest names it): process state of the app on top of
 * {@link MApplication}, the server settings and the ARouter start.
 */
public class BizApplication extends MApplication {

    /** Route tables checked in under com.alibaba.android.arouter.routes, and arouter-api's own. */
    private static final String[] ROUTE_TABLES = {
            "Root$$app", "Root$$component_fengmai", "Root$$component_login", "Root$$component_pay",
            "Root$$component_redpack", "Root$$component_share", "Root$$component_ticket", "Root$$arouterapi",
            "Providers$$app", "Providers$$component_fengmai", "Providers$$component_login",
            "Providers$$component_pay", "Providers$$component_redpack", "Providers$$component_share",
            "Providers$$component_ticket", "Providers$$arouterapi", "Interceptors$$app"};

    private static BizApplication sInstance;

    private LoadingDialog mProgressDialog;
    private boolean mForeground;
    private boolean mOMApiAvailable;
    private boolean mBluetoothEnabled;
    private boolean mIsTopupBracelet;
    private String mCtAID;
    private int mCtStartMode;
    private String mCuServiceId;
    private int mCuOptionFlag;
    private String mPushClientId;
    private long mServerTime;
    private SeManager mSeManager;
    private NfcAccessor mNfcAccessor;
    private BraceletManager2 mCssBraceletManager;
    private DeviceDB mDeviceDB;
    /** Forum user of this session, from BbsGateway.getBbsUserInfo. */
    private BbsUserInfo bbsUserInfo;
    private MyServiceDb mMyServiceDB;
    private CommonDbManager mDbManager;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        String server = getString(R.string.server_base_url);
        setBaseUrl(server);
        setBIBaseUrl(server);
        setCoffeeBaseUrl(server);
        setAdvertiseBaseUrl(server);
        com.telrodex.shankephone.component.pay.garnonix.wallet.http.HttpConstants.BASE_URL = server;
        setWalletId(WALLET_ID);
        initRouter();
        CommonExceptionHandler.getInstance().register(this);
        ShareManager.init(this);
    }

    /**
     * ARouter finds its tables by scanning the APK's dex files. The host may have none, so the
     * table names go into the API's own cache before init, as a release build would leave them.
     */
    private void initRouter() {
        Set<String> tables = new HashSet<>();
        for (String table : ROUTE_TABLES) {
            tables.add("com.alibaba.android.arouter.routes.ARouter$$" + table);
        }
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            SharedPreferences.Editor cache = getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit();
            cache.putStringSet("ROUTER_MAP", tables);
            cache.putString("LAST_VERSION_NAME", info.versionName);
            cache.putInt("LAST_VERSION_CODE", info.versionCode);
            cache.apply();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ARouter.init(this);
    }

    public static BizApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    public ExecutorService getExecutor() {
        return getThreadPool();
    }

    public void exit(Context context) {
        exit();
    }

    public void setForeground(boolean foreground) {
        mForeground = foreground;
    }

    public void setToken(String token) {
        PreferenceUtil.put(this, "login_header_token", token);
    }

    public void setLoggedIn(boolean loggedIn) {
        if (!loggedIn) {
            setToken("");
        }
    }

    public BbsUserInfo getBbsUserInfo() {
        return bbsUserInfo;
    }

    public void setBbsUserInfo(BbsUserInfo bbsUserInfo) {
        this.bbsUserInfo = bbsUserInfo;
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public boolean isLogin() {
        String token = PreferenceUtil.get(this, "login_header_token");
        return token != null && !token.isEmpty();
    }

    public boolean isOMApiAvailable() {
        return mOMApiAvailable;
    }

    public void setOMApiAvailable(boolean available) {
        mOMApiAvailable = available;
    }

    public String getCtAID() {
        return mCtAID;
    }

    public String getCtAid() {
        return mCtAID;
    }

    public void setCtAID(String aid) {
        mCtAID = aid;
    }

    public int getCtstartMode() {
        return mCtStartMode;
    }

    public int getStartMode() {
        return mCtStartMode;
    }

    public void setCtstartMode(int startMode) {
        mCtStartMode = startMode;
    }

    public boolean isLaunchByCT() {
        return mCtAID != null && !mCtAID.isEmpty();
    }

    public boolean isCtRequest() {
        return isLaunchByCT();
    }

    public String getCuServiceId() {
        return mCuServiceId;
    }

    public void setCuServiceId(String serviceId) {
        mCuServiceId = serviceId;
    }

    public void setCuOptionFlag(int optionFlag) {
        mCuOptionFlag = optionFlag;
    }

    public boolean isLaunchByCU() {
        return mCuOptionFlag != 0;
    }

    public boolean isCuRequest() {
        return isLaunchByCU();
    }

    public String getMno() {
        return getCurrentMno();
    }

    public boolean hasLocation() {
        return getLatitude() != 0 || getLongitude() != 0;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothEnabled || (adapter != null && adapter.isEnabled());
    }

    public void setBluetoothState(boolean enabled) {
        mBluetoothEnabled = enabled;
    }

    public void setIsTopupBracelet(boolean topupBracelet) {
        mIsTopupBracelet = topupBracelet;
    }

    public void setPushClientId(String clientId) {
        mPushClientId = clientId;
        setPushId(clientId);
    }

    /** Keeps the offset between the server's clock and this one (see getSKPCurrentTime). */
    public void setServerTime(long serverTime) {
        mServerTime = serverTime;
        setNtpTimeDiff(serverTime - System.currentTimeMillis());
    }

    public LoadingDialog getProgressDialog(Activity activity, String message) {
        LoadingDialog dialog = getProgressDialog(activity, true);
        dialog.setMessage(message);
        return dialog;
    }

    public LoadingDialog getProgressDialog(Activity activity, boolean cancelable) {
        dismissProgressDialog();
        mProgressDialog = new LoadingDialog(activity);
        mProgressDialog.setCancelable(cancelable);
        return mProgressDialog;
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public LoadingDialog createLoadingDialog(Activity activity, boolean cancelable) {
        return getProgressDialog(activity, cancelable);
    }

    public void dismissLoadingDialog() {
        dismissProgressDialog();
    }

    /** The SE (SIM or eSE) transit card access, made on first use. */
    public SeManager getSeManager() {
        if (mSeManager == null) {
            mSeManager = new SeManager(this);
        }
        return mSeManager;
    }

    /** The reader of a physical transit card held to the phone, made on first use. */
    public NfcAccessor getNfcAccessor() {
        if (mNfcAccessor == null) {
            mNfcAccessor = new NfcAccessor();
        }
        return mNfcAccessor;
    }

    /** The bracelet link that CssBraceletConnectService sets up; null until it runs. */
    public BraceletManager2 getCssBraceletManager() {
        return mCssBraceletManager;
    }

    public void setCssBraceletManager(BraceletManager2 braceletManager) {
        mCssBraceletManager = braceletManager;
    }

    /** The bound bracelets, made on first use. */
    public DeviceDB getDeviceDB() {
        if (mDeviceDB == null) {
            mDeviceDB = new DeviceDB(this);
        }
        return mDeviceDB;
    }

    /** The cached order filters (cities, categories, statuses) and services. */
    public CommonDbManager getDbManager() {
        if (mDbManager == null) {
            mDbManager = new CommonDbManager(this);
        }
        return mDbManager;
    }

    public MyServiceDb getMyServiceDB() {
        if (mMyServiceDB == null) {
            mMyServiceDB = new MyServiceDb();
        }
        return mMyServiceDB;
    }

    /** The pull-to-refresh settings the app's lists share. */
    public void configPullToRefresh(PtrClassicFrameLayout refreshLayout) {
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }
}
