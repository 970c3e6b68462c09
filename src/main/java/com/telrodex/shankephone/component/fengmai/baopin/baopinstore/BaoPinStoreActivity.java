/*
 * Shows one store's details and its goods. The store id from the intent is passed to a
 * `BaoPinStorePresenter`, which answers through `showStoreGoods`. That method copies the reply
 * into the `store` field, fills the header, address and image banner through `showStore`, and
 * hands the goods list to `BaoPinGoodsAdapter`. The phone and map buttons act only after `store`
 * is set. A goods tap opens that item's detail, choosing the route from the
 * `is_from_baopin_detail` extra. The presenter is created in `onMetroMapClicked`, so that method
 * must run before `requestGoods`, and the banner's auto-play follows `onResume` and `onPause`.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.ui.activity.StoreLocationActivity;
import com.telrodex.shankephone.component.fengmai.util.MyBannerLoader;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinDetails;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStoresGoods;
import com.telrodex.shankephone.componentservice.fengmai.model.MallGoods;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Route(path = "/fengmai/BaoPinStoreActivity")
public class BaoPinStoreActivity extends BaseBizActivity implements View.OnClickListener,BaoPinStoresContract.BaoPinStoresView {

    private final static String TAG = "BaoPinStoreActivity";
    /**
     * Extra key under which the whole `BaoPinStores` object is handed to `StoreLocationActivity`.
     */
    private final static String STORE_DETAIL_KEY = "storeDetail";
    private TextView shopNameView;
    private TextView businessTimeView;
    private TextView addressView;
    private ImageView phoneView;
    /**
     * Reports vertical scroll offsets that drive the back icon swap.
     */
    private CustomScrollView scrollView;
    private BaoPinStorePresenter presenter;
    private ImageView mapView;
    private ImageView backView;
    private TextView titleView;
    private RelativeLayout storeParentLayout;
    private LinearLayout addressLayout;
    private BaoPinGoodsAdapter goodsAdapter;
    /**
     * Backing list for `goodsAdapter`, replaced on every successful load that has goods.
     */
    private List<MallGoods> goodsList = new ArrayList<>();
    private TextView detailAddressView;
    private TextView titleBelowView;
    private RelativeLayout titleLayout;
    private Banner banner;
    /**
     * Banner image URLs, appended to by `showStore` from the store's three real-image fields.
     */
    private List<String> imageUrls = new ArrayList<>() ;
    /**
     * Null until `showStoreGoods` receives data; the phone and map clicks check it before acting.
     */
    private BaoPinStores store;
    /**
     * Null when the screen was not opened from a detail page, which selects the ARouter route for
     * goods taps.
     */
    private String fromPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bao_pin_store);
        // On Lollipop and later the layout extends under a transparent status bar, so the scroll
        // view's top content shows behind it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        String storeId = getIntent().getStringExtra("key_baopin_store");

        fromPage = getIntent().getStringExtra("is_from_baopin_detail");
        onMetroMapClicked();
        // With no store id, nothing is requested and the screen stays empty.
        if (!TextUtils.isEmpty(storeId)) {
            presenter.requestGoods(storeId);
        }
    }

    private void onMetroMapClicked() {
        scrollView = (CustomScrollView) this.findViewById(R.id.nestedScrollview);
        titleLayout = (RelativeLayout) this.findViewById(R.id.lly_title_new);
        backView = (ImageView) this.findViewById(R.id.iv_back);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        backView.setOnClickListener(this);
        phoneView = (ImageView) this.findViewById(R.id.iv_phone);
        storeParentLayout = (RelativeLayout) this.findViewById(R.id.lly_store_parent);
        addressLayout = (LinearLayout) this.findViewById(R.id.lly_store_address);
        presenter = new BaoPinStorePresenter(this,this);
        this.findViewById(R.id.iv_phone).setOnClickListener(this);
        businessTimeView = (TextView) findViewById(R.id.tv_business_time);
        addressView = (TextView) findViewById(R.id.tv_address);
        mapView = (ImageView) findViewById(R.id.rl_map);
        mapView.setOnClickListener(this);
        shopNameView = (TextView) findViewById(R.id.tv_shop_name);
        titleBelowView = (TextView) findViewById(R.id.tv_title_below);
        RecyclerView goodsRecyclerView = (RecyclerView) this.findViewById(R.id.rl_view);
        detailAddressView = (TextView) this.findViewById(R.id.tv_address_detail);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new BaoPinGoodsAdapter(this,goodsList);
        goodsRecyclerView.setAdapter(goodsAdapter);
        banner = (Banner) this.findViewById(R.id.banner);
        goodsAdapter.setOnGoodsClickListener(new BaoPinGoodsAdapter.OnGoodsClickListener() {
            @Override
            public void onGoodsClick(MallGoods mallGoods) {
                if (mallGoods != null) {
                    ShareManager.sharePcEventFull(BaoPinStoreActivity.this, "03_01", "18", "01", mallGoods.getMallId(), "", "", "");
                    if (!TextUtils.isEmpty(mallGoods.getMallId())) {
                        // A non-null `fromPage` other than "from_baopin_detail" opens nothing,
                        // although the tap is still tracked.
                        if(fromPage != null){
                            if(TextUtils.equals(fromPage,"from_baopin_detail")){
                                ActivityNavigator.navigateToBaoPinDetail(BaoPinStoreActivity.this,mallGoods.getMallId(),"");
                            }
                        }else{
                            // Opens the detail with only the mall id, with no mission flag or
                            // detail type.
                            ARouter.getInstance().build("/fengmai/BaoPinDetailActivity").withSerializable("key_baopin_detail",mallGoods.getMallId()).navigation();
                        }

                    }
                }
            }
        });
        scrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScrolled(int y) {
                // The offset `y` is passed through `ClickUtils.dip2px` and then `px2dip` before it
                // is compared with the 150 threshold.
                int disScrollY = ClickUtils.dip2px(BaoPinStoreActivity.this, y);
                int disScrollRealY = ClickUtils.px2dip(BaoPinStoreActivity.this, disScrollY);

                int maxHeight = 150;//定义最大高度为150;
                // Offsets from 1 to 149 and exactly 0 keep `fm_detail_icon_back`, 150 or more
                // switches to `basiclib_selector_back`, and negative values leave the icon
                // unchanged.
                if( disScrollRealY > 0 &&  disScrollRealY < maxHeight  ){
                    float alpha = (float)  disScrollRealY / (float) maxHeight  * 255;
                    backView.setImageResource(R.drawable.fm_detail_icon_back);
                }else if(disScrollRealY >= maxHeight){
                    backView.setImageResource(R.drawable.basiclib_selector_back);
                }else if(disScrollRealY == 0){
                    backView.setImageResource(R.drawable.fm_detail_icon_back);
                }

            }
        });
    }
    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_phone) {
            ShareManager.sharePcEvent(this, "03_10", "18");
            // The dialog opens only when the store has loaded and has a non-empty phone number.
            if(store != null && !TextUtils.isEmpty(store.getPhone())){
                BaoPinTelDialog baoPinTelDialog = new BaoPinTelDialog(this,store.getPhone());
                baoPinTelDialog.setTrackId("18");
                baoPinTelDialog.show();
            }
        } else if (id == R.id.rl_map) {
            ShareManager.sharePcEvent(this, "03_11", "18");
            // Passes the whole loaded store, so the location screen receives the coordinates
            // copied in `showStoreGoods`.
            if(store != null){
                Intent intent = new Intent(this,StoreLocationActivity.class);
                intent.putExtra(STORE_DETAIL_KEY,store);
                startActivity(intent);
            }


        } else if (id == R.id.iv_back) {
            ShareManager.sharePcEvent(this, "01_43", "18");
            finish();
        }
    }

    @Override
    public void showDetails(BaoPinDetails details) {

    }

    @Override
    public void showStoreGoods(BaoPinStoresGoods data) {
        // A null reply or an empty goods list hides the heading below the title and clears the
        // adapter with null.
        if (data != null) {
            LogUtils.debug(TAG,"baoPinStoresGoods:"+data.toString());
            titleBelowView.setVisibility(View.VISIBLE);
            // Builds a fresh `BaoPinStores` from the reply, mapping the reply's `getId` to
            // `officeId`, so the click handlers and `showStore` work from one object.
            store = new BaoPinStores();
            store.setName(data.getName());
            store.setDistance(data.getDistance());
            store.setOprateBeginTime(data.getOprateBeginTime());
            store.setOprateEndTime(data.getOprateEndTime());
            store.setAddress(data.getAddress());
            store.setPhone(data.getPhone());
            store.setImg(data.getImg());
            store.setDiscount(data.getDiscount());
            store.setOfficeId(data.getId());
            store.setLonNum(data.getLonNum());
            store.setLatNum(data.getLatNum());
            store.setRealImage(data.getRealImage());
            store.setRealImage2(data.getRealImage2());
            store.setRealImage3(data.getRealImage3());
            store.setDetailAddr(data.getDetailAddr());
            showStore(store);
            if(data.getMallGoodsList() != null && data.getMallGoodsList().size() > 0){
                LogUtils.debug(TAG,"baoPinStoresGoods.getMallGoodList():"+data.getMallGoodsList().size());
                goodsList.clear();
                goodsList.addAll(data.getMallGoodsList());
                goodsAdapter.setNewData(goodsList);
            }else{
                titleBelowView.setVisibility(View.GONE);
                goodsAdapter.setNewData(null);
            }
        }else{
            titleBelowView.setVisibility(View.GONE);
            goodsAdapter.setNewData(null);
        }
    }

    private void showStore(BaoPinStores data) {
        shopNameView.setText(data.getName());
        // Runs after layout so the measured widths are real. The name is capped at the parent
        // width minus the phone icon width minus 38dp. For example, a 1080px parent, a 60px icon
        // and 38dp at density 3 (114px) give 906px, so a 1000px name is cut to one ellipsized line
        // of 906px.
        shopNameView.post(new Runnable() {
            @Override
            public void run() {
                int space = ClickUtils.dip2px(BaoPinStoreActivity.this, 38);
                int phoneWidth = phoneView.getMeasuredWidth() + space;
                int titleWidth = storeParentLayout.getMeasuredWidth() - phoneWidth;
                if (shopNameView.getMeasuredWidth() > titleWidth) {
                    shopNameView.setWidth(titleWidth);
                    shopNameView.setEllipsize(TextUtils.TruncateAt.END);
                    shopNameView.setMaxLines(1);
                }
            }
        });

        String startTime = formatTime(data.getOprateBeginTime());
        String endTime = formatTime(data.getOprateEndTime());
        // With no distance, the time label is used alone and the map button is hidden and made
        // unclickable. Otherwise the label adds " | " and the formatted distance, and the map
        // button is shown.
        if(TextUtils.isEmpty(data.getDistance())){
            businessTimeView.setText(getString(R.string.fm_text_store_time) + startTime + "-" + endTime);
            mapView.setVisibility(View.GONE);
            mapView.setClickable(false);
        }else{
            businessTimeView.setText(getString(R.string.fm_text_store_oprate_time) + startTime + "-" + endTime+" | "+getString(R.string.fm_text_store_distance)+formatDistance(data.getDistance()));
            mapView.setVisibility(View.VISIBLE);
            mapView.setClickable(true);
        }
        addressView.setText(data.getAddress());
        LogUtils.debug(TAG, "realImage:" + data.getRealImage());
        detailAddressView.setText(data.getDetailAddr());
        // Only non-empty image fields are added, in order, so the banner shows zero to three
        // images from this call.
        if(!TextUtils.isEmpty(data.getRealImage())){
            imageUrls.add(data.getRealImage());
        }
        if(!TextUtils.isEmpty(data.getRealImage2())){
            imageUrls.add(data.getRealImage2());
        }
        if(!TextUtils.isEmpty(data.getRealImage3())){
            imageUrls.add(data.getRealImage3());
        }
        // Skips starting the banner if the activity is already finishing when the reply arrives.
        if(!this.isFinishing())
            banner.
                    setImages(imageUrls)
                    .setImageLoader(new MyBannerLoader())
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {

                        }
                    })
                    .start();
    }

    /**
     * Null or empty input gives "". Otherwise the string is parsed as milliseconds since the epoch
     * and formatted with `sdf`, and a non-numeric string throws NumberFormatException.
     */
    public static String formatTime(String transTime) {
        String formatTime = "";
        if (TextUtils.isEmpty(transTime)) {
            formatTime = "";
        } else {
            LogUtils.debug(TAG, "transTime:" + transTime);
            SimpleDateFormat sdf = new SimpleDateFormat("");
            long lcc = new Long(transTime);
            Date date = new Date(lcc);
            formatTime = sdf.format(date);
        }
        return formatTime;
    }

    /**
     * Turns a distance string into metres or kilometres. "850" has no dot and is under 1000,
     * giving "850" plus the metre label. "1500" gives 1500/1000 in "#.00", which is "1.50" plus
     * the km label. "999.7" is truncated to "999" metres, and "2345.6" gives "2.35" km. Empty
     * input gives "", and non-numeric input throws NumberFormatException.
     */
    public String formatDistance(String distance){
        String formatDistance = "";
        if(!TextUtils.isEmpty(distance)){
            if(!distance.contains(".")){
                // Whole-number strings go through `parseInt`, so a value beyond the int range
                // throws here even though the double branches could hold it.
                int doDitt = Integer.parseInt(distance);
                if(doDitt - 1000 >= 0){
                    LogUtils.debug(TAG,"distance:"+distance);
                    DecimalFormat df=new DecimalFormat("#.00");
                    String doubleDistance = df.format(Double.parseDouble(distance) / 1000);
                    LogUtils.debug(TAG,"doubleDistance:"+doubleDistance);
                    formatDistance = doubleDistance + getString(R.string.basicview_baopin_distance_km);
                }else{
                    formatDistance = String.valueOf(doDitt)+getString(R.string.basicview_baopin_distance_m);
                }
            }else if(Double.parseDouble(distance) < 1000){
                // The decimal part is dropped by the int cast rather than rounded.
                formatDistance = String.valueOf((int) Double.parseDouble(distance))+getString(R.string.basicview_baopin_distance_m);
            }else{
                LogUtils.debug(TAG,"distance:"+distance);
                DecimalFormat df=new DecimalFormat("#.00");
                String doubleDistance = df.format(Double.parseDouble(distance) / 1000);
                LogUtils.debug(TAG,"doubleDistance:"+doubleDistance);
                formatDistance = doubleDistance + getString(R.string.basicview_baopin_distance_km);
            }


        }
        return formatDistance;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareManager.sharePcEvent(this, "05_01", "18");
        // Auto-play starts on every resume and stops in `onPause`, so the banner does not run
        // while the screen is hidden.
        banner.startAutoPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        banner.stopAutoPlay();
    }
}
