/*
 * Shows keyword search results as a paged list of tracks, or an empty-state view when nothing is
 * found. search stores the keyword and asks CommonRequest.getSearchAll for one page of 60 items.
 * The asynchronous result keeps only the tracks whose isFree() is false and refreshes the adapter.
 * Reaching the end of the list advances the page field and requests again with the stored keyword.
 * Tapping a track opens PlayerActivity with that track. clearTracks resets list and paging, and a
 * PageSortListener, if set, gets each non-empty result's total track count through onSortChanged.
 */
package com.telrodex.shankephone.component.xmly.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.listener.PageSortListener;
import com.telrodex.shankephone.component.xmly.player.NetworkUtils;
import com.telrodex.shankephone.component.xmly.ui.activity.PlayerActivity;
import com.telrodex.shankephone.component.xmly.ui.adapter.SearchTrackAdapter;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.search.SearchAll;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchTrackFragment extends BaseFragment {

    private static final String TAG = "SearchTrackFragment";

    private Context context;

    private RelativeLayout emptyView;
    private RecyclerView recyclerView;
    private ArrayList<Track> tracks = new ArrayList<>();
    private SearchTrackAdapter adapter;

    /**
     * page is the last page requested and starts at 1. totalPages stays 0 until a non-empty result
     * after a reset sets it.
     */
    private int page = 1, totalPages;
    private String keyword;

    private PageSortListener callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.debug(TAG, "onAttach");

        // onAttach runs before onCreateView and before any visibility change, so initViews and
        // setUserVisibleHint can use this context.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        View root = inflater.inflate(R.layout.xmly_fragment_track, null);
        initViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing network only brings up a toast; it does not block searching.
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(context);
        if (!networkAvailable) {
            ToastUtils.showConnectNetworkFailed(context);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The event is sent only when the fragment becomes visible, for example through
        // FragmentSwitcher.switchTo. Before onAttach, context is null and nothing is sent.
        if (getUserVisibleHint()) {
            if (context != null) {
                ShareManager.sharePcEvent(context, "05_01", "99");
            }
        }
    }

    private void initViews(View root) {
        emptyView = (RelativeLayout) root.findViewById(R.id.relative_no_data);
        recyclerView = (RecyclerView) root.findViewById(R.id.rl_search_track);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter holds the tracks field, the same list that is later appended to and passed
        // to setNewData.
        adapter = new SearchTrackAdapter(context, tracks);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new SearchTrackAdapter.OnTrackClickListener() {
            @Override
            public void onTrackClick(Track track) {
                // The event carries the track's radio id, or an empty string when track is null.
                ShareManager.sharePcEventFull(getContext(), "06_10", "146", track != null ? track.getRadioId() + "" : "", "", "", "", "");
                Intent intent = new Intent(context, PlayerActivity.class);
                // The player receives the tapped track and an ascending play order.
                intent.putExtra("track", track);
                intent.putExtra("track_order", "asc");
                startActivity(intent);
            }
        });
        // 加载下一页
        adapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                LogUtils.debug(TAG, "onLoadMoreRequested");
                // Paging continues only after a search has stored a keyword and while page is
                // below the known total. With totalPages 2, page 1 becomes 2 and is requested; at
                // 2 the listener does nothing.
                if (!TextUtils.isEmpty(keyword) && page < totalPages) {
                    page++;
                    loadMore();
                }
            }
        });
    }

    public void setCallback(PageSortListener callback) {
        this.callback = callback;
    }

    /**
     * Uses the page field as it stands, so the caller advances it first.
     */
    public void loadMore() {
        search(keyword, page);
    }

    /**
     * 清空集合
     */
    public void clearTracks(){
        // The list is emptied and paging starts over; keyword keeps its value.
        tracks.clear();
        page = 1;
        // Resetting totalPages to 0 lets the next non-empty result set a new total.
        totalPages = 0;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @param keyword 搜索关键词
     */
    public void search(String keyword, int page) {
        requestSearch(keyword, page);
    }

    /**
     * A null or empty keyword returns without a request. The page argument only goes into the
     * request parameters; the page field stays as it is.
     */
    public void requestSearch(String keyword, int page) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        this.keyword = keyword;
        Map<String, String> params = new HashMap<>();
        params.put("q", this.keyword);
        params.put("count", "60");
        params.put("page", page + "");
        CommonRequest.getSearchAll(params, new IDataCallBack<SearchAll>() {
            @Override
            public void onSuccess(@Nullable SearchAll result) {
                handleSearchResult(result);
            }

            @Override
            public void onError(int code, String message) {
                // A failed later page rolls the page field back so the next load-more retries it.
                // A failed first page swaps the list for the empty view.
                if (SearchTrackFragment.this.page > 1) {
                    SearchTrackFragment.this.page--;
                    adapter.loadMoreComplete();
                    return;
                }
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void handleSearchResult(@Nullable SearchAll result) {
        if (result == null) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            ShareManager.sharePcEvent(getContext(), "05_01", "144");
        } else {
            List<Track> trackList = result.getTrackList().getTracks();
            if (trackList != null && trackList.size() > 0) {
                if (callback != null) {
                    // The server's total count is passed on, not the number of tracks kept.
                    callback.onSortChanged(result.getTrackList().getTotalCount());
                }
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Only the first non-empty result after a reset fixes the total, so later pages
                // cannot change it.
                if (totalPages == 0)
                    totalPages = result.getTrackList().getTotalPage();
                for (Track track : trackList) {
                    // Tracks whose isFree() is true are skipped; the others are added after those
                    // of earlier pages.
                    if (!track.isFree())
                        tracks.add(track);
                }
                adapter.setNewData(tracks);
                // When the last page has arrived, load-more ends; any other page leaves it open
                // for the next request.
                if (page == totalPages) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
            // An empty page, or one whose tracks were all skipped, shows the empty view while
            // nothing has been collected.
            if (tracks.size() < 1) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

}
