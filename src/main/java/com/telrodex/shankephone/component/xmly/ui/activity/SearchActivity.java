/*
 * Runs a search screen: a keyword typed into the edit box, or picked from the stored hot-word
 * list, is saved through ChannelStore and sent to two result fragments, one for albums and one for
 * tracks. A FragmentSwitcher shows these fragments one at a time under two radio-button tabs. The
 * screen switches between the hot-word panel (historyLayout) and the results panel (resultLayout):
 * loading non-empty hot words shows the panel, and a search hides it and shows results. Hot words
 * load through a listener, so each callback posts to the UI thread before it touches views. Clicks
 * on clear, cancel, the delete control and the dialog buttons, plus onResume, report an event code
 * through ShareManager.
 */
package com.telrodex.shankephone.component.xmly.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.db.ChannelStore;
import com.telrodex.shankephone.component.xmly.listener.HotWordsListener;
import com.telrodex.shankephone.component.xmly.player.PlayerUtils;
import com.telrodex.shankephone.component.xmly.ui.adapter.SearchHistoryAdapter;
import com.telrodex.shankephone.component.xmly.ui.customview.ClearHistoryDialog;
import com.telrodex.shankephone.component.xmly.ui.fragment.FragmentSwitcher;
import com.telrodex.shankephone.component.xmly.ui.fragment.SearchAlbumFragment;
import com.telrodex.shankephone.component.xmly.ui.fragment.SearchTrackFragment;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.componentservice.xmly.model.HotWordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchActivity extends BaseBizActivity {

    private static final String TAG = "SearchActivity";

    private LinearLayout historyLayout;
    private LinearLayout resultLayout;
    private EditText searchEdit;
    private TextView cancelText;
    private TextView garbageText;
    private ImageView clearIcon;
    private RadioGroup choiceGroup;
    private RadioButton choicePageButton;
    private RadioButton minePageButton;
    private RecyclerView historyList;
    /**
     * Holds this activity, set in onCreate before initViews() runs; the layout manager, the
     * adapter and the keyboard-hiding calls use it.
     */
    private Context context;
    private ArrayList<Fragment> fragments;
    private FragmentSwitcher fragmentSwitcher;
    private SearchAlbumFragment albumFragment;
    private SearchTrackFragment trackFragment;
    private SearchHistoryAdapter hotWordAdapter;
    private ClearHistoryDialog clearDialog;
    /**
     * Backing list given to hotWordAdapter when it is built. search() appends each non-empty
     * keyword with a timestamp and saves the whole list, so repeating a keyword adds another
     * entry. The clear dialog empties it.
     */
    private List<HotWordBean> hotWords = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initViews() must run before initData(): the hot-word callback in initData() uses historyLayout and
        // hotWordAdapter, which initViews() assigns.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.xmly_activity_search);
        initViews();
        initData();
    }

    /**
     * The left button confirms clearing: it wipes the stored hot words, empties the in-memory list
     * and hides the panel. The right button only reports its event. One lazily built dialog reuses
     * this listener.
     */
    private ClearHistoryDialog.DialogClickListener dialogListener = new ClearHistoryDialog.DialogClickListener() {
        @Override
        public void onLeftClick(View view) {
            ChannelStore.getInstance().clearHotWords();
            hotWords.clear();
            historyLayout.setVisibility(View.GONE);
            ShareManager.sharePcEvent(SearchActivity.this, "06_12", "146");
        }

        @Override
        public void onRightClick(View view) {
            ShareManager.sharePcEvent(SearchActivity.this, "06_13", "146");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        ShareManager.sharePcEvent(this, "05_01", "146");
    }

    /**
     * Builds the fragment list in a fixed order, album at index 0 and track at index 1, which
     * TabClickListener positions and switchTab depend on. It shows the album fragment first, then
     * asks ChannelStore for the saved hot words.
     */
    private void initData() {
        fragments = new ArrayList<>();
        albumFragment = new SearchAlbumFragment();
        trackFragment = new SearchTrackFragment();
        fragments.add(albumFragment);
        fragments.add(trackFragment);
        fragmentSwitcher = new FragmentSwitcher(this, R.id.fl_content, fragments);
        fragmentSwitcher.switchTo(0);
        ChannelStore.getInstance().loadHotWords(new HotWordsListener() {
            @Override
            public void onHotWordsLoaded(List<HotWordBean> words) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result hides the panel. Otherwise the adapter gets the
                        // loaded list itself; the hotWords field is not changed here.
                        if (words != null && words.size() > 0) {
                            historyLayout.setVisibility(View.VISIBLE);
                            hotWordAdapter.setNewData(words);
                        } else {
                            historyLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    private void initViews() {
        choicePageButton = (RadioButton) findViewById(R.id.btn_choice_page);
        minePageButton = (RadioButton) findViewById(R.id.btn_mine_page);
        choiceGroup = (RadioGroup) findViewById(R.id.rg_choice_btn);
        searchEdit = (EditText) findViewById(R.id.et_search_content);
        clearIcon = (ImageView) findViewById(R.id.iv_clear);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
                ShareManager.sharePcEvent(SearchActivity.this, "06_08", "146");
            }
        });
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        historyList = (RecyclerView) findViewById(R.id.rl_search_history);
        resultLayout = (LinearLayout) findViewById(R.id.ll_search_result);
        historyList.setLayoutManager(new LinearLayoutManager(context));
        historyList.setNestedScrollingEnabled(false);
        hotWordAdapter = new SearchHistoryAdapter(context, hotWords);
        historyList.setAdapter(hotWordAdapter);
        // Ignores null beans and empty words. setText fires the TextWatcher added below, so the
        // clear icon appears before search() runs.
        hotWordAdapter.setListener(new SearchHistoryAdapter.OnHotWordClickListener() {
            @Override
            public void onHotWordClick(HotWordBean bean) {
                if (bean != null && !TextUtils.isEmpty(bean.getHotWord())) {
                    searchEdit.setText(bean.getHotWord());
                    search(bean.getHotWord());
                }
            }
        });
        historyLayout = (LinearLayout) findViewById(R.id.ll_search_history);
        garbageText = (TextView) findViewById(R.id.tv_garbage);
        garbageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built on the first click and reused after that. The isShowing
                // guard keeps a second click from showing it twice, and the event is still
                // reported in that case.
                if (clearDialog == null) {
                    clearDialog = new ClearHistoryDialog(SearchActivity.this, dialogListener);
                }
                if (!clearDialog.isShowing()) {
                    clearDialog.show();
                }
                ShareManager.sharePcEvent(SearchActivity.this, "06_11", "146");
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before finish() so it does not stay open after the screen
                // closes.
                PlayerUtils.hideKeyboard(context, cancelText);
                ShareManager.sharePcEvent(SearchActivity.this, "06_09", "146");
                finish();
            }
        });
        choicePageButton.setOnClickListener(new TabClickListener(0));
        minePageButton.setOnClickListener(new TabClickListener(1));
        // Marks the first button checked, matching switchTo(0) in initData(). This does not go through
        // TabClickListener.
        choiceGroup.check(choiceGroup.getChildAt(0).getId());
        // Only IME_ACTION_SEARCH is consumed. It returns true even for empty text, and in that
        // case search() does nothing. Any other action returns false, so the default handling
        // applies.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchEdit.getText().toString();
                    search(keyword);
                    flag = true;
                }
                return flag;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both checks test for non-empty text. The clear icon's setText("") also lands
                // here, which hides the icon again.
                if (!TextUtils.isEmpty(searchEdit.getText()) && searchEdit.getText().length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Tapping the field reloads the hot words. Only if some exist does it show the panel and
        // hide the results. With none, the visible panel stays as it is, whereas initData hides
        // the panel.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChannelStore.getInstance().loadHotWords(new HotWordsListener() {
                    @Override
                    public void onHotWordsLoaded(List<HotWordBean> words) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (words != null && words.size() > 0) {
                                    historyLayout.setVisibility(View.VISIBLE);
                                    resultLayout.setVisibility(View.GONE);
                                    hotWordAdapter.setNewData(words);
                                }

                            }
                        });
                    }
                });
            }
        });
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.setCursorVisible(true);
    }

    /**
     * 查询数据
     */
    private void search(String keyword) {
        // A null or empty keyword does nothing. Otherwise the keyword is saved first, the panels
        // swap to results and the keyboard closes. Then each fragment is cleared and asked for
        // page 1, so both tabs start from the first page for the new keyword.
        if (!TextUtils.isEmpty(keyword)) {
            HotWordBean bean = new HotWordBean();
            bean.setHotWord(keyword);
            bean.setTimeInMillis(System.currentTimeMillis());
            hotWords.add(bean);
            ChannelStore.getInstance().saveHotWords(hotWords);
            historyLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            PlayerUtils.hideKeyboard(context, searchEdit);
            albumFragment.clearAlbums();
            albumFragment.search(keyword, 1);
            trackFragment.clearTracks();
            trackFragment.search(keyword, 1);
        }
    }

    /**
     * Binds a tab button to a fixed fragment index: 0 for album, 1 for track.
     */
    class TabClickListener implements View.OnClickListener {
        int position;

        public TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switchTab(position);
        }

    }

    private void switchTab(int position) {
        // One drawable instance is moved under whichever button is selected. setBounds is needed
        // because setCompoundDrawables draws with the drawable's own bounds, and without them it
        // has zero size. A position other than 0 or 1 changes nothing.
        Drawable drawable = getResources().getDrawable(R.drawable.xmly_radio_checked);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        switch (position) {
            case 0:
                minePageButton.setCompoundDrawables(null, null, null, null);
                choicePageButton.setCompoundDrawables(null, null, null, drawable);
                fragmentSwitcher.switchTo(0);
                break;
            case 1:
                choicePageButton.setCompoundDrawables(null, null, null, null);
                minePageButton.setCompoundDrawables(null, null, null, drawable);
                fragmentSwitcher.switchTo(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
