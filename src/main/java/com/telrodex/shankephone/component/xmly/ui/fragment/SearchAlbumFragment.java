/*
 * Shows keyword search results as a paged list of albums, or an empty-state view when nothing is
 * found. search stores the keyword and asks CommonRequest.getSearchAll for one page of 60 items.
 * The asynchronous result keeps only the albums whose isPaid() is false, appends them and
 * refreshes the adapter. When the list reaches its end, the adapter's load-more listener advances
 * the page field and requests again with the stored keyword. clearAlbums resets the list and
 * paging so the next search starts from page one. A PageSortListener, if set, gets the total album
 * count of each non-empty result.
 */
package com.telrodex.shankephone.component.xmly.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.listener.PageSortListener;
import com.telrodex.shankephone.component.xmly.player.NetworkUtils;
import com.telrodex.shankephone.component.xmly.ui.adapter.SpecialRecommendAdapter;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.search.SearchAll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAlbumFragment extends BaseFragment {
    private static final String TAG = "SearchAlbumFragment";

    private Context context;

    private RelativeLayout emptyView;

    private RecyclerView recyclerView;
    private List<Album> albums = new ArrayList<Album>();
    private SpecialRecommendAdapter adapter;

    /**
     * page is the last page requested and starts at 1. totalPages stays 0 until the first
     * non-empty result after a reset fills it in.
     */
    private int page = 1, totalPages;
    private String keyword;

    private PageSortListener callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.debug(TAG, "onAttach");

        // onAttach runs before onCreateView, so context is set by the time initViews and the
        // network check use it.
        context = getActivity();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        View root = inflater.inflate(R.layout.xmly_fragment_album, null);
        initViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing network only brings up a toast. Searches can still be requested afterwards.
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(context);
        if (!networkAvailable) {
            ToastUtils.showConnectNetworkFailed(context);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View root) {
        emptyView = (RelativeLayout) root.findViewById(R.id.relative_no_data);
        recyclerView = (RecyclerView) root.findViewById(R.id.rl_recommend);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter receives the albums field, which is the same list that results are appended
        // to and then passed to setNewData.
        adapter = new SpecialRecommendAdapter(context, albums, 1);
        adapter.setListener(new SpecialRecommendAdapter.OnSpecialAlbumClickListener() {

            @Override
            public void onAlbumClick(Album album) {
                // The event carries the category id and album id as strings, or empty strings when
                // album is null. openAlbumDetail then returns on null.
                ShareManager.sharePcEventFull(getContext(), "06_10", "146", album != null ? album.getCategoryId() + "" : "", album != null ? album.getId() + "" : "", "", "", "");
                openAlbumDetail(album);
            }
        });
        recyclerView.setAdapter(adapter);
        // 加载下一页
        adapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // No stored keyword means no search has run yet. While totalPages is 0 the
                // condition is also false. For example, with totalPages 3 and page 2, page becomes
                // 3 and page 3 is requested; once page is 3 nothing happens.
                if (!TextUtils.isEmpty(keyword) && page < totalPages) {
                    page++;
                    loadMore();
                }
            }
        });
    }

    private void openAlbumDetail(Album album) {
        if (album == null) {
            return;
        }
        // 跳转
        ARouter.getInstance().build("/xmly/DetailsActivity")
                .withString("album_id", album.getId() + "")
                .withString("album_tags ", album.getAlbumTags())
                .withString("speaker_intro", album.getAnnouncer().getNickname())
                .navigation();
    }

    public void setCallback(PageSortListener callback) {
        this.callback = callback;
    }

    /**
     * Requests the page held in the field, so callers must advance page before calling.
     */
    public void loadMore() {
        search(keyword, page);
    }

    /**
     * 清空集合
     */
    public void clearAlbums(){
        // The list is emptied and paging starts again; keyword keeps its value.
        albums.clear();
        // A totalPages of 0 marks the total as unknown, so handleSearchResult takes it again from
        // the next non-empty result.
        page = 1;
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
     * A null or empty keyword returns without a request and keeps the keyword stored earlier. The
     * page argument only fills the request; handleSearchResult compares the page field.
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
                // When a later page fails, page is stepped back so the next load-more asks for the
                // same page again, and the load-more indicator is finished. When the first page
                // fails, the empty view is shown instead.
                if (SearchAlbumFragment.this.page > 1) {
                    SearchAlbumFragment.this.page--;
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
            List<Album> albumList = result.getAlbumList().getAlbums();
            if (albumList != null && albumList.size() > 0) {
                if (callback != null) {
                    // The count passed on is the server's total, not the number of albums kept
                    // after filtering.
                    callback.onPageChanged(result.getAlbumList().getTotalCount());
                }
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Only the first non-empty result after a reset sets the page total; later pages
                // keep it.
                if (totalPages == 0) {
                    totalPages = result.getAlbumList().getTotalPage();
                }
                // Albums whose isPaid() is true are skipped. The rest are added after those of
                // earlier pages.
                for (Album album : albumList)
                    if (!album.isPaid())
                        albums.add(album);
                adapter.setNewData(albums);
                // With totalPages 3, page 3 ends loading for good, while pages 1 and 2 leave
                // load-more open.
                if (page == totalPages) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
            // This also covers an empty page or filtered-out albums when nothing has been listed
            // yet.
            if (albums.size() < 1) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

}
