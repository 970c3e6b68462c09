/*
 * Shows the coffee shop list under a banner carousel, driven by a presenter received through
 * setPresenter. Each resume reloads offices and banners and deletes every stored ShopCartGoodsTB
 * row. Pull-to-refresh reloads the offices. Loaded offices are copied into the list given to
 * ShopAdapter; when the application has a location, they get display distances and are sorted. In
 * normal mode, tapping an office opens its goods list. In any other mode, set through setTasteGood
 * and reset on pause, the tap asks the presenter to check the chosen taste good in that office.
 */
package com.telrodex.shankephone.coffee.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.coffee.app.RefreshManager;
import com.telrodex.shankephone.coffee.dialog.CoffeeDialog;
import com.telrodex.shankephone.coffee.goodslist.GoodsListActivity;
import com.telrodex.shankephone.coffee.ptr.PtrClassicFrameLayout;
import com.telrodex.shankephone.coffee.ptr.PtrFrameLayout;
import com.telrodex.shankephone.coffee.ptr.PtrHandler;
import com.telrodex.shankephone.coffee.ptr.PtrUtils;
import com.telrodex.shankephone.coffee.storage.CoffeeStorage;
import com.telrodex.shankephone.coffee.utils.CoffeeMessages;
import com.telrodex.shankephone.coffee.view.CirclePageIndicator;
import com.telrodex.shankephone.coffee.view.viewpager.LoopPagerAdapter;
import com.telrodex.shankephone.coffee.view.viewpager.LoopViewPager;
import com.telrodex.shankephone.gateway.OfficeGateway;
import com.telrodex.shankephone.gateway.model.coffee.Banner;
import com.telrodex.shankephone.gateway.model.coffee.OfficeApp;
import com.telrodex.shankephone.gateway.model.coffee.ShopCartGoodsTB;
import com.telrodex.shankephone.gateway.model.coffee.TTasteGoodApp;
import com.telrodex.shankephone.home.ticket.STHomeActivity;
import com.telrodex.shankephone.map.DistanceCalculator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ShopFragment extends BaseFragment implements ShopContract.ShopView {
    private final static String TAG = "ShopFragment";


    private static final int MODE_NORMAL = 0;

    private View rootView;

    private LoopViewPager bannerPager;
    private PtrClassicFrameLayout refreshLayout;

    private CirclePageIndicator pageIndicator;
    private RecyclerView recyclerView;

    private ShopAdapter adapter;
    private int currentPage;

    private OfficeGateway officeGateway;
    private ShopContract.ShopPresenter presenter;

    /**
     * The cast in onCreate means this fragment must be hosted by STHomeActivity, or it throws
     * ClassCastException.
     */
    private STHomeActivity activity;

    private LoopPagerAdapter bannerAdapter = null;


    /**
     * This same list object is passed to ShopAdapter and is refilled in place by showOffices.
     */
    private List<OfficeApp> offices = new ArrayList<>();

    private final int sourceType = 1;

    private TTasteGoodApp tasteGood;
    private String officeName;
    private String officeCode;

    /**
     * MODE_NORMAL or the value given to setTasteGood. onHotItemClicked treats 1 differently from
     * other values. onPause sets it back to MODE_NORMAL.
     */
    private int hotListMode = MODE_NORMAL;

    public static ShopFragment newInstance() {
        return new ShopFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (STHomeActivity) getActivity();
        LogUtils.debug(TAG, "onCreate");
        officeGateway = new OfficeGateway(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view destruction, so inflation, ShopLoader creation and
        // view setup happen only on the first call. Later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.coffee_fragment_shop, null);
            new ShopLoader(activity, this);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        bannerPager = (LoopViewPager) rootView.findViewById(R.id.vp_advertisement);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.rotate_header_web_view_frame);
        refreshLayout.setLastUpdateTimeRelateObject(activity);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull is judged on the RecyclerView rather than on the passed content view,
                // so a refresh starts only when the list is scrolled to its top.
                return PtrUtils.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.loadOffices("");
            }
        });

        RefreshManager.getInstance().setupRefreshHeader(refreshLayout);

        pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        pageIndicator.setFillColor(getResources().getColor(R.color.color_title_bg));
        pageIndicator.setRadius(getResources().getDimensionPixelOffset(R.dimen.coffee_non_nfc_service_indicator_width));
        pageIndicator.setPageColor(getResources().getColor(R.color.coffee_gray));
        pageIndicator.setStrokeColor(getResources().getColor(R.color.coffee_gray));
        pageIndicator.setStrokeWidth(1);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ShopAdapter(activity, offices);
        recyclerView.setAdapter(adapter);
        adapter.setOnOfficeClickListener(new ShopAdapter.OnOfficeClickListener() {
            @Override
            public void onOfficeClick(int position, OfficeApp officeApp) {
                // Both branches store the tapped office's code in CoffeeStorage before acting on
                // it.
                if (hotListMode == MODE_NORMAL) {
                    Intent intent = new Intent(ShopFragment.this.activity, GoodsListActivity.class);
                    intent.putExtra("coffee_shop_name", officeApp.getOfficeName());
                    intent.putExtra("isfrom_hot_list", false);
                    CoffeeStorage.putString(activity, "officeCode", officeApp.getOfficeCode());
                    LogUtils.debug(TAG, officeApp.getOfficeName());
                    startActivity(intent);
                } else {
                    CoffeeStorage.putString(activity, "officeCode", officeApp.getOfficeCode());
                    presenter.checkGoodsInOffice(tasteGood, officeApp);
                }
            }
        });

    }

    /**
     * The mode lasts until the next onPause, which resets it to MODE_NORMAL.
     */
    public void setTasteGood(TTasteGoodApp ttastGoodApp, int isfrom) {
        LogUtils.debug(TAG, "tTasteGoodApp:" + ttastGoodApp);
        this.tasteGood = ttastGoodApp;
        this.hotListMode = isfrom;

    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadOffices("");
        presenter.loadBanners(sourceType);

        // LitePal's deleteAll without conditions removes every cart row, so the cart is empty
        // whenever this screen comes back to the front.
        DataSupport.deleteAll(ShopCartGoodsTB.class);
        LogUtils.debug(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        this.hotListMode = MODE_NORMAL;
        LogUtils.debug(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.debug(TAG, "onDestroyView");
    }

    @Override
    public void setPresenter(ShopContract.ShopPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadStart() {
        CoffeeMessages.showHint(activity.getApplicationContext());
        // A started load also ends any running pull-to-refresh animation.
        refreshLayout.refreshComplete();
    }

    @Override
    public void onLoadError(Result result) {
        refreshLayout.refreshComplete();
        // A null result has no message to show, so the generic server error is shown instead.
        if (null == result) {
            CoffeeMessages.showServerError(activity.getApplicationContext());
        } else {
            CoffeeMessages.showError(activity.getApplicationContext(), result);
        }
    }

    @Override
    public void onFilterChanged(String datetime) {
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void showOffices(List<OfficeApp> offices) {

        LogUtils.debug(TAG, "complete");
        hideLoading();
        // A null or empty list leaves the shown offices unchanged, and refreshComplete is called
        // only for a non-empty list.
        if (offices != null && offices.size() > 0) {
            refreshLayout.refreshComplete();
            this.offices.clear();
            this.offices.addAll(offices);
            LogUtils.debug(TAG, this.offices.size() + "");
            // Without a location, the offices keep the server's order and get no distance text.
            if (BizApplication.getInstance().hasLocation()) {
                sortByDistance();
            }
            adapter.setData(this.offices);
            hideLoading();
        }
    }

    @Override
    public void showBanners(List<Banner> banners) {// home banner carousel

        // Auto-scroll is stopped first so it can be restarted below for the new banner count.
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
        if (banners != null) {
            if (banners.size() > 0) {
                LogUtils.debug(TAG, "mPictList.size():" + banners.size());
                bannerPager.setVisibility(View.VISIBLE);
                pageIndicator.setVisibility(View.VISIBLE);
                // The pager adapter and indicator are bound once. Later calls only push new data
                // into the existing adapter.
                if (bannerAdapter == null) {
                    bannerAdapter = new LoopPagerAdapter(activity, banners);
                    bannerPager.setAdapter(bannerAdapter);
                    pageIndicator.setViewPager(bannerPager);
                }
                bannerAdapter.setData(banners);
                if (bannerPager.getSecondAdapter() != null && bannerPager.getAdapter() != null) {
                    bannerPager.getSecondAdapter().notifyDataSetChanged();
                    bannerPager.getAdapter().notifyDataSetChanged();
                }
                bannerAdapter.notifyDataSetChanged();
                pageIndicator.notifyDataSetChanged();
            } else {
                // For an empty list both views are hidden, and neither branch below matches, so
                // auto-scroll stays off.
                bannerPager.setVisibility(View.GONE);
                pageIndicator.setVisibility(View.GONE);
            }
            // With one banner, paging and the indicator are turned off and the pager is pinned to
            // the first item. With two or more, auto-scroll restarts and the indicator shows.
            if (banners.size() == 1) {
                bannerPager.stopAutoScroll();
                bannerPager.setScrollAble(false);
                bannerPager.setCurrentItem(0);
                pageIndicator.setVisibility(View.GONE);
            } else if (banners.size() > 1) {

                bannerPager.startAutoScroll(8000);
                pageIndicator.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void onHotItemClicked(int position, OfficeApp officeApp) {
        // Position 0 only shows the no-hot-goods dialog. Its right button returns the fragment to
        // normal mode.
        if (position == 0) {
            final CoffeeDialog mDialog = new CoffeeDialog(activity, 2);
            mDialog.setListener(new CoffeeDialog.CoffeeDialogListener() {
                @Override
                public void onLeftButtonClicked(View v) {

                }

                @Override
                public void onRightButtonClicked(View v) {

                    hotListMode = MODE_NORMAL;
                }
            });
            mDialog.setButtonTexts(getString(R.string.coffee_no_hot_goods_left), getString(R.string.coffee_no_hot_goods_right));
            mDialog.setTitle(getString(R.string.dialog_head));
            mDialog.showMessage(getString(R.string.coffee_no_hot_goods));
        } else {
            // Both intents carry the taste good, the hot-list flag and the shop name. Only mode 1
            // sets is_need_add_shopcart to false; any other mode sets it to true.
            if (hotListMode == 1) {
                Intent intent = new Intent(activity, GoodsListActivity.class);

                intent.putExtra("detail_ttastGoodApp", tasteGood);
                intent.putExtra("isfrom_hot_list", true);
                intent.putExtra("coffee_shop_name", officeApp.getOfficeName());
                intent.putExtra("is_need_add_shopcart", false);
                startActivity(intent);
            } else {
                Intent intent = new Intent(activity, GoodsListActivity.class);

                intent.putExtra("detail_ttastGoodApp", tasteGood);
                intent.putExtra("isfrom_hot_list", true);
                intent.putExtra("coffee_shop_name", officeApp.getOfficeName());
                intent.putExtra("is_need_add_shopcart", true);
                startActivity(intent);
            }

            LogUtils.debug(TAG, "mIsfromShankeP:" + hotListMode);
        }
    }

    /**
     * Fills in each office's display distance and sorts the offices by their actual distance. The
     * last-bought office gets an empty distance and sorts first.
     */
    public void sortByDistance() {
        // storeList and this.offices are the same list, so writing through this.offices by index
        // changes the entries being read.
        List<OfficeApp> storeList = this.offices;

        if (storeList != null && storeList.size() > 0) {

            for (int i = 0; i < storeList.size(); i++) {
                // The last-bought office is shown with no distance. Every other office is measured
                // from the application's position to its coordinates.
                if (storeList.get(i).getLastBuyOffice() == 1) {
                    this.offices.get(i).distance = "";
                } else {

                    DistanceCalculator calculator = DistanceCalculator.getInstance(activity);
                    float distnace = calculator.calculateDistance(BizApplication.getInstance().getLatitude(), BizApplication.getInstance().getLongitude(), storeList.get(i).getLatitude(), storeList.get(i).getLongitude());

                    LogUtils.debug(TAG, "distance:" + distnace);
                    String distance;
                    // The cast truncates, so 999.9 still counts as under 1000. It is shown in
                    // whole metres, e.g. "523" plus the metre suffix.
                    if ((int) distnace < 1000) {
                        distance = (int) distnace + activity.getString(R.string.coffee_m);
                    } else {
                        // Because the value is at least 1000, the quotient is at least 1 and its
                        // integer part is printed. For example, 2500 becomes 2.5 and is shown as
                        // "2.50" plus the kilometre suffix.
                        DecimalFormat decimalFormat = new DecimalFormat(".00");
                        String p = decimalFormat.format(distnace / 1000);
                        LogUtils.debug(TAG, "trans result :" + p);
                        distance = p + activity.getString(R.string.coffee_km);
                    }
                    this.offices.get(i).distance = distance;
                }

            }
        }
        // The comparison is on the computed distance, with the last-bought office first.
        Collections.sort(this.offices, new Comparator() {

            @Override
            public int compare(Object s1, Object s2) {
                return compareByDistance((OfficeApp) s1, (OfficeApp) s2);
            }

            public int compareByDistance(OfficeApp officeApp1, OfficeApp officeApp2) {
                boolean last1 = officeApp1.getLastBuyOffice() == 1;
                boolean last2 = officeApp2.getLastBuyOffice() == 1;
                if (last1 != last2) {
                    return last1 ? -1 : 1;
                }
                if (last1) {
                    return 0;
                }
                return Float.compare(distanceTo(officeApp1), distanceTo(officeApp2));
            }
        });
        for (int i = 0; i < this.offices.size(); i++) {
            LogUtils.debug(TAG, "distance" + i + ":" + this.offices.get(i).distance);
        }
    }

    /**
     * Called for every comparison, so the calculator runs again for each pair rather than reusing
     * the distances computed above. Both use the same current application coordinates.
     */
    private float distanceTo(OfficeApp officeApp) {
        return DistanceCalculator.getInstance(activity).calculateDistance(BizApplication.getInstance().getLatitude(), BizApplication.getInstance().getLongitude(), officeApp.getLatitude(), officeApp.getLongitude());
    }

}
