/*
 * Shows one store item's detail for a user who has not bought it. The store id arrives in the
 * intent; onCreate creates and starts the presenter and looks up the views. Every onResume asks
 * the presenter to load the SubwayArea for that id. The presenter answers through showSubwayArea,
 * which caches the area and fills the views via onMetroMapClicked. The navigation icon opens
 * StoreLocationActivity using the cached area, and scrolling fades the title bar from transparent
 * to white.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.ui.activity.StoreLocationActivity;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.fengmai.model.SubwayArea;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/fengmai/BaoPinDetailUnBuyActivity")
public class BaoPinDetailUnBuyActivity extends BaopinDetailHomeActivity  implements View.OnClickListener{
    /**
     * Built with this activity as both arguments. It receives loadSubway and formatDistance calls
     * and is released in onDestroy.
     */
    private BaoPinDetailPresenter mPresenter;

    /**
     * Stays null until the first non-null showSubwayArea call. Until then the navigation icon does
     * nothing beyond logging its event.
     */
    private SubwayArea mSubwayArea;

    private ImageView bannerIm, backIm, navigationIm;
    private TextView goodnameTv, nearStationTv, shopNameTv, distanceTv, addressTv,
            descTitleTv, descTv,distanceLine,titleTv;

    private LinearLayout nearLayout;
    private RelativeLayout storeLayout,titleLayout,descLayout;
    private CustomScrollView scrollView;

    /**
     * Stays null if the intent lacks the extra. It is passed as is to loadSubway and to the
     * page-view event on every resume.
     */
    private String storeId;

    private final static String TAG = "BaoPinDetailUnBuyActivity";

    /**
     * Extra key under which StoreLocationActivity receives the BaoPinStores built in onClick.
     */
    private static final String STORE_DETAIL_KEY = "storeDetail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bao_pin_detail_un_buy);

        storeId = getIntent().getStringExtra("baopin_un_buy_store_id");

        mPresenter = new BaoPinDetailPresenter(this, this);
        mPresenter.onStart();

        initViews();
    }

    /**
     * Copies the cached area into the views. A text view is set only when its field is non-empty,
     * so an empty field leaves whatever the view already showed. Views made visible here are never
     * hidden again in this class.
     */
    private void onMetroMapClicked() {
        if (mSubwayArea != null) {
            //加载图片
            List<String> photos = new ArrayList<>();
            if (!TextUtils.isEmpty(mSubwayArea.goodsInfoPic)) {
                photos.add(mSubwayArea.goodsInfoPic);
            }
            // The default drawable shows while loading, on load error, and when goodsInfoPic is
            // null.
            Glide.with(BaoPinDetailUnBuyActivity.this)
                    .load(mSubwayArea.goodsInfoPic)
                    .error(R.drawable.icon_fengmai_detail_default)
                    .placeholder(R.drawable.icon_fengmai_detail_default)
                    .fallback(R.drawable.icon_fengmai_detail_default)
                    .into(bannerIm);
            if (!TextUtils.isEmpty(mSubwayArea.goodsName)) {
                goodnameTv.setText(mSubwayArea.goodsName);
            }

            if (!TextUtils.isEmpty(mSubwayArea.metroStation)) {
                nearLayout.setVisibility(View.VISIBLE);
                nearStationTv.setText(mSubwayArea.metroStation);
            }
            // A distance whose string form is empty or exactly "0" counts as unknown. Only the
            // store name is set, and the distance separator, distance text and navigation icon
            // keep their layout visibility.
            if (TextUtils.isEmpty(String.valueOf(mSubwayArea.distance)) || TextUtils.equals(String.valueOf(mSubwayArea.distance), "0")) {
                if (!TextUtils.isEmpty(mSubwayArea.storeName)) {
                    shopNameTv.setText(mSubwayArea.storeName);
                }
            } else {
                LogUtils.debug(TAG, "String.valueOf(mSubwayArea.distance):" + String.valueOf(mSubwayArea.distance));
                distanceLine.setVisibility(View.VISIBLE);
                distanceTv.setVisibility(View.VISIBLE);
                navigationIm.setVisibility(View.VISIBLE);
                // The label is the localized prefix followed by the presenter's formatted form of
                // the distance string.
                String distanceStr = getString(R.string.fm_baopin_un_buy_distance) + mPresenter.formatDistance(String.valueOf(mSubwayArea.distance));
                distanceTv.setText(distanceStr);
                // Posted so it runs after layout, when measured widths are available.
                distanceTv.post(new Runnable() {
                    @Override
                    public void run() {
                        // The space left for the shop name is the row width minus the separator,
                        // the distance text and a 16dp margin. For example, a 1000px row, 2px
                        // separator, 200px distance and 16dp = 48px at density 3 leave 1000 - (2 +
                        // 200 + 48) = 750px.
                        int shopNameWidth = storeLayout.getMeasuredWidth() - (distanceLine.getMeasuredWidth() + distanceTv.getMeasuredWidth() + ClickUtils.dpToPx(BaoPinDetailUnBuyActivity.this, 16.0F));
                        if (!TextUtils.isEmpty(mSubwayArea.storeName)) {
                            shopNameTv.setText(mSubwayArea.storeName);
                        }
                        // Posted again so the name is measured after its new text is laid out.
                        // With 750px available, a 900px name is clamped to 750px on one line
                        // ending in an ellipsis; a narrower name is left alone.
                        shopNameTv.post(new Runnable() {
                            @Override
                            public void run() {
                                int sw = shopNameTv.getMeasuredWidth();
                                if (sw > shopNameWidth) {
                                    shopNameTv.setWidth(shopNameWidth);
                                    shopNameTv.setEllipsize(TextUtils.TruncateAt.END);
                                    shopNameTv.setMaxLines(1);
                                }
                            }
                        });
                    }
                });
            }
            if (!TextUtils.isEmpty(mSubwayArea.storeAddress)) {
                addressTv.setText(mSubwayArea.storeAddress);
                // After layout, the address is capped at the description row width minus the
                // navigation icon and a 25dp margin. It is only ever shrunk, never widened.
                descLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        int descWidth = descLayout.getMeasuredWidth() - (navigationIm.getMeasuredWidth() + ClickUtils.dpToPx(BaoPinDetailUnBuyActivity.this, 25.0F));
                        int aw = addressTv.getMeasuredWidth();
                        if (aw - descWidth > 0) {
                            addressTv.setWidth(descWidth);
                        }
                    }
                });
            }
            if (!TextUtils.isEmpty(mSubwayArea.goodsInfo)) {
                descTitleTv.setVisibility(View.VISIBLE);
                descTv.setVisibility(View.VISIBLE);
                descTv.setText(mSubwayArea.goodsInfo);
            }
        }
    }

    /**
     * Looks up every view, wires back and navigation clicks to onClick, and installs the scroll
     * listener that drives the title bar's look.
     */
    private void initViews() {
        scrollView = (CustomScrollView) findViewById(R.id.nestedScrollview);
        titleLayout=(RelativeLayout) findViewById(R.id.lly_title_new);
        titleTv=(TextView) findViewById(R.id.tv_title);
        bannerIm = (ImageView) findViewById(R.id.banner);
        goodnameTv = (TextView) findViewById(R.id.tv_good_name);
        nearStationTv = (TextView) findViewById(R.id.tv_nearly_station);
        shopNameTv = (TextView) findViewById(R.id.tv_shop_name);
        distanceTv = (TextView) findViewById(R.id.tv_distance);
        addressTv = (TextView) findViewById(R.id.tv_address);
        navigationIm = (ImageView) findViewById(R.id.iv_navigation);
        navigationIm.setOnClickListener(this);
        descTitleTv = (TextView) findViewById(R.id.tv_desc_title);
        descTv = (TextView) findViewById(R.id.tv_desc);
        backIm = (ImageView) findViewById(R.id.iv_back);
        backIm.setOnClickListener(this);
        nearLayout = (LinearLayout) findViewById(R.id.lly_near_station);
        storeLayout = (RelativeLayout) findViewById(R.id.lly_store);
        distanceLine = (TextView) findViewById(R.id.tv_distance_line);
        descLayout=(RelativeLayout) findViewById(R.id.llly_desc);
        scrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
                                           @Override
                                           public void onScrolled(int scrollY) {
                                               // mHeight is obtained by passing scrollY through
                                               // dpToPx and then pxToDp. The thresholds below
                                               // compare against that value.
                                               int finalPy = ClickUtils.dpToPx(BaoPinDetailUnBuyActivity.this, scrollY);
                                               int mHeight = ClickUtils.pxToDp((Context) BaoPinDetailUnBuyActivity.this, (float) finalPy);
                                               if (mHeight > 0 && mHeight < 150) {
                                                   // Alpha grows linearly from 0 to 255 over the first
                                                   // 150 units. For example, mHeight 75 gives 75 / 150
                                                   // * 255 = 127.5, and the cast makes it 127. The bar
                                                   // is white at that alpha, with the detail back icon
                                                   // and no title.
                                                   titleLayout.setBackgroundColor(Color.argb((int) ((float) mHeight / 150 * 255), 255, 255, 255));
                                                   backIm.setImageResource(R.drawable.fm_detail_icon_back);
                                                   titleTv.setVisibility(View.GONE);
                                               } else if (mHeight >= 150) {
                                                   titleLayout.setBackgroundColor(getResources().getColor(R.color.basiclib_white));
                                                   backIm.setImageResource(R.drawable.basiclib_selector_back);
                                                   titleTv.setVisibility(View.VISIBLE);
                                               } else if (mHeight == 0) {
                                                   titleLayout.setBackgroundColor(getResources().getColor(R.color.fm_color_transparent));
                                                   backIm.setImageResource(R.drawable.fm_detail_icon_back);
                                                   titleTv.setVisibility(View.GONE);
                                               }
                                           }
                                       }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from StoreLocationActivity, so the detail is
        // reloaded each time the screen comes back.
        mPresenter.loadSubway(storeId);
        ShareManager.sharePcEventFull(this, "05_01","120","01",storeId, "","","");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The navigation event is logged even when no area has loaded yet. The map screen opens
        // only once mSubwayArea exists, and gets its coordinates, address and metro station.
        if (v.getId() == R.id.iv_navigation) {
            ShareManager.sharePcEvent((Context) this, "03_11","120");
            if (mSubwayArea != null) {
                BaoPinStores store = new BaoPinStores();
                store.setLonNum(mSubwayArea.lonNum);
                store.setLatNum(mSubwayArea.latNum);
                store.setAddress(mSubwayArea.storeAddress);
                store.setMetroStation(mSubwayArea.metroStation);
                Intent it = new Intent(this, StoreLocationActivity.class);
                it.putExtra(STORE_DETAIL_KEY, store);
                startActivity(it);
            }
        }else if (v.getId() == R.id.iv_back){
            // Logs the back event before closing the screen.
            ShareManager.sharePcEvent((Context) this,"01_43","120");
            finish();
        }
    }

    @Override
    public void showSubwayArea(SubwayArea subwayArea) {
        if (subwayArea != null) {
            this.mSubwayArea = subwayArea;
            onMetroMapClicked();
        }
    }
}
