/*
 * Builds and refreshes the home screen: a member card with level, points and coupon counts, a
 * scare-buying banner with countdowns, hot and newer goods, a service grid, event and column
 * lists, the user's orders and an album strip. onCreateView inflates the layout once, creates the
 * presenter, wires every view and listener, and asks the presenter for the title. onResume,
 * pull-to-refresh and an EmptyModelC bus event all run the same reload. The presenter answers
 * through the show methods, which refill the list fields that the adapters were built with. The
 * login callback chooses which member layout and which order section to show, and onPause saves
 * the banner page so it can be restored on the next load.
 */
package com.telrodex.shankephone.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.model.EmptyModelC;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.adapter.HomeXmlyAdapter;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.component.fengmai.util.BaoPinEventUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.DividerItemDecoration;
import com.telrodex.shankephone.component.xmly.model.Column;
import com.telrodex.shankephone.component.xmly.model.ColumnList;
import com.telrodex.shankephone.component.xmly.model.DeveloperCollectedAlbum;
import com.telrodex.shankephone.component.xmly.model.DeveloperCollectedAlbumList;
import com.telrodex.shankephone.component_route.xmly.IXmlyService;
import com.telrodex.shankephone.component_route.xmly.XmlyCallback;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.fengmai.model.NewerFengMai;
import com.telrodex.shankephone.componentservice.fengmai.model.ScareBuyingBean;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.order.model.OrderBigData;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.event.GetCouponCountRs;
import com.telrodex.shankephone.gateway.model.home.EventInfo;
import com.telrodex.shankephone.gateway.model.home.RequestMemberInfoRs;
import com.telrodex.shankephone.home.ticket.TicketHelper;
import com.telrodex.shankephone.jsbridge.JsBridgeWebActivity;
import com.telrodex.shankephone.utils.DistanceUtils;
import com.telrodex.shankephone.utils.EventRouter;
import com.telrodex.shankephone.view.ProgressView;
import com.telrodex.shankephone.view.banner.DensityUtils;
import com.telrodex.shankephone.view.banner.XBanner;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the View2 side of HomePageContract, and HomePagePresenter calls its show methods with
 * results. It also handles clicks for the member card, the count texts and the "more" links
 * through onClick.
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener,HomePageContract.View2 {
    public static final String  TAG = "HomePageFragment";
    /**
     * The banner page that was last selected, updated by the page-change listener; -1 means no
     * page has been selected yet.
     */
    private               int                               currentBannerPosition  = -1;
    /**
     * A copy of currentBannerPosition taken in onPause. showScareBuying moves the banner to it
     * when it is not -1, so a reload does not return to the first page.
     */
    private               int                               savedBannerPosition    = -1;
    /**
     * The progress percentage from the previous bindMemberInfo call. It is compared with the new
     * value so the bar is only set again when the value changes.
     */
    private               int                               lastProgress           = 0;
    /**
     * True until bindMemberInfo has run once with status "1". The first bind sets the progress bar
     * without the change check.
     */
    private               boolean                           firstLoad              = true;



    private               View                              rootView;
    private               HomePagePresenter                 presenter;
    private               TextView                          userNameText;
    private               Activity                          activity;
    private               ProgressView                      progressView;
    private               TextView                          levelText;
    private               TextView                          discountText;
    private               TextView                          nextLevelText;
    private               TextView                          panchanbiNumText;
    private               TextView                          couponNumText;
    private               TextView                          interimCardText;
    private               RelativeLayout                    levelLayout;
    private               LinearLayout                      unLoginLayout;
    private               LinearLayout                      logedLayout;

    private               XBanner                           scareBuyingBanner;
    private               LinearLayout                      baopinLayout;
    private               TextView                          becomeMemberText;
    private               LinearLayout                      hotLayout;
    private               LinearLayout                      newerLayout;
    private               TextView                          homeTipText;
    private               RecyclerView                      hotRecycler;
    private               TextView                          hotMoreText;
    private               RecyclerView                      newerRecycler;
    private               TextView                          newerMoreText;
    private               TextView                          newerTitleText;

    private               TextView                          activityTitleText;
    private               RecyclerView                      orderRecycler;
    private               LinearLayout                      orderLayout;

    private               TextView                          scareBuyingMoreText;

    private               LinearLayout                      xmlyLayout;
    private               TextView                          xmlyTitleText;
    private               RecyclerView                      xmlyRecycler;
    private               TextView                          xmlyMoreText;
    private               HomeXmlyAdapter                   xmlyAdapter;
    private               SmartRefreshLayout                refreshLayout;


    private RecyclerView                   serviceRecycler;
    private HomeServiceAdapter             serviceAdapter;

    private RecyclerView                   eventRecycler;
    private RecyclerView                   xmlyEventRecycler;
    private HomeEventAdapter               eventAdapter;
    private HomeEventAdapter2              columnAdapter;

    private BaoPinAdapter                  hotAdapter;
    private NewerAdapter                   newerAdapter;
    private OrderAdapter                   orderAdapter;
    /**
     * These lists are handed to their adapters once in initViews. The show methods clear and
     * refill these same objects rather than replacing them, so each adapter and its field keep the
     * same list.
     */
    private List<BaoPinStores>             baoPinList            = new ArrayList<>();
    private List<NewerFengMai>             newerList             = new ArrayList<>();
    private List<EventInfo>                eventList             = new ArrayList<>();
    private List<EventInfo>                xmlyEventList         = new ArrayList<>();
    private List<Column>                   columnList            = new ArrayList<>();
    private List<OrderBigData>             orderList             = new ArrayList<>();
    private List<DeveloperCollectedAlbum>  xmlyAlbumList     = new ArrayList<>();

    /**
     * Sent as strings to presenter.loadNewerFengMai on every newer-goods request. The request is
     * always for page 1 with 20 items.
     */
    public String pageNumber = "1";
    public String pageSize = "20";

    /**
     * Holds the single shared fragment returned by getInstance. onDestroy sets it back to null, so
     * the next call creates a new fragment.
     */
    private static HomePageFragment instance;

    /**
     * Creates the fragment lazily with a double-checked lock on the class. Callers get the same
     * object until that object is destroyed.
     */
    public static HomePageFragment getInstance() {
        if(instance == null){
            synchronized (HomePageFragment.class){
                if(instance == null){
                    instance = new HomePageFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches the host activity once. Adapters, Glide, routing, analytics and the login service
        // all use this field instead of calling getActivity again.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so the presenter, the views and the first data request
        // all happen once per instance. Later calls return the same view.
        if(rootView==null){
            // Inflated with a null parent, so layout params in the root of fragment_home_page are
            // not taken from a container.
            rootView = inflater.inflate(R.layout.fragment_home_page,null);
            // The presenter is created before initViews because listeners set up there, such as
            // the banner loader and the order actions, call into it.
            presenter = new HomePagePresenter(activity,this);
            initViews(rootView);
            // Only the title is requested here. All other sections are loaded from onResume, which
            // runs after this view is returned.
            requestData();
        }
        // The check keeps the fragment from registering twice when onCreateView runs again for the
        // cached view. Registering the same subscriber twice makes EventBus throw.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void requestData() {
        // The presenter delivers the title to showTitle, which writes it into activityTitleText.
        presenter.loadTitle();
    }

    private void initViews(@NonNull View rootView){
        progressView = (ProgressView)rootView.findViewById(R.id.progress_bar_view);
        ViewGroup.LayoutParams params = progressView.getLayoutParams();
        // Sets the progress bar to half the screen width in pixels; on a 1080-pixel-wide screen it
        // becomes 540 pixels wide.
        params.width = getResources().getDisplayMetrics().widthPixels / 2;
        progressView.setLayoutParams(params);

        homeTipText = (TextView) rootView.findViewById(R.id.tv_home_tip);
        userNameText = (TextView)rootView.findViewById(R.id.tv_user_name);
        levelText = (TextView)rootView.findViewById(R.id.tv_level);
        discountText = (TextView)rootView.findViewById(R.id.tv_discount);
        nextLevelText = (TextView)rootView.findViewById(R.id.tv_next_level);
        panchanbiNumText = (TextView)rootView.findViewById(R.id.tv_panchanbi_num);
        // Both count texts use this fragment as their click listener. onClick sends them through a
        // login check before opening the coupon or wallet screens.
        panchanbiNumText.setOnClickListener(this);
        couponNumText = (TextView)rootView.findViewById(R.id.tv_coupon_num);
        couponNumText.setOnClickListener(this);
        interimCardText = (TextView)rootView.findViewById(R.id.tv_interim_card);
        levelLayout = (RelativeLayout)rootView.findViewById(R.id.rl_level);
        unLoginLayout = (LinearLayout)rootView.findViewById(R.id.lly_un_login);
        // The not-logged-in and logged-in layouts share the click handler. The first asks for
        // login and the second opens the rank web page.
        unLoginLayout.setOnClickListener(this);
        logedLayout = (LinearLayout)rootView.findViewById(R.id.lly_loged);
        logedLayout.setOnClickListener(this);
        scareBuyingBanner = (XBanner)rootView.findViewById(R.id.banner_scare_buying);
        scareBuyingMoreText = (TextView)rootView.findViewById(R.id.tv_scare_buying_more);
        scareBuyingMoreText.setOnClickListener(this);
        baopinLayout = (LinearLayout)rootView.findViewById(R.id.lly_baopin);

        hotLayout = (LinearLayout)rootView.findViewById(R.id.lly_hot);
        hotRecycler = (RecyclerView)rootView.findViewById(R.id.rl_hot);
        // The adapter is given the same baoPinList object that showHotGoods later clears and
        // refills.
        hotAdapter = new BaoPinAdapter(activity,baoPinList);
        hotMoreText = (TextView)rootView.findViewById(R.id.tv_hot_more);
        newerLayout = (LinearLayout)rootView.findViewById(R.id.lly_newer);
        newerRecycler = (RecyclerView)rootView.findViewById(R.id.rl_newer);
        newerTitleText = (TextView)rootView.findViewById(R.id.tv_newer);
        newerMoreText = (TextView)rootView.findViewById(R.id.tv_newer_more);
        newerMoreText.setOnClickListener(this);
        activityTitleText = (TextView)rootView.findViewById(R.id.tv_activity_title);

        LinearLayoutManager newerLM = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        newerLM.setSmoothScrollbarEnabled(true);
        newerLM.setAutoMeasureEnabled(true);
        newerRecycler.setLayoutManager(newerLM);
        newerRecycler.setHasFixedSize(true);
        // Nested scrolling is turned off so that this horizontal list does not take vertical
        // scroll gestures from the scrolling page that contains it.
        newerRecycler.setNestedScrollingEnabled(false);

        newerAdapter = new NewerAdapter(activity,newerList);
        newerAdapter.setListener(new NewerAdapter.OnNewerClickListener() {
            @Override
            public void onNewerClick(NewerFengMai newerFengMai) {
                // Logs an analytics event with the goods code, then opens the detail screen by
                // mall id with detail type "2". The hot-goods listener below uses type "1", and
                // the banner passes no type.
                ShareManager.sharePcEventFull(activity,"03_01","132", newerFengMai.mallGoods.getGoodsCode(),"","","","");
                ARouter.getInstance().build("/fengmai/BaoPinDetailActivity")
                        .withSerializable("key_baopin_detail",newerFengMai.mallGoods.getMallId())
                        .withSerializable("fm_baopin_detail_type","2")
                        .navigation();
            }
        });

        // The divider drawable is placed between the horizontal newer items.
        newerRecycler.addItemDecoration(new DividerItemDecoration(activity, 0,R.drawable.item_decoration));
        newerRecycler.setAdapter(newerAdapter);
        hotMoreText.setOnClickListener(this);
        hotAdapter.setListener(new BaoPinAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaoPinStores baoPinStores) {
                ShareManager.sharePcEventFull(activity,"03_01","132",baoPinStores.getMallGoods().getGoodsCode(),"","","","");
                ARouter.getInstance().build("/fengmai/BaoPinDetailActivity")
                        .withSerializable("key_baopin_detail", baoPinStores.getMallGoods().getMallId())
                        .withSerializable("fm_baopin_detail_type","1")
                        .navigation();
            }
        });

        // Hot goods are laid out in a two-column grid, so four items fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity,2);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        hotRecycler.setLayoutManager(gridLayoutManager);
        hotRecycler.setHasFixedSize(true);
        hotRecycler.setNestedScrollingEnabled(false);
        hotRecycler.setAdapter(hotAdapter);

        scareBuyingBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // Each banner model is cast to ScareBuyingBean. The list given to setBannerData in
                // showScareBuying holds only that type.
                ShareManager.sharePcEventFull(activity,"03_01","132",((ScareBuyingBean) model).getMallGoods().getMallId(),"","","","");
                ARouter.getInstance().build("/fengmai/BaoPinDetailActivity")
                        .withSerializable("key_baopin_detail", ((ScareBuyingBean) model).getMallGoods().getMallId())
                        .navigation();
            }
        });

        scareBuyingBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected page is tracked. onPause copies it into savedBannerPosition.
                currentBannerPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // XBanner calls this loader for each page it shows, with the page's model and its inflated
        // item view. The single-item layout and the normal layout are both read through the same
        // view ids.
        scareBuyingBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                ImageView bannerImage = (ImageView) view.findViewById(R.id.iv_banner);
                TextView metroNumText = (TextView) view.findViewById(R.id.tv_nearly_station);
                TextView surplusTime = (TextView)view.findViewById(R.id.tv_surplus_time);
                TextView price = (TextView)view.findViewById(R.id.tv_scare_buying_price);
                TextView goodsName = (TextView)view.findViewById(R.id.tv_goods_name);
                TextView distance = (TextView)view.findViewById(R.id.tv_distance);
                TextView address = (TextView)view.findViewById(R.id.tv_address);
                LinearLayout distanceLayout = (LinearLayout) view.findViewById(R.id.layout_distance);
                Glide.with((Activity) activity)
                        .load(((ScareBuyingBean) model).getXBannerUrl())
                        .placeholder(R.drawable.default_image)
                        .into(bannerImage);
                // Station name and number are joined with no separator, and a null part counts as
                // empty. When the station is empty the whole text view is hidden.
                if(!TextUtils.isEmpty(((ScareBuyingBean)model).getMetroStation())){
                    metroNumText.setText(new StringBuilder()
                            .append(((ScareBuyingBean) model).getMetroStation() == null ? "" : ((ScareBuyingBean) model).getMetroStation())
                            .append(((ScareBuyingBean) model).getMetroNo() == null ? "" : ((ScareBuyingBean) model).getMetroNo()).toString());
                }else{
                    metroNumText.setVisibility(View.GONE);
                }
                // The null check lets this loader work with an item layout that has no tv_address
                // view.
                if(address!=null){
                    address.setText(((ScareBuyingBean) model).getName());
                }
                goodsName.setText(((ScareBuyingBean) model).getMallGoods().getGoodTitle());
                // A distance of exactly 0 hides the distance row. Any other value is turned into a
                // string and formatted by DistanceUtils.
                if(((ScareBuyingBean)model).getDistance() == 0){
                    distanceLayout.setVisibility(View.GONE);
                }else{
                    distanceLayout.setVisibility(View.VISIBLE);
                    distance.setText(DistanceUtils.formatDistance(activity,""+((ScareBuyingBean)model).getDistance()));
                }
                price.setText(((ScareBuyingBean)model).getMallGoods().getSecondKillArticle());
                // A countdown is only started when both the begin and end time strings are
                // present. Without them the surplus-time text keeps whatever the layout gives it.
                if(!TextUtils.isEmpty(((ScareBuyingBean) model).getMallGoods().getSecondKillBegintime())&&!TextUtils.isEmpty(((ScareBuyingBean) model).getMallGoods().getSecondKillEndtime())){
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    // Formats the time from MApplication into the same "yyyy-MM-dd HH:mm:ss"
                    // pattern as the begin and end strings. All three then go through
                    // parseDateToLong and are compared in the same units at whole-second
                    // precision.
                    String currentTime = formatter.format(MApplication.getInstance().getSKPCurrentTime());//时间戳转换成时间
                    LogUtils.debug(TAG,"current:"+currentTime);
                    long endTime = BaoPinEventUtils.parseDateToLong(((ScareBuyingBean) model).getMallGoods().getSecondKillEndtime());
                    long startTime = BaoPinEventUtils.parseDateToLong(((ScareBuyingBean) model).getMallGoods().getSecondKillBegintime());
                    long currentTimeL = BaoPinEventUtils.parseDateToLong(currentTime);
                    LogUtils.debug(TAG,"currentTime:"+currentTimeL);
                    // getEventStatus decides the state from the begin and end strings and the
                    // stock count turned into a string. The branches below treat 1 as not started,
                    // 2 as ended and any other value as running.
                    int eventType = BaoPinEventUtils.getEventStatus(((ScareBuyingBean) model).getMallGoods().getSecondKillBegintime(),((ScareBuyingBean) model).getMallGoods().getSecondKillEndtime(),((ScareBuyingBean) model).getMallGoods().getSecondKillStock()+"");
                    LogUtils.debug(TAG,"eventType:"+eventType);
                    // 秒杀未开始时处理
                    if(eventType == 1){
                        // Math.abs keeps the countdown non-negative even if the current time is
                        // already past the start. For example, a start of 10:00:00 and a current
                        // time of 09:59:30 give a countdown of 30 seconds, expressed in the units
                        // parseDateToLong returns.
                        long countDownTime = Math.abs(startTime - currentTimeL);// 到开始时间的时间差
                        // The page position is passed as a string, which lets the presenter tell
                        // apart the countdowns of different banner pages.
                        presenter.startCountDown(surplusTime,countDownTime,eventType,String.valueOf(position));
                    }else if(eventType ==2){
                        // 秒杀已结束
                    }else{
                       // 进行中
                        long countDownTime = Math.abs(endTime - currentTimeL);// 到结束时间的时间差
                        // For a running sale the countdown goes to the end time instead of the
                        // start time.
                        presenter.startCountDown(surplusTime,countDownTime,eventType,String.valueOf(position));
                    }
                }
            }
        });

        // 服务列表
        serviceRecycler = (RecyclerView) rootView.findViewById(R.id.rl_service);
        // The service grid reads eventList, which showServiceList refills.
        serviceAdapter = new HomeServiceAdapter(activity, eventList);
        serviceAdapter.setOnServiceClickListener(new HomeServiceAdapter.OnServiceClickListener() {
            @Override
            public void onServiceClick(EventInfo eventInfo) {
                // Logs the click with the event id, then lets EventRouter decide what the event
                // opens.
                ShareManager.sharePcEventFull(activity, "01_69","132",eventInfo.eventId,"","","","");
                EventRouter.handleEventClick(activity, eventInfo);
            }
        });
        // Services are laid out four per row, so eight services take two rows.
        serviceRecycler.setLayoutManager(new GridLayoutManager(activity,4));
        serviceRecycler.setAdapter(serviceAdapter);

        eventRecycler = (RecyclerView) rootView.findViewById(R.id.rl_event);
        xmlyEventRecycler = (RecyclerView) rootView.findViewById(R.id.rl_xmly_event);
        LinearLayoutManager eventLM = new LinearLayoutManager(activity);
        eventLM.setSmoothScrollbarEnabled(true);
        eventLM.setAutoMeasureEnabled(true);
        // Both event lists get a new vertical LinearLayoutManager. The configured eventLM above is
        // not attached to either list.
        eventRecycler.setLayoutManager(new LinearLayoutManager(activity));
        xmlyEventRecycler.setLayoutManager(new LinearLayoutManager(activity));

        // This adapter is built on xmlyEventList, which showNewsList fills.
        eventAdapter = new HomeEventAdapter(activity, xmlyEventList);
        eventAdapter.setListener(new HomeEventAdapter.OnEventClickListener() {
            @Override
            public void onEventClick(EventInfo eventInfo) {
                ShareManager.sharePcEventFull(activity,"01_65","132",eventInfo.eventId,"","","","");
                EventRouter.handleEventClick(activity, eventInfo);
            }
        });
        eventRecycler.setAdapter(eventAdapter);

        // Columns come from requestColumns, not from the presenter.
        columnAdapter = new HomeEventAdapter2(activity, columnList);
        columnAdapter.setOnEventClickListener(new HomeEventAdapter2.OnEventClickListener() {
            @Override
            public void onEventClick(Column column) {
                // The analytics call sends the column's content type and id. The detail screen
                // gets the id, intro, large cover URL, content type and title as string extras.
                ShareManager.sharePcEventFull(activity,"06_35","132",column.getContent_type()+"",column.getId()+"","","","");
                ARouter.getInstance().build("/xmly/ColumnDetailsActivity")
                        .withString("column_id",column.getId()+"")
                        .withString("column_intro",column.getIntro())
                        .withString("column_cover",column.getCover_url_large())
                        .withString("content_type",column.getContent_type())
                        .withString("column_title",column.getTitle())
                        .navigation();
            }
        });

        xmlyEventRecycler.setAdapter(columnAdapter);
        orderRecycler = (RecyclerView) rootView.findViewById(R.id.rl_order);
        orderLayout = (LinearLayout) rootView.findViewById(R.id.lly_order);
        orderAdapter = new OrderAdapter(activity, orderList);
        orderAdapter.setListener(new OrderAdapter.OnOrderActionListener() {
            @Override
            public void onOrderClick(OrderBigData order) {
                ShareManager.sharePcEventFull(activity, "04_45","132",order.CATEGORY_CODE,order.CITY_CODE,"","","");
                // TicketHelper decides from the category code whether this is a ticket order.
                // Ticket orders pass the whole order object, and other orders pass their order,
                // partner and office numbers.
                if(TicketHelper.isTicketCategory(order.CATEGORY_CODE)){
                    ARouter.getInstance().build("/order/sjtOrderDetailActivity").withSerializable("order_detail_universalOrder",order).navigation();
                }else{
                    //蜂麦订单详情
                    ARouter.getInstance().build("/order/OrderDetailFengMaiActivity").withString("orderNo",order.ORDER_NO)
                            .withString("partnerNo",order.PARTNER_NO).withString("officeId",order.OFFICE_ID).navigation();
                }
            }

            @Override
            public void onEntryClick(OrderBigData order) {
                // ORDER_STATUS is parsed with Integer.parseInt, which throws NumberFormatException
                // if the status is not a decimal integer. The presenter then answers through
                // showQrCodeDetail or showQrCode.
                presenter.requestQrCode(order.CITY_CODE,order.ORDER_NO,Integer.parseInt(order.ORDER_STATUS),order.CATEGORY_CODE);
            }

            @Override
            public void onTakeAwayClick(OrderBigData order) {
                ShareManager.sharePcEvent(activity,"04_30","132");
                // The take-away screen gets the goods code, the office name and id, and the order
                // number.
                ARouter.getInstance().build("/fengmai/GoodCodeActivity")
                        .withString("goodCode",order.GOOD_CODE)
                        .withString("fengmai_office_name",order.OFFICE_NAME)
                        .withString("fengmai_office_code",order.OFFICE_ID)
                        .withString("fengmai_order_no",order.ORDER_NO)
                        .navigation();
            }

            @Override
            public void onReissueClick(OrderBigData order) {
                ShareManager.sharePcEvent(activity,"04_44","132");
                // Starts a payment for the adjustment order, using its own number and amount along
                // with the original order, category and city.
                presenter.pay(order.ADJUST_ORDER_NO,order.PARTNER_NO,order.ADJUST_AMOUNT,"1001",order.ORDER_NO,order.CATEGORY_CODE,order.CITY_CODE);
            }
        });

        orderRecycler.setLayoutManager(new LinearLayoutManager(activity));
        orderRecycler.setAdapter(orderAdapter);


        becomeMemberText = (TextView)rootView.findViewById(R.id.tv_be_come_member);
        becomeMemberText.setOnClickListener(this);

        xmlyLayout = (LinearLayout) rootView.findViewById(R.id.lly_xmly);
        xmlyTitleText = (TextView) rootView.findViewById(R.id.tv_xmly_title);
        xmlyMoreText = (TextView) rootView.findViewById(R.id.tv_xmly_more);
        xmlyMoreText.setOnClickListener(this);
        xmlyRecycler = (RecyclerView) rootView.findViewById(R.id.rl_xmly);
        LinearLayoutManager xmlyLM = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        xmlyLM.setSmoothScrollbarEnabled(true);
        xmlyLM.setAutoMeasureEnabled(true);
        xmlyRecycler.setLayoutManager(xmlyLM);
        xmlyRecycler.setHasFixedSize(true);
        xmlyRecycler.setNestedScrollingEnabled(false);

        // The album strip can be filled by requestCollectedAlbums or requestRankAlbums. Both
        // replace the adapter's data and both show or hide xmlyLayout.
        xmlyAdapter = new HomeXmlyAdapter(activity, xmlyAlbumList);
        xmlyAdapter.setOnAlbumClickListener(new HomeXmlyAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(DeveloperCollectedAlbum album) {
                // The analytics call sends empty strings when album is null. The navigation below
                // reads album without that check.
                ShareManager.sharePcEventFull(getContext(),"06_01", "132",album!=null?album.getOperation_category().getId()+"":"",
                                    album!=null?album.getId()+"":"","","","");

                ARouter.getInstance().build("/xmly/DetailsActivity")
                            .withString("album_id", album.getId()+"")
                            .withString("album_tags ", album.getOperation_category().getName())
                            .withString("speaker_intro", album.getAlbum_title())
                            .navigation();
            }
        });
        xmlyRecycler.addItemDecoration(new DividerItemDecoration(activity, 0,R.drawable.item_decoration));
        xmlyRecycler.setAdapter(xmlyAdapter);

        // Must run last, because the refresh listener calls onResume, which uses the adapters and
        // views set up above.
        initRefreshLayout();
    }

    /**
     * A null response changes nothing, so the card keeps its earlier values.
     */
    @Override
    public void showMemberInfo(RequestMemberInfoRs rs) {
        if(rs!=null){
            bindMemberInfo(rs);
        }
    }

    /**
     * With status "1" the card is filled from rs. A non-empty tryLevel shows the trial level, the
     * remaining trial time and the interim card. Otherwise it shows the real level and the points
     * to the next level. Any other status hides the level, discount, next-level, interim-card and
     * progress views.
     */
    public void bindMemberInfo(RequestMemberInfoRs rs) {
        if(rs.status.equals("1")){
            if(!TextUtils.isEmpty(rs.tryLevel)){
                nextLevelText.setText(String.format(activity.getResources().getString(R.string.user_interim_card_time), rs.remainTryTime));
                interimCardText.setVisibility(View.VISIBLE);
                levelText.setText(String.format(activity.getResources().getString(R.string.user_level), rs.tryLevel));
            }else{
                interimCardText.setVisibility(View.GONE);
                nextLevelText.setText(String.format(activity.getResources().getString(R.string.user_level_next_point), rs.nextUpPoints));
                levelText.setText(String.format(activity.getResources().getString(R.string.user_level), rs.level));
            }
            // The nickname arrives Base64-encoded without line wrapping. The decoded bytes become
            // a String in the platform default charset.
            byte[] nickName = Base64.decode(rs.nickName,Base64.NO_WRAP);
            userNameText.setText(new String(nickName));
            discountText.setText(rs.levelRights);
            // Double.parseDouble throws NumberFormatException if points or nextUpPoints is not
            // numeric, which stops the bind at this line.
            double currentPonit = Double.parseDouble(rs.points);
            double nextUpPoint = Double.parseDouble(rs.nextUpPoints);
            LogUtils.debug(TAG,"currentPonit:"+currentPonit);
            LogUtils.debug(TAG,"nextUpPoint:"+nextUpPoint);
            LogUtils.debug(TAG,"nextUpPoint:"+(currentPonit+nextUpPoint));
            // The share of points already earned out of the total needed. With points 300 and
            // nextUpPoints 700, this gives 300 / 1000 * 100 = 30. The cast drops the fraction, so
            // 29.9 becomes 29.
            int progress = (int) (currentPonit/(currentPonit+nextUpPoint)*100);
            LogUtils.debug(TAG,"progress:"+progress);
            // The first call sets the bar directly. Later calls change it only when the new value
            // differs from the previous one. After the first call, a nextUpPoints of "-1" shows
            // 99 rather than the computed value.
            if(firstLoad){
                progressView.setProgress(progress);
            }else{
                if(lastProgress!=progress){
                    if(rs.nextUpPoints.equals("-1")){
                        progressView.setProgress(99);
                    }else{
                        progressView.setProgress(progress);
                    }
                }
            }
            // "-1" in nextUpPoints replaces the next-level text with the highest-level message.
            // This happens on every call, including the first.
            if(rs.nextUpPoints.equals("-1")){
                nextLevelText.setText(getString(R.string.user_highest_level_context));
            }
            firstLoad = false;
            // Both values are saved only on the status "1" path, so a failed response does not
            // reset the change check.
            lastProgress = progress;

        }else{
            levelLayout.setVisibility(View.GONE);
            discountText.setVisibility(View.GONE);
            nextLevelText.setVisibility(View.GONE);
            interimCardText.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        }

    }

    @Override
    public void showCouponCount(GetCouponCountRs rs) {
        // A null response shows 0 for both the coupon count and the wallet count, not the previous
        // values.
        if(rs==null){
            couponNumText.setText(String.format(getResources().getString(R.string.user_info_coupon_num), "0"));
            panchanbiNumText.setText(String.format(getResources().getString(R.string.user_info_panchanbi_num), "0"));
        }else{
            couponNumText.setText(String.format(getResources().getString(R.string.user_info_coupon_num), "" + rs.getNumber()));
            panchanbiNumText.setText(String.format(getResources().getString(R.string.user_info_panchanbi_num), "" + rs.getCurrencyNum()));
        }
    }

    @Override
    public void showScareBuying(List<ScareBuyingBean> models) {
        // A null or empty list hides the whole scare-buying block. Otherwise the layout depends on
        // the number of items.
        if(models!=null&&models.size()>0){
            baopinLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scareBuyingBanner.getLayoutParams();
            // One item uses the single-item layout at 206dp, with the "more" link hidden, no
            // clipped side pages and no swiping.
            if(models.size()==1){
                scareBuyingMoreText.setVisibility(View.GONE);
                params.height = DensityUtils.dp2px(activity,206);
                scareBuyingBanner.setAutoPlayAble(false);
                scareBuyingBanner.setIsClipChildrenMode(false);
                scareBuyingBanner.setAllowUserScrollable(false);
                scareBuyingBanner.setBannerData(R.layout.view_banner_item_single,models);
            }else if(models.size()==2){
                scareBuyingMoreText.setVisibility(View.VISIBLE);
                params.height = DensityUtils.dp2px(activity,240);
                scareBuyingBanner.setAutoPlayAble(false);
                scareBuyingBanner.setIsClipChildrenMode(true);
                scareBuyingBanner.setAllowUserScrollable(true);
                // Two items are appended to themselves in the caller's list, so A, B becomes A, B,
                // A, B before the banner gets them.
                models.addAll(models);
                scareBuyingBanner.setBannerData(R.layout.view_banner_item,models);
            }else{
                // Three or more items use the normal 240dp layout, with clipped side pages and
                // swiping but no auto-play, as in the two-item case.
                scareBuyingMoreText.setVisibility(View.VISIBLE);
                params.height = DensityUtils.dp2px(activity,240);
                scareBuyingBanner.setAutoPlayAble(false);
                scareBuyingBanner.setIsClipChildrenMode(true);
                scareBuyingBanner.setAllowUserScrollable(true);
                scareBuyingBanner.setBannerData(R.layout.view_banner_item,models);
            }
            // The height change only takes effect once the changed params are set back on the
            // banner.
            scareBuyingBanner.setLayoutParams(params);
            // Restores the page saved in onPause. That position was taken from the previous list,
            // so it refers to the old item count.
            if(savedBannerPosition != -1){
                scareBuyingBanner.setBannerCurrentItem(savedBannerPosition);
            }
        }else{
            baopinLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHotGoods(List<BaoPinStores> baoPinStores) {
        if(baoPinStores!=null&&baoPinStores.size()>0){
            hotLayout.setVisibility(View.VISIBLE);
            // The incoming list is copied into baoPinList rather than kept, so later changes by
            // the caller to their own list do not reach the adapter. An empty result hides the
            // section and leaves the old items in the list.
            baoPinList.clear();
            baoPinList.addAll(baoPinStores);
            hotAdapter.setNewData(baoPinList);
        }else{
            hotLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNewerFengMai(List<NewerFengMai> newerFengMais) {
        // The list is cleared before the check, so an empty or null result also empties the
        // adapter as well as hiding the section.
        newerList.clear();
        if(newerFengMais!=null&&newerFengMais.size()>0){
            LogUtils.debug(TAG,"newerFengMaiList.size:"+newerFengMais.size());
            newerLayout.setVisibility(View.VISIBLE);
            newerList.addAll(newerFengMais);

            // 请求banner
            presenter.loadBanner();
        }else{
            LogUtils.debug(TAG,"newerFengMaiList is null");
            newerLayout.setVisibility(View.GONE);
        }
        newerAdapter.setNewData(newerList);
    }

    private void requestColumns() {
        // The service is obtained asynchronously. The request is sent only once onServiceReady
        // gives it to this callback.
        ServiceLocator.getXmlyService(new ServiceLocator.ServiceCallback<IXmlyService>() {

            @Override
            public void onServiceReady(IXmlyService service) {
                Map<String,String> map = new HashMap<>();
                // Asks for three hot-recommended columns.
                map.put("count","3");
                service.loadHotRecommend(map, new XmlyCallback() {

                    @Override
                    public void onSuccess(XimalayaResponse object) {
                        LogUtils.info(TAG, "getColumns_onSuccess:" );
                        ColumnList columnList_ximalaya = (ColumnList) object;
                        // Only a non-empty result replaces columnList. An empty result or an error
                        // leaves the columns already shown.
                        if (columnList_ximalaya != null && columnList_ximalaya.getColumns() != null && columnList_ximalaya.getColumns().size() > 0) {
                            columnList.clear();
                            columnList.addAll(columnList_ximalaya.getColumns());
                            columnAdapter.setNewData(columnList);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        LogUtils.info(TAG, "getColumns_onError" + code + "--" + message);
                    }
                });
            }
        });


    }

    @Override
    public void showNewsList(List<EventInfo> EventInfos) {
        // Clears the list first, so a null or empty result leaves the event list empty.
        xmlyEventList.clear();
        if(EventInfos!=null&&EventInfos.size()>0){
            xmlyEventList.addAll(EventInfos);
        }
        eventAdapter.setNewData(xmlyEventList);
    }

    @Override
    public void showTopMessages(List<EventInfo> eventInfos) {
        if(eventInfos!=null&&eventInfos.size()>0){
            // Only the name of the first message is shown. An empty or null list leaves the
            // previous tip text in place.
            homeTipText.setText(eventInfos.get(0).eventName);
        }
    }

    @Override
    public void showServiceList(List<EventInfo> eventInfos) {
        // Clears the list first, so a null or empty result leaves the service grid empty.
        eventList.clear();
        if(eventInfos!=null&&eventInfos.size()>0){
            eventList.addAll(eventInfos);
        }
        serviceAdapter.setNewData(eventList);
    }

    @Override
    public void showOrders(List<OrderBigData> list) {
        // An empty result both clears the adapter and hides the order block.
        orderList.clear();
        if(list!=null&&list.size()>0){
            orderList.addAll(list);
            orderLayout.setVisibility(View.VISIBLE);
        }else{
            orderLayout.setVisibility(View.GONE);
        }
        orderAdapter.setNewData(orderList);
    }

    @Override
    public void showQrCodeDetail(String cityCode,String orderNo,String transType,String categoryCode,int status, int type) {
        LogUtils.debug(TAG,"onQrCodePassGate  categoryCode:"+categoryCode);
        // Category "CR_ST" opens through openCategoryQrCode, which takes no transType. All other
        // categories pass transType to openQrCode.
        if(categoryCode.equals("CR_ST")){
            TicketHelper.openCategoryQrCode(activity, cityCode, orderNo,categoryCode, status, type);
        }else{
            TicketHelper.openQrCode(activity, cityCode, orderNo,transType,categoryCode, status, type);
        }
    }

    @Override
    public void showQrCode(String cityCode,String orderNo,String transType,String qrCode) {
        // transType "5190" is shown with showSjtQrCode. Any other value uses the general
        // showQrCode.
        if(transType.equals("5190")){
            TicketHelper.showSjtQrCode(activity, cityCode, orderNo,transType, qrCode);
        }else{
            TicketHelper.showQrCode(activity, cityCode, orderNo,transType, qrCode);
        }
    }

    @Override
    public void showTitle(String title) {
        // An empty or null title leaves the text from the layout.
        if(!TextUtils.isEmpty(title)){
            activityTitleText.setText(title);
        }
    }

    @Override
    public void showStatusFlag(boolean firstOrderVerify) {
        LogUtils.debug(TAG,"firstOrderVerify:"+firstOrderVerify);
        // When the flag is true the newer section is shown at once, before its items arrive. The
        // items then come back through showNewerFengMai, which hides the section again if the list
        // is empty.
        if(firstOrderVerify){
            newerLayout.setVisibility(View.VISIBLE);
            presenter.loadNewerFengMai(MApplication.getInstance().getCityCode()
                    , String.valueOf(MApplication.getInstance().getLongitude())
                    , String.valueOf(MApplication.getInstance().getLatitude()), pageNumber, pageSize);
        }else{
            newerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBanner(Object title) {
        LogUtils.debug(TAG,"title:"+title);
        if(title!=null&&!TextUtils.isEmpty(title.toString())){
            // This title is also the one tv_newer_more passes on to the newer purchase list.
            newerTitleText.setText((CharSequence) title);
        }
    }

    /**
     * The refresh listener and freshenHomePage call this method directly. Each of them reloads
     * every section, and each also calls super.onResume again.
     */
    @Override
    public void onResume() {
        super.onResume();
        ShareManager.sharePcEvent(activity, "05_01","132");
        presenter.loadNewsList();
        presenter.loadTopMessages();
        presenter.loadServiceList();

        // The login service reports the current state through one of these callbacks. Each
        // callback sets which member layout and order block are visible and which requests follow.
        ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
            @Override
            public void onLogin() {
            }


            // This callback shows the logged-in layout and loads orders, member info, the coupon
            // count for the user id, the coupons and the newer goods.
            @Override
            public void onLogout() {
                LogUtils.debug(TAG, "onLoginAndBindPhone");
                logedLayout.setVisibility(View.VISIBLE);
                unLoginLayout.setVisibility(View.GONE);
                orderLayout.setVisibility(View.VISIBLE);
                presenter.loadOrders();
                // 用户信息
                presenter.requestMemberInfo();
                // 获取优惠券数目
                presenter.requestCouponCount(ServiceLocator.getLoginService().getUserId(activity));
                presenter.openCoupons();
                // 请求蜂麦新手
                presenter.loadNewerFengMai(MApplication.getInstance().getCityCode()
                        , String.valueOf(MApplication.getInstance().getLongitude())
                        , String.valueOf(MApplication.getInstance().getLatitude())
                        , pageNumber
                        , pageSize);
            }

            @Override
            public void onCancel() {
                logedLayout.setVisibility(View.GONE);
                unLoginLayout.setVisibility(View.VISIBLE);
                // 获取优惠券数目
                presenter.requestCouponCount(ServiceLocator.getLoginService().getUserId(activity));
                newerLayout.setVisibility(View.GONE);
                presenter.loadNewerFengMai(MApplication.getInstance().getCityCode()
                        , String.valueOf(MApplication.getInstance().getLongitude())
                        , String.valueOf(MApplication.getInstance().getLatitude())
                        , pageNumber
                        , pageSize);
                orderList.clear();
                orderAdapter.setNewData(orderList);
                orderLayout.setVisibility(View.GONE);
            }

            @Override
            public void onRegister() {
                logedLayout.setVisibility(View.GONE);
                unLoginLayout.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.GONE);
                presenter.loadNewerFengMai(MApplication.getInstance().getCityCode()
                        , String.valueOf(MApplication.getInstance().getLongitude())
                        , String.valueOf(MApplication.getInstance().getLatitude())
                        , pageNumber
                        , pageSize);
            }

            @Override
            public void onExit() {
                logedLayout.setVisibility(View.GONE);
                unLoginLayout.setVisibility(View.VISIBLE);
            }
        });

        // The collected albums fill the album strip. requestRankAlbums is not called from
        // onResume.
        requestCollectedAlbums();
        requestColumns();
        presenter.loadScareBuyingList();
        presenter.loadHotGoodsList();
        if(presenter!=null){
            presenter.onResume();
        }
        // Ends a pull-to-refresh right after the requests are sent, without waiting for their
        // results.
        if(refreshLayout!= null){
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Asks for 100 albums with category "0", dimension "1" and page "1". Only free albums are
     * kept, up to 10. For example, if the first 14 albums include 4 paid ones, the 10 free ones
     * among them are shown and the loop stops.
     */
    private void requestRankAlbums() {
        ServiceLocator.getXmlyService(new ServiceLocator.ServiceCallback<IXmlyService>() {

            @Override
            public void onServiceReady(IXmlyService service) {
                Map<String,String> map = new HashMap<>();
                map.put("category_id","0");
                map.put("calc_dimension","1");
                map.put("page","1");
                map.put("count","100");
                service.loadAlbumList(map, new XmlyCallback() {

                    @Override
                    public void onSuccess(XimalayaResponse object) {
                        LogUtils.info(TAG, "getRankAlbumListNew_onSuccess:" );
                        AlbumList albumList = (AlbumList) object;
                        if (albumList != null && albumList.getAlbums() != null && albumList.getAlbums().size() > 0) {

                            xmlyLayout.setVisibility(View.VISIBLE);
                            List tempList = new ArrayList<>();
                            for(Album album:albumList.getAlbums()){
                                if(!album.isPaid()){
                                    tempList.add(album);
                                }
                                // Checked after each add, so the loop stops as soon as the tenth
                                // free album is added and the remaining albums are skipped.
                                if(tempList.size()>=10) {
                                    break;
                                }
                            }
                            xmlyAdapter.setNewData(tempList);

                        } else {
                            xmlyLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        LogUtils.info(TAG, "getRankAlbumListNew_onError" + code + "--" + message);
                        // An error hides the strip but leaves the adapter's old data.
                        xmlyLayout.setVisibility(View.GONE);
                    }
                });
            }
        });


    }

    private void requestCollectedAlbums() {
        ServiceLocator.getXmlyService(new ServiceLocator.ServiceCallback<IXmlyService>() {

            @Override
            public void onServiceReady(IXmlyService service) {
                Map<String,String> map = new HashMap<>();
                // Asks loadTrackList for ten items. The result is read as a
                // DeveloperCollectedAlbumList.
                map.put("count","10");
                service.loadTrackList(map, new XmlyCallback() {

                    @Override
                    public void onSuccess(XimalayaResponse object) {
                        LogUtils.info(TAG, "getRankAlbumListNew_onSuccess:" );
                        DeveloperCollectedAlbumList albumList = (DeveloperCollectedAlbumList) object;
                        if (albumList != null && albumList.getAlbums() != null && albumList.getAlbums().size() > 0) {

                            xmlyLayout.setVisibility(View.VISIBLE);

                            // The list from the response goes straight to the adapter, unlike the
                            // copied lists in the show methods.
                            xmlyAdapter.setNewData(albumList.getAlbums());
                        } else {
                            xmlyLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        LogUtils.info(TAG, "getRankAlbumListNew_onError" + code + "--" + message);
                        xmlyLayout.setVisibility(View.GONE);
                    }
                });
            }
        });


    }



    @Override
    public void onPause() {
        super.onPause();
        // Keeps the current page so the next showScareBuying can restore it.
        savedBannerPosition = currentBannerPosition;
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lly_loged:
                // Logs the click, then opens the rank page in JsBridgeWebActivity with a title
                // from resources.
                ShareManager.sharePcEvent(activity,"01_60","132");
                Intent intent = new Intent(activity, JsBridgeWebActivity.class);
                intent.putExtra("title", activity.getResources().getString(R.string.my_rank));
                intent.putExtra("url", "https://event.example/file/h5/app/product/index.html#/mainPackage/pages/my/myRank/myRank");
                activity.startActivity(intent);
                break;
            case R.id.lly_un_login:
                ShareManager.sharePcEvent(activity, "01_66","132");
                // Tapping the not-logged-in layout and tapping the become-member text do the same
                // thing: log event "01_66" and run requireLogin.
                requireLogin();
                break;
            case R.id.tv_be_come_member:
                ShareManager.sharePcEvent(activity, "01_66","132");
                requireLogin();
                break;
            case R.id.tv_coupon_num:
                ShareManager.sharePcEvent(activity, "01_67","132");
                // The coupons open only from onLogout, matching the callback that onResume treats
                // as logged in. onCancel calls attachActivity with the cached activity, and
                // onRegister and onExit open the login screen.
                ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
                    @Override
                    public void onLogin() {

                    }

                    @Override
                    public void onLogout() {
                        presenter.openCoupons();
                    }

                    @Override
                    public void onCancel() {
                        attachActivity(activity);
                    }

                    @Override
                    public void onRegister() {
                        ActivityNavigator.navigateToLogin();
                    }

                    @Override
                    public void onExit() {
                        ActivityNavigator.navigateToLogin();
                    }
                });
                break;
            case R.id.tv_panchanbi_num:
                // ClickUtils.isFastClick filters repeated taps, so a quick second tap neither logs
                // nor opens the wallet screen.
                if(!ClickUtils.isFastClick()){
                    ShareManager.sharePcEvent(activity, "01_68","132");
                    ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
                        @Override
                        public void onLogin() {

                        }

                        @Override
                        public void onLogout() {
                            // Opens the wallet screen by its route from the same callback that
                            // opens the coupons above.
                            ARouter.getInstance().build("/panchanmain/GarnoNixActivity").navigation();
                        }

                        @Override
                        public void onCancel() {
                            attachActivity(activity);
                        }

                        @Override
                        public void onRegister() {
                            ActivityNavigator.navigateToLogin();
                        }

                        @Override
                        public void onExit() {
                            ActivityNavigator.navigateToLogin();
                        }
                    });
                }
                break;
            case R.id.tv_newer_more:
                ShareManager.sharePcEventFull(activity,"03_15","132","05","","","","");
                // Passes the current newer title, which may have come from showBanner, to the list
                // screen.
                ARouter.getInstance().build("/fengmai/NewerPurchaseListActivity")
                        .withString("newer_purchase_title",newerTitleText.getText().toString())
                        .navigation();
                break;
            case R.id.tv_hot_more:// 热销更多
                ShareManager.sharePcEventFull(activity,"03_15","132","04","","","","");
                ARouter.getInstance().build("/fengmai/BaoPinListActivity")
                        .navigation();
                break;
            case R.id.tv_scare_buying_more:
                ShareManager.sharePcEventFull(activity,"03_15","132","01","","","","");
                ARouter.getInstance().build("/fengmai/BaoPinTimeListActivity")
                        .navigation();
                break;
            case R.id.tv_xmly_more:
                ShareManager.sharePcEventFull(activity,"03_15","132","06","","","","");
                ARouter.getInstance().build("/xmly/ChoiceActivity")
                        .navigation();
                break;
        }
    }

    /**
     * Only onCancel and onRegister act here. onCancel calls attachActivity and onRegister opens
     * the login screen, while the other callbacks do nothing.
     */
    private void requireLogin() {
        ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
            @Override
            public void onLogin() {
            }


            @Override
            public void onLogout() {

            }

            @Override
            public void onCancel() {
                attachActivity(activity);
            }

            @Override
            public void onRegister() {
                ActivityNavigator.navigateToLogin();
            }

            @Override
            public void onExit() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the bus subscriber added in onCreateView.
        EventBus.getDefault().unregister(this);
        // Clears the shared instance only when it is this fragment, so a newer instance made by
        // getInstance is not dropped.
        if(instance == this){
            instance = null;
        }
        if(presenter != null){
            // Lets the presenter release what it holds, after the fragment has stopped receiving
            // bus events.
            presenter.onDestroy();
        }
    }

    /**
     * Runs on the main thread, so the reload in onResume can touch views safely.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void freshenHomePage(EmptyModelC event) {
        LogUtils.info(TAG, "freshenHomePage");
        // Any EmptyModelC posted on the default bus reloads the whole page.
        onResume();
    }

    private void initRefreshLayout() {
        // Called from initViews, after rootView has been inflated.
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Pull-to-refresh runs the full reload, and that reload calls finishRefresh to
                // stop the spinner.
                onResume();
            }
        });
    }
}
