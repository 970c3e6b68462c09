package com.telrodex.shankephone.component.xmly.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telrodex.shankephone.component.xmly.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * Job 10.6: the audio search (opened from the audio home's search box) lists the free albums that
 * match the keyword.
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
    public void aKeywordListsTheMatchingFreeAlbums() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.et_search_content).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, started).setup().get();

        EditText keyword = (EditText) activity.findViewById(R.id.et_search_content);
        keyword.setText("故事");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView albums = (RecyclerView) activity.findViewById(R.id.rl_recommend);
        for (int i = 0; i < 100 && albums.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_search_result).getVisibility());
        // the paid album that also matches is left out
        assertEquals(1, albums.getChildCount());
        assertEquals("城市夜话", ((TextView) albums.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }
}
