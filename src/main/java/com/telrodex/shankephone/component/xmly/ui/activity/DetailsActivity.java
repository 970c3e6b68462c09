/*
 * Shows an album's details and its track list in pages of 20. A header view holding the intro,
 * track count and sort control sits above the list through the adapter. Tracks come from
 * CommonRequest.getTracks using currentSort and page, and the first successful response also fills
 * the title, count, cover and intro. A sort tap bumps requestGeneration, clears the list and
 * reloads page 1 in the other order; callbacks from an older generation are dropped, so late
 * responses cannot mix the two orders. A missing announcer or tags value is fetched separately
 * through searchAlbumV2.
 */
package com.telrodex.shankephone.component.xmly.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.ImageLoader2;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.ui.adapter.TrackListAdapter;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Route(path = "/xmly/DetailsActivity")
public class DetailsActivity extends BaseBizActivity implements View.OnClickListener {
    private LinearLayout titleBar;
    private LinearLayout detailLayout;
    private LinearLayout sortLayout;
    private TextView sortTextView;
    private ImageView sortIcon;
    private TextView titleView;
    private ImageView coverView;
    private TextView describeView;
    private TextView anchorView;
    private TextView tagsView;
    private TextView countView;
    private RecyclerView recyclerView;
    private String albumId;
    private TrackListAdapter trackAdapter;
    private TrackListAdapter.OnTrackItemClickListener trackListener;
    private Context context;
    private String tags;
    private String speakerIntro;
    private String coverUrl;
    private View headerView;
    private String introduction;
    private ImageView backButton;
    private ImageView navButton;

    private final String tag = "DetailsActivity";
    /**
     * Set once, by the first successful track response. Sort changes do not reset it.
     */
    private int totalPage;
    private int totalCount;
    private final int pageSize = 20;
    /**
     * Holds the order the next sort tap will pick. It flips after every load started at startup or
     * by a sort tap.
     */
    private boolean descending = false;
    private String imageUrl;
    private String unusedText;
    /**
     * Next page to request, 1-based. Sort taps reset it, and failed requests step it back.
     */
    private int page = 1;
    private ArrayList<Track> tracks = new ArrayList<>();

    private String sortAsc = "asc";
    private String sortDesc = "desc";
    private String currentSort = sortAsc;
    /**
     * When set, the next accepted response clears the list before appending its tracks.
     */
    private boolean resetPending = false;
    /**
     * Counts sort changes. Each request records the value it started with, so its callbacks can
     * tell whether they are still current.
     */
    private int requestGeneration = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmly_activity_details);
        context = this;

        Intent intent = this.getIntent();
        if (intent != null) {
            albumId = intent.getStringExtra("album_id");
            // The key includes a trailing space to match the key the sender uses.
            tags = intent.getStringExtra("album_tags ");
            speakerIntro = intent.getStringExtra("speaker_intro");

            // The header is inflated without a parent and given to the adapter below, so its views
            // are looked up through headerView, not the activity.
            headerView = LayoutInflater.from(this).inflate(R.layout.xmly_activity_details_heardview, null);

            describeView = (TextView) headerView.findViewById(R.id.tv_describe);
            countView = (TextView) headerView.findViewById(R.id.tv_count);
            sortIcon = (ImageView) headerView.findViewById(R.id.iv_sort);
            sortLayout = (LinearLayout) headerView.findViewById(R.id.layout_sort);
            sortLayout.setOnClickListener(this);

            coverView = (ImageView) findViewById(R.id.iv_special_cover);
            recyclerView = (RecyclerView) findViewById(R.id.rv_special_item_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
            recyclerView.setNestedScrollingEnabled(false);
            trackAdapter = new TrackListAdapter(R.layout.xmly_item_detail_view, tracks);
            recyclerView.setAdapter(trackAdapter);
            titleView = (TextView) findViewById(R.id.tv_special_title);
            backButton = (ImageView) findViewById(R.id.iv_back);
            titleBar = (LinearLayout) findViewById(R.id.layout_special_title_bar);
            anchorView = (TextView) findViewById(R.id.tv_anchor);
            tagsView = (TextView) findViewById(R.id.tv_class);

            navButton = (ImageView) headerView.findViewById(R.id.iv_detail_nav);

            sortTextView = (TextView) headerView.findViewById(R.id.tv_sort_text);

            detailLayout = (LinearLayout) findViewById(R.id.ll_detail_in);

            trackAdapter.addHeaderView(headerView);

            if (!TextUtils.isEmpty(speakerIntro)) {
                anchorView.setText(speakerIntro);
            }
            if (!TextUtils.isEmpty(tags)) {
                tagsView.setText(tags);
            } else {
                tagsView.setText(getResources().getString(R.string.xmly_not_have_tags));
            }

            // The extra album lookup runs only when the intent lacked the announcer, the tags or
            // both.
            if (TextUtils.isEmpty(speakerIntro) || TextUtils.isEmpty(tags)) {
                loadAlbumDetails(albumId);
            }
            detailLayout.setOnClickListener(this);
            backButton.setOnClickListener(this);

            // currentSort starts as "asc", so the first branch runs here.
            if (currentSort.equals(sortAsc)) {
                sortTextView.setText(getString(R.string.xmly_detail_sort));
                sortIcon.setImageDrawable(getResources().getDrawable(R.mipmap.xmly_sort_up));
            } else {
                sortTextView.setText(getString(R.string.xmly_detail_sort_reverse));
                sortIcon.setImageDrawable(getResources().getDrawable(R.mipmap.xmly_sort_down));
            }

            trackAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    LogUtils.debug(tag, "onLoadMoreRequested");
                    // page only advances below totalPage, so the request never goes past the total
                    // from the first response.
                    if (page < totalPage) {
                        page++;
                    }
                    loadTracks(page);
                }
            });

            trackListener = new TrackListAdapter.OnTrackItemClickListener() {
                @Override
                public void onTrackItemClick(Track track) {
                    ShareManager.sharePcEventFull(DetailsActivity.this, "06_16", "147", track != null ? track.getDataId() + "" : "", "", "", "", "");
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("track", track);
                    // Passes the current order so the player receives the list's sort direction.
                    intent.putExtra("track_order", currentSort);
                    startActivity(intent);
                }
            };
            trackAdapter.setOnTrackClickListener(trackListener);

            // Starts the first track load.
            onMetroMapClicked();
        }
    }

    /**
     * Loads the current page in ascending order, then flips descending from false to true, so the
     * first sort tap switches the list to descending.
     */
    private void onMetroMapClicked() {
        currentSort = sortAsc;
        sortTextView.setText(getString(R.string.xmly_detail_sort));
        sortIcon.setImageDrawable(getResources().getDrawable(R.mipmap.xmly_sort_up));
        loadTracks(page);
        descending = !descending;


    }


    /**
     * True once extent plus offset reaches the full scroll range; false for a null view.
     */
    protected boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null)
            return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView
                .computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * The parameter shadows the field. The callbacks use the page this request asked for and write
     * the field through DetailsActivity.this.page.
     */
    private void loadTracks(final int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("album_id", albumId + "");
        params.put("sort", currentSort);
        params.put("page", page + "");
        params.put("count", "20");
        // Captured now so the callbacks can compare it with requestGeneration when they run.
        final int generation = requestGeneration;

        CommonRequest.getTracks(params, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(@Nullable TrackList trackList) {
                // Example: page 2 is in flight with generation 0 when a sort tap raises
                // requestGeneration to 1, so that response is dropped and never appended.
                if (generation == requestGeneration) {
                    showTracks(trackList);
                }
            }

            public void showTracks(@Nullable TrackList trackList) {
                if (trackList != null) {
                    // The header fields are filled only while totalPage is 0, so they are set once
                    // and kept across later sort changes.
                    if (totalPage == 0) {
                        totalPage = trackList.getTotalPage();
                        totalCount = trackList.getTotalCount();
                        titleView.setText(trackList.getAlbumTitle());
                        // Shows totalCount inside the Chinese "(共N首)" wording, e.g. "(共48首)" for
                        // 48 tracks.
                        countView.setText("(共" + totalCount + "首)");
                        coverUrl = trackList.getCoverUrlMiddle();
                        ImageLoader2.getInstance().display(getBaseContext(), trackList.getCoverUrlMiddle(), coverView, R.drawable.xmly_default);
                        introduction = trackList.getAlbumIntro();
                        if (TextUtils.isEmpty(introduction)) {
                            navButton.setVisibility(View.GONE);
                            describeView.setText(getResources().getString(R.string.xmly_not_have_describe));
                        } else {
                            describeView.setOnClickListener(DetailsActivity.this);
                            navButton.setOnClickListener(DetailsActivity.this);
                            describeView.setText(introduction);
                            // collapse long descriptions to two lines once the text is laid out
                            describeView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (describeView.getLineCount() > 2) {
                                        navButton.setVisibility(View.VISIBLE);
                                        describeView.setMaxLines(2);
                                    }
                                }
                            });
                        }

                        imageUrl = trackList.getCoverUrlMiddle();
                    }
                    if (resetPending) {
                        resetPending = false;
                        tracks.clear();
                    }
                    tracks.addAll(trackList.getTracks());
                    trackAdapter.notifyDataSetChanged();
                    // page < totalPage keeps load-more enabled; reaching the last page ends it.
                    if (page < totalPage) {
                        trackAdapter.loadMoreComplete();
                    } else {
                        trackAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                // A failed request steps the page back and ends loading, so the page can be
                // requested again.
                if (generation != requestGeneration) {
                    // A failure from an older generation leaves the current sequence's page and
                    // loading state alone.
                    return;
                }
                // Example: a failed page 3 sets the field back to 2, and the next load-more raises
                // it to 3 again. Page 1 is never stepped below 1.
                if (page > 1) {
                    DetailsActivity.this.page = page - 1;
                }
                trackAdapter.loadMoreComplete();
            }
        });
    }

    /**
     * Looks the album up by id and fills only the announcer and tags that the intent left empty,
     * taking the first album in the result.
     */
    private void loadAlbumDetails(String albumId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", albumId);

        CommonRequest.searchAlbumV2(params, new IDataCallBack<SearchAlbumList>() {
            @Override
            public void onSuccess(@Nullable SearchAlbumList searchAlbumList) {
                showAlbum(searchAlbumList);
            }

            public void showAlbum(@Nullable SearchAlbumList searchAlbumList) {
                if (searchAlbumList != null && searchAlbumList.getAlbums() != null
                        && searchAlbumList.getAlbums().size() >= 1) {
                    Album album = searchAlbumList.getAlbums().get(0);
                    // An announcer passed in the intent takes priority, and an empty nickname
                    // leaves the view untouched.
                    if (TextUtils.isEmpty(speakerIntro) && !TextUtils.isEmpty(album.getAnnouncer().getNickname())) {
                        anchorView.setText(album.getAnnouncer().getNickname());
                    }
                    if (TextUtils.isEmpty(tags)) {
                        if (!TextUtils.isEmpty(album.getAlbumTags())) {
                            tagsView.setText(album.getAlbumTags());
                        } else {
                            tagsView.setText(getResources().getString(R.string.xmly_not_have_tags));
                        }
                    }
                }
            }

            // Failures are ignored, so the views keep the intent values or the placeholder tags
            // text.
            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Back closes the screen and the sort control switches the order. A tap on the intro or its
     * button removes the two-line limit, hides the button and sends an event.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.ll_detail_in) {
            // the detail entry has no action here
        } else if (v.getId() == R.id.layout_sort) {
            onRealMapClicked();
        } else if(v.getId() == R.id.tv_describe || v.getId() == R.id.iv_detail_nav) {
            navButton.setVisibility(View.GONE);
            describeView.setMaxLines(Integer.MAX_VALUE);
            ShareManager.sharePcEvent((Context) this,"06_19","147");
        }
    }

    /**
     * Makes the previous order's in-flight responses stale, restarts at page 1 and empties the
     * screen at once. It then loads in the order descending selects. Trace: after startup
     * descending is true, so the first tap loads "desc" and flips it to false, and the second tap
     * loads "asc".
     */
    private void onRealMapClicked() {
        requestGeneration++;
        page = 1;
        tracks.clear();
        trackAdapter.notifyDataSetChanged();
        if (descending) {
            currentSort = sortDesc;
            sortTextView.setText(getString(R.string.xmly_detail_sort_reverse));
            sortIcon.setImageDrawable(getResources().getDrawable(R.mipmap.xmly_sort_down));
            ShareManager.sharePcEvent((Context) this, "06_18", "147");
        } else {
            currentSort = sortAsc;
            sortTextView.setText(getString(R.string.xmly_detail_sort));
            sortIcon.setImageDrawable(getResources().getDrawable(R.mipmap.xmly_sort_up));
            ShareManager.sharePcEvent((Context) this, "06_17", "147");
        }
        loadTracks(page);
        descending = !descending;
    }


    @Override
    protected void onResume() {
        super.onResume();
        ShareManager.sharePcEvent((Context) this, "05_01", "147");
    }

    /**
     * Configures the pull-to-refresh layout it is given: pull resistance, trigger ratio, close
     * durations, refresh on release and keeping the header while refreshing.
     */
    public void setupRefresh(PtrClassicFrameLayout prtLayout) {

        // resistance
        prtLayout.setResistance(1.7f);

        // header height ratio that triggers a refresh
        prtLayout.setRatioOfHeaderHeightToRefresh(1.2f);

        // time of close
        prtLayout.setDurationToClose(200);

        // time to close the header
        prtLayout.setDurationToCloseHeader(800);

        // refresh on release rather than while pulling
        prtLayout.setPullToRefresh(false);

        // keep Header
        prtLayout.setKeepHeaderWhenRefresh(true);

        // Turns the pull gesture off when the finger moves horizontally.
        prtLayout.disableWhenHorizontalMove(true);
    }
}
