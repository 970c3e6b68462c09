package com.telrodex.shankephone.component.share.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The app-wide BI event (ShareManager.sharePcEventFull, called from every screen) reaches the BI
 * server through the share provider found by its route.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareServiceImplTest {

    private HttpServer server;
    private final BlockingQueue<String> uploads = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bi/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                uploads.add(exchange.getRequestURI().getPath() + " "
                        + new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
            }
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        MApplication.getInstance().setBIBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aPageEventIsUploadedWithItsParameters() throws Exception {
        ShareManager.sharePcEventFull(MApplication.getInstance(), "06_38", "143", "12", "34", "", "", "");
        shadowOf(Looper.getMainLooper()).idle();

        String upload = uploads.poll(10, TimeUnit.SECONDS);
        assertEquals("/bi/uploadBiEvent", upload.substring(0, upload.indexOf(' ')));
        JsonObject event = new JsonParser().parse(upload.substring(upload.indexOf(' ') + 1)).getAsJsonObject();
        assertEquals("06_38", event.get("event_id").getAsString());
        assertEquals("143", event.get("page_id").getAsString());
        assertEquals("12", event.get("param_1").getAsString());
        assertEquals("34", event.get("param_2").getAsString());
        assertEquals("01", event.get("product").getAsString());
    }
}
