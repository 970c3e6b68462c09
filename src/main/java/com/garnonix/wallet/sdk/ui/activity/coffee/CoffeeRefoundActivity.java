/*
 * Refund request form for one CoffeeOrder, taken from the "coffeeOrder" extra or saved state. The
 * activity itself receives clicks: tapping the background opens or closes a popup list whose
 * reasons are fetched with BusinessApi.getRefundReasons each time it opens. Tapping submit sends
 * BusinessApi.refund with the amount in cents, the order's trade id and the text in reasonText,
 * but only when that text is non-empty. The shared loadingDialog is shown before the refund
 * request, and reply handling is left to the callback classes bound to this activity.
 */
package com.garnonix.wallet.sdk.ui.activity.coffee;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnonix.wallet.R;
import com.garnonix.wallet.business.BusinessApi;
import com.garnonix.wallet.business.handler.ResponseHandler;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.ui.activity.coffee.bean.CoffeeOrder;
import com.garnonix.wallet.sdk.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

//咖啡退款处理活动
public class CoffeeRefoundActivity extends BaseActionBarActivity {

    private Button submitButton;
    private ImageView selectIcon;
    TextView reasonText;
    PopupWindow reasonPopup;
    private LinearLayout refundLayout;
    List reasons;
    private ListView reasonList;
    ArrayAdapter reasonAdapter;
    private RelativeLayout background;
    LoadingDialog loadingDialog;
    private CoffeeOrder order;

    //寻找视图
    private void findViews() {
        //提交按钮
        submitButton = (Button) findViewById(R.id.sumbit);
        //选择图标
        selectIcon = (ImageView) findViewById(R.id.ivSelect);
        //退款原因文本
        reasonText = (TextView) findViewById(R.id.reason);
        //退款布局
        refundLayout = (LinearLayout) findViewById(R.id.refundLayout);
        //退款背景
        background = (RelativeLayout) findViewById(R.id.bg_refund);
    }

    //绑定监听器
    private void bindListeners() {
        // Passing this works because onClick below tells the two views apart by id.
        submitButton.setOnClickListener(this);
        background.setOnClickListener(this);
    }

    //显示退款原因弹出窗口
    private void showReasonPopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(baseContext);
        final View contentView = layoutInflater.inflate(R.layout.pop_refund_reason, null);
        // The last argument makes the popup focusable from the start.
        reasonPopup = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        //弹出窗口可聚焦
        reasonPopup.setFocusable(true);
        //弹出窗口初始背景设置
        reasonPopup.setBackgroundDrawable(new BitmapDrawable());
        //弹出窗口外部可触摸
        reasonPopup.setOutsideTouchable(true);
        reasonPopup.showAsDropDown(refundLayout);
        // Touches on the popup first go to ReasonPopupTouchListener, which holds this activity.
        reasonPopup.setTouchInterceptor(new ReasonPopupTouchListener(this));

        // Each opening makes a new list and adapter, so reasons from an earlier opening are not
        // reused.
        reasons = new ArrayList();
        reasonList = (ListView) contentView.findViewById(R.id.listview);
        //原因列表适配器
        reasonAdapter = new ArrayAdapter(baseContext, R.layout.item_refund_reason, R.id.reason, reasons);
        reasonList.setAdapter(reasonAdapter);
        reasonList.setOnItemClickListener(new ReasonItemClickListener(this));
        //加载原因
        loadReasons();
    }

    //加载原因
    private void loadReasons() {
        // Reasons arrive through ReasonLoadCallback; the list stays empty until that callback
        // fills it.
        ResponseHandler responseHandler = new ResponseHandler(new ReasonLoadCallback(this));
        BusinessApi.getRefundReasons(baseContext, responseHandler);
    }

    //提交退款
    private void submitRefund() {
        // Whatever text reasonText holds is sent as the reason; empty text sends nothing and shows
        // nothing.
        String reason = reasonText.getText().toString();
        // parseDouble throws on a null or non-numeric amount. The amount is rounded to the nearest
        // cent, so "8.80" becomes 880.
        double amount = Double.parseDouble(order.getAmount());
        //金额转换为分
        int price = (int) Math.round(amount * 100);
        // The amount is parsed before this check, so a bad amount throws even when the reason is
        // empty.
        if (!TextUtils.isEmpty(reason)) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            ResponseHandler responseHandler = new ResponseHandler(new RefundSubmitCallback(this));
            // The refund is keyed by the order's trade id, not its order number.
            BusinessApi.refund(baseContext, price + "", order.getTradeId(), reason, responseHandler);
        }
    }

    final boolean isPopupShowing() {
        // False before the first popup is created, because reasonPopup is still null.
        return null != reasonPopup && reasonPopup.isShowing();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sumbit) {
            // With no order loaded, tapping submit does nothing.
            if (null != order) {
                submitRefund();
            }
        } else if (id == R.id.bg_refund) {
            //切换退款原因弹出窗口
            if (!isPopupShowing()) {
                showReasonPopup();
            } else {
                // A second tap on the background closes the open popup.
                reasonPopup.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(baseContext);
        setContentView(R.layout.activity_coffee_refund);
        setTitleText(getString(R.string.title_activity_coffee_refound));
        findViews();
        // Listeners are bound before order is read, so a click in between would see a null order
        // and be ignored.
        bindListeners();

        if (null == savedInstanceState) {
            //从启动意图获取订单
            order = (CoffeeOrder) getIntent().getSerializableExtra("coffeeOrder");
        } else {
            //从保存的状态获取订单
            order = (CoffeeOrder) savedInstanceState.getSerializable("coffeeOrder");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //保存当前订单
        outState.putSerializable("coffeeOrder", order);
        // Saving the order lets a recreated activity submit without the original intent.
        super.onSaveInstanceState(outState);
    }
}
