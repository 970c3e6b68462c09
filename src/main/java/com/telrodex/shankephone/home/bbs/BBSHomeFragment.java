/*
 * Builds the forum home screen: a list of topics with a header that holds a looping banner pager
 * and a three-entry forum grid. The first onCreateView inflates and caches rootView, wires every
 * listener, and starts the first topic load and banner load. Every onCreateView call then logs in
 * when a phone number is known, which chains into fetching forum user info, and it also requests
 * the forum list. Pull-to-refresh reloads topic page 1 and the banners, and load-more appends page
 * nextPage. Taps open a forum or a topic, and both paths depend on forumList, which stays null
 * until the forum list request succeeds.
 */
package com.telrodex.shankephone.home.bbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.Logger;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseActivity;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ErrorHandler;
import com.telrodex.shankephone.gateway.BbsGateway;
import com.telrodex.shankephone.gateway.EventGateway;
import com.telrodex.shankephone.gateway.GatewayCallbacks.ApiCallback;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.gateway.model.bbs.ForumInfo;
import com.telrodex.shankephone.gateway.model.bbs.GetBbsUserInfoRs;
import com.telrodex.shankephone.gateway.model.bbs.GetForumListRs;
import com.telrodex.shankephone.gateway.model.bbs.GetTopicListRs;
import com.telrodex.shankephone.gateway.model.bbs.RequestLoginClientRs;
import com.telrodex.shankephone.gateway.model.bbs.TopicInfo;
import com.telrodex.shankephone.gateway.model.event.GetPicListRs;
import com.telrodex.shankephone.home.bbs.discussion.DiscussionActivity;
import com.telrodex.shankephone.home.bbs.discussion.adapter.TopicListAdapter;
import com.telrodex.shankephone.home.bbs.discussion.post.TopicDetailActivity;
import com.telrodex.shankephone.home.event.EventActivity;
import com.telrodex.shankephone.login.LoginHelper;
import com.telrodex.shankephone.preference.PreferenceHelper;
import com.telrodex.shankephone.statistics.StatisticsUtil;
import com.telrodex.shankephone.view.CirclePageIndicator;
import com.telrodex.shankephone.view.PullDownView;
import com.telrodex.shankephone.view.PullUpLoadMoreListView;
import com.telrodex.framework.view.TitleBarView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import com.telrodex.shankephone.view.viewpager.BannerPagerAdapter;
import com.telrodex.shankephone.view.viewpager.LoopViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * One onItemClick serves both the forum grid in the header and the topic list, and it tells them
 * apart by the id of the AdapterView that was tapped.
 */
public class BBSHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullDownView.OnPullDownListener, TitleBarView.TitleBarClickListener{

    private static final String TAG = "BBSHomeFragment";

    /**
     * Same value, 1001, as the request code passed when opening the topic detail screen.
     */
    public static final int REQUEST_DISCUSSION = 1001;

    /**
     * Codes 0 to 2 follow the same order as the three icon resources set up in onCreate.
     */
    public static final int TYPE_FUNCTION = 0;

    public static final int TYPE_TECHNOLOGY = 1;

    public static final int TYPE_AMUSEMENT = 2;

    private TitleBarView titleBar;

    /**
     * Both gateways are created in onAttach, so they exist before onCreateView issues any request.
     */
    private BbsGateway bbsService;
    private EventGateway eventService; // 广告接口

    /**
     * Starts as the value saved in PreferenceHelper. onCreateView overwrites it with the
     * LoginHelper value whenever that value is non-empty, and login sends it to the forum service.
     */
    private String msisdn;

    private GridView forumGrid;// 社区

    /**
     * Parallel to titles: index i of each array describes the same grid entry, and both have three
     * entries.
     */
    private int[] iconIds;

    private String[] titles;

    private MenuAdapter forumAdapter;

    /**
     * Stays null until a forum list response carries at least one forum. Grid taps index into it
     * directly, and topic taps search it through findForum, so both kinds of tap are ignored until
     * it is set.
     */
    private List<ForumInfo> forumList;

    /**
     * Inflated once and added as the list header, so list position 0 is this view and topics start
     * at position 1.
     */
    private View headerView;

    private PtrClassicFrameLayout refreshLayout;

    private View rootView;

    private int pageIndex = 1;

    /**
     * Every topic request asks for 10 items per page.
     */
    private final int pageSize = 10;

    /**
     * Total page count reported by the most recent successful topic response. It decides whether
     * load-more stays enabled.
     */
    private int totalPages;

    private int forumPage = 1;

    private int topicPage = 1;

    private boolean loading;

    private PullUpLoadMoreListView topicListView;// 帖子列表

    private TopicListAdapter topicAdapter;

    /**
     * Mirrors the last value passed to setUserVisibleHint.
     */
    private boolean visibleToUser;
    /**
     * When true, each call to setUserVisibleHint triggers a refresh of topic page 1.
     */
    private boolean needUpdate;

    /**
     * Page that the next load-more requests. After any successful load it becomes the requested
     * page plus one, so it is 2 after a page-1 load.
     */
    private int nextPage = 1;

    /**
     * The same list instance is handed to TopicListAdapter, so it is changed in place. The topic
     * at index i is shown at list position i + 1 because of the header.
     */
    private List<TopicInfo> topics = new ArrayList<>();// 话题(帖子)

    /**
     * Created the first time a banner response has at least one entry, then reused. Later
     * responses only swap its events.
     */
    private BannerPagerAdapter bannerAdapter = null;

    /** 广告栏点击监听 */
    private BannerPagerAdapter.OnBannerClickListener bannerClickListener = new BannerPagerAdapter.OnBannerClickListener() {
        // Only open type "2" leads to an action here: it starts EventActivity with the whole Event
        // under the extra "event".
        @Override
        public void onBannerClick(Event bannerModel) {
            if (bannerModel != null) {

                String eventname=bannerModel.getEventName();
                // The name check runs first, so an event with this name is not opened even when
                // its open type is "2".
                if(!TextUtils.isEmpty(eventname)&&eventname.equals("panchantarget")){
                }else if (!TextUtils.isEmpty(bannerModel.getOpenType())) {
                    String type = bannerModel.getOpenType();

                    if (type.equals("0")) {
                    }
                    else if (type.equals("1")) {
                    }
                    else if (type.equals("2")) {
                        Intent intent = new Intent(getActivity(), EventActivity.class);
                        intent.putExtra("event", bannerModel);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /** 广告栏上面的页面指示器 */
    private CirclePageIndicator bannerIndicator;

    /** 广告栏Loop Viewpager */
    private LoopViewPager bannerPager;

    /**
     * Static factory. The fragment needs no arguments.
     */
    public static BBSHomeFragment newInstance() {
        return new BBSHomeFragment();
    }

    /**
     * Runs before onCreate and onCreateView, so the gateways are ready for the requests those
     * methods start.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        bbsService = new BbsGateway(getActivity());
        eventService = new EventGateway(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resource order here fixes the order of the grid entries, and titles below must list the
        // same entries in the same order.
        iconIds = new int[]{
                R.drawable.icon_forum_function,
                R.drawable.icon_forum_technology,
                R.drawable.icon_forum_amusement,
        };

        titles = new String[]{
                getString(R.string.bbs_one), getString(R.string.bbs_two), getString(R.string.bbs_three)
        };

        // Read here as the default; onCreateView may replace it with the logged-in number.
        msisdn = PreferenceHelper.getMsisdn(getActivity());
    }

    /**
     * rootView is cached for the life of the fragment. Inflation, listener setup and the first
     * topic and banner loads happen only on the first call, while the login and forum requests at
     * the end run on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");

        if (rootView == null) {
            Logger.d(TAG, "new createView");
            rootView = inflater.inflate(R.layout.bbs_fragment_home_new, container, false);

            titleBar = (TitleBarView) rootView.findViewById(R.id.title_bar);
            titleBar.setOnTitleBarClickListener(this);
            titleBar.setTitle(getString(R.string.title_fragment_home));
            titleBar.setMenuBackground(getResources().getDrawable(R.drawable.more));

            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.rotate_header_web_view_frame);

            refreshLayout.setLastUpdateTimeRelateObject(this);
            // With this off, the library starts a refresh when the user releases the pulled
            // header, not as soon as the header is pulled far enough.
            refreshLayout.setPullToRefresh(false);

            refreshLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // Refresh is allowed only when the topic list, not the frame's own content
                    // view, is scrolled to its top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, topicListView, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    Logger.d("BBSHomeFragment", "### onRefresh Begin");
                    // Type 1 reloads topic page 1. The refresh header is completed by the banner
                    // request started next, not by the topic request.
                    loadTopics(1, -1, -1);
                    loadBanners();
                }
            });

            headerView = inflater.inflate(R.layout.layout_bbs_header, null);
            forumGrid = (GridView) headerView.findViewById(R.id.gv);
            // A colour drawable of value 0 is fully transparent, so tapped grid cells show no
            // highlight.
            forumGrid.setSelector(new ColorDrawable(0));
            forumGrid.setOnItemClickListener(this);

            bannerIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
            bannerIndicator.setFillColor(this.getResources().getColor(R.color.color_title_bg));
            // The dot radius reuses a dimension resource, converted to whole pixels.
            bannerIndicator.setRadius(this.getResources().getDimensionPixelOffset(R.dimen.non_nfc_service_indicator_width));
            bannerIndicator.setPageColor(this.getResources().getColor(R.color.gray));
            bannerIndicator.setStrokeColor(this.getResources().getColor(R.color.gray));
            bannerIndicator.setStrokeWidth(1F);

            bannerPager = (LoopViewPager) headerView.findViewById(R.id.vp_advertisement);

            // The grid always shows the three local icons and titles, whatever the server forum
            // list contains.
            forumAdapter = new MenuAdapter(iconIds, titles);
            forumGrid.setAdapter(forumAdapter);

            topicListView = (PullUpLoadMoreListView) rootView.findViewById(R.id.listView);
            topicListView.setDivider(null);
            // Same listener as the grid; onItemClick branches on the parent's id.
            topicListView.setOnItemClickListener(this);
            topicListView.setSelector(R.drawable.selector_lservice_list_item);

            // Called before setAdapter, which older platform versions require for header views.
            topicListView.addHeaderView(headerView);

            topicListView.setOnLoadMoreListener(new PullUpLoadMoreListView.OnLoadMoreListener() {

                @Override
                public void onLoadMore() {
                    Logger.d(TAG, "### load  more");
                    // Type 2 appends the page held in nextPage.
                    loadTopics(2, -1, -1);
                }
            });

            // The adapter shares topics, so notifyDataSetChanged sees every in-place change made
            // by loadTopics.
            topicAdapter = new TopicListAdapter(getActivity(), topics);
            topicListView.setAdapter(topicAdapter);

            // Type 0 is the initial load: it requests page 1 and dismisses the progress indicator
            // once a response arrives.
            loadTopics(0, -1, -1);
            loadBanners();

        } else {
            // A view can have only one parent, so the cached root must leave its old container
            // before the framework attaches it again. This call clears every child of that parent,
            // not just rootView.
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeAllViews();
            }
        }

        // Runs on every view creation, including when the cached view is reused, so login and the
        // forum list are requested again each time.
        String phoneNumber = LoginHelper.getMsisdn(getActivity());
        if (!TextUtils.isEmpty(phoneNumber)) {
            msisdn = phoneNumber;
            // login needs msisdn set first, which is why the assignment comes before it.
            login();
        } else {
            Logger.d(TAG, "msisdn is null");
        }
        loadForums();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        Logger.d(TAG, "onDestroyView");
        // Detaching here lets the next onCreateView hand the cached rootView to a new container.
        if (rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }

        super.onDestroyView();
    }

    @Override
    public void onBackClicked(View view) {

    }

    @Override
    public void onMenuClicked(View view) {

    }

    /**
     * Adapter for the forum grid. Its count comes from the icon array, and it supplies views only;
     * getItem returns null, so callers work from the position.
     */
    private class MenuAdapter extends BaseAdapter {

        private int[] icons;

        private String[] titles;

        public MenuAdapter(int[] iconIds, String[] titles) {
            super();
            this.icons = iconIds;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return this.icons.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard view-holder recycling: a new cell is inflated and tagged only when the list
            // has no view to reuse.
            MenuViewHolder holder = null;

            if (convertView == null) {
                holder = new MenuViewHolder();
                convertView = View.inflate(getActivity(), R.layout.bbs_item_menu, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv);

                convertView.setTag(holder);
            } else {
                holder = (MenuViewHolder) convertView.getTag();
            }

            // The modulo keeps the index within 0..2. With three entries the index is already in
            // range, so position 2 still reads entry 2.
            holder.titleView.setText(titles[position % 3]);
            holder.iconView.setImageResource(icons[position % 3]);

            return convertView;
        }

        class MenuViewHolder {
            TextView titleView;
            ImageView iconView;
        }
    }

    /**
     * A second tap arriving too soon after the previous one, as judged by ClickUtils, is dropped
     * before either branch runs.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.d(TAG, "onItemClick position = " + position);
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (parent.getId() == R.id.gv) { // 论坛
            // 论坛列表尚未加载成功时不响应
            if (forumList == null || position >= forumList.size()) {
                return;
            }

            Intent intent = new Intent(getActivity(), DiscussionActivity.class);
            // The grid position is used directly as an index into the server forum list. Grid
            // entry 1 therefore opens forumList.get(1), whatever title the grid shows for it.
            intent.putExtra("title", forumList.get(position).getTitle());
            intent.putExtra("forumId", forumList.get(position).getForumId());
            intent.putExtra("isForumAdminYN", forumList.get(position).getIsForumAdminYN());
            // Opened with request code 1000. onActivityResult only forwards to the superclass.
            startActivityForResult(intent, 1000);
        } else { // for topic list
            // Position 0 of the list is the forum/banner header view, so topic positions are
            // shifted by one. The forum grid shares this listener but is told apart by its parent
            // id above. A tap on the header itself arrives as position 0 and is ignored.
            if (position < 1) {
                return;
            }
            // Because of the header offset, list position 3 reads topics.get(2).
            TopicInfo topicInfo = topics.get(position-1);
            if (topicInfo == null) {
                Logger.d(TAG, " topic info is null");
                return;
            }

            // The admin flag comes from the forum the topic belongs to, so the forum list must
            // have loaded for a topic tap to do anything.
            ForumInfo forumInfo = findForum(topicInfo.getBbsForumId());
            if (forumInfo == null) {
                Logger.d(TAG, " forumInfo is null");
                return;
            }

            String isForumAdminYN = forumInfo.getIsForumAdminYN();
            Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
            intent.putExtra("TopicInfo", topicInfo);
            // The server's flag is turned into a boolean without regard to case: "Y" or "y" give
            // true, and any other value gives false.
            intent.putExtra("isForumAdminYN", isForumAdminYN.equalsIgnoreCase("Y") ? true : false);
            // Opened with request code 1001, the same value as REQUEST_DISCUSSION.
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * 登录
     */
    private void login() {
        // The user info request is made only from this success callback, so user info is fetched
        // only after a successful client login.
        bbsService.requestLoginClient(msisdn, new ApiCallback<RequestLoginClientRs>() {

            @Override
            public void onSuccess(RequestLoginClientRs model) {
                Logger.d(TAG, "onSuccess");
                dismissProgress();
                loadUserInfo();
            }

            @Override
            public void onSessionInvalid(Result result) {
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onNoNetwork() {
                Logger.d(TAG, "onNoNetwork");
                dismissProgress();
            }

            @Override
            public void onRetry() {

            }

            @Override
            public void onHttpFailed(int callbackId, Header[] headers) {
                Logger.d(TAG, "onHttpFailed");
                dismissProgress();
                // HTTP failures are shown through ErrorHandler, while server-reported failures
                // below show the server's message as a toast.
                ErrorHandler.showHttpFailed(getActivity());
            }

            @Override
            public void onFailed(Result result) {
                Logger.d(TAG, "onFailed");
                dismissProgress();
                Toast.makeText(getActivity().getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests the forum list, which feeds both grid taps and findForum.
     */
    private void loadForums() {
        bbsService.getForumList(new ApiCallback<GetForumListRs>() {

            @Override
            public void onSuccess(GetForumListRs response) {
                Logger.d(TAG, "onSuccess");
                dismissProgress();
                // A null or empty response leaves the previous forumList untouched, so a list
                // loaded earlier stays in use.
                if (response.getForumList() != null && response.getForumList().size() > 0) {
                    forumList = response.getForumList();
                } else {
                    Logger.d(TAG, "list is null");
                }
            }

            @Override
            public void onSessionInvalid(Result result) {
                dismissProgress();
                ((BaseActivity) getActivity()).handleErrorCode(401);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onNoNetwork() {
                Logger.d(TAG, "onNoNetwork");
                dismissProgress();
            }

            @Override
            public void onRetry() {
                // A retry repeats the whole request with the same callback logic.
                loadForums();
            }

            @Override
            public void onHttpFailed(int callbackId, Header[] headers) {
                Logger.d(TAG, "onHttpFailed");
                dismissProgress();
                Toast.makeText(getActivity().getApplicationContext(), R.string.http_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(Result result) {
                Logger.d(TAG, "onFailed");
                dismissProgress();
                Toast.makeText(getActivity().getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the forum profile of the logged-in user. login calls it once the client login
     * succeeds, and a retry calls it again.
     */
    public void loadUserInfo() {
        bbsService.getBbsUserInfo(new ApiCallback<GetBbsUserInfoRs>() {

            @Override
            public void onSuccess(GetBbsUserInfoRs response) {
                Logger.d(TAG, "onSuccess");
                // Stored on the application object so that other screens can read it.
                BizApplication.getInstance().setBbsUserInfo(response.getBbsUserInfo());
            }

            @Override
            public void onSessionInvalid(Result result) {
                ((BaseActivity) getActivity()).handleErrorCode(401);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onNoNetwork() {
                Logger.d(TAG, "onNoNetwork");
            }

            @Override
            public void onRetry() {
                loadUserInfo();
            }

            @Override
            public void onHttpFailed(int callbackId, Header[] headers) {
                Logger.d(TAG, "onHttpFailed");
                Toast.makeText(getActivity().getApplicationContext(), R.string.http_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(Result result) {
                Logger.d(TAG, "onFailed");
                Toast.makeText(getActivity().getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * @param type 0 初始加载，1 下拉刷新，2 加载更多
     */
    public void loadTopics(final int type, int forumId, int topicType) {
        if (type == 0 && visibleToUser) {
        }

        // An initial load or a refresh always requests page 1. Load-more (type 2) requests the
        // nextPage left by the previous success.
        final int requestPage = (type == 1 || type == 0) ? 1 : nextPage;

        // The forum id and topic type are passed through as given. Every caller in this class
        // passes -1 for both.
        bbsService.getTopicList(requestPage, pageSize, forumId, topicType, new ApiCallback<GetTopicListRs>()

                                                             {

                                                                 @Override
                                                                 public void onSuccess(
                                                                         GetTopicListRs response) {
                                                                     // Clears the list's loading state as soon as data
                                                                     // arrives, before the list contents change.
                                                                     topicListView.setLoadState(false);

                                                                     // Only the initial load (type 0) drives the progress
                                                                     // indicator. Refresh and load-more have their own
                                                                     // list and header indicators.
                                                                     if (type == 0) {
                                                                         dismissProgress();
                                                                     }

                                                                     if (type == 1 || type == 0) {
                                                                         List<TopicInfo> topicInfos = response.getTopicList();
                                                                         // On a refresh, a null or empty page keeps the
                                                                         // current topics on screen rather than clearing
                                                                         // them.
                                                                         if (topicInfos != null && topicInfos.size() > 0) {
                                                                             topics.clear();
                                                                             topics.addAll(topicInfos);
                                                                         }

                                                                         topicAdapter.notifyDataSetChanged();
                                                                     } else if (type == 2) { // 下面追加
                                                                         if (response.getTopicList() != null) {
                                                                             // Load-more appends without calling
                                                                             // notifyDataSetChanged here; the setTopics call at
                                                                             // the end of this method gives the adapter the grown
                                                                             // list.
                                                                             topics.addAll(response.getTopicList());
                                                                         }
                                                                     }

                                                                     // 根据现有页数判断
                                                                     nextPage = requestPage;
                                                                     // Example: page 1 with 3 total pages gives 3 > 1, so
                                                                     // load-more stays enabled and nextPage becomes 2.
                                                                     // Loading page 3 gives 3 > 3, which is false, so the
                                                                     // list is marked complete and nextPage becomes 4.
                                                                     totalPages = response.getPageInfo().getTotalPage();
                                                                     if (totalPages > nextPage) {
                                                                         topicListView.setLoadComplete(false);
                                                                     } else {
                                                                         topicListView.setLoadComplete(true);
                                                                     }
                                                                     nextPage++;
                                                                     // Passes the same topics instance the adapter
                                                                     // already holds, after it has been cleared, refilled
                                                                     // or appended.
                                                                     topicAdapter.setTopics(topics);

                                                                 }

                                                                 @Override
                                                                 public void onSessionInvalid(
                                                                         Result result) {
                                                                     if (type == 0) {
                                                                         dismissProgress();
                                                                     }
                                                                     ((BaseActivity) getActivity()).handleErrorCode(401);
                                                                 }

                                                                 @Override
                                                                 public void onFinish() {
                                                                     // Every outcome, success or failure, ends the list's loading state.
                                                                     topicListView.setLoadState(false);
                                                                 }

                                                                 @Override
                                                                 public void onNoNetwork() {
                                                                     // The nested condition means the same as type == 0:
                                                                     // only the initial load dismisses progress.
                                                                     if (type != 1 && type != 2) {
                                                                         if (type == 0) {
                                                                             dismissProgress();
                                                                         }
                                                                     }
                                                                     Logger.d(TAG, "onNoNetwork");
                                                                 }

                                                                 @Override
                                                                 public void onRetry() {
                                                                     // A retry keeps the load type, so page selection
                                                                     // repeats, but it always resets forumId and
                                                                     // topicType to -1.
                                                                     loadTopics(type, -1, -1);
                                                                 }

                                                                 @Override
                                                                 public void onHttpFailed(int callbackId,
                                                                               Header[] headers) {
                                                                     if (type != 1
                                                                             && type != 2) {
                                                                         if (type == 0) {
                                                                             dismissProgress();
                                                                         }
                                                                     }
                                                                     Logger.d(TAG, "onHttpFailed");
                                                                     // Refresh and load-more failures also show this
                                                                     // toast; only the progress handling above depends on
                                                                     // the type.
                                                                     Toast.makeText(getActivity().getApplicationContext(), R.string.http_failed, Toast.LENGTH_SHORT).show();
                                                                 }

                                                                 @Override
                                                                 public void onFailed(Result result) {
                                                                     if (type != 1
                                                                             && type != 2) {
                                                                         if (type == 0) {
                                                                             dismissProgress();
                                                                         }
                                                                     }
                                                                     Logger.d(TAG, "onFailed");
                                                                     Toast.makeText(getActivity().getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                                                                 }
                                                             });
    }

    /**
     * Callback of PullDownView; it does the same work as the pull-to-refresh handler set in
     * onCreateView.
     */
    @Override
    public void onRefresh() {
        loadTopics(1, -1, -1);
        loadBanners();
    }

    @Override
    public void onLoadMore() {
        loadTopics(2, -1, -1);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");

        // Paired with onPageEnd in onPause under the same page name, so each visible period is
        // counted once.
        StatisticsUtil.onPageStart(getString(R.string.statistic_BBSHomeFragment));
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");

        StatisticsUtil.onPageEnd(getString(R.string.statistic_BBSHomeFragment));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d(TAG, "isVisibleToUser = " + isVisibleToUser);
        // Stored before the refresh check below. The update check runs whether the fragment is
        // being shown or hidden.
        visibleToUser = isVisibleToUser;

        if (needUpdate) {
            loadTopics(1, -1, -1);
        }
    }

    /**
     * Whatever the flag passed in, this reloads topic page 1 as an initial load (type 0), which
     * also dismisses progress when a response arrives.
     */
    public void onNeedUpdate(boolean needUpdate) {
        Logger.d(TAG, "isNeedUpdate = setNeedUpdateList " + needUpdate);

        loadTopics(0, -1, -1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Linear search by forum id. It returns null when the forum list has not loaded or no forum
     * has that id, and the caller then ignores the tap.
     */
    private ForumInfo findForum(int forumid) {
        if (forumList != null) {
            for (ForumInfo forumInfo : forumList) {
                if (forumInfo.getForumId() == forumid) {
                    return forumInfo;
                }
            }
        }

        return null;
    }


    /**
     * 加载广告栏数据并且显示广告
     */
    private void loadBanners() {
        // Auto-scroll is stopped for the duration of the request. It restarts only when a
        // successful response has more than one banner.
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }


        // The first argument is passed through to the event gateway as is.
        eventService.getPicList(1, new ApiCallback<GetPicListRs>() {

            @Override
            public void onSessionInvalid(Result result) {
            }

            @Override
            public void onFinish() {
                // Every outcome, success or failure, ends the pull-to-refresh.
                if (refreshLayout != null) {
                    // This covers failure and no-network paths, whose own callbacks here do
                    // nothing.
                    refreshLayout.refreshComplete();
                }
            }

            @Override
            public void onHttpFailed(int callbackId, Header[] headers) {


            }

            @Override
            public void onSuccess(GetPicListRs response) {
                if (refreshLayout != null) {
                    // The pull-to-refresh header is completed when the banner request ends (onFinish
                    // does so on any outcome). The topic request started by the same pull
                    // does not end the refresh.
                    refreshLayout.refreshComplete();
                }

                // The cast requires the gateway to return an ArrayList. A null list leaves the
                // banner views as they were.
                ArrayList<Event> bannerInfos = (ArrayList<Event>) response.getEventList();
                if (bannerInfos == null) {
                    return;
                }

                // A hidden fragment skips all banner view updates. The refresh header was already
                // completed above.
                if (BBSHomeFragment.this.isHidden()) {
                    return;
                }

                if (bannerInfos.size() > 0) {
                    bannerPager.setVisibility(View.VISIBLE);
                    bannerIndicator.setVisibility(View.VISIBLE);
                    // Adapter, indicator binding and click listener are set up once. Later
                    // responses only replace the events and notify.
                    if (bannerAdapter == null) {
                        bannerAdapter = new BannerPagerAdapter(getActivity(), bannerInfos);
                        bannerPager.setAdapter(bannerAdapter);

                        bannerIndicator.setViewPager(bannerPager);

                        bannerAdapter.setOnBannerClickListener(bannerClickListener);
                    }

                    bannerAdapter.setEvents(bannerInfos);

                    // LoopViewPager keeps a second adapter alongside the outer one, and both are
                    // notified so the looped pages pick up the new events.
                    if (bannerPager.getSecondAdapter() != null && bannerPager.getAdapter() != null) {
                        bannerPager.getSecondAdapter().notifyDataSetChanged();
                        bannerPager.getAdapter().notifyDataSetChanged();
                    }
                    bannerAdapter.notifyDataSetChanged();
                    bannerIndicator.notifyDataSetChanged();
                } else {
                    bannerPager.setVisibility(View.GONE);
                    bannerIndicator.setVisibility(View.GONE);
                }
                // A single banner stops paging and hides the indicator. With zero banners both
                // views were already hidden, and neither branch runs, so auto-scroll stays
                // stopped.
                if (bannerInfos.size() == 1) {
                    bannerPager.stopAutoScroll();
                    bannerPager.setScrollAble(false);
                    bannerPager.setCurrentItem(0);

                    bannerIndicator.setVisibility(View.GONE);

                } else if (bannerInfos.size() > 1) {
                    // Two or more banners restart auto-scroll with the argument 10000 and show the
                    // dot indicator.
                    bannerPager.startAutoScroll(10000);
                    bannerIndicator.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onRetry() {

            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onFailed(Result result) {

            }

        });
    }
}
