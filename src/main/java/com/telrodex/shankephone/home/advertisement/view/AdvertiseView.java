/*
 * Custom FrameLayout that renders advertisements chosen by the presenter and reports load outcomes
 * to a host listener. The XML attribute picks one of three layouts at construction, and only the
 * views of that layout are looked up, so each show method works only with the layout it expects.
 * The host must call setPresenter before any load, since every show method takes its activity from
 * the presenter. The host may also set an AdvertiseListener to learn whether an advertisement was
 * shown, dismissed, hidden or, for the splash, loaded.
 */
package com.telrodex.shankephone.home.advertisement.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.coffee.utils.FullyGridLayoutManager;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.event.Advertisement;
import com.telrodex.shankephone.home.advertisement.AdvertisementContract;
import com.telrodex.shankephone.home.advertisement.presenter.AdvertisementPresenterImpl;
import com.telrodex.shankephone.home.order.adapter.TasteGoodsAdapter;

import java.util.List;

public class AdvertiseView extends FrameLayout implements View.OnClickListener,AdvertisementContract.AdvertisementView {

    private static final String logTag = "AdvertiseView";

    private View contentView;

    private FrameLayout advertiseLayout;

    private ImageView advertiseImage;

    private ImageView closeImage;

    private Context context;

    /**
     * Set through setPresenter; used for the Glide activity, for advertisement clicks and for
     * buying goods.
     */
    private AdvertisementPresenterImpl presenter;

    // 不同类型的广告
    public static final int TYPE_SPLASH = 1;

    /**
     * These three values match the XML type attribute, not the page types 0 to 4 the presenter
     * loads by; for example the splash layout is 1 here but page 0 there.
     */
    public static final int TYPE_BOTTOM= 2;

    public static final int TYPE_PAY_SUCCESS = 3;

    private AdvertiseListener listener;


    public AdvertiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public AdvertiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdvertiseView);
        // Index 0 is the only attribute read, and it defaults to -1. A missing or unknown value
        // inflates nothing, leaving advertiseImage null, which hideAdvertisement and every show
        // method dereference.
        int advertiseType = typedArray.getInteger(0, -1);
        typedArray.recycle();
        if (advertiseType == TYPE_PAY_SUCCESS) {
            // The pay-success layout gets no click listener here; showPayAdvertisement adds one.
            contentView = inflate(context, R.layout.layout_pay_success_advertise, this);
            advertiseImage = (ImageView) findViewById(R.id.img_advertisement);
        }else if (advertiseType == TYPE_BOTTOM) {
            contentView = inflate(context, R.layout.layout_bottom_advertisement, this);
            // Only the bottom layout sets advertiseLayout and closeImage; the other types leave
            // them null.
            advertiseLayout = (FrameLayout) contentView.findViewById(R.id.layout_advertise);
            advertiseImage = (ImageView) findViewById(R.id.img_advertisement);
            closeImage = (ImageView) findViewById(R.id.img_close_advertisement);
            // These listeners route to onClick, where only the close button acts;
            // showBottomAdvertisement later replaces both with its own listeners.
            advertiseImage.setOnClickListener(this);
            closeImage.setOnClickListener(this);
        }else if (advertiseType == TYPE_SPLASH) {
            contentView = inflate(context, R.layout.layout_splash_advertisement, this);
            advertiseImage = (ImageView) findViewById(R.id.img_advertisement);
            advertiseImage.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap within the double-click window is ignored entirely.
        if (!ClickUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.img_close_advertisement:
                    advertiseLayout.setVisibility(GONE);
                    break;
            }
        }
    }

    public void setPresenter(AdvertisementPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showBottomAdvertisement(final Advertisement advertisement) {
        // Needs the bottom layout, since closeImage is used here without a null check.
        advertiseImage.setVisibility(VISIBLE);
        closeImage.setVisibility(VISIBLE);
        Glide.with(presenter.getActivity()).load(advertisement.adImageUrl).into(advertiseImage);
        advertiseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openAdvertisement(advertisement);
            }
        });
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the whole bottom container, not just the image, and reports a
                // statistics event.
                if (advertiseLayout != null) advertiseLayout.setVisibility(GONE);
                ShareManager.countPcEvent(context, "event_07_02_01");
            }
        });
    }

    @Override
    public void showCenterAdvertisement(final Advertisement advertisement) {
        // A new dialog is created on each call; a click dismisses it before opening, so the
        // presenter handles the click with the dialog already gone.
        final CenterAdvertiseDialog dialog = new CenterAdvertiseDialog();
        dialog.showAdvertisement(presenter.getActivity(), advertisement, new CenterAdvertiseDialog.AdvertiseClickListener() {
            @Override
            public void onAdvertiseClicked(Advertisement advertisement) {
                dialog.dismiss();
                presenter.openAdvertisement(advertisement);
            }
        });
    }

    @Override
    public void showHotSaleGoods(final Activity activity, List<TTasteGoodApp> goodsList) {
        // Reveals the coffee block by its id on this view; the grid has two columns, matching the
        // at most two goods the presenter passes.
        findViewById(R.id.lly_coffee).setVisibility(VISIBLE);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FullyGridLayoutManager(activity, 2));
        TasteGoodsAdapter adapter = new TasteGoodsAdapter(activity, R.layout.item_order_hot_sale, goodsList);
        adapter.setOnGoodsActionListener(new TasteGoodsAdapter.OnGoodsActionListener() {
            @Override
            public void onGoodsAction(int clickType, TTasteGoodApp goods) {
                // The adapter's click type is passed through unchanged to buyHotSaleGoods.
                presenter.buyHotSaleGoods(clickType, goods);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showPayAdvertisement(final Advertisement advertisement) {
        advertiseImage.setVisibility(VISIBLE);
        Glide.with(presenter.getActivity()).load(advertisement.adImageUrl).into(advertiseImage);
        advertiseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openAdvertisement(advertisement);
            }
        });
    }

    @Override
    public void showSplashAdvertisement(final Advertisement advertisement) {
        LogUtils.debug(logTag,"showSplashAdvertisement  ");
        advertiseImage.setVisibility(VISIBLE);
        Glide.with(presenter.getActivity())
        .load(advertisement.adImageUrl)
        .listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Both callbacks return false, so Glide still puts the image into the view itself;
                // only a successful load triggers onSplashLoaded, and a failure sends nothing.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if(listener != null) {
                    listener.onSplashLoaded();
                }
                return false;
            }
        })
        .into(advertiseImage);
        advertiseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For open type 1, the host is told the splash is hidden before the presenter
                // starts home and the detail page and finishes the activity.
                if (advertisement.openType == 1){
                    if (listener != null) listener.onHidden();
                }
                presenter.openAdvertisement(advertisement);
            }
        });
    }

    @Override
    public void notifyShown() {
        if (listener != null) listener.onShown();
    }

    @Override
    public void notifyDismissed() {
        if (listener != null) listener.onDismissed();
    }

    public void setOnGetAdvertiseListener(AdvertiseListener l) {
        listener = l;
    }

    @Override
    public void hideAdvertisement() {
        // closeImage exists only in the bottom layout, hence its null check; advertiseImage must
        // exist for every configured type.
        advertiseImage.setVisibility(GONE);
        if (closeImage != null) closeImage.setVisibility(GONE);
    }


    /**
     * The base-view callbacks are not used by this view and do nothing.
     */
    @Override
    public void onLoginRequired() {

    }

    @Override
    public void onRequestError(Result result) {

    }

    @Override
    public void onRequestComplete(Result result) {

    }

    @Override
    public void onLoadingStart(String title) {

    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onLoadingDialogShow(String title, boolean success) {

    }

    @Override
    public void onErrorMessage(String message) {

    }


    /** 广告加载监听*/
    public interface AdvertiseListener {

        /**
         * onShown follows a failed load, onDismissed an empty result, onHidden a splash click with
         * open type 1, and onSplashLoaded a finished splash image load.
         */
        void onShown();

        void onDismissed();

        void onHidden();

        void onSplashLoaded();

    }


}
