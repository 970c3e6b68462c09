/*
 * Shows the payment ways fetched from the server and starts the matching payment handler when the
 * user taps one. setPartnerNo triggers the query. Its success callback refills the shared payWays
 * list with entries flagged for display and refreshes the adapter. A tap dispatches on the item's
 * wayCode to a start method, which stores a PayHandler in payHandler and passes it payMap, so
 * setPayMap must come before any tap. The host activity then forwards results through returnResult
 * or handlePayResult to that same handler, and calls release to destroy the POS utility.
 */
package com.garnonix.wallet.sdk.ui.activity.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.brinofen.b2c.api.core.IPOSUtils;
import com.garnonix.wallet.AppResources;
import com.garnonix.wallet.a.PayWayAdapter;
import com.garnonix.wallet.b.Api;
import com.garnonix.wallet.b.a.ApiErrorHandler;
import com.garnonix.wallet.b.a.ApiRequest;
import com.garnonix.wallet.b.a.ResponseCallback;
import com.garnonix.wallet.sdk.a.PayWay;
import com.garnonix.wallet.sdk.b.BankPayHandler;
import com.garnonix.wallet.sdk.b.CardPayHandler;
import com.garnonix.wallet.sdk.b.PayHandler;
import com.garnonix.wallet.sdk.b.PayHandlerFactory;
import com.garnonix.wallet.sdk.b.QuickPayHandler;
import com.garnonix.wallet.sdk.b.WalletPayHandler;
import com.garnonix.wallet.sdk.widget.AlertDialogs;
import com.garnonix.wallet.sdk.widget.MeasureHeightListView;
import com.garnonix.wallet.util.ClickUtil;
import com.garnonix.wallet.util.Logger;
import com.garnonix.wallet.util.SessionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值页面，包括支付方式展示和选择
 */
public class PayWaysView extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Sent with the pay-way query; set only through setPartnerNo, which also starts the query.
     */
    private String partnerNo;
    private String deviceId;

    /**
     * Handed unchanged to whichever handler's pay is called; stays null until setPayMap runs.
     */
    private HashMap<String, String> payMap;
    private IPOSUtils posUtils;
    /**
     * The same list instance is given to payWayAdapter, so it is cleared and refilled in place,
     * never replaced.
     */
    private List<PayWay> payWays = new ArrayList<>();
    private Activity activity;

    private PayWayAdapter payWayAdapter;
    /**
     * Holds the handler from the most recent start method; returnResult and handlePayResult
     * deliver to it, so they rely on a tap having started a payment first.
     */
    private PayHandler payHandler;

    private MeasureHeightListView payWaysList;

    public PayWaysView(Context context) {
        super(context);

        init(context);
    }

    public PayWaysView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public PayWaysView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        // The cast requires an Activity context; any other context makes construction throw
        // ClassCastException.
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(AppResources.LayoutIds.view_pay_ways, this);

        bindViews();

        payWayAdapter = new PayWayAdapter(activity, payWays, AppResources.LayoutIds.pay_way_select_item);
        payWaysList.setAdapter(payWayAdapter);

        setListeners();

        initPosUtils();
    }

    private void bindViews() {

        // Must run after inflate, since the list view only exists once the layout is attached to
        // this view.
        payWaysList = (MeasureHeightListView) findViewById(AppResources.ResourceIds.list_pay_ways);
    }

    /**
     * 初始化POS API
     */
    private void initPosUtils() {
        posUtils = new IPOSUtils(activity);
        deviceId = SessionUtil.getDeviceId(activity);
    }

    private void setListeners() {

        payWaysList.setOnItemClickListener(this);
    }

    private void startPayWay1001() {
        payHandler = new CardPayHandler(activity);
        payHandler.pay(payMap);
    }

    private void startPayWay1002() {
        // The concrete handler is picked by PayHandlerFactory rather than fixed here.
        payHandler = PayHandlerFactory.create(activity);
        payHandler.pay(payMap);

    }

    private void startPayWay1004() {
        // If posUtils is absent the tap does nothing and payHandler keeps its previous value.
        if (posUtils != null) {
            payHandler = new WalletPayHandler(activity, posUtils);
            payHandler.pay(payMap);
        }
    }

    private void startPayWay1006() {
        payHandler = new BankPayHandler(activity);
        payHandler.pay(payMap);
    }

    /**
     * 获取充值方式列表，调用api接口
     */
    private void getPaywayInfoList() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Screen size in pixels is sent as strings, e.g. 1080 and 1920 become "1080" and "1920".
        final int width = wm.getDefaultDisplay().getWidth();
        final int height = wm.getDefaultDisplay().getHeight();

        ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(Throwable error) {
                ApiErrorHandler.handle(error, activity);
            }

            @Override
            public void onSuccess(JSONObject result) {

                try {
                    // Clearing first keeps a repeated setPartnerNo call from appending duplicates.
                    payWays.clear();
                    JSONArray arrays = result.getJSONArray("results");
                    for (int i = 0; i < arrays.length(); i++) {
                        JSONObject json = (JSONObject) arrays.get(i);
                        PayWay payWay = new PayWay();
                        payWay.setWayName(json.optString("wayName"));
                        payWay.setContent(json.optString("content"));
                        payWay.setLogoUrl(json.optString("logoUrl"));
                        payWay.setWayCode(json.optString("wayCode"));
                        payWay.setWayOrder(json.optString("wayOrder"));
                        payWay.setIsShow(json.optString("isShow"));
                        // Only an isShow of exactly "1" is kept; a missing field reads as ""
                        // through optString and is dropped. Kept entries stay in array order.
                        if ("1".equals(payWay.getIsShow())) {
                            payWays.add(payWay);
                        }
                    }

                } catch (JSONException e) {
                    // A JSON error, such as a missing "results" array, stops parsing, but entries
                    // added before it remain.
                    e.printStackTrace();
                }

                // Runs even after a parse error, so the list shows whatever was parsed.
                payWayAdapter.notifyDataSetChanged();
            }
        });

        Api.queryPayWayList(activity, "", partnerNo, width + "", height + "", request);
    }

    private void startPayWay0001() {
        payHandler = new QuickPayHandler(activity);
        payHandler.pay(payMap);
    }

    /**
     * 销毁POS API
     */
    public void release() {
        // Ends the POS utility created in init; the host calls this during teardown.
        posUtils.onDestroy();
    }

    /**
     * Wraps resultCode and an optional "result" extra into JSON for the current handler, e.g. code
     * -1 with no extras gives {"resultCode":-1}.
     */
    public void returnResult(int resultCode, Intent data) {
        JSONObject result = new JSONObject();
        try {
            result.putOpt("resultCode", resultCode);
            if (data != null && data.getExtras() != null) {
                result.putOpt("result", data.getExtras().getString("result"));
            }

        } catch (JSONException e) {
            // The error is only logged, and the JSON built so far is still delivered.
            Logger.e("PayWaysView", "Failed to build json for API: "+e.getMessage());
        }
        payHandler.handleResult(result.toString());
    }

    public void handlePayResult(int requestCode, Intent data) {
        // The "pay_result" value is compared with "success" ignoring case.
        String result = data.getExtras().getString("pay_result");
        if (result.equalsIgnoreCase("success")) {
            String resultData = "";
            if (data.hasExtra("result_data")) {
                resultData = data.getExtras().getString("result_data");
            }
            // On success the raw "result_data" string goes to the handler, or "" when the extra is
            // absent.
            payHandler.handleResult(resultData);
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("sign", "");
                // Other outcomes are wrapped, e.g. "fail" becomes
                // {"sign":"","data":"pay_result=fail"}.
                json.put("data", "pay_result=" + result);
            } catch (JSONException e) {

            }

            payHandler.handleResult(json.toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rapid repeat taps are ignored, so one tap cannot start two payments.
        if (!ClickUtil.isFastDoubleClick()) {
            // Codes not listed fall through to default and do nothing; "1037" only shows a dialog.
            switch (payWays.get(position).getWayCode()) {
                case "1001":
                    startPayWay1001();
                    break;

                case "1002":
                    startPayWay1002();
                    break;
                case "1004":
                    startPayWay1004();
                    break;
                case "0001":
                    startPayWay0001();
                    break;
                case "1006":
                    startPayWay1006();
                    break;
                case "1037":
                    //暂时不让用户选择
                    new AlertDialogs.Builder(activity).setMessage("示例后台正在升级,暂不支持选择").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                    break;
                default:
                    break;
            }
        }
    }

    public void setPartnerNo(String partnerNo) {
        this.partnerNo = partnerNo;
        // Each call re-queries the server with the new partner number.
        getPaywayInfoList();
    }

    public void setPayMap(HashMap<String, String> payArgs) {
        // Keeps the caller's map itself, so later changes to it reach the next pay call.
        payMap = payArgs;
    }

}
