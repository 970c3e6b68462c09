/*
 * A profile screen fragment that shows the user's login header, member card, growth value, coupon
 * and coin counters, and an events banner. It also routes taps on its rows to other screens. It is
 * handed out as one shared instance and inflates its root view once, keeping that view across view
 * recreation. In onCreate it builds two presenters, MyPresenter and GarnoNixDetailPresenter, each
 * with the hosting HomeActivity and this fragment as their view; they call back into the show and
 * set methods below. onResume drives each refresh: it asks the login service through
 * loginWithListener which callback to run, then either loads currency statistics or zeroes the
 * counters. Pull-to-refresh reruns onResume. The state written by those callbacks (eventList,
 * growthValueTotal, memberCardOpened, currencyNum) is read later by the click handlers, so
 * onCreate must run before onCreateView and onResume.
 */
package com.telrodex.shankephone.myhome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.telrodex.framework.model.ValueHolder;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.StatusBarHelper;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.pay.model.CurrencyStatisticsRs;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.event.GetCouponCountRs;
import com.telrodex.shankephone.gateway.model.event.GetPublicizeListRs;
import com.telrodex.shankephone.gateway.model.home.EventInfo;
import com.telrodex.shankephone.gateway.model.home.GetEventByTypeIdRs;
import com.telrodex.shankephone.gateway.model.home.RequestMemberInfoRs;
import com.telrodex.shankephone.home.event.EventActivity;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.jsbridge.JsBridgeWebActivity;
import com.telrodex.shankephone.settings.SettingsActivity;
import com.telrodex.shankephone.utils.EventRouter;
import com.telrodex.shankephone.view.banner.XBanner;
import com.telrodex.shankephone.component.xmly.ui.customview.CircleCropTransformation;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 我的
 */

public class MyHomeFragment extends BaseFragment implements View.OnClickListener, HomeContract.MemberView,GarnoNixContract.GarnoNixView {


    private static final String TAG = "MyHomeFragment";
    /**
     * Shared instance created by getInstance; onDestroy clears it only while it still points at
     * the fragment being destroyed.
     */
    private static MyHomeFragment instance = null;
    /**
     * Inflated on the first onCreateView and returned again on later calls. onDestroyView detaches
     * it from its old parent, and onDestroy drops it so the next view creation inflates afresh.
     */
    private View rootView;
    private LinearLayout loginLayout;
    private RelativeLayout testLayout;
    private MyPresenter eventPresenter;
    private HomeActivity homeActivity;
    private ImageView avatarImage;
    private LinearLayout memberCardLayout;
    private TextView nickNameText;
    private ImageView unreadMsgIcon;
    private XBanner banner;
    private ImageView memberCardImage;
    private TextView memberCardLevelText;
    private TextView memberCardTempText;
    private TextView memberCardDesText;
    private LinearLayout memberCardLevelLayout;
    private LinearLayout growthValueLayout;
    private TextView growthValueText;
    /**
     * Banner data from the last showEventsByType call. The click and image callbacks index it by
     * banner position, so for two events it holds each of them twice.
     */
    private List<EventInfo> eventList;
    /**
     * 盘缠
     */
    private LinearLayout garnonixLayout;
    private TextView garnonixCoinNumText;
    private TextView couponsNumText;
    private GarnoNixDetailPresenter memberPresenter;
    /**
     * Passed as the extra to the growth value page. It is written by showMemberInfo and by the
     * non-loading branches of onResume, and stays null until one of them runs.
     */
    private String growthValueTotal;
    private SmartRefreshLayout refreshLayout;// 刷新

    /**
     * Route Activity
     */
    private final String homeActivityClassName = "com.telrodex.shankephone.home.main.mvp.view.HomeActivity";

    /**
     * Gates the member card tap: the rank web page opens only after showMemberInfo has seen status
     * "1". resetMemberCard and showNotice clear it again.
     */
    private boolean memberCardOpened = false;
    /**
     * Last coin count seen by showCouponCount, where 0 means no count has been recorded yet.
     */
    private int currencyNum = 0;

    /**
     * 单例调用方法
     */
    public static MyHomeFragment getInstance() {
        // Lazy double-checked creation: every caller gets the same fragment object until it is
        // destroyed, so rootView, the presenters and currencyNum outlive a single screen visit.
        if (instance == null) {
            // Re-checks inside the lock so two threads that both passed the first null check do
            // not each create a fragment.
            synchronized (MyHomeFragment.class) {
                if (instance == null) {
                    instance = new MyHomeFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        // Assumes the host is always HomeActivity; a different host makes this cast throw
        // ClassCastException.
        homeActivity = (HomeActivity) getActivity();
        // Both presenters are created here, before any view exists, because onResume and onClick
        // call them unconditionally.
        eventPresenter = new MyPresenter(homeActivity, this);
        memberPresenter = new GarnoNixDetailPresenter(homeActivity, this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        // Inflation, status bar styling and view lookup run only on the first call. Later calls
        // return the same tree, whose cached fields and listeners are still bound.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.fragment_my_home, null);
            StatusBarHelper statusBarHelper = new StatusBarHelper(homeActivity);
            statusBarHelper.setDarkStatusIcon(false);
            statusBarHelper.setStatusBarColor(R.color.basiclib_title_bar_title_color);
            initViews();
        }
        return rootView;
    }

    /**
     * Hooks every tappable row to onClick and caches the views that the presenter callbacks
     * update. It needs rootView to be inflated first.
     */
    private void initViews() {
        rootView.findViewById(R.id.ll_setting).setOnClickListener(this);
        rootView.findViewById(R.id.ll_message).setOnClickListener(this);
        rootView.findViewById(R.id.ll_event).setOnClickListener(this);
        rootView.findViewById(R.id.ll_garnonix).setOnClickListener(this);
        rootView.findViewById(R.id.lly_coupons).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_order).setOnClickListener(this);
        rootView.findViewById(R.id.ll_fengmai).setOnClickListener(this);
        rootView.findViewById(R.id.rl_garnonix_detail).setOnClickListener(this);
        rootView.findViewById(R.id.ll_service).setOnClickListener(this);
        rootView.findViewById(R.id.iv_member_card).setOnClickListener(this);
        rootView.findViewById(R.id.layout_homeroad).setOnClickListener(this);
        garnonixCoinNumText = (TextView) rootView.findViewById(R.id.my_garnonix_coin_num);
        testLayout = (RelativeLayout) rootView.findViewById(R.id.ll_test);
        testLayout.setOnClickListener(this);
        couponsNumText = (TextView) rootView.findViewById(R.id.my_coupons_num);
        loginLayout = (LinearLayout) rootView.findViewById(R.id.ll_click_login);
        loginLayout.setOnClickListener(this);
        avatarImage = (ImageView) rootView.findViewById(R.id.imageView);
        avatarImage.setOnClickListener(this);
        memberCardLayout = (LinearLayout) rootView.findViewById(R.id.ll_member_card);
        nickNameText = (TextView) rootView.findViewById(R.id.tv_nick_name);
        unreadMsgIcon = (ImageView) rootView.findViewById(R.id.iv_unread_msg);
        banner = (XBanner) rootView.findViewById(R.id.banner);
        memberCardImage = (ImageView) rootView.findViewById(R.id.iv_member_card);
        memberCardLevelText = (TextView) rootView.findViewById(R.id.tv_member_card_level);
        memberCardTempText = (TextView) rootView.findViewById(R.id.tv_member_card_temp);
        memberCardDesText = (TextView) rootView.findViewById(R.id.tv_member_card_des);
        memberCardLevelLayout = (LinearLayout) rootView.findViewById(R.id.ll_member_card_level);
        growthValueLayout = (LinearLayout) rootView.findViewById(R.id.ll_growth_value);
        growthValueText = (TextView) rootView.findViewById(R.id.tv_growth_value);
        growthValueLayout.setOnClickListener(this);
        // The test row gets a click listener above but is hidden here, so its click case runs only
        // if something makes it visible again.
        testLayout.setVisibility(View.GONE);
        initRefreshLayout();
    }

    @Override
    public void onClick(View view) {
        // When ClickUtils.isFastClick returns true, the whole tap is ignored, whichever view was
        // hit.
        if (!ClickUtils.isFastClick()) {
            int id = view.getId();
            switch (id) {
                // Tapping the avatar calls showSettings on the presenter rather than opening a
                // page itself.
                case R.id.imageView:
                    eventPresenter.showSettings();
                    break;
                case R.id.ll_growth_value:
                    // 成长值
                    ServiceLocator.getLoginService().loginWithListener(homeActivity,new LoginListener() {
                        @Override
                        public void onLogin() {

                        }

                        @Override
                        public void onLogout() {
                            ShareManager.sharePcEvent(homeActivity,"99_97","32");
                            // Sends whatever growthValueTotal last held, so the value depends on
                            // which onResume branch or showMemberInfo call ran most recently.
                            ARouter.getInstance().build("/other/MyGrowthValueActivity").withString("my_grown_value_total",growthValueTotal).navigation();
                        }

                        @Override
                        public void onRegister() {
                            requireLogin();
                        }

                        @Override
                        public void onCancel() {
                            attachActivity(homeActivity);
                        }

                        @Override
                        public void onExit() {
                            requireLogin();
                        }
                    });
                    break;
                case R.id.ll_click_login:
                    ShareManager.sharePcEvent(homeActivity,"00_04_01","32");
                    requireLogin();
                    break;
                case R.id.rl_my_order:
                    // 跳转到我的订单页面
                    eventPresenter.showLogout();
                    break;
                case R.id.ll_message:
                    // 跳转到我的消息页面
                    ShareManager.sharePcEvent(homeActivity,"99_10","32");
                    ShareManager.countPcEvent(homeActivity, "event_04_05");

                    // After the two analytics calls, the message row ends in the presenter's
                    // showRetry.
                    eventPresenter.showRetry();
                    break;
                case R.id.lly_coupons:
                    // 点击了我的卡券
                    ServiceLocator.getLoginService().loginWithListener(homeActivity,new LoginListener() {
                        @Override
                        public void onLogin() {

                        }

                        @Override
                        public void onLogout() {
                            // For coupons the onLogout branch hands off to the presenter's
                            // showLogin instead of routing with ARouter.
                            eventPresenter.showLogin();
                        }

                        @Override
                        public void onRegister() {
                            requireLogin();
                        }

                        @Override
                        public void onCancel() {
                            attachActivity(homeActivity);
                        }

                        @Override
                        public void onExit() {
                            requireLogin();
                        }
                    });
                    break;
                case R.id.ll_test:
                    ARouter.getInstance().build("/prepayTicket/ActivityTest").navigation();
                    break;
                case R.id.ll_fengmai:
                    // Delegates to the presenter's onLoginRequired with no login check in this
                    // fragment.
                    eventPresenter.onLoginRequired();
                    break;

                case R.id.rl_garnonix_detail:

                    // 跳转到使用盘缠页面 (the tap already passed the fast-click guard above)
                    ServiceLocator.getLoginService().loginWithListener(homeActivity,new LoginListener() {
                        @Override
                        public void onLogin() {

                        }

                        @Override
                        public void onLogout() {
                            ShareManager.sharePcEvent(homeActivity,"99_07","32");
                            ARouter.getInstance().build("/panchanmain/GarnoNixActivity").navigation();
                        }

                        @Override
                        public void onRegister() {
                            requireLogin();
                        }

                        @Override
                        public void onCancel() {
                            attachActivity(homeActivity);
                        }

                        @Override
                        public void onExit() {
                            requireLogin();
                        }
                    });

                    break;

                case R.id.ll_event:
                    // 我的活动
                    ShareManager.countPcEvent(homeActivity, "event_05_02");

                    // Opens the events screen directly, without going through loginWithListener
                    // like the guarded rows.
                    startActivity(new Intent(homeActivity, EventActivity.class));
                    break;

                case R.id.ll_service:
                    // 我的客服
                    ShareManager.sharePcEvent(homeActivity,"99_12","32");

                    // Routed by path through ActivityNavigator, with no login check.
                    ActivityNavigator.navigateTo("/other/CustomerServiceActivity");

                    break;

                case R.id.ll_setting:
                    // 跳转到我的设置
                    ShareManager.sharePcEvent(homeActivity,"99_13","32");

                    startActivity(new Intent(homeActivity, SettingsActivity.class));
                    break;
                case R.id.iv_member_card:

                    ServiceLocator.getLoginService().loginWithListener(homeActivity, new LoginListener() {
                        @Override
                        public void onLogin() {

                        }

                        @Override
                        public void onLogout() {
                            // When no opened card has been seen, this branch does nothing, so the
                            // tap has no visible effect.
                            if (memberCardOpened) {
                                ShareManager.sharePcEvent(homeActivity, "99_95", "32");
                                Intent intent = new Intent(homeActivity, JsBridgeWebActivity.class);
                                intent.putExtra("title", homeActivity.getResources().getString(R.string.my_rank));
                                intent.putExtra("url", "https://events.transit-app.example/file/h5/app/product/index.html#/mainPackage/pages/my/myRank/myRank");
                                homeActivity.startActivity(intent);
                            }
                        }

                        @Override
                        public void onRegister() {
                            // Only this login prompt logs an extra analytics event before opening
                            // login.
                            ShareManager.sharePcEvent(homeActivity, "99_106", "32");
                            requireLogin();
                        }

                        @Override
                        public void onCancel() {
                            attachActivity(homeActivity);
                        }

                        @Override
                        public void onExit() {
                            requireLogin();
                        }
                    });

                    break;
                case R.id.layout_homeroad:
                    ShareManager.sharePcEvent(homeActivity, "99_95", "32");
                    // Logs the same event id as an opened member card tap, then starts
                    // HomeActivity with the road expense action.
                    openRoadExpense();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Single entry point for every login prompt this fragment opens.
     */
    private void requireLogin() {
        ActivityNavigator.navigateToLogin();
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
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        ShareManager.sharePcEvent(homeActivity, "05_01", "32");
        // The presenter is resumed and its progress hidden before the login check below chooses
        // what to load.
        eventPresenter.onResume();
        eventPresenter.hideProgress();
        if (memberPresenter != null) {
            ServiceLocator.getLoginService().loginWithListener(homeActivity,new LoginListener() {
                @Override
                public void onLogin() {

                }

                @Override
                public void onLogout() {
                    LogUtils.debug(TAG, "onLoginAndBindPhone");
                    // Only this branch fetches data: it loads coin statistics for the current user
                    // id, then asks the presenter to showEmpty.
                    memberPresenter.loadCurrencyStatistics(ServiceLocator.getLoginService().getUserId(homeActivity));
                    eventPresenter.showEmpty();
                }

                @Override
                public void onRegister() {
                    LogUtils.debug(TAG, "onUnLogin");
                    // Passing null makes showCouponCount write "0" to both the coupon and the coin
                    // counters.
                    showCouponCount((GetCouponCountRs) null);
                    growthValueText.setText("0");
                    growthValueTotal = "0";
                }

                @Override
                public void onCancel() {
                    showCouponCount((GetCouponCountRs) null);
                    // Unlike the onRegister and onExit branches, this one also hides the member
                    // card description and level row.
                    memberCardDesText.setVisibility(View.GONE);
                    memberCardLevelLayout.setVisibility(View.GONE);
                    growthValueText.setText("0");
                    growthValueTotal = "0";
                    LogUtils.debug(TAG, "unBindPhoneNumber");
                }

                @Override
                public void onExit() {
                    showCouponCount((GetCouponCountRs) null);
                    growthValueText.setText("0");
                    growthValueTotal = "0";
                    LogUtils.debug(TAG, "onLoginFailed");
                }
            });
        }
        // Restarts banner auto play, which onPause stops.
        if (banner != null) {
            banner.startAutoPlay();
        }

        if (refreshLayout != null) {
            // Ends any pull-to-refresh spinner as soon as the calls above return.
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onPause() {
        LogUtils.debug(TAG, "onPause");
        super.onPause();
        dismissLoading();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void setLoginState(boolean isLoggedIn) {
        if (isLoggedIn) {
            loginLayout.setVisibility(View.GONE);
            nickNameText.setVisibility(View.VISIBLE);
            memberCardLayout.setVisibility(View.VISIBLE);
            eventPresenter.hideRefreshing();
            eventPresenter.showRefreshing();
        } else {
            showUnLoginView();
            memberCardImage.setImageResource(R.drawable.icon_member_open_card_ad);
        }
    }

    @Override
    public void showMessage(String message) {
        if (!isRemoving()) {
            Glide.with(homeActivity)
                    .load(message)
                    .placeholder(R.drawable.my_logo)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(homeActivity)})
                    .into(avatarImage);
        }
    }

    /**
     * Puts the circle-cropped default logo back in the avatar.
     */
    public void showMemberInfo2() {
        showDefaultAvatar();
    }


    @Override
    public void hideMemberLoading() {
        // Resets the avatar to the default logo, the same as showMemberInfo2.
        showDefaultAvatar();

    }

    @Override
    public void showUnreadCount(int unreadCount) {
        if (unreadCount > 0) {
            unreadMsgIcon.setVisibility(View.VISIBLE);
        } else {
            unreadMsgIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String nickName) {
        loginLayout.setVisibility(View.GONE);
        nickNameText.setVisibility(View.VISIBLE);
        memberCardLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(nickName)) {
            // The nickname arrives Base64 encoded and is decoded into a String with the platform
            // default charset. An empty or null name leaves the previous text in place.
            byte[] bytes = Base64.decode(nickName, Base64.NO_WRAP);
            nickNameText.setText(new String(bytes));
        }
    }

    @Override
    public void showEvents(List<Event> events) {
    }

    @Override
    public void showMemberInfo(RequestMemberInfoRs memberInfo) {
        if (memberInfo == null) {
            resetMemberCard();
        } else {
            if (memberInfo.status.equals("1")) {
                // 已开通会员卡
                memberCardOpened = true;
                memberCardLayout.setVisibility(View.VISIBLE);
                memberCardLevelLayout.setVisibility(View.VISIBLE);
                memberCardDesText.setVisibility(View.VISIBLE);
                memberCardImage.setImageResource(R.drawable.icon_member_card_ad);
                // A non-empty tryLevel marks a trial card: it shows the temp tag, the remaining
                // trial time and the trial level instead of the regular level.
                if (!TextUtils.isEmpty(memberInfo.tryLevel)) {
                    // 体验卡用户
                    memberCardTempText.setVisibility(View.VISIBLE);
                    memberCardDesText.setText(String.format(homeActivity.getResources().getString(R.string.my_home_user_interim_card_time), memberInfo.remainTryTime));
                    memberCardLevelText.setText(String.format(homeActivity.getResources().getString(R.string.user_level), memberInfo.tryLevel));
                } else {
                    // 正式会员
                    memberCardTempText.setVisibility(View.GONE);
                    // nextUpPoints "-1" selects the highest-level text; any other value, such as
                    // "300", is formatted into the next-level message.
                    if ("-1".equals(memberInfo.nextUpPoints)) {
                        memberCardDesText.setText(homeActivity.getResources().getString(R.string.user_highest_level_context));
                    } else {
                        memberCardDesText.setText(String.format(homeActivity.getResources().getString(R.string.my_home_user_level_next_point), memberInfo.nextUpPoints));
                    }
                    memberCardLevelText.setText(String.format(homeActivity.getResources().getString(R.string.user_level), memberInfo.level));
                }
            } else {
                // 未开通会员卡
                resetMemberCard();
            }
            // 成长值
            if (TextUtils.isEmpty(memberInfo.points)) {
                // Missing points show and store "0", so the growth page gets "0" rather than an
                // empty string.
                growthValueText.setText("0");
                growthValueTotal = "0";
            } else {
                growthValueText.setText(memberInfo.points);
                growthValueTotal = memberInfo.points;
            }
            if (!TextUtils.isEmpty(memberInfo.nickName)) {
                // Reuses showError to switch the header to its logged-in layout and decode the
                // nickname.
                showError(memberInfo.nickName);
            }
        }
    }

    @Override
    public void showNotice(String title, String content) {
        memberCardOpened = false;
    }

    @Override
    public void showEventsByType(GetEventByTypeIdRs response) {
        // A null response, a null result or an empty list clears the banner data.
        if (response != null && response.result != null && response.result.size() != 0) {
            eventList = response.result;
            // With a single event, the banner stays still, with no auto play, clip mode or
            // swiping.
            if (eventList.size() == 1) {
                banner.setAutoPlayAble(false);
                banner.setIsClipChildrenMode(false);
                banner.setAllowUserScrollable(false);
                banner.setBannerData(R.layout.view_banner_item_discovery, eventList);
            } else if (eventList.size() == 2){
                banner.setAutoPlayAble(true);
                banner.setIsClipChildrenMode(true);
                banner.setAllowUserScrollable(true);
                // Two events are doubled in place to four (A, B, A, B), so positions 2 and 3 point
                // back at the same two events. response.result is the same list and grows as well.
                eventList.addAll(eventList);
                banner.setBannerData(R.layout.view_banner_item_discovery, eventList);
            } else {
                banner.setAutoPlayAble(true);
                banner.setIsClipChildrenMode(true);
                banner.setAllowUserScrollable(true);
                banner.setBannerData(R.layout.view_banner_item_discovery, eventList);
            }

            // The listener reads the eventList field at click time, so it always uses the list
            // from the latest showEventsByType call.
            banner.setOnItemClickListener((new XBanner.OnItemClickListener() {
                @Override
                public void onItemClick(XBanner banner, Object model, View view, int position) {
                    if ((eventList != null || eventList.size() >= 1)) {
                        LogUtils.debug(TAG, "点击了:" + position);
                        // Sends the clicked event's id with the analytics event before EventRouter
                        // handles the navigation.
                        ShareManager.sharePcEventFull(homeActivity,"99_09","32", eventList.get(position).eventId,"","","","");
                        EventRouter.handleEventClick(homeActivity, eventList.get(position));
                    }
                }
            }));
            banner.loadImage(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object model, View view, int position) {
                    ImageView bannerImage = (ImageView) view.findViewById(R.id.iv_discovery_banner);
                    Glide.with(homeActivity)
                            .load(eventList.get(position).getXBannerUrl())
                            .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundedCornersTransformation2(homeActivity)})
                            .into(bannerImage);
                }
            });
        } else {
            banner.setBannerData(null);
        }

    }

    /**
     * Closed-card state: it clears the flag so member card taps do nothing, and hides the trial
     * tag, description and level row.
     */
    private void resetMemberCard() {
        memberCardOpened = false;
        memberCardImage.setImageResource(R.drawable.icon_member_open_card_ad);
        memberCardTempText.setVisibility(View.GONE);
        memberCardDesText.setVisibility(View.GONE);
        memberCardLevelLayout.setVisibility(View.GONE);
    }

    /**
     * Logged-out header: it sets the avatar from the logo resource directly rather than through
     * Glide, and hides the unread dot.
     */
    private void showUnLoginView() {
        loginLayout.setVisibility(View.VISIBLE);
        nickNameText.setVisibility(View.GONE);
        memberCardLayout.setVisibility(View.GONE);
        unreadMsgIcon.setVisibility(View.GONE);
        avatarImage.setImageResource(R.drawable.my_logo);
    }

    /**
     * Loads the logo through Glide with a circle crop, and is skipped while the fragment is being
     * removed.
     */
    private void showDefaultAvatar() {
        if (!isRemoving()) {
            Glide.with(homeActivity)
                    .load(Integer.valueOf(R.drawable.my_logo))
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(homeActivity)})
                    .into(avatarImage);
        }
    }

    @Override
    public void appendRecords(List<com.chad.library.adapter.base.entity.MultiItemEntity> entities, String type) {
        // Only logs; this screen shows no record list.
        LogUtils.debug(TAG, "onLoadMoreComplete");
    }

    @Override
    public void refreshRecords(List<com.chad.library.adapter.base.entity.MultiItemEntity> entities, String type) {
        LogUtils.debug(TAG, "onRefreshComplete");
    }

    @Override
    public void onCityClicked() {

    }

    @Override
    public void onRightClicked() {

    }

    @Override
    public void showCouponCount(GetCouponCountRs couponCountRs) {
        if (couponCountRs == null) {
            couponsNumText.setText("0");
            garnonixCoinNumText.setText("0");
        } else {
            if (!TextUtils.isEmpty(couponCountRs.getNumber() + "")) {
                couponsNumText.setText(couponCountRs.getNumber() + "");
            }
            if (!TextUtils.isEmpty(couponCountRs.getCurrencyNum() + "")) {
                garnonixCoinNumText.setText(couponCountRs.getCurrencyNum() + "");
                // Trace: a first value of 120 is stored silently. A later 150 posts
                // ValueHolder("2") and stores 150. A later 0 also posts and stores 0, so the next
                // value is again stored without posting.
                if (currencyNum == 0) {
                    currencyNum = couponCountRs.getCurrencyNum();
                } else if (currencyNum != couponCountRs.getCurrencyNum()) {
                    EventBus.getDefault().post(new ValueHolder("2"));
                    currencyNum = couponCountRs.getCurrencyNum();
                }
            }

        }
    }

    @Override
    public void showCurrencyStatistics(CurrencyStatisticsRs currencyStatistics) {

    }

    @Override
    public void showPublicizeList(GetPublicizeListRs response) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        eventPresenter.onDestroy();
        memberPresenter.onDestroy();
        rootView = null;
        synchronized (MyHomeFragment.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        super.onDestroyView();
        LogUtils.debug(TAG, "onDestroyView");
    }

    private void openRoadExpense() {
        // Looks up the HomeActivity class by name at run time and starts it with the road expense
        // action. Any failure, such as the class not being found, is only printed.
        try {
            Class  activityClass = Class.forName(homeActivityClassName);
            Intent intent = new Intent(homeActivity, activityClass);
            intent.setAction("com.telrodex.shankephone.ACTION_ROAD_EXPENSE");
            startActivity(intent);
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    private void initRefreshLayout() {
        // Needs rootView to exist, so initViews calls it last.
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // 刷新
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Pull-to-refresh reruns onResume in full, including its analytics event and
                // banner restart; the finishRefresh at the end of onResume closes the spinner.
                onResume();
            }
        });
    }
}
