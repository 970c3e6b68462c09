package com.telrodex.shankephone.component.xmly.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.telrodex.shankephone.component.xmly.model.Column;
import com.telrodex.shankephone.component.xmly.model.ColumnList;
import com.telrodex.shankephone.component_route.xmly.XmlyCallback;
import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The audio provider's hot columns (home page and hot recommend screen): the operation columns of
 * the content server, read into the component's own model.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmlyServiceImplTest {

    private HttpServer server;
    private String query;
    private Object answer;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/xmly/operation/columns", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] body = ("{\"columns\":[{\"id\":7,\"title\":\"Night line\",\"intro\":\"Stories\","
                    + "\"cover_url_large\":\"http://127.0.0.1/c.png\",\"content_type\":\"2\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(query.contains("count=0") ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("xmly.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/xmly");
    }

    @After
    public void tearDown() {
        System.clearProperty("xmly.server");
        server.stop(0);
    }

    @Test
    public void hotRecommendReadsTheOperationColumns() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("count", "3");
        load(params);

        Column column = ((ColumnList) answer).getColumns().get(0);
        assertEquals("count=3", query);
        assertEquals(7, column.getId());
        assertEquals("Night line", column.getTitle());
        assertEquals("2", column.getContent_type());
        assertEquals("http://127.0.0.1/c.png", column.getCover_url_large());
    }

    @Test
    public void aRefusedRequestReachesOnError() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("count", "0");
        load(params);

        assertEquals(500, answer);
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
        for (int i = 0; i < 100 && answer == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
