/*
 * Shows the payment methods the server returns for a partner and starts a payment through the
 * channel matching the tapped row. Calling setPartnerNo triggers the fetch, whose response refills
 * the shared payWays list that the adapter displays. Set setPayMap before a row is tapped, since
 * each channel's pay call receives that map. The channel chosen by the last tap is kept in
 * payChannel, and the host activity later passes results to reportResultCode or reportPayResult,
 * which forward them to that channel's queryOrder.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge;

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

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.adapter.PaymentWayAdapter;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.TradeService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.PayWay;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel.AlipayChannel;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel.BestPayChannel;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel.CmPayChannel;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel.PaymentChannel;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel.UnionPayChannel;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel.WeChatChannel;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.CustomDialog;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.MeasureHeightListView;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.ButtonClickUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view registers itself as the list's item click listener, so row taps arrive in onItemClick.
 */
public class PayWaysView extends LinearLayout implements AdapterView.OnItemClickListener {

    public static final int PAY_WAY_LIMIT   = 10;
    public static final int REQUEST_CODE_PAY        = 1000;
    public static final int REQUEST_CODE_CHARGE     = 11223;

    private static final String LOG_TAG = "PayWaysView";


    private MeasureHeightListView wayListView;

    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place and never
     * reassigned; a new list would leave the adapter showing the old rows.
     */
    private List<PayWay> payWays =  new ArrayList<>();

    private PaymentWayAdapter adapter;

    // 当前 activity
    private Activity activity;

    // 当前用户编号
    private String userId;

    // 平台编号
    private String partnerNo;

    // 当前支付通道
    private PaymentChannel payChannel;

    // 当前支付业务对应的 数据
    private HashMap<String, String> payMap;


    public PayWaysView(Context context) {
        super(context);
        initView(context);
    }

    public PayWaysView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayWaysView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
       initView(context);
    }

    /**
     * 初始化
     */
    private void initView(Context context){
        // The cast means the view must be built with an Activity context, such as when inflated
        // inside an activity; any other context throws ClassCastException here.
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.view_pay_ways,this);
        wayListView = (MeasureHeightListView) findViewById(R.id.list_pay_ways);
        // 初始化 适配器
        adapter = new PaymentWayAdapter(activity,payWays,R.layout.pay_way_select_item);
        // 绑定适配器
        wayListView.setAdapter(adapter);
        // 绑定监听器
        bindListeners();
        // 初始化用户编号
        initUserId();
    }


    /**
     * 初始化用户编号
     */
    private void initUserId(){
        // Read once at construction, so a user id stored in preferences afterwards is not seen by
        // this view.
        userId = WalletPrefs.getUserId(activity);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners(){
        // 绑定点击事件
        wayListView.setOnItemClickListener(this);
    }


    /**
     * 设置平台编号
     * @param partnerNo
     */
    public void setPartnerNo(String partnerNo){
        this.partnerNo = partnerNo;
        // 同时 把 合作方编号 设置好 之后才会去获取 支付方式列表
        getPaywayInfoList();
    }

    /**
     * 设置 当前的支付业务 数据 map
     * @param payMap
     */
    public void setPayMap(HashMap<String,String> payMap){
        this.payMap = payMap;
    }


    /**
     * 获取 支付方式 列表
     */
    private void getPaywayInfoList() {
        // The screen width and height in pixels are sent with the request as strings.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        BaseJsonResponseHandler responseCallback = new BaseJsonResponseHandler(new EmptyResponseCallback(){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Clearing first makes a repeated fetch replace the rows rather than append.
                    // If parsing fails partway, the rows added before the failure remain and are
                    // still shown.
                    payWays.clear();
                    JSONArray results =  response.getJSONArray("results");
                    for(int i=0 ;i<results.length(); i++ ){
                        JSONObject obj =(JSONObject) results.get(i);
                        PayWay payWay = new PayWay();
                        payWay.setWayName(obj.optString("wayName"));
                        payWay.setContent(obj.optString("content"));
                        payWay.setLogoUrl(obj.optString("logoUrl"));
                        payWay.setWayCode(obj.optString("wayCode"));
                        payWay.setWayOrder(obj.optString("wayOrder"));
                        payWay.setIsShow(obj.optString("isShow"));
                        // 在此可添加 是否显示条件，只要加个判断条件 即可
                        if("1".equals(payWay.getIsShow())){
                           payWays.add(payWay);
                       }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable error) {
                ErrorHandler.showError(error,activity);
            }
        });

        // The response is handled asynchronously by the callback above, so payWays is still
        // unchanged when this call returns.
        TradeService.getPaywayInfoList(activity,"",partnerNo,width+"",height+"",responseCallback);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that come too quickly are dropped, so a double tap cannot start two payments.
        if(ButtonClickUtils.isFastClick()){
            return;
        }
        // The way codes come from optString, which gives an empty string rather than null, so the
        // switch cannot fail on a missing code; unknown codes reach default, do nothing and leave
        // payChannel unchanged.
        switch (payWays.get(position).getWayCode()){
            case "1037":
                // This code only reports the event and shows a notice dialog; no channel is
                // assigned, so payChannel keeps any earlier value.
                ShareManager.sharePcEventFull(activity,"02_02","21","07","","","","");
                CustomDialog.CustomDialogBuilder builder=new CustomDialog.CustomDialogBuilder(activity);
                builder.setMessage("盘缠后台正在升级,暂不支持选择").
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).
                        create().
                        show();
                break;

            case "1001": // 支付宝支付
                ShareManager.sharePcEventFull(activity,"02_02","21","02","","","","");
                payByChannelA();
                break;

            case "1002": // 微信支付
                ShareManager.sharePcEventFull(activity,"02_02","21","01","","","","");
                payByChannelB();
                break;

            case "1004": // 和支付
                ShareManager.sharePcEventFull(activity,"02_02","21","04","","","","");
                payByChannelC();
                break;

            case "1006": // 翼支付
                ShareManager.sharePcEventFull(activity,"02_02","21","03","","","","");
                payByChannelD();
                break;

            case "0001": // 银联支付
                ShareManager.sharePcEventFull(activity,"02_02","21","06","","","","");
                payByChannelE();
                break;

            default:
                break;
        }
    }

    /**
     * 阿里 支付 渠道A
     */
    private void payByChannelA(){
        payChannel = new AlipayChannel(activity);
        payChannel.pay(payMap);
    }

    /**
     * 微信 支付 渠道B
     */
    private void payByChannelB(){
        // Unlike the other channels, WeChat is fetched through getInstance instead of being
        // constructed on each tap.
        payChannel = WeChatChannel.getInstance(activity);
        payChannel.pay(payMap);
    }

    /**
     * 和支付，渠道C
     */
    private void payByChannelC(){
        payChannel = new CmPayChannel(activity);
        payChannel.pay(payMap);
    }

    /**
     * 翼支付 渠道D
     */
    private void payByChannelD() {
        payChannel = new BestPayChannel(activity);
        payChannel.pay(payMap);
    }

    /**
     * 银联支付 渠道E
     */
    private void payByChannelE() {
       payChannel = new UnionPayChannel(activity);
       payChannel.pay(payMap);
    }

    /**
     * 查询支付结果
     */
    public void reportResultCode(int resultCode, Intent intent) {
        // putOpt skips null values, so a missing "result" extra just leaves out that key. For
        // example, resultCode -1 with result "ok" gives {"resultCode":-1,"result":"ok"}.
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("resultCode", resultCode);
            if (intent != null && intent.getExtras() != null) {
                obj.putOpt("result", intent.getExtras().getString("result"));
            }
        } catch (JSONException e) {
            LogUtils.error(LOG_TAG, "Failed to build json for API: " + e.getMessage());
        }
        // The query goes to the channel chosen by the most recent tap, so it has to match the
        // payment whose result is being reported.
        payChannel.queryOrder(obj.toString());
    }

    /**
     * 上报支付结果
     */
    public void reportPayResult(int requestCode, Intent intent){
        // The comparison ignores case, so both "SUCCESS" and "success" count as success.
        String msg = intent.getExtras().getString("pay_result");
        if(msg.equalsIgnoreCase("success")){
            // On success, result_data is passed on unchanged, or an empty string if the extra is
            // absent.
            String data = "";
            if(intent.hasExtra("result_data")){
                data = intent.getExtras().getString("result_data");
            }
            payChannel.queryOrder(data);
        }else {
            // Other outcomes are wrapped as JSON with an empty sign. For example, msg "fail" gives
            // {"sign":"","data":"pay_result=fail"}.
            JSONObject payInfo = new JSONObject();
            try {
                payInfo.put("sign","");
                payInfo.put("data","pay_result="+msg);
            } catch (JSONException e) {
            }
            payChannel.queryOrder(payInfo.toString());
        }
    }


    /**
     * 关闭 支付
     */
    public void cancelPayment(){
        // Only a CmPayChannel has a pay service to close; with any other channel, or before any
        // row has been tapped, nothing happens.
        if(payChannel != null && payChannel instanceof CmPayChannel)
            ((CmPayChannel)payChannel).closePayService();
    }
}
