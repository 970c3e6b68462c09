package com.telrodex.shankephone.componentservice.prepay.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;
import com.telrodex.framework.downloadlibrary.DownloadConstants;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The metro-map pack download that DownloadMapPresenter starts: the pack is saved as
 * <cityCode>.zip and every step reaches the presenter's receiver as a status broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadResServiceTest {
    private static final int PACK_SIZE = 40000;

    private HttpServer server;
    private final CountDownLatch releaseRest = new CountDownLatch(1);
    private final List<Integer> statuses = new ArrayList<>();
    private Context context;
    private DownloadResService service;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/4401.zip", exchange -> {
            exchange.sendResponseHeaders(200, PACK_SIZE);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[PACK_SIZE / 2]);
                out.flush();
                if (exchange.getRequestURI().getQuery() != null) {
                    releaseRest.await(5, TimeUnit.SECONDS);
                }
                out.write(new byte[PACK_SIZE / 2]);
            } catch (Exception ignored) {
            }
        });
        server.createContext("/missing.zip", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                assertEquals(3, intent.getIntExtra("extra_position", -1));
                statuses.add(((MetroMap) intent.getSerializableExtra("extra_app_info")).getStatus());
            }
        }, new IntentFilter("com.aspsine.multithreaddownload.demo:action_download_broad_cast"));
        service = Robolectric.setupService(DownloadResService.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private MetroMap metroMap(String path) {
        MetroMap metroMap = new MetroMap();
        metroMap.setCityCode("4401");
        metroMap.setDownloadMetroMapUrl("http://127.0.0.1:" + server.getAddress().getPort() + path);
        return metroMap;
    }

    private void deliver(Intent intent) {
        service.onStartCommand(intent, 0, 1);
    }

    private void awaitStatus(int status) throws InterruptedException {
        for (int i = 0; i < 500 && !statuses.contains(status); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private File pack() {
        return new File(DownloadConstants.getMetroCacheDir(context), "4401.zip");
    }

    @Test
    public void downloadSavesPackAndReportsConnectProgressDone() throws Exception {
        DownloadResService.startDownload(context, 3, "4401", metroMap("/4401.zip"));
        deliver(shadowOf((Application) context).getNextStartedService());
        awaitStatus(6);

        assertEquals(Integer.valueOf(1), statuses.get(0));
        assertTrue(statuses.contains(3));
        assertEquals(Integer.valueOf(6), statuses.get(statuses.size() - 1));
        assertEquals(PACK_SIZE, pack().length());
    }

    @Test
    public void stopDownloadCancelsAndRemovesPartialPack() throws Exception {
        DownloadResService.startDownload(context, 3, "4401", metroMap("/4401.zip?slow"));
        deliver(shadowOf((Application) context).getNextStartedService());
        awaitStatus(3);
        DownloadResService.stopDownload(context, "4401");
        deliver(shadowOf((Application) context).getNextStartedService());
        releaseRest.countDown();
        awaitStatus(8);

        assertEquals(Integer.valueOf(8), statuses.get(statuses.size() - 1));
        assertFalse(statuses.contains(6));
        assertFalse(pack().exists());
    }

    @Test
    public void serverErrorReportsFailure() throws Exception {
        DownloadResService.startDownload(context, 3, "4401", metroMap("/missing.zip"));
        deliver(shadowOf((Application) context).getNextStartedService());
        awaitStatus(5);

        assertEquals(Integer.valueOf(5), statuses.get(statuses.size() - 1));
        assertFalse(pack().exists());
    }
}
