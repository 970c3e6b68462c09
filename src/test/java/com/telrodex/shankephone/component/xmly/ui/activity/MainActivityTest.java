package com.telrodex.shankephone.component.xmly.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.ui.fragment.BaseFragment;
import com.telrodex.shankephone.component.xmly.ui.fragment.MineFragment;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.server.StubServer;

/**
 * The audio home (/xmly/MainActivity, opened from the discovery tab): the featured tab offers the
 * free albums the content server guesses for the user, and the second tab shows the play records.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theAudioHomeOffersFreeAlbumsAndSwitchesToRecords() throws Exception {
        ARouter.getInstance().build("/xmly/MainActivity").navigation(MApplication.getInstance());
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(MApplication.getInstance()).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        RecyclerView guesses = (RecyclerView) activity.findViewById(R.id.rl_guess);
        BaseQuickAdapter<Album, ?> adapter = (BaseQuickAdapter<Album, ?>) guesses.getAdapter();
        for (int i = 0; i < 100 && adapter.getData().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Album> shown = adapter.getData();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lly_guess).getVisibility());
        // the free albums of the three, in shuffled order; the paid one is left out
        Set<String> titles = new HashSet<>();
        for (Album album : shown) {
            titles.add(album.getAlbumTitle());
        }
        assertEquals(new HashSet<>(Arrays.asList("清晨轻音乐", "城市夜话")), titles);

        activity.findViewById(R.id.btn_mine_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                assertEquals(fragment instanceof MineFragment, !fragment.isHidden());
            }
        }
    }
}
