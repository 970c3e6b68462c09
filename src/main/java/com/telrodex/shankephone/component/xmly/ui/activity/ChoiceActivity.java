/*
 * Shows a paged list of albums fetched through the module service that ARouter finds at
 * "/xmly/service", with search and back buttons and ShareManager events. onCreate wires the list
 * and the buttons, then loadRecommend requests page 1. Each successful page is appended to albums
 * and handed to the adapter. Load-more raises page and calls loadRecommend again while page <
 * totalPage. A failed request lowers page, so the same page is asked for next time.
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
import com.telrodex.shankephone.component.xmly.model.DeveloperCollectedAlbum;
import com.telrodex.shankephone.component.xmly.model.DeveloperCollectedAlbumList;
import com.telrodex.shankephone.component.xmly.ui.adapter.DeveloperAlbumAdapter;
import com.telrodex.shankephone.component_route.xmly.IXmlyService;
import com.telrodex.shankephone.component_route.xmly.XmlyCallback;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精选
 */
@Route(path = "/xmly/ChoiceActivity")
public class ChoiceActivity extends BaseBizActivity {
    private static final String  TAG = "HotRecommendActivity";
    private Context context;

    private RecyclerView albumRecyclerView;
    private DeveloperAlbumAdapter albumAdapter;
    /**
     * Holds every page loaded so far; the adapter is built on it and receives it again after each
     * page.
     */
    private List<DeveloperCollectedAlbum> albums = new ArrayList<>();

    private ImageView searchView;
    private ImageView backButton;

    /**
     * 1-based page sent with the next request.
     */
    private int page = 1;
    private String tag2;
    /**
     * 0 until the first response with albums, and updated only by such responses.
     */
    private int totalPage;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.xmly_activity_choice);

        searchView = (ImageView) findViewById(R.id.iv_search);
        backButton = (ImageView) findViewById(R.id.iv_back);
        albumRecyclerView = (RecyclerView) findViewById(R.id.rl_album);

        albumRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        albumRecyclerView.setNestedScrollingEnabled(false);
        albumAdapter = new DeveloperAlbumAdapter(context,albums);
        albumAdapter.setListener(new DeveloperAlbumAdapter.OnDeveloperAlbumClickListener() {//专辑点击
            @Override
            public void onAlbumClick(DeveloperCollectedAlbum album) {
                // Reports the operation category name and album id, or empty strings when album is
                // null.
                ShareManager.sharePcEventFull(ChoiceActivity.this,"06_01","159",album != null ? album.getOperation_category().getName()+"": "",album != null ? album.getId()+"": "","","","");
                openAlbumDetails(album);
            }
        });
        albumRecyclerView.setAdapter(albumAdapter);

        albumAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Before the first non-empty response totalPage is 0, so nothing loads; with page
                // 1 of totalPage 4, page becomes 2 and the next page is requested.
                if(page < totalPage) {
                    page++;
                    loadRecommend();//加载下一页
                }
            }
        });


        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.sharePcEvent(ChoiceActivity.this, "06_07", "159");

                Intent intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.sharePcEvent(ChoiceActivity.this, "01_43", "159");

                finish();
            }
        });

        // page is still 1, so this fetches the first page.
        loadRecommend();//加载专辑数据

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sent on every resume, including returns from search or details, not only on creation.
        ShareManager.sharePcEvent(this, "05_01", "159");

    }

    /**
     * 根据albumId调转至专辑详情列表
     * @param album 专辑信息
     */
    private void openAlbumDetails(DeveloperCollectedAlbum album){
        // Passes the album id and operation category name; album and its operation category must
        // be non-null.
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("album_id",album.getId() + "");
        intent.putExtra("album_tags ",album.getOperation_category().getName());
        startActivity(intent);
    }



    /**
     * 分页获取专辑数据
     */
    private void loadRecommend(){

       LogUtils.debug(TAG,"getRecommend");

        // The service is looked up on each call; when navigation returns null, no request is sent.
        IXmlyService mService = (IXmlyService) ARouter.getInstance().build("/xmly/service").navigation();//连接模块
        if(mService != null){
            Map<String,String> map = new HashMap<>();
            map.put("page",page + "");
            // Twenty albums per page.
            map.put("count","20");//每页加载条数

            mService.loadTrackList(map, new XmlyCallback() {
                @Override
                public void onSuccess(XimalayaResponse response) {
                    LogUtils.info(TAG,"onSuccess:");

                    // The response is cast to DeveloperCollectedAlbumList, so the service must
                    // answer this call with that type.
                    DeveloperCollectedAlbumList trackList = (DeveloperCollectedAlbumList) response;
                    // totalPage is only updated from a page that holds at least one album. A null
                    // or empty page goes straight to loadMoreEnd() and leaves the old total.
                    if(null != trackList && null != trackList.getAlbums() && trackList.getAlbums().size() >= 1) {
                        totalPage = trackList.getTotalPage();
                        // addAll keeps earlier pages, so the adapter receives every album loaded
                        // so far.
                        albums.addAll(trackList.getAlbums());
                        albumAdapter.setNewData(albums);
                        // With page 4 of totalPage 4 the adapter is told the list has ended;
                        // otherwise it may ask for more.
                        if(page == totalPage){
                            albumAdapter.loadMoreEnd();
                        }else{
                            albumAdapter.loadMoreComplete();
                        }
                    }else{
                        albumAdapter.loadMoreEnd();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    LogUtils.info(TAG, "onError" + code+"--"+msg);
                    // Undoing the increment makes the next load-more request the failed page
                    // again.
                    if(page > 1){
                        page--;
                    }
                    albumAdapter.loadMoreComplete();
                }
            });
        }
    }

}
