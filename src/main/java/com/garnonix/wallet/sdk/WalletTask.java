/*
 * Blocking entry points that first authorize an account with a network query and then run a
 * payment, start postpay or open one of several wallet screens, returning result strings.
 * authorizeAccount sends the query and waits on the static LOCK until a callback sets authReplied
 * and calls notifyAll, and the public methods then read accountAuthorized. pay and
 * authorizePostPaid keep waiting on LOCK afterwards for a result read from PayResultStore.result
 * or PayResultHolder.result. The public methods are synchronized, so calls on one instance run one
 * at a time, while LOCK is shared by every instance. The authorizing methods and initialize block
 * the calling thread until their replies arrive.
 */
package com.garnonix.wallet.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.garnonix.wallet.sdk.ui.activity.coupon.MyCouponActivity;
import com.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.garnonix.wallet.sdk.ui.activity.postpay.PostpaySelectionActivity;
import com.garnonix.wallet.sdk.ui.activity.recharge.PayConfirmActivity;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.api.AgreementApi;
import com.garnonix.wallet.api.Api;
import com.garnonix.wallet.api.TradePwdApi;
import com.garnonix.wallet.api.http.ApiRequest;
import com.garnonix.wallet.api.http.ApiErrorHandler;
import com.garnonix.wallet.api.http.ResponseCallback;
import com.garnonix.wallet.api.http.exception.ApiException;
import com.garnonix.wallet.api.http.exception.ApiNetworkException;
import com.garnonix.wallet.api.http.exception.ApiParseException;
import com.garnonix.wallet.api.action.WalletActions;
import com.garnonix.wallet.sdk.env.DeviceIdProvider;
import com.garnonix.wallet.sdk.env.TradeContextProvider;
import com.garnonix.wallet.util.ErrorReporter;
import com.garnonix.wallet.util.AmountFormatter;
import com.garnonix.wallet.util.Logger;
import com.garnonix.wallet.util.SessionUtil;
import com.garnonix.wallet.util.secure.check.AmountValidator;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WalletTask {

    /**
     * Static and package-visible, so every instance and any class in this package waits and
     * notifies on the same monitor. pay's wait after opening the confirm screen ends only on a
     * notify on this monitor, which package visibility lets other classes send.
     */
    static final Object LOCK = new Object();
    private final Activity activity;
    private ErrorReporter errorReporter;
    /**
     * Set by the postpay callbacks and read by authorizePostPaid; it is volatile because it is
     * written from callback and UI threads and read by the waiting caller.
     */
    private volatile boolean resultReady = false;
    /**
     * Written by the authorization callbacks and read by the caller after authorizeAccount
     * returns.
     */
    private boolean accountAuthorized = false;
    /** Set under LOCK once the authorization reply has arrived. */
    private boolean authReplied = false;
    /** 加载支付宝充值页面时用 */
    private String payUrl;
    /**
     * Created only by pay, and only when the activity is not finishing.
     */
    private LoadingDialog loadingDialog;

    public WalletTask(Activity activity) {
        this.activity = activity;
        errorReporter = new ErrorReporter(activity);
    }

    /**
     * 授权。
     */
    private void authorizeAccount(final String accountName, final String token){
        // Queries account state. On success it stores the token, the flags and, when present, the
        // profile through SessionUtil. This waits for the reply, so accountAuthorized reflects
        // this request when it returns, unless the thread is interrupted.
        accountAuthorized = false;
        authReplied = false;
        ResponseCallback callback = new ResponseCallback(){
            @Override
            public void onSuccess(JSONObject obj) {
            	// A reply counts as authorized even when results is missing; in that case only a
            	// parse error is reported and no profile fields are saved.
            	accountAuthorized = true;
                JSONObject results = obj.optJSONObject("results");
            	SessionUtil.saveToken(activity, token);
            	boolean isSetTradePwd = obj.optBoolean("isSetTradePwd");
            	// The trade-password, question and bind flags are keyed by the accountName passed
            	// in, while the auth fields below are keyed by the account name from the reply.
            	SessionUtil.saveTradePwdSet(activity, isSetTradePwd, accountName);
            	boolean isSetQuestion = obj.optBoolean("isSetQuestion");
            	SessionUtil.saveQuestionSet(activity, isSetQuestion, accountName);
            	String bindFlag = obj.optString("bindFlag");
            	SessionUtil.saveBindFlag(activity, bindFlag, accountName);
            	if (results != null) {
            		String userId = results.optString("userId");
            		SessionUtil.saveUserId(activity, userId);
            		String account = results.optString("accountName");
            		SessionUtil.saveAccountName(activity, account);
            		String realName = results.optString("realName");
            		SessionUtil.saveRealName(activity, realName);
            		boolean authStatus = results.optBoolean("authStatus"); // 实名认证标志位
            		SessionUtil.saveAuthStatus(activity, authStatus, account);
            		String authCertId = results.optString("authCertId"); // 认证证件ID
            		SessionUtil.saveAuthCertId(activity, authCertId, account);
            	}  else {
                    new ErrorReporter(activity).reportParseError();
                }
                // authReplied is set under LOCK, and notifyAll wakes every waiter, including those
                // of other instances, which then recheck their own conditions.
                synchronized (LOCK) {
                    authReplied = true;
                    LOCK.notifyAll();
                }
            }

            @Override
            public void onSuccess(Object data) {
                // Replies arriving as Object must be a JSONObject, otherwise the cast throws.
                onSuccess((JSONObject)data);
            }

            @Override
            public void onFailure(Throwable error) {
            	accountAuthorized = false;
                // Errors of any other type are not reported but still release the waiter below.
                if(error instanceof ApiException) {
                    ApiException ex = (ApiException)error;
                    errorReporter.reportError(ex.getCode(), ex.getDescription());
                }
                else if(error instanceof ApiNetworkException) {
                    errorReporter.reportNetworkError();
                }
                else if(error instanceof ApiParseException) {
                    errorReporter.reportParseError();
                }
                synchronized (LOCK) {
                    authReplied = true;
                    LOCK.notifyAll();
                }
            }
        };
        ApiRequest request = new ApiRequest(callback);
        TradePwdApi.queryAccountState(activity, accountName, token, request);
        // The loop guards against spurious wakeups and against notifies meant for other waiters on
        // the shared LOCK.
        synchronized (LOCK) {
            while (!authReplied) {
                try {
                    LOCK.wait();
                } catch (InterruptedException e) {
                    Logger.error("WalletTask", "");
                    // Restoring the interrupt flag makes the caller's next LOCK.wait throw at
                    // once, so each caller's failure branch returns promptly instead of waiting
                    // again.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
    
    /**
     * 授权完成后同步执行完毕，将返回结果赋值
     */
    public synchronized String authorizePostPaid(String account, String token ){
    	// Cleared first so that a value from an earlier call does not end the wait below.
    	resultReady = false;
    	Logger.debug("WalletTask", "authorizePostPaid, accountName:"+account);
    	authorizeAccount(account, token);
    	// After a normal return from authorizeAccount, authReplied is already true, so this loop
    	// waits only when that method was interrupted, and then the restored interrupt flag makes
    	// wait throw at once.
    	if(!accountAuthorized) {
    		synchronized(LOCK) {
    			try {
    				// Waits without a timeout until the authorization reply has arrived or the
    				// thread is interrupted; the answer is unknown either way.
    				while (!authReplied) {
    					LOCK.wait();
    				}
    			} catch (InterruptedException e) {
    				Logger.error("WalletTask", "");
    			}
    		}
    		return PayResultHolder.unknownResult();
    	} else {
		    ResponseCallback callback = new ResponseCallback(){
		        @Override
		        public void onSuccess(JSONObject data) {
		        	// The reply's data string is kept as payUrl and opened as a URI through an
		        	// implicit intent when the package named in the check is installed.
		        	payUrl = data.optString("data");
		        	if(AmountFormatter.isAppInstalled(activity, "com.eg.android.AlipayGphone")) {
		        		Uri uri = Uri.parse(payUrl);
		        		Intent in   = new Intent();
		                in.setData(uri);
		                activity.startActivity(in);
		        	} else {
		                    activity.runOnUiThread(new Runnable() {
		                        @Override
		                        public void run() {
		                            Toast.makeText(activity, "请您先安装支付宝，再进行操作", Toast.LENGTH_LONG).show();
		                            // 提示未安装支付宝
		                            PayResultHolder.result = PayResultHolder.cancelledResult();
		            				synchronized (LOCK) {
		            					try {
		            				    	// The order of notify and the flag write does not
		            				    	// matter here: the waiter cannot return from wait
		            				    	// until this synchronized block releases LOCK, and by
		            				    	// then the flag is set.
		            				    	LOCK.notify(); // 解锁
		                            		resultReady = true;
		            					} catch (Exception e) {
		            					}
		            				}
		                        }
		                    });
		        	}
		        }
		
		        @Override
		        public void onSuccess(Object data) {
		            onSuccess((JSONObject)data);
		        }
		
		        @Override
		        public void onFailure(final Throwable error) {
		            activity.runOnUiThread(new Runnable() {
		                @Override
		                public void run() {
		                    // Error display runs on the UI thread; the result and the notify below
		                    // run on the callback's thread.
		                    ApiErrorHandler.handle(error, activity);
		                }
		            });
		            
		            // Only an ApiException writes a specific result. Other errors leave
		            // PayResultHolder.result as it was, and an empty value becomes the unknown
		            // result when returned.
		            if(error instanceof ApiException) {
		                ApiException ex = (ApiException)error;
		                PayResultHolder.result = PayResultHolder.buildResult(ex.getCode(), ex.getDescription());
		            }
		            synchronized (LOCK) {
		            	try {
			            	 LOCK.notify(); // 解锁
	                		resultReady = true;
		            	} catch (Exception e) {
		            	}
		            }
		        }
		    };
		    ApiRequest request = new ApiRequest(callback);
		    // Postpay starts for the account SessionUtil reports as saved rather than the account
		    // argument, with a fixed callback URI.
		    Api.startPostpay(activity, SessionUtil.getSavedAccount(activity), "shankephone://wallet/postpay", request);
		    // 直到真正有值的时候，才能返回。
		    if (resultReady) {
				return PayResultHolder.result;
			} else {
	    		synchronized(LOCK) {
	    			try {
	    				while (!resultReady) {
	    					LOCK.wait();
	    				}
	    			} catch (InterruptedException e) {
	    				Logger.error("WalletTask", "");
	    			}
	    		}
	    		// An empty or null result is reported as unknown.
	    		return TextUtils.isEmpty(PayResultHolder.result) ? PayResultHolder.unknownResult() : PayResultHolder.result;
			}
    	}
    }
    

    
    /**
     * 获取 设备唯一号
     */
    public String getDeviceId(){
        return DeviceIdProvider.getInstance().getDeviceId(activity);
    }
    
    /**
     * 获取版本
     */
    public String getVersion() {
    	// A constant; it is not read from package metadata.
    	return "1.7.2";
    }

    /**
     * 初始化。
     * 同步方法，执行完毕才能返回。
     */
    public synchronized void initialize() {
        // 由于 Handler 需要首先获取 Looper 的对象，所以要手动调用 prepare 函数来获取独立的 Looper 
        Looper.prepare();
        // The looper is captured so that the callbacks, on whatever thread they run, can quit this
        // thread's loop.
        final Looper looper = Looper.myLooper();
        // The prepare above throws if this thread already has a Looper, so call this only on a
        // thread without one, and only once. Looper.loop below blocks until the server time reply
        // quits the looper, so this method, and every other synchronized method on this instance,
        // stays held until then.
        Logger.debug("WalletTask", "'initialize' method is running");
        // 获取服务器时间戳
        ResponseCallback callback = new ResponseCallback(){
            @Override
            public void onSuccess(JSONObject data) {
                // Quitting first lets Looper.loop return once this callback finishes, whether or
                // not a timestamp is saved.
                looper.quit();
                String timestamp = data.optString("timestamp");
                if (!TextUtils.isEmpty(timestamp)) {
                    // The timestamp is parsed as milliseconds to match getTimeInMillis. The offset
                    // is server minus local, so a server time of 1000500 against a local 1000000
                    // saves 500. A non-numeric value makes Long.valueOf throw.
                    long serverTime = Long.valueOf(timestamp);
                    long now = Calendar.getInstance().getTimeInMillis();
                    long offset = serverTime - now;

                    SessionUtil.saveServerTimeOffset(activity, offset);
                } else {
                    Logger.error("WalletTask", "getServerTime, 'timestamp' is empty");
                }
            }

            @Override
            public void onSuccess(Object data) {
                onSuccess((JSONObject)data);
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed request also ends the loop and leaves any earlier saved offset
                // unchanged.
                looper.quit();
            }

        };
        ApiRequest request = new ApiRequest(callback);
        AgreementApi.fetchServerTime(activity, request);
        //页面数据统计
    	MobclickAgent.b(60000L);
		MobclickAgent.a(true);
		Looper.loop();
		Looper.myLooper().quit();
    }
    /**
     * 我的礼券(优惠抵用券）
     * 同步方法，执行完毕才能返回。
     */
    public synchronized String  myCoupon(String accountName, String token) {
    	Logger.debug("WalletTask", "myCoupon, accountName:"+accountName);
        authorizeAccount(accountName, token);
        // The failure branch returns the unknown result whether its wait ends by a notify or by an
        // interrupt.
        if(!accountAuthorized) {
    		synchronized(LOCK) {
    			try {
    				LOCK.wait();
    			} catch (InterruptedException e) {
    				return PayResultStore.unknownResult();
    			}
    		}
    		return PayResultStore.unknownResult();
    	} else {
    		Intent intent = new Intent(activity, MyCouponActivity.class);
    		activity.startActivity(intent);
    		// null means the coupon screen was opened; no result is awaited.
    		return null;
    	}
    }
    
    /**
     * 开启后付费功能。
     */
    public synchronized void openPostPaid(String accountName, String token) {
        // Waits only for the authorization reply. The screen opens only if accountAuthorized is
        // true when authorizeAccount returns.
        authorizeAccount(accountName, token);
        if(accountAuthorized) {
            Intent intent = new Intent(activity, PostpaySelectionActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 支付。
     * @param params 支付参数。
     * @return 交易结果
     */
    public synchronized String pay(Map<String, String> params){
        // Checks run in a fixed order and the first failure is returned: null map, then each
        // required key, then pay_type, then amount, then couponAmount.
        String defaultResult = "";
        if(params == null){
            defaultResult = PayResultStore.invalidParams();
            return defaultResult;
        }
        // 日志中不输出 token
        Map<String, String> loggedParams = new HashMap<String, String>(params);
        loggedParams.remove("token");
        Logger.debug("WalletTask", "pay, params: " + loggedParams.toString());

        //校验参数；
        String account = params.get("account");
        String token = params.get("token");
        String partnerNo = params.get("partner_no");
        String orderNo = params.get("order_no");
        String payType = params.get("pay_type");
        String productName = params.get("subject");
        String productDesc = params.get("body");
        String amount = params.get("amount");
        String notifyUrl = params.get("notify_url");
        String couponAmountStr = params.get("couponAmount");
        // An absent couponAmount counts as zero. A non-numeric one is returned as an invalid
        // parameter at the conversion below.
        if(couponAmountStr == null) {
        	couponAmountStr = "0";
        }
        if(TextUtils.isEmpty(account)){
            defaultResult = PayResultStore.missingParam("account");
            return defaultResult;
        }
        if(TextUtils.isEmpty(token)){
            defaultResult = PayResultStore.missingParam("token");
            return defaultResult;
        }
        if(TextUtils.isEmpty(partnerNo)){
            defaultResult = PayResultStore.missingParam("partner_no");
            return defaultResult;
        }
        if(TextUtils.isEmpty(orderNo)){
            defaultResult = PayResultStore.missingParam("order_no");
            return defaultResult;
        }
        if(TextUtils.isEmpty(payType)){
            defaultResult = PayResultStore.missingParam("pay_type");
            return defaultResult;
        }
        if(TextUtils.isEmpty(productName)){
            defaultResult = PayResultStore.missingParam("subject");
            return defaultResult;
        }
        if(TextUtils.isEmpty(productDesc)){
            defaultResult = PayResultStore.missingParam("body");
            return defaultResult;
        }
        if(TextUtils.isEmpty(amount)){
            defaultResult = PayResultStore.missingParam("amount");
            return defaultResult;
        }
        if(TextUtils.isEmpty(notifyUrl)){
            defaultResult = PayResultStore.missingParam("notify_url");
            return defaultResult;
        }
        // pay_type must be exactly "0" or "1"; any other non-empty value is rejected.
        if(!"1".equals(payType) && !"0".equals(payType)){
            defaultResult = PayResultStore.invalidParam("pay_type");
            return defaultResult;
        }
        if(!AmountValidator.isValidAmount(amount)) {
        	defaultResult = PayResultStore.invalidParam("amount");
        	return defaultResult;
        }

        // 金额由分转换为元
        try {
            // amount is in fen and becomes yuan with two decimals, rounded half up; for example
            // "1234" gives 12.34 and "5" gives 0.05.
            BigDecimal yuan = new BigDecimal(amount).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
        	// The put follows this int parse, so any amount Integer.valueOf rejects lands in the
        	// catch and amount is sent as 0.
        	Logger.debug("WalletTask", "int compute: "+Integer.valueOf(amount)/100);
        	// Written back into the caller's map. doubleValue drops trailing zeros, so "100" fen
        	// becomes "1.0" and "1230" becomes "12.3".
        	params.put("amount", String.valueOf(yuan.doubleValue()));
        } catch (NumberFormatException e) {
        	Logger.error("WalletTask", "Illegal argument 'amount'");
        	params.put("amount", "0");
        }
        BigDecimal ca;
        try {
        	// couponAmount uses the same fen-to-yuan conversion, so "250" becomes "2.5" and the
        	// default "0" becomes "0.0".
        	ca = new BigDecimal(couponAmountStr).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
        } catch (NumberFormatException e) {
        	return PayResultStore.invalidParam("couponAmount");
        }
        params.put("couponAmount", String.valueOf(ca.doubleValue()));

        // 显示加载菊花
        if(activity!=null && !activity.isFinishing()){
        	loadingDialog = new LoadingDialog(activity);
        	loadingDialog.showLoading();
        }

        //获取授权
        authorizeAccount(account, token);
        // The failure branch repeats the authorizePostPaid wait, which only waits when
        // authorizeAccount was interrupted.
        if(!accountAuthorized) {
    		synchronized(LOCK) {
    			try {
    				while (!authReplied) {
    					LOCK.wait();
    				}
    			} catch (InterruptedException e) {
    				return PayResultStore.unknownResult();
    			}
    		}
    		if (loadingDialog != null) {
				loadingDialog.dismissLoading();
			}
    		return PayResultStore.unknownResult();
    	} else {
    		//跳转到支付界面
    		Intent intent = null;
    		// A caller-supplied 3rd_context is kept as it is; the provider's context fills it only
    		// when the key is absent.
    		if(!params.containsKey("3rd_context")){
    			params.put("3rd_context", TradeContextProvider.getInstance(activity).getContext());
    		}
    		try{
    			// Cleared so that a result left by an earlier payment is not returned for this one.
    			PayResultStore.result = null;
    			intent = new Intent(activity, PayConfirmActivity.class);
    			// params is copied into a HashMap for the extra. Any exception in this block is
    			// logged, and the method then returns without waiting.
    			intent.putExtra("params", new HashMap<String, String>(params));
    			activity.startActivity(intent);
    			if (loadingDialog != null) {
					loadingDialog.dismissLoading();
				}
    			synchronized (LOCK) {
    				try {
    					// Blocks until a notify on LOCK or an interrupt; the result is then read
    					// from PayResultStore.result.
    					LOCK.wait();
    				} catch (InterruptedException e) {
    					return PayResultStore.unknownResult();
    				}
    			}
    		}catch(Exception e){
    			Logger.error("WalletTask", e.getMessage());
    		}finally {
    			// This finally also runs on the interrupt return above, so the dialog is dismissed
    			// on that path too.
    			if (loadingDialog != null) {
    				loadingDialog.dismissLoading();
    			}
    		}
    		Logger.debug("WalletTask", "Activity return: " + PayResultStore.result);
    		// 直到真正有值的时候，才能返回。
    		return TextUtils.isEmpty(PayResultStore.result) ? PayResultStore.unknownResult() : PayResultStore.result;
    	}
    }
    
    /**
     * 我的钱包。
     * 同步方法，执行完毕才能返回。
     */
    public synchronized String showWallet(String accountName, Map<String, Integer> cardBalanceMap, String token){
    	// cardBalanceMap must not be null, since it is logged before any check; it is copied into a
    	// HashMap for the extra. Returns null once the wallet screen is opened.
    	Logger.debug("WalletTask", "showWallet, accountName:"+accountName + ", cardBalanceMap:"+cardBalanceMap.toString());
        authorizeAccount(accountName, token);
        if(!accountAuthorized) {
    		synchronized(LOCK) {
    			try {
    				LOCK.wait();
    			} catch (InterruptedException e) {
    				return PayResultStore.unknownResult();
    			}
    		}
    		return PayResultStore.unknownResult();
    	}else {
            Intent intent = new Intent(activity, MyWalletMainActivity.class);
            intent.putExtra("cardBalanceMap", new HashMap<String, Integer>(cardBalanceMap));
            activity.startActivity(intent);
            return null;
    	}
        
    }

    /**
     * 充值有礼。
     * 同步方法，执行完毕才能返回。
     */
    public synchronized String  rechargePromotion(String accountName, String token) {
    	Logger.debug("WalletTask", "rechargePromotion, accountName:"+accountName);
        authorizeAccount(accountName, token);
        if(!accountAuthorized) {
    		synchronized(LOCK) {
    			try {
    				LOCK.wait();
    			} catch (InterruptedException e) {
    				return PayResultStore.unknownResult();
    			}
    		}
    		return PayResultStore.unknownResult();
    	} else {
    		// Opens the promotion for the accountName argument, not the account name saved by
    		// authorization.
    		WalletActions.openPromotion(activity, accountName);
    		return null;
    	}
    }
}
