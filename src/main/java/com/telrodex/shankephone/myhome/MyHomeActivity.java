/*
 * Drives the personal home screen: onCreate inflates the layout, binds the views in initViews and
 * only then builds the two presenters with this activity as their view, so the views exist before
 * any view callback can write to them. Every tap goes through one onClick switch, which calls a
 * presenter, starts an activity or navigates to a router path. The view-interface callbacks below
 * fill in the login state, avatar, nickname, unread marker, event banner, points and coupon count.
 * Lifecycle calls are forwarded to the presenters, and banner autoplay runs only while the screen
 * is resumed.
 */
package com.telrodex.shankephone.myhome;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.StatusBarHelper;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.pay.model.CurrencyStatisticsRs;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.event.GetCouponCountRs;
import com.telrodex.shankephone.gateway.model.event.GetPublicizeListRs;
import com.telrodex.shankephone.gateway.model.home.GetEventByTypeIdRs;
import com.telrodex.shankephone.gateway.model.home.RequestMemberInfoRs;
import com.telrodex.shankephone.home.event.EventActivity;
import com.telrodex.shankephone.settings.SettingsActivity;
import com.telrodex.shankephone.component.xmly.ui.customview.CircleCropTransformation;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Home "my" screen, reached through the router path below, acting as the view for both a member
 * presenter and a GarnoNix presenter.
 */
@Route(path = "/order/MyHomeActivity")
public class MyHomeActivity extends BaseBizActivity implements View.OnClickListener, HomeContract.MemberView, GarnoNixContract.GarnoNixView {

    private static final String TAG = "MyHomeActivity";

    private LinearLayout backButton;

    private LinearLayout loginLayout;

    /**
     * Built in onCreate after initViews and used by click handling, lifecycle forwarding,
     * setLoginState and banner clicks.
     */
    private MyPresenter myPresenter;
    private ImageView avatarImage;
    private TextView nickNameText;
    private ImageView unreadMsgIcon;
    private TextView pointsText;
    private TextView couponsText;
    /**
     * Built in onCreate next to myPresenter; this class only passes lifecycle calls to it.
     */
    private GarnoNixDetailPresenter garnoNixDetailPresenter;
    /**
     * Filled by showEvents; autoplay is started in onResume and stopped in onPause.
     */
    private Banner banner;
    /**
     * Gets a click handler but is hidden at the end of initViews, so its router path can only be
     * reached if that visibility changes.
     */
    private RelativeLayout testLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper mStatusBarHelper = new StatusBarHelper(this);
        mStatusBarHelper.setDarkStatusIcon(false);
        mStatusBarHelper.setStatusBarColor(R.color.basiclib_white);
        setWindowBackground(R.color.basiclib_white);
        setContentView(R.layout.activity_my);

        // Must run before the presenters are created, because the view callbacks use fields that
        // are assigned here.
        initViews();
        myPresenter = new MyPresenter(this,this);
        garnoNixDetailPresenter = new GarnoNixDetailPresenter(this,this);
    }

    /**
     * Looks up every view by id and sets this activity as the shared click listener, so any row
     * added to the layout also needs a case in onClick.
     */
    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.ll_back);
        backButton.setOnClickListener(this);
        findViewById(R.id.ll_setting).setOnClickListener(this);
        findViewById(R.id.ll_message).setOnClickListener(this);
        findViewById(R.id.ll_event).setOnClickListener(this);
        findViewById(R.id.ll_garnonix).setOnClickListener(this);
        findViewById(R.id.lly_coffee).setOnClickListener(this);
        findViewById(R.id.lly_coupons).setOnClickListener(this);
        findViewById(R.id.rl_my_order).setOnClickListener(this);
        findViewById(R.id.ll_fengmai).setOnClickListener(this);
        findViewById(R.id.rl_garnonix_detail).setOnClickListener(this);
        findViewById(R.id.ll_service).setOnClickListener(this);
        pointsText = (TextView) findViewById(R.id.my_garnonix_coin_num);
        testLayout = (RelativeLayout) findViewById(R.id.ll_test);
        testLayout.setOnClickListener(this);
        pointsText = (TextView) findViewById(R.id.my_garnonix_coin_num);
        couponsText = (TextView) findViewById(R.id.my_coupons_num);

        loginLayout = (LinearLayout) findViewById(R.id.ll_click_login);
        loginLayout.setOnClickListener(this);

        avatarImage = (ImageView) findViewById(R.id.imageView);
        avatarImage.setOnClickListener(this);

        nickNameText = (TextView) findViewById(R.id.tv_nick_name);

        unreadMsgIcon = (ImageView) findViewById(R.id.iv_unread_msg);
        banner = (Banner)findViewById(R.id.banner);
        banner.setIndicatorGravity(5);


        testLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // A click that ClickUtils reports as too fast is dropped before any branch runs.
        if (ClickUtils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // Tapping the avatar goes through the presenter's showSettings, while the settings row
            // below opens SettingsActivity directly.
            case R.id.imageView:
                myPresenter.showSettings();
                break;
            case R.id.ll_setting:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.ll_message:
                ShareManager.countPcEvent(this,"event_04_05");
                myPresenter.showRetry();
                break;
            case R.id.ll_click_login:
                onLoginClicked();
                break;
            case R.id.ll_event:
                //点击活动
                ShareManager.countPcEvent(this,"event_05_02");
                startActivity(new Intent(this, EventActivity.class));
                break;
            case R.id.ll_test: //仅测试使用
                ARouter.getInstance().build("/prepayTicket/ActivityTest").navigation();
                break;

            case R.id.lly_coupons: //我的优惠券
                // The coupons, orders and ambassador rows only forward to the named presenter
                // methods; no screen is opened from here.
                myPresenter.showLogin();
                break;

            case R.id.rl_my_order: //我的订单
                myPresenter.showLogout();
                break;

            case R.id.ll_service: //联系客服
                ActivityNavigator.navigateTo("/other/CustomerServiceActivity");
                break;

            case R.id.ll_fengmai: //蜂麦大使
                myPresenter.onLoginRequired();
                break;

            case R.id.rl_garnonix_detail:
                // The detail screen opens from the listener's onLogout callback, after the share
                // event is logged. onCancel starts login again through the login service,
                // onRegister and onExit both go to the login screen, and onLogin does nothing.
                ServiceLocator.getLoginService().loginWithListener(this, new LoginListener() {
                    @Override
                    public void onLogin() {
                    }

                    @Override
                    public void onLogout() {
                        ShareManager.sharePcEvent(MyHomeActivity.this,"99_07","32");
                        ARouter.getInstance().build("/other/IntertwinedDetailsActivity").navigation();
                    }

                    @Override
                    public void onCancel() {
                        ServiceLocator.getLoginService().startLogin(MyHomeActivity.this);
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
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        // On each resume both presenters are notified, and the banner autoplay that onPause
        // stopped is started again.
        myPresenter.onResume();
        if(garnoNixDetailPresenter != null){
            garnoNixDetailPresenter.onResume();
        }
        if(banner != null){
            banner.startAutoPlay();
        }

    }

    @Override
    protected void onPause() {
        LogUtils.debug(TAG, "onPause");
        super.onPause();
        // Hides any loading indicator so it is not left on screen while the activity is paused.
        hideLoading();
        if(banner != null){
            banner.stopAutoPlay();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myPresenter.onDestroy();
        garnoNixDetailPresenter.onDestroy();
    }

    @Override
    public void setLoginState(boolean isLogin) {
        // When logged in, the login prompt is hidden and the nickname is shown, then the presenter
        // gets hideRefreshing followed by showRefreshing. When logged out, showLoggedOutState
        // resets the header.
        if (isLogin) {
            loginLayout.setVisibility(View.GONE);
            nickNameText.setVisibility(View.VISIBLE);
            myPresenter.hideRefreshing();
            myPresenter.showRefreshing();
        }else{
            showLoggedOutState();
        }
    }

    @Override
    public void showMessage(String avatar) {
        // Loads the given avatar URL, cropped to a circle, with my_logo as the placeholder.
        // Loading is skipped once the activity is finishing.
        if (!isFinishing()) {
            Glide.with(this)
                    .load(avatar)
                    .placeholder(R.drawable.my_logo)
                    .transform(new CircleCropTransformation(this))
                    .into(avatarImage);
        }
    }

    @Override
    public void onLoginRequired() {
        // Both this callback and hideMemberLoading fall back to the default round logo.
        showDefaultAvatar();
    }

    @Override
    public void hideMemberLoading() {
        showDefaultAvatar();
    }

    @Override
    public void showUnreadCount(int unreadCount) {
        // Zero and negative counts hide the unread marker. For example, 3 shows it and 0 hides it.
        if (unreadCount > 0){
            unreadMsgIcon.setVisibility(View.VISIBLE);
        }else{
            unreadMsgIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String name) {
        // Although named for errors, this callback sets the nickname. It always swaps the login
        // prompt for the nickname view, but a null or empty name keeps the previous text.
        loginLayout.setVisibility(View.GONE);
        nickNameText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(name)) {
            //昵称以 Base64 编码传入
            byte[] decode = Base64.decode(name, Base64.NO_WRAP);
            String newName = new String(decode);
            nickNameText.setText(newName);
        }
    }

    @Override
    public void showEvents(List<Event> eventList) {

        // A null or empty list returns early and leaves whatever the banner already shows.
        if(eventList == null || eventList.size() == 0){
            return;
        }
        // Image URLs are added in list order, so banner position i matches eventList index i.
        List<String> images = new ArrayList<>();
        for(Event event : eventList){
            images.add(event.getEventImageUrl());
        }
        LogUtils.debug(TAG,"eventList.size:" + eventList.size());
        LogUtils.debug(TAG,"eventList.toString:" + eventList.toString());
        banner.setImages(images)
              .setImageLoader(new GlideEventImageLoader())
              .setOnBannerListener(new OnBannerListener() {
                  @Override
                  public void OnBannerClick(int position) {
                      LogUtils.debug(TAG,"点击了:" + position);
                      // For example, with three events a tap at position 2 passes eventList.get(2)
                      // to the presenter.
                      myPresenter.showEvent(eventList.get(position));
                  }

              })
              .start();
    }

    /**
     * Member info, notices and typed event lists are not shown on this screen, so these callbacks
     * are empty.
     */
    @Override
    public void showMemberInfo(RequestMemberInfoRs response) {

    }

    @Override
    public void showNotice(String name, String msg) {

    }

    @Override
    public void showEventsByType(GetEventByTypeIdRs response) {

    }

    /**
     * Restores the logged-out header: login prompt visible, nickname and unread marker hidden, and
     * avatar reset to the plain logo without circle cropping.
     */
    private void showLoggedOutState() {
        loginLayout.setVisibility(View.VISIBLE);
        nickNameText.setVisibility(View.GONE);
        unreadMsgIcon.setVisibility(View.GONE);
        avatarImage.setImageResource(R.drawable.my_logo);
    }

    private void onLoginClicked() {
            // Goes straight to the login screen without going through a presenter.
            ActivityNavigator.navigateToLogin();
    }


    /**
     * Uses the same finishing guard and circle crop as showMessage, but loads the bundled logo.
     */
    private void showDefaultAvatar() {
        if (!isFinishing()) {
            Glide.with(this)
                    .load(R.drawable.my_logo)
                    .transform(new CircleCropTransformation(this))
                    .into(avatarImage);
        }
    }

    /**
     * Top-bar callbacks from the GarnoNix view contract, left empty on this screen.
     */
    @Override
    public void onCityClicked() {

    }

    @Override
    public void onRightClicked() {

    }

    /**
     * The record list is ignored. Only the points text changes, and only when garnoNix is
     * non-empty, so null or empty keeps the old value.
     */
    @Override
    public void refreshRecords(List<com.chad.library.adapter.base.entity.MultiItemEntity> loadItems, String garnoNix) {

        LogUtils.debug(TAG, "onRefreshComplete");
        if ( !TextUtils.isEmpty(garnoNix)){
            pointsText.setText(garnoNix);
        }
    }

    /**
     * Behaves the same as refreshRecords: paged records are not shown and only the points total is
     * updated.
     */
    @Override
    public void appendRecords(List<com.chad.library.adapter.base.entity.MultiItemEntity> records,String garnoNix) {
        LogUtils.debug(TAG,"onLoadMoreComplete");
        if ( !TextUtils.isEmpty(garnoNix)){
            pointsText.setText(garnoNix);
        }
    }

    @Override
    public void showCouponCount(GetCouponCountRs response) {
        // A null response shows 0 coupons. Otherwise the number is shown as its string form, so 5
        // gives "5".
        if (response == null){
            couponsText.setText("0");
            return;
        }
        if (!TextUtils.isEmpty(""+response.getNumber())){
            couponsText.setText(""+response.getNumber());
        }
    }

    /**
     * Currency statistics and the publicize list are not shown here, so these callbacks are left
     * empty.
     */
    @Override
    public void showCurrencyStatistics(CurrencyStatisticsRs response) {

    }

    @Override
    public void showPublicizeList(GetPublicizeListRs response) {

    }

}
