/*
 * Shows a month summary of coins earned and spent, with an animated progress bar, above a paged
 * list of income or outlay records. onCreate builds the header views and creates a fresh
 * RecordSetAdapter over mList. It then asks GarnoNixDetailPresenter for page one of the current
 * type. The GarnoNixView methods implemented here fill mList or the header views. Tapping the
 * other tab rebuilds the adapter empty and reloads page one for the new type. The progress
 * animation runs on a java.util.Timer whose ticks are posted to the UI thread, and onDestroy
 * cancels it.
 */
package com.telrodex.shankephone.myhome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.ViewUtil;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.component.fengmai.baopin.baopinstore.CustomScrollView;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.pay.model.CurrencyStatisticsRs;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.event.GetCouponCountRs;
import com.telrodex.shankephone.gateway.model.event.GetPublicizeListRs;
import com.telrodex.shankephone.jsbridge.JsBridgeWebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

/**
 *     盘缠详情页面
 */
@Route(path = "/panchanmain/GarnoNixActivity")
public class GarnoNixActivity extends BaseBizActivity implements View.OnClickListener, GarnoNixContract.GarnoNixView {
    private static final String TAG = "GarnoNixActivity";

    /**
     * Type codes passed to presenter.loadRecords; switchTab compares currentType against these
     * same strings.
     */
    public static final String TYPE_INCOME = "1";
    public static final String TYPE_OUTLAY = "2";


    private Activity activity;
    private GarnoNixDetailPresenter presenter;
    /**
     * Starts on income, matching the first loadRecords call in onCreate. switchTab changes it, and
     * the load-more listener reads it when it fires, so later pages follow the selected tab.
     */
    private String currentType = TYPE_INCOME;
    private RelativeLayout containerLayout;
    private CustomScrollView scrollView;
    private RelativeLayout upLayout;
    private LinearLayout downLayout;
    private View headView;
    private TextView monthTotalText;
    private TextView incomeText;
    private TextView outlayText;
    private ImageView incomeIcon;
    private ImageView outlayIcon;
    private CharSequence typeIncomeLabel = "1";
    private CharSequence typeOutlayLabel = "2";
    private RecyclerView recyclerView;
    private RecordSetAdapter adapter;
    private ImageView backArrow;
    private TextView ruleText;
    private TextView monthText;
    private TextView monthOrderAmountText;
    private TextView monthCurrencyAmountText;
    private TextView prefAmountText;
    private TextView discountText;
    private TextView recordNumText;
    /**
     * Handed to each new RecordSetAdapter. appendRecords and refreshRecords change this list in
     * place and then call notifyDataSetChanged.
     */
    private List<com.chad.library.adapter.base.entity.MultiItemEntity> mList = new ArrayList<>();
    private ExecutorService threadPool = MApplication.getInstance().getThreadPool();
    private ProgressBar progressBar;
    private int progressLimit = 70;
    /**
     * Animation state: progress is the value last drawn and targetProgress is the parsed goal.
     * Ticks begin progressDelay (400 ms) after a start and repeat every progressPeriod (40 ms).
     */
    private Timer progressTimer = new Timer();
    private int progress = 0;
    private int targetProgress = 0;
    private long progressPeriod = 40;
    private long progressDelay = 400;
    /**
     * Page index of the first page of records; a load-more request asks for FLAG_ONE+1.
     */
    public static final int FLAG_ONE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garnonix_main);
        activity = this;
        BizApplication.getInstance().addActivity(this);
        onMetroMapClicked();
        presenter = new GarnoNixDetailPresenter(this, this);
        presenter.loadRecords(FLAG_ONE, currentType);
    }

    /**
     * Inflates the list header without a parent and looks up its views. The header is not placed
     * in the activity layout; onRealMapClicked, called last, adds it to the adapter once
     * recyclerView has its layout manager.
     */
    private void onMetroMapClicked() {
        LayoutInflater inflater = LayoutInflater.from(this);
        headView = inflater.inflate(R.layout.include_garnonix_head,null);
        backArrow = (ImageView)headView.findViewById(R.id.iv_garnonix_back_arrow);
        backArrow.setOnClickListener(this);
        ruleText = (TextView)headView.findViewById(R.id.tv_garnonix_rule);
        ruleText.setOnClickListener(this);
        recordNumText = (TextView)headView.findViewById(R.id.tv_recordNum);
        progressBar = (ProgressBar) headView.findViewById(R.id.garnonix_progress_bar);
        monthText = (TextView) headView.findViewById(R.id.tv_garnonix_month);
        monthOrderAmountText = (TextView)headView.findViewById(R.id.tv_month_order_amount);
        monthCurrencyAmountText = (TextView)headView.findViewById(R.id.tv_month_order_curreny_amount);
        prefAmountText = (TextView)headView.findViewById(R.id.tv_prefAmount);
        discountText = (TextView)headView.findViewById(R.id.tv_garnonix_month_discount_show);
        upLayout = (RelativeLayout) headView.findViewById(R.id.rl_garnonix_up);
        downLayout = (LinearLayout) headView.findViewById(R.id.ll_garnonix_down);
        headView.findViewById(R.id.rl_income).setOnClickListener(this);
        headView.findViewById(R.id.rl_outlay).setOnClickListener(this);
        incomeText = (TextView) headView.findViewById(R.id.tv_income);
        outlayText = (TextView) headView.findViewById(R.id.tv_outlay);
        incomeIcon = (ImageView)headView.findViewById(R.id.iv_income);
        outlayIcon = (ImageView)headView.findViewById(R.id.iv_outlay);

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        monthTotalText = (TextView)headView.findViewById(R.id.tv_month_total);
        onRealMapClicked();
    }

    /**
     * Swaps in a new, empty adapter that carries the same header view. It runs at start and on
     * every tab switch, so the previous type's records disappear.
     */
    private void onRealMapClicked() {
        if(adapter !=null && headView != null){
            // The header must leave the old adapter first, because Android refuses to add a view
            // that still has a parent.
            adapter.removeHeaderView(headView);
            adapter = null;
        }
        mList.clear();
        adapter = new RecordSetAdapter(this, mList);
        adapter.addHeaderView(headView);
        // The listener reads presenter and currentType only when it fires. It therefore sees the
        // presenter created later in onCreate and the tab chosen by the latest switchTab.
        adapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadRecords(FLAG_ONE+1,currentType);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns true when path contains a question mark; a null path throws NullPointerException.
     */
    public boolean hasQuery(String path) {
        return path.contains("?");
    }

    @Override
    public void appendRecords(List<com.chad.library.adapter.base.entity.MultiItemEntity> data, String userCurrencyNum) {
        LogUtils.debug(TAG, "onLoadMoreComplete");
        mList.addAll(data);
        if (!TextUtils.isEmpty(userCurrencyNum)) {
            recordNumText.setText(userCurrencyNum);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshRecords(List<com.chad.library.adapter.base.entity.MultiItemEntity> data, String userCurrencyNum) {
        LogUtils.debug(TAG, "onRefreshComplete");
        mList.clear();
        if (!TextUtils.isEmpty(userCurrencyNum)) {
            recordNumText.setText(userCurrencyNum);
        }
        if (data.size() > 0) {
            mList.clear();
            mList.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCityClicked() {
        LogUtils.debug(TAG, "onRVLoadMoreComplete");
        adapter.loadMoreComplete();
    }

    @Override
    public void onRightClicked() {
        LogUtils.debug(TAG, "onRVLoadMoreEnd");
        adapter.loadMoreComplete();
        adapter.setEnableLoadMore(!ViewUtil.isFullScreen(recyclerView));
    }

    @Override
    public void showCouponCount(GetCouponCountRs rs){
    }

    @Override
    public void showCurrencyStatistics(CurrencyStatisticsRs rs) {
        hideLoading();

        if (rs != null && rs.result != null) {
            // Any value other than "1", including null, hides both summary blocks.
            if (!TextUtils.equals(rs.result.isSceneConsume, "1")) {
                upLayout.setVisibility(View.GONE);
                downLayout.setVisibility(View.GONE);
            } else {
                upLayout.setVisibility(View.VISIBLE);
                downLayout.setVisibility(View.VISIBLE);
            }

            // Concatenating with "" turns a null title, userCurrencyNum or discountShow into the
            // text "null".
            monthText.setText(rs.result.title + "");
            // Each amount falls back to "0.00" when null or empty; otherwise
            // ClickUtils.formatAmount formats it. monthCurrenyAmount feeds both the month total
            // format string and monthCurrencyAmountText.
            if (TextUtils.isEmpty(rs.result.monthCurrenyAmount)) {
                monthTotalText.setText(String.format(this.getString(R.string.garnonix_up_month_total), "0.00"));
            } else {
                monthTotalText.setText(String.format(this.getString(R.string.garnonix_up_month_total), ClickUtils.formatAmount(rs.result.monthCurrenyAmount) + ""));
            }
            if (TextUtils.isEmpty(rs.result.monthOrderAmount)) {
                monthOrderAmountText.setText("0.00");
            } else {
                monthOrderAmountText.setText(ClickUtils.formatAmount(rs.result.monthOrderAmount) + "");
            }
            if (TextUtils.isEmpty(rs.result.monthCurrenyAmount)) {
                monthCurrencyAmountText.setText(  "0.00");
            } else {
                monthCurrencyAmountText.setText(  ClickUtils.formatAmount(rs.result.monthCurrenyAmount) + "");
            }
            if (TextUtils.isEmpty(rs.result.prefAmount)) {
                prefAmountText.setText( "0.00");
            } else {
                prefAmountText.setText(ClickUtils.formatAmount(rs.result.prefAmount) + "");
            }
            recordNumText.setText(rs.result.userCurrencyNum + "");
            discountText.setText(rs.result.discountShow + "");
            // A null, empty or non-numeric value is skipped and starts no animation. The animation
            // starts only when the target is above the current progress.
            try {
                targetProgress = Integer.parseInt(rs.result.progressBar);
                if(targetProgress>progress){
                    startProgressAnimation();
                }
            } catch (NumberFormatException e) {
                LogUtils.debug(TAG, "progressBar not numeric");
            }
        }
    }

    /**
     * Restarts the bar from zero: stopProgressTimer cancels any running timer and resets progress.
     * A new Timer is needed because a cancelled one cannot schedule again. Example: a target of 30
     * gives ticks at 400, 440, ... ms, so progress reaches 30 at 400 + 29×40 = 1560 ms and the
     * next tick stops the timer.
     */
    private void startProgressAnimation() {
        stopProgressTimer();
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on a background thread; posting them to the UI thread means
                // progress and the ProgressBar are changed only on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progress < targetProgress) {
                            progress++;
                            progressBar.setProgress(progress);
                        } else {
                            // Stopping also sets progress to 0. The next showCurrencyStatistics
                            // therefore compares its target against 0, while the bar still shows
                            // the last value.
                            stopProgressTimer();
                        }
                    }
                });
            }
        }, progressDelay, progressPeriod);
    }

    /**
     * Cancels and drops the timer; a second call finds null and only resets progress.
     */
    private void stopProgressTimer() {
        progress = 0;
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    public void showPublicizeList(GetPublicizeListRs rs){
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopProgressTimer();
        presenter.onDestroy();
        BizApplication.getInstance().removeActivity(this);
    }

    private Event event;

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume()");
        ShareManager.sharePcEvent(activity, "05_01", "68");
        presenter.loadPublicizeList("", MApplication.getInstance().getCityCode());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_garnonix_back_arrow:
                ShareManager.sharePcEvent(activity, "01_43", "68");
                finish();
                break;
            case R.id.rl_income:
                ShareManager.sharePcEvent(activity, "99_27", "38");
                switchTab(currentType, 1, "1");
                break;
            case R.id.rl_outlay:
                ShareManager.sharePcEvent(activity, "99_28", "38");
                switchTab(currentType, 0, "2");
                break;
            case R.id.tv_garnonix_rule:
                ShareManager.sharePcEvent(activity, "99_85", "68");

                // Opens the rules page in JsBridgeWebActivity, passing the title and url as
                // extras.
                Intent intent = new Intent(activity, JsBridgeWebActivity.class);
                intent.putExtra("title", activity.getResources().getString(R.string.garnonix_rule));
                String url = "https://event.example/file/h5/appUni/product/index.html#/mainPackage/pages/my/garnonixCoinsIntro/garnonixCoinsIntro";
                intent.putExtra("url", url);
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the tapped tab is already selected. Otherwise it empties the list through
     * a new adapter, moves the highlight (icon shown, orange text) to the chosen tab, sets
     * currentType and loads page FLAG_ONE of the new type.
     */
    private void switchTab(String type, int num, String switchType) {
        if (TextUtils.equals(type, switchType)) {
            LogUtils.debug(TAG, "equals");
        } else {
            onRealMapClicked();
            if (num == 0) {
                incomeIcon.setVisibility(View.GONE);
                incomeText.setTextColor(getResources().getColor(R.color._FF485465));
                outlayIcon.setVisibility(View.VISIBLE);
                outlayText.setTextColor(getResources().getColor(R.color._EC6C11));
                currentType = TYPE_OUTLAY;
            } else {
                outlayIcon.setVisibility(View.GONE);
                outlayText.setTextColor(getResources().getColor(R.color._FF485465));
                incomeIcon.setVisibility(View.VISIBLE);
                incomeText.setTextColor(getResources().getColor(R.color._EC6C11));
                currentType = TYPE_INCOME;
            }
            presenter.loadRecords(FLAG_ONE, currentType);
        }
    }
}
