/*
 * Calls the IFengMaiService provider obtained from ServiceLocator, plus the component's network
 * client and password encryption, against StubServer. Every callback puts either its result or its
 * Throwable into the shared answers queue. answer() idles the main looper while polling that
 * queue, so an error reaches the assertions as a value instead of being lost. Before each test,
 * setUp starts the server and creates a host activity; tearDown stops the server afterwards.
 */
package com.telrodex.shankephone.component.fengmai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.component.fengmai.di.AppComponentHolder;
import com.telrodex.shankephone.component.fengmai.io.http.callback.Callback2;
import com.telrodex.shankephone.component.fengmai.secure.signature.RequestSigner;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinStoresCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinStoresListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.BooleanCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.NearbyStoreListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.ObjectCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.ScareBuyingListCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.fengmai.model.NearbyStoreBean;
import com.telrodex.shankephone.componentservice.fengmai.model.ScareBuyingBean;
import com.telrodex.shankephone.componentservice.fengmai.model.ServerTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

/**
 * The FengMai provider found by its route, as the home, discovery and ticket-map pages call it,
 * and the component's server clock: each asks the mall
 * server for the city's kiosks and goods.
 */
@RunWith(RobolectricTestRunner.class)
public class FengMaiServiceTest {

    /**
     * Shared by all callbacks of one test; JUnit creates a new instance for each test method, so
     * answers never carry over between tests.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The provider is looked up with a null argument, and assertNotNull stops the test at once
        // if the lookup fails.
        service = ServiceLocator.getFengMaiService(null);
        assertNotNull(service);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Set by setUp before each test: a resumed host activity that every provider call receives,
     * and the provider itself.
     */
    private Activity activity;
    private IFengMaiService service;

    /**
     * Up to 100 polls of 100 ms each, about ten seconds, idling the main looper between them;
     * fails the test if nothing arrives.
     */
    private Object answer() throws InterruptedException {
        Object answer = null;
        for (int i = 0; i < 100 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = answers.poll(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(answer);
        return answer;
    }

    /**
     * Reusable callback that queues either the goods list or the error.
     */
    private BaoPinStoresListCallback goodsList() {
        return new BaoPinStoresListCallback() {
            public void onSuccess(List<BaoPinStores> result) { answers.add(result); }
            public void onError(Throwable e) { answers.add(e); }
        };
    }

    private ObjectCallback object() {
        return new ObjectCallback() {
            public void onSuccess(Object result) { answers.add(result); }
            public void onError(Throwable e) { answers.add(e); }
        };
    }

    @Test
    public void nearbyHotItemsComeFromTheMallServer() throws Exception {
        // Passes the same coordinate pair as the other tests, as strings, with the remaining
        // filters blank.
        service.queryStoresNearby(activity, "4401", "113.2647", "23.1263", "1", "", "", "", new BaoPinStoresListCallback() {
            @Override
            public void onSuccess(List<BaoPinStores> result) {
                answers.add(result);
            }

            @Override
            public void onError(Throwable e) {
                answers.add(e);
            }
        });
        // Waits like answer() but without assertNotNull, so a timeout fails on the instanceof
        // check with "null" as its message.
        Object answer = null;
        for (int i = 0; i < 100 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = answers.poll(100, TimeUnit.MILLISECONDS);
        }

        assertTrue(String.valueOf(answer), answer instanceof List);
        List<?> stores = (List<?>) answer;
        assertTrue(stores.size() > 0);
        BaoPinStores nearest = (BaoPinStores) stores.get(0);
        // The first row must be kiosk S1 with its mall goods attached.
        assertEquals("S1", nearest.getOfficeId());
        assertEquals("矿泉水", nearest.getMallGoods().getGoodsName());
    }

    @Test
    public void goodsOfATypeAreListedForTheCity() throws Exception {
        service.queryStoresList(activity, "4401", "113.2647", "23.1263", goodsList());
        List<?> rows = (List<?>) answer();
        assertEquals(1, rows.size());
        assertEquals("饭团", ((BaoPinStores) rows.get(0)).getMallGoods().getGoodsName());
    }

    @Test
    public void theFlashSaleBannerShowsTheTimedItemAtItsSalePrice() throws Exception {
        service.queryScareBuyingList(activity, "4401", "113.2647", "23.1263", new ScareBuyingListCallback() {
            public void onSuccess(List<ScareBuyingBean> result) { answers.add(result); }
            public void onError(Throwable e) { answers.add(e); }
        });
        List<?> banner = (List<?>) answer();
        assertEquals(1, banner.size());
        ScareBuyingBean sale = (ScareBuyingBean) banner.get(0);
        assertEquals("M3", sale.getMallGoods().getMallId());
        assertEquals(5.0, sale.getMallGoods().getSecondKillPrice(), 0.001);
    }

    @Test
    public void sectionTitlesComeFromTheServer() throws Exception {
        // loginWithPhone and login each answer with a title string; each is awaited before the
        // next call so the queue holds one answer at a time.
        service.loginWithPhone(activity, "4401", object());
        assertEquals("限时抢购", answer());
        service.login(activity, object());
        assertEquals("新人专享", answer());
    }

    @Test
    public void aPhoneWithoutMallOrdersMayTakeTheNewcomerOffers() throws Exception {
        // A number with no mall orders on the server must be granted the permission, so the answer
        // is TRUE.
        service.verifyPermission(activity, "13900000000", new BooleanCallback() {
            public void onResult(boolean result) { answers.add(result); }
            public void onError(Throwable e) { answers.add(e); }
        });
        assertEquals(Boolean.TRUE, answer());
    }

    @Test
    public void theTicketMapFindsTheKiosksAroundAPoint() throws Exception {
        service.queryNearbyStores(activity, "113.3246", "23.1515", new NearbyStoreListCallback() {
            public void onSuccess(List<NearbyStoreBean> result) { answers.add(result); }
            public void onError(Throwable e) { answers.add(e); }
        });
        // the kiosk there, and not the one 6.7 km away
        List<?> kiosks = (List<?>) answer();
        assertEquals(1, kiosks.size());
        NearbyStoreBean east = (NearbyStoreBean) kiosks.get(0);
        assertEquals("蜂麦广州东站", east.getName());
        // Distance "0" means the query point lies on the kiosk itself.
        assertEquals("0", east.getDistance());
    }

    @Test
    public void aKioskIsFoundByItsId() throws Exception {
        // Looks kiosk S2 up by its id, with the usual coordinates sent along.
        service.queryBaoPinStores(activity, "S2", "113.2647", "23.1263", new BaoPinStoresCallback() {
            public void onSuccess(BaoPinStores result) { answers.add(result); }
            public void onError(Throwable e) { answers.add(e); }
        });
        BaoPinStores kiosk = (BaoPinStores) answer();
        assertEquals("蜂麦广州东站", kiosk.getName());
        assertEquals("02000000012", kiosk.getPhone());
    }

    @Test
    public void theServerClockAnswersThroughThePluginApi() throws Exception {
        // Goes through the component's own network client instead of the provider; resCode 0 is
        // the value asserted below for a successful call.
        AppComponentHolder.getInstance(RuntimeEnvironment.getApplication()).getNetworkClient().fetchServerTime(new Callback2<ServerTime>() {
            public void onSuccess(ServerTime result) { answers.add(result); }
            public void onError(Throwable t) { answers.add(t); }
        });
        Object time = answer();
        assertTrue(String.valueOf(time), time instanceof ServerTime);
        assertEquals(0, ((ServerTime) time).getResCode());
    }

    @Test
    public void anEncryptedPasswordKeepsTwoHexDigitsPerByte() throws Exception {
        // "123456" makes one 16-byte AES block, with bytes below 0x10 in it
        assertEquals(32, RequestSigner.encryptPassword("123456").length());
    }
}
