/*
 * Shows one column's detail screen: the title, intro and cover come from the launching intent, and
 * below them is a paged list of either albums (content_type "1") or tracks (any other value). Only
 * the adapter for the chosen mode is created. The matching loader fetches pages through
 * OperationApi, appends them to the list that backs that adapter, and tells the adapter whether
 * more pages remain. totalPage is taken from the first successful response and bounds later page
 * increments. Tapping a track opens PlayerActivity, tapping an album routes to the album details
 * screen, and a long intro collapses to two lines until tapped.
 */
package com.telrodex.shankephone.component.xmly.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.ImageLoader2;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.model.ColumnAlbumList;
import com.telrodex.shankephone.component.xmly.model.ColumnTrackList;
import com.telrodex.shankephone.component.xmly.service.OperationApi;
import com.telrodex.shankephone.component.xmly.ui.adapter.DetailTrackAdapter;
import com.telrodex.shankephone.component.xmly.ui.adapter.HomeRecommendAdapter;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Route(path = "/xmly/ColumnDetailsActivity")
public class ColumnDetailsActivity extends BaseBizActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView coverView;
    private TextView describeView;
    private RecyclerView recyclerView;
    /**
     * Column id, cover URL and intro come from intent extras and stay null when the extra is
     * missing.
     */
    private String columnId;
    private String columnCover;
    private String columnIntro;
    private DetailTrackAdapter trackAdapter;
    private HomeRecommendAdapter albumAdapter;
    private DetailTrackAdapter.OnDetailTrackClickListener trackListener;
    private HomeRecommendAdapter.OnAlbumClickListener albumListener;
    private Context context;
    private ImageView backButton;
    /**
     * "1" selects album mode; any other value, including null, selects track mode.
     */
    private String contentType;

    private ImageView navButton;

    private final String tag = "DetailsActivity";
    /**
     * Stays 0 until the first successful page arrives, and is only set at that point.
     */
    private int totalPage;
    private int totalCount;
    private final int pageSize = 20;
    /**
     * 1-based number of the page requested most recently.
     */
    private int page = 1;
    /**
     * These lists are handed to the adapters, and the loaders append to the same instances, so
     * notifyDataSetChanged shows the new rows.
     */
    private ArrayList<Track> tracks = new ArrayList<>();
    private ArrayList<Album> albums = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmly_activity_column_details);
        context = this;

        // View setup and loading happen only inside this check, so without an intent nothing is
        // bound or fetched.
        Intent intent = this.getIntent();
        if (intent != null) {
            columnId = intent.getStringExtra("column_id");
            columnIntro = intent.getStringExtra("column_intro");
            columnCover = intent.getStringExtra("column_cover");
            contentType = intent.getStringExtra("content_type");
            String columnTitle = intent.getStringExtra("column_title");
            coverView = (ImageView) findViewById(R.id.iv_column_cover);
            titleView = (TextView) findViewById(R.id.tv_column_title);
            describeView = (TextView) findViewById(R.id.tv_describe);
            recyclerView = (RecyclerView) findViewById(R.id.rv_special_item_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
            titleView.setText(columnTitle);
            backButton = (ImageView) findViewById(R.id.iv_back);

            navButton = (ImageView) findViewById(R.id.iv_detail_nav);
            backButton.setOnClickListener(this);
            // Sends an event with the album and track ids, then passes the whole Track as the
            // "track" extra to PlayerActivity.
            trackListener = new DetailTrackAdapter.OnDetailTrackClickListener() {
                @Override
                public void onTrackClick(Track track) {
                    ShareManager.sharePcEventFull(ColumnDetailsActivity.this, "06_37", "156", track.getAlbum() != null ? track.getAlbum().getAlbumId() + "" : "", track != null ? track.getDataId() + "" : "", "", "", "");
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("track", track);
                    startActivity(intent);
                }
            };
            albumListener = new HomeRecommendAdapter.OnAlbumClickListener() {
                @Override
                public void onAlbumClick(Album album) {
                    ShareManager.sharePcEventFull(ColumnDetailsActivity.this, "06_36", "156", album != null ? album.getId() + "" : "", "", "", "", "");
                    // The extra keys must match what DetailsActivity reads, including the trailing
                    // space in "album_tags ". The album title travels under "speaker_intro".
                    ARouter.getInstance().build("/xmly/DetailsActivity").withString("album_id", album.getId() + "")
                            .withString("album_tags ", album.getAlbumTags())
                            .withString("speaker_intro", album.getAlbumTitle())
                            .navigation();
                }
            };

            // Fills the intro and cover, so it must run after describeView, navButton and
            // coverView are found above.
            onMetroMapClicked();

            // The check is written on the literal, so a null contentType falls to the track branch
            // instead of throwing.
            if ("1".equals(contentType)) {
                albumAdapter = new HomeRecommendAdapter(context, albums);
                recyclerView.setAdapter(albumAdapter);
                albumAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        LogUtils.debug(tag, "onLoadMoreRequested");
                        // The page only advances while it is below totalPage, so the requested
                        // number never passes the total reported by the first response.
                        if (page < totalPage) {
                            page++;
                        }
                        loadColumnAlbums(columnId, page);
                    }
                });
                albumAdapter.setOnAlbumClickListener(albumListener);
                // Requests page 1 right away; later pages are requested by the adapter's load-more
                // callback.
                loadColumnAlbums(columnId, page);
            } else {
                trackAdapter = new DetailTrackAdapter(context, R.layout.xmly_item_column_track_view, tracks);
                recyclerView.setAdapter(trackAdapter);
                trackAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        LogUtils.debug(tag, "onLoadMoreRequested");
                        if (page < totalPage) {
                            page++;
                        }
                        loadColumnTracks(columnId, page);
                    }
                });
                trackAdapter.setOnTrackClickListener(trackListener);
                loadColumnTracks(columnId, page);
            }

        }
    }


    /**
     * Returns true once the visible extent plus the scroll offset reaches the full scroll range,
     * meaning the list is scrolled to its end. Returns false for a null view.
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
     * Requests one page of 20 tracks for the column. A successful response is appended to tracks.
     * The adapter's load-more state is then set from pageNum against totalPage.
     */
    private void loadColumnTracks(String id, final int pageNum) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("page", pageNum + "");
        params.put("count", "20");

        OperationApi.fetchColumnTracks(params, new IDataCallBack() {
            @Override
            public void onSuccess(@Nullable Object o) {
                showTracks((ColumnTrackList) o);
            }

            public void showTracks(@Nullable ColumnTrackList trackList) {
                if (trackList != null) {
                    // Only the first successful response sets the totals; later pages leave them
                    // as they are.
                    if (totalPage == 0) {
                        totalPage = trackList.getTotalPage();
                        totalCount = trackList.getTotalCount();
                    }
                    tracks.addAll(trackList.getValues());
                    trackAdapter.notifyDataSetChanged();
                    // pageNum is the page this request asked for. With totalPage 3, pages 1 and 2
                    // keep load-more enabled and page 3 ends it.
                    if (pageNum < totalPage) {
                        trackAdapter.loadMoreComplete();
                    } else {
                        trackAdapter.loadMoreEnd();
                    }

                }
            }

            @Override
            public void onError(int i, String s) {
                trackAdapter.loadMoreEnd();
            }
        });
    }

    /**
     * Album counterpart of loadColumnTracks. It uses albumAdapter, so it only runs in album mode,
     * where that adapter exists.
     */
    private void loadColumnAlbums(String id, final int pageNum) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("page", pageNum + "");
        params.put("count", "20");
        OperationApi.fetchColumnAlbums(params, new IDataCallBack() {
            @Override
            public void onSuccess(@Nullable Object o) {
                showAlbums((ColumnAlbumList) o);
            }

            public void showAlbums(@Nullable ColumnAlbumList albumList) {
                // A null response or an empty album list leaves the list, the totals and the
                // load-more state as they were.
                if (albumList != null && albumList.getValues() != null
                        && albumList.getValues().size() >= 1) {
                    if (totalPage == 0) {
                        totalPage = albumList.getTotalPage();
                        totalCount = albumList.getTotalCount();
                    }
                    albums.addAll(albumList.getValues());
                    albumAdapter.notifyDataSetChanged();
                    if (pageNum < totalPage) {
                        albumAdapter.loadMoreComplete();
                    } else {
                        albumAdapter.loadMoreEnd();
                    }

                }
            }

            @Override
            public void onError(int i, String s) {
                albumAdapter.loadMoreEnd();
            }
        });
    }

    /**
     * With no intro, the expand button is hidden, a placeholder text is shown and no click
     * listeners are set, so there is nothing to expand.
     */
    private void onMetroMapClicked() {
        if (TextUtils.isEmpty(columnIntro)) {
            navButton.setVisibility(View.GONE);
            describeView.setText(getResources().getString(R.string.xmly_not_have_describe));
        } else {
            describeView.setOnClickListener(this);
            navButton.setOnClickListener(this);
            describeView.setText(columnIntro);
            // collapse long descriptions to two lines once the text is laid out
            describeView.post(new Runnable() {
                @Override
                public void run() {
                    // The line count is only known after layout, which is why this check is posted
                    // instead of run right after setText.
                    if (describeView.getLineCount() > 2) {
                        navButton.setVisibility(View.VISIBLE);
                        describeView.setMaxLines(2);
                    }
                }
            });
        }

        // The cover loads only when a URL was passed; xmly_default is the drawable handed in with
        // it.
        if (!TextUtils.isEmpty(columnCover)) {
            ImageLoader2.getInstance().display(getBaseContext(), columnCover, coverView, R.drawable.xmly_default);
        }
    }

    @Override
    public void onClick(View view) {
        // Back sends an event and closes the screen. A tap on the intro or its button removes the
        // two-line limit and hides the button.
        if (view.getId() == R.id.iv_back) {
            ShareManager.sharePcEventFull(this, "01_43", "156", "", "", "", "", "");
            finish();
        }else if(view.getId() == R.id.tv_describe || view.getId() == R.id.iv_detail_nav) {
            navButton.setVisibility(View.GONE);
            describeView.setMaxLines(Integer.MAX_VALUE);
            ShareManager.sharePcEvent((Context) this,"06_19","147");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the event carries the content type each time the screen returns
        // to the front.
        ShareManager.sharePcEventFull(this, "05_01", "156", contentType, "", "", "", "");
    }
}
