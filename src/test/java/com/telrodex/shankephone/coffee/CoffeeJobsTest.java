/*
 * Drives the coffee screens, presenters, gateway and provider under Robolectric against
 * StubServer, which setUp starts on its default port and tearDown stops after each test.
 * Asynchronous answers travel through a BlockingQueue: the httpCallback and errorCallback adapters
 * push each success or failure into it, and await idles the main looper between polls until
 * something arrives. login must run before any call that needs a signed-in user, because it first
 * has the server send an SMS code for PHONE and then signs in with the code the server recorded.
 * orderLatte builds on login to create the one order that the checkout and take-food tests both
 * use.
 */
package com.telrodex.shankephone.coffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.coffee.address.presenter.AddressPresenter;
import com.telrodex.shankephone.coffee.address.view.CoffeeAddressActivity;
import com.telrodex.shankephone.coffee.goodslist.GoodsDetailActivity;
import com.telrodex.shankephone.coffee.goodslist.GoodsListActivity;
import com.telrodex.shankephone.coffee.home.CoffeeHomeActivity;
import com.telrodex.shankephone.coffee.order.CoffeePaySuccessActivity;
import com.telrodex.shankephone.coffee.prefs.SharedPrefsUtil;
import com.telrodex.shankephone.coffee.shopcart.ShopCartPresenter;
import com.telrodex.shankephone.coffee.store.ShopActivity;
import com.telrodex.shankephone.component.login.gateway.LoginGatewayClient;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.coffee.ICoffeeService;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.gateway.CoffeeGateway;
import com.telrodex.shankephone.gateway.model.coffee.CreateCoffeeOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.GoodsKw;
import com.telrodex.shankephone.gateway.model.coffee.OrderGoods;
import com.telrodex.shankephone.gateway.model.coffee.ShopCartGoods;
import com.telrodex.shankephone.gateway.model.coffeeaddress.SendAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

/**
 * The coffee part against the stand-in server: shops of the served city, the menu, the
 * LitePal cart, an order that stays unpaid (billing), its take-food view and the provider.
 */
@RunWith(RobolectricTestRunner.class)
public class CoffeeJobsTest {

    /**
     * Phone number used for every sign-in and order in these tests; StubServer.lastSmsCode looks
     * up the code sent to it.
     */
    private static final String PHONE = "13800000066";

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Each test gets a freshly started server, and tearDown stops it so the port is free again
        // for the next test.
        StubServer.start(StubServer.DEFAULT_PORT);
        context = RuntimeEnvironment.getApplication();
        // Sets the served city before any screen reads it; the provider test expects 4401 to have
        // offices and 1000 to have none.
        BizApplication.getInstance().setCityCode("4401");
    }

    @After
    public void tearDown() {
        // Resets the server's class-level paid flag before stopping it, so a paid state set during
        // one test does not carry into the next.
        StubServer.setPaid(false);
        StubServer.stop();
    }

    /**
     * Polls up to 100 rounds of 50 ms, about five seconds, idling the main looper each round so
     * callbacks posted to it run. It fails the test if nothing arrived and otherwise returns the
     * first answer. A failure result counts as an answer too, so callers check its type.
     */
    private static Object await(BlockingQueue<Object> answers) throws InterruptedException {
        Object answer = null;
        for (int i = 0; i < 100 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = answers.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(answer);
        return answer;
    }

    /**
     * Waits until the list has an adapter reporting exactly count items, or until 100 rounds of 50
     * ms pass. It returns -1 when no adapter was ever set and otherwise the last count, so the
     * caller's assertEquals shows what was actually seen.
     */
    private static int awaitItems(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() != count); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Routes both outcomes into one queue, the data on success and the HttpResult on failure, so
     * await returns whichever comes first.
     */
    private static <T> HttpCallback<T> httpCallback(final BlockingQueue<Object> answers) {
        return new HttpCallback<T>() {
            @Override
            public void onSuccess(T data) {
                answers.add(data);
            }

            @Override
            public void onFailed(HttpResult result) {
                answers.add(result);
            }
        };
    }

    private static <T> ErrorCallback<T> errorCallback(final BlockingQueue<Object> answers) {
        return new ErrorCallback<T>() {
            @Override
            public void onSuccess(T data) {
                // A null success payload is queued as an empty string, because LinkedBlockingQueue
                // rejects null and await would treat null as no answer yet.
                answers.add(data == null ? "" : data);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Errors become strings starting with "error", which login checks to tell a failed
                // sign-in from a successful one.
                answers.add("error " + errorCode);
            }
        };
    }

    private void login() throws InterruptedException {
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        LoginGatewayClient login = new LoginGatewayClient(context);
        // This first await only waits for the SMS send to complete; its answer is not checked.
        login.sendAuthCodeBySms(PHONE, "", "", errorCallback(answers));
        await(answers);
        // Uses the code StubServer recorded for PHONE during the send above, so the send must
        // finish before this call.
        login.loginWalletBySms(PHONE, StubServer.lastSmsCode(PHONE), "", "", "", "", errorCallback(answers));
        assertFalse(String.valueOf(await(answers)).startsWith("error"));
    }

    /** Orders one latte (tastes hot, extra shot) at GZ001 for pick-up; returns the server's answer. */
    private CreateCoffeeOrderRs orderLatte() throws InterruptedException {
        // Signs in first so that the order is created for PHONE as a signed-in user.
        login();
        OrderGoods latte = new OrderGoods();
        latte.setGoodsId("G2");
        latte.setCount(1);
        latte.setGoodsType(1);
        GoodsKw hot = new GoodsKw();
        hot.setKwId("K1");
        GoodsKw shot = new GoodsKw();
        shot.setKwId("K3");
        List<GoodsKw> kws = new ArrayList<>();
        kws.add(hot);
        kws.add(shot);
        latte.setKwList(kws);
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        // Only PHONE, shop GZ001, the current timestamp and the single latte line vary here; most
        // other arguments are passed blank or zero.
        new CoffeeGateway(context).createOrder(PHONE, "GZ001", System.currentTimeMillis(), "", Collections.singletonList(latte),
                "", "", "", 0, 1, "", "", "", 0, "0", httpCallback(answers));
        Object answer = await(answers);
        // The answer's text is the failure message, so a returned HttpResult shows why the order
        // was not created.
        assertTrue(String.valueOf(answer), answer instanceof CreateCoffeeOrderRs);
        return (CreateCoffeeOrderRs) answer;
    }

    @Test
    public void homeDineInOpensTheStorePickerOfAServedCity() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        Activity home = Robolectric.buildActivity(CoffeeHomeActivity.class).setup().get();
        home.findViewById(R.id.btn_dine).performClick();
        Intent next = null;
        // Polls up to 100 times at 50 ms for a started intent, because the start may only happen
        // after looper work queued by the click.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            next = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(ShopActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storePickerListsTheShopsOfTheCity() throws Exception {
        // The frome_type extra is set to 0, and two shops are expected for the city set in setUp.
        Intent intent = new Intent(context, ShopActivity.class).putExtra("frome_type", 0);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        assertEquals(2, awaitItems((RecyclerView) shop.findViewById(R.id.recyclerview), 2));
    }

    @Test
    public void menuShowsTheShopsGoodsByCategory() throws Exception {
        GoodsListActivity menu = menuOf("GZ001");
        // The two rows in rv_left match the two category titles counted in rv_goods below.
        assertEquals(2, awaitItems((RecyclerView) menu.findViewById(R.id.rv_left), 2));
        // two category titles and three goods
        assertEquals(5, awaitItems((RecyclerView) menu.findViewById(R.id.rv_goods), 5));
        // the other shop sells no pastry: one category title and its two coffees
        assertEquals(3, awaitItems((RecyclerView) menuOf("GZ002").findViewById(R.id.rv_goods), 3));
    }

    /**
     * Writes the shop code to preferences under officeCode and also passes it as the
     * coffee_shop_name extra, so both places the screen may read it agree.
     */
    private GoodsListActivity menuOf(String shop) {
        SharedPrefsUtil.saveString(context, "officeCode", shop);
        Intent intent = new Intent(context, GoodsListActivity.class).putExtra("coffee_shop_name", shop);
        return Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
    }

    @Test
    public void goodsDetailShowsItsPromotionAndTheHotGoods() throws Exception {
        // Puts shop GZ001 in preferences, the same shop the menu test uses, before the detail
        // screen loads.
        SharedPrefsUtil.saveString(context, "officeCode", "GZ001");
        TTasteGoodApp latte = new TTasteGoodApp();
        latte.setGoodsId("G2");
        latte.setGoodsName("拿铁");
        latte.setGoodsType(1);
        Intent intent = new Intent(context, GoodsDetailActivity.class).putExtra("detail_ttastGoodApp", latte);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        // Expects one promotion and then two hot goods for goods G2.
        assertEquals(1, awaitItems((RecyclerView) detail.findViewById(R.id.coffee_promotions), 1));
        assertEquals(2, awaitItems((RecyclerView) detail.findViewById(R.id.coffee_recyclerView), 2));
    }

    @Test
    public void cartStartsEmptyThenGroupsUnitsByGoodsAndTaste() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity is enough to host the presenter; the cart is read and written directly,
        // without a cart screen.
        ShopCartPresenter cart = new ShopCartPresenter(activity);
        final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        ShopCartPresenter.CartListCallback callback = new ShopCartPresenter.CartListCallback() {
            @Override
            public void onCartLoaded(List<ShopCartGoods> goods) {
                answers.add(goods);
            }
        };
        // The first load must come back empty, otherwise the line counts below would include
        // leftover lines.
        cart.onGetShopCartList(callback);
        assertTrue(((List<?>) await(answers)).isEmpty());

        TTasteGoodApp latte = new TTasteGoodApp();
        latte.setGoodsId("G2");
        latte.setGoodsName("拿铁");
        TTasteGoodApp iced = new TTasteGoodApp();
        iced.setGoodsId("K2");
        iced.setGoodsName("冰");
        // Two identical adds (taste K2, price 1800) must merge into one line of count 2, while the
        // third add has no tastes and forms its own line: 3 adds give 2 lines.
        cart.addGoods(latte, Collections.singletonList(iced), 1800);
        cart.addGoods(latte, Collections.singletonList(iced), 1800);
        cart.addGoods(latte, null, 1800);
        cart.onGetShopCartList(callback);
        @SuppressWarnings("unchecked")
        List<ShopCartGoods> lines = (List<ShopCartGoods>) await(answers);
        assertEquals(2, lines.size());
        int iceCount = 0;
        // Only the line with a taste has a non-empty tasteList; its count is kept and must be 2.
        for (ShopCartGoods line : lines) {
            if (!line.tasteList.isEmpty()) {
                assertEquals("K2", line.tasteList.get(0).getGoodsId());
                iceCount = line.count;
            }
        }
        assertEquals(2, iceCount);
        // Converting the two cart lines must give two order lines.
        assertEquals(2, cart.toOrderGoods(lines).size());
    }

    @Test
    public void checkoutCreatesAnUnpaidOrderPricedWithItsTastes() throws Exception {
        CreateCoffeeOrderRs order = orderLatte();
        // Flag "n" is what the server returns for an order not yet paid.
        assertEquals("n", order.getFlag());
        // latte 18.00 + extra shot 3.00; hot is free
        assertEquals(2100, order.getPayInfo().getAmount());
    }

    @Test
    public void takeFoodViewShowsTheOrdersAmount() throws Exception {
        // The order number comes from the new order's pay info and is the key the pay-success
        // screen loads by.
        String orderNo = orderLatte().getPayInfo().getOrderNo();
        Intent intent = new Intent(context, CoffeePaySuccessActivity.class).putExtra("coffee_order_id", orderNo);
        Activity view = Robolectric.buildActivity(CoffeePaySuccessActivity.class, intent).setup().get();
        TextView amount = (TextView) view.findViewById(R.id.tv_pay_amount);
        // Waits until the amount text contains "21", the form the 2100 total takes on screen.
        for (int i = 0; i < 100 && !amount.getText().toString().contains("21"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(amount.getText().toString(), amount.getText().toString().contains("21"));
    }

    @Test
    public void addressBookListsAnAddedTakeawayAddress() throws Exception {
        // Signs in first so the address book has a user id to load and add addresses for.
        login();
        Intent intent = new Intent(context, CoffeeAddressActivity.class).putExtra("frome_type", 3);
        CoffeeAddressActivity book = Robolectric.buildActivity(CoffeeAddressActivity.class, intent).setup().get();
        // ll_no_add must become visible while the user has no address, which shows that the first
        // load finished.
        View empty = book.findViewById(R.id.ll_no_add);
        for (int i = 0; i < 100 && empty.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, empty.getVisibility());

        SendAddress address = new SendAddress();
        address.contactUserName = "张三";
        address.contactPhone = PHONE;
        address.gender = "1";
        address.area = "公园前";
        address.detailAddress = "1号";
        address.addressType = "1";
        address.latitude = 23.1262;
        address.longitude = 113.2646;
        // A presenter bound to the open screen, so its add and reload results reach that screen's
        // list.
        AddressPresenter presenter = new AddressPresenter(book, book);
        presenter.addAddress(address);
        RecyclerView list = (RecyclerView) book.findViewById(R.id.rl_view);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != 1; i++) {
            // Every tenth round reloads the list for the signed-in user's id, in case the add
            // alone does not refresh it; that is up to 10 reloads in 100 rounds.
            if (i % 10 == 0) {
                presenter.loadAddresses(ServiceLocator.getLoginService().getUserId(context));
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // Once one address is listed, the empty-state view must be hidden again.
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void providerKnowsServedCitiesAndLoadsHotGoods() throws Exception {
        // ARouter resolves the coffee provider by its interface, the same way callers outside the
        // coffee code reach it.
        ICoffeeService coffee = ARouter.getInstance().navigation(ICoffeeService.class);
        // hasOffices returns a boolean directly, so it needs no waiting, unlike loadGoods below.
        assertTrue(coffee.hasOffices(context, "4401"));
        assertFalse(coffee.hasOffices(context, "1000"));
        final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        // Every callback path except onFinish queues something, so a failure shows up as the
        // assertion message instead of as a timeout.
        coffee.loadGoods(context, new HttpResultCallback<ArrayList<TTasteGoodApp>>() {
            @Override
            public void onResult(HttpResult result) {
                answers.add(result);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onData(ArrayList<TTasteGoodApp> data) {
                answers.add(data);
            }

            @Override
            public void onErrorCode(int code, String message) {
                answers.add(code);
            }
        });
        Object answer = await(answers);
        assertTrue(String.valueOf(answer), answer instanceof List);
        // Two hot goods are expected, the same count the goods detail test shows.
        assertEquals(2, ((List<?>) answer).size());
    }
}
