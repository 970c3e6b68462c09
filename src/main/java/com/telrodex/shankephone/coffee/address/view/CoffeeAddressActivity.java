/*
 * Shows the user's saved delivery addresses and opens the goods list of the nearest delivery
 * office when an address is picked. Addresses and offices are reloaded through AddressPresenter on
 * every resume. Both are kept in list fields shared with the adapter, which is notified after each
 * refresh. Picking an address ranks every office by distance and checks the closest one against
 * its delivery range and takeaway status. It then saves address, fee and hour details to
 * preferences before opening the goods screen. The entry source read at creation decides which
 * goods-screen extras are used.
 */
package com.telrodex.shankephone.coffee.address.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.coffee.address.presenter.AddressContract;
import com.telrodex.shankephone.coffee.address.presenter.AddressPresenter;
import com.telrodex.shankephone.coffee.goodslist.GoodsListActivity;
import com.telrodex.shankephone.coffee.prefs.SharedPrefsUtil;
import com.telrodex.shankephone.coffee.store.CoffeeEventDialog;
import com.telrodex.shankephone.coffee.utils.DistanceCalculator;
import com.telrodex.shankephone.coffee.utils.ToastUtils;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.coffee.model.OfficeApp;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.coffee.CoffeeEvent;
import com.telrodex.shankephone.gateway.model.coffeeaddress.DistanceResult;
import com.telrodex.shankephone.gateway.model.coffeeaddress.SendAddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 点咖啡地址相关的主界面
 */
public class CoffeeAddressActivity extends BaseCoffeeAddActivity implements View.OnClickListener,
        TitleBarView.TitleBarClickListener, AddressContract.ViewInterface, CoffeeEventDialog.Listener {
    private static final String TAG = "CoffeeAddressActivity";
    private TitleBarView titleBar;
    private TextView addButton;
    private TextView addAddressText;
    private LinearLayout noAddLayout;
    private LinearLayout addListLayout;
    private AddressPresenter presenter;
    private RecyclerView recyclerView;
    private AddressListAdapter adapter;
    private List<SendAddress> sendAddresses = new ArrayList<>();//送货地址集合
    private List<OfficeApp> officeList = new ArrayList<>();//配送店集合
    /**
     * Holds one coordinate per entry of officeList, in the same order. navigateToNearestOffice
     * relies on this pairing when it maps a distance index back to an office.
     */
    private List<LatLng> officeLatLngs = new ArrayList<>();//配送店的经纬度集合
    private List<DistanceResult> distanceResults = new ArrayList<>();//配送店的经纬度和配送点距离集合
    private DistanceCalculator distanceCalculator;
    private float distributionRange;//配送店配送
    private double distance;//经纬度计算的距离
    private TTasteGoodApp tasteGood;
    /**
     * Read from the launch extras. A value of 1 sends hot-list goods without the cart step, 0 to 2
     * allow the nearest-office jump, and it is reset to 0 on pause and by the dialog buttons.
     */
    private int clickSource = 0;//点咖啡地址被点击入口
    /**
     * Starts as an empty address so it is never null. It is replaced by the address passed to the
     * adapter's edit listener before the nearest-office check runs.
     */
    private SendAddress selectedAddress = new SendAddress();
    private double[] location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_address);
        initViews();
        // The launch intent must carry extras, since getExtras() is dereferenced directly.
        // frome_stroke supplies the goods later forwarded to the goods list, and frome_type
        // supplies the entry source.
        tasteGood = (TTasteGoodApp) getIntent().getExtras().get("frome_stroke");
        clickSource = getIntent().getExtras().getInt("frome_type");
        // The source is also written to preferences under coffee_click_source, so it persists
        // after the field is reset on pause.
        PreferenceUtil.save(this, "coffee_click_source", clickSource);
        presenter = new AddressPresenter(this, this);
        // The calculator must exist before any address edit, because onEdit uses it to rank
        // offices.
        distanceCalculator = DistanceCalculator.create();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug(TAG, "onNewIntent");
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.coffee_choose_address));
        titleBar.setOnTitleBarClickListener(this);
        addButton = (TextView) findViewById(R.id.tv_add);
        addButton.setOnClickListener(this);
        noAddLayout = (LinearLayout) findViewById(R.id.ll_no_add);
        addListLayout = (LinearLayout) findViewById(R.id.ll_add_list);
        recyclerView = (RecyclerView) findViewById(R.id.rl_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets the same list instances that the show callbacks refill in place, which
        // is why those callbacks use clear and addAll instead of assigning new lists.
        adapter = new AddressListAdapter(this, sendAddresses,
                officeList,
                officeLatLngs);
        recyclerView.setAdapter(adapter);
        adapter.setEditListener(new AddressListAdapter.AddressEditListener() {
            @Override
            public void onEdit(SendAddress sendAddress) {
                // Distances are recomputed from scratch on each edit against the current office
                // coordinates, passing the address longitude before its latitude.
                selectedAddress = sendAddress;
                distanceResults.clear();
                distanceResults.addAll(distanceCalculator.calculateDistances(officeLatLngs,
                        sendAddress.longitude, sendAddress.latitude));
                navigateToNearestOffice();
            }
        });
        addAddressText = (TextView) findViewById(R.id.tv_add_ress);
        addAddressText.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        // Every resume shows loading and reloads addresses and offices, so both lists refresh
        // whenever the screen returns to the front.
        showLoading("");
        ShareManager.sharePcEvent((Context) this, "05_01", "79");
        String userId = ServiceLocator.getLoginService().getUserId(CoffeeAddressActivity.this);
        presenter.loadAddresses(userId);
        presenter.loadOfficeList(userId);
    }

    @Override
    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onMenuClicked(View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                openAddressInput();
                break;
            case R.id.tv_add_ress:
                openAddressInput();
                break;
        }
    }

    private void openAddressInput() {
        // The input screen opens only after the office coordinates have loaded; until then taps do
        // nothing. Both lists are passed as serialized extras.
        if (officeLatLngs.size() != 0) {
            Intent intent = new Intent(CoffeeAddressActivity.this, InputAddressInfoActivity.class);
            intent.putExtra("address_id", "");
            intent.putExtra("LatLngList", (Serializable) officeLatLngs);
            intent.putExtra("officeList", (Serializable) officeList);
            startActivity(intent);
        }

    }

    @Override
    public void onLoginRequired() {
        // A login-required signal is shown as a network error once loading is dismissed.
        hideLoading();
        ToastUtils.showNetworkError(this);
    }

    @Override
    public void onRequestError(Result result) {
        hideLoading();
        // A null result gives a connection-failed toast; otherwise the result's own message is
        // shown.
        if (result == null) {
            ToastUtils.showConnectFailed(this);
        } else {
            ToastUtils.showResultMessage(this, result);
        }
    }

    @Override
    public void onRequestComplete(Result result) {

    }

    @Override
    public void onLoadingStart(String message) {
        showLoading("");
    }

    @Override
    public void onLoadingFinished() {
        hideLoading();
    }

    @Override
    public void onErrorMessage(String message) {

    }

    @Override
    public void showSendAddresses(List<SendAddress> sendAddresses) {
        // A null or empty answer switches to the no-address layout. Otherwise the list is replaced
        // and the list layout is shown.
        if (sendAddresses != null && sendAddresses.size() > 0) {
            this.sendAddresses.clear();
            noAddLayout.setVisibility(View.GONE);
            addListLayout.setVisibility(View.VISIBLE);
            this.sendAddresses.addAll(sendAddresses);
            adapter.notifyDataSetChanged();
        } else {
            noAddLayout.setVisibility(View.VISIBLE);
            addListLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After the screen has been left once, later picks follow the source-0 path, because the
        // source is only read again when the activity is recreated.
        clickSource = 0;
    }

    @Override
    public void showOffices(List<OfficeApp> offices) {
        hideLoading();
        // An empty office list leaves the earlier offices and coordinates in place. Otherwise both
        // lists are rebuilt together, one LatLng per office, which keeps their indexes aligned.
        if (offices.size() > 0) {
            officeList.clear();
            officeLatLngs.clear();
            officeList.addAll(offices);
            for (OfficeApp officeApp : officeList) {
                LatLng mLatLng = new LatLng(officeApp.getLatitude(), officeApp.getLongitude());
                LogUtils.debug(TAG, "officeApp.getLatitude():" + officeApp.getLatitude()
                        + "officeApp.getLongitude():" + officeApp.getLongitude());
                officeLatLngs.add(mLatLng);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handleEventClick(CoffeeEvent coffeeEvent, String officeName, int isInsideRange) {
        // isInsideRange comes from the goods-office check. A value of 0 opens a two-button notice
        // about the goods and 3 shows the event dialog. Any other value opens the goods list, with
        // an add-to-cart flag that depends on whether the entry source is 1.
        if (isInsideRange == 0) {
            NoticeDialog dialog = new NoticeDialog(this, NoticeDialog.TYPE_TWO_BUTTON);
            dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                @Override
                public void onLeftButtonClicked(View v) {

                }

                @Override
                public void onRightButtonClicked(View v) {
                    // The right button resets the entry source, so a later check follows the
                    // add-to-cart path.
                    clickSource = 0;
                }
            });
            dialog.setButtonTexts(getString(R.string.coffee_no_hot_goods_left),
                    getString(R.string.coffee_no_hot_goods_right)
            );
            dialog.setTitleText(getString(R.string.basiclib_dialog_head));
            dialog.showWithContent(getString(R.string.coffee_no_hot_goods));
        } else if (isInsideRange == 3) {
            CoffeeEventDialog dialog = new CoffeeEventDialog(this);
            dialog.setListener(this);
            dialog.showEvent(coffeeEvent);
        } else if (clickSource == 1) {
            Intent intent = new Intent(CoffeeAddressActivity.this, GoodsListActivity.class);
            intent.putExtra("detail_ttastGoodApp", tasteGood);
            intent.putExtra("isfrom_hot_list", true);
            intent.putExtra("coffee_shop_name", officeName);
            intent.putExtra("is_need_add_shopcart", false);//不需要跳转详情加入购物车,只需要下订单支付
            startActivity(intent);//选择商品相
        } else {
            Intent intent = new Intent(CoffeeAddressActivity.this, GoodsListActivity.class);
            intent.putExtra("detail_ttastGoodApp", tasteGood);
            intent.putExtra("isfrom_hot_list", true);
            intent.putExtra("coffee_shop_name", officeName);
            intent.putExtra("is_need_add_shopcart", true);//需要跳转详情加入购物车
            startActivity(intent);//选择商品相
        }
    }

    /**
     * 寻找离选择地址最近的商店，校验用户输入和商店的配送圈范围
     */
    private void navigateToNearestOffice() {
        // The closest distance is found first, then the loop finds its index, and with ties the
        // last matching office wins. For example, distances 1200, 800 and 800 with ranges 900,
        // 1000 and 500 give index 2 and range 500. Since 800 is not below 500, the out-of-range
        // message is shown.
        distance = distanceCalculator.findMinDistance(distanceResults);
        LogUtils.debug(TAG, " mDistanceResult.size()" + distanceResults.size());
        int minPosition = 0;
        // This stays 0 when no entry equals the minimum, which makes the range check below fail.
        float distanceRange = 0;
        for (int i = 0; i < distanceResults.size(); i++) {
            if (distanceResults.get(i).distance == distance) {
                distanceRange = officeList.get(i).distributionDistance;
                minPosition = i;
            }
        }
        // The address must be strictly inside the chosen office's delivery distance; a distance
        // equal to the range counts as out of range.
        if (distance < distanceRange) {
            LogUtils.debug(TAG, "isTakeOut : " + officeList.get(minPosition).status);
            // Status 1 stops the flow with a no-takeaway message and saves nothing.
            if (officeList.get(minPosition).status == 1) {
                ToastUtils.showMessage(CoffeeAddressActivity.this, getString(R.string.bj_not_support_takeaway));
            } else {
                // Contact details, fee, free amount and coordinates are saved for every source
                // value once the office qualifies. Area and detail address are joined into one
                // take_address string.
                PreferenceUtil.save(this, "take_address", selectedAddress.area
                        + selectedAddress.detailAddress);
                PreferenceUtil.save(this, "take_name", selectedAddress.contactUserName);
                PreferenceUtil.save(this, "take_phone", selectedAddress.contactPhone);
                PreferenceUtil.save(this, "take_gender", selectedAddress.gender);
                PreferenceUtil.save(this, "coffee_distributionFee",
                        officeList.get(minPosition).distributionFee);
                PreferenceUtil.save(this, "coffee_free_ammount",
                        officeList.get(minPosition).freeAmount);
                SharedPrefsUtil.saveString(CoffeeAddressActivity.this, "coffee_address_latitude",
                        String.valueOf(selectedAddress.latitude)
                );
                SharedPrefsUtil.saveString(CoffeeAddressActivity.this, "coffee_address_longitude",
                        String.valueOf(selectedAddress.longitude)
                );
                // startDate and endDate are saved only when both are at least 12 characters long;
                // characters 8 to 11 are kept, e.g. "00000000123456" gives "1234".
                String startDate = officeList.get(minPosition).startDate;
                String endDate = officeList.get(minPosition).endDate;
                if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)
                        && startDate.length() >= 12 && endDate.length() >= 12) {
                    SharedPrefsUtil.saveString(CoffeeAddressActivity.this, "shop_start_date", startDate.substring(8, 12));
                    SharedPrefsUtil.saveString(CoffeeAddressActivity.this, "shop_end_date", endDate.substring(8, 12));
                }
                // Only sources 0, 1 and 2 open the goods list; any other source ends once the
                // preferences are saved. The office code is saved here alongside the shop name
                // passed in the intent.
                if (clickSource == 0 || clickSource == 1 ||
                        clickSource == 2) {
                    Intent goodsListIntent = new Intent(CoffeeAddressActivity.this, GoodsListActivity.class);
                    goodsListIntent.putExtra("coffee_shop_name", officeList.get(minPosition).getOfficeName());
                    goodsListIntent.putExtra("isfrom_hot_list", false);
                    SharedPrefsUtil.saveString(this, "officeCode",
                            officeList.get(minPosition)
                                      .getOfficeCode()
                    );
                    // Times are saved only when both are present and at least 12 characters long.
                    if (!TextUtils.isEmpty(officeList.get(minPosition).startTime) && !TextUtils.isEmpty
                            (officeList.get(minPosition).endTime) && officeList.get(minPosition).startTime.length() >= 12
                            && officeList.get(minPosition).endTime.length() >= 12) {
                        String startTime = officeList.get(minPosition).startTime.substring(8, 12);
                        String endTime = officeList.get(minPosition).endTime.substring(8, 12);
                        SharedPrefsUtil.saveString(this, "shop_start_time", startTime);
                        SharedPrefsUtil.saveString(this, "shop_end_time", endTime);
                    }
                    // Unlike in handleEventClick, isfrom_hot_list is false here and no goods
                    // object is passed.
                    startActivity(goodsListIntent);
                }
            }
        } else {
            ToastUtils.showMessage(this, getString(R.string
                    .coffee_address_not_inrange));
        }
    }

    @Override
    public void onRightClicked() {
        // Called from CoffeeEventDialog, this resets the entry source to 0 just like the notice
        // dialog's right button.
        clickSource = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is torn down after the activity's own teardown, dropping its view
        // reference and disposing its gateways.
        presenter.onDestroy();
    }
}
