/*
 * Drives a timed-sale product detail screen. It routes ordering, the purchase-eligibility check
 * and the share-task coin claim through the login service's listener, and queries item details and
 * the nearby subway area through the FengMai service. Results go back to the view. A
 * BaoPinEventUtils helper runs the countdown and calls back onTick and onFinish, which forward to
 * the view. A local broadcast receiver is registered in onStart and unregistered in onDestroy.
 * onDestroy also nulls the view, so callbacks that check the view for null stop touching it
 * afterwards.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.basicview.share.ShareBoardPopup;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.cart.ShopCart;
import com.telrodex.shankephone.component.fengmai.log.LogFacade;
import com.telrodex.shankephone.component.fengmai.ui.activity.OrderConfirmActivity;
import com.telrodex.shankephone.component.fengmai.util.BaoPinEventUtils;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.SelectionCallback;
import com.telrodex.shankephone.componentservice.event.IEventService;
import com.telrodex.shankephone.componentservice.event.model.GetFinishedTaskCoinRs;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinDetailsCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.EventBuyTimesCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.SubwayAreaCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinDetails;
import com.telrodex.shankephone.componentservice.fengmai.model.EventBuyTimes;
import com.telrodex.shankephone.componentservice.fengmai.model.SubwayArea;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.share.IShareService;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.componentservice.share.callback.ShareStatusListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Also acts as the helper's countdown listener, so timer events from BaoPinEventUtils arrive in
 * onTick and onFinish further down.
 */
public class BaoPinDetailPresenter extends BaseBizPresenter implements BaoPinDetailContract.BaoPinDetailPresenter, BaoPinEventUtils.CountDownListener {
    public static final String TAG = "BaoPinDetailPresenter";

    /**
     * Serves as the context for service calls, resources, popups and dialogs, and as the launcher
     * for OrderConfirmActivity.
     */
    private Activity mActivity;
    /**
     * Set to null in onDestroy. Callbacks that arrive later reach a null view unless they check
     * for it first.
     */
    private BaoPinDetailContract.BaoPinDetailView view;
    private CountDownTimer countDownTimer;
    /**
     * Owns the countdown timer. Every dismiss method and onDestroy release it through
     * releaseTimer.
     */
    private BaoPinEventUtils helper;
    /**
     * Listens for the payment-success action and asks the view to handle it. The action is matched
     * case-insensitively, and intents with no action or a different action are ignored.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_BAOPIN_PAYSUCCESS")) {
                view.onCityClicked();
            }
        }
    };

    /**
     * The helper is built here and gets this presenter as its listener, so a countdown started
     * later reports back to this instance.
     */
    public BaoPinDetailPresenter(Activity activity, BaoPinDetailContract.BaoPinDetailView view) {
        super(activity, view);
        this.mActivity = activity;
        this.view = view;
        helper = new BaoPinEventUtils(mActivity);
        helper.setCountDownListener(this);
    }

    @Override
    public void onStart() {
        // Registration here is paired with unregisterReceiver in onDestroy.
        registerPayReceiver();
    }

    @Override
    public void onResume() {
    }

    public void onRestart() {
    }

    private void registerPayReceiver() {
        LogUtils.debug(TAG, "registerReceiver---");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telrodex.shankephone.ACTION_BAOPIN_PAYSUCCESS");
        // Through LocalBroadcastManager the receiver only gets broadcasts sent through the same
        // in-process manager, not system-wide intents.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(payReceiver, filter);
    }

    @Override
    public void submitOrder(final String detail, final String isSpike, final String maxBuy) {
        LogUtils.debug(TAG, "onSettleMent");
        ServiceLocator.ServiceCallback<ILoginService> callback = new ServiceLocator.ServiceCallback<ILoginService>() {
            @Override
            public void onServiceReady(final ILoginService loginService) {
                loginService.loginWithListener(mActivity, new LoginListener() {
                    @Override
                    public void onLogin() {

                    }

                    @Override
                    public void onLogout() {
                        LogFacade.debug(TAG, "chooseCompleteBtn clicked  hasPhoneNum", new Object[0]);
                        // With no items in ShopCart the flow stops here. The view is not
                        // notified and no confirmation screen opens.
                        if (ShopCart.getInstance().getItems() == null || ShopCart.getInstance().getItems().size() <= 0) {
                            return;
                        }
                        // The view is notified before the confirmation activity starts.
                        view.onRightClicked();
                        Intent intent = new Intent(mActivity, OrderConfirmActivity.class);
                        // These extra keys must match the keys OrderConfirmActivity reads. The
                        // three strings are passed through unchanged.
                        intent.putExtra("key_baopin_detail", detail);
                        intent.putExtra("fm_baopin_is_spike", isSpike);
                        intent.putExtra("fm_baopin_max_buy", maxBuy);
                        mActivity.startActivity(intent);
                    }

                    @Override
                    public void onCancel() {
                        LogFacade.debug(TAG, "no Phone　num", new Object[0]);
                        loginService.startLogin(mActivity);
                    }

                    @Override
                    public void onRegister() {
                        LogFacade.debug(TAG, "no login", new Object[0]);
                        ActivityNavigator.navigateToLogin();
                    }

                    @Override
                    public void onExit() {
                    }
                });
            }
        };
        ServiceLocator.getLoginService(callback);
    }

    @Override
    public void loadStores(String singlePrice, String count) {
        LogUtils.debug(TAG, "singlePrice:" + singlePrice + "count:" + count);
        LogUtils.debug(TAG, "totalPrice:" + computeTotalPrice(singlePrice, count));
        view.setStockCount(computeTotalPrice(singlePrice, count));
    }

    /**
     * Takes the same login-listener route as submitOrder. In the onLogout branch it gets the
     * FengMai service and asks whether this user may still buy item id. The answer turns the
     * view's buy control on or off.
     */
    public void checkBuyTimes(final String id) {
        ServiceLocator.ServiceCallback<ILoginService> callback = new ServiceLocator.ServiceCallback<ILoginService>() {
            @Override
            public void onServiceReady(final ILoginService loginService) {
                loginService.loginWithListener(mActivity, new LoginListener() {
                    @Override
                    public void onLogin() {
                    }

                    @Override
                    public void onLogout() {
                        ServiceLocator.ServiceCallback<IFengMaiService> cb = new ServiceLocator.ServiceCallback<IFengMaiService>() {
                            @Override
                            public void onServiceReady(IFengMaiService fengMaiService) {
                                // The phone number comes from the synchronous getLoginService at
                                // the moment of the query. A null result or an error leaves the
                                // buy state as it was.
                                fengMaiService.queryEventBuyTimes(mActivity, ServiceLocator.getLoginService().getPhoneNo(mActivity), id, new EventBuyTimesCallback() {
                                    @Override
                                    public void onSuccess(EventBuyTimes times) {
                                        if (null != times) {
                                            view.setBuyEnabled(times.isIfBuy());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {

                                    }
                                });
                            }
                        };
                        ServiceLocator.getFengMaiService(cb);
                    }

                    @Override
                    public void onCancel() {
                        LogFacade.debug(TAG, "no Phone　num", new Object[0]);
                        loginService.startLogin(mActivity);
                    }

                    @Override
                    public void onRegister() {
                        LogFacade.debug(TAG, "no login", new Object[0]);
                        ActivityNavigator.navigateToLogin();
                    }

                    @Override
                    public void onExit() {
                    }
                });
            }
        };
        ServiceLocator.getLoginService(callback);
    }

    @Override
    public void checkStock(final String id, String type) {
        LogUtils.debug(TAG, "type:" + type);
        ServiceLocator.ServiceCallback<IFengMaiService> callback = new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService fengMaiService) {
                if (!TextUtils.isEmpty(id)) {
                    // The coordinates are the application's last known longitude and latitude
                    // turned into strings with String.valueOf. For example, 116.4 becomes "116.4".
                    fengMaiService.queryBaoPinDetails(mActivity, id, String.valueOf(MApplication.getInstance().getLongitude()), String.valueOf(MApplication.getInstance().getLatitude()), type, new BaoPinDetailsCallback() {
                        @Override
                        public void onSuccess(BaoPinDetails details) {
                            if (view != null && details != null) {
                                view.showDetails(details);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.debug(TAG, "getBaoPinDetailFail");
                        }
                    });
                }
            }
        };
        ServiceLocator.getFengMaiService(callback);
    }

    /**
     * 登录后领取分享商品任务的凤币
     */
    @Override
    public void loadDetails() {
        ServiceLocator.ServiceCallback<IEventService> callback = new ServiceLocator.ServiceCallback<IEventService>() {
            @Override
            public void onServiceReady(final IEventService eventService) {
                final ILoginService loginService = ServiceLocator.getLoginService();
                loginService.loginWithListener(mActivity, new LoginListener() {
                    @Override
                    public void onLogin() {

                    }

                    @Override
                    public void onLogout() {
                        fetchFinishedTaskCoin(eventService,loginService);
                    }

                    @Override
                    public void onCancel() {
                        fetchFinishedTaskCoin(eventService,loginService);
                    }

                    @Override
                    public void onRegister() {

                    }

                    @Override
                    public void onExit() {

                    }
                });
            }
        };
        ServiceLocator.getEventService(callback);
    }


    /**
     * 领取已完成的分享商品任务的凤币，并提示结果
     */
    private void fetchFinishedTaskCoin(IEventService eventService,ILoginService loginService) {
        eventService.receiveFinishedTaskCoin(mActivity, MApplication.getInstance().getCityCode(), "040309m3fenxiangshangpin", "1", loginService.getPhoneNo(mActivity), 0, new SelectionCallback<GetFinishedTaskCoinRs>() {
            @Override
            public void onCancel() {
                LogUtils.debug(TAG, "onStart");
            }

            @Override
            public void onSelect(GetFinishedTaskCoinRs getFinishedTaskCoinRs) {
                LogUtils.debug(TAG, "getFinishedTaskCoinRs = " + getFinishedTaskCoinRs);
                // A result with a coin count shows a toast with that number placed between two
                // resource strings. Otherwise the server message is shown, and a null message
                // shows as the text "null" because of the string concatenation.
                if (getFinishedTaskCoinRs != null && getFinishedTaskCoinRs.result.currencyNum != null) {
                    ToastUtils.showMessage(mActivity, mActivity.getString(R.string.fm_baopin_task_coin) + getFinishedTaskCoinRs.result.currencyNum + mActivity.getString(R.string.fm_baopin_task_coin2));
                } else if (getFinishedTaskCoinRs != null) {
                    ToastUtils.showMessage(mActivity, getFinishedTaskCoinRs.getRetMsg() + "");
                }
            }

            @Override
            public void onMessage(@Nullable String s, @Nullable String s1) {
                LogUtils.debug(TAG, "onFailed");
                // Only this callback hides the loading indicator. onCancel only logs.
                hideLoading();
            }
        });

    }


    /**
     * 加载所在地铁站点
     */
    @Override
    public void loadSubway(String id) {
        ServiceLocator.ServiceCallback<IFengMaiService> callback = new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService baoPinDetailService) {
                baoPinDetailService.querySubwayArea(mActivity, id, String.valueOf(MApplication.getInstance().getLongitude()), String.valueOf(MApplication.getInstance().getLatitude()), new SubwayAreaCallback() {
                    @Override
                    public void onSuccess(SubwayArea subwayArea) {
                        // Results are dropped if the view was already cleared by onDestroy or if
                        // the service returned null.
                        if (view != null && subwayArea != null) {
                            view.showSubwayArea(subwayArea);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.debug(TAG, "refundOrderFail:");
                        // A throwable with no message shows the toast text "null".
                        ToastUtils.showMessage(mActivity, "" + throwable.getMessage());
                    }
                });
            }
        };
        ServiceLocator.getFengMaiService(callback);
    }

    /**
     * Multiplies exactly with BigDecimal, so there are no floating-point rounding errors. The
     * scale of the result is the sum of the input scales: "2.50" times "3" gives "7.50", and
     * "12.5" times "2" gives "25.0". Non-numeric or empty input throws NumberFormatException, and
     * null throws NullPointerException.
     */
    public String computeTotalPrice(String singleCount, String count) {
        LogUtils.debug(TAG, "price:" + singleCount + "count:L" + count);
        BigDecimal totalCoin = new BigDecimal(singleCount).multiply(new BigDecimal(count));
        return totalCoin + "";
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered and the countdown released before the view is nulled. Async
        // callbacks that check for null then skip the view.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(payReceiver);
        dismissLoading();
        view = null;
    }

    /**
     * Empty or null input returns "". Text that is not a number throws NumberFormatException from
     * Integer.parseInt or Double.parseDouble.
     */
    public String formatDistance(String distance) {
        String dis = "";
        if (!TextUtils.isEmpty(distance)) {
            // A value without a decimal point is taken as whole metres. A value with a point
            // under 1000 is shown in whole metres, and from 1000 up in kilometres.
            if (!distance.contains(".")) {
                int intDistance = Integer.parseInt(distance);
                // This test is the same as intDistance >= 1000. For example "999" gives "999"
                // followed by the metre unit, and "1000" gives "1.00" followed by the km unit.
                if (intDistance - 1000 >= 0) {
                    LogUtils.debug(TAG, "distance:" + distance);
                    // "#.00" always keeps two decimals. "1500" gives "1.50" plus the km unit.
                    DecimalFormat df = new DecimalFormat("#.00");
                    double doubleDistance = Double.parseDouble(distance) / 1000;
                    String km = df.format(doubleDistance);
                    LogUtils.debug(TAG, "doubleDistance:" + km);
                    dis = km + mActivity.getString(com.telrodex.basicview.R.string.basicview_baopin_distance_km);
                } else {
                    dis = String.valueOf(intDistance) + mActivity.getString(com.telrodex.basicview.R.string.basicview_baopin_distance_m);
                }
            } else if (Double.parseDouble(distance) < 1000) {
                // The int cast truncates and does not round. "856.9" becomes 856 metres.
                dis = String.valueOf((int) Double.parseDouble(distance)) + mActivity.getString(com.telrodex.basicview.R.string.basicview_baopin_distance_m);
            } else {
                LogUtils.debug(TAG, "distance:" + distance);
                DecimalFormat df = new DecimalFormat("#.00");
                // "1234.5" divided by 1000 is 1.2345, and the "#.00" format turns it into "1.23".
                // The decimal separator follows the default locale.
                double doubleDistance = Double.parseDouble(distance) / 1000;
                String km = df.format(doubleDistance);
                LogUtils.debug(TAG, "doubleDistance:" + km);
                dis = km + mActivity.getString(com.telrodex.basicview.R.string.basicview_baopin_distance_km);
            }
        }
        return dis;
    }

    /**
     * Reads the string as epoch milliseconds and formats the hour and minute in the device's
     * default time zone. For example "60000" gives "00:01" in UTC. Non-numeric text throws
     * NumberFormatException, and empty input returns "".
     */
    public static String formatTime(String timeinterval) {
        String time = "";
        if (!TextUtils.isEmpty(timeinterval)) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            Long lt = new Long(timeinterval);
            Date date = new Date(lt);
            time = format.format(date);
        }
        return time;
    }

    /**
     * 根据结束日期计算剩余天数（含当天），相差为 0 时返回 1
     */
    public static long countDays(String endDateStr) {
        // Today is formatted to a date string and then parsed back, which drops the time of day.
        // Both dates are then at midnight, so their difference is a whole number of days.
        Date today = new Date();
        SimpleDateFormat todayFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayString = todayFormat.format(today);
        // 时间格式化
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long day = 0;
        try {
            Date beginDate = format.parse(todayString);
            Date endDate = format.parse(endDateStr);
            LogUtils.debug(TAG, "endDate:" + endDate);
            LogUtils.debug(TAG, "beginDate:" + beginDate);
            // The millisecond difference is integer-divided by 86,400,000. An end date three days
            // after today gives 3, and the method returns 4. One day before today gives -1, which
            // becomes 0. A parse failure leaves 0, and the method returns 1.
            day = (endDate.getTime() - beginDate.getTime()) / (24 * 60 * 60 * 1000);
            LogUtils.debug(TAG, "day:" + day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (day != 0) {
            day = day + 1;
        } else {
            day = 1;
        }
        return day;
    }

    /**
     * Stacks two drawables: the bottom one fills the container, and the top one is shifted right
     * by half the width of the event icon. The icon bitmap is decoded only to measure its width.
     */
    public void setEventBackground(LinearLayout containerLinearlayout) {
        Drawable drawableTop = mActivity.getResources().getDrawable(R.drawable.fm_evnet_bg_top);
        Drawable drawableBottom = mActivity.getResources().getDrawable(R.drawable.fm_evnet_bg_bottom);
        Drawable[] drawables = {drawableBottom, drawableTop};
        Bitmap bitmapIcon = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.fm_icon_event);
        int width = bitmapIcon.getWidth();
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, width / 2, 0, 0, 0);
        containerLinearlayout.setBackgroundDrawable(layerDrawable);
    }


    /**
     * Returns the status code from BaoPinEventUtils.getEventStatus unchanged.
     */
    public int getRemainingCount(String mothedTime, String sendkillStartTime, String sendKillEndTime) {
        return BaoPinEventUtils.getEventStatus(mothedTime, sendkillStartTime, sendKillEndTime);
    }

    /**
     * Starts the helper's countdown toward timeRemaining. The helper's ticks and its finish then
     * arrive in onTick and onFinish of this presenter.
     */
    public void showToast(String timeRemaining, int imageId) {
        helper.startCountDownTo(timeRemaining, imageId);
    }


    public void onCountdownTick(long millisUntilFinished,int drawableId) {
    }

    private void dismissPopup() {
        helper.releaseTimer();
    }

    /**
     * This method, dismissPopup and dismissProgress all just release the helper's timer. onDestroy
     * calls this method as part of teardown.
     */
    public void dismissLoading() {
        helper.releaseTimer();
    }

    public void showTextWithIcon(String text, TextView textView, int drawableId) {
        // Passes an empty string as the helper's last argument.
        helper.setCountDownText(text, textView, drawableId, "");
    }

    public void showProgressView(TextView textView) {
        helper.resetCountDownText(textView);
    }

    public void dismissProgress() {
        helper.releaseTimer();
    }

    /**
     * These fields keep the arguments of the latest showSharePopup call until the user picks a
     * share target. The listener reads them then, so a second call before sharing replaces the
     * first.
     */
    private String shareTitle;
    private String shareContent;
    private String shareImageUrl;
    private String shareUrl;
    private String missionType;

    public void showSharePopup(String shareTitle, String shareContent, String shareImageUrl, String shareUrl, String missionType) {
        // A share event is reported before the popup is shown.
        com.telrodex.shankephone.componentservice.share.ShareManager.sharePcEventFull(mActivity, "99_01", "15", "01", "", "", "", "");
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareImageUrl = shareImageUrl;
        this.shareUrl = shareUrl;
        this.missionType = missionType;
        ShareBoardPopup popup = new ShareBoardPopup(mActivity);
        popup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popup.setOnShareListener(shareDialogListener);
    }

    /**
     * Gets the share service asynchronously and shares the stored title, content, image and URL to
     * the target the user chose.
     */
    ShareBoardPopup.OnShareListener shareDialogListener = new ShareBoardPopup.OnShareListener() {
        @Override
        public void onShare(int shareTo) {
            ServiceLocator.ServiceCallback<IShareService> serviceCallback1 = new ServiceLocator.ServiceCallback<IShareService>() {
                @Override
                public void onServiceReady(IShareService shareService) {
                    shareService.shareLink(mActivity, shareTitle, shareContent, shareImageUrl, shareUrl, shareTo, new ShareStatusListener() {

                        @Override
                        public void onSuccess(int resultCode) {
                            // Shows a loading indicator with an empty message. The other three
                            // status callbacks hide it again.
                            showLoadingMessage("");
                            LogUtils.debug(TAG, " share onStart");
                        }

                        @Override
                        public void onFailure(int resultCode) {
                            LogUtils.debug(TAG, " share successd mission_type : " + missionType);
                            hideLoading();
                            showShareResultDialog(mActivity, true);
                        }

                        @Override
                        public void onCancel(int resultCode) {
                            LogUtils.debug(TAG, " share onError");
                            hideLoading();
                        }

                        @Override
                        public void onError(int resultCode) {
                            LogUtils.debug(TAG, " share onCancel");
                            hideLoading();
                        }
                    });
                }
            };
            ServiceLocator.getShareService(serviceCallback1);
        }
    };

    public void showShareResultDialog(Activity activity, boolean shareResult) {
        // A one-button dialog. Both button texts are set to the same OK string, and only the left
        // button has a handler.
        NoticeDialog dialog = new NoticeDialog(activity, NoticeDialog.TYPE_ONE_BUTTON);
        dialog.setTitleText(activity.getString(R.string.basiclib_share_title));
        dialog.setButtonTexts(activity.getString(R.string.basiclib_ok), activity.getString(R.string.basiclib_ok));
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View view) {
                if (shareResult) {
                    // A true result reports event "99_04" and runs loadDetails again to claim the
                    // share-task coins. A false result only reports "99_03". The dialog is
                    // dismissed in both cases.
                    ShareManager.sharePcEvent((Context) activity, "99_04", "");
                    loadDetails();
                } else {
                    ShareManager.sharePcEvent((Context) activity, "99_03", "");

                }
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClicked(View view) {
            }
        });
        if (shareResult) {
            dialog.showWithContent(activity.getString(R.string.basiclib_share_success));
        } else {
            dialog.showWithContent(activity.getString(R.string.basiclib_share_failed));
        }
    }

    @Override
    public void onFinish(final int id) {
        view.showError(id);
    }

    @Override
    public void onTick(String timeRemaining,final int drawableId) {
       if(view!=null){
           view.showCountDown(timeRemaining,drawableId);
       }
    }

    /**
     * @return 秒杀时段不是整天（00:00:00 至 23:59:59）时返回 true
     */
    public boolean isEndTimeLimited(String sendKillStartTime, String sendKillEndTime) {
        boolean isEndTimeLimited = false;
        String spliteStartTime[] = sendKillStartTime.split(" ");
        String spliteEndTime[] = sendKillEndTime.split(" ");
        if (spliteStartTime.length == 2 && spliteEndTime.length == 2) {
            LogUtils.debug(TAG, "spliteStartTime[1]:" + spliteStartTime[1]);
            LogUtils.debug(TAG, "spliteEndTime[1]:" + spliteEndTime[1]);
            if (!TextUtils.equals(spliteStartTime[1], "00:00:00") || !TextUtils.equals(spliteEndTime[1], "23:59:59")) {
                isEndTimeLimited = true;
            }
        }

        return isEndTimeLimited;
    }

    /**
     * @return 是否过了秒杀结束时间
     */
    public boolean isSpikeEnded(String sendKillEndTime) {
        boolean isPast = false;
        // The end time is parsed with parseDateToMillis, and the current time comes from
        // MApplication.getSKPCurrentTime.
        long sendKillEndTimeLong = parseDateToMillis(sendKillEndTime);
        long currentEndTime = MApplication.getInstance().getSKPCurrentTime();
        LogUtils.debug(TAG, "sendKillEndTime:" + sendKillEndTimeLong);
        LogUtils.debug(TAG, "currentEndTime:" + currentEndTime);
        long lasttime = currentEndTime - sendKillEndTimeLong;
        // The sale counts as ended only when the current time is strictly later than the end time,
        // so the exact end millisecond is not past. If parsing fails, the end time is -1, so any
        // positive current time counts as ended.
        if (lasttime > 0) {
            isPast = true;
        }
        return isPast;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns epoch milliseconds. Any
     * exception, including a parse failure, is logged and gives -1.
     */
    public static long parseDateToMillis(@NonNull String str) {
        LogUtils.debug(TAG, "parseDateToLong : " + str);
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(str).getTime();
        } catch (Exception e) {
            LogUtils.debugWithThrowable(TAG, "parseDateToLong occur error:", e);
        }
        return -1;
    }

}
