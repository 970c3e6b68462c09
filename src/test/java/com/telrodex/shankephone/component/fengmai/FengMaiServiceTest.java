package com.telrodex.shankephone.component.fengmai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinStoresListCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

/**
 * Nearby hot items (the home and discovery feeds): the FengMai provider found by its route asks
 * the mall server for the goods of the city's kiosks and hands them back nearest first.
 */
@RunWith(RobolectricTestRunner.class)
public class FengMaiServiceTest {

    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void nearbyHotItemsComeFromTheMallServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IFengMaiService service = ServiceLocator.getFengMaiService(null);
        assertNotNull(service);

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
        Object answer = null;
        for (int i = 0; i < 100 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = answers.poll(100, TimeUnit.MILLISECONDS);
        }

        assertTrue(String.valueOf(answer), answer instanceof List);
        List<?> stores = (List<?>) answer;
        assertTrue(stores.size() > 0);
        BaoPinStores nearest = (BaoPinStores) stores.get(0);
        assertEquals("S1", nearest.getOfficeId());
        assertEquals("矿泉水", nearest.getMallGoods().getGoodsName());
    }
}
