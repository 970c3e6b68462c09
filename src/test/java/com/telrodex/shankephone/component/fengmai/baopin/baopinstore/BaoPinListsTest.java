/*
 * Opens the kiosk list screens through ARouter routes as the app does, then waits on Robolectric's
 * main looper for their lists and titles to fill from StubServer. open() navigates, and start()
 * takes the started intent from the application's queue and builds that activity, so a route or
 * click must come before start. setUp points ARouter at the test application through reflection
 * and sets city 4401. tearDown stops the server and clears the stubserver.data property, which one
 * test sets to serve a larger data file.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.fengmai.model.MallGoods;
import com.telrodex.shankephone.componentservice.fengmai.model.NewerFengMai;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import stubs.server.StubServer;

/**
 * The kiosk goods lists the home and discovery pages open through their
 * routes (nearby, at a station, newcomer offers, flash sales, subway areas and an area's page,
 * a kiosk's page), filled from the mall server of the city Guangzhou.
 */
@RunWith(RobolectricTestRunner.class)
public class BaoPinListsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        // Writes the test application into _ARouter's static mContext field by reflection, so
        // routes start activities on the application that shadowOf(app) watches.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        BizApplication.getInstance().setCityCode("4401");
    }

    @After
    public void tearDown() {
        StubServer.stop();
        // Clearing the property keeps later server starts from reading this test's temporary data
        // file.
        System.clearProperty("stubserver.data");
    }

    /** Navigates as the app does and opens the screen the router started. */
    private <T extends Activity> T open(Postcard postcard, Class<T> type) throws Exception {
        postcard.navigation(app);
        return start(type);
    }

    /** Opens the screen of that type started last: the router starts it from its interceptor thread. */
    private <T extends Activity> T start(Class<T> type) throws Exception {
        Intent intent = null;
        // Skips started intents of other types until one for type appears, for up to 200 rounds.
        // It sleeps 25 ms only when nothing was started, so intents already queued are drained
        // quickly.
        for (int i = 0; i < 200 && (intent == null || intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(intent == null ? 25 : 0);
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The found intent carries the route's extras into the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static RecyclerView.Adapter<?> awaitRows(Activity activity, int id, int count) throws InterruptedException {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // Waits for at least count rows rather than exactly count, then idles once more so work
        // posted after the last fill runs before the caller checks exact sizes.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return list.getAdapter();
    }

    /**
     * Polls until the view shows exactly text, then asserts it so that a timeout reports the last
     * text shown.
     */
    private static void awaitText(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.equals(view.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(text, view.getText().toString());
    }

    @Test
    public void hotListNearbyAndAtAStationOpenTheItemsDetail() throws Exception {
        // page_from "1" opens the nearby list, which must hold three rows.
        BaoPinListActivity nearby = open(ARouter.getInstance().build("/fengmai/BaoPinListActivity").withString("page_from", "1"), BaoPinListActivity.class);
        BaseQuickAdapter<?, ?> all = (BaseQuickAdapter<?, ?>) awaitRows(nearby, R.id.recyeler, 3);
        assertEquals(3, all.getData().size());

        BaoPinListActivity station = open(ARouter.getInstance().build("/fengmai/BaoPinListActivity")
                .withString("page_from", "2").withString("stationName", "广州东站").withString("stationCode", "0105"), BaoPinListActivity.class);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) awaitRows(station, R.id.recyeler, 1);
        // a short first page asks for no further page (the station query has none: it would repeat the rows)
        for (int i = 0; i < 40 && rows.getData().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // After about a second more of waiting, there is still exactly one row.
        assertEquals(1, rows.getData().size());
        assertEquals("三明治", ((BaoPinStores) rows.getData().get(0)).getMallGoods().getGoodsName());

        RecyclerView list = (RecyclerView) station.findViewById(R.id.recyeler);
        // Clicking the row's lly_baopin view must start the detail screen with the row's mall id
        // M3 as key_baopin_detail.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lly_baopin).performClick();
        assertEquals("M3", start(BaoPinDetailActivity.class).getIntent().getStringExtra("key_baopin_detail"));
    }

    @Test
    public void flashSaleListShowsOnlyTheTimedItemsUnderTheServersTitle() throws Exception {
        BaoPinEventListActivity activity = open(ARouter.getInstance().build("/fengmai/BaoPinTimeListActivity"), BaoPinEventListActivity.class);
        awaitRows(activity, R.id.recyeler, 1);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyeler)).getAdapter().getItemCount());
        // The title bar's second child holds the title, which is awaited because it is filled in
        // asynchronously.
        awaitText((TextView) ((ViewGroup) activity.findViewById(R.id.title_bar)).getChildAt(1), "限时抢购");
    }

    @Test
    public void newcomerOffersListTheFirstOrderGoods() throws Exception {
        // The newer_purchase_title extra is passed along, but the rows themselves come from the
        // server: one first-order item.
        NewerPurchaseListActivity activity = open(ARouter.getInstance().build("/fengmai/NewerPurchaseListActivity")
                .withString("newer_purchase_title", "新人专享"), NewerPurchaseListActivity.class);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) awaitRows(activity, R.id.recyeler, 1);
        assertEquals(1, rows.getData().size());
        assertEquals("饭团", ((NewerFengMai) rows.getData().get(0)).mallGoods.getGoodsName());
    }

    @Test
    public void subwayAreaListOpensTheAreasPage() throws Exception {
        SubwayAreaListActivity areas = open(ARouter.getInstance().build("/fengmai/SUBWAY_AREA_LIST_ACTIVITY"), SubwayAreaListActivity.class);
        awaitRows(areas, R.id.recyeler, 2);
        RecyclerView list = (RecyclerView) areas.findViewById(R.id.recyeler);
        assertEquals(2, list.getAdapter().getItemCount());

        // The first area's row opens BaoPinDetailUnBuyActivity, whose address is filled in
        // asynchronously.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lly_baopin).performClick();
        Activity area = start(BaoPinDetailUnBuyActivity.class);
        awaitText((TextView) area.findViewById(R.id.tv_address), "公园前站B出口");
    }

    @Test
    public void kioskPageListsItsGoodsAndHours() throws Exception {
        // key_baopin_store S1 selects the kiosk. The address is asserted without waiting, after
        // the shop name has appeared.
        BaoPinStoreActivity kiosk = open(ARouter.getInstance().build("/fengmai/BaoPinStoreActivity").withString("key_baopin_store", "S1"), BaoPinStoreActivity.class);
        BaseQuickAdapter<?, ?> goods = (BaseQuickAdapter<?, ?>) awaitRows(kiosk, R.id.rl_view, 2);
        assertEquals(2, goods.getData().size());
        assertEquals("M1", ((MallGoods) goods.getData().get(0)).getMallId());
        awaitText((TextView) kiosk.findViewById(R.id.tv_shop_name), "蜂麦公园前站");
        assertEquals("公园前站站厅", ((TextView) kiosk.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void hotListBackFromAnItemsDetailHoldsEachItemOnce() throws Exception {
        // nine more goods at the first kiosk: the city's twelve make a page of ten and a second of two
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray goods = data.getAsJsonArray("kioskGoods");
        for (int i = 0; i < 9; i++) {
            JsonObject more = goods.get(0).getAsJsonObject().deepCopy();
            more.addProperty("goodsId", "MX" + i);
            goods.add(more);
        }
        File file = File.createTempFile("stub-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Restarts the server after setting stubserver.data so that the new start reads the
        // enlarged file.
        StubServer.stop();
        System.setProperty("stubserver.data", file.getPath());
        StubServer.start(StubServer.DEFAULT_PORT);

        // Built directly rather than through the router, so this controller can later drive the
        // pause, stop, restart and resume cycle.
        ActivityController<BaoPinListActivity> controller = Robolectric.buildActivity(BaoPinListActivity.class,
                new Intent(app, BaoPinListActivity.class).putExtra("page_from", "1")).setup();
        BaoPinListActivity activity = controller.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyeler);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) awaitRows(activity, R.id.recyeler, 10);
        // the end of the list asks for the second page
        for (int i = 0; i < 200 && rows.getData().size() < 12; i++) {
            // Scrolls to the current last row each round, because the row count grows as the
            // second page arrives; at most 200 rounds of 25 ms.
            list.scrollToPosition(rows.getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(12, rows.getData().size());

        // Clicks the first visible row to leave for the detail screen, then comes back through the
        // full lifecycle.
        list.getChildAt(0).findViewById(R.id.lly_baopin).performClick();
        assertNotNull(start(BaoPinDetailActivity.class));
        // pause, stop, restart and resume play the return from the detail screen; any reload this
        // triggers must not append the rows again.
        controller.pause().stop().restart().resume();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        List<String> ids = new ArrayList<>();
        for (Object row : rows.getData()) {
            ids.add(((BaoPinStores) row).getMallGoods().getMallId());
        }
        // A set of the mall ids as large as the list proves no row appears twice: 12 ids must give
        // 12 distinct values.
        assertEquals(ids.size(), new HashSet<>(ids).size());
    }
}
