package com.telrodex.shankephone.component.xmly.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.player.XmlyMusicControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * Jobs 10.5 and 10.7: the album page (/xmly/DetailsActivity) lists the album's tracks from the
 * content server and turns their order; a chosen track opens the player, which plays it once the
 * user allows mobile data.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static <T> T await(Callable<T> check) throws Exception {
        T value = null;
        for (int i = 0; i < 100 && (value == null || Boolean.FALSE.equals(value)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            value = check.call();
        }
        return value;
    }

    private static DetailsActivity open() throws Exception {
        ARouter.getInstance().build("/xmly/DetailsActivity").withString("album_id", "1001").navigation(MApplication.getInstance());
        Intent started = await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(MApplication.getInstance()).getNextStartedActivity();
            }
        });
        final DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, started).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((RecyclerView) activity.findViewById(R.id.rv_special_item_list)).getChildCount() == 3;
            }
        });
        return activity;
    }

    private static String row(DetailsActivity activity, int index) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_special_item_list);
        return ((TextView) list.getChildAt(index).findViewById(R.id.tv_item_title)).getText().toString();
    }

    @Test
    public void theAlbumPagePlaysTheChosenTrack() throws Exception {
        final DetailsActivity activity = open();
        assertEquals("城市夜话", ((TextView) activity.findViewById(R.id.tv_special_title)).getText().toString());
        assertEquals("(共2首)", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("夜行者", ((TextView) activity.findViewById(R.id.tv_anchor)).getText().toString());
        assertEquals("第一夜 末班车", row(activity, 1));

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_special_item_list);
        list.getChildAt(1).findViewById(R.id.container).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());

        final PlayerActivity playing = Robolectric.buildActivity(PlayerActivity.class, player).setup().get();
        // on mobile data the player waits for the user's consent
        assertEquals(View.VISIBLE, playing.findViewById(R.id.layout_network_tip).getVisibility());
        playing.findViewById(R.id.btn_allow_once).performClick();
        assertEquals("第一夜 末班车", ((TextView) playing.findViewById(R.id.tv_titile)).getText().toString());
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                XmlyMusicControl control = XmlyMusicControl.getInstance(playing);
                return control.isPlaying() && control.getCurrentTrack().getDataId() == 2001;
            }
        }));
    }

    @Test
    public void theSortButtonReversesTheTrackOrder() throws Exception {
        final DetailsActivity activity = open();
        activity.findViewById(R.id.layout_sort).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_special_item_list);
                return list.getChildCount() == 3 && "第二夜 换乘站".equals(row(activity, 1));
            }
        });
        assertEquals("第二夜 换乘站", row(activity, 1));
        assertEquals("第一夜 末班车", row(activity, 2));
    }
}
