/*
 * Builds a five-tab bottom bar with a history panel, inflated into this FrameLayout by either
 * constructor. Taps on the tabs go to onClick, which drops fast repeat taps and applies the
 * isBottomClicked gate. It then forwards each tap to the one BottomClickListener set through
 * setViewClickListener, so that listener must be set before the first tap. Whether the history
 * panel shows depends on two inputs together: the availability flag written by updateHistory and
 * the request passed to setHisVisible. setBottomTagColor repaints every tab for one selection, and
 * setDismissAnimation slides the bar out of view or back.
 */
package com.telrodex.basicview.ticket;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrodex.basicview.R;
import com.telrodex.basicview.TicketHistoryView;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;

import java.util.List;

public class HomeBottomView extends FrameLayout implements View.OnClickListener {
    private static final String LOG_TAG = "HomeBottomView";
    private Context context;

    private View rootView;

    private LinearLayout discoveryLayout;
    private LinearLayout buyTicketLayout;
    private LinearLayout myLayout;
    private LinearLayout homeMenuLayout;
    private LinearLayout roadExpensesLayout;
    private ImageView discoveryIcon;
    private ImageView buyTicketIcon;
    private ImageView myIcon;
    private ImageView homeMenuIcon;
    private ImageView roadExpensesIcon;
    private TextView discoveryText;
    private TextView buyTicketText;
    private TextView myText;
    private TextView homeMenuText;
    private TextView roadExpensesText;
    private RelativeLayout bottomLayout;

    /**
     * Written only by updateHistory; true after the last location list had entries, and
     * setHisVisible shows the panel only while it is true.
     */
    private boolean isHistoryAvailable;
    private FrameLayout historyParent;

    private BottomClickListener clickListener;

    /**
     * Gate for the discovery and my tabs: while false, which is the default, onClick drops their
     * taps; it is changed only through setisBottomClicked.
     */
    private boolean isBottomClicked;

    /**
     * Tab ids as strings; setBottomTagColor takes the same values as the ints 1 to 5.
     */
    public static final String TAB_DISCOVERY = "1";
    public static final String TAB_BUY_TICKET = "2";
    public static final String TAB_MY = "3";
    public static final String TAB_HOME = "4";
    public static final String TAB_ROAD_EXPENSES = "5";

    public HomeBottomView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HomeBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors end here. Inflating with this view as root adds the layout as children, so
     * findViewById on this view finds the ids below. Each of the five tab layouts gets this view
     * as its click listener, so every tab tap arrives in onClick.
     */
    private void initView(Context context) {
        this.context = context;

        rootView = inflate(context, R.layout.basicview_layout_home_bottom, this);

        discoveryLayout = (LinearLayout) findViewById(R.id.lly_discovery);
        buyTicketLayout = (LinearLayout) findViewById(R.id.lly_buy_ticket);
        myLayout = (LinearLayout) findViewById(R.id.lly_my);
        homeMenuLayout = (LinearLayout) findViewById(R.id.lly_menu_home);
        roadExpensesLayout = (LinearLayout) findViewById(R.id.lly_menu_road_expenses);
        discoveryLayout.setOnClickListener(this);
        myLayout.setOnClickListener(this);
        buyTicketLayout.setOnClickListener(this);
        homeMenuLayout.setOnClickListener(this);
        roadExpensesLayout.setOnClickListener(this);

        discoveryIcon = (ImageView) findViewById(R.id.iv_discovery);
        buyTicketIcon = (ImageView) findViewById(R.id.iv_buy_ticket);
        myIcon = (ImageView) findViewById(R.id.iv_my);
        homeMenuIcon = (ImageView) findViewById(R.id.iv_menu_home);
        roadExpensesIcon = (ImageView) findViewById(R.id.iv_menu_road_expenses);

        discoveryText = (TextView) findViewById(R.id.tv_discovery);
        buyTicketText = (TextView) findViewById(R.id.tv_buy_ticket);
        myText = (TextView) findViewById(R.id.tv_my);
        homeMenuText = (TextView) findViewById(R.id.tv_menu_home);
        roadExpensesText = (TextView) findViewById(R.id.tv_menu_road_expenses);

        bottomLayout = (RelativeLayout) findViewById(R.id.lly_homt_bottom);
        historyParent = (FrameLayout) findViewById(R.id.lly_his_parent);
    }

    /**
     * 抢票入口显隐，目前为空实现
     *
     * @param visiable
     */
    public void setQiangVisiable(int visiable) {
    }

    /**
     * 首页显示/隐藏历史记录
     *
     * @param isShowHis
     */
    public void setHisVisible(boolean isShowHis) {
        // The panel becomes VISIBLE only when showing is requested and history is available. For
        // example, setHisVisible(true) after updateHistory was given an empty list still leaves it
        // GONE.
        LogUtils.debug(LOG_TAG, "isShowHis:" + isShowHis);
        if (isShowHis) {//显示
            if (isHistoryAvailable) {
                historyParent.setVisibility(VISIBLE);
            } else {
                historyParent.setVisibility(GONE);
            }
        } else {//隐藏
            historyParent.setVisibility(GONE);
        }
    }

    /**
     * 当前地图是否显示地图记录
     */
    public boolean isHistoryVisible() {
        // Compares against VISIBLE, so both GONE and INVISIBLE count as hidden.
        return historyParent.getVisibility() == VISIBLE;
    }

    public void setViewClickListener(BottomClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A fast repeat tap is dropped before any listener call, whichever tab was hit.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        if (v.getId() == R.id.lly_discovery) {
            LogUtils.debug(LOG_TAG, "isNeedClick:" + isBottomClicked);
            // Discovery and my are forwarded only while isBottomClicked is true; buy ticket, home
            // and road expenses are forwarded whatever the flag holds.
            if (isBottomClicked) {
                clickListener.onDiscoveryClicked();
            }

        } else if (v.getId() == R.id.lly_buy_ticket) {
            clickListener.onBuyTicketClicked();

        } else if (v.getId() == R.id.lly_my) {
            if (isBottomClicked) {
                clickListener.onMyClicked();
            }

        } else if (v.getId() == R.id.lly_menu_home) {
            clickListener.onHomeClicked();

        } else if (v.getId() == R.id.lly_menu_road_expenses) {
            clickListener.onRoadExpensesClicked();

        }
    }

    /**
     * Passes a history item tap to the same BottomClickListener with the item object unchanged;
     * clickListener must already be set when an item is tapped.
     */
    TicketHistoryView.HistoryClickListener historyItemListener = new TicketHistoryView.HistoryClickListener() {
        @Override
        public void onItemClick(Object onHistItemClick) {
            LogUtils.debug(LOG_TAG, "onHistItemClick-------------");
            clickListener.onHistoryItemClicked(onHistItemClick);
        }
    };

    /**
     * Each branch gives one tab its selected icon and the FF9808 label color, and gives the other
     * four their unselected icons and AAAAAA. For example, tab 3 highlights only the my tab. Any
     * value outside 1 to 5 leaves every tab as it was.
     */
    public void setBottomTagColor(int tab){
        if(tab == 1){  //景点发现
            discoveryIcon.setImageResource(R.drawable.icon_menu_discovery_selected);
            buyTicketIcon.setImageResource(R.drawable.icon_menu_buy_ticket_unselected);
            myIcon.setImageResource(R.drawable.icon_menu_my_unselected);
            homeMenuIcon.setImageResource(R.drawable.icon_menu_home_unselected);
            roadExpensesIcon.setImageResource(R.drawable.icon_menu_road_expenses_unselected);

            discoveryText.setTextColor(getResources().getColor(R.color.basicview_color_FF9808));
            buyTicketText.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
            myText.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
            homeMenuText.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
            roadExpensesText.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
        }else if(tab == 2){  //抢票页面
            discoveryIcon.setImageResource(R.drawable.icon_menu_discovery_unselected);
            buyTicketIcon.setImageResource(R.drawable.icon_menu_buy_ticket_selected);
            myIcon.setImageResource(R.drawable.icon_menu_my_unselected);
            homeMenuIcon.setImageResource(R.drawable.icon_menu_home_unselected);
            roadExpensesIcon.setImageResource(R.drawable.icon_menu_road_expenses_unselected);

            discoveryText.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
            buyTicketText.setTextColor(getResources().getColor(R.color.basicview_color_FF9808));
            myText.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
            homeMenuText.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
            roadExpensesText.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
        }else if(tab == 3){  //我的页面
            discoveryIcon.setImageResource(R.drawable.icon_menu_discovery_unselected);
            buyTicketIcon.setImageResource(R.drawable.icon_menu_buy_ticket_unselected);
            myIcon.setImageResource(R.drawable.icon_menu_my_selected);
            homeMenuIcon.setImageResource(R.drawable.icon_menu_home_unselected);
            roadExpensesIcon.setImageResource(R.drawable.icon_menu_road_expenses_unselected);

            discoveryText.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
            buyTicketText.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
            myText.setTextColor(getResources().getColor(R.color.basicview_color_FF9808));
            homeMenuText.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
            roadExpensesText.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
        }else if(tab == 4){  //首页
            discoveryIcon.setImageResource(R.drawable.icon_menu_discovery_unselected);
            buyTicketIcon.setImageResource(R.drawable.icon_menu_buy_ticket_unselected);
            myIcon.setImageResource(R.drawable.icon_menu_my_unselected);
            homeMenuIcon.setImageResource(R.drawable.icon_menu_home_selected);
            roadExpensesIcon.setImageResource(R.drawable.icon_menu_road_expenses_unselected);

            discoveryText.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
            buyTicketText.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
            myText.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
            homeMenuText.setTextColor(getResources().getColor(R.color.basicview_color_FF9808));
            roadExpensesText.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
        }else if(tab == 5){
            discoveryIcon.setImageResource(R.drawable.icon_menu_discovery_unselected);
            buyTicketIcon.setImageResource(R.drawable.icon_menu_buy_ticket_unselected);
            myIcon.setImageResource(R.drawable.icon_menu_my_unselected);
            homeMenuIcon.setImageResource(R.drawable.icon_menu_home_unselected);
            roadExpensesIcon.setImageResource(R.drawable.icon_menu_road_expenses_selected);

            discoveryText.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
            buyTicketText.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
            myText.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
            homeMenuText.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
            roadExpensesText.setTextColor(getResources().getColor(R.color.basicview_color_FF9808));
        }
    }

    /**
     * 设置抢票文字
     * @param text
     */
    public void setCenterText(String text) {
        // Null or empty text is ignored, so the current buy ticket label stays.
        if(!TextUtils.isEmpty(text)){
            buyTicketText.setText(text);
        }
    }

    /**
     * 获取 bottom是否显示
     */
    public int getBottomVisiable() {
       // Returns the raw visibility constant of the bar layout, such as VISIBLE (0) or GONE, not a
       // boolean.
       return bottomLayout.getVisibility();
    }

    /**
     * Only logs the gate flag and the discovery layout's enabled and clickable state under the
     * TAGS tag; no state changes.
     */
    public void getBottomVisiablsssse(){
        LogUtils.debug("TAGS","isNeedClick:"+isBottomClicked);
        LogUtils.debug("TAGS","mLlyDiscovery.isEnabled:"+discoveryLayout.isEnabled());
        LogUtils.debug("TAGS","mLlyDiscovery.isClickable():"+discoveryLayout.isClickable());
    }


    /**
     * Only location decides availability; cityCodes and stationCodes are not read here. A null or
     * empty list marks history unavailable and hides the panel, and a non-empty list marks it
     * available and shows it.
     */
    public void updateHistory(List<Object> location, List<String> cityCodes, List<String> stationCodes) {
        if (location == null || location.size() == 0) {
            isHistoryAvailable = false;
            setHisVisible(isHistoryAvailable);
        }else {
            isHistoryAvailable = true;
            setHisVisible(isHistoryAvailable);
        }
    }

    /**
     * isTrak 1 slides the bar down by its own height. For example, a 120 px bar gets translationY
     * 120, which puts it fully below its laid-out spot. Any other isTrak value slides it back to
     * 0. isDismiss is the visibility applied when the slide ends. getHeight is 0 before layout, so
     * a call made then moves nothing.
     */
    public void setDismissAnimation(int isDismiss,int isTrak){
        int hightHeight = bottomLayout.getHeight();
        if(isTrak == 1){
            animateTranslationY(hightHeight,bottomLayout,isDismiss,300,1);
        }else {
            animateTranslationY(0,bottomLayout,isDismiss,300,2);
        }
    }

    private void animateTranslationY(final float translationY, final View view, final int visiable, int duration, int type){
        LogUtils.debug(LOG_TAG, "initAnimation");
        // 0 is View.VISIBLE. A view being shown is made visible before it slides, so the motion
        // can be seen. A view being hidden stays visible until onAnimationEnd.
        if(visiable == 0){
            view.setVisibility(visiable);
        }

        // Animates from the current translationY to an absolute target, so repeating a call with
        // the same target does not move the view again.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,"translationY",translationY);
        animator.setDuration(duration);
        // A null interpolator makes the animator run linearly.
        animator.setInterpolator(null);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.debug(LOG_TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                int[] location = new int[2];
                // The final on-screen y is read only for the log line.
                view.getLocationOnScreen(location);
                LogUtils.debug(LOG_TAG, "after y  =" + location[1]);
                LogUtils.debug(LOG_TAG, "onAnimationEnd");
                // The requested visibility is applied once motion stops, so the bar is hidden only
                // after it has slid out.
                view.setVisibility(visiable);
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

    /**
     * Toggles only discovery, my and buy ticket; home and road expenses stay enabled. A disabled
     * layout does not deliver the tap to onClick at all, while the isBottomClicked gate drops a
     * tap inside onClick.
     */
    public void setBottomClickAble(boolean able){
        discoveryLayout.setEnabled(able);
        myLayout.setEnabled(able);
        buyTicketLayout.setEnabled(able);
    }

    public void setisBottomClicked(boolean isNeedClicked) {
        LogUtils.debug("TAGS", "setisBottomClicked:" + isNeedClicked);
        this.isBottomClicked = isNeedClicked;
    }

    /**
     * Callbacks for the five tabs and for history items. Each is invoked from a click handler, so
     * it runs on the main thread.
     */
    public interface BottomClickListener {
        void onDiscoveryClicked();

        void onHistoryItemClicked(Object onTicketHistoryItemClicked);

        void onBuyTicketClicked();

        void onMyClicked();

        void onHomeClicked();

        void onRoadExpensesClicked();
    }

}
