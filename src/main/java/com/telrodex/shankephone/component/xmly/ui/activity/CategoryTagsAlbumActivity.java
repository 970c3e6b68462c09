/*
 * Shows the albums of one category passed in by intent, narrowed by a horizontal strip of tags,
 * and reports clicks through ShareManager. onCreate wires both lists and reads category_id and
 * category_name. It then starts the tag request and the first album request with no tag. Both
 * network callbacks fill the shared tags and albums lists that back the two adapters. Choosing a
 * tag or "all tags" resets page to 1, clears albums and reloads with selectedTagName; load-more
 * repeats that name with the next page, and only albums whose isPaid() is false are kept.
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

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.ui.adapter.CategoryTagAdapter;
import com.telrodex.shankephone.component.xmly.ui.adapter.SpecialRecommendAdapter;
import com.telrodex.shankephone.component.xmly.ui.customview.CenterLayoutManager;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryTagsAlbumActivity extends BaseBizActivity {

    private static final String TAG = "CategoryTagsAlbumActivity";
    /**
     * Set from the "category_id" extra and sent as category_id in both the tag and the album
     * requests; it stays null when there is no intent.
     */
    private String categoryId;
    private String categoryName;
    /**
     * Page count from the latest album response; it is 0 until the first response arrives, so
     * load-more cannot advance page before that.
     */
    private int totalPage;

    private TextView tagNameText;
    private TextView allTagsText;
    private TextView allTypeText;
    private TextView freeTypeText;
    private TextView payTypeText;
    private RecyclerView tagRecyclerView;
    private RecyclerView albumRecyclerView;
    private ImageView backButton;
    private ImageView searchButton;
    private Context context;
    private SpecialRecommendAdapter albumAdapter;
    private CategoryTagAdapter tagAdapter;
    private CenterLayoutManager tagLayoutManager;
    /**
     * Accumulates albums across pages of the current tag; it is cleared on every tag change and
     * handed to the adapter by setNewData after each response.
     */
    private List<Album> albums = new ArrayList<>();
    /**
     * Replaced by the list from the tag response, so the click handlers that loop over tags see
     * the loaded list rather than this initial empty one.
     */
    private List<Tag> tags = new ArrayList<>();
    private String selectedTagName = "";//已选标签
    /**
     * 1-based page sent with the next album request; it is raised before a load-more and lowered
     * back when that request fails.
     */
    private int page = 1;
    private View emptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.xmly_activity_category_album);
        tagRecyclerView = (RecyclerView) findViewById(R.id.rl_category_tags);
        tagNameText = (TextView) findViewById(R.id.tv_tag_name);
        allTagsText = (TextView) findViewById(R.id.tv_all_tags);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        backButton = (ImageView) findViewById(R.id.iv_back);
        albumRecyclerView = (RecyclerView) findViewById(R.id.rl_album);
        allTypeText = (TextView) findViewById(R.id.tv_all_type);
        allTypeText.setSelected(true);//默认选择全部
        freeTypeText = (TextView) findViewById(R.id.tv_free_type);
        payTypeText = (TextView) findViewById(R.id.tv_pay_type);
        emptyView = findViewById(R.id.ll_content_empty);

        // The adapter starts on the empty tags list; the tag response later swaps in its own list
        // through setNewData.
        tagAdapter = new CategoryTagAdapter(context,tags);
        tagLayoutManager = new CenterLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        tagLayoutManager.setSmoothScrollbarEnabled(true);
        tagLayoutManager.setAutoMeasureEnabled(true);
        tagRecyclerView.setLayoutManager(tagLayoutManager);
        tagRecyclerView.setHasFixedSize(true);
        tagRecyclerView.setNestedScrollingEnabled(false);
        tagRecyclerView.setAdapter(tagAdapter);

        albumRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        albumRecyclerView.setNestedScrollingEnabled(false);
        albumAdapter = new SpecialRecommendAdapter(context,albums);
        albumAdapter.setListener(new SpecialRecommendAdapter.OnSpecialAlbumClickListener() {
            @Override
            public void onAlbumClick(Album album) {
                // Reports the click with the album's category id and album id, using empty strings
                // when album is null.
                ShareManager.sharePcEventFull(CategoryTagsAlbumActivity.this,"06_04","145",album != null ? album.getCategoryId()+"": "",album != null ? album.getId()+"": "","","","");
                openAlbumDetails(album);
            }
        });
        albumRecyclerView.setAdapter(albumAdapter);

        albumAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // totalPage is 0 until the first album response, so early load-more calls do
                // nothing; with page 2 of totalPage 3, page becomes 3 and the current tag is
                // requested again.
                if(page < totalPage) {
                    page++;
                    loadAlbums(selectedTagName);//根据标签加载更多
                }
            }
        });

        Intent intent = getIntent();
        // Tags are requested only when an intent is present, but the first album load below runs
        // either way.
        if(intent != null){
            categoryId = intent.getStringExtra("category_id");
            categoryName = intent.getStringExtra("category_name");
            tagNameText.setText(categoryName);
            onRealMapClicked();//真实数据加载
        }

        // page is still 1 here, so this asks for the first page of the whole category.
        loadAlbums("");//首次默认加载全部音频
        onMetroMapClicked();//监听事件

        ShareManager.sharePcEvent(this, "05_01", "145");
    }


    /**
     * Attaches every click listener of the screen: the tag strip, search, all tags, back and the
     * all/free/pay type switches.
     */
    private void onMetroMapClicked(){
        //标签事件
        tagAdapter.setOnTagClickListener(new CategoryTagAdapter.OnTagClickListener(){

            @Override
            public void onTagClick(Tag tag, int position) {
                // Scrolls the tapped tag into view at its adapter position.
                tagLayoutManager.smoothScrollToPosition(tagRecyclerView,null,position);
                page = 1;//标签清空后，page从1开始
                albums.clear();//清空专辑数据
                // Every tag's kind goes back to "tag" and the tapped one becomes "true"; the tag
                // adapter is then notified so it can redraw from these values.
                for(Tag t : tags){
                    t.setKind("tag");
                }
                tag.setKind("true");
                // Load-more stays off while the first page of the new tag loads; handleAlbumList
                // turns it on again when page < totalPage.
                albumAdapter.setEnableLoadMore(false);
                albumAdapter.notifyDataSetChanged();
                tagAdapter.notifyDataSetChanged();
                // Sets the all-tags label to one color; the all-tags handler sets it to the other.
                allTagsText.setTextColor(getResources().getColor(R.color.xmly_424242));
                selectedTagName = tag.getTagName();
                loadAlbums(selectedTagName);

                // Reports the chosen tag name, or an empty string when tag is null.
                ShareManager.sharePcEventFull(CategoryTagsAlbumActivity.this,"06_14","145",tag!=null? tag.getTagName()+"":"","","","","");
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.sharePcEvent(CategoryTagsAlbumActivity.this, "06_07", "145");

                Intent intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
            }
        });

        //全部标签
        allTagsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as a tag click, but with an empty selectedTagName, so loadAlbums
                // sends no tag_name and every tag's kind is "tag".
                page = 1;
                albums.clear();
                for(Tag t : tags){
                    t.setKind("tag");
                }
                albumAdapter.setEnableLoadMore(false);
                albumAdapter.notifyDataSetChanged();
                tagAdapter.notifyDataSetChanged();
                allTagsText.setTextColor(getResources().getColor(R.color.xmly_CFA242));
                selectedTagName = "";
                loadAlbums("");

                ShareManager.sharePcEventFull(CategoryTagsAlbumActivity.this,"06_14","145","全部","","","","");
            }
        });

        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.sharePcEvent(CategoryTagsAlbumActivity.this, "01_43", "145");

                finish();
            }
        });

        //全部
        allTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the selection and visibility change here; no new request is sent.
                allTypeText.setSelected(true);
                freeTypeText.setSelected(false);
                payTypeText.setSelected(false);

                albumRecyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                ShareManager.sharePcEventFull(CategoryTagsAlbumActivity.this,"06_15","145","01","","","","");
            }
        });

        //免费
        freeTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTypeText.setSelected(false);
                freeTypeText.setSelected(true);
                payTypeText.setSelected(false);

                // Shows the same list as "all", since albums already hold only unpaid entries.
                albumRecyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                ShareManager.sharePcEventFull(CategoryTagsAlbumActivity.this,"06_15","145","02","","","","");
            }
        });

        //付费
        payTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTypeText.setSelected(false);
                freeTypeText.setSelected(false);
                payTypeText.setSelected(true);

                // Hides the list and shows the empty view, because loaded albums never include
                // paid ones.
                albumRecyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                ShareManager.sharePcEventFull(CategoryTagsAlbumActivity.this,"06_15","145","03","","","","");
            }
        });
    }

    /**
     *
     * @param album 专辑信息
     */
    private void openAlbumDetails(Album album){
        // Passes the album id as a string, its tags and the announcer's nickname to
        // DetailsActivity; the getters are called directly, so album and its announcer must be
        // non-null.
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("album_id",album.getId() + "");
        intent.putExtra("album_tags ",album.getAlbumTags());
        intent.putExtra("speaker_intro",album.getAnnouncer().getNickname());
        startActivity(intent);
    }




    /**
     * 获取真实的标签数据
     */
    private void  onRealMapClicked(){
        // Requests the tags of categoryId with type 0; on error only a log line is written and the
        // strip keeps what it had.
        Map<String,String> map = new HashMap<>();
        map.put("category_id",categoryId);
        map.put("type","0");

        CommonRequest.getTags(map, new IDataCallBack<TagList>() {
            @Override
            public void onSuccess(@Nullable TagList tagList) {
                handleTagList(tagList);
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.debug(TAG,"onError:" + msg);
            }

            public void handleTagList(@Nullable TagList tagList){
                // A null or empty result leaves the previous tags and adapter data untouched.
                if(null != tagList && null != tagList.getTagList() && tagList.getTagList().size() > 0) {
                    LogUtils.debug(TAG, "onSuccess_tagList:" + tagList.getTagList().size());
                    Tag tag = tagList.getTagList().get(0);
                    // Reassigns the field so that later click loops walk the loaded list.
                    tags = tagList.getTagList();
                    tagAdapter.setNewData(tags);
                }
            }
        });
    }

    /**
     * @param tagName 标签名
     */
    private void loadAlbums(String tagName){
        // Builds the request from categoryId, the optional tag name and the current page, asking
        // for 60 albums per page; the callback appends results to albums.
        Map<String,String> map = new HashMap<>();
        map.put("category_id",categoryId);
        // An empty or null tagName leaves out tag_name, which is how "all tags" is requested.
        if(!TextUtils.isEmpty(tagName)){
            map.put("tag_name",tagName);
        }
        map.put("calc_dimension","1");
        map.put("page",page + "");
        map.put("count","60");

        CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(@Nullable AlbumList albumList) {
                handleAlbumList(albumList);
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.debug(TAG,"onError_albumList:" + msg);
                // Undoing the increment makes the next load-more ask for the same page again; a
                // failed page 3 leaves page at 2, so the retry requests 3.
                if(page > 1){
                    page--;
                }
                // Ends the adapter's loading state so that scrolling can trigger another request.
                albumAdapter.loadMoreComplete();
            }

            public void handleAlbumList(@Nullable AlbumList albumList){
                LogUtils.debug(TAG,"onSuccess_albumList");
                if(null != albumList){
                    // totalPage is refreshed from every non-null response, even one that holds no
                    // albums.
                    totalPage = albumList.getTotalPage();
                    List<Album> searchAlbums = albumList.getAlbums();
                    if(null != searchAlbums && searchAlbums.size() > 0) {
                        // A page made only of paid albums adds nothing, yet setNewData below still
                        // runs.
                        for(Album album : searchAlbums){
                            if(!album.isPaid()){//非vip数据
                                albums.add(album);
                            }
                        }

                        // The same albums list is passed each time, so the adapter shows every
                        // page gathered so far.
                        albumAdapter.setNewData(albums);
                    }
                    // This compares the page just requested with the total reported by the same
                    // response, e.g. page 3 of totalPage 3 takes the loadMoreEnd() branch and page 2 of 3
                    // takes loadMoreComplete().
                    if(page == totalPage){
                        albumAdapter.loadMoreEnd();
                    }else{
                        albumAdapter.loadMoreComplete();
                    }
                    // A page below the total means further pages can be requested, so load-more
                    // is turned back on.
                    if(page < totalPage){
                        albumAdapter.setEnableLoadMore(true);
                    }
                }
            }
        });
    }
}
