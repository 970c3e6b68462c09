/*
 * Builds a scrolling discovery page of independent sections: an event banner, a flash-sale banner
 * with live countdowns, top stores, hot services, offices, nearby goods, hot goods, subway-area
 * shops and newcomer goods. onCreate creates the presenter and registers a local broadcast
 * receiver. The first onCreateView inflates the layout once, wires every list, adapter and click
 * listener in initViews, then asks the presenter to load everything. The presenter answers through
 * the FindCallback methods, and most of them replace an adapter's backing list and show or hide
 * that section's container. Pull-to-refresh and the switch-map broadcast both call loadAll again.
 * onDestroy cancels the per-page countdown timers and pending handler posts.
 */
package com.telrodex.shankephone.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.component.fengmai.util.BaoPinEventUtils;
import com.telrodex.shankephone.component.fengmai.util.RoundBackgroundSpan;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.DividerItemDecoration;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.coffee.model.OfficeApp;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.fengmai.model.MallGoods;
import com.telrodex.shankephone.componentservice.fengmai.model.NewerFengMai;
import com.telrodex.shankephone.componentservice.fengmai.model.ScareBuyingBean;
import com.telrodex.shankephone.componentservice.fengmai.model.SubwayArea;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.find.FindContract.FindCallback;
import com.telrodex.shankephone.gateway.model.find.DiscoveryBanner;
import com.telrodex.shankephone.gateway.model.find.DiscoveryService;
import com.telrodex.shankephone.gateway.model.home.EventInfo;
import com.telrodex.shankephone.gateway.model.home.GetEventByTypeIdRs;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.utils.EventRouter;
import com.telrodex.shankephone.view.banner.DensityUtils;
import com.telrodex.basicview.banner.Transformer;
import com.telrodex.shankephone.view.banner.XBanner;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 发现
 */
public class DiscoveryFragment extends BaseFragment implements View.OnClickListener, FindCallback {

    /**
     * Inflated once and kept for the fragment's lifetime, so later onCreateView calls return the
     * same view tree. The broadcast receiver checks it for null to know whether the views exist
     * yet.
     */
    private View rootView;

    private XBanner eventBanner;
    /**
     * Section containers whose visibility the presenter callbacks toggle. llyBaoPin is shared by
     * the top-store grid and the flash-sale banner, so whichever callback runs last decides
     * whether it shows.
     */
    private LinearLayout llyBaoPin, llyHotStation, llyLocal, llyCustomParent, llyService, llyAroundBaoPin, llyHotGoods;
    private TextView tvAroundMore, tvHotGoodsMore;
    /**
     * Created in onCreate; countdown timers post their delayed reload through it so that onDestroy
     * can drop every pending post at once.
     */
    private Handler handler;
    private XBanner scareBuyingBanner;
    private TextView tvScareBuyingMore, tvActivityTitle;
    private TextView tvSubwayPerimeterMore;
    private static final String TAG = "DiscoveryFragment";
    private HomeActivity activity;
    private DiscoverPresenter presenter;
    private BaoPinAdapter baoPinAdapter;
    private HotServiceAdapter hotServiceAdapter;
    private LocalAdapter localAdapter;
    private CustomOfficeAdapter customOfficeAdapter;
    private ServiceAdapter serviceAdapter;
    private AroundGoodsAdapter aroundGoodsAdapter;
    private HotBaoPinAdapter hotBaoPinAdapter;
    private SubwayAreaAdapter subwayAreaAdapter;
    private RecyclerView rlBaoPin, rlAround, rlLocal, rlCustom, rvServices, rlBaoPinList, rlGoods, rlSubwayPerimeterGoods;
    private LinearLayout llySubwayPerimeter;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout llyNewer;
    private RecyclerView rlNewer;
    private TextView tvNewerTitle, tvNewerMore;
    private NewerGoodsAdapter newerGoodsAdapter;

    /**
     * Points at the list object the presenter last passed to onHotStoresLoaded; it is replaced,
     * not copied into.
     */
    private List<BaoPinStores> allHotStores = new ArrayList<>();
    /**
     * After onStoresLoaded this is the presenter's own list, trimmed to an even length, and the
     * same object is handed to the hot goods adapter.
     */
    private List<BaoPinStores> hotGoodsStores = new ArrayList<>();
    /**
     * Backing list for the services adapter; cleared and refilled on every onServicesLoaded.
     */
    private List<DiscoveryService> serviceItems = new ArrayList<>();
    /**
     * Full hot-service list, of which at most five are shown. The around "more" click reads the
     * serviceContent of its first entry.
     */
    private List<DiscoveryService> aroundServices = new ArrayList<>();
    /**
     * Service type codes compared against DiscoveryService.serviceType in the services click
     * listener.
     */
    private static final String SERVICE_TYPE_COFFEE = "1";
    private List<String> localItems = new ArrayList<>();
    private List<OfficeApp> customOffices = new ArrayList<>();
    private List<MallGoods> aroundGoods = new ArrayList<>();
    private List<SubwayArea> subwayAreas = new ArrayList<>();
    /**
     * Holds exactly the first five of allHotStores whenever the top-store section is visible.
     */
    private List<BaoPinStores> topBaoPinStores = new ArrayList<>();
    /**
     * One running countdown per flash-sale banner page, keyed by the page position as a string, so
     * rebinding a page can cancel its earlier timer.
     */
    private Map<String,CountDownTimer> countDownTimers = new HashMap<>();
    /**
     * -1 means no position yet. currentBannerPosition follows page selection, onPause copies it
     * into savedBannerPosition, and onScareBuyingLoaded restores it after new data is set.
     */
    private int savedBannerPosition = -1, currentBannerPosition = -1;
    private static final String SERVICE_TYPE_WEB = "2";
    private static final String SERVICE_TYPE_QINGTING = "4";
    /**
     * Backing list for the newcomer goods strip.
     */
    private List<NewerFengMai> newerGoods = new ArrayList<>();


    /**
     * Creates the fragment with no argument bundle; all data comes from the presenter after the
     * view is built.
     */
    public static DiscoveryFragment newInstance(){
        DiscoveryFragment discoveryFragment = new DiscoveryFragment();
        return discoveryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a HomeActivity, or this cast throws ClassCastException. The same
        // activity reference is used for every adapter, resource lookup and navigation call.
        activity = (HomeActivity) getActivity();
        handler = new Handler();
        // The presenter exists before any view does. Loading starts only in onCreateView, so its
        // callbacks can assume initViews has run.
        presenter = new DiscoverPresenter(activity, this);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment, not just its view.
        registerSwitchMapReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        // Runs initViews and loadAll only on the first call. When the view is recreated after
        // onDestroyView, the existing tree and its adapters are reused and no new load starts.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_find, null);
            initViews();
            presenter.loadAll();
        }
        return rootView;
    }
    /**
     * 注册切换地图的本地广播
     */
    public void registerSwitchMapReceiver() {
        LogUtils.debug(TAG, "registerReceiver---");
        IntentFilter filter = new IntentFilter();
        // This action string must match the one onReceive checks, or map switches will not trigger
        // a reload.
        filter.addAction("com.telrodex.shankephone.ACTION_SWITCH_MAP");
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(activity).registerReceiver(switchMapReceiver, filter);
    }
    /**
     * 取消注册切换地图的本地广播
     */
    public void unregisterSwitchMapReceiver() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(switchMapReceiver);
    }
    /**
     * Reloads every section when the map is switched. Before the view exists it does nothing,
     * because onCreateView performs the first load anyway.
     */
    private BroadcastReceiver switchMapReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "action = " + action);
            if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_SWITCH_MAP")) {
                if(rootView!=null){
                presenter.loadAll();
                }
            }
        }
    };
    /**
     * Looks up every section view and binds each RecyclerView to a field list through its adapter.
     * Each click listener logs an analytics event through ShareManager, then navigates with
     * ARouter. Must run before any presenter callback, since the callbacks use the views assigned
     * here.
     */
    private void initViews() {
        eventBanner = (XBanner) rootView.findViewById(R.id.banner);
        llyBaoPin = (LinearLayout) rootView.findViewById(R.id.lly_baopin);
        llyHotStation = (LinearLayout) rootView.findViewById(R.id.lly_hot_station);
        llyLocal = (LinearLayout) rootView.findViewById(R.id.lly_local);
        llyCustomParent = (LinearLayout) rootView.findViewById(R.id.lly_custom_parent);
        llyService = (LinearLayout) rootView.findViewById(R.id.lly_service);
        llyAroundBaoPin = (LinearLayout) rootView.findViewById(R.id.lly_aroudn_baopin);
        llyHotGoods = (LinearLayout) rootView.findViewById(R.id.lly_hot_goods);
        rlCustom = (RecyclerView) rootView.findViewById(R.id.rl_custom);
        // Lets the enclosing refresh container do the scrolling instead of this list scrolling on
        // its own. The same is done for the other nested lists.
        rlCustom.setNestedScrollingEnabled(false);
        rlCustom.setLayoutManager(new LinearLayoutManager(activity));
        customOfficeAdapter = new CustomOfficeAdapter(activity, customOffices);
        rlCustom.setAdapter(customOfficeAdapter);
        customOfficeAdapter.setListener(new CustomOfficeAdapter.CustomItemListener() {
            @Override
            public void onItemClick(OfficeApp officeApp) {
                ShareManager.sharePcEventFull(activity, "03_02", "54", "02", officeApp.getOfficeCode(), "","","");
                // Opens the office's goods list, passing its code, name, opening times and
                // take-out flag straight from the clicked OfficeApp.
                ActivityNavigator.navigateToCoffeeGoodsList(activity, officeApp.getOfficeCode(), officeApp.getOfficeName(), false,
                        officeApp.getStartTime(), officeApp.getEndTime(), officeApp.getIsTakeOut());
            }
        });
        tvAroundMore = (TextView) rootView.findViewById(R.id.tv_aournd_more);
        tvAroundMore.setOnClickListener(this);
        rlAround = (RecyclerView) rootView.findViewById(R.id.rl_around);
        rlAround.setNestedScrollingEnabled(false);
        // Two columns per row for hot services.
        rlAround.setLayoutManager(new GridLayoutManager(activity, 2));
        hotServiceAdapter = new HotServiceAdapter(activity, aroundServices);
        hotServiceAdapter.setListener(new HotServiceAdapter.HotServiceListener() {
            @Override
            public void onItemClick(DiscoveryService discoveryService) {
                ShareManager.sharePcEventFull(activity, "03_01", "54", "03", discoveryService.id, "","","");
                ARouter.getInstance().build("/other/MeituanWebViewActivity")
                        .withString("load_url", discoveryService.serviceUrl)
                        .withString("title_name", discoveryService.serviceName)
                        .navigation();
            }
        });
        rlAround.setAdapter(hotServiceAdapter);
        rootView.findViewById(R.id.tv_baopin_more).setOnClickListener(this);
        rlBaoPin = (RecyclerView) rootView.findViewById(R.id.rl_baopin);
        rlBaoPin.setNestedScrollingEnabled(false);
        // A six-span grid lets the lookup below mix two-per-row and three-per-row items.
        rlBaoPin.setLayoutManager(new GridLayoutManager(activity, 6));
        baoPinAdapter = new BaoPinAdapter(activity, topBaoPinStores);
        // 前两项各占半行，其余每行三项
        baoPinAdapter.setSpanSizeLookup(new com.chad.library.adapter.base.BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // With five stores, positions 0 and 1 take 3 spans each and fill the first row
                // (3+3=6). Positions 2, 3 and 4 take 2 spans each and fill the second row
                // (2+2+2=6).
                return (position==0||position==1) ? 3 : 2;
            }
        });
        baoPinAdapter.setListener(new BaoPinAdapter.BaoPinItemListener() {
            @Override
            public void onItemClick(BaoPinStores baoPinStores) {
                ShareManager.sharePcEventFull(activity, "03_01", "54", "01", baoPinStores.getMallGoods().getMallId(), "","","");
                // Navigation happens only when the goods carry a non-empty mall id; the detail
                // screen receives that id under key_baopin_detail.
                if (baoPinStores != null && !TextUtils.isEmpty(baoPinStores.getMallGoods().getMallId())) {
                    ARouter.getInstance().build("/fengmai/BaoPinDetailActivity").withSerializable("key_baopin_detail", baoPinStores.getMallGoods().getMallId())
                            .navigation();
                }
            }
        });
        rlBaoPin.setAdapter(baoPinAdapter);
        rlLocal = (RecyclerView) rootView.findViewById(R.id.rl_local);
        rlLocal.setLayoutManager(new GridLayoutManager(activity, 2));
        localAdapter = new LocalAdapter(activity, localItems);
        rlLocal.setAdapter(localAdapter);
        rlBaoPinList = (RecyclerView) rootView.findViewById(R.id.rl_baopin_list);
        rlBaoPinList.setLayoutManager(new LinearLayoutManager(activity));
        rlBaoPinList.setNestedScrollingEnabled(false);
        aroundGoodsAdapter = new AroundGoodsAdapter(activity, aroundGoods);
        aroundGoodsAdapter.setListener(new AroundGoodsAdapter.AroundItemListener() {
            @Override
            public void onBuyClick(MallGoods mallGoods) {
                // The buy button and the rest of the row log different events but open the same
                // detail screen.
                ShareManager.sharePcEvent(activity, "03_49", "54");
                ARouter.getInstance().build("/fengmai/BaoPinDetailActivity").withSerializable("key_baopin_detail", mallGoods.getMallId())
                        .navigation();
            }

            @Override
            public void onParentClick(MallGoods mallGoods) {
                ShareManager.sharePcEventFull(activity, "03_01", "54", "01", mallGoods.getMallId(), "","","");
                ARouter.getInstance().build("/fengmai/BaoPinDetailActivity").withSerializable("key_baopin_detail", mallGoods.getMallId())
                        .navigation();
            }
        });
        rlBaoPinList.setAdapter(aroundGoodsAdapter);
        initScareBuyingBanner();
        tvScareBuyingMore = (TextView) rootView.findViewById(R.id.tv_scare_buying_more);
        tvScareBuyingMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager.sharePcEventFull(activity, "03_15", "54", "01", "", "","","");
                ARouter.getInstance().build("/fengmai/BaoPinTimeListActivity").navigation();
            }
        });
        rlGoods = (RecyclerView) rootView.findViewById(R.id.rl_goods);
        rlGoods.setNestedScrollingEnabled(false);
        rlGoods.setLayoutManager(new GridLayoutManager(activity, 2));
        hotBaoPinAdapter = new HotBaoPinAdapter(activity, hotGoodsStores);
        rlGoods.setAdapter(hotBaoPinAdapter);
        hotBaoPinAdapter.setListener(new HotBaoPinAdapter.HotStoreListener() {
            @Override
            public void onItemClick(BaoPinStores baoPinStores) {
                ShareManager.sharePcEventFull(activity, "03_01", "54", "01", baoPinStores.getMallGoods().getMallId(), "","","");
                // Detail type "1" marks entry from hot goods and the newcomer strip passes "2";
                // the other detail entries pass no type.
                ARouter.getInstance().build("/fengmai/BaoPinDetailActivity").withSerializable("key_baopin_detail", baoPinStores.getMallGoods().getMallId())
                        .withSerializable("fm_baopin_detail_type", "1")
                        .navigation();
            }
        });
        tvHotGoodsMore = (TextView) rootView.findViewById(R.id.tv_hot_goods_more);
        tvHotGoodsMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager.sharePcEventFull(activity, "03_15", "54", "04", "", "","","");
                ARouter.getInstance().build("/fengmai/BaoPinListActivity").navigation();
            }
        });
        tvActivityTitle = (TextView) rootView.findViewById(R.id.tv_activity_title);
        // Creates the subway adapter with the still-empty list, so later data only swaps its
        // contents.
        initSubwayPerimeter();
        initRefreshLayout();
        initBanner();
         llyNewer = (LinearLayout) rootView.findViewById(R.id.lly_newer);
         rlNewer = (RecyclerView) rootView.findViewById(R.id.rl_newer);
         tvNewerTitle = (TextView) rootView.findViewById(R.id.tv_newer_title);
         tvNewerMore = (TextView) rootView.findViewById(R.id.tv_newer_more);
        tvNewerMore.setOnClickListener(this);
        // Horizontal strip for newcomer goods.
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        rlNewer.setLayoutManager(manager);
        // Tells the RecyclerView that adapter changes do not change its own size, so data swaps
        // skip a relayout of the strip.
        rlNewer.setHasFixedSize(true);
        rlNewer.setNestedScrollingEnabled(false);
        newerGoodsAdapter = new NewerGoodsAdapter(activity, newerGoods);
        newerGoodsAdapter.setListener(new NewerGoodsAdapter.NewerItemListener() {
            @Override
            public void onItemClick(NewerFengMai mallGoods) {
                ARouter.getInstance().build("/fengmai/BaoPinDetailActivity").withSerializable("key_baopin_detail", mallGoods.mallGoods.getMallId()).withSerializable("fm_baopin_detail_type", "2").navigation();
            }
        });
        rlNewer.addItemDecoration(new DividerItemDecoration(activity,LinearLayoutManager.HORIZONTAL,R.drawable.item_decoration));
        rlNewer.setAdapter(newerGoodsAdapter);
        // Colours the third character of the layout's title text (span 2 to 3). The title text
        // must be at least three characters long, or setSpan throws IndexOutOfBoundsException.
        SpannableStringBuilder builder = new SpannableStringBuilder(tvNewerTitle.getText().toString());
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_F39800)),2,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNewerTitle.setText(builder);
    }

    /**
     * Sets up the flash-sale banner: a click listener, a page listener that records the selected
     * page, and a binder that fills each page with image, station, address, name, distance, price
     * and a countdown. Models are the ScareBuyingBean items passed in onScareBuyingLoaded.
     */
    private void initScareBuyingBanner() {
        scareBuyingBanner = (XBanner) rootView.findViewById(R.id.banner_scare_buying);
        scareBuyingBanner.setPageTransformer(Transformer.Default);
        scareBuyingBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                ShareManager.sharePcEventFull(activity, "03_01", "54", "01", ((ScareBuyingBean)model).getMallGoods().getMallId(), "","","");
                ARouter.getInstance().build("/fengmai/BaoPinDetailActivity")
                        .withSerializable("key_baopin_detail",((ScareBuyingBean)model).getMallGoods().getMallId())
                        .navigation();
            }
        });
        scareBuyingBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Kept so onPause can save it and the next data load can scroll back to the same
                // page.
                currentBannerPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        scareBuyingBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {

                // The single-item and multi-item page layouts are both bound here; tv_address is
                // null-checked, so the binder tolerates a layout without that view.
                ImageView newInstance = (ImageView) view.findViewById(R.id.iv_banner);
                TextView tv_nearly_station = (TextView) view.findViewById(R.id.tv_nearly_station);
                TextView tv_surplus_time = (TextView) view.findViewById(R.id.tv_surplus_time);
                TextView tv_scare_buying_price = (TextView) view.findViewById(R.id.tv_scare_buying_price);
                TextView tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
                TextView tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
                LinearLayout layout_distance = (LinearLayout) view.findViewById(R.id.layout_distance);
                com.bumptech.glide.Glide.with(activity).load(((ScareBuyingBean)model).getXBannerUrl()).placeholder(R.drawable.default_image).into(newInstance);
                // The station line is the station name followed by the line number, each treated
                // as "" when null. With no station the view is hidden.
                if(!TextUtils.isEmpty(((ScareBuyingBean)model).getMetroStation())){
                    tv_nearly_station.setText((((ScareBuyingBean)model).getMetroStation()==null? "" :((ScareBuyingBean)model).getMetroStation())+(((ScareBuyingBean)model).getMetroNo()==null? "" :((ScareBuyingBean)model).getMetroNo()));
                }else {
                    tv_nearly_station.setVisibility(View.GONE);
                }

                if(tv_address!=null){
                    tv_address.setText(((ScareBuyingBean)model).getName());
                }

                tv_goods_name.setText(((ScareBuyingBean)model).getMallGoods().getGoodTitle());
                // A distance of 0 hides the distance row. Otherwise the value is turned into a
                // string first, so formatDistance takes its decimal-point branch whenever the
                // value prints with a dot.
                if(((ScareBuyingBean)model).getDistance()==0){
                    layout_distance.setVisibility(View.GONE);
                }else {
                    layout_distance.setVisibility(View.VISIBLE);
                    tv_distance.setText(formatDistance(((ScareBuyingBean)model).getDistance() + ""));
                }
                tv_scare_buying_price.setText(((ScareBuyingBean)model).getMallGoods().getSecondKillArticle());
                // A countdown runs only when both begin and end times are present; otherwise the
                // time text is left as the layout set it.
                if(!TextUtils.isEmpty(((ScareBuyingBean)model).getMallGoods().getSecondKillBegintime())&&!TextUtils.isEmpty(((ScareBuyingBean)model).getMallGoods().getSecondKillEndtime())){
                    // The current time from MApplication is formatted to the same pattern as the
                    // sale times and parsed back, so all three values come from the same
                    // parseDateToLong.
                    String longTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(MApplication.getInstance().getSKPCurrentTime());
                    LogUtils.debug(TAG,"current:"+longTime);
                    long endTime = BaoPinEventUtils.parseDateToLong(((ScareBuyingBean)model).getMallGoods().getSecondKillEndtime());
                    long beginTime = BaoPinEventUtils.parseDateToLong(((ScareBuyingBean)model).getMallGoods().getSecondKillBegintime());
                    long currentTime = BaoPinEventUtils.parseDateToLong(longTime);

                    LogUtils.debug(TAG,"currentTime:"+currentTime);
                    // Status 1 counts down to the start, status 2 runs no timer, and every other
                    // status counts down to the end. The stock count is passed to getEventStatus
                    // as a string.
                    int eventStatus = BaoPinEventUtils.getEventStatus(((ScareBuyingBean)model).getMallGoods().getSecondKillBegintime(),((ScareBuyingBean)model).getMallGoods().getSecondKillEndtime(),((ScareBuyingBean)model).getMallGoods().getSecondKillStock()+"");
                    LogUtils.debug(TAG,"eventType:"+eventStatus);
                    long count = 0;
                    if(eventStatus ==1){
                        // CountDownTimer reads this value as milliseconds. Math.abs keeps it
                        // non-negative if the clock is already past the target.
                        count = Math.abs(beginTime - currentTime);
                        // The page position is the timer key. With two sales doubled to four
                        // pages, positions 0 to 3 each get their own timer.
                        startCountDown(tv_surplus_time, count, eventStatus,String.valueOf(position));
                    }else if(eventStatus !=2){
                        count = Math.abs(endTime - currentTime);
                        startCountDown(tv_surplus_time, count, eventStatus,String.valueOf(position));
                    }
                }
            }
        });
    }

    /**
     * Binds event banner pages with Glide and sends clicks to EventRouter. Both the binder and the
     * click listener cast each model to EventInfo, as supplied by onEventLoaded.
     */
    private void initBanner() {
        eventBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                ImageView newInstance = (ImageView) view.findViewById(R.id.iv_discovery_banner);
                com.bumptech.glide.Glide.with(activity).load(((EventInfo)model).getXBannerUrl()).placeholder(R.drawable.default_image).into(newInstance);
            }
        });
        eventBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                EventRouter.handleEventClick(activity,(EventInfo) model);
            }
        });
    }
    /**
     * Runs a one-second countdown in the given TextView for one goods item, keyed by key (the
     * banner page position). finishedTime is in milliseconds. finalEventType 1 means counting
     * down to the start; any other value means counting down to the end.
     */
    private void startCountDown(final TextView setCompoundDrawables, final long finishedTime, final int finalEventType, final String key) {
        // Only one timer per banner page is kept. Binding the same page again cancels the earlier
        // timer, whichever view it was updating, so rebinds do not stack timers.
        if(countDownTimers.get(key)!=null){
            countDownTimers.get(key).cancel();
            countDownTimers.remove(key);
        }
        // Ticks once per second for finishedTime milliseconds.
        CountDownTimer countDownTimer = new CountDownTimer(finishedTime,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The formatted remaining seconds are split by length into day, hour, minute and
                // second parts: a 9-character result gives a 3-character day and two characters
                // for each other part, and an 8-character result gives a 2-character day. For
                // example, "01020304" splits into 01, 02, 03, 04.
                String date = BaoPinEventUtils.formatCountDown(millisUntilFinished / 1000);
                String day = null,hour = null,min = null,second = null;
                if(date.length()==9){
                    day = date.substring(0,3);
                    hour = date.substring(3,5);
                    min = date.substring(5,7);
                    second = date.substring(7,9);
                }else if(date.length()==8){
                    day = date.substring(0,2);
                    hour = date.substring(2,4);
                    min = date.substring(4,6);
                    second = date.substring(6,8);
                }
                String[] times = {day,hour,min,second};
                SpannableStringBuilder builder=new SpannableStringBuilder();
                // The prefix text tells the user whether the countdown runs to the start or to the
                // end.
                if(finalEventType == 1){
                    builder.append(new String("距开始   "));
                }else{
                    builder.append(new String("距结束   "));
                }
                for(int i = 0; i < times.length; i++){
                    String time= times[i];
                    builder.append(time);
                    // Each part gets a rounded background covering exactly the characters just
                    // appended (builder.length() minus the part length up to builder.length()).
                    // Type 1 uses one background colour resource and every other type uses
                    // another.
                    builder.setSpan(finalEventType ==1? new RoundBackgroundSpan(activity.getResources().getColor(R.color.fm_color_00B94C),
                            activity.getResources().getColor(R.color.fm_color_white)):new RoundBackgroundSpan(activity.getResources().getColor(R.color.fm_color_FF1842),
                            activity.getResources().getColor(R.color.fm_color_white)),builder.length()-time.length(),builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The day part is followed by one label string, the seconds by a space, and
                    // hour and minute by a separator string.
                    if(i==0){
                        builder.append(activity.getString(R.string.fm_baopin_xbanner_dat));
                    }else if(i ==times.length-1){
                        builder.append(" ");
                    }else{
                        builder.append(activity.getString(R.string.fm_baopin_xbanner_dot));
                    }
                }
                setCompoundDrawables.setText(builder);
            }
            @Override
            public void onFinish() {
                // One second after reaching zero, the flash-sale data is reloaded so the sale
                // shows its next state. The post goes through the shared handler, so onDestroy can
                // cancel it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(presenter!=null){
                        presenter.loadScareBuying();}
                    }
                },1000);
            }
        };
        countDownTimer.start();
        // Stored under the page key so that a rebind of the same page, or onDestroy, can cancel
        // it.
        countDownTimers.put(key,countDownTimer);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onBannersLoaded(List<DiscoveryBanner> mBanners) {
        LogUtils.debug(TAG, "bannerList:" + mBanners.toString());
        if (mBanners != null && mBanners.size() != 0) {
            eventBanner.setVisibility(View.VISIBLE);
            if (mBanners.size() == 1) {
                eventBanner.setAutoPlayAble(false);
                eventBanner.setIsClipChildrenMode(false);
                eventBanner.setAllowUserScrollable(false);
                eventBanner.setBannerData(R.layout.view_banner_item_discovery, mBanners);
            } else if (mBanners.size() == 2) {
                eventBanner.setAutoPlayAble(true);
                eventBanner.setIsClipChildrenMode(true);
                eventBanner.setAllowUserScrollable(true);
                mBanners.addAll(mBanners);
                eventBanner.setBannerData(R.layout.view_banner_item_discovery, mBanners);
            } else {
                eventBanner.setAutoPlayAble(true);
                eventBanner.setIsClipChildrenMode(true);
                eventBanner.setAllowUserScrollable(true);
                eventBanner.setBannerData(R.layout.view_banner_item_discovery, mBanners);
            }
        } else {
            eventBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBannerFailedNoop() {
        eventBanner.setVisibility(View.GONE);
    }

    @Override
    public void onServicesLoaded(final List<DiscoveryService> services) {
        serviceItems.clear();
        rvServices = (RecyclerView) rootView.findViewById(R.id.rv_services);
        rvServices.setNestedScrollingEnabled(false);
        llyService.setVisibility(View.VISIBLE);
        serviceAdapter = new ServiceAdapter(activity, serviceItems);
        serviceAdapter.setListener(new ServiceAdapter.ServiceItemListener() {
            @Override
            public void onItemClick(DiscoveryService discoveryService) {

                // Type "1" opens the coffee home and type "4" opens the audio main screen.
                // Every other type opens serviceUrl in the web view.
                if (TextUtils.equals(discoveryService.serviceType, SERVICE_TYPE_COFFEE)) {
                    ShareManager.sharePcEvent(activity,"03_12", "54");
                    ARouter.getInstance().build("/coffee/coffeehomeActivity")
                            .withInt("type", 0)
                            .withInt("coffee_shop_from", 1)
                            .navigation();
                } else if (TextUtils.equals(discoveryService.serviceType, SERVICE_TYPE_QINGTING)) {
                    ShareManager.sharePcEvent(activity,"03_58", "54");
                    ARouter.getInstance().build("/xmly/MainActivity")
                            .navigation();
                } else {
                    // Web services log their own id, unlike the coffee and audio entries.
                    ShareManager.sharePcEventFull(activity, "03_14", "54", discoveryService.id, "","","","");
                    ARouter.getInstance().build("/other/MeituanWebViewActivity")
                            .withString("load_url", discoveryService.serviceUrl)
                            .withString("title_name", discoveryService.serviceName)
                            .navigation();
                }
            }
        });
        rvServices.setAdapter(serviceAdapter);
        if (services != null && services.size() > 0) {
            rvServices.setLayoutManager(new GridLayoutManager(activity, services.size()));
            serviceItems.addAll(services);
            serviceAdapter.setNewData(serviceItems);
        } else {
            // The raw List cast selects the list overload of setNewData for a null argument.
            serviceAdapter.setNewData((List) null);
        }
    }

    @Override
    public void onHotStoresLoaded(List<BaoPinStores> hotStoreList) {
        if (hotStoreList != null && hotStoreList.size() > 0) {
            allHotStores.clear();
            allHotStores = hotStoreList;
            topBaoPinStores.clear();
            if (allHotStores.size() >= 5) {
                llyBaoPin.setVisibility(View.VISIBLE);
                for (int i = 0; i < 5; i++) {
                    BaoPinStores baoPinStores = allHotStores.get(i);
                    topBaoPinStores.add(baoPinStores);
                }
                baoPinAdapter.setNewData(topBaoPinStores);
            } else {
                llyBaoPin.setVisibility(View.GONE);
                baoPinAdapter.setNewData((List) null);
            }
        } else {
            llyBaoPin.setVisibility(View.GONE);
            baoPinAdapter.setNewData((List) null);
        }
    }


    @Override
    public void onStoresLoaded(List<BaoPinStores> storeList) {
        if (storeList != null && storeList.size() > 0) {
            llyHotGoods.setVisibility(View.VISIBLE);
            hotGoodsStores.clear();
            hotGoodsStores = storeList;
            if (hotGoodsStores.size() % 2 != 0) {
                hotGoodsStores.remove(hotGoodsStores.size() - 1);
            }
            hotBaoPinAdapter.setNewData(hotGoodsStores);
        } else {
            llyHotGoods.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStoresFailed(Throwable e) {
        hotGoodsStores.clear();
        hotBaoPinAdapter.setNewData((List) null);
        llyHotGoods.setVisibility(View.GONE);
    }

    @Override
    public void onHotServicesLoaded(List<DiscoveryService> hotServiceList) {
        LogUtils.debug(TAG, "hotStationList:" + hotServiceList.size());
        if (hotServiceList != null && hotServiceList.size() > 0) {
            List<DiscoveryService> s = new ArrayList<>();
            llyHotStation.setVisibility(View.VISIBLE);
            aroundServices.clear();
            aroundServices.addAll(hotServiceList);
            if (aroundServices.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    s.add(aroundServices.get(i));
                }
                hotServiceAdapter.setNewData(s);
            } else {
                hotServiceAdapter.setNewData(aroundServices);
            }
        } else {
            llyHotStation.setVisibility(View.GONE);
            hotServiceAdapter.setNewData((List) null);
        }
    }

    @Override
    public void onLoadEnd() {
    }

    @Override
    public void onOfficesLoaded(List<OfficeApp> offices) {
        List<OfficeApp> s = new ArrayList<>();
        if (offices != null && offices.size() > 0) {
            for (OfficeApp officeApp : offices) {
                if (officeApp.getLastBuyOffice() == 0) {
                    s.add(officeApp);
                }
            }
            if(ClickUtils.isLocationEnabled(activity)){
                presenter.sortOfficesByDistance(s);
            }else {
                llyCustomParent.setVisibility(View.VISIBLE);
                customOffices.clear();
                customOffices.addAll(offices);
                customOfficeAdapter.setNewData(customOffices);
            }
        } else {
            llyCustomParent.setVisibility(View.GONE);
        }
    }
    @Override
    public void onCustomLoaded(List<OfficeApp> result) {
        llyCustomParent.setVisibility(View.VISIBLE);
        customOffices.clear();
        customOffices.addAll(result);
        customOfficeAdapter.setNewData(customOffices);
    }
    @Override
    public void onBaoPinLoaded(List<BaoPinStores> result) {
        if (result != null && result.size() > 0) {
            LogUtils.debug(TAG,"baopinStoreListL:"+result.size());
            if(result.get(0).getMallGoodsList()!=null && result.get(0).getMallGoodsList().size()>0){
            llyAroundBaoPin.setVisibility(View.VISIBLE);
            aroundGoods.clear();
            aroundGoods = result.get(0).getMallGoodsList();
            aroundGoodsAdapter.setNewData(aroundGoods);
            }
        } else {
            llyAroundBaoPin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEventFailed(Throwable e) {
        aroundGoods.clear();
        aroundGoodsAdapter.setNewData((List) null);
        llyAroundBaoPin.setVisibility(View.GONE);
    }

    @Override
    public void onScareBuyingLoaded(List<ScareBuyingBean> mBanners) {
        if (mBanners != null && mBanners.size() > 0) {
            llyBaoPin.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)scareBuyingBanner.getLayoutParams();
            if (mBanners.size() == 1) {
                tvScareBuyingMore.setVisibility(View.GONE);
                layoutParams.height = DensityUtils.dp2px(activity,206.0F);
                scareBuyingBanner.setAutoPlayAble(false);
                scareBuyingBanner.setIsClipChildrenMode(false);
                scareBuyingBanner.setAllowUserScrollable(false);
                scareBuyingBanner.setBannerData(R.layout.view_banner_item_single, mBanners);
            } else if (mBanners.size() == 2) {
                tvScareBuyingMore.setVisibility(View.VISIBLE);
                layoutParams.height = DensityUtils.dp2px(activity,240.0F);
                scareBuyingBanner.setAutoPlayAble(false);
                scareBuyingBanner.setIsClipChildrenMode(true);
                scareBuyingBanner.setAllowUserScrollable(true);
                mBanners.addAll(mBanners);
                scareBuyingBanner.setBannerData(R.layout.view_banner_item, mBanners);
            } else {
                tvScareBuyingMore.setVisibility(View.VISIBLE);
                layoutParams.height = DensityUtils.dp2px(activity,240.0F);
                scareBuyingBanner.setAutoPlayAble(false);
                scareBuyingBanner.setIsClipChildrenMode(true);
                scareBuyingBanner.setAllowUserScrollable(true);
                scareBuyingBanner.setBannerData(R.layout.view_banner_item, mBanners);
            }
            scareBuyingBanner.setLayoutParams(layoutParams);
            if(savedBannerPosition!=-1){
                scareBuyingBanner.setBannerCurrentItem(savedBannerPosition);
            }
        } else {
            llyBaoPin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBannerFailed(Throwable e) {
        llyBaoPin.setVisibility(View.GONE);
    }

    /**
     * 设置活动标题
     */
    @Override
    public void onMessage(String obj) {
        // A null or empty message leaves the current title unchanged.
        if(!TextUtils.isEmpty(obj)){
            tvActivityTitle.setText(obj);}
    }

    @Override
    public void onSubwayLoaded(List<SubwayArea> list) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();}
        if (list != null && list.size() > 0) {
            llySubwayPerimeter.setVisibility(View.VISIBLE);
            subwayAreas.clear();
            subwayAreas = list;
            refreshSubwayAreas();
        } else {
            llySubwayPerimeter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onServicesFailed(Throwable e) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();}
        subwayAreas.clear();
        llySubwayPerimeter.setVisibility(View.GONE);
    }

    @Override
    public void onEventLoaded(GetEventByTypeIdRs getEventByTypeIdRs) {
        if (getEventByTypeIdRs!=null &&getEventByTypeIdRs.result!=null&&getEventByTypeIdRs.result.size()!=0) {
                eventBanner.setVisibility(View.VISIBLE);
                List<EventInfo> s =getEventByTypeIdRs.result;
                if (s.size() == 1) {
                    eventBanner.setAutoPlayAble(false);
                    eventBanner.setIsClipChildrenMode(false);
                    eventBanner.setAllowUserScrollable(false);
                    eventBanner.setBannerData(R.layout.view_banner_item_discovery,s);
                } else if (s.size() == 2) {
                    eventBanner.setAutoPlayAble(true);
                    eventBanner.setIsClipChildrenMode(true);
                    eventBanner.setAllowUserScrollable(true);
                    s.addAll(s);
                    eventBanner.setBannerData(R.layout.view_banner_item_discovery, s);
                } else {
                    eventBanner.setAutoPlayAble(true);
                    eventBanner.setIsClipChildrenMode(true);
                    eventBanner.setAllowUserScrollable(true);
                    eventBanner.setBannerData(R.layout.view_banner_item_discovery, s);
                }
        } else {
            eventBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshDone() {
        eventBanner.setVisibility(View.GONE);
    }

    @Override
    public void onNewerLoaded(List<NewerFengMai> newerFengMaiList) {
       newerGoods.clear();
        if(newerFengMaiList!=null&&newerFengMaiList.size()>0){
            if(llyNewer!=null){
            llyNewer.setVisibility(View.VISIBLE);}
            newerGoods.addAll(newerFengMaiList);
        }else {
            if(llyNewer!=null){
            llyNewer.setVisibility(View.GONE);}
        }
        if(newerGoodsAdapter!=null){
            newerGoodsAdapter.setNewData(newerFengMaiList);
        }
    }

    @Override
    public void onOfficesFailed(Throwable e) {
        if(llyNewer!=null){
        llyNewer.setVisibility(View.GONE);}
    }

    @Override
    public void onResult(Object o) {
        if(o!=null &&!TextUtils.isEmpty(o.toString())){
            tvNewerTitle.setText((CharSequence)o);}
    }

    /**
     * Turns a distance in metres, given as a string, into display text. Values of 1000 or more
     * are shown in kilometres with two decimals. For example, "1234" becomes "1.23" plus the km
     * label, and "1500.5" becomes "1.50" plus the km label. Values below 1000 are shown in whole
     * metres, so "850" and "850.5" become "850" plus the m label.
     * An empty string yields "". Text that is not a number makes the parse throw
     * NumberFormatException.
     */
    public String formatDistance(String distance) {
        String distanceStr = "";
        if (!TextUtils.isEmpty(distance)) {
            // A decimal value below 1000 is cut down to whole metres by the int cast, not rounded.
            if (distance.contains(".") && Double.parseDouble(distance) < 1000) {
                distanceStr = (int) Double.parseDouble(distance) + activity.getString(R.string.basicview_baopin_distance_m);
            } else if (distance.contains(".")) {
                LogUtils.debug(TAG, "distance:" + distance);
                // The "#.00" pattern always prints two decimals. DecimalFormat built this way uses
                // the device locale's symbols, so some locales show a comma instead of a dot.
                DecimalFormat df = new DecimalFormat("#.00");
                String value = df.format(Double.parseDouble(distance) / 1000);
                LogUtils.debug(TAG, "doubleDistance:" + value);
                distanceStr = value + activity.getString(R.string.basicview_baopin_distance_km);
            } else {
                // Integer text goes through Integer.parseInt, so a value outside the int range
                // throws NumberFormatException even though it is a number. For example, 999 stays
                // "999" plus the m label, and 1000 becomes "1.00" plus the km label.
                int pcDistance = Integer.parseInt(distance);
                if ((pcDistance - 1000) >= 0) {
                    LogUtils.debug(TAG, "distance:" + distance);
                    DecimalFormat df = new DecimalFormat("#.00");
                    String value = df.format(Double.parseDouble(distance) / 1000);
                    LogUtils.debug(TAG, "doubleDistance:" + value);
                    distanceStr = value + activity.getString(R.string.basicview_baopin_distance_km);
                } else {
                    distanceStr = pcDistance + activity.getString(R.string.basicview_baopin_distance_m);
                }
            }
        }
        return distanceStr;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //周边优购
            case R.id.tv_aournd_more:
                ShareManager.sharePcEventFull(activity, "03_15", "54", "03", "", "","","");
                if(aroundServices!=null&&aroundServices.size()>0){
                presenter.openMeituanUrl(aroundServices.get(0).serviceContent);}
                break;
            case R.id.tv_baopin_more:
                ShareManager.sharePcEventFull(activity, "03_15", "54", "01", "", "","","");
                ARouter.getInstance().build("/fengmai/BaoPinListActivity").navigation();
                break;
            case R.id.tv_newer_more:
                ShareManager.sharePcEventFull(activity, "03_15", "54", "05", "", "","","");
                ARouter.getInstance().build("/fengmai/NewerPurchaseListActivity").withString("newer_purchase_title",tvNewerTitle.getText().toString()).navigation();
                break;
            default:
                break;
        }
    }

    /**
     * Pulling down reloads every section; the refresh animation ends only when the subway
     * callbacks arrive.
     */
    private void initRefreshLayout() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                if(presenter!=null){
                presenter.loadAll();
                }
            }
        });
    }

    /**
     * Sets up the subway-area grid and its "more" link, then creates the adapter with the current,
     * still-empty list.
     */
    private void initSubwayPerimeter() {
        llySubwayPerimeter = (LinearLayout) rootView.findViewById(R.id.lly_subway_perimeter);
        tvSubwayPerimeterMore = (TextView) rootView.findViewById(R.id.tv_subway_perimeter_more);
        rlSubwayPerimeterGoods = (RecyclerView) rootView.findViewById(R.id.rl_subway_perimeter_goods);
        rlSubwayPerimeterGoods.setNestedScrollingEnabled(false);
        rlSubwayPerimeterGoods.setLayoutManager(new GridLayoutManager(activity, 2));
        tvSubwayPerimeterMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager.sharePcEventFull(activity, "03_15", "54", "02", "", "","","");
                ARouter.getInstance().build("/fengmai/SUBWAY_AREA_LIST_ACTIVITY")
                        .navigation();
            }
        });
        refreshSubwayAreas();
    }

    /**
     * The first call creates the adapter and its click listener; later calls only swap the data.
     * Because onSubwayLoaded points subwayAreas at a new list object, setNewData is what hands
     * that new list to the adapter.
     */
    private void refreshSubwayAreas() {
        if (subwayAreaAdapter != null) {
            subwayAreaAdapter.setNewData(subwayAreas);
        } else {
            subwayAreaAdapter = new SubwayAreaAdapter(activity, subwayAreas);
            rlSubwayPerimeterGoods.setAdapter(subwayAreaAdapter);
            subwayAreaAdapter.setListener(new SubwayAreaAdapter.SubwayItemListener() {
                @Override
                public void onItemClick(SubwayArea subwayArea) {
                    // The analytics event logs subwayAreaID, while the detail screen receives the
                    // area's id field.
                    ShareManager.sharePcEventFull(activity, "03_01", "121", "01", subwayArea.subwayAreaID, "","","");
                    ARouter.getInstance().build("/fengmai/BaoPinDetailUnBuyActivity")
                            .withString("baopin_un_buy_store_id", subwayArea.id)
                            .navigation();
                }
            });
        }
    }

    /**
     * 重新加载数据
     */
    public void reloadData() {
        // Public entry point that lets the host ask the presenter to reload.
        if (presenter != null) {
            presenter.reload();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        ShareManager.sharePcEvent(activity,"05_01", "54");
        eventBanner.startAutoPlay();
        if (presenter != null) {
            presenter.onResume();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Remembers the flash-sale page so the next data load can scroll back to it.
        savedBannerPosition = currentBannerPosition;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        // Stops every countdown so that no tick touches views after the fragment is gone.
        for (CountDownTimer timer : countDownTimers.values()) {
            timer.cancel();
        }
        countDownTimers.clear();
        // A null token removes all pending posts, including a one-second reload queued by a
        // finished countdown.
        handler.removeCallbacksAndMessages(null);
        // presenter is always set in onCreate, so this branch runs and the receiver is
        // unregistered together with the presenter teardown.
        if(presenter != null){
            presenter.onDestroy();
            unregisterSwitchMapReceiver();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.debug(TAG, "onDestroyView");
        // Only autoplay is stopped; rootView and its views are kept for reuse if the view is
        // created again.
        eventBanner.stopAutoPlay();
    }
}
