/*
 * Runs the confirm-order screen for a ticket purchase and lets the user lower the price with
 * either a coupon or a coin (金珠) deduction, but never both at once. The presenter loads data and
 * calls back into showTicketAmount, showMatchCondition and showPreferential, which fill
 * ConfirmOrderView. The flags useCoupon and useCoin are shared by every handler and decide which
 * discount each request and submission carries. The coupon picker is opened with request code 100,
 * and its choice returns through onActivityResult before the totals are re-fetched.
 */
package com.telrodex.shankephone.home.ticket.zhmtr;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.basicview.ticket.ConfirmOrderView;
import com.telrodex.basicview.ticket.CouponSelectedView;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.MoneyFormatter;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.ticket.gateway.TicketGatewayClient;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.order.model.GetPreferentialRs;
import com.telrodex.shankephone.componentservice.order.model.M3Coupon;
import com.telrodex.shankephone.componentservice.order.model.MatchConditionRs;
import com.telrodex.shankephone.componentservice.order.model.ResultSet;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 珠海支付确认订单界面
 */
@Route(path = "/confirm/TramsConfrimOrderActivity")
public class TramsConfrimOrderActivity extends BaseBizActivity implements View.OnClickListener,
        CouponSelectedView.CouponSelectListener, TramsConfirmOrderContract.TramsConfirmOrderView {

    private static final String TAG = "TramsConfrimOrderActivity";

    /**
     * 显示确认订单界面
     */
    private ConfirmOrderView confirmOrderView;
    private ImageView backView;
    private TextView helpView;

    /**
     * {@link #couponCode} 字段无需判断是否使用优惠券  只是用来标志哪一张券
     * {@link #useCoupon} 是否启用优惠券
     * {@link #useCoin} 是否启用金珠
     * <p>
     * {@link #payAmount} 需要支付的金额
     * {@link #couponAmount} 优惠券的抵扣金额
     * <p>
     * {@link #couponList} 可用优惠券
     * <p>
     * {@link #availableCoin} 最大可用的珠金
     */
    private boolean useCoupon = false, useCoin = false;
    /**
     * "0" means no coupon is chosen. It is reset to "0" when a coupon is dropped, and "0" is also
     * passed as the coupon code for coin-only queries.
     */
    private String couponCode = "0";
    /**
     * payAmount is overwritten by every non-empty preferential response, while couponAmount is set
     * only from the picker's result.
     */
    private int payAmount, couponAmount;
    private List<M3Coupon> couponList = new ArrayList<>();

    /**
     * Holds the last match-condition result; only index 0 is ever read.
     */
    private List<ResultSet> resultSets = new ArrayList<>();

    /**
     * 票的张数
     */
    private int ticketAmount;

    /**
     * 最大可用金珠
     */
    private int availableCoin = 0;

    private TicketGatewayClient ticketGateway;


    private TramsConfirmOrderPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initViews must run before the presenter is built, because the presenter is handed
        // confirmOrderView and would otherwise receive null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuhai_confirm_order);
        initViews();
        ticketGateway = new TicketGatewayClient(this);

        presenter = new TramsConfirmOrderPresenter(this, this, confirmOrderView);
        presenter.loadData();
    }

    private void initViews() {
        confirmOrderView = (ConfirmOrderView) findViewById(R.id.confirm_order_view);
        confirmOrderView.setZhuHaiView();
        confirmOrderView.setCouponSelectedListener(this);

        backView = (ImageView)findViewById(R.id.tv_back);
        backView.setOnClickListener(this);
        helpView = (TextView)findViewById(R.id.tv_help);
        helpView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the login screen or the coupon picker.
        // onLogout shows the coupon row and re-queries match conditions only when no discount is
        // chosen, so an existing selection is not reset.
        ServiceLocator.getLoginService().loginWithListener(this, new LoginListener() {
            @Override
            public void onLogin() {}

            @Override
            public void onLogout() {
                confirmOrderView.setCouponVisiable(View.VISIBLE);
                if (!useCoupon && !useCoin)
                    presenter.queryMatchCondition();
            }

            @Override
            public void onCancel() {}

            @Override
            public void onRegister() {}

            @Override
            public void onExit() {}
        });
    }
    @Override
    public void showMatchCondition(MatchConditionRs rs, int resultset_num) {
        // Both lists are cleared on each response so stale coupons cannot linger. A null rs leaves
        // them empty and changes no views.
        couponList.clear();
        resultSets.clear();
        if (rs != null){
            if (rs.resultSet == null || rs.resultSet.size() <= 0){
                // 没有查询结果时无可用金珠，隐藏优惠栏
                if (resultSets.isEmpty() || resultSets.get(0).currency.availableNum == 0){
                    confirmOrderView.setRlFreeVisiable(View.GONE);
                } else {
                    confirmOrderView.setRlFreeVisiable(View.VISIBLE);
                }
                return ;
            }else{
                // Only the first result set is used, and its coupons become the list handed to the
                // picker.
                resultSets.addAll(rs.resultSet);
                couponList.addAll(rs.resultSet.get(0).couponList);
                boolean isAvailable = couponList.size() > 0;
                int availableCount = couponList.size() > 0 ? couponList.size() : 0;
                if (!useCoupon)
                    confirmOrderView.setCouponInfo(isAvailable, availableCount);

                // An isConsume value of "1" enables the coin switch and shows the coin row; any
                // other value disables and hides it.
                if (TextUtils.equals(rs.resultSet.get(0).currency.isConsume, "1")) {   // 是否可以使用金珠抵扣  “1”    可使用
                    confirmOrderView.setSwitchButtonEnable(true);
                    confirmOrderView.setGarnonixVisiable(View.VISIBLE);
                } else {
                    confirmOrderView.setSwitchButtonEnable(false);
                    confirmOrderView.setGarnonixVisiable(View.GONE);
                }

                // When currencyNum is "0", the switch is disabled and the tip is hidden. Otherwise
                // the ratio is shown and availableNum is truncated to an int, e.g. 12.0 becomes
                // 12.
                if (TextUtils.equals(rs.resultSet.get(0).currency.currencyNum, "0")){
                    /*当可使用金珠数为0时 关闭按钮*/
                    confirmOrderView.setSwitchButtonEnable(false);
                    confirmOrderView.setGarnonixTipVisiable(View.GONE);
                } else {
                    confirmOrderView.setGarnonixBiInfo(rs.resultSet.get(0).currency.proportionShow);   // 金珠转换比例
                    confirmOrderView.setSwitchButtonEnable(true);
                    confirmOrderView.setGarnonixTipVisiable(View.VISIBLE);
                    availableCoin = (int) rs.resultSet.get(0).currency.availableNum;
                    // When a discount was already chosen, the totals are re-fetched with the
                    // current coin count or coupon code. A coin query passes coupon "0", and a
                    // coupon query passes coin "0".
                    if (useCoin)
                        presenter.fetchPreferential(String.valueOf(availableCoin), "0", String.valueOf(ticketAmount));
                    if (useCoupon)
                        presenter.fetchPreferential("0", couponCode, String.valueOf(ticketAmount));
                }
                // These later checks override the enabling above: a chosen coupon, or an
                // availableNum of 0, leaves the switch disabled even when isConsume is "1".
                if (useCoupon){
                    /*当使用优惠券时，关闭珠金按钮*/
                    confirmOrderView.setSwitchButtonEnable(false);
                }
                if (resultSets.get(0).currency.availableNum == 0){
                    /*当可使用金珠数为0时 关闭按钮*/
                    confirmOrderView.setSwitchButtonEnable(false);
                }
                confirmOrderView.setRlFreeVisiable(View.VISIBLE);
                if (resultSets.get(0).currency.availableNum == 0){  /*可使用金珠数为0时，关闭金珠按钮*/
                    confirmOrderView.setSwitchButtonEnable(false);
                }
            }
        }
    }

    @Override
    public void showPreferential(GetPreferentialRs rs) {
        // An empty response keeps the previously shown amounts and payAmount.
        if (rs.resultSet == null || rs.resultSet.size() <= 0)
            return;
        if (useCoupon) {
            // prefAmount is divided by 100 before formatting, e.g. "250" becomes 2.5.
            // setFreeAmount below receives the undivided value.
            String couponAmount = MoneyFormatter.format(Double.valueOf(rs.resultSet.get(0).prefAmount) / 100.0, true, false);
            confirmOrderView.setCouponAmount(couponAmount);
            /*当使用优惠券时，关闭珠金按钮*/
            confirmOrderView.setSwitchButtonEnable(false);

        }else{

            boolean isAvailable = couponList.size() > 0;
            int availableCount = couponList.size() > 0 ? couponList.size() : 0;
            confirmOrderView.setCouponInfo(isAvailable, availableCount);
            /*当不使用优惠券时，启用珠金按钮*/
            confirmOrderView.setSwitchButtonEnable(true);
        }

        confirmOrderView.setFreeAmount(Double.valueOf(rs.resultSet.get(0).prefAmount));
        confirmOrderView.setmTvTotalPrice(Double.valueOf(rs.resultSet.get(0).payAmount));
        // payAmount is what onRealMapClicked submits; e.g. "1250" becomes 1250. Integer.parseInt
        // throws NumberFormatException for a non-integer string.
        payAmount = Integer.parseInt(rs.resultSet.get(0).payAmount);
    }

    @Override
    public void onRealMapClicked() {
        // Coins are submitted only while the switch is on, e.g. useCoin true with availableCoin 30
        // sends 30; otherwise 0 is sent.
        presenter.submitOrder(useCoin ? availableCoin : 0, couponCode, payAmount, couponAmount);
    }

    @Override
    public void showTicketAmount(int quantity) {
        ticketAmount = quantity;
    }

    @Override
    public void onCityClicked() {
        // Follows the same coin rule as submission: the coin count is sent only while the switch
        // is on.
        presenter.updateDiscount(useCoin ? availableCoin : 0, couponCode);
    }

    @Override
    public void onRightClicked() {
        // Sends the same values as onCityClicked but calls the refreshing variant on the
        // presenter.
        presenter.updateDiscountAndRefresh(useCoin ? availableCoin : 0, couponCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 100:
                // Only RESULT_OK changes state, so a cancelled picker keeps the previous coupon
                // choice.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = intent.getExtras();
                    couponCode = bundle.getString("couponCode");
                    useCoupon = bundle.getBoolean("is_use_copon");
                    couponAmount = bundle.getInt("couponAmount");
                    // 优惠券和金珠不能同时使用
                    if (useCoupon) {
                        // The ticket count is passed as an empty string here, unlike the other
                        // fetchPreferential calls.
                        presenter.fetchPreferential("0", couponCode, "");
                    } else {
                        // Dropping a coupon resets the code to "0" and restores the
                        // available-coupon text before the totals are re-fetched.
                        couponCode = "0";
                        refreshCouponInfo();
                        presenter.fetchPreferential("0", couponCode, "");
                    }
                    // The coin switch is enabled only when no coupon is chosen.
                    updateCouponSwitch(!useCoupon);
                }
                break;
            default:
                break;
        }
    }

    private void refreshCouponInfo() {
        // Shows whether coupons exist and how many; an empty list gives false and 0.
        boolean isAvailable = couponList.size() > 0;
        int availableCount = couponList.size() > 0 ? couponList.size() : 0;
        confirmOrderView.setCouponInfo(isAvailable, availableCount);
    }

    private void updateCouponSwitch(boolean enable) {
        // Marks the coupon row as used or unused, then sets the coin switch to the given state.
        confirmOrderView.setIsUsedCoupon(useCoupon);
        confirmOrderView.setSwitchButtonEnable(enable);
    }

    @Override
    public void onCouponAmountClick() {
        ShareManager.sharePcEventFull(this, "02_01", "20", "01", "", "", "", "");
        // While coins are in use, the picker is blocked with a toast. With no coupons, a
        // one-button dialog is shown instead. Otherwise the picker opens with the list, the
        // current code and the ticket count.
        if (useCoin) {
            ToastUtils.showAppMessage(getResources().getString(R.string.basicview_coupon_toast));
            return;
        }
        if (couponList.size() == 0) {
            NoticeDialog dialog = new NoticeDialog(this, NoticeDialog.TYPE_ONE_BUTTON);
            dialog.setButtonTexts(getString(R.string.basiclib_ok), "");
            dialog.showWithContent(getString(R.string.basicview_coupon_non));
            return;
        }
        // The cast to Serializable holds because couponList is assigned an ArrayList and is never
        // reassigned.
        ARouter.getInstance().build("/coupon/UseCouponActivity")
                .withSerializable("key_coupon_info", (Serializable) couponList)
                .withString("coupon_code", couponCode)
                .withInt("key_ticket_amount", ticketAmount)
                .navigation(this, 100);
    }

    @Override
    public void onSwitch(boolean switchOn, boolean isEnabled) {
        ShareManager.sharePcEventFull(this, "02_03", "20", "01", "", "", "", "");
        // With a coupon chosen, toggling only shows a toast and leaves useCoin unchanged.
        // updateCouponSwitch then keeps the switch disabled.
        if (useCoupon) {
            ToastUtils.showAppMessage(getString(R.string.basicview_coupon_toast));
        } else {
            // When isEnabled is true, a toast is shown and the method returns before
            // updateCouponSwitch, leaving useCoin as it was.
            if (isEnabled) {
                ToastUtils.showAppMessage(getResources().getString(R.string.basicview_non_coin_toast));
                return;
            }
            useCoin = switchOn;
            if (useCoin) {
                presenter.fetchPreferential(String.valueOf(availableCoin), "0", String.valueOf(ticketAmount));
            } else {
                // Turning coins off re-queries with no discount and restores the coupon-count text
                // so a coupon can be picked again.
                presenter.fetchPreferential("0", "0", String.valueOf(ticketAmount));
                refreshCouponInfo();
            }
        }
        // 优惠券和金珠不能同时使用
        updateCouponSwitch(!useCoupon);
    }

    @Override
    public void onClick(View view) {
        // The back button logs event "01_43" before finishing; onBackPressed logs the same event
        // for the system back key.
        if (view.getId() == R.id.tv_back) {
            ShareManager.sharePcEvent(this, "01_43", "20");
            finish();
        }else if (view.getId() == R.id.tv_help) {
            // Opens the help page through the router, passing the page address and the title as
            // extras.
            ARouter.getInstance().build("/other/BrowserActivity")
                    .withString("qr_help_url", "https://help.example/file/h5/help/qrCodeHelp/index.html?cityCode=")
                    .withString("qr_help_title", getString(R.string.ticket_qr_tickty_help))
                    .navigation();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is logged after super.onBackPressed, which finishes the activity by default.
        ShareManager.sharePcEvent(this, "01_43", "20");
    }
}
