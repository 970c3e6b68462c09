/*
 * Plays album tracks from the StubServer through the Ximalaya SDK and checks the player screen,
 * the play records, the floating mini-player and the broadcast receivers. setUp points ARouter's
 * context at the test application by reflection and resets the shared player singletons. tearDown
 * removes the float window, clears the stored allow-all flag and resets the singletons again. The
 * play helper fetches the album's tracks, opens PlayerActivity on the first one and allows mobile
 * data once; each test starts from it.
 */
package com.telrodex.shankephone.component.xmly.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.xmly.db.ChannelStore;
import com.telrodex.shankephone.component.xmly.player.XmlyMusicControl;
import com.telrodex.shankephone.component.xmly.ui.customview.FloatWindowManager;
import com.telrodex.shankephone.componentservice.qtfm.model.SpecialChannelBean;
import com.telrodex.shankephone.login.register.ClauseActivity;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * The player plays a track once mobile data is allowed and keeps the album in the
 * play records; the floating mini-player follows playback on other screens; the player's control
 * and network broadcasts steer it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * The same application is used by setUp, tearDown and every broadcast.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        // mContext is a static field, so it is set with a null target, which points the router at
        // this test's application.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        // One process, one player: an earlier test's player is gone with its process.
        XmlyMusicControl.instance = null;
        XmPlayerManager.release();
    }

    @After
    public void tearDown() {
        // Resets every shared piece a test touches, so the next test starts with no float window
        // and with mobile data not allowed.
        FloatWindowManager.remove(true);
        SharedPreferencesUtil.getInstance(app).saveBoolean("allow_all", false);
        XmlyMusicControl.instance = null;
        XmPlayerManager.release();
        StubServer.stop();
    }

    /**
     * Polls the condition until it returns something other than null or FALSE, idling the main
     * looper between tries. It fails with "timed out" after 10 seconds. A non-Boolean result, such
     * as a list, is returned as is, so the same helper can wait for data.
     */
    private static <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T answer;
        while ((answer = condition.call()) == null || Boolean.FALSE.equals(answer)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    /** Opens the player on the album's first track as a search result row does, on mobile data. */
    private PlayerActivity play() throws Exception {
        final Object[] tracks = new Object[1];
        Map<String, String> params = new HashMap<>();
        params.put("album_id", "1001");
        // Either callback writes the single array slot, so the await ends on success or on
        // failure. After a failure the slot holds a String, and the cast to List fails.
        CommonRequest.getTracks(params, new IDataCallBack<TrackList>() {
            public void onSuccess(TrackList list) { tracks[0] = list.getTracks(); }
            public void onError(int code, String message) { tracks[0] = message; }
        });
        Track track = ((List<Track>) await(() -> tracks[0])).get(0);
        // With ascending order, next moves from track 2001 to 2002 and previous moves back, as the
        // tests below check.
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("track", track).putExtra("track_order", "asc");
        final PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();

        // Mobile data: nothing plays until the user allows it.
        assertEquals(View.VISIBLE, player.findViewById(R.id.layout_network_tip).getVisibility());
        player.findViewById(R.id.btn_allow_once).performClick();
        await(() -> XmlyMusicControl.instance != null && XmlyMusicControl.instance.isPlaying());
        assertEquals(2001L, XmlyMusicControl.instance.getCurrentTrack().getDataId());
        assertEquals("第一夜 末班车", ((TextView) player.findViewById(R.id.tv_titile)).getText().toString());
        return player;
    }

    @Test
    public void aTrackPlaysOnceMobileDataIsAllowedAndItsAlbumIsRecorded() throws Exception {
        play();
        // Records appear after playback starts, so an empty list is turned into null to keep await
        // polling.
        List<SpecialChannelBean> records = await(() -> {
            List<SpecialChannelBean> kept = ChannelStore.getInstance().loadChannels();
            return kept.isEmpty() ? null : kept;
        });
        assertEquals(1001L, records.get(0).getSpecialId());
        assertEquals("城市夜话", records.get(0).getSpecialName());
    }

    @Test
    public void theMiniPlayerFollowsPlaybackAndTheBroadcastsSteerIt() throws Exception {
        play();
        // Another screen comes to the front while the track plays: the mini-player sits on it.
        Robolectric.buildActivity(ClauseActivity.class).setup().windowFocusChanged(true);
        assertTrue(FloatWindowManager.isShowing());
        assertEquals(R.drawable.xmly_suspension_pause, playPauseIcon());

        // setPackage limits each broadcast to this app's receivers. Idling the main looper lets
        // them run before the asserts.
        app.sendBroadcast(new Intent("com.telrodex.shankephone.Action_PAUSE_START").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(XmlyMusicControl.instance.isPlaying());
        assertEquals(R.drawable.xmly_suspension_play, playPauseIcon());

        // Next moves from 2001 to 2002, and playback resumes even though the previous broadcast
        // paused it.
        app.sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_CONTROL_PLAY_NEXT").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2002L, XmlyMusicControl.instance.getCurrentTrack().getDataId());
        assertTrue(XmlyMusicControl.instance.isPlaying());

        // The network is lost: playback pauses.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(XmlyMusicControl.instance.isPlaying());
    }

    @Test
    public void previousPlaysOnMobileDataOnceAllIsAllowed() throws Exception {
        PlayerActivity player = play();
        player.findViewById(R.id.btn_allow_all).performClick();
        // The app starts again: the allow-once flag is gone, the stored allow-all stays.
        MApplication.getInstance().setAllow(false);
        player.findViewById(R.id.btn_next).performClick();
        assertEquals(2002L, XmlyMusicControl.instance.getCurrentTrack().getDataId());

        player.findViewById(R.id.btn_pre).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.layout_network_tip).getVisibility());
        assertEquals(2001L, XmlyMusicControl.instance.getCurrentTrack().getDataId());
    }

    private static int playPauseIcon() throws Exception {
        // floatView is a private static field, read by reflection. The icon is identified by the
        // drawable resource it was created from.
        Field field = FloatWindowManager.class.getDeclaredField("floatView");
        field.setAccessible(true);
        ImageButton button = (ImageButton) ((View) field.get(null)).findViewById(R.id.iv_play_or_pause);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }
}
