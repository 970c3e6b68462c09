/*
 * Runs a single-journey ticket purchase screen for two stations passed in the launching Intent. On
 * create it reads the stations and city code and fills the line and station labels. It then loads
 * the unit price, and on success loads the maximum ticket count, which fills the quantity grid and
 * sets the total. Tapping buy creates an order and keeps it in orderResult. Payment then starts
 * through CardOrderHelper once BizApplication holds a pay token, fetching one first if needed, and
 * payment outcomes return through the CardTopupListener callbacks.
 */
package com.telrodex.shankephone.home.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrodex.framework.util.Logger;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.http.model.Result;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseActivity;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ErrorHandler;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.shankephone.statistics.StatisticsUtil;
import com.telrodex.shankephone.gateway.GatewayCallbacks.ApiCallback;
import com.telrodex.shankephone.gateway.OrderGateway;
import com.telrodex.shankephone.gateway.PaymentApi;
import com.telrodex.shankephone.gateway.model.singleticket.GenerateTicketorderRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetBuySinlgeTicketMaxNumRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetTicketPriceByStationRs;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.gateway.model.wallet.GetGarnonixTokenRs;
import com.telrodex.shankephone.home.card.CardOrderHelper;
import com.telrodex.shankephone.component.login.mvp.LoginActivity;
import com.telrodex.shankephone.login.LoginHelper;
import com.telrodex.shankephone.login.register.BindPhoneNumberActivity;
import com.telrodex.shankephone.view.RoundTextView;

import java.util.ArrayList;

import org.apache.http.Header;

public class STBookByStationDetailActivity extends BaseActivity implements View.OnClickListener, CardOrderHelper.CardTopupListener {

    private static final String TAG = "STBookByStationDetailActivity";

    /**
     * Used for three requests: the station price, the maximum ticket count and the order itself.
     */
    private OrderGateway ticketApi;
    /**
     * Used here only to query the payment result after a reported payment success.
     */
    private TicketOrderHelper orderHelper;
    private PaymentApi paymentApi;
    /**
     * Performs the payment and handles failure and signature callbacks; this activity is passed as
     * its listener.
     */
    private CardOrderHelper payManager;
    // 单程票页面
    private RoundTextView startLineName;
    private RoundTextView endLineName;
    private TextView startStationName;
    private TextView endStationName;
    private TextView unitPriceView;
    private TextView totalPriceView;
    private GridView numberGrid;
    private Button buyButton;
    private LinearLayout backButton;


    /**
     * Selectable ticket counts 1..max, where the grid position equals the list index; empty until
     * loadMaxTicketNum succeeds, so the grid shows nothing before then.
     */
    private ArrayList<Integer> ticketOptions = new ArrayList<>();
    private TicketNumberAdapter numberAdapter;
    /**
     * Grid position of the chosen count, starting at the first option; read both by
     * refreshTotalPrice and by the adapter to decide which cell is highlighted.
     */
    private int selectedIndex = 0;

    private String serviceId;
    private String stationText;
    private String cityCode;//城市的编码
    private StationCode startStation;
    private StationCode endStation;
    /**
     * Set only when order creation succeeds; fetchPayToken and submitPayResult skip their work
     * while it is null.
     */
    private GenerateTicketorderRs orderResult;
    /**
     * Unit price in the integer form passed to ClickUtils.formatPrice; stays 0 until the price
     * request succeeds.
     */
    private int ticketPrice;

    /**
     * Both ticketCount and totalPrice stay 0 until refreshTotalPrice runs with a loaded option
     * list, so the buy check rejects taps made before loading finishes.
     */
    private int ticketCount;
    private int totalPrice;
    private String currencySymbol;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BizApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_book_by_station_detail);
        ticketApi = new OrderGateway(this);

        orderHelper = new TicketOrderHelper(this);
        paymentApi = new PaymentApi(this);


        payManager = new CardOrderHelper(this, this);

        // The extras are read inside a try, so a failed cast or lookup is only logged and the
        // affected fields keep their previous value, null on first creation.
        try {
            Intent intent = getIntent();
            serviceId = intent.getStringExtra("service_id");
            startStation = (StationCode) intent.getSerializableExtra("start_station");
            endStation = (StationCode) intent.getSerializableExtra("end_station");
            cityCode = intent.getStringExtra("cityCode");
            Logger.log(TAG, "CityCode===" + cityCode);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(TAG, "", e);
        }

        // Prefixed, with a space, to both the unit and total price texts.
        currencySymbol = getResources().getString(R.string.st_renminbi);

        // Must run before the labels below are set, because it assigns the view fields they use.
        initViews();
        startStationName.setText(startStation.getStationNameZH());
        endStationName.setText(endStation.getStationNameZH());
        // The line badge is filled only when the station carries a background colour; otherwise
        // the badge keeps its layout defaults.
        if (!TextUtils.isEmpty(startStation.getLineBgColor())) {
            startLineName.setText(startStation.getLineShortName());
            startLineName.setmBgColor(ClickUtils.parseColor(startStation.getLineBgColor()));
        }
        if (!TextUtils.isEmpty(endStation.getLineBgColor())) {
            endLineName.setText(endStation.getLineShortName());
            endLineName.setmBgColor(ClickUtils.parseColor(endStation.getLineBgColor()));
        }
        loadTicketPrice();


        // The adapter reads ticketOptions directly, so later changes to that list appear after
        // notifyDataSetChanged.
        numberAdapter = new TicketNumberAdapter();
        numberGrid.setAdapter(numberAdapter);
        numberGrid.setOnItemClickListener(itemClickListener);

        Logger.log(TAG, "s=" + startStation.getStationNameZH() + "\ne=" + endStation.getStationNameZH());
    }

    public void initViews() {
        startLineName = (RoundTextView) findViewById(R.id.tv_start_line_name);
        endLineName = (RoundTextView) findViewById(R.id.tv_end_line_name);
        startStationName = (TextView) findViewById(R.id.tv_start_station_name);
        endStationName = (TextView) findViewById(R.id.tv_end_station_name);
        unitPriceView = (TextView) findViewById(R.id.ti_unit_price);
        totalPriceView = (TextView) findViewById(R.id.ti_total_price);
        numberGrid = (GridView) findViewById(R.id.ti_number_option);
        buyButton = (Button) findViewById(R.id.btn_buy_ticket);
        backButton = (LinearLayout) findViewById(R.id.back);


        backButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume");
        StatisticsUtil.onPageStart(this, getString(R.string.statistic_STBookByStationDetailActivity));
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log(TAG, "onPause");
        StatisticsUtil.onPageEnd(this, getString(R.string.statistic_STBookByStationDetailActivity));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_buy_ticket:
                Logger.log(TAG, "点击购买==statue====" + PreferenceUtil.getString(this, "THIRD_LOGIN_STATUE"));
                // Taps flagged by ClickUtils.isFastClick are dropped, so they do not each call
                // createOrder.
                if (ClickUtils.isFastClick()) {
                    // 点击过快时不处理
                } else {
                    // A purchase needs at least one ticket and a positive total. For example, a
                    // loaded price of 300 with 2 tickets gives 600 and passes, while a total still
                    // at 0 shows the cant_buy_ticket toast.
                    if (totalPrice >= 1 && ticketCount >= 1) {
                        // Not logged in opens LoginActivity, logged in but not verified shows the
                        // bind dialog, and only a verified login creates an order.
                        if (BizApplication.getInstance().isLogin()) {
                            if (LoginHelper.isVerified(getApplicationContext())) {
                                createOrder();
                            } else {
                                showBindDialog(this);
                            }
                        } else {
                            startActivity(new Intent(this, LoginActivity.class));
                        }
                    } else {
                        Toast.makeText(this, R.string.cant_buy_ticket, Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }


    private void startRegisterActivity() {
        startActivityForResult(new Intent(this, BindPhoneNumberActivity.class), 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BizApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onPaySuccess(Message msg, String result) {
        Logger.log(TAG, "PaySucess=" + msg);
        // Success is not handled in place; submitPayResult reports it after a short delay and
        // closes the screen.
        submitPayResult(999);
    }

    @Override
    public void onPayFailed(Message msg) {
        Logger.log(TAG, "PayFailed=" + msg);
        // Failure handling is left to CardOrderHelper; the order in orderResult is kept.
        payManager.handlePayFailed(msg);
    }

    @Override
    public void onSignatureInvalid() {
        Logger.log(TAG, "SignatureInvalid");
        payManager.handleSignatureInvalid();
    }

    @Override
    public void onPayError(Message msg, String result) {
        // Handled the same way as onPayFailed; the result string is not used.
        payManager.handlePayFailed(msg);
    }

    /**
     * Posts to a Handler and runs after 300 ms. With an order present, it queries the payment
     * result by the order number and city code, then finishes the activity. Without an order
     * nothing happens and the screen stays open.
     */
    private void submitPayResult(final int status) {
        Handler submitHandler = new Handler();
        submitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (orderResult != null) {
                    orderHelper.queryPayResult(status, orderResult.getGarnonixPayInfo().getOrderNo(),cityCode);
                    finish();
                }
            }
        }, 300);
    }

    private void showLoading() {
        BizApplication.getInstance().createLoadingDialog(this, true).show();
    }

    public void hideLoading() {
        BizApplication.getInstance().dismissLoadingDialog();
    }


    /**
     * First step of the loading chain: price, then maximum count, then total. Every outcome
     * dismisses the loading dialog first.
     */
    private void loadTicketPrice() {//利用传入的城市编码加载单程票价格
        showLoading();
        ticketApi.getTicketPriceByStation(cityCode, startStation.getStationCode(), endStation.getStationCode(), new ApiCallback<GetTicketPriceByStationRs>() {
            @Override
            public void onFailed(Result result) {
                hideLoading();
                ErrorHandler.handleFailure(STBookByStationDetailActivity.this, result);
            }

            @Override
            public void onHttpError(int statusCode, Header[] headers) {
                hideLoading();
                ErrorHandler.handleHttpError(STBookByStationDetailActivity.this);
            }

            @Override
            public void onSuccess(GetTicketPriceByStationRs rs) {
                hideLoading();
                ticketPrice = rs.getTicketPrice();
                Logger.log(TAG, "mTicketPrice=" + ticketPrice);
                // Shows the unit price as the currency symbol, a space and the formatted price.
                unitPriceView.setText(currencySymbol + " " + ClickUtils.formatPrice(ticketPrice));

                // 最大购票数
                loadMaxTicketNum();
            }

            @Override
            public void onError() {
                hideLoading();
                ErrorHandler.handleError(STBookByStationDetailActivity.this);
            }

            @Override
            public void onRetry() {
                hideLoading();
                // Re-issues the same request, which shows the loading dialog again.
                loadTicketPrice();
            }

            @Override
            public void onBusinessError(Result result) {
                hideLoading();
                // Business errors go to the BaseActivity result handler; login expiry is mapped to
                // code 401 below.
                STBookByStationDetailActivity.this.handleResult(result);
            }

            @Override
            public void onLoginExpired() {
                hideLoading();
                STBookByStationDetailActivity.this.handleErrorCode(401);
            }
        });

    }

    /**
     * A tap updates selectedIndex, recomputes the total, and redraws the grid so that the
     * highlight moves to the tapped cell.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 选中的数量
            selectedIndex = position;
            refreshTotalPrice();
            numberAdapter.notifyDataSetChanged();
        }
    };


    /**
     * 创建单程票订单
     */
    private void createOrder() {
        // The order sends the current ticketPrice and ticketCount together with the two station
        // codes and the stored login info.
        showLoading();
        String showName = "100008";
        String pickUpMode = "0";
        String city = cityCode;
        String loginInfo = LoginHelper.getLoginInfo(getApplicationContext());
        ticketApi.generateTicketOrder(showName, pickUpMode, loginInfo, city, startStation.getStationCode(), endStation.getStationCode(), ticketPrice, ticketCount, new ApiCallback<GenerateTicketorderRs>() {
            @Override
            public void onFailed(Result result) {
                hideLoading();
                ErrorHandler.handleFailure(STBookByStationDetailActivity.this, result);
            }

            @Override
            public void onHttpError(int statusCode, Header[] headers) {
                hideLoading();
                ErrorHandler.handleHttpError(STBookByStationDetailActivity.this);
            }

            @Override
            public void onSuccess(GenerateTicketorderRs rs) {
                Logger.log(TAG, "PayOrderSuccess");
                hideLoading();
                // Kept so that the token callback and the payment-result query can reach the order
                // after these callbacks return.
                orderResult = rs;
                // Without a cached token, the token is fetched first, and its success path calls
                // startPay with orderResult.
                if (TextUtils.isEmpty(BizApplication.getInstance().getGarnonixToken())) { // 先获取支付令牌
                    fetchPayToken();
                } else {
                    startPay(rs);
                }
            }

            @Override
            public void onError() {
                hideLoading();
                ErrorHandler.handleError(STBookByStationDetailActivity.this);
            }

            @Override
            public void onRetry() {
                hideLoading();
                // Retrying repeats the whole order request with the current price and count.
                createOrder();
            }

            @Override
            public void onBusinessError(Result result) {
                hideLoading();
                STBookByStationDetailActivity.this.handleResult(result);
            }

            @Override
            public void onLoginExpired() {
                hideLoading();
                STBookByStationDetailActivity.this.handleErrorCode(401);
            }
        });
    }

    /**
     * Checks the token again, so a call made while the token is still empty falls back to fetching
     * one instead of paying.
     */
    private void startPay(GenerateTicketorderRs rs) {
        if (TextUtils.isEmpty(BizApplication.getInstance().getGarnonixToken())) { // 先获取支付令牌
            fetchPayToken();
        } else {

            if(payManager != null) {
                // Passes the pay info from the order response along with the cached token; the
                // outcome returns through the listener methods above.
                payManager.pay(rs.getGarnonixPayInfo(), BizApplication.getInstance().getGarnonixToken());
                Logger.log(TAG, "PayPost");
            }
        }
    }

    /**
     * 获取支付令牌
     */
    private void fetchPayToken() {
        showLoading();
        paymentApi.getGarnonixToken(new ApiCallback<GetGarnonixTokenRs>() {

            @Override
            public void onFailed(Result result) {
                hideLoading();
                Toast.makeText(STBookByStationDetailActivity.this, getString(R.string.get_token_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onHttpError(int statusCode, Header[] headers) {
                hideLoading();
                // Unlike the other requests, the HTTP status code is passed through to the error
                // handler instead of being mapped to a fixed code.
                STBookByStationDetailActivity.this.handleErrorCode(statusCode);
            }

            @Override
            public void onSuccess(GetGarnonixTokenRs rs) {
                hideLoading();
                // The response object is not read. Success is judged by whether BizApplication now
                // holds a token, and an empty token shows a toast instead of calling startPay.
                // This stops startPay and fetchPayToken from calling each other in a loop.
                if (TextUtils.isEmpty(BizApplication.getInstance().getGarnonixToken())) {
                    Toast.makeText(STBookByStationDetailActivity.this, getString(R.string.get_token_failed), Toast.LENGTH_SHORT).show();
                } else if (orderResult != null) {
                    startPay(orderResult);
                }
            }

            @Override
            public void onError() {
                hideLoading();
                ErrorHandler.handleError(STBookByStationDetailActivity.this);
            }

            @Override
            public void onRetry() {
                hideLoading();
                // Repeats the token request; payment starts only from the success path.
                fetchPayToken();
            }

            @Override
            public void onBusinessError(Result result) {
                hideLoading();
                STBookByStationDetailActivity.this.handleResult(result);
            }

            @Override
            public void onLoginExpired() {
                hideLoading();
                STBookByStationDetailActivity.this.handleErrorCode(401);
            }
        });
    }

    /**
     * Recomputes the count and total from selectedIndex and ticketPrice. For example, a price of
     * 300 with the second option (2 tickets) gives 600, formatted by ClickUtils.formatPrice.
     */
    private void refreshTotalPrice() {
        // The runnable runs on the thread that created this Handler, which here is the UI thread,
        // so it can set the total text.
        Handler handler = new Handler();
        // 延时100毫秒，保证该值初始化完成
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // With no options loaded the previous count and total are kept; for example, a
                // server maximum of 0 leaves buying blocked at the initial 0 values.
                if (ticketOptions.size() > 0) {
                    ticketCount = ticketOptions.get(selectedIndex);
                    totalPrice = ticketCount * ticketPrice;
                    totalPriceView.setText(currencySymbol + " " + ClickUtils.formatPrice(totalPrice));
                }
            }
        }, 100);
    }

    /**
     * 加载最大购票数
     */
    private void loadMaxTicketNum() {
        // Only the success callback acts; any other outcome leaves ticketOptions unchanged, and a
        // list that was never filled keeps the grid empty and buying blocked.
        ticketApi.getBuySingleTicketMaxNum(cityCode, new ApiCallback<GetBuySinlgeTicketMaxNumRs>() {

            @Override
            public void onLoginExpired() {

            }

            @Override
            public void onRetry() {

            }

            @Override
            public void onBusinessError(Result result) {

            }

            @Override
            public void onHttpError(int statusCode, Header[] headers) {

            }

            @Override
            public void onSuccess(GetBuySinlgeTicketMaxNumRs rs) {
                // The list is cleared first so that a repeated load replaces the options instead
                // of appending to them.
                ticketOptions.clear();
                // One is added to make an exclusive loop bound. For example, a server maximum of 5
                // gives maxNum 6 and the options 1, 2, 3, 4 and 5.
                int maxNum = rs.getBuySinlgeTicketMaxNum() + 1;
                for (int idx = 1; idx < maxNum; idx++) {
                    ticketOptions.add(idx);
                }
                // The grid is redrawn before the total is recomputed, so it shows the new options
                // while the delayed total update is pending.
                numberAdapter.notifyDataSetChanged();
                refreshTotalPrice();
            }

            @Override
            public void onFailed(Result result) {

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 票个数
     */
    private class TicketNumberAdapter extends BaseAdapter {

        private int selectedPosition;

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return ticketOptions.size();
        }

        @Override
        public Object getItem(int position) {
            return ticketOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The boxed Integer from the list is unboxed to print the count.
            int number = (Integer) getItem(position);
            TicketNumberHolder holder;
            // A new cell is inflated only when no recycled view is offered, and its holder is
            // stored as the tag so later reuse avoids a findViewById lookup.
            if (convertView == null) {
                holder = new TicketNumberHolder();
                convertView = View.inflate(STBookByStationDetailActivity.this, R.layout.item_price_list, null);
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
                convertView.setTag(holder);
            } else {
                holder = (TicketNumberHolder) convertView.getTag();
            }

            // The highlight follows the activity's selectedIndex, and every cell is set explicitly
            // so that recycled views do not keep an old selected state.
            if (STBookByStationDetailActivity.this.selectedIndex == position) {
                holder.priceText.setSelected(true);
            } else {
                holder.priceText.setSelected(false);
            }
            holder.priceText.setText(String.valueOf(number));

            return convertView;
        }

        class TicketNumberHolder {
            TextView priceText;
        }
    }

}
