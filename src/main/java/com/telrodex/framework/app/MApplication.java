/*
 * Holds the application instance and the state that other classes reach through getInstance:
 * server base URLs, wallet and push identifiers, location, carrier, time offset and cookie.
 * onCreate records the instance and the heap limit. The thread pool, network manager and HTTP
 * gateway are each created on first request and reused after that. A static list tracks live
 * activities so that exit can finish them after resetting the session.
 */
package com.telrodex.framework.app;

import android.app.Activity;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.telrodex.framework.BuildConfig;
import com.telrodex.framework.http.HttpManager;
import com.telrodex.framework.http.MainHttpGateway;
import com.telrodex.framework.http.model.BaseInfo;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.storage.SessionStore;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Cookie;

import org.litepal.LitePalApplication;

public class MApplication extends LitePalApplication {

	private static final String TAG = "MApplication";

	/**
	 * getWalletId returns the settable mWalletId field, not this constant.
	 */
	public static final String WALLET_ID = "000001";

	public static final String FILE_PROVIDER_PATH = "com.telrodex.shankephone.fileProvider";

	private static MApplication mInstance;

	//当前运营商
	private String currentMno = MNO_NA;

	public static final String MNO_CM = "CM";
	public static final String MNO_CU = "CU";
	public static final String MNO_CT = "CT";
	public static final String MNO_NA = "NA";

	//客户端系统名称
	public static final String OS_NAME = "ANDROID";

	/**
	 * The list is static, so it belongs to the process. addActivity and removeActivity keep it in
	 * step with open screens, and getActivityList returns this same list rather than a copy.
	 */
	private static List<Activity> sActContainer = new LinkedList<>();

	//是否将client作为login处理
	private boolean isLoginClient = false;

	private String garnonixToken;

	private String pushId = "";

	private int maxMemory;

	//日志文件路径
	private String logFilePath;

	//缓存目录名
	public static final String PARENT_CACHE_DIR = "TelroDex";

	private String mBaseUrl;

	private String mWalletId;

	private String mBIBaseUrl;

	private boolean mDebug = false;

	private String mCoffeeBaseUrl;

	private String mAdvertiseBaseUrl;

	private double longitude;

	private double latitude;

	private boolean isAllow = false;

	//是否提醒标志位
	private boolean isHint = false;

	//用户头像资源
	private String mUserHeadUrl;

	private MainHttpGateway mHttpGateway;

	private ExecutorService mExecutor;

	private static HttpManager sNetworkManager;

	private String mCookie;

	//本地城市名称
	private String mLocalCityName;

	//本地时间与网络时间的差值
	private long ntpTimeDiff;

	private boolean needLockscreen;

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.debug(TAG, "## onCreate");
		mInstance = this;
		// maxMemory returns bytes, so dividing by 1024 stores kilobytes: a 268435456-byte limit
		// gives 262144.
		maxMemory = ((int) Runtime.getRuntime().maxMemory()) / 1024;
		// 设置新的VmPolicy
		camerImg();
		Log.d(TAG, "--:" + BuildConfig.DEBUG);

	}


	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void camerImg() {
		StrictMode.VmPolicy.Builder builder  = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
	}

	public boolean isNeedLockscreen() {
		return needLockscreen;
	}

	public void setNeedLockscreen(boolean needLockscreen) {
		this.needLockscreen = needLockscreen;
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static MApplication getInstance(){
		return mInstance;
	}

	public ExecutorService getThreadPool() {
		// Created on the first call and reused after that, so all callers share one cached pool
		// that adds threads as needed.
		if(mExecutor == null) {
			mExecutor = Executors.newCachedThreadPool();
		}

		return mExecutor;
	}

	public HttpManager getNetworkManager() {
		// Kept in a static field, so once created a single manager serves the whole process.
		if (sNetworkManager == null) {
			sNetworkManager = new HttpManager();
		}

		return sNetworkManager;
	}

	public void addActivity(Activity act){
		sActContainer.add(act);
	}

	public void removeActivity(Activity act){
		sActContainer.remove(act);
	}

	public List<Activity> getActivityList() {
		return sActContainer;
	}

	public void exit(){
		SessionStore.resetSession(MApplication.getInstance());
		try {
			// Finishes each tracked activity that is not already finishing and skips null entries.
			// If anything throws, the catch logs it and the clear below is skipped, so the entries
			// stay in the list.
			for(Activity activity:sActContainer){
				if(activity != null && !activity.isFinishing()){
					activity.finish();
				}
			}
			sActContainer.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void exitShankePhone(){
		// Takes the same steps as exit, but failures are logged through LogUtils instead of a bare
		// stack trace.
		SessionStore.resetSession(MApplication.getInstance());

		try {
			for(Activity activity:sActContainer){
				if(activity != null && !activity.isFinishing()){
					activity.finish();
				}
			}
			sActContainer.clear();
		} catch (Exception e) {
			LogUtils.errorWithThrowable(TAG,"exitShankePhone occur error",e);
		}
	}

	public String getCurrentMno() {
		return currentMno;
	}

	public void setCurrentMno(String currentMno) {
		LogUtils.debug(TAG,"setCurrentMno = " + currentMno);
		this.currentMno = currentMno;
	}

	public void setGarnonixToken(String garnonixToken) {
		this.garnonixToken = garnonixToken;
	}

	public String getGarnonixToken() {
		return garnonixToken;
	}



	public void setIsLoginClient(boolean isLoginClient) {
		this.isLoginClient = isLoginClient;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getPushId() {
		return pushId;
	}

	public String getBaseUrl() {
		return mBaseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.mBaseUrl = baseUrl;
	}

	/**
	 * The server that the pay gateway posts its non-gateway paths to: the same host as getBaseUrl().
	 */
	public String getServerUrl() {
		return getBaseUrl();
	}

	public String getCoffeeBaseUrl() {
		return mCoffeeBaseUrl;
	}

	public String getAdvertiseBaseUrl() {
		return mAdvertiseBaseUrl;
	}

	public void setAdvertiseBaseUrl(String advertiseBaseUrl) {
		this.mAdvertiseBaseUrl = advertiseBaseUrl;
	}

	public void setCoffeeBaseUrl(String baseCoffeeUrl) {
		this.mCoffeeBaseUrl = baseCoffeeUrl;
	}

	public String getWalletId() {
		return mWalletId;
	}

	public void setWalletId(String walletId) {
		this.mWalletId = walletId;
	}

	public boolean isDebug() {
		return mDebug;
	}

	public void setDebug(boolean debug) {
		mDebug = debug;
	}

	public String getBIBaseUrl() {
		return mBIBaseUrl;
	}

	public void setBIBaseUrl(String biBaseUrl) {
		mBIBaseUrl = biBaseUrl;
	}

	public String getCityCode(){
		// Reads the value through PreferenceUtil under the same key that setCityCode writes, not
		// from a field.
		return PreferenceUtil.get(getApplicationContext(), "choiceCityCode");
	}

	public void setCityCode(String cityCode){
		PreferenceUtil.put(getApplicationContext(), "choiceCityCode", cityCode);
	}

	public void setCityName(String cityName){
		// Written under its own key; this class has no getter for it.
		PreferenceUtil.put(getApplicationContext(), "choiceCityName", cityName);
	}

	public int getMaxMemory(){
		return maxMemory;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public MainHttpGateway getHttpGateway(){
		// Built once with this application and cached. setmCookie reads cookies only from a
		// gateway that already exists.
		if(mHttpGateway == null){
			mHttpGateway = new MainHttpGateway(this);
		}
		return mHttpGateway;
	}

	public String getUserHeadUrl() {
		return mUserHeadUrl;
	}

	public void setUserHeadUrl(String url) {
		this.mUserHeadUrl = url;
	}

	public void setLocalCityName(String cityName){
		this.mLocalCityName = cityName;
	}

	public String getLocalCityName(){
		return mLocalCityName;
	}

	public boolean isAllow() {
		return isAllow;
	}

	public void setAllow(boolean allow) {
		isAllow = allow;
	}

	public void setNtpTimeDiff(long timeDiff){
		ntpTimeDiff = timeDiff;
	}

	public long getNtpTimeDiff(){
		return ntpTimeDiff;
	}

	public String getmCookie() {
		return mCookie;
	}

	public void setmCookie() {
		// Keeps only the value of the first cookie in the gateway's list. The result is null when
		// the gateway has not been created or holds no cookies. clearCookie sets an empty string
		// instead, so callers may see either value.
		String cookie = null;
		if (mHttpGateway != null) {
			List<Cookie> cookieList = mHttpGateway.getCookies();
			LogUtils.debug(TAG,"cookieList:" + cookieList.toString());
			if (cookieList.size() > 0) {
				cookie = cookieList.get(0).value();
			}
		}
		this.mCookie = cookie;
	}

	public void clearCookie(){
		mCookie = "";
	}

	public long getSKPCurrentTime(){
		// Adjusts the local clock by the stored offset, taken as local minus network time: with
		// the clock at 1000500 and an offset of 500, this returns 1000000. With no offset set the
		// value is 0 and the local clock is returned unchanged.
		return System.currentTimeMillis() - ntpTimeDiff;
	}

	public boolean isHint() {
		return isHint;
	}

	public void setHint(boolean hint) {
		isHint = hint;
	}

	/**
	 * {
	 * channelCode 渠道码
	 * openId 暂无
	 * timestamp 时间戳
	 * idfa 暂无
	 * uuId 设备号
	 * versionName app版本号
	 * walletId 钱包ID
	 * }
	 */
	public BaseInfo getBaseInfo (){
		// Builds a new object on each call, so the timestamp is the time of that call. idfa and
		// openId are always empty strings.
		BaseInfo baseInfo = new BaseInfo();
		baseInfo.setWalletId(getWalletId());
		baseInfo.setUuId(ClickUtils.getUuid(this));
		baseInfo.setTimestamp(String.valueOf(System.currentTimeMillis()));
		baseInfo.setChannelCode(ClickUtils.getChannelCode(this));
		baseInfo.setVersionName(AppUtils2.getVersionName(this));
		baseInfo.setIdfa("");
		baseInfo.setOpenId("");
		return baseInfo;
	}

	/**
	 * One Gson instance serves every getBaseInfoStr call.
	 */
	private Gson mGson = new Gson();

	public String getBaseInfoStr(){
		return mGson.toJson(getBaseInfo());
	}

}
