/*
 * Drives a location-bound red-envelope event from a JSON description passed to setEventData. The
 * parsed times split the event into two phases. From activeStartTime to activeMidTime a countdown
 * runs, and from activeMidTime to activeEndTime getEventState reports 1. checkEventAvailable
 * decides, from the user's position, whether to show a dialog or the countdown view.
 * checkEnvelopeStatus asks the server for the envelope status and opens one of three screens. All
 * state lives in instance fields. handleCityChange and release stop the timers, and release also
 * drops the dialog.
 */
package com.telrodex.shankephone.component_redpack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.Logger;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.PayCallback;
import com.telrodex.shankephone.componentservice.redpack.IRedPackService;
import com.telrodex.shankephone.componentservice.redpack.RedPackCallback;
import com.telrodex.shankephone.componentservice.redpack.RedpackDialog;
import com.telrodex.shankephone.componentservice.redpack.model.CheckEnvelopeStatusRs;
import com.telrodex.shankephone.componentservice.redpack.model.RedPackEventData;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/redpack/service")
public class RedPackServiceImpl implements IRedPackService {
    private static final String TAG = "RedPackServiceImpl";
    /**
     * These are parsed with RedpackDialog.parseTimeToMillis, the same parser applied to the
     * current time formatted as yyyyMMddHHmmss, so all the time comparisons go through one format.
     */
    private String activeStartTime;
    private String activeMidTime;
    private String activeEndTime;
    /**
     * Stored as strings and parsed to double on every check. A non-numeric value throws inside
     * checkEventAvailable, where the exception is caught and logged.
     */
    private String startLatitude;
    private String startLongitude;
    /**
     * At most one timer is live, because startCountDown cancels the previous one before creating a
     * new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Stops repeated location checks from showing the Kql view and restarting the timer.
     * cancelCountDown clears it.
     */
    private boolean kqlViewShown = false;
    private boolean timerFinished = false;
    private boolean timerRunning = false;
    /**
     * Must equal MApplication's current city code for the event to count as available.
     */
    private String cityCode;
    private String imageUrl;
    /**
     * Built once by showKqlDialog and reused until release clears it.
     */
    private RedpackDialog dialog;
    /**
     * The raw JSON is kept so getEventData can return it; checkEnvelopeStatus parses it again with
     * Gson.
     */
    private String eventData;

    /**
     * Runs the gate checks in order: stored location, matching city, active window, then distance.
     * Each of the first three failures calls onEventInvalid. Once the checks pass, the method
     * shows the large dialog while the preference flag is false; otherwise it shows the Kql view
     * once and starts the countdown.
     */
    @Override
    public void checkEventAvailable(Activity activity, double latitude, double longitude, RedPackCallback callback) {
        try {
            // These fields are empty until setEventData succeeds. A parse failure partway through
            // also leaves the later fields with older values.
            if (TextUtils.isEmpty(startLatitude) || TextUtils.isEmpty(startLongitude)) {
                Logger.debug(TAG, "location info is null");
                callback.onEventInvalid();
                return;
            }

            if (TextUtils.isEmpty(cityCode) || !TextUtils.equals(cityCode, MApplication.getInstance().getCityCode())) {
                Logger.debug(TAG, "city not matched");
                callback.onEventInvalid();
                return;
            }

            // The window is strict: at exactly activeStartTime or activeEndTime the event counts
            // as finished.
            if (!isEventActive()) {
                Logger.debug(TAG, "event is finish");
                callback.onEventInvalid();
                return;
            }

            double endLatitude = Double.parseDouble(startLatitude);
            double endLongitude = Double.parseDouble(startLongitude);

            // The distance is in metres. A result of -1 means calculateDistance caught an
            // exception.
            float distance = calculateDistance(latitude, longitude, endLatitude, endLongitude);
            Logger.debug(TAG, "distance = " + distance);
            // Unlike the checks above, being too far away or failing the calculation returns with
            // no callback at all.
            if (distance > 3000.0F || distance < 0) {
                return;
            }

            boolean isLargeFirstShow = PreferenceUtil.getBoolean(activity, "is_red_pack_large_dialog_has_show", false);
            Logger.debug(TAG, "hasShow = " + isLargeFirstShow);
            // While the preference flag stays false, every call that passes the checks reaches
            // showKqlDialog. That method reuses and re-shows the same dialog.
            if (!isLargeFirstShow) {
                showKqlDialog(activity, callback);
            } else {
                Logger.debug(TAG, "KQL VIEW has show = " + kqlViewShown);
                // Starting the countdown here, after setting the flag, ensures a timer is started
                // at most once until cancelCountDown resets the flag.
                if (!kqlViewShown) {
                    callback.onShowKqlView();
                    kqlViewShown = true;
                    startCountDown(activity, callback);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a NumberFormatException from the coordinates, is only logged
            // and leaves the callback without an event.
            Logger.error(TAG, "checkEventAvailable occur error", e);
        }
    }

    /**
     * Returns -1 instead of throwing when building the points or measuring fails;
     * checkEventAvailable rejects negative distances.
     */
    public float calculateDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        float distance = -1;
        try {
            LatLng from;
            LatLng to;
            from = new LatLng(startLatitude, startLongitude);
            to = new LatLng(endLatitude, endLongitude);

            distance = AMapUtils.calculateLineDistance(from, to);
        } catch (Exception e) {

        }

        return distance;
    }


    /**
     * Wraps the caller's callback and passes start and failure events straight through. On success
     * it first navigates to a screen chosen from the reply and the stored event data.
     */
    @Override
    public void checkEnvelopeStatus(Activity activity, final PayCallback<CheckEnvelopeStatusRs> callback) {
        RedPackGateway gateway = new RedPackGateway(activity);
        gateway.checkEnvelopeStatus(new PayCallback<CheckEnvelopeStatusRs>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailed(int errCode, @Nullable String errMsg) {
                if (callback != null) {
                    callback.onFailed(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(CheckEnvelopeStatusRs result) {
                try {
                    // The event JSON is read back through ServiceLocator instead of
                    // this.eventData.
                    String data = ServiceLocator.getRedPackService(null).getEventData();
                    Gson gson = new Gson();
                    // Gson returns null for null or empty input, and no navigation happens then.
                    RedPackEventData eventData = gson.fromJson(data, RedPackEventData.class);
                    if (eventData != null) {
                        // 已领取完
                        if (TextUtils.equals(result.getEnvelopeStatus(), "N") || result.getRestNum() == 0) {
                            ARouter.getInstance()
                                    .build("/redpack/RedpackAwardOverActivity")
                                    .withString("longitude", eventData.getLongitude())
                                    .withString("latitude", eventData.getLatitude())
                                    .withString("officeCode", eventData.getOfficeCode())
                                    .withString("startTime", eventData.getStartTime())
                                    .withString("endTime", eventData.getEndTime())
                                    .withString("officeName", eventData.getOfficeName())
                                    .navigation();
                        } else {
                            // kql倒计时时间没有结束，则直接跳到详情页面，否则就去红包页面
                            if (getCountDownMillis() != -1) {
                                Logger.debug(TAG, "KQL计时器 没有结束 ");
                                ARouter.getInstance()
                                        .build("/redpack/RedpackDetailActivity")
                                        .withString("red_pack_midtime", activeMidTime)
                                        .navigation();
                            } else {
                                // Long.parseLong throws if the event's end time is not numeric.
                                // The catch below swallows the exception, and no screen opens.
                                ARouter.getInstance()
                                        .build("/redpack/RedpackActivity")
                                        .withInt("red_pack_restnum", result.getRestNum())
                                        .withLong("red_pack_endtime", Long.parseLong(eventData.getEndTime()))
                                        .withString("longitude", eventData.getLongitude())
                                        .withString("latitude", eventData.getLatitude())
                                        .withString("officeCode", eventData.getOfficeCode())
                                        .withString("startTime", eventData.getStartTime())
                                        .withString("endTime", eventData.getEndTime())
                                        .withString("officeName", eventData.getOfficeName())
                                        .navigation();
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "checkEnvelopeStatus occur error = ", e);
                }
                // Runs after the navigation attempt even if that attempt threw, so the caller
                // always gets onSuccess for a successful reply.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void setEventData(String eventData) {
        // The raw string is stored before parsing, so getEventData returns it even when parsing
        // fails.
        this.eventData = eventData;
        parseEventJson(eventData);
    }

    @Override
    public String getEventData() {
        return eventData;
    }

    @Override
    public String setImageUrl(String imageUrl) {
        // Returns the value just stored. A dialog that already exists keeps the URL it was built
        // with.
        Logger.debug(TAG, "红包活动imageUrl = " + imageUrl);
        this.imageUrl = imageUrl;
        return this.imageUrl;
    }

    @Override
    public int getEventState(String providerCode, double latitude, double longitude) {
        // The provider code and coordinates are ignored. The result depends only on the clock: 1
        // between the mid and end times, otherwise -1.
        return getKqlState();
    }

    @Override
    public void handleCityChange() {
        Logger.debug(TAG, "handleCityChange--");
        if (dialog != null) {
            // Stops the dialog's own timer and the countdown without dismissing the dialog.
            // Clearing kqlViewShown lets the next check show the view again.
            dialog.cancelTimer();
        }
        cancelCountDown();
    }

    /**
     * The dialog is dismissed and its reference dropped, so a later showKqlDialog builds a new one.
     */
    @Override
    public void release() {
        cancelCountDown();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The keys are read in order with getString, so a missing key stops parsing there. Fields
     * assigned earlier in this call keep their new values, and the rest keep their old ones.
     */
    private void parseEventJson(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            activeStartTime = jsonObject.getString("activeStartTime");
            activeMidTime = jsonObject.getString("activeMidTime");
            activeEndTime = jsonObject.getString("activeEndTime");
            startLatitude = jsonObject.getString("latitude");
            startLongitude = jsonObject.getString("longitude");
            cityCode = jsonObject.getString("cityCode");
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(TAG, "parseEventJsonData OCCUR ERROR", e);
        }
    }

    /**
     * Does nothing for a finishing activity. The dialog captures activeMidTime and imageUrl when
     * it is first built; later changes reach it only after release clears the reference.
     */
    private void showKqlDialog(@NonNull final Activity activity, @NonNull final RedPackCallback callback) {
        if (!activity.isFinishing()) {
            if (dialog == null) {
                dialog = new RedpackDialog(activity, activeMidTime, imageUrl, new RedpackDialog.SimpleCallback() {
                    @Override
                    public void onAction() {

                    }
                });
                dialog.setActionListener(new RedpackDialog.RedpackActionListener() {
                    @Override
                    public void onKqlClicked() {
                        callback.onDialogConfirm();
                    }

                    @Override
                    public void onClicked() {
                        // Dismisses the dialog but keeps the reference, so the next showKqlDialog
                        // re-shows this same dialog.
                        callback.onDialogClose();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onTimeFinished() {
                        callback.onDialogDetail();
                    }
                });
            }
            // Guards against a second show while the dialog is still visible.
            if (!dialog.isShowing()) {
                dialog.showDialog();
            }
        }
    }

    /**
     * Returns false if either bound is empty; otherwise returns true only when the current time
     * lies strictly between the start and end times.
     */
    private boolean isEventActive() {
        boolean isActive = false;
        if (!TextUtils.isEmpty(activeStartTime) && !TextUtils.isEmpty(activeEndTime)) {
            // The current time is formatted and then parsed back with the same method as the event
            // times, so both sides of the comparison use one conversion.
            String strDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(System.currentTimeMillis());
            long startTime = RedpackDialog.parseTimeToMillis(activeStartTime);
            long endTime = RedpackDialog.parseTimeToMillis(activeEndTime);
            long currentTime = RedpackDialog.parseTimeToMillis(strDate);
            isActive = startTime < currentTime && currentTime < endTime;
        }
        return isActive;
    }

    /**
     * A result of -1 from getCountDownMillis means the start-to-mid window is not current. Any old
     * timer is then cancelled and no new one starts. Otherwise a new timer replaces the old one
     * and ticks once per second until activeMidTime.
     */
    private void startCountDown(@NonNull final Activity activity, @NonNull final RedPackCallback callback) {
        long countDownTime = getCountDownMillis();
        Logger.debug(TAG, "开始计时=========================" + countDownTime);
        if (countDownTime == -1) {
            Logger.debug(TAG, "不再计时===========");
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } else {
            Logger.debug(TAG, " KQL Timer is start = " + timerRunning);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Each tick reports the remaining time as mm:ss. For 90000 ms remaining, the first
            // tick yields "01:30".
            countDownTimer = new CountDownTimer(countDownTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String countDownTime = formatCountDown(millisUntilFinished);
                    callback.onCountDown(countDownTime);
                }

                @Override
                public void onFinish() {
                    Logger.debug(TAG, "onFinish--------");
                    // A local broadcast announces the end of the countdown before the callback
                    // hears of it.
                    LocalBroadcastManager.getInstance(activity)
                            .sendBroadcast(new Intent("com.telrodex.shankephone.red_pack_show_every_where_dialog"));
                    callback.onCountDownFinish();
                    timerFinished = true;
                    timerRunning = false;
                }
            }.start();
        }
    }

    /**
     * Pads minutes and seconds to two digits but never rolls the minutes into hours. For example,
     * 125000 ms gives 2 and 5, shown as "02:05", and 3907000 ms gives 65 and 7, shown as "65:07".
     */
    public String formatCountDown(long millisUntilFinished) {
        int minutes = (int) (millisUntilFinished / 1000 / 60);
        int seconds = (int) (millisUntilFinished / 1000 % 60);

        String result;
        if (minutes < 10) {
            if (seconds < 10) {
                result = "0" + minutes + ":" + "0" + seconds;
            } else {
                result = "0" + minutes + ":" + seconds;
            }
        } else {
            if (seconds < 10) {
                result = minutes + ":" + "0" + seconds;
            } else {
                result = minutes + ":" + seconds;
            }
        }
        return result;
    }

    /**
     * Returns the milliseconds left until activeMidTime while the current time is strictly between
     * the start and mid times, otherwise -1. For example, 90 seconds before the mid time it
     * returns 90000.
     */
    private long getCountDownMillis() {
        long countDownTime = -1;
        if (!TextUtils.isEmpty(activeStartTime) && !TextUtils.isEmpty(activeMidTime)) {
            String strDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(System.currentTimeMillis());
            long startTime = RedpackDialog.parseTimeToMillis(activeStartTime);
            long endTime = RedpackDialog.parseTimeToMillis(activeMidTime);
            RedpackDialog.parseTimeToMillis(activeMidTime);
            long curTime = RedpackDialog.parseTimeToMillis(strDate);
            if (startTime < curTime && curTime < endTime) {
                countDownTime = endTime - curTime;
            }
        } else {
            Logger.debug(TAG, "getKQLCountTime IS NULL");
        }

        return countDownTime;
    }

    /**
     * Returns 1 only while the current time is strictly between the mid and end times, the second
     * phase, and -1 otherwise, including when either time is empty.
     */
    private int getKqlState() {
        int status = -1;
        if (!TextUtils.isEmpty(activeEndTime) && (!TextUtils.isEmpty(activeMidTime))) {
            String strDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(System.currentTimeMillis());
            long startTime = RedpackDialog.parseTimeToMillis(activeMidTime);
            long endTime = RedpackDialog.parseTimeToMillis(activeEndTime);
            long currentTime = RedpackDialog.parseTimeToMillis(strDate);
            if (startTime < currentTime && currentTime < endTime) {
                //说明是第二阶段活动还没结束
                status = 1;
            }
        }

        return status;
    }

    /**
     * Resetting kqlViewShown lets the next checkEventAvailable show the view and start a new
     * timer. The cancelled timer object is kept, and cancelling it again later has no effect.
     */
    private void cancelCountDown() {
        kqlViewShown = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
