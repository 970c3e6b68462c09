/*
 * Builds the featured page of the audio section: a banner carousel, a grid of event shortcuts, a
 * featured-albums list, a hot-recommend list and a guess-you-like grid. initViews gives each
 * RecyclerView an adapter backed by a field list and sets click handlers. Each handler posts a
 * tracking event through ShareManager, then opens a details or category screen. Once the view
 * exists and the network is up, loadData fires five asynchronous requests that do not wait on one
 * another. Each callback fills its own adapter and shows its section, or hides that section on an
 * empty result or an error, so sections can fill in any order.
 */
package com.telrodex.shankephone.component.xmly.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.telrodex.shankephone.view.banner.XBanner;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.api.EventApi;
import com.telrodex.shankephone.component.xmly.model.Banner;
import com.telrodex.shankephone.component.xmly.model.BannerList;
import com.telrodex.shankephone.component.xmly.model.DeveloperCollectedAlbum;
import com.telrodex.shankephone.component.xmly.model.DeveloperCollectedAlbumList;
import com.telrodex.shankephone.component.xmly.player.NetworkUtils;
import com.telrodex.shankephone.component.xmly.service.OperationApi;
import com.telrodex.shankephone.component.xmly.ui.adapter.CategoryServiceAdapter;
import com.telrodex.shankephone.component.xmly.ui.adapter.DeveloperAlbumAdapter;
import com.telrodex.shankephone.component.xmly.ui.adapter.GuessLikeAdapter;
import com.telrodex.shankephone.component.xmly.ui.adapter.SpecialRecommendAdapter;
import com.telrodex.shankephone.component.xmly.ui.activity.CategoryTagsAlbumActivity;
import com.telrodex.shankephone.component.xmly.ui.activity.DetailsActivity;
import com.telrodex.shankephone.component.xmly.ui.customview.SpaceItemDecoration;
import com.telrodex.shankephone.component_route.xmly.IXmlyService;
import com.telrodex.shankephone.component_route.xmly.XmlyCallback;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.home.model.EventInfo;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.componentservice.transform.RoundedCornersTransformation2;
import com.telrodex.shankephone.componentservice.xmly.model.GetEventByTypeIdRs;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.GussLikeAlbumList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精选
 */
public class ChoiceFragment extends BaseFragment {

    private static final String TAG = "ChoiceFragment";

    /**
     * Set in onAttach from the host activity and used by every adapter, intent and Glide call
     * here, so it must be set before onCreateView runs initViews.
     */
    private Context context;


    private RecyclerView categoryRecyclerView;
    private RecyclerView recommendRecyclerView,guessRecyclerView;
    private RecyclerView choiceRecyclerView;
    private XBanner banner;
    private TextView choiceMore,guessMore,hotGoodsMore;
    private LinearLayout choiceLayout,recommendLayout,guessLayout;
    private CategoryServiceAdapter eventAdapter ;

    /**
     * The adapters are built with these lists in initViews and later get fresh data through
     * setNewData, so these lists start out empty.
     */
    private List<DeveloperCollectedAlbum> collectedAlbums = new ArrayList<>();
    private List<Album> rankAlbums = new ArrayList<>();
    private List<Album> guessAlbums = new ArrayList<>();
    private List<EventInfo> events = new ArrayList<>();
    private DeveloperAlbumAdapter collectedAlbumAdapter;
    private SpecialRecommendAdapter albumAdapter;
    private GuessLikeAdapter gridAlbumAdapter;

    /**
     * Created on the first loadEvents call and reused by later calls.
     */
    private EventApi eventService; // 活动服务

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.debug(TAG,"onAttach");
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG,"onCreateView");
        // Inflated without a parent, so the root's layout params come from whatever container the
        // fragment manager attaches it to.
        View view = inflater.inflate(R.layout.xmly_fragment_home,null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When offline, only a toast is shown and no section is requested, so every section keeps
        // the visibility its layout gives it.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showConnectNetworkFailed(context);
            return;
        }
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 加载查询的数据
     */
    private void loadData() {
        // The five loads are independent and none waits for another; each callback touches only
        // its own section's views and adapter.
        loadCollectedAlbums();
        loadRankAlbums();
        loadGuessAlbums();
        // The same type string is compared in the loadEvents callbacks to decide which section to
        // update, so changing it here means changing it there too.
        loadEvents("040311_xmly_rementuijian");
        loadBanners();
    }

    private void initViews(View view) {
        banner = (XBanner) view.findViewById(R.id.xmly_banner);

        //分类服务
        categoryRecyclerView = (RecyclerView) view.findViewById(R.id.rl_category);
        //热门推荐
        recommendLayout = (LinearLayout)view.findViewById(R.id.lly_recommend);
        hotGoodsMore = (TextView)view.findViewById(R.id.tv_hot_goods_more);
        recommendRecyclerView = (RecyclerView) view.findViewById(R.id.rl_recommend);
        //猜你喜欢
        guessLayout = (LinearLayout)view.findViewById(R.id.lly_guess);
        guessMore = (TextView)view.findViewById(R.id.tv_guess_more);
        guessRecyclerView = (RecyclerView)view.findViewById(R.id.rl_guess);

        //精选推荐
        choiceLayout = (LinearLayout) view.findViewById(R.id.lly_choice);
        choiceMore = (TextView) view.findViewById(R.id.tv_choice_more);
        choiceRecyclerView = (RecyclerView) view.findViewById(R.id.rl_choice_recommend);
        // Nested scrolling is turned off on every list so the page's outer scroll container moves
        // them together instead of each list scrolling on its own.
        choiceRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        choiceRecyclerView.setNestedScrollingEnabled(false);
        collectedAlbumAdapter = new DeveloperAlbumAdapter(context, collectedAlbums);
        collectedAlbumAdapter.setListener(new DeveloperAlbumAdapter.OnDeveloperAlbumClickListener() {
            @Override
            public void onAlbumClick(DeveloperCollectedAlbum album) {
                // Tracks the click with the album's operation category id and album id, then opens
                // the details screen for the album.
                ShareManager.sharePcEventFull(getContext(),"06_38","143",
                        album.getOperation_category().getId()+"",album!=null ? album.getId()+"":"","","","");
                openCollectedAlbumDetails(album);
            }
        });
        choiceRecyclerView.setAdapter(collectedAlbumAdapter);

        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        recommendRecyclerView.setNestedScrollingEnabled(false); // 禁止滑动
        // The adapter shares rankAlbums, which loadRankAlbums clears and refills in place before
        // calling setNewData.
        albumAdapter = new SpecialRecommendAdapter(context, rankAlbums);
        albumAdapter.setListener(new SpecialRecommendAdapter.OnSpecialAlbumClickListener() {
            @Override
            public void onAlbumClick(Album album) {
                ShareManager.sharePcEventFull(getContext(),"06_01","143",
                        album!=null ? album.getId()+"":"","","","","");
                openAlbumDetails(album);
            }
        });
        recommendRecyclerView.setAdapter(albumAdapter);

        //猜你喜欢
        guessRecyclerView.setNestedScrollingEnabled(false);
        // Three columns, with a dp_10 gap between cells, so a full result of six albums shows as
        // two rows.
        guessRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        guessRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.dp_10)));
        gridAlbumAdapter = new GuessLikeAdapter(context, guessAlbums);
        gridAlbumAdapter.setListener(new GuessLikeAdapter.OnGuessLikeClickListener() {
            @Override
            public void onAlbumClick(Album album) {
                // Tracks the click with the album's category id and album id before opening its
                // details.
                ShareManager.sharePcEventFull(getContext(),"06_05","143",
                        album.getCategoryId()+"" ,album.getId()+"","","","");
                openAlbumDetails(album);
            }
        });
        guessRecyclerView.setAdapter(gridAlbumAdapter);

        // Event shortcuts are shown in the four-column grid set up below.
        eventAdapter = new CategoryServiceAdapter(context,events);
        eventAdapter.setListener(new CategoryServiceAdapter.OnCategoryServiceClickListener() {

            @Override
            public void onServiceClick(EventInfo event) {
                if (event != null) {
                    String eventId = event.eventId+"";
                    ShareManager.sharePcEventFull(getContext(),"06_28","143",eventId,"","","","");
                    Intent intent = new Intent(context, CategoryTagsAlbumActivity.class);
                    // The event's urlAndroid value is what CategoryTagsAlbumActivity receives as
                    // the category id, and eventName becomes the screen's title extra.
                    intent.putExtra("category_id", event.urlAndroid);
                    intent.putExtra("category_name",event.eventName);
                    startActivity(intent);
                }
            }
        });

        categoryRecyclerView.setLayoutManager(new GridLayoutManager(context,4));
        categoryRecyclerView.setAdapter(eventAdapter);

        //精选
        choiceMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both "more" buttons send the same event code and differ only in the third
                // argument, "02" here and "01" for hot recommend, before routing by path.
                ShareManager.sharePcEventFull(getContext(),"03_15","143","02","","","","");
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/xmly/ChoiceActivity").navigation();
            }
        });

        //热门推荐
        hotGoodsMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.sharePcEventFull(getContext(),"03_15","143","01","","","","");
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/xmly/HotRecommendActivity").navigation();
            }
        });

        guessMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.sharePcEvent(getContext(),"06_06","143");
                // Re-running the guess request shuffles a new response, so each tap can show a
                // different set of six albums.
                loadGuessAlbums();
            }
        });

    }

    /**
     * 打开专辑详情
     * @param album 专辑
     */
    private void openCollectedAlbumDetails(DeveloperCollectedAlbum album) {
        Intent intent = new Intent(context,DetailsActivity.class);
        // Only the album id is passed, because a collected album carries no tags or announcer for
        // the extras that openAlbumDetails adds.
        intent.putExtra("album_id",album.getId()+"");
        startActivity(intent);

    }

    /**
     * 打开专辑详情
     * @param album 专辑
     */
    private void openAlbumDetails(Album album) {
        Intent intent = new Intent(context,DetailsActivity.class);
        intent.putExtra("album_id",album.getId()+"");
        // Besides the id, the details screen gets the album's tags and the announcer's nickname as
        // the speaker text.
        intent.putExtra("album_tags ",album.getAlbumTags());
        intent.putExtra("speaker_intro",album.getAnnouncer().getNickname());
        startActivity(intent);
    }
    /***************************************获取数据*****************************************************/

    /**
     * 获取精选推荐(开发者自己上架的专辑)
     */
    private void loadCollectedAlbums() {
        // The service arrives through a callback, so the request is only made once the locator has
        // it.
        ServiceLocator.getXmlyService(new ServiceLocator.ServiceCallback<IXmlyService>() {
            @Override
            public void onServiceReady(IXmlyService service) {
                Map<String, String> params = new HashMap<String, String>();
                // Asks for five featured albums; the response is cast to
                // DeveloperCollectedAlbumList, which the service is expected to return for this
                // call.
                params.put("count", "5");
                service.loadTrackList(params,new XmlyCallback() {
                    @Override
                    public void onSuccess(XimalayaResponse object) {
                        LogUtils.info(TAG, "getCollectedAlbums_onSuccess:");
                        DeveloperCollectedAlbumList list = (DeveloperCollectedAlbumList) object;
                        // A null list, missing albums or zero albums hide the whole featured block
                        // rather than showing an empty list.
                        if(list != null && list.getAlbums() != null && list.getAlbums().size() > 0) {
                            choiceLayout.setVisibility(View.VISIBLE);
                            collectedAlbumAdapter.setNewData(list.getAlbums());
                        } else {
                            choiceLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.info(TAG, "getCollectedAlbums_onError"+code+"--"+msg);
                        choiceLayout.setVisibility(View.GONE);
                    }
                });
            }
        });

    }


    /**
     * 猜你喜欢
     */
    private void loadGuessAlbums() {
        Map<String, String> map = new HashMap<>();
        // Fifty candidates are requested so that, after shuffling and dropping paid albums, six
        // free ones are likely to remain.
        map.put("like_count", "50");
        CommonRequest.getGuessLikeAlbum(map, new IDataCallBack() {
            @Override
            public void onSuccess(@Nullable Object object) {
                // The raw result is cast to the SDK's guess-like list type; a null result skips
                // every branch below and leaves the section as it was.
                handleGuessLikeAlbums((GussLikeAlbumList) object);
            }

            private void handleGuessLikeAlbums(@Nullable GussLikeAlbumList object) {
                if(object != null) {
                    List<Album> albums = object.getAlbumList();
                    if(albums != null && albums.size() > 0) {
                        List<Album> list = new ArrayList<>();

                        // 打乱数据顺序
                        Collections.shuffle(albums);
                        for (Album album : albums) {
                            // Keeps only free albums and stops at six; for example, if the
                            // shuffled order is paid, free, free, paid, free, free, free, free,
                            // the loop stops after the eighth album with six free ones.
                            if(!album.isPaid()) {
                                list.add(album);
                            }
                            if(list != null && list.size() >= 6) {
                                break;
                            }
                        }

                        // If every candidate was paid, the list is empty and the section is
                        // hidden.
                        if(list != null && list.size() > 0) {
                            guessLayout.setVisibility(View.VISIBLE);
                            gridAlbumAdapter.setNewData(list);
                        } else {
                            guessLayout.setVisibility(View.GONE);
                        }
                    } else {
                        guessLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                guessLayout.setVisibility(View.GONE);
            }
        });
    }
    private void loadRankAlbums() {
        LogUtils.debug(TAG, "getRecommend");
        // The service is looked up synchronously by route path; if the lookup gives null, no
        // request is made and the section keeps its layout visibility.
        final IXmlyService xmlyService = (IXmlyService)com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/xmly/service").navigation();

            if (xmlyService != null) {
                Map<String, String> params = new HashMap<String, String>();
                // Asks for the first page of 50 albums with category 0 and calc_dimension 1, then
                // keeps at most five free ones below.
                params.put("category_id", "0");
                params.put("calc_dimension", "1");
                params.put("page", "1");
                params.put("count", "50");
                xmlyService.loadAlbumDetail(params, new XmlyCallback() {
                    @Override
                    public void onSuccess(XimalayaResponse object) {
                        LogUtils.info(TAG, "getRankAlbumListNew_onSuccess:");
                        AlbumList list = (AlbumList) object;

                        if (list != null && list.getAlbums() != null && list.getAlbums().size() > 0) {
                            recommendLayout.setVisibility(View.VISIBLE);
                            // Cleared first because rankAlbums is also the adapter's list, and a
                            // repeated load would otherwise append to the old entries.
                            rankAlbums.clear();
                            for (Album album : list.getAlbums()) {
                                if (!album.isPaid()) {
                                    rankAlbums.add(album);
                                }
                                // Checked after each add, so the loop ends as soon as the fifth
                                // free album is kept; fewer than five are shown if the page runs
                                // out first.
                                if (rankAlbums.size() >= 5) break;
                            }
                            albumAdapter.setNewData(rankAlbums);
                        } else {
                            recommendLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.info(TAG, "getRankAlbumListNew_onError" + code + "--" + msg);
                        recommendLayout.setVisibility(View.GONE);
                    }
                });
            }

    }

    /**
     * 获取推荐活动
     */
    public void loadEvents(final String eventType) {
        if(eventService ==  null) {
            eventService = new EventApi(context);
        }
        // The query is scoped to the city code held by the application instance.
        eventService.queryEventsByType(eventType, MApplication.getInstance().getCityCode(), new ErrorCallback<GetEventByTypeIdRs>() {
            @Override
            public void onSuccess(GetEventByTypeIdRs rs) {
                if (rs != null && rs.result != null && rs.result.size() > 0) {
                    // Only the hot-recommend type fills the category grid; a non-empty result for
                    // any other type is ignored.
                    if("040311_xmly_rementuijian".equals(eventType)) {
                        categoryRecyclerView.setVisibility(View.VISIBLE);
                        // The field is repointed at the response list before it is handed to the
                        // adapter.
                        events = rs.result;
                        eventAdapter.setNewData(events);
                    }
                } else if("040311_xmly_rementuijian".equals(eventType)){
                    categoryRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String s, String s1) {
                LogUtils.debug(TAG, "getServiceEvent size:" + s1);
                // On error the hot-recommend type hides the category grid and the album-recommend
                // type hides the banner; any other type changes nothing.
                if ("040311_xmly_rementuijian".equals(eventType)) {
                    categoryRecyclerView.setVisibility(View.GONE);
                }else if("040311_xmly_album_tuijian".equals(eventType)){
                    banner.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取活动专辑
     */
    private void loadBanners() {
        Map<String, String> map = new HashMap<>();
        // Requests banners with scope 2, sorted in descending order.
        map.put("scope", "2");
        map.put("sort", "desc");
        OperationApi.fetchBanners(map, new IDataCallBack() {
            @Override
            public void onSuccess(@Nullable Object object) {
                handleBanners((BannerList) object);
            }

            private void handleBanners(@Nullable BannerList object) {
                // Null, missing or empty banner lists hide the carousel; otherwise the carousel is
                // shown and filled.
                if (object != null && object.getBanners() != null && object.getBanners().size() > 0) {
                    banner.setVisibility(View.VISIBLE);
                    showBanners(object.getBanners());
                } else {
                    banner.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(int code, String message) {
                banner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 显示轮播
     * @param banners
     */
    private void showBanners(final List<Banner> banners) {
        // A single banner is shown static, with no autoplay, clipping mode or swiping; two or more
        // get autoplay, clip-children mode and user scrolling.
        if (banners.size() == 1) {
            banner.setAutoPlayAble(false);
            banner.setIsClipChildrenMode(false);
            banner.setAllowUserScrollable(false);
            banner.setBannerData(R.layout.view_banner_item_discovery,banners);
        } else if (banners.size() == 2) {
            banner.setAutoPlayAble(true);
            banner.setIsClipChildrenMode(true);
            banner.setAllowUserScrollable(true);
            // Appends the two banners to the same list again, so A,B becomes A,B,A,B and the
            // carousel in clip-children mode has four pages to cycle through.
            banners.addAll(banners);
            banner.setBannerData(R.layout.view_banner_item_discovery,banners);
        } else {
            banner.setAutoPlayAble(true);
            banner.setIsClipChildrenMode(true);
            banner.setAllowUserScrollable(true);
            banner.setBannerData(R.layout.view_banner_item_discovery,banners);
        }

        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                LogUtils.debug(TAG,"点击了:"+position);
                // Position indexes the banners list, which after doubling has four entries, so
                // position 2 maps back to the first banner.
                if(banners!=null && banners.get(position)!=null){
                    Banner bannerBean = banners.get(position);
                    ShareManager.sharePcEventFull(context,"06_34","143",bannerBean!=null?bannerBean.getId()+"":"","","","","");
                    // Every click is tracked, but only content type 2 navigates, opening the
                    // details route with the content id as the album id and the content title as
                    // the speaker text.
                    if(2 == bannerBean.getBanner_content_type()){
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/xmly/DetailsActivity")
                                .withString("album_id",bannerBean.getBanner_content_id()+"")
                                .withString("album_tags ",getResources().getString(R.string.xmly_not_have_tags))
                                .withString(("speaker_intro"),bannerBean.getBanner_content_title())
                                .navigation();

                    }
                }
            }
        });
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_discovery_banner);
                // Each page loads its image from the banner at the same position, with the default
                // drawable while loading, on error and for a null URL, and with rounded corners.
                Glide.with(context)
                        .load(banners.get(position).getXBannerUrl())
                        .placeholder(R.drawable.xmly_default)
                        .error(R.drawable.xmly_default)
                        .fallback(R.drawable.xmly_default)
                        .transform(new BitmapTransformation[]{new RoundedCornersTransformation2(context)})
                        .into(imageView);
            }
        });
    }
}
