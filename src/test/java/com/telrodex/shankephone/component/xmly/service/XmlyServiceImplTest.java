/*
 * Calls XmlyServiceImpl.loadHotRecommend with a parameter map and a callback that stores either
 * the response or the error code in the answer field. The test then polls the main looper until
 * that field is set. One test reads two columns from the server's answer. The other stops the
 * server first and expects an Integer error code.
 */
package com.telrodex.shankephone.component.xmly.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telrodex.shankephone.component.xmly.model.Column;
import com.telrodex.shankephone.component.xmly.model.ColumnList;
import com.telrodex.shankephone.component_route.xmly.XmlyCallback;
import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubs.server.StubServer;

/**
 * The audio provider's hot columns (home page and hot recommend screen): the operation columns of
 * the content server (the stand-in server under the app's base URL), read into the component's own model.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlyServiceImplTest {

    /**
     * Written by whichever callback fires: the response on success, a boxed Integer code on error.
     * It stays null on a timeout, and then the casts or the instanceof check fail.
     */
    private Object answer;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void hotRecommendReadsTheOperationColumns() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("count", "3");
        load(params);

        Column column = ((ColumnList) answer).getColumns().get(1);
        assertEquals(2, ((ColumnList) answer).getColumns().size());
        assertEquals(2, column.getId());
        assertEquals("热门单集", column.getTitle());
        assertEquals("2", column.getContent_type());
        assertTrue(column.getCover_url_large().endsWith("xmly-column-2.png"));
    }

    @Test
    public void anUnansweredRequestReachesOnError() throws Exception {
        // With the server stopped before the request, nothing can answer, so only onError can fill
        // the answer field.
        StubServer.stop();
        load(new HashMap<String, String>());

        assertTrue(String.valueOf(answer), answer instanceof Integer);
    }

    private void load(Map<String, String> params) throws InterruptedException {
        new XmlyServiceImpl().loadHotRecommend(params, new XmlyCallback() {
            @Override
            public void onSuccess(XimalayaResponse response) {
                answer = response;
            }

            @Override
            public void onError(int code, String message) {
                answer = code;
            }
        });
        // Polls for up to 100 rounds of 50 ms, about 5 seconds. Each round idles the main looper
        // so that callbacks posted there get to run.
        for (int i = 0; i < 100 && answer == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
