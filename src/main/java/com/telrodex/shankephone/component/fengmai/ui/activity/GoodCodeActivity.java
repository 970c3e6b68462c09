/*
 * Shows a pickup code as text and as a QR image, shows the store the code belongs to, and polls
 * the order until its state is "6", then opens a take-meal screen and closes. initViews reads the
 * intent extras, starts polling and requests the store goods, then looks up the store views and
 * fills in the code and office name. PollTask, the Handler and schedulePoll form a loop: each poll
 * asks the FengMai service for the order detail and re-posts itself 3 seconds later, unless the
 * state is "6" or the activity is destroyed. The store request's answer is drawn by showStoreInfo
 * when it arrives.
 */
package com.telrodex.shankephone.component.fengmai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.qrcode.QrCodeEncoder;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.ImageLoader2;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.R2;
import com.telrodex.shankephone.component.fengmai.ui.base.BaseActivity;
import com.telrodex.shankephone.component.fengmai.util.DensityUtil;
import com.telrodex.shankephone.component.fengmai.widget.CustomTitleBar;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinStoresGoodsCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.OrderDetailCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStoresGoods;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderDetailResult;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.google.zxing.WriterException;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

/**
 * Registered under this route path so other modules can open it through ARouter; callers pass the
 * code and order data as intent extras named "goodCode", "fengmai_office_code",
 * "fengmai_office_name" and "fengmai_order_no".
 */
@Route(path = "/fengmai/GoodCodeActivity")
public class GoodCodeActivity extends BaseActivity {

    public static final String TAG = "GoodCodeActivity";
    @BindView(R2.id.mCustomTitleBar)
    CustomTitleBar mCustomTitleBar;
    @BindView(R2.id.ivGoodCode)
    ImageView ivGoodCode;
    @BindView(R2.id.tvCode)
    TextView tvCode;
    private String goodCode;

    @BindView(R2.id.iv_right)
    ImageView mIvRight;
    private RelativeLayout rlBaopinStore;
    private ImageView ivShop;
    private TextView tvShopName;
    private TextView tvDistance;
    private ImageView ivLocation;
    private TextView tvShopAddress;
    private String officeCode;
    private String officeName;
    private String orderNo;
    private BaoPinStoresGoods goods;
    /**
     * The single pending poll; schedulePoll and onDestroy remove it from handler by this
     * reference, so it must stay the same instance for the activity's life.
     */
    private PollTask pollTask;
    /**
     * Created in startPolling on the thread that runs initViews, so polls and their reschedules
     * run on that thread's looper.
     */
    private Handler handler;
    /**
     * Loaded by name in queryOrderStatus instead of being referenced as a class, so this module
     * does not need that class at compile time.
     */
    private final String takeMealClassName = "com.telrodex.shankephone.pay.TakeMealSuccessActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.fm_good_code_layout;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        onDataLoaded();
        onRefresh();
        onPreload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareManager.sharePcEvent(context, "05_01", "98");
    }

    @Override
    public void onDataLoaded() {
        // Any of these extras may be absent; each later use checks for empty text, so a missing
        // orderNo means no polling and a missing officeCode means no store request.
        goodCode = getIntent().getStringExtra("goodCode");
        officeCode = getIntent().getStringExtra("fengmai_office_code");
        officeName = getIntent().getStringExtra("fengmai_office_name");
        orderNo = getIntent().getStringExtra("fengmai_order_no");
        startPolling();
        fetchGoodsInfo();
    }

    private void startPolling() {
        // post with no delay runs the first poll on the next pass of the looper rather than
        // waiting 3 seconds.
        handler = new Handler();
        pollTask = new PollTask(this);
        handler.post(pollTask);
    }

    /**
     * Static and holding only a weak reference, so a message waiting in the Handler queue does not
     * keep a finished activity reachable; once the activity is collected, run does nothing and the
     * loop ends.
     */
    private static class PollTask implements Runnable {

        WeakReference<GoodCodeActivity> activityRef;

        PollTask(GoodCodeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            GoodCodeActivity activity = activityRef.get();
            if (activity != null) {
                activity.queryOrderStatus();
            }
        }

    }

    private void fetchGoodsInfo() {
        // Sends the device's current longitude and latitude as strings with the office code;
        // errors are ignored, so the store area keeps whatever the layout shows.
        if (!TextUtils.isEmpty(officeCode)) {
            ServiceLocator.getFengMaiService( new ServiceLocator.ServiceCallback<IFengMaiService>() {

                @Override
                public void onServiceReady(IFengMaiService service) {
                    service.queryBaoPinStoresGoods(GoodCodeActivity.this,
                            String.valueOf(MApplication.getInstance().getLongitude()),
                            String.valueOf(MApplication.getInstance().getLatitude()),
                            officeCode, new BaoPinStoresGoodsCallback() {
                                @Override
                                public void onSuccess(BaoPinStoresGoods response) {
                                    if (response != null) {
                                        goods = response;
                                        LogUtils.debug(TAG, "bampin.toString:" + String.valueOf(goods));
                                        showStoreInfo(goods);
                                    } else {
                                        LogUtils.debug(TAG, "response is null:");
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            });
                }
            });
        }
    }

    private void queryOrderStatus() {
        // Each call asks for the order detail once; the callback decides whether to stop or to
        // reschedule, so with an empty orderNo the loop stops after the first run.
        if (!TextUtils.isEmpty(orderNo)) {
            ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
                @Override
                public void onServiceReady(IFengMaiService service) {
                    service.queryOrderDetail(GoodCodeActivity.this,
                            orderNo,
                            String.valueOf(MApplication.getInstance().getLongitude()),
                            String.valueOf(MApplication.getInstance().getLatitude()),
                            new OrderDetailCallback() {
                                @Override
                                public void onSuccess(OrderDetailResult response) {
                                    LogUtils.debug(TAG, "OrderDetailResult:" + response);
                                    // A destroyed activity, a null response or a missing mall
                                    // order ends the loop without rescheduling.
                                    if (!isDestroyed() && response != null && response.getMallOrder() != null) {
                                        if ("6".equals(response.getMallOrder().getOrderState())) {
                                            // Cancels any pending poll before leaving, so no query
                                            // runs after the hand-off.
                                            handler.removeCallbacks(pollTask);
                                            try {
                                                // If the class cannot be loaded or started, the
                                                // exception is only logged; polling was already
                                                // cancelled above, so the screen stays open and no
                                                // longer checks the order.
                                                Class aClass = Class.forName(takeMealClassName);
                                                Intent intent = new Intent(context, aClass);
                                                intent.putExtra("orderNo", orderNo);
                                                // Passes the order number and amount under "orderNo"
                                                // and "orderAmount" for the next screen.
                                                intent.putExtra("orderAmount", response.getMallOrder().getOrderAmount());
                                                startActivity(intent);
                                                finish();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                LogUtils.debug(TAG, "class not found");
                                            }
                                        } else {
                                            schedulePoll();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogUtils.debug(TAG, "getOrdeDetailFail:" + e);
                                    // A failed query is retried on the same 3-second schedule as
                                    // an unfinished order.
                                    schedulePoll();
                                }
                            });
                }
            });
        }
    }

    private void schedulePoll() {
        // Stops the loop once the activity is destroyed, which also covers error callbacks that
        // arrive late.
        if (isDestroyed()) return;
        // Removing first keeps at most one pending poll, even if two callbacks reschedule close
        // together.
        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, 3000);
    }

    @Override
    public void onRefresh() {
        mCustomTitleBar.setTitle(R.string.fm_good_code);
        mCustomTitleBar.setOnTitleBarClickListener(new CustomTitleBar.OnTitleBarClickListener() {
            @Override
            public void onBackClicked(View v) {
                ShareManager.sharePcEvent((Context) GoodCodeActivity.this, "01_43", "98");
                finish();
            }

            @Override
            public void onMenuClicked(View v) {

            }
        });
        // These views are not bound by annotations, so they are looked up here; showStoreInfo and
        // onPreload use them and must run after this.
        rlBaopinStore = (RelativeLayout) findViewById(R.id.rl_baopin_store);
        rlBaopinStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store screen with the office code under "key_baopin_store"; a null
                // officeCode is passed as is.
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/fengmai/BaoPinStoreActivity")
                        .withSerializable("key_baopin_store", officeCode)
                        .navigation();
            }
        });
        tvShopAddress = (TextView) findViewById(R.id.tv_shop_address);
        ivShop = (ImageView) findViewById(R.id.iv_shop);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        ivLocation = (ImageView) findViewById(R.id.iv_location);
    }

    public void showStoreInfo(BaoPinStoresGoods baoPinStores) {
        if (baoPinStores != null) {
            ImageLoader2.getInstance().displayImage(context, baoPinStores.getImg(), ivShop);
            // A non-empty route image is shown and loaded with Glide; an empty one hides the
            // location icon.
            if (!TextUtils.isEmpty(baoPinStores.getLineImage())) {
                ivLocation.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(context).load(baoPinStores.getLineImage()).into(ivLocation);
            } else {
                ivLocation.setVisibility(View.GONE);
            }

            // An empty name leaves the name view's current text unchanged.
            if (!TextUtils.isEmpty(baoPinStores.getName())) {
                tvShopName.setText(baoPinStores.getName());
            }
            // The distance is shown as the resource prefix plus formatDistance's text, for example
            // "850" becomes the prefix, "850" and the metre unit; an empty distance hides the
            // view.
            if (!TextUtils.isEmpty(baoPinStores.getDistance())) {
                LogUtils.debug(TAG, "praseDistance(baoPinStores.getDistance()):" + formatDistance(baoPinStores.getDistance()));
                tvDistance.setText(getString(R.string.fm_take_food_code_distance) + formatDistance(baoPinStores.getDistance()));
            } else {
                tvDistance.setVisibility(View.GONE);
            }

        }
        // Posted so the widths are read after layout; before layout getMeasuredWidth returns 0 and
        // the limit below would be meaningless. It runs even when baoPinStores is null.
        rlBaopinStore.post(new Runnable() {
            @Override
            public void run() {
                int allWidth = rlBaopinStore.getMeasuredWidth();
                int leftArrowWidth = mIvRight.getMeasuredWidth();
                int shopImageWidth = ivShop.getMeasuredWidth();
                int margin = ClickUtils.dip2px(GoodCodeActivity.this, 24);
                // Space left for the name after the shop image, the arrow and 24dp of margins,
                // e.g. 1080 - (200 + 48 + 72) = 760 px at a density of 3.
                int leftWidth = allWidth - (shopImageWidth + leftArrowWidth + margin);
                LogUtils.debug(TAG, "leftWidth:" + leftWidth);
                LogUtils.debug(TAG, "mTvShopName:" + tvShopName.getMeasuredWidth());
                // Only a name wider than that space is narrowed to one line and ended with an
                // ellipsis; a shorter one keeps its natural width.
                if (tvShopName.getMeasuredWidth() > leftWidth) {
                    tvShopName.setWidth(leftWidth);
                    tvShopName.setMaxLines(1);
                    tvShopName.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });
    }

    @Override
    public void onPreload() {
        if (!TextUtils.isEmpty(officeName)) {
            // The office name is put into a resource format string; without it the address view
            // keeps its layout text.
            tvShopAddress.setText(String.format(getResources().getString(R.string.fm_baopin_code_office_name), officeName));
        }
        if (!TextUtils.isEmpty(goodCode)) {
            tvCode.setText(goodCode);
            try {
                // The QR image is sized from 200dp converted to pixels; if encoding fails the
                // stack trace is printed and the image view is left as it was, while the code text
                // above is still shown.
                Bitmap qrBitmap = QrCodeEncoder.createQrBitmap(goodCode, DensityUtil.dip2px(this, 200));
                if (qrBitmap != null) {
                    ivGoodCode.setImageBitmap(qrBitmap);
                }
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending poll so it cannot fire after destruction.
        handler.removeCallbacks(pollTask);
    }

    /**
     * 保品站距离按照大于1000自动转换，大于1000展示为km,小于1000展示为m
     */
    public String formatDistance(String distance) {
        // Text with a "." is parsed as a double and text without one as an int; both parsers throw
        // NumberFormatException on non-numeric text, and this method does not catch it. Empty or
        // null input returns "".
        LogUtils.debug(TAG, "distance:" + distance);
        String baopinDistance = "";

        if (!TextUtils.isEmpty(distance)) {
            if (distance.contains(".")) {
                LogUtils.debug(TAG, "distance:" + distance);
                //是float类型
                double parseDouble = Double.parseDouble(distance);
                // From 1000 upward the value is shown in km with two decimals: "1500.5" becomes
                // 1.5005 and formats as "1.50" plus the km unit.
                if (parseDouble >= 1000) {
                    DecimalFormat df = new DecimalFormat("#.00");
                    String doubleDistance = df.format((parseDouble / 1000));
                    LogUtils.debug(TAG, "doubleDistance:" + doubleDistance);
                    baopinDistance = doubleDistance + getString(com.telrodex.basicview.R.string.basicview_baopin_distance_km);
                } else {
                    // Below 1000 the fraction is dropped by the int cast: "850.7" becomes "850"
                    // plus the metre unit.
                    baopinDistance = String.valueOf((int) parseDouble) + getString(com.telrodex.basicview.R.string.basicview_baopin_distance_m);
                }
            } else {
                int parseInt = Integer.parseInt(distance);
                // Same split at 1000 for whole numbers: "1234" gives 1.234, formatted as "1.23"
                // plus km; "999" gives "999" plus m.
                if (parseInt - 1000 >= 0) {
                    //大于等于1000转换成千米
                    LogUtils.debug(TAG, "distance:" + distance);
                    DecimalFormat df = new DecimalFormat("#.00");
                    String doubleDistance = df.format((Double.parseDouble(distance) / 1000));
                    LogUtils.debug(TAG, "doubleDistance:" + doubleDistance);
                    baopinDistance = doubleDistance + getString(com.telrodex.basicview.R.string.basicview_baopin_distance_km);
                } else {
                    baopinDistance = String.valueOf(parseInt) + getString(com.telrodex.basicview.R.string.basicview_baopin_distance_m);

                }
            }
        }
        return baopinDistance;
    }
}
