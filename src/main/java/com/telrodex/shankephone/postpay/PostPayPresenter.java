/*
 * Turns view events into network calls and QR payloads for a post-pay service. Entry points such
 * as onStartPostPayBiz and onGetTicketDataAndKey call the gateways, store ticket data and keys in
 * PostPayDb, and then call startGenTicketData, which builds the payload on the thread pool and
 * posts the outcome back to the main thread. mGetQRCodeFlag and mRequestKeyFlag record how the two
 * parallel fetches ended and are polled by a CountDownTimer, while mTicketBaseTimeStamp anchors
 * the expiry seconds carried in each code. While scheduling is on, one Timer refetches ticket data
 * every ten minutes and another rebuilds the code every three seconds. detachView ends both Timer
 * threads, drops queued main-thread work and clears the view reference.
 */
package com.telrodex.shankephone.postpay;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.HttpManager;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.HexUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.db.PostPayDb;
import com.telrodex.shankephone.gateway.PostPayGateway;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.model.postpay.GetBindingResultRs;
import com.telrodex.shankephone.gateway.model.postpay.Key;
import com.telrodex.shankephone.gateway.model.postpay.RequestApplicationRs;
import com.telrodex.shankephone.gateway.model.postpay.RequestGetQRCodeRs;
import com.telrodex.shankephone.gateway.model.postpay.RequestKeySynRs;
import com.telrodex.shankephone.gateway.model.postpay.TicketData;
import com.telrodex.shankephone.gateway.model.spservice.CheckEligibilityRs;
import com.telrodex.shankephone.gateway.model.spservice.ViewServiceInfoRs;
import com.telrodex.shankephone.home.ticket.TicketHelper;
import com.telrodex.shankephone.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

/**
 * Drives the post-pay QR flow. It checks login and binding, fetches ticket data and keys into
 * PostPayDb, and regenerates a signed QR payload on timers; results go to the view through
 * mPresenter.
 */
public class PostPayPresenter extends BaseBizPresenter implements PostPayContract.View2 {

    private static final String TAG = "PostPayPresenter";

    /**
     * Receives every display call made by this class; detachView sets it to null.
     */
    private PostPayContract.Presenter mPresenter;
    private BaseBizActivity activity;
    private PostPayGateway mPostPayGateway;
    private SpServiceGateway mSpServiceGateway;
    /**
     * Parses and formats the yyyyMMddHHmmss strings found in ticket and key fields; it is used
     * both on the main thread in checkTicketData and on a pool thread in genQrCodeData.
     */
    private SimpleDateFormat mSdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    private Handler mMainHandler;
    private ExecutorService mThreadPool;

    /**
     * -1 means no result yet and 1 means the ticket data was saved; written by getQRCodeData's
     * callback and read by the countdown in getTicketDataAndKey.
     */
    private int mGetQRCodeFlag = -1;
    /**
     * -1 means no result yet, 1 means keys were saved and 2 means the key request failed; any 2
     * makes the countdown report failure.
     */
    private int mRequestKeyFlag = -1;
    private boolean isGenTicketData = false;
    /**
     * Holds the hex payload while genQrCodeData assembles it; it is cleared at the start of each
     * build and again on any exception.
     */
    private String mQrCodeData = "";

    private CountDownTimer mCountDownTimer;
    /**
     * 600000 ms, the period of mGetQRCodeTimerTask, which refetches ticket data.
     */
    private static final long TK_VALID_TIME = 1000 * 60 * 10;
    /**
     * 3000 ms, used both as the first delay and as the period of mDefaultTimerTask, which rebuilds
     * the code.
     */
    private static final long GEN_TICKET_DELAY = 3 * 1000;
    /**
     * 20000 ms, the longest getTicketDataAndKey waits; with a 500 ms tick that is about 40 checks
     * of the two flags.
     */
    private static final int CHECK_TK_COUNT_DOWN_TIMER = 20 * 1000;
    private static final int TICKET_VALID_SECOND = 5;
    private static final int CHECK_TK_DATA_IS_NULL = 1;
    private static final int CHECK_TK_IS_TIMEOUT = 2;
    private static final int ONE_MINUTE_MS = 60 * 1000;
    /**
     * Expiry seconds written into the most recent code, 5 plus the seconds since
     * mTicketBaseTimeStamp; onStartPostPayBiz resets it to 0.
     */
    private int mExpireSecond = 0;
    /**
     * Each Timer runs its tasks on its own background thread. After cancel in detachView it
     * accepts no new tasks, so both are created once per presenter.
     */
    private Timer mScheduledTimer = new Timer();
    private Timer mDefaultTimer = new Timer();
    /**
     * Kept so stopTimerTask can cancel them; a cancelled TimerTask cannot be scheduled again, so
     * startScheduledTask creates new ones each time.
     */
    private TimerTask mGetQRCodeTimerTask;
    private TimerTask mDefaultTimerTask;
    /**
     * Supplies the NTP offset that mDefaultTimerTask stores in BizApplication and that getNtpTime
     * subtracts.
     */
    private TicketHelper mTicketHelper;

    public PostPayPresenter(BaseBizActivity activity, PostPayContract.Presenter mPresenter) {
        super(activity, mPresenter);
        this.activity = activity;
        this.mPresenter = mPresenter;
        mPostPayGateway = new PostPayGateway(activity);
        mSpServiceGateway = new SpServiceGateway(activity);
        // Main-looper handler, used to move results from pool and Timer threads back onto the main
        // thread before they touch the view.
        mMainHandler = new Handler(Looper.getMainLooper());
        mThreadPool = BizApplication.getInstance().getThreadPool();
        mTicketHelper = new TicketHelper(this.activity);
    }

    @Override
    public void onReqBindingResult() {
        LogUtils.debug(TAG, "onReqBindingResult");
        getBindingResult();
    }

    @Override
    public void onCheckTicketIsValid() {
        LogUtils.debug(TAG, "onCheckTicketIsValid");
        checkTicketData(new CheckTicketDataCallback() {
            @Override
            public void apply(int res) {
                switch (res) {
                    case 0://TK有效
                        startGenTicketData();
                        break;
                    default:
                        mPresenter.showNoQRCode();
                        break;
                }
            }
        });
    }

    @Override
    public void onReqSubscribePostPay() {
        LogUtils.debug(TAG, "onReqSubscribePostPay");
        requestSubscribePostPay(AppUtils2.getAuthToken(activity));
    }

    @Override
    public void onGetTicketDataAndKey(boolean showLoading) {
        // Both outcomes call startGenTicketData, so after a failed or timed-out refresh the code
        // is built from whatever PostPayDb still holds, or onNull is reported if that is missing
        // or expired.
        getTicketDataAndKey(showLoading, new GetTicketDataAndKeyFinishCallback() {
            @Override
            public void onSuccess() {
                LogUtils.debug(TAG, "onGetTicketDataAndKey success");
                startGenTicketData();
            }

            @Override
            public void onFailed() {
                LogUtils.debug(TAG, "onGetTicketDataAndKey failed");
                startGenTicketData();
            }
        });
    }

    @Override
    public void onReqApplication() {
        LogUtils.debug(TAG, "onReqApplication");
        applicationPostPay();
    }

    @Override
    public void onReqServiceInfo() {
        LogUtils.debug(TAG, "onReqServiceInfo");
        viewPostPayServiceInfo();
    }

    @Override
    public void onStartPostPayBiz() {
        LogUtils.debug(TAG, "onStartPostPayBiz");
        // Resets the expiry seconds, then with a network goes through the login service: only
        // onLogout continues to getBindingResult, onRegister and onCancel lead to login screens,
        // and onLogin and onExit do nothing here.
        mExpireSecond = 0;
        if (HttpManager.getInstance().isNetworkAvailable(activity)) {
            ILoginService loginService = ServiceLocator.getLoginService();

            loginService.loginWithListener(activity, new LoginListener() {
                @Override
                public void onLogin() {

                }

                @Override
                public void onLogout() {
                    getBindingResult();
                }

                @Override
                public void onRegister() {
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
        } else {
            LogUtils.debug(TAG, "network not available");
            // Without a network, falls back to stored ticket data in the same way as
            // onCheckTicketIsValid.
            checkTicketData(new CheckTicketDataCallback() {
                @Override
                public void apply(int res) {
                    switch (res) {
                        case 0://TK有效
                            startGenTicketData();
                            break;
                        default:
                            mPresenter.showNoQRCode();
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onScheduleGetData() {
        LogUtils.debug(TAG, "onScheduleGetData");
        // After detach the timers are cancelled for good, so a code shown late schedules nothing.
        if (!isViewAttached()) {
            return;
        }
        // Cancelling first keeps a repeated call from leaving the earlier pair of tasks running
        // alongside the new ones.
        stopTimerTask();
        startScheduledTask();
    }

    @Override
    public void onStopScheduleGetData() {
        LogUtils.debug(TAG, "onStopScheduleGetData");
        stopTimerTask();
    }

    @Override
    public void onUpdateTicketAndKey() {
        LogUtils.debug(TAG, "onUpdateTicketAndKey");
        // Zero makes the next build see a gap of far more than 250 seconds, so it takes a fresh
        // base time. The two requests start without resetting the flags or starting a countdown,
        // so their results only reach PostPayDb.
        mTicketBaseTimeStamp = 0;
        getQRCodeData();
        requestKeyAgreement();
    }

    /**
     * 查看开通后付费服务状态
     */
    private void viewPostPayServiceInfo() {
        mSpServiceGateway.viewServiceInfo("100040", new HttpCallback<ViewServiceInfoRs>() {
            @Override
            public void onSuccess(ViewServiceInfoRs response) {
                if (isViewAttached()) {
                    mPresenter.showScanning();
                    mPresenter.loadServiceInfo(response.getService());
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                handleHttpError(activity, mPresenter, result);
            }
        });
    }

    /**
     * 请求开通公交后付费服务
     */
    private void requestSubscribePostPay(String authToken) {
        // The loading dialog is hidden on the success path below.
        showLoadingMessage("");

        mSpServiceGateway.checkEligibility("100040", authToken, new HttpCallback<CheckEligibilityRs>() {
            @Override
            public void onSuccess(CheckEligibilityRs response) {
                if (isViewAttached()) {
                    hideLoading();
                    LogUtils.debug(TAG, response.toString());
                    mPresenter.showFailure();
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                Result resultError = ExceptionManager.extractResult(activity, result);
                // Error code 2 shows the disconnected state instead of the generic error handling;
                // any other code goes to handleHttpError.
                if (resultError.getCode() == 2) {
                    mPresenter.showDisconnected();
                    return;
                }
                handleHttpError(activity, mPresenter, result);
            }
        });
    }

    /**
     * 申请后付费
     */
    private void applicationPostPay() {
        showLoadingMessage("");
        ILoginService loginService = ServiceLocator.getLoginService();
        String mobileNo = loginService.getPhoneNo(activity);
        mPostPayGateway.requestApplication(mobileNo, new HttpCallback<RequestApplicationRs>() {
            @Override
            public void onSuccess(RequestApplicationRs response) {
                if (isViewAttached()) {
                    // No second loading dialog is needed because showLoadingMessage is already up;
                    // either outcome hides it, but a code is built only after success.
                    getTicketDataAndKey(false, new GetTicketDataAndKeyFinishCallback() {
                        @Override
                        public void onSuccess() {
                            hideLoading();
                            startGenTicketData();
                        }

                        @Override
                        public void onFailed() {
                            hideLoading();
                        }
                    });
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                hideLoading();
                handleHttpError(activity, mPresenter, result);
            }
        });
    }

    /**
     * 获取绑定结果
     */
    private void getBindingResult() {
        showLoadingMessage("");
        ILoginService loginService = ServiceLocator.getLoginService();
        String tel = loginService.getPhoneNo(activity);
        mPostPayGateway.getBindingResult(tel, new HttpCallback<GetBindingResultRs>() {
            @Override
            public void onSuccess(GetBindingResultRs response) {
                if (isViewAttached()) {
                    hideLoading();
                    mPresenter.showDisconnected();
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                // handleHttpError runs first for every failure, and then the extracted result code
                // picks the view state.
                handleHttpError(activity, mPresenter, result);

                Result resultError = ExceptionManager.extractResult(activity, result);
                resultError.getCode();
                hideLoading();
                if (resultError.getCode() == 1) {//设备未绑定(注册)用户
                    mPresenter.showConnected();
                } else if (resultError.getCode() == 2) {//用户未申请后付费
                    mPresenter.showApply();
                } else if (resultError.getCode() == 3) {//用户已删除
                    mPresenter.onServiceClosed();
                } else {
                    genErrorTicketData(resultError);
                }
            }
        });
    }

    /**
     * Any other binding-result error falls back to the ticket stored on the device: a valid one
     * still gives codes, otherwise the view shows that there is no code.
     */
    private void genErrorTicketData(Result result) {
        LogUtils.debug(TAG, "genErrorTicketData code = " + result.getCode());
        checkTicketData(new CheckTicketDataCallback() {
            @Override
            public void apply(int res) {
                if (res == 0) {
                    startGenTicketData();
                } else {
                    mPresenter.showNoQRCode();
                }
            }
        });
    }

    /**
     * 密钥协商
     */
    private void requestKeyAgreement() {
        ILoginService loginService = ServiceLocator.getLoginService();
        String mobileNo = loginService.getPhoneNo(activity);
        // Saves the key list and sets mRequestKeyFlag to 1, or sets it to 2 on failure. If the
        // view is already detached, success neither saves nor sets the flag, so the flag stays at
        // -1 until a countdown times out.
        mPostPayGateway.requestKeySyn(mobileNo, new HttpCallback<RequestKeySynRs>() {
            @Override
            public void onSuccess(RequestKeySynRs response) {
                if (isViewAttached()) {
                    hideLoading();
                    PostPayDb.saveKeys(response.keyList);
                    mRequestKeyFlag = 1;
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                mRequestKeyFlag = 2;
            }
        });
    }

    /**
     * 获取二维码数据
     */
    private void getQRCodeData() {
        ILoginService loginService = ServiceLocator.getLoginService();
        String mobileNo = loginService.getPhoneNo(activity);
        mPostPayGateway.requestGetQRCode(mobileNo, new HttpCallback<RequestGetQRCodeRs>() {
            @Override
            public void onSuccess(RequestGetQRCodeRs response) {
                if (isViewAttached()) {
                    TicketData ticketData = response.ticketData;
                    // The saved ticket data replaces what genQrCodeData and checkTicketData read
                    // next.
                    PostPayDb.saveTicketData(ticketData);
                    mGetQRCodeFlag = 1;
                }
            }

            // Leaves mGetQRCodeFlag unchanged, so getTicketDataAndKey learns of this failure only
            // through its countdown's onFinish.
            @Override
            public void onFailed(HttpResult result) {
            }
        });
    }

    /**
     * 获取TK和所有本地保存Local Key的请求回调完成的回调
     */
    interface GetTicketDataAndKeyFinishCallback {
        //请求成功
        void onSuccess();

        //请求失败
        void onFailed();
    }

    /**
     * 获取TK和所有密钥
     *
     * @param isShowLoading 是否显示Loading弹窗
     * @param callback      {@link GetTicketDataAndKeyFinishCallback}
     */
    private void getTicketDataAndKey(boolean isShowLoading, @NonNull final GetTicketDataAndKeyFinishCallback callback) {
        if (isShowLoading) {
            mPresenter.showLoading("");
        }

        // Resetting the shared flags before the requests start keeps a result from an earlier
        // round from being taken for this one. Zeroing the base timestamp makes the next code take
        // a fresh base time.
        mGetQRCodeFlag = -1;
        mRequestKeyFlag = -1;
        mTicketBaseTimeStamp = 0;
        isGenTicketData = false;

        // Both requests run in parallel; the countdown below is what joins their results.
        getQRCodeData();
        requestKeyAgreement();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        // A new timer is created on each call so it reports to this call's callback; the cancel
        // above stops any round still counting.
        if (mCountDownTimer == null) {
            // Polls every 500 ms for up to 20 s. Success needs both flags at 1, failure needs
            // either flag at 2, and with neither onFinish reports failure. Example: keys saved at
            // 1.2 s and ticket data at 2.7 s are seen on the next tick, about 3 s in.
            mCountDownTimer = new CountDownTimer(CHECK_TK_COUNT_DOWN_TIMER, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mGetQRCodeFlag == 1 &&
                            mRequestKeyFlag == 1) {//如果获取TK和Key都成功，停止倒计时，回调给方法处理
                        LogUtils.debug(TAG, "getTicketDataAndKey complete");
                        // Resetting at once stops later ticks that run before the posted cancel
                        // from posting a second success.
                        mGetQRCodeFlag = -1;
                        mRequestKeyFlag = -1;
                        // Cancel and the callback are posted so they run on the main thread;
                        // detachView's removeCallbacksAndMessages drops them if the view goes away
                        // first.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCountDownTimer.cancel();
                                callback.onSuccess();
                            }
                        });

                    } else if (mGetQRCodeFlag == 2 ||
                            mRequestKeyFlag == 2) {//接口调用失败
                        LogUtils.debug(TAG, "getTicketDataAndKey failed");
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCountDownTimer.cancel();
                                callback.onFailed();
                            }
                        });
                    }
                }

                @Override
                public void onFinish() {
                    LogUtils.debug(TAG, "getTicketDataAndKey isTimeOut");
                    mGetQRCodeFlag = -1;
                    mRequestKeyFlag = -1;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed();
                        }
                    });
                }
            };

        }
        mCountDownTimer.start();
    }

    /**
     * 验证TK的回调
     */
    public interface CheckTicketDataCallback {
        void apply(int res);
    }

    /**
     * 检查本地保存的TK数据回调接口
     *
     * @param callback {@link CheckTicketDataCallback#apply(int)}，0为验证成功，
     *                 {@link #CHECK_TK_DATA_IS_NULL} 为数据为空，{@link #CHECK_TK_IS_TIMEOUT} 为已过期，3 为解析时间出错
     */
    private void checkTicketData(@NonNull CheckTicketDataCallback callback) {
        LogUtils.debug(TAG, "checkTicketData");

        TicketData ticketData = PostPayDb.getTicketData();
        Key keyAgreement = PostPayDb.getPubKey002();
        Key pubKey001 = PostPayDb.getPubKey001();

        // All three records must exist. If any is missing, the whole set is cleared so the next
        // fetch starts from nothing.
        if (ticketData == null || keyAgreement == null || pubKey001 == null) {//有数据为空，后付费等信息也可能为空
            //重新获取
            LogUtils.debug(TAG, "checkTicketData  CHECK_TK_DATA_IS_NULL");
            PostPayDb.clearTicketAndKey();//删除保存在本地的TK数据
            callback.apply(CHECK_TK_DATA_IS_NULL);
            return;
        }

        try {
            String expireTime = ticketData.getExpireTime();
            String agreeKeyEndTime = keyAgreement.getKeyEffectiveDate();
            String pubKey001EndTime = pubKey001.getKeyEffectiveDate();

            Date expireTimeDate = mSdf.parse(expireTime);
            Date agreeKeyEndTimeDate = mSdf.parse(agreeKeyEndTime);
            Date pubKey001EndTimeDate = mSdf.parse(pubKey001EndTime);

            // Uses the device clock, unlike genQrCodeData, which subtracts the NTP offset. Every
            // one of the three times must be later than now, so a valid ticket paired with a key
            // whose effective date has passed still gives CHECK_TK_IS_TIMEOUT and clears all
            // three.
            long time = System.currentTimeMillis();
            if (expireTimeDate.getTime() > time &&
                    agreeKeyEndTimeDate.getTime() > time &&
                    pubKey001EndTimeDate.getTime() > time) {
                LogUtils.debug(TAG, "checkTicketData  CHECK_TK_VALID");
                callback.apply(0);
            } else {
                //过期，删除本地数据，重新获取
                PostPayDb.clearTicketAndKey();
                callback.apply(CHECK_TK_IS_TIMEOUT);
            }
        } catch (Exception e) {
            LogUtils.debugWithThrowable(TAG, " parse date occur error: ", e);
            PostPayDb.clearTicketAndKey();
            callback.apply(3);
        }
    }

    /**
     * Base time in ms on the NTP-corrected clock, from which each code's expiry seconds are
     * counted; 0 forces a new base on the next build, and the base is renewed once 250 s have
     * passed.
     */
    private long mTicketBaseTimeStamp = 0;

    /**
     * 生成二维码数据
     *
     * @param callback {@link GenQRCodeDataCallback#onSuccess(String, int, int, String, String)}
     */
    private void genQrCodeData(@NonNull final GenQRCodeDataCallback callback) {
        // Runs on the shared pool, and each outcome, including the exception path, is posted to
        // the main handler, so the callback methods run on the main thread.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mQrCodeData = "";
                    TicketData ticketData = PostPayDb.getTicketData();
                    LogUtils.debug(TAG, "TICKET DATA = " + ticketData);
                    if (ticketData == null) {
                        LogUtils.debug(TAG, "TicketData is null");
                        //TODO  二维码出错的提示
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onNull();
                            }
                        });
                        return;
                    }

                    long expireTimeStamp = DateUtil.parseToMillis(ticketData.getExpireTime());
                    // Expiry is compared with getNtpTime, the device clock corrected by the stored
                    // NTP offset; an expired ticket is removed before onNull is reported.
                    long currentTimeStamp = getNtpTime();
                    if (currentTimeStamp >= expireTimeStamp) {
                        LogUtils.debug(TAG, "TicketData is expired");
                        //TK数据过期，删除
                        PostPayDb.clearTicketData();
                        //TODO 二维码出错的提示
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onNull();
                            }
                        });
                        return;
                    }

                    Key keyAgreement = PostPayDb.getPubKey002();
                    Key pubKey001 = PostPayDb.getPubKey001();

                    // Both keys must be stored. The private key comes from DesUtils.decrypt over
                    // the hex-decoded keyPrivate, using the key decoded from pubKey001's wrap
                    // value, and only its first 64 hex characters (32 bytes) are kept.
                    if (keyAgreement != null && pubKey001 != null) {
                        //解出私钥
                        byte[] key = HexUtils.decode(pubKey001.getKeyWrapValue());
                        String keyPrivate = HexUtils.bytesToHex(
                                DesUtils.decrypt(HexUtils.hexToBytes(keyAgreement.keyPrivate), key)).substring(0, 64);

                        // The first 128 hex characters (64 bytes) of the public key go to crypto
                        // init; only the first 64 of them are written into the payload below.
                        String keyPublic = keyAgreement.keyPublic.substring(0, 128);

                        //初始化Crypto
                        int initRes = QrCryptoManager.getInstance().init(keyPublic, keyPrivate, keyAgreement.keyUserId);
                        int yBit = QrCryptoManager.getInstance().getYBit();//y_bit
                        // A -1 from either init or getYBit stops the build with onNull.
                        if (initRes != -1 && yBit != -1) {
                            // The y bit as two characters padded with 0, for example 1 becomes 01.
                            String eMoney = ClickUtils.padLeft(String.valueOf(yBit), 2, "0");
                            String keyEffectiveTime = keyAgreement.keyPublicEffectiveDate;
                            Date date = mSdf.parse(keyEffectiveTime);
                            // The key's effective time as 8 hex digits of epoch seconds, via
                            // convertDateToStr.
                            String dateTime = convertDateToStr(date.getTime());
                            //距基准时间戳的秒数
                            long diffTimeSecond = (getNtpTime() - mTicketBaseTimeStamp) / 1000;

                            //大于等于250秒时，更新基准时间戳
                            if (diffTimeSecond >= 250) {
                                LogUtils.debug(TAG, "### trace " + mExpireSecond + " local =" + mExpireSecond);
                                mTicketBaseTimeStamp = getNtpTime();
                                diffTimeSecond = 0;
                            }

                            mExpireSecond = (int) (5 + diffTimeSecond);
                            LogUtils.debug(TAG, "## Expire Second  = " + mExpireSecond + " Base Time = "
                                    + mTicketBaseTimeStamp + " diffTime = " + diffTimeSecond);
                            // The base time goes into the payload as 8 hex digits of seconds, and
                            // to the view as a yyyyMMddHHmmss string.
                            String expireMins = convertDateToStr(mTicketBaseTimeStamp);
                            String expireTItp = mSdf.format(mTicketBaseTimeStamp);
                            String expireSecond = ClickUtils.padLeft(Integer.toHexString(mExpireSecond), 2, "0");

                            // The stored decimal status is converted to hex, so 10 becomes 0a and
                            // 81 becomes 51; the switch further down still compares the raw
                            // decimal string.
                            String cardStatus = Integer.toHexString(Integer.valueOf(ticketData.cardStatus));
                            cardStatus = ClickUtils.padLeft(cardStatus, 2, "0");

                            String lastStaCode = ticketData.lastStationCode;
                            lastStaCode = (lastStaCode == null) ? "" : lastStaCode;
                            // A null value is first turned into an empty string; any value whose
                            // length is not 4 goes through padLeft to 4 characters.
                            lastStaCode = TextUtils.isEmpty(lastStaCode) || lastStaCode.length() != 4 ?
                                    ClickUtils.padLeft(lastStaCode, 4, "0") : lastStaCode;

                            String lastTradeTimeHex;
                            Date lastHandleDate = mSdf.parse(ticketData.lastHandleTime);
                            // The last handling time as 8 hex digits of epoch seconds.
                            lastTradeTimeHex = convertDateToStr(lastHandleDate.getTime());

                            String transSeq = Integer.toHexString(Integer.valueOf(ticketData.tikcetTransSeq));
                            // The decimal sequence in 8 hex digits, for example 255 becomes
                            // 000000ff.
                            transSeq = transSeq.length() == 8 ? transSeq : ClickUtils.padLeft(transSeq, 8, "0");
                            //返回的二维码数据
                            //卡数据 + 公钥索引 + 前64位公钥 + y_bit + 公钥生效时间 + 签名数据 + 卡状态
                            //+ 最后交易终端编号 + 上次交易处理时间 + 交易序号 + 基准时间 + 二维码失效秒数
                            String tempStr = ticketData.cardData;
                            tempStr += keyAgreement.caPubIdx;
                            tempStr += keyAgreement.keyPublic.substring(0, 64);
                            tempStr += eMoney;
                            tempStr += dateTime;
                            tempStr += keyAgreement.signData;
                            tempStr += cardStatus;
                            //最后交易终端编号
                            tempStr += lastStaCode;
                            //上次交易处理时间
                            tempStr += lastTradeTimeHex;
                            //交易序号
                            tempStr += transSeq;
                            tempStr += expireMins;
                            tempStr += expireSecond;
                            // Uppercasing happens before signing, so the signed text is exactly
                            // the hex that goes into the code.
                            tempStr = tempStr.toUpperCase();
                            mQrCodeData = tempStr;
                            //利用Crypto签名
                            byte[] signResult = QrCryptoManager.getInstance().sign(tempStr);
                            mQrCodeData += HexUtils.bytesToHex(signResult);

                            byte[] src = HexUtils.hexToBytes(mQrCodeData);
                            final String qrData = Base64.encodeToString(src, Base64.NO_WRAP);
                            final int userId = Integer.valueOf(ticketData.getItsUserId());
                            // The crypto state is released after a successful build; the exception
                            // path releases it too.
                            QrCryptoManager.getInstance().release();
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The raw card status picks the code type: three values give
                                    // status 2 with the exit-gate text, seven give status 1 with
                                    // the entry-gate text, and any other value reports onNull.
                                    switch (ticketData.getCardStatus()) {
                                        case "04":
                                        case "81":
                                        case "10":
                                            // The userType parameter receives the ticket's user
                                            // id, and the text parameter receives the base time
                                            // string.
                                            callback.onSuccess(qrData, userId, 2,
                                                    expireTItp, activity.getString(R.string.post_pay_exit_gate_code));
                                            break;
                                        case "05":
                                        case "03":
                                        case "02":
                                        case "80":
                                        case "08":
                                        case "09":
                                        case "06":
                                            callback.onSuccess(qrData, userId, 1,
                                                    expireTItp, activity.getString(R.string.post_pay_entry_gate_code));
                                            break;
                                        default://非法状态
                                            LogUtils.debug(TAG, "### unknown status = " + ticketData.getCardStatus());
                                            callback.onNull();
                                            break;
                                    }
                                }
                            });
                        } else {
                            LogUtils.debug(TAG, "crypto init res =" + initRes + " y_bit = " + yBit);
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onNull();
                                }
                            });
                        }
                    } else {
                        LogUtils.debug(TAG, "local info =  " + (keyAgreement == null) + " " + (pubKey001 == null));

                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onNull();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception, such as a parse error or a key string shorter than the
                    // substring needs, clears the payload, reports onNull and releases the crypto
                    // state.
                    LogUtils.debugWithThrowable(TAG, "genQRCodeData occur error: ", e);
                    mQrCodeData = "";
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNull();
                        }
                    });
                    QrCryptoManager.getInstance().release();
                }
            }
        });
    }

    /**
     * 二维码数据回调
     */
    interface GenQRCodeDataCallback {
        void onSuccess(String qr, int userType, int status, String text, String apInfo);

        void onNull();
    }

    private void startGenTicketData() {
        genQrCodeData(new GenQRCodeDataCallback() {
            @Override
            public void onSuccess(String data, int userType, int status, String text, String apInfo) {
                if (isViewAttached()) {
                    mPresenter.onQrCodeReceived(data, userType, status, text, apInfo);
                }
            }

            @Override
            public void onNull() {
                if (isViewAttached()) {
                    // A failed build reaches the view through the same call, with empty strings
                    // and -1 for the user and the status.
                    mPresenter.onQrCodeReceived("", -1, -1, "", "");
                }
            }
        });
    }

    private void startScheduledTask() {
        mGetQRCodeTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Uses DateUtil.getCurrentTime rather than the NTP-corrected clock to decide
                // whether to clear an expired ticket; the refetch below runs either way.
                final TicketData ticketData = PostPayDb.getTicketData();
                long localTime = DateUtil.getCurrentTime();
                if (ticketData != null && localTime >= DateUtil.parseToMillis(ticketData.getExpireTime())) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.debug(TAG, "TICKET DATA IS EXPIRE!!");
                            PostPayDb.clearTicketData();
                        }
                    });
                }

                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getQRCodeData();
                    }
                });
            }
        };

        mDefaultTimerTask = new TimerTask() {
            @Override
            public void run() {
                //do get time
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        BizApplication.getInstance().setNtpTimeDiff(mTicketHelper.getNtpTimeDiff());
                    }
                });
                //do gen qr code data
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startGenTicketData();
                    }
                });

            }
        };

        // The ticket task runs at once and then every 10 minutes; the code task first runs after 3
        // s and then every 3 s.
        mScheduledTimer.schedule(mGetQRCodeTimerTask, 0, TK_VALID_TIME);
        mDefaultTimer.schedule(mDefaultTimerTask, GEN_TICKET_DELAY, GEN_TICKET_DELAY);
    }

    /**
     * Cancels only the tasks; the Timer threads stay alive until detachView cancels the timers.
     */
    private void stopTimerTask() {
        LogUtils.debug(TAG, "stopScheduleTask");
        if (mGetQRCodeTimerTask != null) {
            mGetQRCodeTimerTask.cancel();
        }
        if (mDefaultTimerTask != null) {
            mDefaultTimerTask.cancel();
        }
    }

    /**
     * Returns epoch milliseconds, or -1 when parsing fails.
     */
    private long parseDateToLong(@NonNull String dateStr) {
        LogUtils.debug(TAG, "parseDateToLong : " + dateStr);
        try {
            Date date = mSdf.parse(dateStr);
            return date.getTime();
        } catch (Exception e) {
            LogUtils.debugWithThrowable(TAG, "parseDateToLong occur error:", e);
            return -1;
        }
    }

    private long getNtpTime() {
        // A positive stored offset moves the result earlier than the device clock by that many
        // milliseconds.
        return System.currentTimeMillis() - BizApplication.getInstance().getNtpTimeDiff();
    }

    private String convertDateToStr(long timeStamp) {
        // Milliseconds become whole seconds cast to int, then hex padded to 8 digits; for example
        // 4096000 ms gives 4096 s and 00001000.
        String hexStr = Integer.toHexString((int) (timeStamp / 1000));
        hexStr = ClickUtils.padLeft(hexStr, 8, "0");

        return hexStr;
    }

    /**
     * After detach, mPresenter is null, pending gateway requests are cancelled and the timers,
     * the countdown and posted callbacks stop; success callbacks check isViewAttached before
     * touching the view.
     */
    @Override
    public void detachView() {
        super.detachView();
        stopTimerTask();
        // Timer.cancel ends each timer's thread, and any later schedule call on it throws
        // IllegalStateException.
        mScheduledTimer.cancel();
        mDefaultTimer.cancel();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // A null token removes everything queued on this handler, including pending countdown
        // results and code deliveries.
        mMainHandler.removeCallbacksAndMessages(null);
        mPresenter = null;
        if (mSpServiceGateway != null) {
            mSpServiceGateway.dispose();
        }

        if (mPostPayGateway != null) {
            mPostPayGateway.dispose();
        }
    }
}
