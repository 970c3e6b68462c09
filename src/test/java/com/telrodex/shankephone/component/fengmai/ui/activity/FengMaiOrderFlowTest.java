/*
 * Drives the hot-item order flow against a local stub server. Each test starts the server, sets
 * the router's static context to the test application and logs in, then buys through the real
 * screens. Results are checked through the FengMai service or the screens the app opens. buyUnpaid
 * is the shared first step and leaves the pay-ways intent in payStep for the Alipay test. Service
 * answers reach one queue through callbacks, and answer() drains it while idling the main looper.
 * tearDown resets the singleton cart and both paid flags, so no test sees another's state.
 */
package com.telrodex.shankephone.component.fengmai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.baopin.baopinstore.BaoPinDetailActivity;
import com.telrodex.shankephone.component.fengmai.cart.ShopCart;
import com.telrodex.shankephone.component.fengmai.widget.TipDialog;
import com.telrodex.shankephone.component.fengmai.baopin.baopinstore.BaoPinShopCartDialog;
import com.telrodex.shankephone.component.fengmai.baopin.baopinstore.BaoPinStoreActivity;
import com.telrodex.shankephone.component.pay.garnonix.PayTestSupport;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.SelectedPayWaysActivity;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.telrodex.shankephone.componentservice.pay.model.SupportChannel;
import com.telrodex.shankephone.order.OrderDetailFengMaiActivity;
import com.telrodex.shankephone.pay.TestPayActivity;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.fengmai.callback.CreateOrderCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.ObjectCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.OrderBeansCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.OrderDetailCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.PlainObjectCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinDetails;
import com.telrodex.shankephone.componentservice.fengmai.model.CreateOrderBean;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderBeans;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderDetailResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

/**
 * A logged-in user buys the flash-sale sandwich from its detail
 * page, confirms the order (payment is billing and stays unpaid), then finds it among the unpaid
 * orders, shows its pickup code, pays it again, cancels it, and is refused a refund of it; a second
 * flash-sale buy is offered only at the regular price. With billing marked paid by the test,
 * Alipay's notice pays the order on the server, which opens its detail awaiting pickup. Then
 * a paid order is refunded and shows its refund record.
 */
@RunWith(RobolectricTestRunner.class)
public class FengMaiOrderFlowTest {

    private Application app;
    /**
     * Collects each service callback's result or Throwable. JUnit makes a fresh instance per test
     * method, so entries never carry over between tests; within a test, each answer() takes the
     * oldest entry.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    /**
     * Pay-ways intent from the latest buyUnpaid call; only the Alipay test reads it.
     */
    private Intent payStep;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        // Sets the router's private static context field to the test application by reflection.
        // Every route in these tests is built after this.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        // Fixes the city code and logs the test user in before any screen opens.
        BizApplication.getInstance().setCityCode("4401");
        PayTestSupport.logIn();
    }

    @After
    public void tearDown() throws Exception {
        // The cart outlives the screens, which a test does not destroy.
        ShopCart.getInstance().clear();
        // Both paid flags go back to false, so a test that marks billing paid leaves the next
        // test's orders unpaid.
        setAlipayPaid(false);
        StubServer.setPaid(false);
        StubServer.stop();
    }

    /**
     * Flips the static paid flag on Alipay's PayTask by reflection. The Alipay test sets it to
     * true before choosing the channel.
     */
    private static void setAlipayPaid(boolean paid) throws Exception {
        Field field = PayTask.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    /**
     * Returns the next started intent. The application's list is checked first, and only when from
     * is given does it fall back to that activity's own list. The callable yields null until an
     * intent is found and is handed to PayTestSupport.await.
     */
    private Intent nextStarted(final Activity from) throws Exception {
        return PayTestSupport.await(new Callable<Intent>() {
            public Intent call() {
                Intent next = shadowOf(app).getNextStartedActivity();
                return next != null || from == null ? next : shadowOf(from).getNextStartedActivity();
            }
        });
    }

    /**
     * Waits for the next callback answer over up to 200 rounds. Each round idles the main looper,
     * so callbacks posted to it run, then polls the queue for 50 ms. That is about 10 seconds in
     * all before assertNotNull fails.
     */
    private Object answer() throws InterruptedException {
        Object answer = null;
        for (int i = 0; i < 200 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = answers.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(answer);
        return answer;
    }

    /** Opens the flash-sale sandwich (M3) detail page through its route and waits until it is shown. */
    private BaoPinDetailActivity openSandwichDetail() throws Exception {
        // Routes by path with the goods id in key_baopin_detail. The started intent sits in the
        // application's list, hence nextStarted(null).
        ARouter.getInstance().build("/fengmai/BaoPinDetailActivity").withString("key_baopin_detail", "M3").navigation(app);
        final BaoPinDetailActivity detail = Robolectric.buildActivity(BaoPinDetailActivity.class, nextStarted(null)).setup().get();
        // Waits until the name view shows the sandwich's name, that is, until the server's details
        // have loaded.
        PayTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return "三明治".equals(((TextView) detail.findViewById(R.id.tv_good_name)).getText().toString());
            }
        });
        Thread.sleep(600);
        return detail;
    }

    /** Buys one flash-sale sandwich (M3) from its detail page and confirms; returns the order number. */
    private String buyUnpaid() throws Exception {
        BaoPinDetailActivity detail = openSandwichDetail();
        // Buy now on a flash-sale item is expected to open order confirmation with the spike flag
        // set to "1".
        detail.findViewById(R.id.tv_buy_now).performClick();
        Intent confirm = nextStarted(detail);
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("1", confirm.getStringExtra("fm_baopin_is_spike"));

        OrderConfirmActivity activity = Robolectric.buildActivity(OrderConfirmActivity.class, confirm).setup().get();
        // Waits more than a second before the first tap, as the second tap below does.
        Thread.sleep(1100);
        // No order before the pickup terms are agreed to.
        activity.findViewById(R.id.tv_choose_complete).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
        ((CheckBox) activity.findViewById(R.id.checkbox_xieyi)).setChecked(true);
        Thread.sleep(1100); // the button drops taps within a second
        activity.findViewById(R.id.tv_choose_complete).performClick();
        // The agreed tap creates the order and opens pay-ways. Its total of 5.00 is the flash-sale
        // price, not the 9.90 regular price.
        payStep = nextStarted(activity);
        assertEquals(SelectedPayWaysActivity.class.getName(), payStep.getComponent().getClassName());
        assertEquals("5.00", payStep.getStringExtra("pay_ways_total_amount"));
        // The order number comes from the pay-ways intent's extra; payStep stays set for the
        // caller.
        return payStep.getStringExtra("order_number");
    }

    /**
     * Queries one order's detail, with empty strings for the other two arguments. An error answer
     * is a Throwable, so the cast fails the test with a ClassCastException.
     */
    private OrderDetailResult detail(IFengMaiService service, Activity activity, String orderNo) throws InterruptedException {
        service.queryOrderDetail(activity, orderNo, "", "", new OrderDetailCallback() {
            public void onSuccess(OrderDetailResult result) { answers.add(result); }
            public void onError(Throwable t) { answers.add(t); }
        });
        return (OrderDetailResult) answer();
    }

    @Test
    public void aConfirmedFlashSaleOrderWaitsForPaymentAmongTheUnpaidOrders() throws Exception {
        String orderNo = buyUnpaid();
        assertNotNull(orderNo);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IFengMaiService service = ServiceLocator.getFengMaiService(null);
        // The query's fixed arguments are expected to return exactly one unpaid order: the one
        // just made.
        service.queryOrders(activity, 1, 1, 10, "", ServiceLocator.getLoginService().getUserId(activity), new OrderBeansCallback() {
            public void onSuccess(OrderBeans result) { answers.add(result); }
            public void onError(Throwable t) { answers.add(t); }
        });
        OrderBeans unpaid = (OrderBeans) answer();
        assertEquals(1, unpaid.getOrderList().size());
        assertEquals(orderNo, unpaid.getOrderList().get(0).getOrderNo());
        // State "1" is what the detail reports for an order still awaiting payment.
        assertEquals("1", detail(service, activity, orderNo).getMallOrder().getOrderState());
    }

    @Test
    public void anOrderPaidByAlipayOpensItsDetailAwaitingPickup() throws Exception {
        String orderNo = buyUnpaid();
        // The pay-ways screen is rebuilt from the intent that buyUnpaid captured.
        SelectedPayWaysActivity payWays = Robolectric.buildActivity(SelectedPayWaysActivity.class, payStep).setup().get();
        SupportChannel alipay = new SupportChannel();
        alipay.type = "ALIPAY";
        setAlipayPaid(true); // billing: only a test pays
        // Both paid flags are set before the channel tap, and tearDown resets both.
        StubServer.setPaid(true);
        // Waits more than a second, like the other taps in these tests, before choosing the
        // channel.
        Thread.sleep(1100);
        payWays.onChannelClick(alipay);
        // The detail screen is started through the application, so nextStarted(null) reads the
        // application's list.
        Intent opened = nextStarted(null);
        assertEquals(OrderDetailFengMaiActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(orderNo, opened.getStringExtra("orderNo"));
        final OrderDetailFengMaiActivity detail = Robolectric.buildActivity(OrderDetailFengMaiActivity.class, opened).setup().get();
        // Passes once the state view shows the order_detail_state2 text, which this test reads as
        // awaiting pickup.
        PayTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return detail.getString(com.telrodex.shankephone.R.string.order_detail_state2)
                        .equals(((TextView) detail.findViewById(com.telrodex.shankephone.R.id.tv_order_detail_state)).getText().toString());
            }
        });
    }

    @Test
    public void anUnpaidOrderIsPaidAgainOrCancelledButNotRefunded() throws Exception {
        String orderNo = buyUnpaid();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IFengMaiService service = ServiceLocator.getFengMaiService(null);

        // re-pay hands back the order's pay data while it waits for payment
        service.createOrder(activity, orderNo, "", new CreateOrderCallback() {
            public void onSuccess(CreateOrderBean result) { answers.add(result); }
            public void onError(Throwable t) { answers.add(t); }
        });
        // Paying again is expected to return the same order number and the 5.00 amount, not a new
        // order.
        CreateOrderBean again = (CreateOrderBean) answer();
        assertEquals(orderNo, again.mallOrder.getOrderNo());
        assertEquals("5.00", again.mallOrder.getOrderAmount());

        // A refund of an order not yet paid must come back as an error.
        assertTrue(refund(service, activity, orderNo) instanceof Throwable);

        // This call cancels the order. Any success is recorded as "cancelled", whatever its
        // result.
        service.queryObjectData(activity, orderNo, "", new PlainObjectCallback() {
            public void onSuccess(Object result) { answers.add("cancelled"); }
            public void onError(Throwable t) { answers.add(t); }
        });
        assertEquals("cancelled", answer());
        // State "5" marks the cancelled order.
        assertEquals("5", detail(service, activity, orderNo).getMallOrder().getOrderState());
    }

    /**
     * Requests a refund and returns "refunded" on success or the Throwable on error, so callers
     * can assert either outcome.
     */
    private Object refund(IFengMaiService service, Activity activity, String orderNo) throws InterruptedException {
        service.queryObjectResult(activity, orderNo, "", new ObjectCallback() {
            public void onSuccess(Object result) { answers.add("refunded"); }
            public void onError(Throwable t) { answers.add(t); }
        });
        return answer();
    }

    @Test
    public void aPaidOrderIsRefundedAndShowsItsRefundRecord() throws Exception {
        String orderNo = buyUnpaid();
        // The server is marked paid before the test pay screen's button is tapped.
        StubServer.setPaid(true);
        GarnonixPayInfo payInfo = new GarnonixPayInfo();
        payInfo.setOrderNo(orderNo);
        payInfo.setAmount("500");
        final TestPayActivity pay = Robolectric.buildActivity(TestPayActivity.class,
                new Intent(app, TestPayActivity.class).putExtra("payinfo", payInfo)).setup().get();
        // Payment goes through the test pay screen's button, with the order number in its pay
        // info.
        pay.findViewById(com.telrodex.shankephone.R.id.btn_pay).performClick();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IFengMaiService service = ServiceLocator.getFengMaiService(null);
        // Polls up to 100 times, pausing 50 ms between full detail queries, until the state
        // becomes "2", paid and awaiting pickup. The assertion after the loop reports a timeout.
        for (int i = 0; i < 100 && !"2".equals(detail(service, activity, orderNo).getMallOrder().getOrderState()); i++) {
            Thread.sleep(50);
        }
        assertEquals("2", detail(service, activity, orderNo).getMallOrder().getOrderState());

        // A paid order can be refunded, after which its state reads "4".
        assertEquals("refunded", refund(service, activity, orderNo));
        assertEquals("4", detail(service, activity, orderNo).getMallOrder().getOrderState());

        // Routes with an empty token; nextStarted(null) picks up the record screen from the
        // application's list.
        ARouter.getInstance().build("/fengmai/RefundDetailActivity").withString("orderNo", orderNo).withString("token", "").navigation(app);
        final RefundDetailActivity records = Robolectric.buildActivity(RefundDetailActivity.class, nextStarted(null)).setup().get();
        final RecyclerView list = (RecyclerView) records.findViewById(R.id.mRecyclerView);
        // A headless RecyclerView lays out no rows by itself. Each poll therefore measures and
        // lays it out at 1080 by 1920 before asking for the first bound row.
        RecyclerView.ViewHolder done = PayTestSupport.await(new Callable<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder call() {
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                return list.findViewHolderForAdapterPosition(0);
            }
        });
        // Expects exactly one record, titled with the fm_refund_done text.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.fm_refund_done), ((TextView) done.itemView.findViewById(R.id.tvTitle)).getText().toString());

        // the title bar's menu opens the refund rules
        ((ViewGroup) records.findViewById(R.id.mCustomTitleBar)).getChildAt(2).performClick();
        assertEquals(RefundRuleActivity.class.getName(), nextStarted(records).getComponent().getClassName());
    }

    @Test
    public void thePickupCodeShowsTheCodeAsQrBesideItsKiosk() throws Exception {
        String orderNo = buyUnpaid();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reads the pickup code from the order detail, so the screen gets the server's own code.
        String code = detail(ServiceLocator.getFengMaiService(null), activity, orderNo).getMallOrder().getGoodCode();

        // Routes with the code, kiosk code S2, kiosk name and order number.
        ARouter.getInstance().build("/fengmai/GoodCodeActivity").withString("goodCode", code).withString("fengmai_office_code", "S2")
                .withString("fengmai_office_name", "蜂麦广州东站").withString("fengmai_order_no", orderNo).navigation(app);
        final GoodCodeActivity pickup = Robolectric.buildActivity(GoodCodeActivity.class, nextStarted(null)).setup().get();
        assertEquals(code, ((TextView) pickup.findViewById(R.id.tvCode)).getText().toString());
        // The QR image is expected to be set as soon as the screen is set up, unlike the kiosk
        // name awaited below.
        assertNotNull(((ImageView) pickup.findViewById(R.id.ivGoodCode)).getDrawable());
        // The kiosk name is polled for rather than read at once.
        PayTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return "蜂麦广州东站".equals(((TextView) pickup.findViewById(R.id.tv_shop_name)).getText().toString());
            }
        });

        // Tapping the kiosk row opens the kiosk page with S2 passed on, read here as a
        // serializable extra.
        pickup.findViewById(R.id.rl_baopin_store).performClick();
        Intent kiosk = nextStarted(pickup);
        assertEquals(BaoPinStoreActivity.class.getName(), kiosk.getComponent().getClassName());
        assertEquals("S2", kiosk.getSerializableExtra("key_baopin_store"));
    }

    @Test
    public void buyNowAtAnOpenKioskWithoutAClosingTimeDoesNotCrashTheDetailPage() throws Exception {
        BaoPinDetailActivity detail = openSandwichDetail();
        // the kiosk's details as the server may send them: open, but with no closing time
        Field details = BaoPinDetailActivity.class.getDeclaredField("mBaoPinDetails");
        details.setAccessible(true);
        ((BaoPinDetails) details.get(detail)).setOprateEndTime("");
        // An exception from the click handler would propagate out of performClick and fail the
        // test. The detail page must also stay open.
        detail.findViewById(R.id.tv_buy_now).performClick();
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aSecondFlashSaleBuyIsOfferedOnlyAtTheRegularPrice() throws Exception {
        // The first buy leaves an unpaid flash-sale order, so the buy below is the repeat.
        buyUnpaid();
        BaoPinDetailActivity detail = openSandwichDetail();
        detail.findViewById(R.id.tv_buy_now).performClick();
        // Buy now on the repeat is expected to show a NoticeDialog. The callable returns null
        // until the latest dialog is one.
        final NoticeDialog offer = PayTestSupport.await(new Callable<NoticeDialog>() {
            public NoticeDialog call() {
                return ShadowDialog.getLatestDialog() instanceof NoticeDialog ? (NoticeDialog) ShadowDialog.getLatestDialog() : null;
            }
        });
        assertTrue(offer.isShowing());

        Thread.sleep(600);
        // Accepting the offer opens the quantity dialog. Its unit price is the 9.90 promotion
        // price with the yuan sign, not the 5.00 flash-sale price.
        offer.findViewById(R.id.right).performClick();
        Dialog quantity = ShadowDialog.getLatestDialog();
        assertTrue(quantity instanceof BaoPinShopCartDialog);
        assertEquals("\u00a59.90", ((TextView) quantity.findViewById(R.id.tv_single_price)).getText().toString());
    }
}
