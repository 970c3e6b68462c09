/*
 * Shows the result screen after an order is paid and keeps checking that order until its state
 * becomes "6". On start, onRefresh fills in the amount, arrival time, store address, phone and
 * take code with its QR image, using the launching Intent and SessionPrefs. requestCoffeeGoods
 * adds up to four goods tiles from the coffee service, and startPolling posts OrderPollTask right
 * away. Each poll asks the FengMai service for the order detail. State "6" opens the take-meal
 * screen by class name and finishes this one; any other state, or an error, reposts the task after
 * 3 seconds. The destroyed flag and onDestroy stop polling once the screen is gone.
 */
package com.telrodex.shankephone.component.fengmai.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.qrcode.QrCodeEncoder;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.preference.SessionPrefs;
import com.telrodex.shankephone.component.fengmai.ui.base.BaseActivity;
import com.telrodex.shankephone.component.fengmai.util.AmountFormatUtils;
import com.telrodex.shankephone.component.fengmai.util.DensityUtil;
import com.telrodex.shankephone.view.glide.RoundedCornersTransformation;
import com.telrodex.shankephone.component.fengmai.util.StringUtil;
import com.telrodex.shankephone.component.fengmai.widget.CustomTitleBar;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.coffee.ICoffeeService;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.fengmai.callback.OrderDetailCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderDetailResult;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.google.zxing.WriterException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Opened by ARouter through this path; onRefresh reads the extras amount, goodCode,
 * arrivalShopTime, key_baopin_detail and fengmai_order_no, and without the last one no order query
 * is ever sent.
 */
@Route(path = "/fengmai/PaySuccessActivity")
public class PaySuccessActivity extends BaseActivity implements CustomTitleBar.OnTitleBarClickListener {

    public static final String TAG = "PaySuccessActivity";
    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.tvOrder)
    TextView tvSeeOrder;
    @BindView(R.id.tvLook)
    TextView tvBuyAgain;
    @BindView(R.id.tvAddress)
    TextView tvAddress;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.ivQrCode)
    ImageView ivQrCode;
    @BindView(R.id.tvTakeCode)
    TextView tvTakeCode;
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.ll_container)
    LinearLayout ll_container;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.ll_can_buy)
    LinearLayout mLayoutCanBuy;
    private ICoffeeService coffeeService;
    private List<TTasteGoodApp> goodsList = new ArrayList<>();
    private String amount;
    private String goodCode;
    private String shopAddress, shopPhone;
    /**
     * QR image of goodCode made in onRefresh; stays null when goodCode is empty or encoding fails.
     */
    private Bitmap qrBitmap;

    /**
     * Both are created in startPolling; pollTask is the only Runnable posted, so
     * removeCallbacks(pollTask) cancels whatever poll is pending.
     */
    private ActivityHandler handler;
    private OrderPollTask pollTask;
    /**
     * Set in onDestroy and read by the order-detail callback and scheduleNextPoll, because a
     * network reply can arrive after the activity is destroyed.
     */
    private boolean destroyed;
    /**
     * Holds the activity only through a WeakReference, so the handler itself does not keep a
     * finished activity reachable.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<Activity> activityRef;

        ActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if(activity == null) return;

        }
    }
    /**
     * 订单状态拉取任务
     */
    private static class OrderPollTask implements Runnable{
        /**
         * Weak reference: if the activity has been collected by the time the post runs, the task
         * does nothing and no further poll is scheduled.
         */
        WeakReference<PaySuccessActivity> activityRef;
        OrderPollTask(PaySuccessActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void run() {
            PaySuccessActivity activity = activityRef.get();
            if(activity == null) return;
            activity.queryOrderStatus();
        }
    }

    private String arrivalTime, baoPinDetail, orderNo;
    /**
     * Loaded at run time with Class.forName in queryOrderStatus; if loading or starting it fails,
     * the exception is logged, polling has already stopped and this screen stays open.
     */
    private static final String takeMealActivityName = "com.telrodex.shankephone.pay.TakeMealSuccessActivity";

    /**
     * Either button records an event through ShareManager and navigates, and after that the
     * activity always finishes.
     */
    @OnClick({R.id.tvOrder, R.id.tvLook})
    public void onClick(View view) {
        int id = view.getId();
        //查看宝品
        if (id == R.id.tvLook) {
            ShareManager.sharePcEventFull(PaySuccessActivity.this, "04_08", "22", "01", "", "", "", "");
            ARouter.getInstance().build("/fengmai/BaoPinListActivity")
                    .withString("page_from", "1")
                    .navigation();
        } else if (id == R.id.tvOrder) {
            ShareManager.sharePcEventFull(PaySuccessActivity.this, "04_17", "22", "01", "", "", "", "");
            ActivityNavigator.navigateToOrderList("categoryGoods");
        }
        finish();
    }

    /**
     * onRefresh runs first so the views and orderNo are set; the first poll is posted here but
     * only runs after this call returns to the main looper.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        onRefresh();
        requestCoffeeGoods();
        setupTitleBar();
        startPolling();
    }

    /**
     * 开始查询订单支付结果
     */
    private void startPolling(){
        handler = new ActivityHandler(this);
        pollTask = new OrderPollTask(this);
        // post rather than postDelayed: the first status query runs as soon as the looper reaches
        // it, while later ones wait 3 seconds.
        handler.post(pollTask);
    }

    /**
     * 请求宝品列表
     */
    private void requestCoffeeGoods() {
        // The service arrives through a callback, so tiles are built only after onServiceReady
        // runs.
        coffeeService = ServiceLocator.getCoffeeService(new ServiceLocator.ServiceCallback<ICoffeeService>() {
            @Override
            public void onServiceReady(final ICoffeeService service) {
                service.loadGoods(context, new HttpResultCallback<ArrayList<TTasteGoodApp>>() {
                    @Override
                    public void onFinish() {
                        showDefaultLoading();
                    }
                    @Override
                    public void onData(ArrayList<TTasteGoodApp> data) {
                        hideLoading();
                        // Only a non-empty list shows the section, trimmed to its first four
                        // items: 7 goods give 4 tiles, 3 goods give 3.
                        if (data != null && data.size() > 0) {
                            mLayoutCanBuy.setVisibility(View.VISIBLE);
                            goodsList.clear();
                            if(data.size() > 4){
                                // subList is a view onto data; addAll copies its elements into
                                // goodsList.
                                List<TTasteGoodApp> target = data.subList(0, 4);
                                goodsList.addAll(target);
                            }else{
                                goodsList.addAll(data);
                            }
                            for (int i = 0; i < goodsList.size(); i++) {
                                LinearLayout view = new LinearLayout(context);
                                // Each tile gets weight 1.0, centred gravity and a right margin of
                                // 10 dp converted to pixels for this screen.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.weight = 1.0F;
                                params.gravity = Gravity.CENTER;
                                params.rightMargin = DensityUtil.dpToPx(context, 10);
                                view.setOrientation(LinearLayout.VERTICAL);
                                view.setLayoutParams(params);
                                View coffeeHot = LayoutInflater.from(context).inflate(
                                        R.layout.fm_item_coffee_hot, null);
                                ImageView ivGoodsDetail = (ImageView) coffeeHot.findViewById(R.id.iv_goods_detail);
                                TextView tvGoodPrice = (TextView) coffeeHot.findViewById(R.id.tvGoodsPrice);
                                // A new final local on each pass, so each tile's click listener
                                // orders its own item.
                                final TTasteGoodApp app = goodsList.get(i);
                                String goodsPic = app.getGoodsPic();
                                // Divided by 100.0, so a stored 1250 becomes 12.5 before
                                // AmountFormatUtils formats it.
                                double price = app.getPrice() / 100.0;
                                LogUtils.debug(TAG,"price："+price);
                                // An empty picture URL falls back to the bundled logo; both paths
                                // round only the top corners, with radius 15 and margin 0.
                                if (TextUtils.isEmpty(goodsPic)) {
                                    Glide.with(context).load(R.drawable.fm_logo_rectangle)
                                            .bitmapTransform(new RoundedCornersTransformation(context, 15, 0, RoundedCornersTransformation.CornerType.TOP))
                                            .into(ivGoodsDetail);
                                } else {
                                    Glide.with(context).load(goodsPic)
                                            .bitmapTransform(new RoundedCornersTransformation(context, 15, 0, RoundedCornersTransformation.CornerType.TOP))
                                            .into(ivGoodsDetail);
                                }
                                tvGoodPrice.setText(AmountFormatUtils.formatAmountFull(price, true, false));
                                view.addView(coffeeHot);
                                // The listener sits on the wrapper, not on the inflated item, and
                                // uses the service handed to onServiceReady.
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (service != null) {
                                            service.orderGoods(PaySuccessActivity.this, app);
                                        }
                                    }
                                });
                                ll_container.addView(view);
                            }
                        } else {
                            //不显示”可兑美食“区域
                            mLayoutCanBuy.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onErrorCode(int errorCode, @Nullable String msg) {
                        // On an error code the loader is hidden and the server message is shown in
                        // a toast; mLayoutCanBuy's visibility is left as it was.
                        hideLoading();
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResult(HttpResult result) {
                        hideLoading();
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh() {
        titleBar.setTitle(getResources().getString(R.string.fm_title_activity_pay_complete));
        titleBar.setMenuTextSize(14);
        amount = getIntent().getStringExtra("amount");
        goodCode = getIntent().getStringExtra("goodCode");
        arrivalTime = getIntent().getStringExtra("arrivalShopTime");
        baoPinDetail = getIntent().getStringExtra("key_baopin_detail");
        orderNo = getIntent().getStringExtra("fengmai_order_no");
        shopAddress = SessionPrefs.getStoreAddress();
        shopPhone = SessionPrefs.getStorePhone();
        if (!TextUtils.isEmpty(amount)) {
            tvAmount.setText(StringUtil.makeLargePrefixSpan(context,
                    AmountFormatUtils.formatAmountWithSpace(amount, true, false)));
        }
        if (!TextUtils.isEmpty(arrivalTime)) {
            tvTime.setText(String.format(getResources().getString(R.string.fm_arrival_shop_time), arrivalTime));
        }
        if (!TextUtils.isEmpty(shopAddress)) {
            tvAddress.setText(shopAddress);
        }
        if (!TextUtils.isEmpty(shopPhone)) {
            tvPhone.setText(String.format(getResources().getString(R.string.fm_store_phone1), shopPhone));
        }
        if (!TextUtils.isEmpty(goodCode)) {
            tvTakeCode.setText(String.format(getResources().getString(R.string.fm_take_food_code), goodCode));
            try {
                // The QR side is 137 dp converted to pixels for this display.
                qrBitmap = QrCodeEncoder.createQrBitmap(goodCode, DensityUtil.dpToPx(this, 137));
                if(qrBitmap != null){
                    ivQrCode.setImageBitmap(qrBitmap);
                }
            } catch (WriterException e) {
                // On an encoding failure the trace is printed and ivQrCode is left unchanged; the
                // take-code text is already set above.
                e.printStackTrace();
            }
        }
    }

    private void setupTitleBar() {
        titleBar.setOnTitleBarClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_activity_pay_success;
    }

    @Override
    public void onBackClicked(View v) {
        // The title bar's back action goes to the store screen instead of the previous one.
        navigateToStore();
    }

    @Override
    public void onMenuClicked(View v) {
        // With a detail string, opens the detail screen and passes it as a Serializable without
        // finishing; otherwise it just finishes.
        if(!TextUtils.isEmpty(baoPinDetail)){
            ARouter.getInstance().build("/fengmai/BaoPinDetailActivity")
                    .withSerializable("key_baopin_detail", baoPinDetail)
                    .navigation();
        }else {
            finish();
        }
    }

    /**
     * 前往凤麦门店
     */
    private void navigateToStore(){
        Intent intent = new Intent(context, StoreActivity.class);
        intent.putExtra("storeId",SessionPrefs.getStoreId());
        // With CLEAR_TOP, an existing StoreActivity in the task has the activities above it closed
        // and receives the Intent, instead of another copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    // 判断订单状态
    private void queryOrderStatus(){
        // With no orderNo nothing is requested or rescheduled, so polling ends after its first
        // run.
        if(!TextUtils.isEmpty(orderNo)){
            ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
                @Override
                public void onServiceReady(IFengMaiService s) {
                    // Coordinates are sent as the string forms of MApplication's current longitude
                    // and latitude.
                    s.queryOrderDetail(PaySuccessActivity.this, orderNo, String.valueOf(MApplication.getInstance().getLongitude()),
                            String.valueOf(MApplication.getInstance().getLatitude()), new OrderDetailCallback() {
                                @Override
                                public void onSuccess(OrderDetailResult t) {
                                    LogUtils.debug(TAG,"OrderDetailResult:"+t);
                                    // A reply after onDestroy, a null result or a missing mall
                                    // order returns here without scheduling another run, which
                                    // ends polling.
                                    if(destroyed || t == null || t.getMallOrder() == null){
                                        return;
                                    }
                                    String state = t.getMallOrder().getOrderState();
                                    // Only the exact string "6" leads to the take-meal screen; any
                                    // other value, null included, schedules another poll.
                                    if("6".equals(state)){
                                        // 停止轮询
                                        handler.removeCallbacks(pollTask);
                                        try {
                                            // If the class cannot be loaded or started, the catch
                                            // logs it; the pending poll was already removed, so no
                                            // further queries run.
                                            Class<?> clz = Class.forName(takeMealActivityName);
                                            Intent intent = new Intent(context, clz);
                                            intent.putExtra("orderNo",orderNo);
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            LogUtils.debug(TAG,"class not found");
                                        }
                                    }else {
                                        scheduleNextPoll();
                                    }
                                }

                                @Override
                                public void onError(Throwable error) {
                                    LogUtils.debug(TAG,"getOrdeDetailFail:" + error);
                                    // Errors are retried every 3 seconds for as long as the screen
                                    // lives.
                                    scheduleNextPoll();
                                }
                            });
                }
            });
        }
    }

    private void scheduleNextPoll(){
        // Checked here as well because onError, unlike onSuccess, does not test destroyed itself.
        if(destroyed) return;
        // Removing first keeps at most one pollTask pending; the next run comes 3 × 1000 = 3000 ms
        // later.
        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask,3 * 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG,"onResume");
        // Records an event through ShareManager on every resume, including the first one after
        // creation.
        ShareManager.sharePcEventFull(PaySuccessActivity.this,"05_01", "22", "01", "", "", "", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any callback still in flight sees this flag and stops rescheduling.
        destroyed = true;
        // handler is null if initViews, and so startPolling, never ran.
        if(handler != null){
            // 取消订单状态查询
            handler.removeCallbacks(pollTask);
        }
    }
}
