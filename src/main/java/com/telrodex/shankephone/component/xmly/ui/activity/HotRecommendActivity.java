/*
 * Shows a paged list of free albums loaded through the service that ARouter finds at
 * "/xmly/service". onCreate binds the views and attaches the adapter to the shared albums list,
 * then requests page 1. Each successful page is filtered for unpaid albums and appended to that
 * list, and the adapter is told whether more pages remain. Scrolling to the end asks for the next
 * page only while currentPage is below totalPages. Tapping an album reports an event and opens
 * DetailsActivity, the search icon opens SearchActivity, and back finishes the activity.
 */
package com.telrodex.shankephone.component.xmly.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.ui.adapter.SpecialRecommendAdapter;
import com.telrodex.shankephone.component_route.xmly.IXmlyService;
import com.telrodex.shankephone.component_route.xmly.XmlyCallback;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/xmly/HotRecommendActivity")
public class HotRecommendActivity extends BaseBizActivity {
    private static final String TAG = "HotRecommendActivity";
    private ImageView searchButton, backButton;
    private RecyclerView albumList;
    private Context context;
    private SpecialRecommendAdapter adapter;
    private String albumTitle;
    /**
     * Stays 0 until the first successful page arrives, so load-more requests made before then are
     * ignored because 1 < 0 is false.
     */
    private int totalPages;
    /**
     * The same list object is handed to the adapter and grown page by page, so it holds every
     * loaded page in order.
     */
    private List<Album> albums = new ArrayList<>();
    private int currentPage = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.xmly_activity_hot_recommend);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        backButton = (ImageView) findViewById(R.id.iv_back);
        albumList = (RecyclerView) findViewById(R.id.rl_album);
        albumList.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is turned off so the list does not take part in a scrolling parent's
        // nested scroll.
        albumList.setNestedScrollingEnabled(false);
        adapter = new SpecialRecommendAdapter(context, albums);
        adapter.setListener(new SpecialRecommendAdapter.OnSpecialAlbumClickListener() {
            @Override
            public void onAlbumClick(Album album) {
                // When the album is null, the category and id are sent as empty strings instead of
                // being read from it.
                ShareManager.sharePcEventFull(HotRecommendActivity.this, "06_01", "150", album!=null?album.getCategoryId()+"":"", album!=null?album.getId()+"":"", "", "", "");
                openDetails(album);
            }
        });
        albumList.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (currentPage < totalPages) {
                    // Incremented before the request; onError steps it back.
                    currentPage++;
                    onMetroMapClicked();
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.sharePcEvent((Context) HotRecommendActivity.this, "06_07", "150");
                Intent intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.sharePcEvent((Context) HotRecommendActivity.this, "01_43", "150");
                finish();
            }
        });
        onMetroMapClicked();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareManager.sharePcEvent((Context) this, "05_01", "150");
    }

    private void openDetails(Album album) {
        Intent intent = new Intent(context, DetailsActivity.class);
        // The numeric id is passed as a String by concatenating it with an empty string.
        intent.putExtra("album_id", album.getId()+"");
        intent.putExtra("album_tags ", album.getAlbumTags());
        intent.putExtra("speaker_intro", album.getAnnouncer().getNickname());
        startActivity(intent);
    }

    private void onMetroMapClicked() {
        LogUtils.debug(TAG, "getRecommend");
        // When no service is found, nothing is requested and neither callback runs, so the
        // adapter's load-more state is left as it was.
        final IXmlyService xmlyService = (IXmlyService) ARouter.getInstance().build("/xmly/service").navigation();
        if(xmlyService != null) {
            Map<String, String> map = new HashMap<>();
            map.put("category_id", "0");
            map.put("calc_dimension", "1");
            // Each request asks for 60 albums of category "0" for the page held in currentPage,
            // which the load-more listener has already advanced.
            map.put("page", currentPage+"");
            map.put("count", "60");
            xmlyService.loadAlbumDetail(map, new XmlyCallback() {

                @Override
                public void onSuccess(XimalayaResponse ximalayaResponse) {
                    LogUtils.info(TAG, "onSuccess:");
                    AlbumList albumList = (AlbumList)ximalayaResponse;
                    // A null response, a null album list or an empty album list is treated as the
                    // end of the data.
                    if (albumList != null && albumList.getAlbums() != null && albumList.getAlbums().size() >= 1) {
                        totalPages = albumList.getTotalPage();
                        for (Album a : albumList.getAlbums()) {
                            // Paid albums are dropped, so a page can add fewer than 60 entries, or
                            // none, while load-more still continues.
                            if(!a.isPaid()) {
                                albums.add(a);
                            }
                        }
                        adapter.setNewData(albums);

                        // For example, with totalPages 3 the footer stays open after pages 1 and 2
                        // and is closed once page 3 has loaded.
                        if (currentPage == totalPages) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    } else {
                        adapter.loadMoreEnd();
                    }
                }

                @Override
                public void onError(int i, String s) {
                    // A failed later page is stepped back and reported so it can be retried.
                    LogUtils.info(TAG, "onError" + i + "--" + s);
                    // A failure on page 1 leaves currentPage at 1 and the adapter untouched.
                    if (currentPage > 1) {
                        currentPage--;
                        adapter.loadMoreComplete();
                    }
                }
            });
        }
    }
}
