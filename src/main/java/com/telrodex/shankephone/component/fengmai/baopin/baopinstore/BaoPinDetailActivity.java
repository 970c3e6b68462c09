/*
 * Shows one item's details and its buy actions, with the data coming from BaoPinDetailPresenter.
 * Each onResume calls the presenter's checkStock with the id from the intent. Results come back
 * through the view callbacks: showDetails, showCountDown, showError, setBuyEnabled and
 * showMessage. showDetails stores the model in mBaoPinDetails, and renderDetails then picks a
 * layout from the flash-sale begin and end times and the presenter's getRemainingCount result,
 * handing the work to updateEventUI and updateNormalSaleUI. renderDetails sets the flags
 * mEventBuyable, mEventOver, mInEventTime and mEventType, and later clicks read them. Buy clicks
 * compare the current HH:mm with the store's closing time before filling the shared ShopCart,
 * asking checkBuyTimes, or opening BaoPinShopCartDialog.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.model.EmptyModelA;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.preference.SessionPrefs;
import com.telrodex.shankephone.component.fengmai.cart.ShopCart;
import com.telrodex.shankephone.component.fengmai.util.DateUtils;
import com.telrodex.shankephone.component.fengmai.util.GlideImageLoader;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinDetails;
import com.telrodex.shankephone.componentservice.fengmai.model.SubwayArea;
import com.telrodex.shankephone.componentservice.share.IShareService;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Detail screen for one item, opened by route with its id in the "key_baopin_detail" extra. It
 * switches between regular sale, "not yet started" and "in progress" flash-sale layouts and drives
 * the shared ShopCart cart.
 */
@Route(path = "/fengmai/BaoPinDetailActivity")
public class BaoPinDetailActivity extends BaseBizActivity implements View.OnClickListener, TitleBarView.TitleBarClickListener, BaoPinShopCartDialog.OnConfirmListener, BaoPinDetailContract.BaoPinDetailView {
    private static final String TAG = "BaoPinDetailActivity";
    /**
     * Status codes are compared as text with TextUtils.equals. STATUS_FOUR on the operate status,
     * or STATUS_ZERO on the goods sale status, makes renderDetails open the one-button dialog that
     * finishes the screen. The buy clicks go on only when the operate status equals STATUS_TWO.
     */
    private static final String STATUS_THREE = "3";
    private static final String STATUS_TWO = "2";
    private static final String STATUS_ZERO = "0";
    private static final String STATUS_FOUR = "4";
    private TitleBarView mTitleBar;
    private TextView mTvGoodName;
    private ImageView mImgShop;
    private TextView mTvShopName;
    private TextView mTvTime;
    private TextView mTvAddress;
    private TextView mTvDistance;
    private TextView mTvDesc;
    private RelativeLayout mBaoPinLayout;
    private TextView mTvRefund;
    private TextView mTvSelf;
    private TextView mTvSettlement;
    /**
     * Id from the "key_baopin_detail" extra, replaced on each new intent. It is passed to
     * checkStock, checkBuyTimes and submitOrder, and to the analytics event sent in onResume.
     */
    private String mBaoPinMallId;
    private BaoPinDetailPresenter mPresenter;
    private ImageView mImgCountDown;
    private ImageView mImgCountUp;
    private TextView mTvCountBuyCount;
    /**
     * Assigned only in onMetroMapClicked: the promotion price when there is one, otherwise the
     * sale price.
     */
    private String mCurrentPrice;
    private ImageView mImgShopCart;
    private TextView mTvGoodsCount;
    /**
     * Latest model from showDetails, null until the first load arrives. onClick, onMenuClicked and
     * the share click return early while it is null, and the render helpers read it directly.
     */
    private BaoPinDetails mBaoPinDetails;
    /**
     * Remembers the model last rendered with goods first type "0". A later load of the same mall
     * id with a different first type can then be detected in updateEventUI.
     */
    private BaoPinDetails mNewerBaoPinDetails;
    private TextView mTvTakeType;
    private LinearLayout mLlyDistance;
    private NoticeDialog mDialog;
    private LinearLayout mLlyLayer;
    private TextView mTvCountDown;
    private TextView mTvEventName;
    private TextView mTvMemberPrice;
    private TextView mTvNewerPrice;
    private LinearLayout mLlyPrice;
    private TextView mTvEventDesc;
    private LinearLayout mLlyEventTime;
    private TextView mTvStock;
    private TextView mTvPoint;
    private ImageView mIvLineImage;
    /**
     * Result of getRemainingCount for the last load that had flash-sale times: 1 for not started,
     * 2 for ended, anything else for in progress. The regular path never assigns it, so it keeps
     * its previous value, or 0 before any flash-sale load.
     */
    private int mEventType;
    private TextView mTvEventInfo;
    private String mStock;
    private String mSecondKillStock;
    private TextView mTvEventBtnTip;
    private TextView mTvBuyNowEvent;
    private CustomScrollView mScrollView;
    private RelativeLayout mLlyTitleNew;
    private ImageView mIvBack;
    private ImageView mIvShare;
    private Banner mBanner;
    private LinearLayout mLlyNearStation;
    private TextView mTvNearlyStation;
    private TextView mTvDescTitle;
    private BaoPinShopCartDialog mBuyDialog;
    /**
     * Value of the "fm_baopin_is_need_init" extra from the last new intent. When it equals "1",
     * the cart is emptied both in onNewIntent and on each render.
     */
    private String mNeedInitBtn;
    private TextView mTvTitle;
    /**
     * True once the flash sale is known to have ended. The buy-now click then shows the "event
     * complete" toast instead of opening the dialog.
     */
    private boolean mEventOver;
    /**
     * Holds the result of the previous details load; renderDetails reads it before recomputing it,
     * so the first load never takes the "sale just ended" early exit.
     */
    private boolean mInEventTime = false;
    /**
     * Quantity shown in the count view. It is reset to 0 by each cart clear in this class and set
     * to 1 by the single-item buy paths.
     */
    private int mBuyCount = 0;
    private NoticeDialog mBuyConfirmDialog;
    /**
     * Starts empty and is not reassigned in this class, so every checkStock call here passes an
     * empty station id.
     */
    private String mSelectedStationId = "";
    private LinearLayout mLlyEventDesc;
    private ImageView mIvRightIcon;
    private LinearLayout mLlyAddShoppingCart;
    private LinearLayout mLlySaleInfo;
    private TextView mTvSaleTip, mTvSalePrice, mTvOriPrice, mTvBuyNow;
    private TextView mTvSaleInfo, mTvCount;
    private LinearLayout mLllyDesc;
    /**
     * Value of the "baopin_mission_flag" extra, forwarded to the share popup. It is emptied on
     * entering the store, by onRightClicked and by setReturnResult, so a share after any of these
     * goes out without it.
     */
    private String mMissionType = "";
    /**
     * Whether the buy-now click takes the flash-sale path (add to cart, then checkBuyTimes)
     * instead of opening the regular dialog. Only renderDetails, showError, updateEventUI and
     * updateNormalSaleUI assign it.
     */
    private boolean mEventBuyable = false;
    /**
     * Makes the "no longer a new user" notice fire at most once per instance of this screen.
     * Nothing in this class sets it back to false.
     */
    private boolean mNewerTipShown = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMissionType = getIntent().getStringExtra("baopin_mission_flag");
        setContentView(R.layout.activity_bao_pin_detail);
        LogUtils.debug(TAG, "onCreate");
        LogUtils.debug(TAG, "missionType = " + mMissionType);
        mBaoPinMallId = getIntent().getStringExtra("key_baopin_detail");
        LogUtils.debug(TAG, "mBaoPinStores.toString:" + mBaoPinMallId);
        // The presenter must exist before initViews, because initViews calls setEventBackground on
        // it. No details are requested here; the first checkStock call comes from onResume.
        mPresenter = new BaoPinDetailPresenter(this, this);
        mPresenter.onStart();
        initViews();
        View.inflate(this, R.layout.activity_bao_pin_detail, null);

        LayoutInflater.from(this).inflate(R.layout.activity_bao_pin_detail, null);

        LayoutInflater.from(this).inflate(R.layout.activity_bao_pin_detail, null, false);
    }

    /**
     * 初始化View
     */
    private void initViews() {

        // Looks up every view once. All later methods use these fields and assume this ran in
        // onCreate.
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(getString(R.string.fm_baopin_goods_detail));
        mTitleBar.setMenuImg(R.drawable.fm_icon_share);
        mTitleBar.setOnTitleBarClickListener(this);

        mTvGoodName = findViewById(R.id.tv_good_name);
        mTvSaleTip = findViewById(R.id.tv_sale_tip);
        mTvSalePrice = findViewById(R.id.tv_sale_price);
        mTvOriPrice = findViewById(R.id.tv_ori_price);
        mTvBuyNow = findViewById(R.id.tv_buy_now);
        mTvEventInfo = findViewById(R.id.tv_event_info);
        mImgShop = findViewById(R.id.img_shop);
        mTvShopName = findViewById(R.id.tv_shop_name);
        mTvTime = findViewById(R.id.tv_time);
        mTvAddress = findViewById(R.id.tv_address);
        mTvSaleInfo = findViewById(R.id.sale_info);
        mTvDistance = findViewById(R.id.distance);
        mTvDesc = findViewById(R.id.tv_desc);
        mTvTakeType = findViewById(R.id.tv_take_type);
        mBaoPinLayout = findViewById(R.id.lly_baopin);
        mTvRefund = findViewById(R.id.tv_refund);
        mTvSelf = findViewById(R.id.tv_self);
        mTvSettlement = findViewById(R.id.tv_settlement);
        mTvCount = findViewById(R.id.tv_count);
        mLlyAddShoppingCart = findViewById(R.id.lly_add_shopping_cart);
        mImgCountDown = findViewById(R.id.img_count_down);
        mImgCountUp = findViewById(R.id.img_count_up);
        mTvCountBuyCount = findViewById(R.id.tv_count_buy_count);

        mImgShopCart = findViewById(R.id.iv_shop_cart);
        mTvGoodsCount = findViewById(R.id.tv_goods_count);

        mLlySaleInfo = findViewById(R.id.lly_sale_info);
        mTvCountDown = findViewById(R.id.tv_count_down);
        mLlyLayer = findViewById(R.id.lly_layer);
        mTvEventName = findViewById(R.id.tv_event_name);
        mTvMemberPrice = findViewById(R.id.tv_member_price);
        mTvNewerPrice = findViewById(R.id.tv_newer_price);
        mLlyEventTime = findViewById(R.id.lly_event_time);
        mTvEventDesc = findViewById(R.id.tv_event_desc);
        mTvPoint = findViewById(R.id.tv_point);
        mTvStock = findViewById(R.id.tv_stock);
        mIvLineImage = findViewById(R.id.iv_line_image);
        mLlyDistance = findViewById(R.id.lly_distance);
        mLlyPrice = findViewById(R.id.lly_price);
        mTvEventBtnTip = findViewById(R.id.tv_evnet_btn_tip);
        mTvBuyNowEvent = findViewById(R.id.tv_buy_now_event);
        mScrollView = findViewById(R.id.nestedScrollview);
        mLlyTitleNew = findViewById(R.id.lly_title_new);
        mIvBack = findViewById(R.id.iv_back);
        mIvShare = findViewById(R.id.iv_share);
        mTvNearlyStation = findViewById(R.id.tv_nearly_station);
        mBanner = findViewById(R.id.banner);
        mBanner.setBannerStyle(2);
        mLlyNearStation = findViewById(R.id.lly_near_station);
        mLlyEventDesc = findViewById(R.id.lly_event_desc);
        mTvDescTitle = findViewById(R.id.tv_desc_title);
        mTvTitle = findViewById(R.id.tv_title);
        // Lets the presenter style the event layer view; needs mPresenter to be non-null.
        mPresenter.setEventBackground(mLlyLayer);
        mIvRightIcon = findViewById(R.id.iv_right_icon);
        mLllyDesc = findViewById(R.id.llly_desc);

        mTvRefund.setCompoundDrawablePadding(10);
        mTvTakeType.setCompoundDrawablePadding(10);

        mImgCountUp.setOnClickListener(this);
        mImgCountDown.setOnClickListener(this);
        mBaoPinLayout.setOnClickListener(this);
        mTvSettlement.setOnClickListener(this);
        mTvBuyNow.setOnClickListener(this);
        mTvBuyNowEvent.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvShare.setOnClickListener(this);

        // A single dialog instance is built here and reused by every buy path. showError and
        // updateEventUI dismiss it when the sale state changes.
        mBuyDialog = new BaoPinShopCartDialog(this);
        mBuyDialog.initViews(this);

        // Fades the floating title bar with the scroll offset. The offset goes through dip2px and
        // then px2dip, so alpha is back in dip units.
        mScrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScrolled(int y) {
                y = ClickUtils.dip2px(BaoPinDetailActivity.this, y);
                int alpha = (int) ClickUtils.px2dip(BaoPinDetailActivity.this, y);
                // Between 1 and 49 the background is white with alpha (alpha / 150) * 255. For
                // example, alpha 30 gives 51, and the maximum, at 49, gives 83. So the bar stays
                // mostly transparent until it turns solid at 50.
                if (alpha > 0 && alpha < 50) {
                    //根据滚动的距离来修改透明度
                    mLlyTitleNew.setBackgroundColor(Color.argb((int) ((alpha / 150f) * 255), 255, 255, 255));
                    mIvBack.setImageResource(R.drawable.fm_detail_icon_back);
                    mIvShare.setImageResource(R.drawable.fm_detail_icon_share);
                    mTvTitle.setVisibility(View.GONE);
                } else if (alpha >= 50) {
                    mLlyTitleNew.setBackgroundColor(getResources().getColor(R.color.basiclib_white));
                    mIvBack.setImageResource(R.drawable.basiclib_selector_back);
                    mIvShare.setImageResource(R.drawable.fm_icon_share);
                    mTvTitle.setVisibility(View.VISIBLE);
                } else if (alpha == 0) {
                    mLlyTitleNew.setBackgroundColor(getResources().getColor(R.color.fm_color_transparent));

                    mIvBack.setImageResource(R.drawable.fm_detail_icon_back);
                    mIvShare.setImageResource(R.drawable.fm_detail_icon_share);
                    mTvTitle.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug(TAG, "onNewIntent");
        // Only the id and the init flag are read here. The reload with the new id happens in
        // onResume, which Android calls after onNewIntent.
        mBaoPinMallId = intent.getStringExtra("key_baopin_detail");
        mNeedInitBtn = intent.getStringExtra("fm_baopin_is_need_init");
        LogUtils.debug(TAG, "mNeedInitBtn.toString:" + mNeedInitBtn);
        // mNeedInitBtn stays set until the next new intent, so while it is "1" every later details
        // load in renderDetails also empties the cart.
        if (!TextUtils.isEmpty(mNeedInitBtn)) {
            if (TextUtils.equals(mNeedInitBtn, "1")) {
                ShopCart.getInstance().clear();
                mBuyCount = 0;

                // The argument of resetCartUI is only logged, so every caller gets the same visual
                // reset.
                resetCartUI(1);
            }
        }

        LogUtils.debug(TAG, "mBaoPinMallId.toString:" + mBaoPinMallId);
    }

    private void loadData() {
        // Empties the shared cart and the counter before requesting fresh stock. No request is
        // made when no id is known.
        ShopCart.getInstance().clear();
        resetBuyCount();
        if (mPresenter != null && !TextUtils.isEmpty(mBaoPinMallId))
            mPresenter.checkStock(mBaoPinMallId, mSelectedStationId);
    }

    /**
     * 展示详细信息
     */
    private void renderDetails(BaoPinDetails details) {
        // Renders one loaded model. Flash-sale state is judged first, and it can return early;
        // then store info, images, texts and labels are filled. At the end a width fix for the
        // shop name is posted.
        LogUtils.debug(TAG, "is eventDoing mNeedInitBtn:" + mNeedInitBtn);
        if (details != null) {
            // The closing dialog does not stop rendering: the rest of the page still fills in
            // behind it, and only its button finishes the screen with the return result.
            if (TextUtils.equals(details.getOprateStatus(), STATUS_FOUR) || TextUtils.equals(details.getMallGoods().getSaleStatus(), STATUS_ZERO)) {
                NoticeDialog dialog = new NoticeDialog(this, NoticeDialog.TYPE_ONE_BUTTON);
                dialog.setTitleText(getString(R.string.basiclib_dialog_head));
                dialog.setButtonTexts(getString(R.string.fm_baopin_detail_sale_status_btn), "");
                dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                    @Override
                    public void onLeftButtonClicked(View v) {
                        setReturnResult();
                        finish();
                    }

                    @Override
                    public void onRightButtonClicked(View v) {

                    }
                });
                dialog.showWithContent(getString(R.string.fm_baopin_detail_sale_status_content));

            }

            // Shown only when a station name exists. A missing station number becomes "", so the
            // text is the station alone.
            if (!TextUtils.isEmpty(details.getMetroStation())) {
                mLlyNearStation.setVisibility(View.VISIBLE);
                String metroNo = (details.getMetroStation() == null ? "" : details.getMetroStation())
                        + (details.getMetroNo() == null ? "" : details.getMetroNo());
                mTvNearlyStation.setText(metroNo);
            }
            // Stock is compared as text, so only the exact string "0" marks the item sold out. The
            // flash-sale and regular branches below can then restyle the same button.
            if (TextUtils.equals(details.getMallGoods().getStock(), "0")) {
                mTvBuyNow.setBackgroundResource(R.drawable.basicview_ticket_shape_unbuy_shape);
                mTvBuyNow.setClickable(false);
                mTvBuyNow.setTextColor(getResources().getColor(R.color.basiclib_white));
                mTvBuyNow.setText(getResources().getString(R.string.fm_baopin_detail_sold_out));
            } else {
                mTvBuyNow.setClickable(true);
                mTvBuyNow.setTextColor(getResources().getColor(R.color.basiclib_white));
                mTvBuyNow.setBackgroundResource(R.drawable.shape_baopin_buy);
                mTvBuyNow.setText(getResources().getString(R.string.fm_baopin_detail_buy_now));
            }


            // The flash-sale branch needs both the begin and the end time to be non-empty.
            // Otherwise the regular layout is drawn through updateNormalSaleUI.
            if (!TextUtils.isEmpty(mBaoPinDetails.getMallGoods().getSecondKillBegintime()) && !TextUtils.isEmpty(mBaoPinDetails.getMallGoods().getSecondKillEndtime())) {

                // Only when the previous load fell inside the sale window can this load detect
                // that the sale ended in between. The early return then skips the store info,
                // banner, texts and the shop-name width fix, and it leaves mInEventTime true.
                if (mInEventTime) {
                    if (mPresenter.isSpikeEnded(mBaoPinDetails.getMallGoods().getSecondKillEndtime())) { //秒杀结束
                        mEventOver = true;

                        mTvBuyNow.setVisibility(View.VISIBLE);
                        mTvBuyNow.setBackgroundResource(R.drawable.basicview_ticket_shape_event_shape);
                        mTvBuyNow.setText(R.string.fm_baopin_detail_event_btn);
                        mTvBuyNow.setClickable(true);

                        mPresenter.dismissProgress();
                        return;
                    }
                }

                // Recomputed only after the check above, so that check always sees the state of
                // the previous load.
                mInEventTime = mPresenter.isEndTimeLimited(mBaoPinDetails.getMallGoods().getSecondKillBegintime(), mBaoPinDetails.getMallGoods().getSecondKillEndtime());
                mEventType = mPresenter.getRemainingCount(mBaoPinDetails.getMallGoods().getSecondKillBegintime(), mBaoPinDetails.getMallGoods().getSecondKillEndtime(), mBaoPinDetails.getMallGoods().getSecondKillStock());
                LogUtils.debug(TAG, "eventType:" + mEventType);

                // Not started: nothing is buyable yet. The toast is built from the begin time, and
                // updateEventUI(1) shows the green "starts at" layout with the separate event
                // button.
                if (mEventType == 1) {//秒杀未开始
                    mEventBuyable = false;
                    mEventOver = false;
                    mPresenter.showToast(mBaoPinDetails.getMallGoods().getSecondKillBegintime(), mEventType);
                    updateEventUI(1);

                } else if (mEventType == 2) {//秒杀结束--常规
                    // Ended: updateEventUI(2) falls into its regular branch, so the page looks
                    // like a regular sale with mEventOver set.
                    updateEventUI(2);
                    mEventBuyable = false;
                    mEventOver = true;

                } else { //秒杀中
                    mEventOver = false;
                    // Here mEventBuyable is set before updateEventUI(3), which sets it back to
                    // false when the flash-sale stock is "0". With zero stock, this branch
                    // therefore ends with the item not buyable and the button showing sold out.
                    if (TextUtils.equals(mBaoPinDetails.getMallGoods().getSecondKillStock(), "0")) { //秒杀中，秒杀库存为0
                        mEventBuyable = true;
                        updateEventUI(3);
                        mPresenter.showToast(mBaoPinDetails.getMallGoods().getSecondKillEndtime(), mEventType);
                    } else {
                        // With stock left, updateEventUI(3) runs first and the flag is set
                        // afterwards. The item stays buyable and the event button styling is
                        // applied a second time.
                        updateEventUI(3);
                        mEventBuyable = true;
                        mTvBuyNow.setVisibility(View.VISIBLE);
                        mTvBuyNow.setBackgroundResource(R.drawable.basicview_ticket_shape_event_shape);
                        mTvBuyNow.setText(R.string.fm_baopin_detail_event_btn);
                        mTvBuyNow.setClickable(true);
                        mPresenter.showToast(mBaoPinDetails.getMallGoods().getSecondKillEndtime(), mEventType);
                    }
                }
            } else {
                updateNormalSaleUI(details);
            }

            //存储店铺信息
            if (!TextUtils.isEmpty(details.getOprateBeginTime()) && !TextUtils.isEmpty(details.getOprateEndTime())) {
                String startTime = DateUtils.formatMillisString(details.getOprateBeginTime());
                String closeTime = DateUtils.formatMillisString(details.getOprateEndTime());
                String[] beginTimeSt = startTime.split(" ");
                String[] endTimeSt = closeTime.split(" ");
                SessionPrefs.setBeginTime(beginTimeSt[1]);
                SessionPrefs.setCloseTime(endTimeSt[1]);
                SessionPrefs.setStoreId(details.getOfficeId());
                SessionPrefs.setStorePhone(details.getPhone());
                SessionPrefs.setStoreName(details.getName());
                SessionPrefs.setStoreAddress(details.getAddress());
            }

            // Applies the "1" init flag on each render, not just on the new intent, so any later
            // reload also discards the cart.
            if (!TextUtils.isEmpty(mNeedInitBtn)) {
                if (TextUtils.equals(mNeedInitBtn, "1")) {
                    ShopCart.getInstance().clear();
                    resetBuyCount();
                    mBuyCount = 0;
                    resetCartUI(1);
                }
            }

            mStock = details.getMallGoods().getStock();
            mSecondKillStock = details.getMallGoods().getSecondKillStock();


            // The banner is given the goods picture list on each load and restarted through the
            // Glide-based loader. The list must be non-null, since its size is logged first.
            LogUtils.debug(TAG, "details.getMallGoods().getGoodsPicArray():" + details.getMallGoods().getGoodsPicArray().size());
            mBanner.setImages(details.getMallGoods().getGoodsPicArray()).
                    setImageLoader(new GlideImageLoader()).start();


            mTvGoodName.setText(details.getMallGoods().getGoodsName());

            // The line image view is hidden when there is no URL, so no empty image space is left.
            if (TextUtils.isEmpty(details.getLineImage())) {
                mIvLineImage.setVisibility(View.GONE);
            } else {
                mIvLineImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(details.getLineImage()).into(mIvLineImage);
            }

            Glide.with(this).load(details.getImg()).into(mImgShop);
            mTvShopName.setText(details.getName());

            LogUtils.debug(TAG, "mPresenter.stampToDate(details.getOprateBeginTime()):" + mPresenter.formatTime(details.getOprateBeginTime()));


            // Opening hours are shown as start-end using the presenter's formatting of the raw
            // millisecond strings.
            String startTime = mPresenter.formatTime(details.getOprateBeginTime());
            String endTime = mPresenter.formatTime(details.getOprateEndTime());
            mTvTime.setText(getString(R.string.fm_text_store_oprate_time) + startTime + "-" + endTime);
            mTvAddress.setText(details.getAddress());

            if (TextUtils.isEmpty(details.getDiscount())) {
                mLlySaleInfo.setVisibility(View.GONE);
            } else {
                LogUtils.debug(TAG, "details.getDiscount():" + details.getDiscount());
                mLlySaleInfo.setVisibility(View.VISIBLE);
                // The content is a prefix, the discount and a suffix. The orange span runs from
                // index 2 to one before the end; for a content 6 characters long it colors indices
                // 2, 3 and 4. It covers exactly the discount only when the prefix is two
                // characters and the suffix one.
                String content = getString(R.string.fm_baopin_quanchang) + details.getDiscount() + getString(R.string.fm_baopin_zhe);
                SpannableStringBuilder style = new SpannableStringBuilder(content);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fm_color_FD8109)), 2, content.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvSaleInfo.setText(style);
            }
            if (TextUtils.isEmpty(details.getDistance())) {
                mLlyDistance.setVisibility(View.GONE);
            } else {
                mLlyDistance.setVisibility(View.VISIBLE);
                // The raw distance is formatted by the presenter and shown after the distance
                // label; the whole row is hidden when the value is empty.
                mTvDistance.setText(getString(R.string.fm_text_store_distance) + mPresenter.formatDistance(details.getDistance()));
            }

            // The title and the body of the description are hidden or shown together, based on the
            // goods info text.
            if (TextUtils.isEmpty(details.getMallGoods().getGoodsInfo())) {
                mTvDescTitle.setVisibility(View.GONE);
                mTvDesc.setVisibility(View.GONE);
            } else {
                mTvDescTitle.setVisibility(View.VISIBLE);
                mTvDesc.setVisibility(View.VISIBLE);
                mTvDesc.setText(details.getMallGoods().getGoodsInfo());
            }

            // Only type "1" rewrites both pickup labels; any other value leaves the layout's
            // default text. The pickup type must be non-null here.
            if (details.getMallGoods().getPickUpType().equals("1")) {
                mTvTakeType.setText(getString(R.string.fm_baopin_good_take_away_type));
                mTvSelf.setText(getString(R.string.fm_baopin_good_take_away_type));
            }

            if (!TextUtils.isEmpty(details.getMallGoods().getRefundType())) {
                if (details.getMallGoods().getRefundType().equals("0")) {
                    mTvRefund.setText(getResources().getString(R.string.fm_baopin_goods_attribute));
                } else {
                    mTvRefund.setText(getResources().getString(R.string.fm_baopin_goods_can_attribute));
                }
            }


            // A null stock, unlike "0", switches the main button to the "over" style and makes it
            // unclickable. This is applied last, so it overrides the earlier button states.
            if (details.getMallGoods().getStock() == null) {
                mTvBuyNow.setText(getString(R.string.fm_baopin_good_over));
                mTvBuyNow.setTextColor(getResources().getColor(R.color.basiclib_white));
                mTvBuyNow.setBackgroundResource(R.drawable.basicview_ticket_shape_buy_over);
                mTvBuyNow.setClickable(false);
            }

        } else {
            // With no model nothing is buyable; the posted width fix below still runs.
            mEventBuyable = false;
        }

        // Posted so that it runs after layout, when the measured widths are real. For example, a
        // 1080 px row minus a 180 px shop image, a 60 px arrow and 135 px for 45 dp leaves 705 px.
        // If the description block is wider than that, the shop name is capped at 705 px and two
        // lines, ending in an ellipsis.
        mBaoPinLayout.post(new Runnable() {
            @Override
            public void run() {
                int liststockLayoutWidth = mBaoPinLayout.getMeasuredWidth();
                int ticketViewWidth = mImgShop.getMeasuredWidth() + mIvRightIcon.getMeasuredWidth();
                int marginPx = ClickUtils.dip2px(BaoPinDetailActivity.this, 45.0F);

                int maxWidth = liststockLayoutWidth - (ticketViewWidth + marginPx);
                if (mLllyDesc.getMeasuredWidth() > maxWidth) {
                    mTvShopName.setWidth(maxWidth);
                    mTvShopName.setEllipsize(TextUtils.TruncateAt.END);
                    mTvShopName.setMaxLines(2);
                }
            }
        });
    }

    /**
     * Title-bar back: sets the return result, sends an analytics event, then finishes.
     */
    @Override
    public void onBackClicked(View view) {
        setReturnResult();
        ShareManager.sharePcEvent(this, "01_43", "15");

        finish();
    }

    @Override
    public void onMenuClicked(View view) {

        // Sharing needs the loaded goods, because the article, content, image and target come from
        // them.
        if (mBaoPinDetails == null || mBaoPinDetails.getMallGoods() == null)
            return;
        LogUtils.debug(TAG, " mission type = " + mMissionType);
        mPresenter.showSharePopup(mBaoPinDetails.getMallGoods().getShareArticle(),
                mBaoPinDetails.getMallGoods().getShareContent(),
                mBaoPinDetails.getMallGoods().getShareImage(),
                mBaoPinDetails.getMallGoods().getShareTargetUri(),
                mMissionType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        // Each resume sends a page-view analytics event with the mall id, resumes the banner, and
        // reloads stock. A return from the store or another screen therefore re-renders the item
        // with fresh state.
        ShareManager.sharePcEventFull(this, "05_01", "15", "01", mBaoPinMallId, "", "", "");
        mBanner.startAutoPlay();

        if (mPresenter != null) {
            mPresenter.onResume();
            mPresenter.checkStock(mBaoPinMallId, mSelectedStationId);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Store entry: guarded against fast repeat taps. The mission type is cleared before
        // leaving, and navigation needs a non-empty office id.
        if (id == R.id.lly_baopin) {
            if (!ClickUtils.isFastClick()) {
                // 进店-统计
                mMissionType = "";
                ShareManager.sharePcEvent(this, "03_06", "15");
                if (mBaoPinDetails == null || TextUtils.isEmpty(mBaoPinDetails.getOfficeId()))
                    return;
                ARouter.getInstance()
                        .build("/fengmai/BaoPinStoreActivity")
                        .withSerializable("key_baopin_store", mBaoPinDetails.getOfficeId())
                        .withString("is_from_baopin_detail", "from_baopin_detail")
                        .navigation();
            }
        } else if (id != R.id.tv_settlement) {
            // A tap on the settlement view does not enter this block, so it does nothing here.
            // Each branch below handles one button id.
            if (id == R.id.tv_buy_now) {
                if (!ClickUtils.isFastClick()) {
                    ShareManager.sharePcEvent(this, "03_07", "15");
                    if (mBaoPinDetails == null)
                        return;

                    // Buying is allowed only while the store status equals STATUS_TWO; any other
                    // status just shows the business-time toast.
                    if (TextUtils.equals(mBaoPinDetails.getOprateStatus(), STATUS_TWO)) {//营业中，可以购买
                        // Both times are formatted as HH:mm. The current time comes from the app
                        // clock; the closing time is parsed from a millisecond string and falls
                        // back to the current time when empty.
                        SimpleDateFormat df = new SimpleDateFormat("HH:mm");// 设置日期格式
                        String currentTime = df.format(new Date(MApplication.getInstance().getSKPCurrentTime()));
                        String closeTime = TextUtils.isEmpty(mBaoPinDetails.getOprateEndTime()) ? currentTime : df.format(new Date(Long.parseLong(mBaoPinDetails.getOprateEndTime())));
                        LogUtils.debug(TAG, "currentDate:" + currentTime + currentTime.length() + "endDate:" + closeTime + closeTime.length());
                        // The hour is the first two characters and the minute the last two; for
                        // "21:05" that gives "21" and "05". Only the time of day is compared,
                        // against the closing time alone.
                        String currentHour = currentTime.substring(0, 2);
                        String currentMin = currentTime.substring(currentTime.length() - 2, currentTime.length());
                        String closeHour = closeTime.substring(0, 2);
                        String closeMin = closeTime.substring(closeTime.length() - 2, closeTime.length());
                        LogUtils.debug(TAG, "currentHour:" + currentHour + "currentMin:" + currentMin + "endHour:" + closeHour + "endMin:" + closeMin);
                        // With an empty closing time none of the branches below run, so the click
                        // shows nothing and changes nothing.
                        if (!TextUtils.isEmpty(mBaoPinDetails.getOprateEndTime())) {
                            // For example, at 21:30 against a closing time of 21:00, the hours
                            // match and 30 > 00, so the toast is shown. At 20:59 the hour is
                            // earlier and the else branch further down is taken.
                            if (Integer.parseInt(currentHour) > Integer.parseInt(closeHour)) {
                                ToastUtils.showAppMessage(getString(R.string.fm_baopin_store_business_time));
                            } else if (Integer.parseInt(currentHour) == Integer.parseInt(closeHour)) {
                                if (Integer.parseInt(currentMin) > Integer.parseInt(closeMin)) {
                                    ToastUtils.showAppMessage(getString(R.string.fm_baopin_store_business_time));
                                } else {
                                    // Within the closing hour, the flash-sale path adds one item
                                    // and asks checkBuyTimes only when the cart is non-empty. The
                                    // answer comes back through setBuyEnabled. Otherwise the cart
                                    // is emptied and the regular dialog opens.
                                    if (mEventBuyable) {
                                        ShopCart.getInstance().addGoods(mBaoPinDetails.getMallGoods(), mEventBuyable, 0);
                                        if (ShopCart.getInstance().getItems() != null) {
                                            if (ShopCart.getInstance().getItems().size() > 0) {
                                                mPresenter.checkBuyTimes(mBaoPinMallId);
                                            }
                                        }
                                    } else {
                                        ShopCart.getInstance().clear();
                                        mBuyDialog.showDetails(mBaoPinDetails, false);
                                    }
                                }
                            } else {
                                // This first-type check reads the details object itself, while
                                // updateEventUI reads the goods. A "0" here always leads to the
                                // regular dialog, even during a sale.
                                if ("0".equals(mBaoPinDetails.getFirstType()))
                                {
                                    ShopCart.getInstance().clear();
                                    mBuyDialog.showDetails(mBaoPinDetails, false);
                                } else {
                                    // Flash-sale path: the count is set to 1, the total is
                                    // requested with the flash-sale price, and the item is added.
                                    // checkBuyTimes then decides in setBuyEnabled whether to pick
                                    // a quantity, submit, or confirm a regular purchase.
                                    if (mEventBuyable) {
                                        mBuyCount = 1;
                                        mTvCountBuyCount.setText(String.valueOf(mBuyCount));
                                        mPresenter.loadStores(mBaoPinDetails.getMallGoods().getSecondKillPrice(), String.valueOf(mBuyCount));

                                        ShopCart.getInstance().addGoods(mBaoPinDetails.getMallGoods(), mEventBuyable, 0);
                                        mPresenter.checkBuyTimes(mBaoPinMallId);

                                    } else {
                                        // With event type 2 the sale has ended and the regular
                                        // item is sold through the dialog. Because the regular
                                        // render path does not set mEventType, a page without
                                        // flash-sale times keeps 0 here and falls through to the
                                        // next check.
                                        if (mEventType == 2) {//秒杀结束---常规商品的购买
                                            ShopCart.getInstance().clear();
                                            mBuyDialog.showDetails(mBaoPinDetails, false);
                                        } else {
                                            // An ended sale that was not caught as type 2 (for
                                            // example, ended through showError) shows the
                                            // completion toast. With mEventOver false, the regular
                                            // dialog opens instead.
                                            if (mEventOver) {
                                                ToastUtils.showAppMessage(getString(R.string.fm_event_complete));
                                            } else {
                                                ShopCart.getInstance().clear();
                                                mBuyDialog.showDetails(mBaoPinDetails, false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        ToastUtils.showAppMessage(getString(R.string.fm_baopin_store_business_time));
                    }
                }
            } else if (id == R.id.tv_buy_now_event) {
                // Here the analytics event is sent before the fast-click guard, so it is logged on
                // every tap, including ignored ones.
                ShareManager.sharePcEvent(this, "03_07", "15");
                if (!ClickUtils.isFastClick()) {
                    if (mBaoPinDetails == null)
                        return;
                    if (TextUtils.equals(mBaoPinDetails.getOprateStatus(), STATUS_TWO)) {//营业中，可以购买
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");// 设置日期格式
                        String currentDate = sdf.format(new Date(MApplication.getInstance().getSKPCurrentTime()));
                        String endDate = TextUtils.isEmpty(mBaoPinDetails.getOprateEndTime()) ? currentDate : sdf.format(new Date(Long.parseLong(mBaoPinDetails.getOprateEndTime())));
                        LogUtils.debug(TAG, "currentDate:" + currentDate + currentDate.length() + "endDate:" + endDate + endDate.length());

                        String currentHour = currentDate.substring(0, 2);
                        String currentMin = currentDate.substring(currentDate.length() - 2, currentDate.length());

                        String endHour = endDate.substring(0, 2);
                        String endMin = endDate.substring(endDate.length() - 2, endDate.length());

                        LogUtils.debug(TAG, "currentHour:" + currentHour + "currentMin:" + currentMin + "endHour:" + endHour + "endMin:" + endMin);

                        // This event button is shown only before the sale starts, so once the time
                        // checks pass it opens the regular purchase dialog. As with buy-now, an
                        // empty closing time makes the click do nothing.
                        if (!TextUtils.isEmpty(mBaoPinDetails.getOprateEndTime())) {
                            if (Integer.parseInt(currentHour) > Integer.parseInt(endHour)) {
                                ToastUtils.showAppMessage(getString(R.string.fm_baopin_store_business_time));
                            } else if (Integer.parseInt(currentHour) == Integer.parseInt(endHour)) {
                                if (Integer.parseInt(currentMin) > Integer.parseInt(endMin)) {
                                    ToastUtils.showAppMessage(getString(R.string.fm_baopin_store_business_time));
                                } else {
                                    ShopCart.getInstance().clear();
                                    mBuyDialog.showDetails(mBaoPinDetails, false);
                                }
                            } else {
                                ShopCart.getInstance().clear();
                                mBuyDialog.showDetails(mBaoPinDetails, false);
                            }
                        }
                    } else {
                        ToastUtils.showAppMessage(getString(R.string.fm_baopin_store_business_time));
                    }
                }
            } else if (id == R.id.iv_back) {
                if (!ClickUtils.isFastClick()) {
                    // The floating back icon behaves like the title-bar back: it sets the result,
                    // logs the event and finishes.
                    setReturnResult();
                    ShareManager.sharePcEvent(this, "01_43", "15");
                    finish();
                }
            } else if (id == R.id.iv_share) {
                if (!ClickUtils.isFastClick()) {

                    // Same share flow as onMenuClicked, behind the fast-click guard.
                    if (mBaoPinDetails == null || mBaoPinDetails.getMallGoods() == null)
                        return;
                    LogUtils.debug(TAG, " mission type = " + mMissionType);
                    mPresenter.showSharePopup(mBaoPinDetails.getMallGoods().getShareArticle(),
                            mBaoPinDetails.getMallGoods().getShareContent(),
                            mBaoPinDetails.getMallGoods().getShareImage(),
                            mBaoPinDetails.getMallGoods().getShareTargetUri(),
                            mMissionType);
                }
            }
        }
    }

    /**
     * Puts exactly one item in the cart at the promotion price, or at the sale price when the
     * promotion price is null. It switches the bottom bar to the quantity controls and shows a
     * count of 1.
     */
    public void onMetroMapClicked() {

        if (mBaoPinDetails != null) {
            mBuyCount = 1;
            if (mBaoPinDetails.getMallGoods().getPromotionPrice() == null) {
                mCurrentPrice = mBaoPinDetails.getMallGoods().getSalePrice();
                mPresenter.loadStores(mBaoPinDetails.getMallGoods().getSalePrice(), String.valueOf(mBuyCount));

            } else {
                mCurrentPrice = mBaoPinDetails.getMallGoods().getPromotionPrice();
                mPresenter.loadStores(mBaoPinDetails.getMallGoods().getPromotionPrice(), String.valueOf(mBuyCount));
            }
            mTvCountBuyCount.setText(String.valueOf(mBuyCount));

            showBuyButton();
            ShopCart.getInstance().addGoods(mBaoPinDetails.getMallGoods(), mEventBuyable, 0);

            showCartCount(mBuyCount);
            // The goods buy max must parse as an integer. When it is 1, the add icon is greyed at
            // once, because the single item already reaches the limit.
            if (Integer.parseInt(mBaoPinDetails.getMallGoods().getBuyMax()) == mBuyCount)
                mImgCountUp.setImageResource(R.drawable.fm_icon_add_unclick);
        }
    }

    /**
     * Active cart look: highlighted settle button, filled cart icon, and a visible badge showing
     * the given count.
     */
    private void showCartCount(int count) {
        mTvSettlement.setBackgroundResource(R.drawable.fm_shape_shop_settle_more);
        mTvSettlement.setTextColor(getResources().getColor(R.color.fm_color_white));
        mImgShopCart.setImageResource(R.drawable.fm_icon_shop_card_more);
        mTvGoodsCount.setVisibility(View.VISIBLE);
        mTvGoodsCount.setText(String.valueOf(count));
    }

    private void resetCartUI(int type) {
        LogUtils.debug(TAG, "type:" + type);
        // Default cart look, the reverse of showCartCount: dim settle text, plain cart icon, and
        // no count badge.
        mTvSettlement.setBackgroundResource(R.drawable.fm_shape_shop_settle_default);
        mTvSettlement.setTextColor(getResources().getColor(R.color.fm_color_99FFFFFF));
        mImgShopCart.setImageResource(R.drawable.fm_icon_shop_card);
        mTvGoodsCount.setVisibility(View.GONE);
    }


    /**
     * Swaps the main buy button for the add-to-cart quantity controls. updateNormalSaleUI and
     * updateEventUI(3) show the button again on the next render.
     */
    private void showBuyButton() {
        mLlyAddShoppingCart.setVisibility(View.VISIBLE);
        mTvBuyNow.setVisibility(View.GONE);
    }

    /**
     * 清除购物车数量
     */
    private void resetBuyCount() {
        // Only the counter is zeroed; callers that also need an empty cart call ShopCart.clear
        // themselves.
        mBuyCount = 0;
    }


    @Override
    public void onRealMapClicked() {


    }

    @Override
    public void showMessage(String msg) {
        // The presenter's text is shown after the currency string in the total view, which becomes
        // visible on the first call.
        mTvCount.setVisibility(View.VISIBLE);
        mTvCount.setText(getString(R.string.fm_goods_renmnbi) + msg);

    }


    @Override
    public void onCityClicked() {
        // Resets the counter and the cart look but leaves the ShopCart items untouched.
        resetBuyCount();
        resetCartUI(3);
    }

    @Override
    public void showDetails(BaoPinDetails baopindetails) {
        // The argument must be non-null, because these log lines dereference it and its goods
        // before renderDetails reaches its own null check.
        LogUtils.debug(TAG, "onGetBaoPinDetailComplete");
        LogUtils.debug(TAG, "baopindetails.toString:" + baopindetails.toString());
        LogUtils.debug(TAG, "mBaoPinDetails.getMallGoods().getSecondKillBegintime():" + baopindetails.getMallGoods().getSecondKillBegintime());

        // The field is set before rendering because renderDetails and updateEventUI read
        // mBaoPinDetails directly, not only the argument.
        mBaoPinDetails = baopindetails;
        renderDetails(mBaoPinDetails);
    }

    @Override
    public void showCountDown(String millisUntilFinished, int type) {
        LogUtils.debug(TAG, "onEventDoing  countDown:" + millisUntilFinished);
        LogUtils.debug(TAG, "eventType  eventType:" + type);
        // The presenter formats the remaining time into the countdown view; the type passed
        // through selects how it is drawn.
        mPresenter.showTextWithIcon(millisUntilFinished, mTvCountDown, type);
    }

    @Override
    public void showError(int eventType) {
        LogUtils.debug(TAG, "onEventEnd eventType:" + eventType);

        // Start of the sale: the page switches to the in-progress layout at once. Any cart and
        // count built at the old price are discarded, and a reload confirms the real flash-sale
        // stock. The colors are then forced to the in-progress red, and an open dialog is closed.
        if (eventType == 1) {//秒杀开始了
            mEventBuyable = true;
            mEventOver = false;
            updateEventUI(3);
            LogUtils.debug(TAG, "ShopCart.getInstance().getItems()：" + ShopCart.getInstance().getItems().size());
            ShopCart.getInstance().clear();
            LogUtils.debug(TAG, "ShopCart.getInstance()：" + ShopCart.getInstance().getItems().size());

            resetBuyCount();
            mBuyCount = 0;
            resetCartUI(4);
            mPresenter.checkStock(mBaoPinMallId, mSelectedStationId);
            mLlyPrice.setBackgroundColor(getResources().getColor(R.color.fm_color_FF4747));
            mTvEventDesc.setTextColor(getResources().getColor(R.color.fm_color_FF4747));
            mTvCountDown.setTextColor(getResources().getColor(R.color.fm_color_FF4747));
            // The next toast is built from the end time with type 3, matching the in-progress
            // toast in renderDetails.
            mPresenter.showToast(mBaoPinDetails.getMallGoods().getSecondKillEndtime(), 3);

            if (mBuyDialog != null && mBuyDialog.isShowing()) {
                mBuyDialog.dismiss();
            }

        } else if (eventType == 3) {//秒杀结束了
            LogUtils.debug(TAG, "活动结束");
            if (mBuyDialog != null && mBuyDialog.isShowing()) {
                mBuyDialog.dismiss();
            }
            mPresenter.dismissProgress();
            // End of the sale: nothing stays buyable, and the cart and count are emptied before
            // either reload path runs.
            mEventBuyable = false;
            ShopCart.getInstance().clear();
            mBuyCount = 0;
            mEventOver = true;
            // Inside the event window, a reload lets renderDetails take its "sale ended" path.
            // Otherwise the presenter shows progress on the countdown view.
            if (mInEventTime)
                mPresenter.checkStock(mBaoPinMallId, mSelectedStationId);
            else mPresenter.showProgressView(mTvCountDown);
        }
    }


    @Override
    public void setBuyEnabled(final boolean ifBuy) {
        // Handles the answer of checkBuyTimes: true leads to the flash-sale purchase, false offers
        // the regular price instead. The flash-sale buy max must parse as an integer.
        LogUtils.debug(TAG, "ifBuy:" + ifBuy);
        LogUtils.debug(TAG, "mBaoPinDetails.getMallGoods().getSecondKillBuyMax():" + mBaoPinDetails.getMallGoods().getSecondKillBuyMax());
        if (ifBuy) {
            // For example, a buy max of "3" opens the dialog in flash-sale mode to pick a
            // quantity. A max of "1" submits the order for one item at once, provided the cart
            // holds at most one. A max of "0" also opens the dialog, and a negative max does
            // nothing.
            if (Integer.parseInt(mBaoPinDetails.getMallGoods().getSecondKillBuyMax()) > 1) {//弹出选择数量的对话框
                ShopCart.getInstance().clear();
                mBuyDialog.showDetails(mBaoPinDetails, true);
            } else if (Integer.parseInt(mBaoPinDetails.getMallGoods().getSecondKillBuyMax()) == 1) {//购买一份
                if (ShopCart.getInstance().getCount() <= Integer.parseInt(mBaoPinDetails.getMallGoods().getSecondKillBuyMax()))//提交
                    mPresenter.submitOrder(mBaoPinMallId, "1", mBaoPinDetails.getMallGoods().getSecondKillBuyMax());
            } else if (Integer.parseInt(mBaoPinDetails.getMallGoods().getSecondKillBuyMax()) == 0) {
                ShopCart.getInstance().clear();
                mBuyDialog.showDetails(mBaoPinDetails, true);
            }
        } else {
            // A new confirm dialog is built only when none is showing, so repeated answers do not
            // stack dialogs.
            if (mBuyConfirmDialog == null || !mBuyConfirmDialog.isShowing()) {
                mBuyConfirmDialog = new NoticeDialog(this, NoticeDialog.TYPE_TWO_BUTTON);
                mBuyConfirmDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                    @Override
                    public void onLeftButtonClicked(View v) {
                        ShareManager.sharePcEvent(BaoPinDetailActivity.this, "03_47", "91");
                        mBuyConfirmDialog.dismiss();
                    }

                    // Accepting the regular price empties the cart and opens the purchase dialog
                    // in regular mode; the left button only logs and dismisses.
                    @Override
                    public void onRightButtonClicked(View v) {
                        ShareManager.sharePcEvent(BaoPinDetailActivity.this, "03_48", "91");
                        ShopCart.getInstance().clear();
                        if (mBuyDialog != null)
                            mBuyDialog.showDetails(mBaoPinDetails, false);
                    }
                });
                mBuyConfirmDialog.setButtonTexts(getString(R.string.fm_baopin_event_dialog_left), getString(R.string.fm_baopin_event_dialog_right));
                mBuyConfirmDialog.setTitleText(getString(R.string.basiclib_dialog_head));
                mBuyConfirmDialog.showWithContent(getString(R.string.fm_baopin_event_dialog_content));
                ShareManager.sharePcEvent(this, "05_01", "91");
            }
        }
    }

    @Override
    public void setStockCount(String stock) {

    }

    @Override
    public void onRightClicked() {
        // Clears the mission type so that later shares go out without it.
        mMissionType = "";
    }

    @Override
    public void showSubwayArea(SubwayArea area) {

    }


    /**
     * 更新秒杀活动的UI
     *
     * @param eventType 1：秒杀未开始，3：秒杀中，其他：常规
     */
    private void updateEventUI(int eventType) {
        // Shared by every render path. Type 1 is the not-started layout, type 3 the in-progress
        // layout, and any other value draws the regular layout.
        LogUtils.debug(TAG, "EventUI type:" + eventType);
        // Both identity prices are hidden first; only the regular branch shows one of them again.
        mTvMemberPrice.setVisibility(View.GONE);
        mTvNewerPrice.setVisibility(View.GONE);
        if (eventType == 1) {//秒杀未开始
            mTvStock.setVisibility(View.GONE);
            mTvEventName.setVisibility(View.VISIBLE);
            mLlyEventTime.setVisibility(View.VISIBLE);
            mTvEventDesc.setText(getString(R.string.fm_baopin_event_start));

            // The flash-sale stock text is written, but the stock view stays hidden in this state.
            String stock = mBaoPinDetails.getMallGoods().getSecondKillStock();
            stock = getString(R.string.fm_baopin_detail_sale_info) + stock;
            mTvStock.setText(stock);

            mTvOriPrice.setVisibility(View.VISIBLE);
            mTvOriPrice.setText(getString(R.string.fm_goods_renmnbi) + mBaoPinDetails.getMallGoods().getSalePrice());
            mTvOriPrice.setPaintFlags(mTvOriPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            if (!TextUtils.isEmpty(mBaoPinDetails.getMallGoods().getSecondKillPrice())) {
                LogUtils.debug(TAG, "(mBaoPinDetails.getMallGoods().getSecondKillPrice()):" + mBaoPinDetails.getMallGoods().getSecondKillPrice());
                // The price is shown as the integer part and "." plus the decimals; "12.50"
                // becomes "12" and ".50". A price without exactly one dot, such as "12", leaves
                // both views unchanged.
                String[] prices = mBaoPinDetails.getMallGoods().getSecondKillPrice().split("\\.");
                if (prices.length == 2) {
                    mTvSalePrice.setText(prices[0]);
                    mTvPoint.setText("." + prices[1]);
                }
            }
            mTvEventName.setText(mBaoPinDetails.getMallGoods().getSecondKillArticle());

            mLlyPrice.setBackgroundColor(getResources().getColor(R.color.fm_color_00B94C));
            mTvEventDesc.setTextColor(getResources().getColor(R.color.fm_color_00B94C));
            mTvCountDown.setTextColor(getResources().getColor(R.color.fm_color_00B94C));

            // Before the start, the main button is hidden and the separate event button with its
            // tip is shown instead.
            mTvBuyNow.setVisibility(View.GONE);
            mTvEventBtnTip.setVisibility(View.VISIBLE);
            mTvBuyNowEvent.setVisibility(View.VISIBLE);
            // When the regular stock is "0", the event button is disabled and relabeled, and
            // nothing is buyable even after the tap checks.
            if (TextUtils.equals(mBaoPinDetails.getMallGoods().getStock(), "0")) {
                mTvBuyNowEvent.setBackgroundResource(R.drawable.basicview_ticket_shape_unbuy_shape);
                mTvBuyNowEvent.setClickable(false);
                mTvBuyNowEvent.setTextColor(getResources().getColor(R.color.basiclib_white));
                mTvBuyNowEvent.setText(getResources().getString(R.string.fm_event_common_price));
                mEventBuyable = false;
            }

        } else if (eventType == 3) {//秒杀中

            // The in-progress layout shows the flash-sale stock, the sale title, the end-time
            // countdown in red, and the struck-through original price.
            mTvStock.setVisibility(View.VISIBLE);
            mTvEventName.setVisibility(View.VISIBLE);
            mLlyEventTime.setVisibility(View.VISIBLE);
            mTvEventDesc.setText(getString(R.string.fm_baopin_event_end));
            mTvEventDesc.setTextColor(getResources().getColor(R.color.fm_color_FF1842));
            mLlyPrice.setBackgroundColor(getResources().getColor(R.color.fm_color_FF4747));
            mTvCountDown.setTextColor(getResources().getColor(R.color.fm_color_FF1842));

            if (!TextUtils.isEmpty(mBaoPinDetails.getMallGoods().getSecondKillPrice())) {
                LogUtils.debug(TAG, "(mBaoPinDetails.getMallGoods().getSecondKillPrice()):" + mBaoPinDetails.getMallGoods().getSecondKillPrice());
                String[] prices = mBaoPinDetails.getMallGoods().getSecondKillPrice().split("\\.");
                if (prices.length == 2) {
                    mTvSalePrice.setText(prices[0]);
                    mTvPoint.setText("." + prices[1]);
                }
            }
            mTvOriPrice.setVisibility(View.VISIBLE);
            mTvOriPrice.setText(getString(R.string.fm_goods_renmnbi) + mBaoPinDetails.getMallGoods().getSalePrice());
            mTvOriPrice.setPaintFlags(mTvOriPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            LogUtils.debug(TAG, "mTvSalePrice:L" + mTvSalePrice.getText().toString());

            String stock = mBaoPinDetails.getMallGoods().getSecondKillStock();
            stock = getString(R.string.fm_baopin_detail_sale_info) + stock;
            mTvStock.setText(stock);
            mTvEventName.setText(mBaoPinDetails.getMallGoods().getSecondKillArticle());

            // The main button becomes the flash-sale buy button and the not-started event button
            // is hidden.
            mTvBuyNow.setVisibility(View.VISIBLE);
            mTvBuyNow.setBackgroundResource(R.drawable.basicview_ticket_shape_event_shape);
            mTvBuyNow.setText(R.string.fm_baopin_detail_event_btn);
            mTvBuyNow.setClickable(true);

            mTvEventBtnTip.setVisibility(View.GONE);
            mTvBuyNowEvent.setVisibility(View.GONE);

            // A flash-sale stock of "0" overrides the styling above: the button shows sold out, is
            // unclickable, and the buyable flag is cleared.
            if (TextUtils.equals(mBaoPinDetails.getMallGoods().getSecondKillStock(), "0")) {
                mTvBuyNow.setBackgroundResource(R.drawable.basicview_ticket_shape_unbuy_shape);
                mTvBuyNow.setClickable(false);
                mTvBuyNow.setTextColor(getResources().getColor(R.color.basiclib_white));
                mTvBuyNow.setText(getResources().getString(R.string.fm_baopin_detail_sold_out));
                mEventBuyable = false;
            }
        } else {//常规状态
            LogUtils.debug(TAG, "2");
            // Regular layout: the regular stock is shown, and the event name, layer and time row
            // are hidden. The price comes from setPriceUI, and the not-started event button is
            // hidden.
            String stock = mBaoPinDetails.getMallGoods().getStock();
            stock = getString(R.string.fm_baopin_detail_sale_info) + stock;
            mTvStock.setVisibility(View.VISIBLE);
            mTvStock.setText(stock);


            mTvEventName.setVisibility(View.INVISIBLE);
            mLlyLayer.setVisibility(View.GONE);
            mLlyEventTime.setVisibility(View.GONE);
            setPriceUI();
            //----抢购按钮
            mTvEventBtnTip.setVisibility(View.GONE);
            mTvBuyNowEvent.setVisibility(View.GONE);
            // First type "0" gets the new-user price from the goods first price, which must be
            // non-null. The notice toast appears on every render of this branch, and the model is
            // remembered for the check below.
            if ("0".equals(mBaoPinDetails.getMallGoods().getFirstType())) {                        //新人身份
                mNewerBaoPinDetails = mBaoPinDetails;
                ToastUtils.showAppMessage(getString(R.string.fm_baopin_newer_tip));
                mTvMemberPrice.setVisibility(View.GONE);
                mTvNewerPrice.setVisibility(View.VISIBLE);
                String[] prices = mBaoPinDetails.getMallGoods().getFirstPrice().split("\\.");
                if (prices.length == 2) {
                    mTvSalePrice.setText(prices[0]);
                    mTvPoint.setText("." + prices[1]);
                }
            } else {
                // When the same mall id was earlier rendered with first type "0" and now is not,
                // this runs once per screen. It shows the notice, posts an EmptyModelA on the
                // default EventBus, and closes an open purchase dialog.
                if (mNewerBaoPinDetails != null && !"0".equals(mBaoPinDetails.getMallGoods().getFirstType()) && mBaoPinDetails.getMallGoods().getMallId().equals(mNewerBaoPinDetails.getMallGoods().getMallId())) {
                    if (!mNewerTipShown) {

                        ToastUtils.showAppMessage(getString(R.string.fm_baopin_not_newer_tip));

                        EventBus.getDefault().post(new EmptyModelA());

                        mNewerTipShown = true;

                        if (mBuyDialog != null && mBuyDialog.isShowing()) {
                            mBuyDialog.dismiss();
                        }
                    }
                }
                mTvNewerPrice.setVisibility(View.GONE);
                // Member type "0" shows the member price view, leaving the text already in it
                // unchanged. Otherwise both the original and the member price are hidden.
                if ("0".equals(mBaoPinDetails.getMallGoods().getMemberType())) {    //会员身份
                    mTvMemberPrice.setVisibility(View.VISIBLE);
                } else {                                                            //普通身份
                    mTvOriPrice.setVisibility(View.GONE);
                    mTvMemberPrice.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 更新常规的UI
     */
    private void updateNormalSaleUI(BaoPinDetails baopindetail) {
        // Regular sale: a stock of "0" disables the main button, and any other value restores it
        // to the buy-now style.
        if (TextUtils.equals(baopindetail.getMallGoods().getStock(), "0")) {
            mTvBuyNow.setBackgroundResource(R.drawable.basicview_ticket_shape_unbuy_shape);
            mTvBuyNow.setClickable(false);
            mTvBuyNow.setTextColor(getResources().getColor(R.color.basiclib_white));
            mTvBuyNow.setText(getResources().getString(R.string.fm_baopin_detail_sold_out));
        } else {
            mTvBuyNow.setClickable(true);
            mTvBuyNow.setTextColor(getResources().getColor(R.color.basiclib_white));
            mTvBuyNow.setBackgroundResource(R.drawable.shape_baopin_buy);
            mTvBuyNow.setText(getResources().getString(R.string.fm_baopin_detail_buy_now));
        }

        // The stock text is read from mBaoPinDetails, not from the argument; showDetails keeps the
        // two the same.
        String stock = mBaoPinDetails.getMallGoods().getStock();
        stock = getString(R.string.fm_baopin_detail_sale_info) + stock;
        mTvStock.setText(stock);

        // The tip row is shown only when a title exists. An empty title leaves the row as it was,
        // which may be visible from an earlier render.
        if (!TextUtils.isEmpty(baopindetail.getMallGoods().getTitle())) {
            mLlyEventDesc.setVisibility(View.VISIBLE);
            mTvSaleTip.setText(baopindetail.getMallGoods().getTitle());
        }
        // A regular sale is never on the flash-sale path. updateEventUI(2) then draws the regular
        // layout, and the main button is made visible again.
        mEventBuyable = false;
        mLlyPrice.setBackgroundColor(getResources().getColor(R.color.fm_color_FF4747));
        updateEventUI(2);
        mTvBuyNow.setVisibility(View.VISIBLE);
    }

    private void setPriceUI() {
        LogUtils.debug(TAG, "setPriceUI");
        // The promotion price, when present, is shown with the sale price struck through.
        // Otherwise the sale price is shown with no original price. With neither, the price views
        // keep their previous text.
        if (!TextUtils.isEmpty(mBaoPinDetails.getMallGoods().getPromotionPrice())) {
            String[] prices = mBaoPinDetails.getMallGoods().getPromotionPrice().split("\\.");
            if (prices.length == 2) {
                mTvSalePrice.setText(prices[0]);
                mTvPoint.setText("." + prices[1]);
            }
            mTvOriPrice.setVisibility(View.VISIBLE);
            mTvOriPrice.setText(getString(R.string.fm_goods_renmnbi) + mBaoPinDetails.getMallGoods().getSalePrice());
            mTvOriPrice.setPaintFlags(mTvOriPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (!TextUtils.isEmpty(mBaoPinDetails.getMallGoods().getSalePrice())) {
            String[] prices = mBaoPinDetails.getMallGoods().getSalePrice().split("\\.");
            if (prices.length == 2) {
                mTvSalePrice.setText(prices[0]);
                mTvPoint.setText("." + prices[1]);
            }
            mTvOriPrice.setVisibility(View.GONE);
        }
        mTvStock.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.debug(TAG, "onRestart");
        // Forwards the restart to the presenter; the data reload itself comes from onResume.
        if (mPresenter != null)
            mPresenter.onRestart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestory");
        // The presenter is released, the shared cart is emptied, and the banner's auto play is
        // stopped.
        mPresenter.onDestroy();
        // ShopCart is a shared instance that outlives this screen, so the cart is emptied
        // when the screen is destroyed.
        ShopCart.getInstance().clear();
        mBanner.stopAutoPlay();
    }


    private void setReturnResult() {
        // The mission type is cleared before it is put in the extra, so the returned extra is
        // always "". The result code is 100.
        mMissionType = "";
        Intent intent = new Intent();
        intent.putExtra("baopin_return_flag", mMissionType);
        setResult(100, intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from other screens go to the share service once the ServiceLocator callback
        // supplies it.
        ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
            @Override
            public void onServiceReady(IShareService shareService) {
                shareService.onActivityResult(BaoPinDetailActivity.this, requestCode, resultCode, data);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.debug(TAG, "onStop");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key sets the return result and finishes, and returning true skips the
        // default handling. Unlike the back buttons, it sends no analytics event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setReturnResult();

            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onConfirm() {
        // The purchase dialog's confirm callback only closes the dialog; nothing in this class
        // changes on confirm.
        mBuyDialog.dismiss();
    }
}
