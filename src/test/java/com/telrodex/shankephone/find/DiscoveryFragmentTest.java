package com.telrodex.shankephone.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * The discovery tab of the home shell shows the city's explore banners from the
 * server (hiding the banner where the city has none), the hot services and the nearby kiosk goods.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The discovery tab of the home shell, opened in the city. */
    private static View discoveryIn(String city) {
        MApplication.getInstance().setCityCode(city);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.selectDiscovery();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment discovery = activity.getSupportFragmentManager().findFragmentByTag("discovery");
        assertFalse(discovery.isDetached());
        return discovery.getView();
    }

    /** The rows a list of the tab shows once its section is visible. */
    private static int rowsOf(View tab, int section, int list) throws InterruptedException {
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) tab.findViewById(list)).getAdapter();
        for (int i = 0; i < 100 && (tab.findViewById(section).getVisibility() != View.VISIBLE || rows.getData().isEmpty()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return tab.findViewById(section).getVisibility() == View.VISIBLE ? rows.getData().size() : -1;
    }

    /** The explore banners shown for the city, or -1 when the banner is hidden. */
    private static int bannersIn(String city) throws InterruptedException {
        ViewGroup banner = (ViewGroup) discoveryIn(city).findViewById(R.id.banner);
        PagerAdapter pages = ((ViewPager) banner.getChildAt(0)).getAdapter();
        for (int i = 0; i < 100 && banner.getVisibility() == View.VISIBLE && pages.getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return banner.getVisibility() == View.VISIBLE ? pages.getCount() : -1;
    }

    @Test
    public void theTabShowsTheCityExploreBanners() throws Exception {
        assertEquals(1, bannersIn("4403"));
        assertEquals(-1, bannersIn("1100"));
    }

    @Test
    public void theHotServicesRowListsTheServices() throws Exception {
        assertEquals(3, rowsOf(discoveryIn("4401"), R.id.lly_hot_station, R.id.rl_around));
    }

    @Test
    public void theNearbySectionListsTheKiosksGoodsOfItsType() throws Exception {
        // The goods of type 5 at the nearest kiosk that has any
        assertEquals(1, rowsOf(discoveryIn("4401"), R.id.lly_aroudn_baopin, R.id.rl_baopin_list));
    }

    /** The flash-sale row counts down in days and a clock after its own Chinese prefix. */
    @Test
    public void theFlashSaleCountdownReadsAsDaysAndAClock() throws Exception {
        MApplication.getInstance().setCityCode("4401");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.selectDiscovery();
        shadowOf(Looper.getMainLooper()).idle();
        View banner = home.getSupportFragmentManager().findFragmentByTag("discovery").getView().findViewById(R.id.banner_scare_buying);
        TextView time = null;
        for (int i = 0; i < 100 && (time == null || time.getText().length() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            time = (TextView) banner.findViewById(R.id.tv_surplus_time);
        }
        String text = time.getText().toString();
        assertTrue(text, text.matches("距(开始|结束)   \\d+天\\d\\d:\\d\\d:\\d\\d "));
    }
}
