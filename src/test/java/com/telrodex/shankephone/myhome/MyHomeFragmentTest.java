/*
 * Logs in against the local StubServer, opens the home screen through HomeTestSupport, and checks
 * the "my" tab, the home page's coin count and its order list. The expected values are 100 coins,
 * one coupon, growth 0 and a visible unread mark. Screens opened by taps are caught by started,
 * and some are then built with Robolectric to check their lists. buyTicket orders and pays for one
 * ticket through the gateway clients before the home page opens. The paid flag it sets on the
 * server is cleared in tearDown.
 */
package com.telrodex.shankephone.myhome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.ticket.gateway.TicketGatewayClient;
import com.telrodex.shankephone.component.ticket.gateway.model.RequestOrderRs;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.model.event.RecordSetInCom;
import com.telrodex.shankephone.home.HomeTestSupport;
import com.telrodex.shankephone.home.inbox.InboxListActivity;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import stubs.server.StubServer;

/**
 * For a logged-in user, the "my" tab shows the user's name, coin and
 * coupon counts, growth value and unread mark; its tiles open the inbox, the growth records and the
 * coin records; the home page's coin count opens the coin records with this month's coin statistics,
 * and a paid ticket shows in the home page's orders and as a growth gain.
 */
@RunWith(RobolectricTestRunner.class)
public class MyHomeFragmentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        // ARouter keeps the first test's Application; a navigation without a context starts there.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        // The login comes after the router fix, so any screens it routes to are recorded on this
        // Application.
        HomeTestSupport.logIn();
    }

    @After
    public void tearDown() {
        StubServer.setPaid(false);
        StubServer.stop();
    }

    /** A single-journey ticket bought and paid (billing: only a test pays), 3.00. */
    private void buyTicket() throws Exception {
        // Both gateway answers land on this queue, and each await polls it until the next one
        // arrives.
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        new TicketGatewayClient(app).requestOrder("2", "", "", 300, 300, 0, "0", 0, "0201", "0105", 1, 300, "100032", "4401",
                HomeTestSupport.<RequestOrderRs>into(answers));
        // The order number from the first answer is what the payment pays for.
        String orderNo = ((RequestOrderRs) HomeTestSupport.await(answers::poll)).orderNo;
        StubServer.setPaid(true);
        new GatewayClient(app).makePayment(orderNo, "", "", HomeTestSupport.into(answers));
        // Waits for the payment answer without checking it.
        HomeTestSupport.await(answers::poll);
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The next screen started on the application, past the share chooser of the page statistics. */
    private Intent started() throws Exception {
        return HomeTestSupport.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            return next;
        });
    }

    @Test
    public void myTabShowsTheUserAndOpensTheInbox() throws Exception {
        final HomeActivity home = HomeTestSupport.openHome();
        home.selectMy();
        // Runs queued main-thread work so the tab switch is done before polling.
        shadowOf(Looper.getMainLooper()).idle();
        // The tab fills from several server answers. Waiting on all four values keeps the checks
        // below off a half-filled tab.
        HomeTestSupport.await(() -> "100".equals(text(home, R.id.my_garnonix_coin_num))
                && home.findViewById(R.id.iv_unread_msg).getVisibility() == View.VISIBLE
                && "0".equals(text(home, R.id.tv_growth_value)) && text(home, R.id.tv_nick_name).length() > 0);
        assertEquals("用户8000", text(home, R.id.tv_nick_name));
        assertEquals("1", text(home, R.id.my_coupons_num));
        assertEquals(View.GONE, home.findViewById(R.id.ll_click_login).getVisibility());

        // Each tap waits 600 ms, since taps close to the previous one can be dropped by the
        // fast-click window.
        Thread.sleep(600);
        home.findViewById(R.id.ll_message).performClick();
        assertEquals(InboxListActivity.class.getName(), started().getComponent().getClassName());

        Thread.sleep(600);
        home.findViewById(R.id.ll_growth_value).performClick();
        Intent growth = started();
        assertEquals(MyGrowthValueActivity.class.getName(), growth.getComponent().getClassName());
        // Built from the started intent, the growth screen shows the same growth value of 0 as the
        // tab.
        MyGrowthValueActivity records = Robolectric.buildActivity(MyGrowthValueActivity.class, growth).setup().get();
        assertEquals("0", ((TextView) records.findViewById(R.id.tv_value_num)).getText().toString());

        // The coin tile opens the coin records.
        Thread.sleep(600);
        home.findViewById(R.id.rl_garnonix_detail).performClick();
        assertEquals(GarnoNixActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void paidTicketsShowOnTheHomePageAndAsGrowthGains() throws Exception {
        buyTicket();
        final HomeActivity home = HomeTestSupport.openHome();
        final RecyclerView orders = (RecyclerView) home.findViewById(R.id.rl_order);
        // The ticket paid in buyTicket is the one order expected on the home page.
        HomeTestSupport.await(() -> orders.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.lly_order).getVisibility());

        // Opened directly from an intent rather than by a tap.
        Intent growth = new Intent(app, MyGrowthValueActivity.class);
        final MyGrowthValueActivity records = Robolectric.buildActivity(MyGrowthValueActivity.class, growth).setup().get();
        final RecyclerView rows = (RecyclerView) records.findViewById(R.id.rv_grown);
        // Counts the laid-out child rows, so the row is also bound when the check passes.
        HomeTestSupport.await(() -> rows.getChildCount() == 1);
        // The single row reads +3 after the ticket of 3.00 was paid.
        assertEquals("+3", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_value)).getText().toString());
    }

    @Test
    public void homePageCoinCountOpensTheCoinRecords() throws Exception {
        final HomeActivity home = HomeTestSupport.openHome();
        // The coin count must show 100 before the tap.
        HomeTestSupport.await(() -> text(home, R.id.tv_panchanbi_num).contains("100"));
        Thread.sleep(600);
        home.findViewById(R.id.tv_panchanbi_num).performClick();
        Intent coins = started();
        assertEquals(GarnoNixActivity.class.getName(), coins.getComponent().getClassName());

        final GarnoNixActivity records = Robolectric.buildActivity(GarnoNixActivity.class, coins).setup().get();
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) records.findViewById(R.id.recycler_view)).getAdapter();
        // Waits for one income record and for the income section to be visible.
        HomeTestSupport.await(() -> adapter.getData().size() == 1 && records.findViewById(R.id.rl_garnonix_up).getVisibility() == View.VISIBLE);
        assertEquals("注册奖励", ((RecordSetInCom) adapter.getData().get(0)).recordSet.channelName);
        assertEquals("100", ((RecordSetInCom) adapter.getData().get(0)).recordSet.currencyNum);

        // The outlay tab lists spending only: a new user has none.
        records.findViewById(R.id.rl_outlay).performClick();
        // Read again after the tab switch, so the check uses whatever adapter the list holds now.
        final BaseQuickAdapter<?, ?> outlay = (BaseQuickAdapter<?, ?>) ((RecyclerView) records.findViewById(R.id.recycler_view)).getAdapter();
        // The pause gives the outlay request time to run before the empty check.
        Thread.sleep(300);
        HomeTestSupport.await(() -> outlay.getData().isEmpty());
    }
}
