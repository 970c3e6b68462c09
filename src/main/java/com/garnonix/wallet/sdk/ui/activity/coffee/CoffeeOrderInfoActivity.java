/*
 * Detail screen for one CoffeeOrder, taken from the "coffeeOrder" extra or from saved state, and
 * shown through OrderInfoAdapter. The order actions (query, pay, cancel, cancel confirmation) each
 * send a BusinessApi request whose ResponseHandler wraps a callback bound to this activity.
 * startPay instead builds a parameter map and runs a PayParamsThread on a new thread. The shared
 * loadingDialog is shown before the query-style requests. verifySignature rebuilds a pipe-joined
 * string from the reply fields and checks the "sign" field against it with PayUtil and an embedded
 * public key.
 */
package com.garnonix.wallet.sdk.ui.activity.coffee;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garnonix.wallet.R;
import com.garnonix.wallet.business.BusinessApi;
import com.garnonix.wallet.business.handler.ResponseHandler;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.ui.activity.coffee.adapter.OrderInfoAdapter;
import com.garnonix.wallet.sdk.ui.activity.coffee.bean.CoffeeOrder;
import com.garnonix.wallet.sdk.widget.ConfirmDialog;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.util.AppLog;
import com.garnonix.wallet.util.UserPrefs;
import com.garnonix.wallet.util.secure.crypto.PayUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CoffeeOrderInfoActivity extends BaseActionBarActivity {

    private RecyclerView recyclerView;
    private OrderInfoAdapter adapter;
    private CoffeeOrder order;

    ConfirmDialog dialog;
    LoadingDialog loadingDialog;

    Handler handler = new PayStatusHandler(this);

    //查询订单
    private void queryOrder(final CoffeeOrder order) {
        // Shows the dialog only if it is not already up, so back-to-back calls don't show it
        // twice.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        ResponseHandler responseHandler = new ResponseHandler(new OrderStatusCallback(this));
        // The order number is the query key, and OrderStatusCallback receives the reply.
        BusinessApi.query(baseContext, order.getOrderNo(), responseHandler);
    }

    //验证签名
    private boolean verifySignature(JSONObject result) {
        // Stays false when result is null. optString returns "" for absent keys, so fields
        // "1","P","O","T","8.80" give "1|P|O|T|8.80", and a missing trade_id gives "1|P|O||8.80".
        // Field order must match the signed string.
        boolean verifyResult = false;
        if (null != result) {
            //原始字符串
            //order_status|partner_no|order_no|trade_id|amount
            String orderStatus = result.optString("order_status");
            String merOrderId = result.optString("partner_no");
            String orderId = result.optString("order_no");
            String transId = result.optString("trade_id");
            String transAmt = result.optString("amount");
            //签名
            String sign = result.optString("sign");
            String plainText = orderStatus + "|" + merOrderId +
                    "|" + orderId + "|" + transId + "|" + transAmt;

            //公钥
            String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCEZBjCLtIlfhRadLCOo2bnZWlSXrGN" +
                    "+nSrVuNycJzbkOuk/INfib+v654KGdXJjru5xg0Cg/jTpTA5qAgg46lwEAcsOXw74HxAYSFADOH5vwaEG2HqLoV2n0vfWjb" +
                    "38HBAFq/htY6psWZY2qlY2fQLB7FxFDiFjKXL2bbC5HGSWwIDAQAB";

            //验证签名
            verifyResult = PayUtil.verifySignature(sign, plainText, publicKey);
        }
        return verifyResult;
    }

    //支付流程
    final void payOrder(final Context context, final CoffeeOrder order) {

        // PayCallback receives both the caller's context and the order, in addition to this
        // activity.
        ResponseHandler responseHandler = new ResponseHandler(new PayCallback(this, context, order));

        BusinessApi.pay(baseContext, order.getOrderNo(), responseHandler);
    }

    //开始付款
    final void startPay(Context context, CoffeeOrder order) {
        // buildPayParams returns null for a null order, and that null is passed on to
        // PayParamsThread as it is.
        Map params = buildPayParams(context, order);

        Runnable payRunnable = new PayParamsThread(this, params);

        // The parameters are handled on a separate thread rather than the calling thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //展示取消对话框
    final void showCancelDialog(final Context context, final CoffeeOrder order) {
        //创建确认对话框构造
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(context);
        builder.setMessage("您确定要取消订单吗?");
        builder.setNegativeButton("否",new CancelDismissListener(this));
        builder.setPositiveButton("是",new CancelConfirmListener(this, context, order));
        // Stored in the dialog field, replacing any earlier dialog reference.
        dialog = builder.create();
        dialog.show();
    }

    //取消订单
    final void cancelOrder(final Context context, CoffeeOrder order) {
        //如果加载器对话框没有显示
        if (!loadingDialog.isShowing()) {
            //就显示加载器对话框
            loadingDialog.show();
        }
        //回应控制器初始化
        final ResponseHandler responseHandler = new ResponseHandler(new RefundCallback(this, context));
        // Cancelling sends BusinessApi.query for the order number, and the reply goes to a
        // RefundCallback that holds the given context.
        BusinessApi.query(baseContext, order.getOrderNo(), responseHandler);
    }

    //构建支付参数
    public Map buildPayParams(final Context context, CoffeeOrder order) {
        Map data = null;
        if (null != order) {
            // parseDouble throws on a null or non-numeric amount. Example: "15.5" becomes 1550
            // cents after rounding.
            double amount = Double.parseDouble(order.getAmount());
            //金额转换为分
            int price = (int) Math.round(amount * 100);
            data = new HashMap();
            data.put("account", UserPrefs.getAccount(context));
            data.put("token", UserPrefs.getToken(context));
            data.put("partner_no", AppConfig.partnerNo);
            data.put("order_no", order.getOrderNo());
            // The amount is sent as a whole number of cents in string form.
            data.put("amount", price + "");
            data.put("subject", getString(R.string.coffee_subject));
            data.put("body", getString(R.string.coffee_subject));

            //后台收到支付结果通知的地址
            data.put("notify_url", order.getNotifyUrl());
            // pay_type is always "1" here.
            data.put("pay_type", "1");
        }
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(baseContext);

        setContentView(R.layout.activity_coffee_order_info);
        setTitleText(getString(R.string.title_activity_coffee_order_info));
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (null == savedInstanceState) {
            //从启动意图获取订单
            order = (CoffeeOrder)
                    getIntent().getSerializableExtra("coffeeOrder");
        } else {
            //从保存的状态获取订单
            order = (CoffeeOrder)
                    savedInstanceState.getSerializable("coffeeOrder");
        }

        // order is dereferenced here, so the intent (or saved state) must hold a CoffeeOrder under
        // "coffeeOrder".
        AppLog.info(tag,order.toString());
        recyclerView.setLayoutManager(new LinearLayoutManager(baseContext));
        //订单资料显示适配器
        adapter = new OrderInfoAdapter(baseContext, order);
        recyclerView.setAdapter(adapter);
        // Item clicks go to OrderItemClickListener, which holds this activity.
        adapter.setOnItemClickListener(new OrderItemClickListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //保存当前订单
        outState.putSerializable("coffeeOrder", order);
        // Saving the order lets a recreated activity restore it without the intent.
        super.onSaveInstanceState(outState);
    }
}
