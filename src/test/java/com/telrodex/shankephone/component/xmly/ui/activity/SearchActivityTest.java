/*
 * Opens SearchActivity with the StubServer running, switches to the track tab, types the keyword
 * and fires the search action. It then polls until the track adapter holds data and expects two
 * tracks.
 */
package com.telrodex.shankephone.component.xmly.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.component.xmly.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * The audio search's track tab lists the tracks whose title holds the keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aTrackSearchFindsTheTracks() throws Exception {
        // the audio home opens this screen; its own album rows need the blanked play-count literal (README)
        Intent search = new Intent(MApplication.getInstance(), SearchActivity.class);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        // btn_mine_page is clicked before searching, so the search runs with the track tab
        // selected.
        activity.findViewById(R.id.btn_mine_page).performClick();
        EditText keyword = (EditText) activity.findViewById(R.id.et_search_content);
        keyword.setText("夜");
        // Calling onEditorAction with IME_ACTION_SEARCH takes the same path as the keyboard's
        // search key.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BaseQuickAdapter<?, ?> tracks = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.rl_search_track)).getAdapter();
        // The adapter's data is polled rather than the RecyclerView's children, so the count does
        // not depend on layout. Polling runs for up to 100 rounds of 50 ms.
        for (int i = 0; i < 100 && tracks.getData().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, tracks.getData().size());
    }
}
