/*
 * Runs the home screen shell. It inflates a title bar, a bottom tab bar, a map-switch button and a
 * draggable red-pack image, then creates a HomePresenter that receives lifecycle and click events
 * and drives the screen back through the HomeContract.View2 callbacks below, many of which are
 * empty here. Tab changes all pass through the single bottomClickListener, whether they come from
 * a tap, a select* call, a new intent or an activity result. A network-change receiver lives from
 * onCreate to onDestroy.
 */
package com.telrodex.shankephone.home.main.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.telrodex.basicview.customview.DragTouchListener;
import com.telrodex.basicview.ticket.HomeBottomView;
import com.telrodex.basicview.ticket.HomeTitleViewTwo;
import com.telrodex.basicview.ticket.SelectStationView;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.AnimationUtil;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.component.fengmai.util.DensityUtil;
import com.telrodex.shankephone.component.ticket.mvp.StationCodeHelper;
import com.telrodex.shankephone.component.xmly.broadcast.NetChangedReceiver;
import com.telrodex.shankephone.component_route.xmly.IXmlyService;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;
import com.telrodex.shankephone.componentservice.prepay.model.TicketEvent;
import com.telrodex.shankephone.componentservice.redpack.model.RedPackEventData;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.home.GetEventByIdRs;
import com.telrodex.shankephone.home.inbox.InboxListActivity;
import com.telrodex.shankephone.home.main.mvp.HomeContract;
import com.telrodex.shankephone.home.main.mvp.HomePresenter;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面
 *
 */
@Route(path = "/Splash/HomeActivity")
public class HomeActivity extends BaseBizActivity implements View.OnClickListener, HomeTitleViewTwo.TitleClickListener, HomeContract.View2 {

    /**
     * Log tag passed to every LogUtils call in this class.
     */
    private static final String TAG = "HomeActivity";

    private ImageView redPackView;
    /**
     * Assigned in initPresenter after initViews has run, so view listeners that fire later find it
     * set; most entry points still null-check it before forwarding.
     */
    private HomePresenter presenter;
    private ImageView switchMapView;
    private HomeTitleViewTwo titleView;
    private ImageView qiangView;

    /**
     * Container that toggleBottomBar slides by its own height when hiding the bars and back to
     * zero when showing them.
     */
    private RelativeLayout gifParentLayout;
    /**
     * Extra top margin in pixels that layoutRedPackView adds below the fixed 70dp offset.
     */
    private int topOffset;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG,"onCreate");
        initViews();
        initPresenter(savedInstanceState);
        registerNetReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG,"onResume");
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.debug(TAG,"onSaveInstanceState");
    }

    @Override
    protected void onStop() {
        // Pauses the Glide image loads bound to this activity while it is not visible.
        super.onStop();
        Glide.with(this).pauseRequests();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtils.debug(TAG,"onDestroy");
        unregisterNetReceiver(this);
        if (presenter != null) {
            presenter.onDestroy();
        }

        // ARouter's navigation() on a service path returns the provider instance, or null when
        // nothing is registered for it, hence the check before setPlaying.
        IXmlyService service = (IXmlyService) ARouter.getInstance().build("/xmly/service").navigation();
        if (service != null) {
            service.setPlaying(true);
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (presenter != null) {
            presenter.onBackPressed();
        }
    }

    private void initViews() {
        // Sets the layout, finds every view used later and attaches the listeners; all view fields
        // are non-null from here on.
        setContentView(R.layout.activity_home);

        switchMapView = (ImageView) findViewById(R.id.img_switch_map);
        switchMapView.setOnClickListener(this);
        // Starts with the real-map icon; setSwitchMapIcon swaps it when the presenter changes map
        // mode.
        switchMapView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_icon_map_real));

        gifParentLayout = (RelativeLayout) findViewById(R.id.rlv_gif_parent);

        qiangView = (ImageView) findViewById(R.id.iv_qiang);
        // Glide loads the drawable resource into qiangView; several bottom-tab handlers later hide
        // this view.
        Glide.with(this).load(R.drawable.icon_qiang2).into(qiangView);

        redPackView = (ImageView) findViewById(R.id.red_pack_html_view);
        // DragTouchListener lets the user drag the red-pack image; onMove ignores the movement,
        // and only a tap reaches onViewClicked, which is debounced by isFastDoubleClick before
        // calling the presenter.
        redPackView.setOnTouchListener(new DragTouchListener(this, true, new DragTouchListener.OnDragListener() {
            @Override
            public void onMove(View view, int dx, int dy) {

            }

            @Override
            public void onViewClicked(View view) {
                if (!ClickUtils.isFastDoubleClick()) {
                    if (presenter != null) {
                        presenter.onMemberCardClick();
                    }
                }
            }
        }));

        titleView = (HomeTitleViewTwo) findViewById(R.id.home_title_view);
        titleView.setViewClickListener(this);
        // Both bars start clickable; onSetBottomClicked and onSetBottomUnClicked later flip the
        // two together.
        titleView.setisBottomClicked(true);

        bottomView = (HomeBottomView) findViewById(R.id.home_bottom_view);
        bottomView.setViewClickListener(bottomClickListener);
        bottomView.setisBottomClicked(true);

        // The right-hand title button is shown only when the app's city code equals "4100";
        // updateTabState repeats this check on every tab change.
        if(TextUtils.equals(BizApplication.getInstance().getCityCode(), "4100")){
            titleView.setRightVisiable(View.VISIBLE);
        }else {
            titleView.setRightVisiable(View.GONE);
        }

    }

    private void initPresenter(Bundle savedInstanceState) {
        // The activity is passed for both constructor arguments, then the presenter gets the saved
        // state.
        presenter = new HomePresenter(this, this);
        presenter.onCreate(savedInstanceState);
    }

    @Override
    public void setCityName(String city) {
        titleView.setCityName(city);
    }

    @Override
    public void setCityHint(String hint) {
        // do nothing now
    }

    @Override
    public void setCommonFragmentVisibility(int visibility) {
        // Looks the container up on each call instead of caching it.
        findViewById(R.id.lly_common_fragment).setVisibility(visibility);
    }

    @Override
    public void checkRedPackCity() {
        LogUtils.debug(TAG, "setKQLTextTimeNull");
        String cacheData = ServiceLocator.getRedPackService(null).getEventData();
        RedPackEventData gsonCity = new Gson().fromJson(cacheData, RedPackEventData.class);
        if (gsonCity != null) {
            LogUtils.debug(TAG, "setKQLTextTimeNull gsonCity = " + gsonCity.getCityCode() +
                    "  mApplicationCity = " + MApplication.getInstance().getCityCode());
            String cityCode = gsonCity.getCityCode();
            if (!TextUtils.isEmpty(cityCode) && !TextUtils.equals(cityCode, MApplication.getInstance().getCityCode())) {
            }
        }
    }

    @Override
    public void setSwitchMapIcon(int iconResId) {
        switchMapView.setBackgroundDrawable(this.getResources().getDrawable(iconResId));
    }

    @Override
    public void hideSwitchMap(int visibility) {
        switchMapView.setVisibility(View.GONE);
    }


    @Override
    public void clearRedPackState() {
        // do nothing
    }

    @Override
    public void updateTabState(int tab) {
        LogUtils.debug(TAG,"type:"+tab);
        // Resets the right button from the city code first, so the tab branches below only need to
        // override it.
        if(TextUtils.equals(BizApplication.getInstance().getCityCode(), "4100")){
            titleView.setRightVisiable(View.VISIBLE);
        }else {
            titleView.setRightVisiable(View.GONE);
        }
        bottomView.setBottomTagColor(tab);
        titleView.setTitleColor(true);
        if(tab == 2){
            if(TextUtils.equals(BizApplication.getInstance().getCityCode(), "4100")){
                titleView.setRightVisiable(View.VISIBLE);
            }
            LogUtils.debug(TAG,"type is 2 :"+tab);
            titleView.setTitleTagVisiable(View.VISIBLE, View.GONE, View.VISIBLE);
        }else if(tab == -1){
            selectBuyTicket();
        }else {
            if(TextUtils.equals(BizApplication.getInstance().getCityCode(), "4100")){
                titleView.setRightVisiable(View.GONE);
            }
            titleView.setTitleTagVisiable(View.GONE, View.GONE, View.VISIBLE);
        }
    }

    @Override
    public void onOpenMap() {
        openMapOrDownload();
    }

    @Override
    public View getLeftView() {
        return null;
    }

    @Override
    public View getRightView() {
        return null;
    }

    @Override
    public void onCityChanged(String cityName) {

    }

    @Override
    public void onSearchResult(String searchContent) {

    }

    @Override
    public void onScrollChanged(int lastScrollY, int scrollY, boolean isAutoScroll) {

    }

    @Override
    public void onTicketInfoShown() {

    }

    @Override
    public void onTicketInfoHidden() {

    }

    @Override
    public void setStatusBarHeight(int height) {

    }

    @Override
    public void showRedPackEvent(Event event) {
        if (event == null || TextUtils.isEmpty(event.getEventUrl())
                || TextUtils.isEmpty(event.getEventImageUrl())) {
            redPackView.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(event.getEventImageUrl()).into(redPackView);
        }
    }

    @Override
    public void setRedPackVisibility(int visible) {
        LogUtils.debug(TAG, "------redpack--visible :" + visible);
        redPackView.setVisibility(visible);
    }

    @Override
    public void showRedPackFromEvent(GetEventByIdRs data) {
        // Shows the image only when the response carries a non-empty result.urlPic; every other
        // case hides it.
        if (data != null && data.result != null) {
            if (!TextUtils.isEmpty(data.result.urlPic)) {
                setRedPackVisibility(View.VISIBLE);
                Glide.with(this).load(data.result.urlPic).into(redPackView);
            } else {
                setRedPackVisibility(View.GONE);
            }
        } else {
            setRedPackVisibility(View.GONE);
        }
    }

    @Override
    public void hideRedPackForCity(String currentCityCode, String serviceCityCode) {
        // Hides the image whatever the two city codes are.
        setRedPackVisibility(View.GONE);
    }

    @Override
    public void setRedPackSize(int width, int height) {
        ViewGroup.LayoutParams params = redPackView.getLayoutParams();
        params.width = dpToPx(width);
        params.height = dpToPx(height);
        redPackView.setLayoutParams(params);
    }

    //选中乘车码支付
    @Override
    public void selectRoadExpenses() {
        if (bottomClickListener != null) {
            bottomClickListener.onRoadExpensesClicked();
        }
    }

    @Override
    public void selectBuyTicket(){
        if(bottomClickListener != null){
            bottomClickListener.onBuyTicketClicked();
        }
    }

    @Override
    public void selectMy(){
        if(bottomClickListener != null){
            bottomClickListener.onMyClicked();
        }
    }

    @Override
    public void selectHome(){
        if(bottomClickListener != null){
            bottomClickListener.onHomeClicked();
        }
    }

    @Override
    public void selectDiscovery(){
        if(bottomClickListener != null){
            bottomClickListener.onDiscoveryClicked();
        }
    }

    /**
     * Multiplies the pixel size of one base_dp unit by dp; because getDimensionPixelSize rounds
     * that single unit first, a 1dp base at density 2.625 rounds to 3 px and 10dp gives 30 px
     * rather than 26.
     */
    public int dpToPx(int dp) {
        int px = getResources().getDimensionPixelSize(R.dimen.base_dp) * dp;
        return px;
    }

    /**
     * Handles clicks from a HomeTitleView: city info opens the map or its download screen, and my
     * opens the order route. A message click goes through loginWithListener, where onLogout opens
     * the inbox by route, onCancel starts InboxListActivity directly, and onRegister and onExit go
     * to login.
     */
    HomeTitleView.HomeTitleClickListener homeTitleClickListener = new HomeTitleView.HomeTitleClickListener() {
        @Override
        public void onCityInfoClicked() {
            openMapOrDownload();
        }

        @Override
        public void onMessageClicked() {
            ServiceLocator.getLoginService().loginWithListener(HomeActivity.this, new LoginListener() {
                @Override
                public void onLogin() {
                }

                @Override
                public void onLogout() {
                    ActivityNavigator.navigateTo("/other/InboxListActivity");
                }

                @Override
                public void onRegister() {
                    ActivityNavigator.navigateToLogin();
                }

                @Override
                public void onCancel() {
                    HomeActivity.this.startActivity(new Intent(HomeActivity.this, InboxListActivity.class));
                }

                @Override
                public void onExit() {
                    ActivityNavigator.navigateToLogin();
                }
            });
        }

        @Override
        public void onMyClicked() {
            ActivityNavigator.navigateTo("/order/MyHomeActivity");
        }
    };

    /**
     * Forwards station-picker events to the presenter without a null check, so it relies on the
     * presenter having been created in onCreate; the history item, close, more, refresh and help
     * events do nothing.
     */
    private SelectStationView.StationClickListener selectStationListener = new SelectStationView.StationClickListener() {
        @Override
        public void onStartStationClicked() {
            presenter.onStartStationShare();
        }

        @Override
        public void onEndStationClicked() {
            presenter.onEndStationShare();
        }

        @Override
        public void onExchangeClicked() {
            presenter.onSelectStation();
        }

        @Override
        public void onBuyTicketClicked() {
            presenter.onBuyTicket();
        }

        @Override
        public void onJourneyClicked() {
            LogUtils.debug(TAG, "onJourneyClick");
            presenter.onJourneyClicked();
        }

        @Override
        public void onHistoryItemClicked(Object o) {
        }

        @Override
        public void onHistoryClicked() {
            presenter.onHisListLoaded();
        }

        @Override
        public void onCloseClicked() {
        }

        @Override
        public void onMoreClicked() {
        }

        @Override
        public void onRefreshClicked() {
        }

        @Override
        public void onHelpClicked() {
        }
    };

    /**
     * Assigned in initViews; the tab handlers and toggleBottomBar read it without null checks.
     */
    private HomeBottomView bottomView;
    /**
     * Each tab handler highlights its number with setBottomTagColor, reports the same number as a
     * string to presenter.onBottomTabClicked and sets the three title tags. All tabs except buy
     * ticket also send an analytics event through ShareManager.
     */
    private HomeBottomView.BottomClickListener bottomClickListener = new HomeBottomView.BottomClickListener() {

        //发现界面
        @Override
        public void onDiscoveryClicked() {
            bottomView.getBottomVisiablsssse();

            ShareManager.sharePcEvent( HomeActivity.this,"01_28","00");
            bottomView.setBottomTagColor(1);
            presenter.onBottomTabClicked("1");
            titleView.setTitleTagVisiable( View.GONE, View.GONE,View.VISIBLE);
            // Discovery, home and road-expense tabs hide qiangView, while buy ticket and my leave
            // its visibility unchanged.
            qiangView.setVisibility(View.GONE);

        }

        //购票
        @Override
        public void onBuyTicketClicked() {
            bottomView.setBottomTagColor(2);
            titleView.setTitleColor(true);
            presenter.onBottomTabClicked("2");
            titleView.setTitleTagVisiable( View.VISIBLE, View.GONE,View.VISIBLE);
        }
        /**
         * 我的
         */
        @Override
        public void onMyClicked(){
            ShareManager.sharePcEvent( HomeActivity.this,"01_30","00");

            bottomView.setBottomTagColor(3);

            presenter.onBottomTabClicked("3");
            // The my tab hides all three title tags.
            titleView.setTitleTagVisiable(View.GONE, View.GONE, View.GONE);
        }

        /**
         * 主页
         */
        @Override
        public void onHomeClicked() {
            ShareManager.sharePcEvent( HomeActivity.this,"01_70","132");
            bottomView.setBottomTagColor(4);
            presenter.onBottomTabClicked("4");
            qiangView.setVisibility(View.GONE);

            titleView.setTitleTagVisiable(View.GONE, View.GONE, View.VISIBLE);

        }

        //选中乘车码支付
        @Override
        public void onRoadExpensesClicked() {
            ShareManager.sharePcEvent( HomeActivity.this,"98_03","129");
            bottomView.setBottomTagColor(5);
            presenter.onBottomTabClicked("5");
            titleView.setTitleTagVisiable(View.GONE, View.GONE, View.GONE);
            qiangView.setVisibility(View.GONE);
        }

        //跳转购票记录
        @Override
        public void onHistoryItemClicked(Object o) {
            // Passes the tapped history item through unchanged to the presenter.
            presenter.onTicketHistoryClick(o);
        }
    };

    // 判断是什么类型网络
    private NetChangedReceiver netReceiver = null;

    @Override
    public void toggleBottomBar() {
        Intent intent = new Intent("com.telrodex.shankephone.ACTION_HIDE_TICKET_HIS");
        if (bottomView.getBottomVisiable() == View.VISIBLE) {
            AnimationUtil.animateTranslationY(gifParentLayout.getHeight(), gifParentLayout, 0, 250);

            titleView.setDismissAnimation(View.GONE, 1);
            bottomView.setDismissAnimation(View.GONE, 1);
        } else {

            AnimationUtil.animateTranslationY(0, gifParentLayout, 0, 250);

            titleView.setDismissAnimation(View.VISIBLE, 2);
            bottomView.setDismissAnimation(View.VISIBLE, 2);
            bottomView.setisBottomClicked(true);
            titleView.setisBottomClicked(true);
        }

        // LocalBroadcastManager delivers only to receivers registered with it inside this app
        // process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void layoutRedPackView(int topOffset) {
        // Pins the image to the parent's right edge with a 16dp right margin and a top margin of
        // 70dp plus topOffset, both converted by DensityUtil.dip2px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.rightMargin = DensityUtil.dip2px(this, 16);
        params.topMargin = DensityUtil.dip2px(this, 70) + this.topOffset;
        redPackView.setLayoutParams(params);
    }

    @Override
    public void onSetBottomUnClicked() {
        LogUtils.debug("HomeActivity", "onSetBottomUnClicked");
        // Title and bottom bars are always switched together so neither reacts to clicks while the
        // other is locked.
        bottomView.setisBottomClicked(false);
        titleView.setisBottomClicked(false);
    }

    @Override
    public void onSetBottomClicked() {
        LogUtils.debug("HomeActivity", "onSetBottomClicked");
        bottomView.setisBottomClicked(true);
        titleView.setisBottomClicked(true);
    }

    @Override
    public void setRightVisible(int visible) {
        titleView.setRightVisiable(visible);
    }

    @Override
    public void updateCityTitle(boolean happen) {
        LogUtils.debug(TAG, "isSupport:" + happen);
        if (happen) {
            titleView.setTitleLeftText(getString(R.string.home_title_left_string_common));
            bottomView.setCenterText(getString(R.string.home_title_left_string_common));
        } else {
            titleView.setTitleLeftText(getString(R.string.home_title_left_string_beijing));
            bottomView.setCenterText(getString(R.string.home_title_left_string_beijing));
        }
        if (BizApplication.getInstance().getCityCode().equals("5190")) {
            titleView.setTitleLeftText(getString(R.string.home_title_left_string_zhuhai));
            bottomView.setCenterText(getString(R.string.home_title_left_string_zhuhai));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug(TAG,"onnewIntent");
        super.onNewIntent(intent);
        if (presenter != null) {
            presenter.onNewIntent(intent);
        }

        String action = intent.getAction();
        LogUtils.debug(TAG, "action = " + action);
        // An empty action skips everything below, including the sign-in extra.
        if (!TextUtils.isEmpty(action)) {
            String fromSign = intent.getStringExtra("SIGN_IN");
            // Reads the extra only when it equals "SIGN_IN".
            if (!TextUtils.isEmpty(fromSign) && fromSign.equals("SIGN_IN")){
                ShareManager.sharePcEventFull( this,"07_01","154",fromSign,"","","","");//累计签到
            }

            // Actions are compared case-insensitively; each one selects its tab through the same
            // handler a tap would use.
            if (action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_SWITCH_HOME_TICKET_FRAGMENT_COUPON")) {
                if (bottomClickListener != null) {
                    bottomClickListener.onBuyTicketClicked();
                }
            }else if (action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_SWITCH_HOME_FIND")){
                if (bottomClickListener != null) {
                    bottomClickListener.onDiscoveryClicked();
                }
            }else if(action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_ROAD_EXPENSE")){
                if (bottomClickListener != null) {
                    bottomClickListener.onRoadExpensesClicked();
                }
            }
        }
    }

    /**
     * Does nothing when "localCityCode" is empty. When the helper has a map for that city with
     * service status "Y", it stores the chosen city code and name and relaunches HomeActivity with
     * SINGLE_TOP and CLEAR_TOP. This brings the existing instance to the top and delivers the map
     * through onNewIntent instead of creating a second screen. Any other result routes to the tile
     * download screen.
     */
    private void openMapOrDownload() {
        StationCodeHelper helper = new StationCodeHelper(this);
        String cityCode = PreferenceUtil.getString(this, "localCityCode");
        if (!TextUtils.isEmpty(cityCode)) {
            MetroMap metroMap = helper.getMetroMap(cityCode);
            if (metroMap != null && "Y".equals(metroMap.getServiceStatus())) {
                PreferenceUtil.putString(getApplicationContext(), "choiceCityCode", metroMap.getCityCode());
                PreferenceUtil.putString(getApplicationContext(), "choiceCityName", metroMap.getCityName());

                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction("com.telrodex.shankephone.ACTION_SWITCH_MAP");
                intent.putExtra("metro_map", metroMap);
                startActivity(intent);

            }else {//发起路由
                ARouter.getInstance().build("/map/DownloadMapTilesActivity").navigation();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Drops a second tap that comes too soon, so the map mode does not toggle twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_switch_map:
                if (presenter != null) {
                    presenter.toggleMapMode();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMetroMapSelectStation(TicketEvent.MetroMapSelectStation event) {
        LogUtils.debug(TAG, "onSelectStation");
    }

    @Override
    public void onMetroMapClicked() {
        LogUtils.debug(TAG, "onTitleLeftClicked");
        ShareManager.sharePcEventFull(this,"01_21","03", BizApplication.getInstance().getCityCode(),"","","","");
        titleView.setTitleColor(true);
        if (presenter != null) {
            presenter.setMetroMapMode(true);
        }
    }

    @Override
    public void onRealMapClicked() {
        LogUtils.debug(TAG, "onTitleRightClicked");
        ShareManager.sharePcEventFull(this,"01_22","02", BizApplication.getInstance().getCityCode(),"","","","");
        titleView.setTitleColor(false);
        if (presenter != null) {
            presenter.setMetroMapMode(false);
        } else {
            ToastUtils.showToast("is null");
        }
    }

    @Override
    public void onCityClicked() {
        LogUtils.debug(TAG,"onCityClicked3");
        ShareManager.sharePcEvent(this,"01_19","00");
        // The NavCallback only logs each routing stage; the method logs its end right after
        // navigation returns.
        ARouter.getInstance().build("/map/DownloadMapTilesActivity").navigation(this, new NavCallback() {
            @Override
            public void onFound(Postcard postcard) {
                LogUtils.debug(TAG,"找到了");
            }

            @Override
            public void onInterrupt(Postcard postcard) {
                LogUtils.debug(TAG,"onInterrupt");
            }

            @Override
            public void onArrival(Postcard postcard) {
                LogUtils.debug(TAG,"onArrival");
            }

            @Override
            public void onLost(Postcard postcard) {
                LogUtils.debug(TAG,"onLost");
            }
        });
        LogUtils.debug(TAG,"onCityClicked end");
    }

    @Override
    public void onRightClicked() {
        LogUtils.debug(TAG, "onRightClicked");
        ShareManager.sharePcEvent(this,"01_23","00");
        if (presenter != null) {
            presenter.onCustomerService();
        }
    }

    @Override
    public void onBackClicked() {
    }

    public void dismissTitleAnimation(boolean show) {
        // Uses the same show mode 2 as the showing branch of toggleBottomBar.
        titleView.setDismissAnimation(View.VISIBLE, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug(TAG, "requestCode = " + requestCode + "    -----------------");
        // Request code 666 with the "discovery" extra switches to the discovery tab before super
        // handles the result.
        if(requestCode == 666 &&
                data!=null && TextUtils.equals(data.getStringExtra("key_event_redpack_html_discovery"),"discovery")){
            if(bottomClickListener != null){
                bottomClickListener.onDiscoveryClicked();
            }


        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void registerNetReceiver(Context context) {
        // One receiver listens for closing system dialogs, the two ethernet actions, connectivity
        // changes and both Wi-Fi actions. It is registered on the passed context, so onDestroy
        // must unregister it with the same context or the activity leaks it.
        netReceiver = new NetChangedReceiver();
        IntentFilter intf = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intf.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        intf.addAction("android.net.ethernet.STATE_CHANGE");
        intf.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intf.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intf.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(netReceiver, intf);

    }


    /**
     * 反注册广播
     */
    private void unregisterNetReceiver(Context context) {
        // Skips unregistering when registration never ran, since unregisterReceiver throws for an
        // unknown receiver.
        if (netReceiver != null) {
            context.unregisterReceiver(netReceiver);
        }

    }

    @Override
    public void setTitleVisible(int visibility) {
        titleView.setVisibility(visibility);
    }

    /**
     * The station picker, its ticket panel and the real-map bottom bar live in the map fragments,
     * not in this shell, so the HomeEventView calls below that address them change nothing here.
     */
    @Override
    public void setBottomBarVisible(int visibility) {
    }

    @Override
    public void selectService(String serviceId) {
    }

    @Override
    public void hideMapPopup() {
    }

    @Override
    public void setPosition(int startY, int endY) {
    }

    @Override
    public void setStationViewVisibility(int stationLayoutsVisibility, int shareVisibility, boolean animation) {
    }

    @Override
    public void showEvent(Event event) {
        // The event data goes to the red-pack image, the only event display this shell has.
        showRedPackEvent(event);
    }

    @Override
    public void showEventDetail(GetEventByIdRs result) {
        showRedPackFromEvent(result);
    }

    @Override
    public void setTitle(String title) {
        // Forwards to Activity.setTitle.
        super.setTitle(title);
    }

    @Override
    public void setEventTexts(String title, String content) {
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
    }

    @Override
    public void setTicketCount(int ticketCount) {
    }

    @Override
    public void setUnitPrice(int unitPrice) {
    }

    @Override
    public void setMaxCount(int betDtlMaxLimit) {
    }

    @Override
    public void setStartStationVisibility(int gone) {
    }

    @Override
    public void setStartStationName(String stationNameZH) {
    }

    @Override
    public void setEndVisibility(int visibility) {
    }

    @Override
    public void setEndStationVisibility(int visibility) {
    }

    @Override
    public void setEndStationName(String stationNameZH) {
    }

    @Override
    public void setTicketVisibility(int visibility) {
    }

    /**
     * Returns null, so callers get no station input view from this shell.
     */
    @Override
    public View getStartStationInput() {
        return null;
    }

    @Override
    public View getEndStationInput() {
        return null;
    }

    @Override
    public void clearEndStation() {
    }

    @Override
    public void clearStartStation() {
    }

    @Override
    public void showConfirmButton() {
    }

    @Override
    public void hideConfirmButton() {
    }

    @Override
    public void showTicketInfo() {
    }

    @Override
    public void hideTicketInfo() {
    }

    @Override
    public void showTicketTip() {
    }

    @Override
    public void hideTicketTip() {
    }

    @Override
    public void showCountDown() {
    }

    @Override
    public void hideCountDown() {
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void hideEmptyView() {
    }
}
