/*
 * Gives a host app blocking entry points into the wallet. Each account-based call first runs
 * checkAccount, whose callback stores the user's profile and flags in WalletPrefs and sets
 * initialized. The entry point reads that flag right afterwards and either opens a wallet screen
 * or payment flow on the given Activity, or returns a cancel, failure or unconfirmed result. pay,
 * authorizePostPaid and every not-initialized path block the calling thread on the shared static
 * LOCK until some thread notifies it. They then read their answer from the static
 * ResultBuilder.lastResult or SignatureResult.lastResult. The entry points are synchronized on the
 * instance, and Object.wait releases only LOCK, so one call at a time runs per WalletTask while it
 * waits.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.telrodex.shankephone.component.pay.garnonix.wallet.business.AccountApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.CommonService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.TradeService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.params.RequestParamsUtil;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.navigation.WalletNavigator;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception.BusinessException;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception.HttpServerException;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception.NetworkException;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.b.AppInfo;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon.MyCouponActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.postpay.PostpaySelectionActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.PayWaysActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.CommonUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.DialogLauncher;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.validation.AmountValidator;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class WalletTask {

    /**
     * Only checkAccount's callbacks write this flag: true after a successful user-info reply,
     * false after an error. Its value is whatever those callbacks have set by the time an entry
     * point reads it.
     */
    private boolean initialized = false;

    private static final String TAG = "WalletTask";

    private final Activity activity;

    /**
     * Public and static, so it is shared by every WalletTask and by any other code. Blocking calls
     * wait on it, and whoever produces a result notifies it.
     */
    public static final Object LOCK = new Object();

    /**
     * Created only by pay, and only when the Activity is alive. It may be null, or still hold the
     * dialog of an earlier call.
     */
    private LoadingWidget loadingDialog;

    public WalletTask(Activity activity) {
        this.activity = activity;
        errorMessenger = new DialogLauncher(this.activity);
    }

    private DialogLauncher errorMessenger;

    // 支付完成
    public static boolean paymentDone = false;

    /**
     * Holds the "data" string of the most recent withhold-authorization reply.
     */
    private String payUrl;

    public synchronized String rechargePromotion(final String account, final String token) {
        String json = null;
        // A null or empty token is logged as it is; any other token is logged as ***.
        LogUtils.info(TAG, "rechargePromotion, accountName:" + account + ", token:" + (TextUtils.isEmpty(token) ? token : "***"));
        checkAccount(account, token);
        // If the account check has not succeeded, the call blocks until LOCK is notified or the
        // thread is interrupted. Either way it returns the cancel result and opens no screen.
        if (!initialized) {
            synchronized (LOCK) {
                try {
                    LOCK.wait();
                } catch (InterruptedException e) {
                    return ResultBuilder.cancelResult();
                }
            }
            return ResultBuilder.cancelResult();
        }
        // 绑定银行卡
        WalletNavigator.openAddBank(activity, account);
        // On success the method returns null rather than a result string. Only failures produce
        // one.
        return json;
    }

    public synchronized String showWallet(final String account, final Map<String, Integer> cardBalanceMap,
                                          final String token) {
        String json = null;
        // cardBalanceMap.toString() runs before any check, so a null map throws
        // NullPointerException here.
        LogUtils.info(TAG, "showWallet, accountName:" + account + ", token:" + (TextUtils.isEmpty(token) ? token : "***") + ", cardBalanceMap:" + cardBalanceMap.toString());
        checkAccount(account, token);
        if (!initialized) {
            synchronized (LOCK) {
                try {
                    LOCK.wait();
                } catch (InterruptedException e) {
                    return ResultBuilder.cancelResult();
                }
            }
            return ResultBuilder.cancelResult();
        }
        // 我的钱包
        Intent intent = new Intent(activity, MyWalletMainActivity.class);
        // The map is copied into a HashMap so it can go into the intent.
        intent.putExtra("cardBalanceMap", new HashMap<String, Integer>(cardBalanceMap));
        activity.startActivity(intent);
        return json;
    }

    public synchronized String myCoupon(final String account, String token) {
        String json = null;
        LogUtils.info(TAG, "myCoupon, accountName:" + account + ", token:" + (TextUtils.isEmpty(token) ? token : "***"));
        checkAccount(account, token);
        // Same not-initialized handling as rechargePromotion: wait on LOCK, then return the cancel
        // result.
        if (!initialized) {
            synchronized (LOCK) {
                try {
                    LOCK.wait();
                } catch (InterruptedException e) {
                    return ResultBuilder.cancelResult();
                }
            }
            return ResultBuilder.cancelResult();
        }
        // 我的红包
        Intent intent = new Intent(activity, MyCouponActivity.class);
        activity.startActivity(intent);
        return json;
    }

    public String getVersion() {
        return "1.0";
    }

    /**
     * 获取设备的唯一识别码
     * @return
     */
    public String getDeviceId() {
        // A stored id is reused. Only when none is stored is a random UUID created and saved, so
        // later calls return that same value.
        String udid = RequestParamsUtil.getUdid(activity);
        if(udid == null) {
            udid = UUID.randomUUID().toString();
            RequestParamsUtil.saveUdid(activity, udid);
        }
        return udid;
    }

    /**
     * On a thread without a Looper the request runs synchronously, so this returns once the
     * reply has been handled.
     */
    public synchronized void initialize() {
        LogUtils.info(TAG, "'initialize' method is running");
        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                String timestamp = response.optString("timestamp");
                if(!TextUtils.isEmpty(timestamp)) {
                    // The server time is in milliseconds, matching Calendar.getTimeInMillis. For
                    // example, a server time of 1000500 and a local time of 1000000 give a diff of
                    // 500.
                    long serverTimeMills = Long.valueOf(timestamp);
                    Calendar calendar = Calendar.getInstance();
                    long currentTimeMills = calendar.getTimeInMillis();
                    long diff = serverTimeMills - currentTimeMills;
                    // A positive diff means the server clock is ahead of the device. When the
                    // timestamp is missing, nothing is stored and any earlier diff stays.
                    WalletPrefs.setTimeDiff(activity, diff);
                }
                else {
                    LogUtils.error(TAG, "getServerTime, 'timestamp' is empty");
                }
            }

        });
        CommonService.getServerTimestamp(activity, handler);
    }

    public synchronized String pay(Map<String, String> orderParams) {
        String result = null;

        if (orderParams == null) {
            result = ResultBuilder.unknownResult();
        } else {
            // The token is removed only from this copy used for logging; orderParams still carries
            // it to the payment screen.
            Map<String, String> loggedParams = new HashMap<String, String>(orderParams);
            loggedParams.remove("token");
            LogUtils.info(TAG, "pay, params: " + loggedParams.toString());

            final String account = orderParams.get("account");
            final String token = orderParams.get("token");
            final String partnerNo = orderParams.get("partner_no");
            final String outTradeNo = orderParams.get("order_no");
            final String paymentType = orderParams.get("pay_type");
            final String subject = orderParams.get("subject");
            final String body = orderParams.get("body");
            final String totalFee = orderParams.get("amount");
            final String notifyUrl = orderParams.get("notify_url");
            // A missing couponAmount is treated as "0" and is not validated like the other keys.
            String couponAmount = orderParams.get("couponAmount") == null ? "0" : orderParams.get("couponAmount");
            // Keys are checked in a fixed order, and the result names only the first one that is
            // null or empty.
            if (TextUtils.isEmpty(account)) {
                result = ResultBuilder.argumentEmptyResult("account");
            } else if (TextUtils.isEmpty(token)) {
                result = ResultBuilder.argumentEmptyResult("token");
            } else if (TextUtils.isEmpty(partnerNo)) {
                result = ResultBuilder.argumentEmptyResult("partner_no");
            } else if (TextUtils.isEmpty(outTradeNo)) {
                result = ResultBuilder.argumentEmptyResult("order_no");
            } else if (TextUtils.isEmpty(paymentType)) {
                result = ResultBuilder.argumentEmptyResult("pay_type");
            } else if (TextUtils.isEmpty(subject)) {
                result = ResultBuilder.argumentEmptyResult("subject");
            } else if (TextUtils.isEmpty(body)) {
                result = ResultBuilder.argumentEmptyResult("body");
            } else if (TextUtils.isEmpty(totalFee)) {
                result = ResultBuilder.argumentEmptyResult("amount");
            } else if (TextUtils.isEmpty(notifyUrl)) {
                result = ResultBuilder.argumentEmptyResult("notify_url");
            } else if (!"1".equals(paymentType) && !"0".equals(paymentType)) {
                result = ResultBuilder.argumentInvalidResult("pay_type");
            } else if(!AmountValidator.isValidAmount(totalFee)) {
                result = ResultBuilder.argumentInvalidResult("amount");
            } else {

                // 将总金额转换为元
                try {
                    BigDecimal bigDecimalAmount = new BigDecimal(totalFee);
                    // The amount is divided by 100 to two places, rounding half up. "12345"
                    // becomes 123.45 and logs 123 below; "5" becomes 0.05.
                    bigDecimalAmount = bigDecimalAmount.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                    // The whole-yuan part is logged from the converted amount.
                    LogUtils.info(TAG, "int compute: " + bigDecimalAmount.intValue());
                    // The caller's map is changed in place. The converted amount then travels in
                    // the intent extras built from it.
                    orderParams.put("amount", String.valueOf(bigDecimalAmount.doubleValue()));
                }
                catch(NumberFormatException nfe) {
                    LogUtils.error(TAG, "Illegal argument 'amount'");
                    // A totalFee that passed the validator but cannot be parsed is sent as "0".
                    orderParams.put("amount", "0");
                }
                BigDecimal bigDecimalCouponAmount = new BigDecimal(couponAmount);
                bigDecimalCouponAmount = bigDecimalCouponAmount.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                // With the default "0", the scaled value 0.00 is stored as "0.0". "250" becomes
                // "2.5".
                orderParams.put("couponAmount", String.valueOf(bigDecimalCouponAmount.doubleValue()));
                // The dialog is created only when there is a live Activity to attach it to, so
                // every dismiss below first checks for null.
                if (activity != null && !activity.isFinishing()) {
                    loadingDialog = new LoadingWidget(activity);
                    loadingDialog.show(); // 请求账户是否存在
                }

                checkAccount(account, token);

                // Failed account check: wait on LOCK, close the dialog, then return the failed
                // result. An interrupt returns the cancel result instead.
                if (!initialized) {
                    synchronized (LOCK) {
                        try {
                            LOCK.wait();
                        } catch (InterruptedException e) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            return ResultBuilder.cancelResult();
                        }
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    return ResultBuilder.failedResult();
                }

                // A 3rd_context the caller supplied is kept. Otherwise the app info serialized to
                // JSON is added.
                if (!orderParams.containsKey("3rd_context")) {
                    orderParams.put("3rd_context", AppInfo.getInstance(activity)
                            .toJson());
                }

                try {
                    Intent intent = new Intent(activity, PayWaysActivity.class);
                    // The params are copied into a HashMap. If starting the screen throws, the
                    // catch below logs it, and no wait happens.
                    intent.putExtra("params", new HashMap<String, String>(orderParams));
                    activity.startActivity(intent);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Blocks until some thread notifies LOCK. The payment result is expected in
                    // ResultBuilder.lastResult by then.
                    synchronized (LOCK) {
                        try {
                            LOCK.wait();
                        } catch (InterruptedException e) {
                            return ResultBuilder.cancelResult();
                        }
                    }

                } catch (Exception e) {
                    LogUtils.error(TAG, e.getMessage());
                } finally {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
                LogUtils.info(TAG, "Activity return: " + ResultBuilder.lastResult);

                // lastResult is static and not cleared by this method; an empty or null value maps
                // to the cancel result.
                result = TextUtils.isEmpty(ResultBuilder.lastResult) ? ResultBuilder.cancelResult() : ResultBuilder.lastResult;
            }
        }

        return result;
    }

    // ----- private methods ------

    private void checkAccount(final String accountName, final String token) {
        // Both callbacks report through the initialized field and WalletPrefs rather than a return
        // value. Callers read initialized right after the request below.
        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                // The flag is set before results is checked, so a reply without a results object
                // still counts as initialized, even though the server error dialog is shown.
                initialized = true;
                JSONObject results = response.optJSONObject("results");

                // Save the token
                WalletPrefs.setToken(activity, token);
                boolean isSetTradePwd = response.optBoolean("isSetTradePwd");
                // 设置是否设置过交易密码标志
                WalletPrefs.setTradePwdSet(activity, isSetTradePwd, accountName);
                boolean isSetQuestion = response.optBoolean("isSetQuestion");
                // 设置是否设置过安全保护问题标志
                WalletPrefs.setQuestionSetted(activity, isSetQuestion, accountName);

                // Save the bind flag
                String bindFlag = response.optString("bindFlag");
                WalletPrefs.setBindFlag(activity, bindFlag, accountName);
                if (results != null) {

                    // Save the user id
                    String userId = results.optString("userId");
                    WalletPrefs.setUserId(activity, userId);

                    // 设置当前用户名
                    String accountName = results.optString("accountName");
                    WalletPrefs.setAccountName(activity, accountName);

                    // Save the real name
                    String realName = results.optString("realName");
                    WalletPrefs.setRealName(activity, realName);

                    // 设置是否开通钱包标志
                    boolean authStatus = results.optBoolean("authStatus");
                    WalletPrefs.setWalletOpened(activity, authStatus, accountName);

                    // 设置实名认证ID
                    String authCertId = results.optString("authCertId");
                    WalletPrefs.setAuthCertId(activity, authCertId, accountName);

                } else {
                    new DialogLauncher(activity).showServerError();
                }
            }

            @Override
            public void onError(Throwable error) {
                // Error types other than the three checked below show no dialog; they only clear
                // the flag.
                initialized = false;

                // 接口级错误
                if (error instanceof BusinessException) {
                    BusinessException be = (BusinessException)error;
                    errorMessenger.showMessageWithCode(be.getCode(), be.getErrMsg());
                }
                // 网络错误
                else if (error instanceof NetworkException) {
                    errorMessenger.showNetError();
                }
                // 服务器异常
                else if (error instanceof HttpServerException) {
                    errorMessenger.showServerError();
                }
            }

        });
        // Whether the reply has been handled when this returns depends on AccountApi and the
        // calling thread. The entry points read initialized right after it either way.
        AccountApi.getUserInfoByToken(activity, accountName, token, handler);
    }

    /**
     * 跳转到【后付款】选择界面
     * @param account
     * @param token
     */
    public synchronized void openPostpaySelection(final String account, final String token) {
        checkAccount(account, token);
        // No wait here: if the check has not succeeded by now, nothing opens and no result is
        // reported.
        if(initialized) {
            Intent intent = new Intent(activity, PostpaySelectionActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 支付宝代扣签约
     * @param account
     * @param token
     */
    public synchronized String authorizePostPaid(final String account, final String token) {
        paymentDone = false;
        // Both shared results are reset first, so values from an earlier signing attempt are not
        // returned.
        SignatureResult.lastResult = null;
        LogUtils.info(TAG, "authorizePostPaid, accountName:" + account + ", token:" + (TextUtils.isEmpty(token) ? token : "***"));
        checkAccount(account, token);
        // When not initialized, the call waits on LOCK, then returns the unconfirmed result even
        // if interrupted.
        if (!initialized) {
            //错误响应
            synchronized (LOCK) {
                try {
                    LOCK.wait();
                } catch (InterruptedException e) {
                    LogUtils.error(TAG, "");
                }
            }
            return SignatureResult.unconfirmedResult();
        }
        // 支付宝签约过程
        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                payUrl = response.optString("data");
                // If the Alipay client package is installed, the reply URI is started as intent
                // data. This branch neither sets paymentDone nor notifies LOCK, so the wait below
                // ends only when other code notifies LOCK.
                if (CommonUtils.isPackageInstalled(activity, "com.eg.android.AlipayGphone")) {
                    Uri uri = Uri.parse(payUrl);
                    Intent intent = new Intent();
                    intent.setData(uri);
                    activity.startActivity(intent);
                }
                else {
                    // Without the client, the user is told to install it, clientNotFound becomes
                    // the result, and the waiting caller is released from the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "请您先安装支付宝，再进行操作", Toast.LENGTH_LONG).show();
                            SignatureResult.lastResult = SignatureResult.clientNotFoundResult();
                            synchronized (LOCK) {
                                try {
                                    LOCK.notify();
                                    // paymentDone is set while LOCK is held, so the waiting thread
                                    // sees it once it takes the lock again.
                                    paymentDone = true;
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(final Throwable error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error display runs on the UI thread, while the result and notify
                        // below run on the callback's own thread.
                        ErrorHandler.showError(error, activity);
                    }
                });
                // Only a BusinessException replaces lastResult. Other errors leave it empty.
                if(error instanceof BusinessException) {
                    BusinessException e = (BusinessException)error;
                    SignatureResult.lastResult = SignatureResult.buildResult(e.getCode(), e.getErrMsg());
                }
                synchronized (LOCK) {
                    try {
                        LOCK.notify();
                        paymentDone = true;
                    } catch (Exception e) {
                    }
                }
            }
        });
        // The withhold authorization is requested for the stored user id, with the shankephone
        // wallet postpay URI as the return address.
        TradeService.authorizeWithhold(activity, WalletPrefs.getUserId(activity), "shankephone://wallet/postpay", handler);
        //等待响应
        synchronized (LOCK) {
            // If a callback already finished, for example before this block was reached,
            // paymentDone is true and the call skips the wait instead of blocking with no notify
            // to come. The wait is not looped, so the first notify on LOCK ends it.
            if (!paymentDone) {
                try {
                    LOCK.wait();
                } catch (InterruptedException e) {
                    LogUtils.error(TAG, "");
                }
            }
        }
        // An empty or null result, such as after a non-business error, is reported as unconfirmed.
        return TextUtils.isEmpty(SignatureResult.lastResult) ? SignatureResult.unconfirmedResult() : SignatureResult.lastResult;
    }
}
