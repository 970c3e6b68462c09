/*
 * Shows the metro map as a zoomable tile image, with start and end markers, a station pop-up, a
 * collapsible station-selector bottom sheet and a notice bar, and acts as the view half of
 * TicketPresenter. Map touches, tile clicks, pop-up buttons and selector callbacks are logged as
 * analytics events and forwarded to the presenter, and main-thread EventBus events are forwarded
 * the same way. The presenter calls back through the MapContract.MetroMapView methods to place or
 * swap markers, fill the selector and show notices. The root view is inflated once and reused, and
 * onCreate must run before onCreateView because the presenter it uses is built there. The map
 * itself is set up 300 ms after each showMetroMap call.
 */
package com.telrodex.shankephone.component.ticket.mvp.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.maps.model.LatLng;
import com.telrodex.basicview.TicketHistoryView;
import com.telrodex.basicview.ticket.HomeBottomView;
import com.telrodex.basicview.ticket.HomeTitleViewTwo;
import com.telrodex.basicview.ticket.SelectStationView;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseFragment;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.AnimationUtil;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.ticket.R;
import com.telrodex.shankephone.component.ticket.mvp.MapContract;
import com.telrodex.shankephone.component.ticket.mvp.TicketPresenter;
import com.telrodex.shankephone.component.ticket.mvp.view.metro.BitmapProviderDisk;
import com.telrodex.shankephone.component.ticket.mvp.view.metro.MapPopupView;
import com.telrodex.shankephone.component.ticket.mvp.view.metro.MetroMapHelper;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.EventModels;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.pay.model.CurrencyStatisticsRs;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.componentservice.prepay.model.TicketEvent;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.tileview.TileClickListener;
import com.telrodex.shankephone.component.ticket.view.MarkerPCCoinView;
import com.telrodex.shankephone.tileview.TileView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 地铁图
 */
@Route(path = "/prepayTicket/MetroMapFragment")
public class MetroMapFragment extends BaseFragment implements MapContract.MetroMapView {

    private static final String TAG = "MetroMapFragment";
    private TicketPresenter presenter;
    private View rootView;// 根布局
    private Activity activity;
    private TileView tileView;// 地图视图
    private SelectStationView selectStationView;//选站控件

    private ImageView startMarkerView;
    private MarkerPCCoinView coinMarkerView;
    /**
     * Map position of the start marker from the last moveCameraAnimated call, kept so
     * addCoinMarkers can place the coin at the same point.
     */
    private double startMarkerX;
    private double startMarkerY;
    private ImageView endMarkerView;
    private Handler handler;
    private RelativeLayout messageLayout;
    /**
     * Read by setVisible and showMarkers to choose how far to slide the selector, and flipped by
     * toggleMessageBar.
     */
    private boolean messageExpanded = false;
    private TextView messageText;//推送消息
    private TextView lookOrderText;//查看详情
    /**
     * Raw screen position of the last ACTION_DOWN on the map, used as the origin when measuring a
     * drag.
     */
    private int touchDownX;
    private int touchDownY;
    private MapPopupView mapPopupView;
    private BottomSheetBehavior bottomSheetBehavior;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Last state the bottom sheet callback reported; only written here.
     */
    private int bottomSheetState;
    private LinearLayout  journeyParentLayout;
    private LinearLayout journeyEntryLayout;
    private TextView journeyCountText;

    /**
     * Month progress parsed in showStatistics; it keeps its previous value when parsing fails.
     */
    private int discountProgress = 0; // 进度条比例
    private boolean firstGuide = true; // 首次引导flag
    /**
     * Both scene flags start at "1" and are only ever set together from the same field in
     * showStatistics, so they always hold the same value.
     */
    private String sceneConsumeFlag = "1";
    private String sceneConsumeStatus = "1";
    private HomeBottomView homeBottomView;
    private HomeTitleViewTwo homeTitleView;

    private ImageView locateButton; // 定位按钮
    private ImageView customerServiceButton;
    private ImageView journeyIcon;//行程按钮
    private ImageView badgeIcon;
    private TicketHistoryView ticketHistoryView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtils.debug(TAG, "onAttach");
        // The context is cast to Activity and kept, because the presenter, views and broadcasts
        // below all need it and onCreate runs after onAttach.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        // Created in onCreate, so the handler posts to the main thread; showMetroMap uses it to
        // delay setupMap.
        handler = new Handler();
        // Builds the presenter with the activity set in onAttach; it must exist before
        // onCreateView, which calls initMetroMapInfo and onMapClick on it.
        initPresenter();
        presenter.attachFragment(this);
        presenter.registerActionReceiver();
        homeBottomView = new HomeBottomView(activity);
        homeTitleView = new HomeTitleViewTwo(activity);
    }

    public String extractFirstNumber(String text){
        Pattern p= Pattern.compile("\\d+");
        Matcher m=p.matcher(text);
        while(m.find()){
            return m.group(0);
        }
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        if (tileView != null) {
            tileView.resume();
        }
        // hidden is only updated by onHiddenChanged, so on the first resume it is false and this
        // block runs; later it skips resumes while the fragment is hidden.
        if (!hidden) {
            LogUtils.debug(TAG, "isHidden");
            presenter.cacheStations();
            checkLoginState();
            String cityCode = MApplication.getInstance().getCityCode();
            ShareManager.sharePcEventFull(activity, "05_01", "02", cityCode, "", "", "", "");
        }

        presenter.refreshNotices();
        presenter.onResume();
        presenter.loadMetroMapInfo();

        // Safe to use here because onCreateView, which creates the behavior in initViews, runs
        // before onResume; every resume starts with the sheet collapsed.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void checkLoginState(){
        // Each branch of the login listener sets the selector's progress text: the onLogout branch
        // loads the journey count and currency statistics, onCancel shows the unbind text, and
        // onRegister and onExit show the not-logged-in text, each with a zero journey count.
        ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                presenter.loadCount();
                presenter.loadCurrencyStatistics();
            }

            @Override
            public void onCancel() {
                setJourneyCount(0);
                selectStationView.setProgressMoneyShow(2, getString(R.string.ticket_select_progress_unbind));
            }

            @Override
            public void onRegister() {
                setJourneyCount(0);
                selectStationView.setProgressMoneyShow(2, getString(R.string.ticket_select_progress_unlogin));
            }

            @Override
            public void onExit() {
                setJourneyCount(0);
                selectStationView.setProgressMoneyShow(2, getString(R.string.ticket_select_progress_unlogin));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
        if (tileView != null) {
            tileView.pause();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        // The inflated view is cached in a field, so when the view is recreated the same tree is
        // returned and initViews and the presenter's initial calls run only once per fragment
        // instance.
        if (rootView == null) {
            LogUtils.debug(TAG, "onCreateView2");
            rootView = inflater.inflate(R.layout.ticket_fragment_metro_map, container, false);
            initViews(rootView);
            //刷新界面信息
            presenter.initMetroMapInfo();
            presenter.onMapClick();
        }

        return rootView;
    }

    private void initPresenter() {
        presenter = new TicketPresenter(activity, this, 2);
        presenter.onStart();
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        super.onDestroyView();
        LogUtils.debug(TAG, "onDestroyView");
        // Removes the station pop-up from the map when the view goes away.
        disableGestures();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        // The presenter is detached before refresh and onDestroy so that no further view callbacks
        // reach this fragment.
        if (presenter != null) {
            presenter.detachFragment(this);
            presenter.refresh();
            presenter.onDestroy();
        }
    }

    private void initViews(View view) {
        tileView = (TileView) view.findViewById(R.id.metro_view);
        mapPopupView = new MapPopupView(activity);
        mapPopupView.setListener(mapPopupListener);

        // The two marker views are created once and reused; containsView on the map is what tells
        // later methods whether each one is currently shown.
        startMarkerView = new ImageView(activity);
        endMarkerView = new ImageView(activity);

        messageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_msg);
        rootView.findViewById(R.id.iv_close_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice's event object is stored as the layout's tag by showDialog and handed
                // back to the presenter when the notice is closed.
                presenter.removeEvent(messageLayout.getTag());
                messageLayout.setVisibility(View.GONE);
                ShareManager.sharePcEvent(activity, "01_32", "02");
            }
        });
        messageText = (TextView) rootView.findViewById(R.id.tv_message);
        lookOrderText = (TextView) rootView.findViewById(R.id.tv_look_order);
        lookOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.sharePcEventFull(activity, "01_33", "02", "02", "", "", "", "");
                // Opening the details passes the same tagged event to handleEvent instead of
                // removeEvent, then hides the bar.
                presenter.handleEvent(messageLayout.getTag());
                messageLayout.setVisibility(View.GONE);
            }
        });
        initJourneyViews(rootView);
        selectStationView = (SelectStationView) rootView.findViewById(R.id.select_station_view);
        selectStationView.setViewClickListener(stationViewListener);
        //初始化首次引导标志位，是否出现Guide
        initGuideView();
        coordinatorLayout = (CoordinatorLayout)rootView.findViewById(R.id.coordinator_layout);
        bottomSheetBehavior = BottomSheetBehavior.from(selectStationView);
        // With hiding disabled, the sheet moves only between collapsed and expanded, so onSlide
        // gets offsets from 0 to 1.
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                bottomSheetState = newState;
                LogUtils.debug(TAG, "状态------  = " + newState);
                // The bottom margin is on only while the sheet is fully expanded; every other
                // state turns it off.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    if (selectStationView != null) {
                        selectStationView.setMarginBottom(true);
                    }
                } else {
                    if (selectStationView != null) {
                        selectStationView.setMarginBottom(false);
                    }
                }

                // Collapsing clears the dim background; any other state hides the guide while both
                // scene flags are "1", and the progress is refreshed only once the sheet is fully
                // expanded.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    coordinatorLayout.setBackgroundColor(Color.TRANSPARENT);
                }else {
                    if (TextUtils.equals(sceneConsumeFlag, "1") && TextUtils.equals(sceneConsumeStatus,"1")) {
                        selectStationView.setGuideVisible(View.GONE);
                    }
                    if (selectStationView != null && newState == BottomSheetBehavior.STATE_EXPANDED) {
                        selectStationView.updateProgress();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Dims the map behind the sheet in proportion to how far it is open: an offset of
                // 0.5 gives alpha 40 of 255 and a fully open sheet gives 80.
                if(slideOffset == 0.0) {
                    coordinatorLayout.setBackgroundColor(Color.TRANSPARENT);
                }else {
                    coordinatorLayout.setBackgroundColor(Color.argb((int)( slideOffset * 80), 0, 0, 0));
                }
            }
        });
    }

    //判断guide显示
    private void initGuideView() {
        // The guide shows when the preference is unset, since true is the default; this file only
        // reads the key.
        firstGuide = PreferenceUtil.getBoolean(activity, "KEY_IS_FIRST_GUIDE", true);
        LogUtils.debug(TAG, "--------------------isFirstGuide " + firstGuide);
        if (firstGuide) {
            selectStationView.setGuideVisible(View.VISIBLE);
        }else {
            selectStationView.setGuideVisible(View.GONE);
        }
    }

    private void initJourneyViews(View rootView) {
        journeyParentLayout = (LinearLayout) rootView.findViewById(R.id.lly_journey_parent);
        journeyCountText = (TextView) rootView.findViewById(R.id.tv_journery_count);
        journeyEntryLayout = (LinearLayout) rootView.findViewById(R.id.lly_journery);
        journeyEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onJourneyClick();
            }
        });
        locateButton = (ImageView) rootView.findViewById(R.id.iv_location);
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    ShareManager.sharePcEvent(activity, "01_27", "02");
                    presenter.onMapClick();
                }
            }
        });
        customerServiceButton = (ImageView) rootView.findViewById(R.id.img_customer_service);
        customerServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCustomerServiceClick();
            }
        });
        journeyIcon = (ImageView) rootView.findViewById(R.id.img_journey);
        badgeIcon = (ImageView) rootView.findViewById(R.id.img_badge);
    }

    /**
     * A positive count shows the journey entry with the number on the filled background; zero or a
     * negative count hides the entry, clears the text and switches to the empty background.
     */
    public void setJourneyCount(int count) {
        LogUtils.debug(TAG, "count:" + count);
        if (count > 0) {
            journeyEntryLayout.setVisibility(View.VISIBLE);
            journeyCountText.setBackgroundDrawable(getResources().getDrawable(R.drawable.basicview_journery_empty));
            journeyCountText.setText(String.valueOf(count));
        } else {
            journeyEntryLayout.setVisibility(View.GONE);
            journeyCountText.setText("");
            journeyCountText.setBackgroundDrawable(getResources().getDrawable(R.drawable.basicview_icon_journery_non));
        }
    }

    /**
     * Shows the selector's station info only while the presenter reports it is locating.
     */
    private void refreshServiceButton() {
        if (selectStationView != null) {
            if (presenter.isLocating()) {
                selectStationView.setStationInfoVisible(View.VISIBLE);
            } else {
                selectStationView.setStationInfoVisible(View.GONE);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupMap() {
        // Map size in pixels comes from MetroMapHelper and is also used at the end to choose the
        // starting frame.
        int width = MetroMapHelper.getInstance(activity).getWidth();
        int height = MetroMapHelper.getInstance(activity).getHeight();
        LogUtils.debug(TAG, "### width = " + width + " ## " + height);
        if (tileView != null) {
            tileView.setSize(width, height);
            tileView.setBitmapProvider(new BitmapProviderDisk());
            if (isAdded()) {
                tileView.setBackgroundColor(activity.getResources().getColor(R.color.ticket_EEEEEE));
            }
            // Two tile sets are registered: the "4" folder for scale 1.0 and the "3" folder for
            // scale 0.5, each with a file-name pattern of two numbers.
            tileView.addDetailLevel(1.00f, "4/%d_%d.png");
            tileView.addDetailLevel(0.50f, "3/%d_%d.png");
            // Starts zoomed out at 0.4 within allowed limits of 0 to 2, and keeps 256 px of tiles
            // rendered beyond the visible edges.
            tileView.setScale(0.4f);
            tileView.setScaleLimits(0.0f, 2.0f);
            tileView.setViewportPadding(256);
            tileView.setShouldRenderWhilePanning(true);
            tileView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the map first collapses an expanded selector sheet.
                    collapseBottomSheet();

                    LogUtils.debug(TAG, "onTouch:" + event.getAction());
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchDownX = (int) event.getRawX();
                        touchDownY = (int) event.getRawY();
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_HIDE_HOME_BOTTOM_UNCLICKABLE"));
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        int offsetX = (int) event.getRawX() - touchDownX;
                        int offsetY = (int) event.getRawY() - touchDownY;
                        // Only a drag of more than 50 px on either axis counts as a move: a down
                        // at (100, 200) then a move to (160, 210) gives offsetX 60 and sends the
                        // clickable broadcast.
                        if (Math.abs(offsetX) > 50 || Math.abs(offsetY) > 50) {
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_HIDE_HOME_BOTTOM_CLICKABLE"));
                        }
                    }
                    // Returning false leaves the event unconsumed, so the map still handles its
                    // own panning and zooming.
                    return false;
                }
            });

            tileView.setOnStationClickListener(new TileClickListener() {
                @Override
                public void onTileClick(int x, int y) {
                    LogUtils.debug(TAG, "onStationClicked");
                    LogUtils.debug(TAG, "x = " + x + " y = " + y + " scale = " + tileView.getScale());
                    LogUtils.debug(TAG, "isSupportQPM = " + presenter.isReady());
                    ShareManager.sharePcEvent(activity, "01_04", "02");
                    // Until the presenter reports ready, a tap only closes any open pop-up.
                    if (!presenter.isReady()) {
                        dismissStationPopup();
                    } else {
                        // Looks up the stations under the tapped map point; an empty or null
                        // result closes the pop-up instead.
                        List<StationCode> stations = MetroMapHelper.getInstance(activity).findStations(x, y);
                        if (stations != null && stations.size() > 0) {
                            if (tileView != null) {
                                LogUtils.debug(TAG, "stationName = " + stations.get(0).getStationNameZH());
                                // The callout is removed before it is added again, so only one
                                // pop-up is on the map, anchored at the first station's dot.
                                tileView.removeCallout(mapPopupView);
                                StationCode startStation = stations.get(0);
                                tileView.addCallout(mapPopupView,startStation.getDotX(),startStation.getDotY(), Float.valueOf(-0.5f), Float.valueOf(-1.0f));

                                ShareManager.sharePcEvent(activity, "05_01", "10");
                                mapPopupView.setSupportServiceYn(presenter.isLocating());
                                mapPopupView.setStationList(stations);
                                mapPopupView.playShowAnimation();
                                // Pans so the chosen station is centred while keeping the current
                                // zoom.
                                tileView.slideToAndCenter(startStation.getDotX(),startStation.getDotY(), tileView.getScale());
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_HIDE_HOME_BOTTOM_CLICKABLE"));
                            }
                        } else {
                            dismissStationPopup();
                        }
                    }
                }

            });
        }
        // Centres the first frame horizontally and one third down, for example (2000, 1000) on a
        // 4000 x 3000 map; moveMapFrame does nothing if there is no map view.
        moveMapFrame(width / 2, height / 3);
    }

    /**
     * 触摸地铁图时折叠bottomsheet
     */
    private void collapseBottomSheet() {
        // Only the expanded state is changed, so a touch on an already collapsed sheet has no
        // effect.
        if (bottomSheetBehavior!=null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
    private void toggleMessageBar() {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_HIDE_HOME_VIEW"));
        if (!messageExpanded) {
            messageExpanded = true;
            // The first call slides the notice bar up by twice its height and sets it to GONE; the
            // next call brings it back to 0, makes it visible and sends the clickable broadcast.
            AnimationUtil.animateTranslationY(-messageLayout.getHeight() * 2, messageLayout, View.GONE, 250);
        } else {
            messageExpanded = false;
            AnimationUtil.animateTranslationY(0, messageLayout, View.VISIBLE, 250);

            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_HIDE_HOME_BOTTOM_CLICKABLE"));
        }
    }

    /**
     * 距离高度
     */
    public final void slideSelectStation(int target) {
        // target is an absolute translation in pixels, not a delta; callers pass 0 to rest the
        // selector or 55 dp to raise it.
        animateTranslationY(target, selectStationView, 300);
    }

    private void animateTranslationY(float translationY, final View view, int duration) {
        LogUtils.debug(TAG, "initAnimation");
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", translationY);
        animator.setDuration(duration);
        // A null interpolator makes ObjectAnimator run linearly.
        animator.setInterpolator(null);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.debug(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reads the view's final on-screen position after the animation, for logging only.
                int location[] = new int[2];
                view.getLocationOnScreen(location);

                LogUtils.debug(TAG, "after y  =" + location[1]);
                LogUtils.debug(TAG, "onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void dismissStationPopup() {
        if (tileView != null) {
            tileView.removeCallout(mapPopupView);
        }
    }

    private SelectStationView.ViewClickListener stationViewListener = new SelectStationView.ViewClickListener() {
        @Override
        public void onStartStationClick() {
            LogUtils.debug(TAG, "onStartStationClicked");
            ShareManager.sharePcEvent(activity, "01_01", "02");
            // Each selector callback logs an analytics event and hands off to the presenter; the
            // three station buttons call init, reload and locate respectively.
            presenter.init();
        }

        @Override
        public void onEndStationClick() {
            ShareManager.sharePcEvent(activity, "01_02", "02");
            presenter.reload();
        }

        @Override
        public void onChangeStationClick() {
            ShareManager.sharePcEvent(activity, "01_03", "02");
            presenter.locate();
        }

        @Override
        public void onTicketTypeClick() {
            // The ticket type button shares the customer service handler, and the guide button
            // shares the journey handler.
            onCustomerServiceClick();
        }

        @Override
        public void onGuideClick() {
            onJourneyClick();
        }

        @Override
        public void onHistoryItemClick(Object station) {
            presenter.onTicketHistItemClick(station);
        }

        @Override
        public void onRefreshClick() {
            presenter.onMapClick();
        }

        @Override
        public void onDelStartClick() {
            // Deleting the start posts a ClearMetroMapMarker with code 1 on the default EventBus,
            // to be received by subscribers such as onClearMetroMapMarker; code 2 below is the end
            // station.
            EventBus.getDefault().post(new TicketEvent.ClearMetroMapMarker(1));
        }

        @Override
        public void onDelEndClick() {
            EventBus.getDefault().post(new TicketEvent.ClearMetroMapMarker(2));
        }

        @Override
        public void onBaoPinClick() {
        }

        @Override
        public void onMonthDiscountClick() {
            ShareManager.sharePcEvent(activity, "99_83", "02");
            // onLogout sends the road expense broadcast, onCancel starts the login service's
            // login, and onRegister navigates to the login screen; the other two branches only
            // log.
            ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
                @Override
                public void onLogin() {
                    LogUtils.debug(TAG, "onLoginAndBindPhone");
                }

                @Override
                public void onLogout() {
                    LogUtils.debug(TAG, "onLoginAndBindPhone");
                    Intent intent = new Intent("com.telrodex.shankephone.ACTION_ROAD_EXPENSE");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }

                @Override
                public void onCancel() {
                    LogUtils.debug(TAG, "unBindPhoneNumber");
                    ServiceLocator.getLoginService().startLogin(activity);
                }

                @Override
                public void onRegister() {
                    LogUtils.debug(TAG, "onUnLogin");
                    ActivityNavigator.navigateToLogin();
                }

                @Override
                public void onExit() {
                    LogUtils.debug(TAG, "onLoginFailed");
                }
            });
        }
    };

    public void moveMapFrame(double x, double y) {
        if (tileView != null) {
            LogUtils.debug(TAG, "FRAME TO1 =" + x + " " + y);
            // Always uses scale 0.75 rather than the current zoom.
            tileView.slideToAndCenter(x, y, 0.75f);
        }
    }

    @Override
    public void setSubtitle(String subTitle) {
        selectStationView.setStartStation(subTitle);
    }

    @Override
    public void setTitle(String title) {
        selectStationView.setEndStation(title);
    }

    @Override
    public void showMetroMap(@Nullable MetroMap metroMap) {
        // With a new map the old tiles are cleared, the detail levels invalidated and a render
        // requested so fresh tiles load; a null map only logs.
        if (metroMap != null) {
            LogUtils.debug(TAG, "metro map is not null");
            if (tileView != null) {
                tileView.getTileCanvasViewGroup().clearTiles();
                tileView.getDetailLevelManager().invalidate();
                tileView.getTileCanvasViewGroup().requestRender();
            }
        } else {
            LogUtils.debug(TAG, "metro map is null");
        }
        // setupMap runs 300 ms later in both cases, and each call sets the size, detail levels,
        // listeners and starting frame again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupMap();
            }
        }, 300);
    }

    @Override
    public void enableGestures() {
    }

    @Override
    public void disableGestures() {
        // Besides onDestroyView, this is how each pop-up action closes the station callout after
        // the presenter is told.
        if (tileView != null) {
            tileView.removeCallout(mapPopupView);
        }
    }

    @Override
    public void clearOverlays() {
        if (tileView != null) {
            // Each marker is removed only if the map currently holds it.
            if (tileView.containsView(startMarkerView)) {
                tileView.removeMarker(startMarkerView);
            }
            if (tileView.containsView(endMarkerView)) {
                tileView.removeMarker(endMarkerView);
            }
        }
    }

    @Override
    public void moveCameraAnimated(double x, double y, boolean animation) {
        LogUtils.debug(TAG, "addMetroMapStarMarker");
        // Stores the position before placing the marker so a later addCoinMarkers lands on the
        // same point.
        startMarkerX = x;
        startMarkerY = y;
        // The start marker is moved if already on the map, otherwise its drawable is set and it is
        // added with the same -0.5/-1.0 anchor pair as the other markers.
        if (tileView.containsView(startMarkerView)) {
            tileView.moveMarker(startMarkerView, x, y);
        } else {
            startMarkerView.setBackgroundResource(R.drawable.ticket_ic_st_start);
            tileView.addMarker(startMarkerView, x, y, Float.valueOf(-0.5f), Float.valueOf(-1.0f));
        }
        // Both selector dots are updated, with or without animation, whichever marker moved.
        selectStationView.setStartDot(animation);
        selectStationView.setEndDot(animation);
    }

    /**
     * Shows a jumping coin over the start station, when there is one on the map.
     */
    @Override
    public void addCoinMarkers() {
        // Without a start marker on the map there is no point to put the coin on, so nothing is
        // added.
        if (tileView == null || !tileView.containsView(startMarkerView)) {
            return;
        }
        // Any earlier coin is removed first, so at most one coin marker exists; its -2.0 vertical
        // anchor differs from the -1.0 the station markers use.
        clearCoinMarkers();
        coinMarkerView = new MarkerPCCoinView(activity);
        tileView.addMarker(coinMarkerView, startMarkerX, startMarkerY, Float.valueOf(-0.5f), Float.valueOf(-2.0f));
        coinMarkerView.animateCoin(activity);
    }

    @Override
    public void clearCoinMarkers() {
        if (tileView != null && tileView.containsView(coinMarkerView)) {
            tileView.removeMarker(coinMarkerView);
        }
        // The field is cleared even when no coin was on the map.
        coinMarkerView = null;
    }

    @Override
    public void moveCamera(double x, double y) {
        // Same move-or-add logic as the start marker, but for the end marker with the end
        // drawable.
        if (tileView.containsView(endMarkerView)) {
            tileView.moveMarker(endMarkerView, x, y);
        } else {
            endMarkerView.setBackgroundResource(R.drawable.ticket_ic_st_end);
            tileView.addMarker(endMarkerView, x, y, Float.valueOf(-0.5f), Float.valueOf(-1.0f));
        }
    }

    @Override
    public void resetView() {
        LogUtils.debug(TAG, "updateMapScale");
        if (tileView != null) {
            // 0.1 zooms out further than the starting 0.4 and stays inside the 0 to 2 scale
            // limits.
            tileView.setScale(0.1f);
        }
    }

    @Override
    public void centerOn(LatLng latLng) {
    }

    @Override
    public void showRange(int mode, int currentTrain, boolean show) {
        if (selectStationView != null) {
            selectStationView.setStationViewStatus(mode, currentTrain, show);
        }
        // The journey row is shown or hidden to match show.
        if (show) {
            if (journeyParentLayout != null) {
                journeyParentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (journeyParentLayout != null) {
                journeyParentLayout.setVisibility(View.GONE);
            }
        }
        if (journeyParentLayout != null) {
            //有没有地址的时候地图上行程定制
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.lly_homt_bottom);
            // currentTrain is treated as a visibility value: when it is View.GONE the row uses the
            // second bottom margin, otherwise the first; the row is always pinned to the parent
            // bottom and the top of the home bottom bar.
            if (currentTrain == View.GONE) {
                layoutParams.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.ticket_map_journey_margin_bottom2);
            } else {
                layoutParams.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.ticket_map_journey_margin_bottom);
            }
            journeyParentLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setTextColor(int count) {
        // Routes to setJourneyCount, so the value is a journey count, not a colour.
        setJourneyCount(count);
    }

    @Override
    public void showLegend() {
    }

    @Override
    public View getCenterMarker() {
        // Gives the presenter the selector's start station view; the three getters below likewise
        // return the end station view and the start and end edit views.
        return selectStationView.getStartStationView();
    }

    @Override
    public View getMapView() {
        return selectStationView.getEndStationView();
    }

    @Override
    public View getLocationButton() {
        return selectStationView.getStartStationEditView();
    }

    @Override
    public View getToolbar() {
        return selectStationView.getEndStationEditView();
    }

    @Override
    public void clearEndStationView() {
        // Hides the end delete button and clears the end station text; restoreState below does the
        // same for the start.
        if (selectStationView != null) {
            selectStationView.setEndDelVisiable(View.GONE);
            selectStationView.clearEndStation();
        }
    }

    @Override
    public void restoreState() {
        if (selectStationView != null) {
            selectStationView.setStartDelVisiable(View.GONE);
            selectStationView.clearStartStation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectStation(EventModels.SelectStationEvent selectStationEvent) {
        LogUtils.debug(TAG, "onSelectStation:" + selectStationEvent.getType());
        if (presenter != null) {
            boolean isStart = false;
            // Only type 2 is treated as the start station; type 1 or any other value passes false
            // to the presenter.
            if (selectStationEvent.getType() == 2) {
                isStart = true;
            }
            presenter.applyFilter(selectStationEvent, isStart);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchMetroMarker(TicketEvent.SwitchMetroMapMarker switchMetroMarker) {
        LogUtils.debug(TAG, "onSwitchMetroMarker");
        if (presenter != null) {
            presenter.onSwitchMarkers(switchMetroMarker);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearMetroMapMarker(TicketEvent.ClearMetroMapMarker clearMetroMarker) {
        LogUtils.debug(TAG, "onSwitchMetroMarker");
        if (presenter != null) {
            presenter.onClearMarkers(clearMetroMarker);
        }
    }

    /**
     * Stays false until the first hide or show, because onHiddenChanged is not called when the
     * fragment is first added.
     */
    private boolean hidden = false;  // 这个方法 只有fragment show hide时候才调用， init不调用

    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        LogUtils.debug(TAG, "onHiddenChanged=" + hide);
        hidden = hide;
        // On becoming visible again the page-view event is logged and notices are refreshed, as in
        // onResume.
        if (!hide) {
            String cityCode = MApplication.getInstance().getCityCode();
            ShareManager.sharePcEventFull(activity, "05_01", "02", cityCode, "", "", "", "");
            presenter.refreshNotices();
        }
    }


    @Override
    public void clearMetroMap() {
        // The end station text is cleared only when an end marker was actually on the map.
        if (tileView != null && tileView.containsView(endMarkerView)) {
            tileView.removeMarker(endMarkerView);
            selectStationView.clearEndStation();
        }
    }

    @Override
    public void clearStartMarker() {
        // Same rule for the start marker and start station text.
        if (tileView.containsView(startMarkerView)) {
            tileView.removeMarker(startMarkerView);
            selectStationView.clearStartStation();
        }
    }

    @Override
    public void showDelButton(int type) {
        // The codes match the ClearMetroMapMarker codes: 1 for start, 2 for end, anything else is
        // ignored.
        if (type == 1) {
            selectStationView.setStartDelVisiable(View.VISIBLE);
        } else if (type == 2) {
            selectStationView.setEndDelVisiable(View.VISIBLE);
        }
    }

    @Override
    public void setVisible(boolean isShow) {
        LogUtils.debug(TAG, "onGetHisComplete isShow:" + isShow);
        // The isShow argument is only logged; the layout depends on history and messageExpanded:
        // no history with the bar raised lifts the selector 55 dp and hides history, no history
        // otherwise rests it at 0, and with history the list shows only while raised.
        if (!selectStationView.hasHistoryItems()) {//历史记录不显示
            if (messageExpanded) {
                slideSelectStation(ClickUtils.dpToPx(activity, 55f));
                selectStationView.setHisVisible(false);
            } else {
                slideSelectStation(ClickUtils.dpToPx(activity, 0f));
            }
        } else {//历史记录显示
            if (messageExpanded) {
                selectStationView.setHisVisible(true);
            } else {
                selectStationView.setHisVisible(false);
                slideSelectStation(ClickUtils.dpToPx(activity, 0f));
            }
        }
    }

    public void raiseSelectStation() {
        slideSelectStation(ClickUtils.dpToPx(activity, 55f));
    }

    @Override
    public void setProgress(int isShow) {
        LogUtils.debug(TAG, " isShow Location Icon " + isShow);
        if (locateButton != null) {
            // The int is passed straight to setVisibility, so callers must pass View.VISIBLE,
            // INVISIBLE or GONE.
            locateButton.setVisibility(isShow);
        }
    }

    @Override
    public void refreshMap() {
        if (selectStationView != null) {
            selectStationView.selectStartDot();
        }
    }

    @Override
    public void resetTicketView() {
        LogUtils.debug(TAG, "resetTicketView");
        slideSelectStation(ClickUtils.dpToPx(activity, 0f));
    }

    @Override
    public void showMarkers(@NonNull List<Object> recentHis, @NonNull List<String> gpsStartPlace, @NonNull List<String> gpsEndPlace) {
        // A non-empty history with the bar raised resets the selector to 0 before the lists and
        // the raised flag are handed to it.
        if (recentHis != null && recentHis.size() > 0 && messageExpanded) {
            slideSelectStation(ClickUtils.dpToPx(activity, 0f));
        }
        selectStationView.setHistory(recentHis, gpsStartPlace, gpsEndPlace, messageExpanded);
    }

    @Override
    public void showStatistics(final CurrencyStatisticsRs price) {
        if (selectStationView != null) {
            // Nothing changes when the response or its result is null.
            if (price != null && price.result != null) {
                sceneConsumeFlag = price.result.isSceneConsume;
                sceneConsumeStatus = price.result.isSceneConsume;
                // A scene value of "1" shows the month discount with the parsed progress and
                // re-applies the guide preference; any other value hides the progress bar and the
                // guide.
                if (TextUtils.equals(price.result.isSceneConsume, "1")) {
                    //月出行显示
                    try {
                        if (price.result.progressBar.contains("%")) {
                            // Strips one trailing character when a percent sign is present: "7%"
                            // becomes 7, "7" stays 7. A missing or non-numeric value leaves the
                            // progress as it was.
                            discountProgress = Integer.parseInt(price.result.progressBar.substring(0, price.result.progressBar.length() - 1)); //"7%" --->7
                        } else {
                            discountProgress = Integer.parseInt(price.result.progressBar); //"7" --->7
                        }
                    } catch (NumberFormatException | NullPointerException e) {
                        LogUtils.debug(TAG, "progressBar not numeric");
                    }

                    selectStationView.setTvMonthDiscount(price.result.title, price.result.discount, discountProgress);
                    initGuideView();
                } else {
                    //不显示
                    selectStationView.setProgressbarVisible(View.GONE);
                    selectStationView.hideGuide();
                }
                // After the discount is set, the login state picks the progress text: the onLogout
                // branch shows the month amount, onCancel the unbind text, and onRegister and
                // onExit the not-logged-in text.
                ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
                    @Override
                    public void onLogin() {

                    }

                    @Override
                    public void onLogout() {
                        LogUtils.debug(TAG, "onLoginAndBindPhone");
                        selectStationView.setProgressMoneyShow(3, price.result.monthCurrenyAmount);
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.debug(TAG, "unBindPhoneNumber");
                        selectStationView.setProgressMoneyShow(1, getString(R.string.ticket_select_progress_unbind));
                    }

                    @Override
                    public void onRegister() {
                        LogUtils.debug(TAG, "onUnLogin");
                        selectStationView.setProgressMoneyShow(2, getString(R.string.ticket_select_progress_unlogin));
                    }

                    @Override
                    public void onExit() {
                        selectStationView.setProgressMoneyShow(2, getString(R.string.ticket_select_progress_unlogin));
                    }
                });
            }
        }
    }

    @Override
    public void panTo(double x, double y, boolean animation) {
        // Turns one marker into the other: an end marker on the map is replaced by the start
        // marker at (x, y); otherwise a start marker is replaced by the end marker; with neither
        // on the map, only the dots are updated.
        if (tileView.containsView(endMarkerView)) {
            tileView.removeMarker(endMarkerView);
            startMarkerView.setBackgroundResource(R.drawable.ticket_ic_st_start);
            tileView.addMarker(startMarkerView, x, y, Float.valueOf(-0.5f), Float.valueOf(-1.0f));
        } else if (tileView.containsView(startMarkerView)) {
            tileView.removeMarker(startMarkerView);
            endMarkerView.setBackgroundResource(R.drawable.ticket_ic_st_end);
            tileView.addMarker(endMarkerView, x, y, Float.valueOf(-0.5f), Float.valueOf(-1.0f));
        }
        selectStationView.setStartDot(animation);
        selectStationView.setEndDot(animation);
    }

    @Override
    public void showDialog(Object evt, String message, int visibility, boolean look) {
        // The event object is kept as the layout's tag so the close and details handlers in
        // initViews can pass it back to the presenter.
        messageLayout.setVisibility(visibility);
        messageLayout.setTag(evt);
        messageText.setText(message);

        // The details link is shown only when look is true.
        if (look) {
            lookOrderText.setVisibility(View.VISIBLE);
        } else {
            lookOrderText.setVisibility(View.GONE);
        }
    }

    @Override
    public void saveState() {
        // Hides the notice bar.
        messageLayout.setVisibility(View.GONE);
    }

    @Override
    public void setTabIndex(int tabIndex) {
        if (selectStationView != null) {
            // The tab index is passed on as a visibility value for the selector's progress bar.
            selectStationView.setProgressbarVisible(tabIndex);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to the presenter, which owns the requests.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void onCustomerServiceClick() {
        if (presenter != null) {
            LogUtils.debug(TAG, "onCallCenterClick");
            ShareManager.sharePcEvent(activity, "01_25", "02");
            // The customer service button and the ticket type button both end here, which calls
            // onClickJourney, while onJourneyClick below calls onClickedJourney.
            presenter.onClickJourney();
        }
    }

    private void onJourneyClick() {
        if (presenter != null) {
            LogUtils.debug(TAG, "onJourneyClick");
            ShareManager.sharePcEvent(activity, "01_24", "02");
            presenter.onClickedJourney();
        }
    }

    private MapPopupView.OnStationActionListener mapPopupListener = new MapPopupView.OnStationActionListener() {
        @Override
        public void onStartClick(StationCode startStation) {
            ShareManager.sharePcEvent(activity, "01_06", "10");
            if (presenter != null) {
                presenter.selectStation(startStation);
            }
            disableGestures();
        }

        @Override
        public void onEndClick(StationCode endStation) {
            ShareManager.sharePcEvent(activity, "01_07", "10");
            if (presenter != null) {
                // The end button calls deselectStation with the chosen end station.
                presenter.deselectStation(endStation);
            }
            disableGestures();
        }

        @Override
        public void onStationSelected(StationCode station) {
            ShareManager.sharePcEvent(activity, "01_05", "10");
            ShareManager.countPcEvent(activity, "event_01_01_05");
            if (presenter != null) {
                // Choosing one station from the pop-up list focuses it on the map through the
                // presenter.
                presenter.focusStation(station);
            } else {
                LogUtils.debug(TAG, "PRESENTER IS NULL");
            }
            disableGestures();
        }
    };
}
