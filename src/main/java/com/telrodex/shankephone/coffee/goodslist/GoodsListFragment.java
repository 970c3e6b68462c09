/*
 * Shows a store's goods as a two-column grid where each category contributes one full-width title
 * row followed by its goods. New data arrives through setClassList, which fires the reload
 * listener; showGoods then rebuilds the flat items, layout manager, adapter and sticky header
 * decoration. The activity moves the grid through requestScroll, and pendingScroll lets
 * ScrollPositionListener finish aligning a far target once it is laid out. Goods taps go to
 * ShopCartPresenter, and each add flies a temporary icon along a curve to the activity's cart
 * icon, so setContainerViews must be called before any add.
 */
package com.telrodex.shankephone.coffee.goodslist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.coffee.shopcart.SelectTasteDialog;
import com.telrodex.shankephone.coffee.shopcart.ShopCartContract;
import com.telrodex.shankephone.coffee.shopcart.ShopCartPresenter;
import com.telrodex.shankephone.coffee.store.CoffeeEventDialog;
import com.telrodex.shankephone.coffee.utils.MoneyFormatter;
import com.telrodex.shankephone.coffee.utils.Point2;
import com.telrodex.shankephone.coffee.utils.QuadraticBezierEvaluator;
import com.telrodex.shankephone.coffee.utils.ToastUtils;
import com.telrodex.shankephone.gateway.model.coffee.CoffeeEvent;
import com.telrodex.shankephone.gateway.model.coffee.TTasteGoodClassApp;
import com.telrodex.shankephone.gateway.model.coffee.TasteCategory;

import java.util.ArrayList;
import java.util.List;

public class GoodsListFragment extends BaseFragment implements ClassSelectListener,
        GoodsListAdapter.OnLocationClickListener, GoodsListAdapter.OnGoodsClickListener,
        GoodsListContract.GoodsListView,
        ShopCartContract.TasteCallback,ShopCartContract.ShopCartItemListener{
    private static final String TAG = "GoodsListFragment";
    private static final int REQUEST_CODE = 100;

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private GoodsListAdapter adapter;
    /**
     * Flat row index of the last requested scroll, read again by ScrollPositionListener while
     * pendingScroll is set.
     */
    private int scrollTarget;
    private ClassSelectListener listener;
    /**
     * Flat rows built by buildItems; the adapter, the span lookup and the header decoration read
     * this same list, so it is cleared and refilled rather than replaced.
     */
    private List<GoodsListItem> items = new ArrayList<>();
    public boolean pendingScroll = false;
    /**
     * Holds the caller's list by reference after setClassList, so the activity's selectGoods
     * counts the same goods this grid renders.
     */
    public List<TTasteGoodClassApp> classList = new ArrayList<>();
    private GoodsListContract.ReloadListener reloadListener;
    private Activity mContext;
    private String officeCode;
    private ShopCartPresenter shopCartManager;
    private LinearLayout containerLayout;
    private ImageView shopCartIcon;
    /**
     * Kept so the previous decoration can be removed before showGoods adds a new one.
     */
    private StickyHeaderDecoration headerDecoration;

    public static GoodsListFragment newInstance() {
        return new GoodsListFragment();
    }
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG,"onResume");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.debug(TAG,"onDestroyView");
        // The cart presenter is created in onCreateView, so it exists by the time its receiver is
        // unregistered here.
        shopCartManager.unregisterCartReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(TAG,"onPause");
    }

    /**
     * Stores the reference, not a copy, and fires the reload listener at once, so
     * setReloadListener must have been called before the first data arrives.
     */
    public void setClassList(List<TTasteGoodClassApp> classList) {
        this.classList = classList;
        reloadListener.onReload();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.coffee_fragment_goods_list, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_goods);
        recyclerView.addOnScrollListener(new ScrollPositionListener());
        // mContext is set in onCreate, which the fragment lifecycle runs before onCreateView.
        shopCartManager = new ShopCartPresenter(mContext, this,this,0);
        shopCartManager.dismissDialog();
        shopCartManager.setButtonsEnabled(true, false);
        return v;
    }

    public void setContainerViews(LinearLayout containerLayout, ImageView shopCartIcon) {
        this.containerLayout = containerLayout;
        this.shopCartIcon = shopCartIcon;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG,"onCreate");
        mContext = getActivity();
    }

    @Override
    public void setReloadListener(GoodsListContract.ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    @Override
    public void onLoginRequired() {
        dismissLoading();
        ToastUtils.showNetworkError(mContext);
    }

    @Override
    public void onRequestError(Result result) {
        dismissLoading();
        // A null result gets the connection-failed message; otherwise the result's own message is
        // shown.
        if (result == null) {
            ToastUtils.showConnectFailed(mContext);
        } else {
            ToastUtils.showResultMessage(mContext, result);
        }
    }

    @Override
    public void onLoadingStart(String message) {
        showLoading("");
    }

    @Override
    public void onLoadingFinished() {
        dismissLoading();
    }

    /**
     * Rebuilds everything from classList on each call. Title rows span both columns and goods one
     * each: a category with 3 goods gives a full-width title, then a row of two and a row of one.
     */
    @Override
    public void showGoods() {
        items.clear();
        buildItems(classList);
        gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                GoodsListItem item = items.get(position);
                return item.isTitle ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new GoodsListAdapter(mContext, items, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only ll_city reacts: it logs a share event with the goods id and opens the
                // detail screen with both cart flags false; root taps are ignored.
                switch (view.getId()) {
                    case R.id.root:
                        break;
                    case R.id.ll_city:
                        ShareManager.sharePcEventFull(mContext,"03_01","18",
                                "02",items.get(position).goods.getGoodsId(),"","","");
                        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                        intent.putExtra("detail_ttastGoodApp",items.get(position).goods);
                        intent.putExtra("is_need_add_shopcart",false);
                        intent.putExtra("is_need_check_shopcart",false);
                        startActivity(intent);
                        break;
                }
            }
        });
        adapter.setGoodsClickListener(this);
        adapter.setLocationListener(this);
        // Without removing the old decoration, each reload would stack another set of sticky
        // headers.
        if (headerDecoration != null) {
            recyclerView.removeItemDecoration(headerDecoration);
        }
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(mContext, items);
        headerDecoration = decoration;
        decoration.setItems(items);
        recyclerView.addItemDecoration(decoration);
        // The decoration reports category changes to the activity's listener, not to this
        // fragment.
        decoration.setListener(listener);
        recyclerView.setAdapter(adapter);
    }

    public void requestScroll(int position) {
        scrollTarget = position;
        scrollToItem(scrollTarget);
    }

    /**
     * Three cases, by where the target sits against the visible rows. Above the first,
     * scrollToPosition brings it in at the top. Before the last, it scrolls by the child's top;
     * with first 4, last 10 and target 7 that is child 3. Otherwise scrollToPosition only brings
     * it to the bottom edge, so pendingScroll asks the scroll listener to pull it to the top once
     * it is laid out.
     */
    private void scrollToItem(int position) {
        int first = gridLayoutManager.findFirstVisibleItemPosition();
        int last = gridLayoutManager.findLastVisibleItemPosition();
        if (position < first) {
            recyclerView.scrollToPosition(position);
        } else if (position < last) {
            int top = recyclerView.getChildAt(position-first).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
            pendingScroll = true;
        }
    }

    /**
     * Category ids are the category's index as a string, the same form the activity uses for the
     * sticky header's current id. Every category gets a title row even when it has no goods.
     */
    private void buildItems(List<TTasteGoodClassApp> classes) {
        for (int i = 0; i < classes.size(); i++) {
            GoodsListItem titleItem = new GoodsListItem();
            titleItem.titleText = classes.get(i).getName();
            titleItem.isTitle = true;
            titleItem.categoryId = String.valueOf(i);

            items.add(titleItem);
            List<TTasteGoodApp> goodsList = classes.get(i).getGoodsList();
            for (int j = 0; j < goodsList.size(); j++) {
                GoodsListItem item = new GoodsListItem();
                item.goods = goodsList.get(j);
                item.categoryId = String.valueOf(i);
                items.add(item);
            }
        }
    }

    /**
     * Whichever callback sees pendingScroll first clears it and scrolls the target row's top to
     * the top of the list, so the correction runs once; a target still not laid out stays where it
     * is.
     */
    class ScrollPositionListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (pendingScroll) {
                pendingScroll = false;
                int last = scrollTarget -gridLayoutManager.findFirstVisibleItemPosition();
                if (last >= 0 && last < recyclerView.getChildCount()) {
                    View child = recyclerView.getChildAt(last);
                    int top = child.getTop();
                    recyclerView.scrollBy(0, top);
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                pendingScroll = false;
                int last = scrollTarget -gridLayoutManager.findFirstVisibleItemPosition();
                if (last >= 0 && last < recyclerView.getChildCount()) {
                    View child = recyclerView.getChildAt(last);
                    int top = child.getTop();
                    recyclerView.scrollBy(0, top);
                }
            }
        }

    }

    @Override
    public void selectClass(int position, boolean isScroll) {
        // The listener comes from setClassSelectListener and must be set before any call.
        listener.selectClass(position, isScroll);
    }

    public void setClassSelectListener(ClassSelectListener listener) {
        this.listener = listener;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
        LogUtils.debug(TAG, "officeCode:" + officeCode);
    }


    @Override
    public void onTastesLoaded(@NonNull TTasteGoodApp tastGoodApp, List<TasteCategory> tasteList) {
        shopCartManager.showTastes(tastGoodApp, tasteList);
    }

    @Override
    public void onGoodsClick(View v, int position, TTasteGoodApp goods) {
        LogUtils.debug(TAG, "AddToShopCart Good:" + goods);
        // The clicked view is passed along as the source of the taste animation.
        shopCartManager.showTasteAnimation(goods,v);
    }

    /**
     * Waits 100 ms on a Handler bound to the calling thread's looper before reading the button's
     * window position, which becomes the start of the flight.
     */
    public void flyToCart(View v) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                v.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
                animateToCart(start_location);
            }
        }, 100L);
    }

    /**
     * Adds a temporary icon to the window's decor view and moves it along a quadratic curve to the
     * cart icon, removing it when the animation ends. The end is the icon's centre shifted 25 px
     * up and left; the control point sits 100 px left of the midpoint's x and 200 px above the
     * start. Example: start (100, 800) and a 100 by 100 icon at (500, 1400) give end (525, 1425)
     * and control (212, 600) after integer division.
     */
    public void animateToCart(int[] start_location) {
        // Refetches the activity when onCreate has not set it yet.
        if(mContext == null) {
            mContext = getActivity();
        }
        LogUtils.debug(TAG,"mContext:" + mContext);
        final ImageView goods = new ImageView(mContext);
        goods.setImageResource(R.drawable.icon_shoppingcart_add_nor);// 设置飞入购物车的图片
        goods.setScaleType(ImageView.ScaleType.MATRIX);
        ViewGroup decorView = (ViewGroup) mContext.getWindow().getDecorView();
        decorView.addView(goods);
        int[] end_location = new int[2];// 一个整型数组，用来存储购物车图标在窗口中的X、Y坐标
        shopCartIcon.getLocationInWindow(end_location);
        Point2 startPoint = new Point2(start_location[0],start_location[1]);
        Point2 endPoint = new Point2(end_location[0] + shopCartIcon.getWidth()/2 - 25,end_location[1] + shopCartIcon.getHeight()/2 - 25);
        int centerX = (startPoint.x + endPoint.x)/2 - 100;
        int centerY = startPoint.y-200;
        Point2 centerPoint = new Point2(centerX,centerY);
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new QuadraticBezierEvaluator(centerPoint),startPoint,endPoint);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point2 point = (Point2) animation.getAnimatedValue();
                goods.setX(point.x);
                goods.setY(point.y);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewGroup decorView = (ViewGroup) mContext.getWindow().getDecorView();
                decorView.removeView(goods);
            }
        });

    }

    @Override
    public void onLocationClick(View v, int[] location) {

    }

    @Override
    public void onTasteChanged(TTasteGoodApp originalGoods, List<TasteCategory> tastes) {
        // Opens the taste dialog at the cart icon's window position with the new taste choices and
        // the original goods.
        int[] local = new int[2];
        shopCartIcon.getLocationInWindow(local);
        SelectTasteDialog dialog = new SelectTasteDialog(mContext, local, shopCartIcon);
        dialog.bindTastes(tastes, originalGoods);
    }

    /**
     * Type 0 does nothing, type 3 shows the event dialog, and any other type adds the goods. Goods
     * whose getIsAdded is "1" go to removeItem, which loads their tastes, without the animation.
     */
    @Override
    public void onEventClicked(int type, CoffeeEvent event, TTasteGoodApp v, View tv) {
        LogUtils.debug(TAG, "onCheckGoodsOfficeComplete:" + v);
        // Null goods are only logged. The price sent to the cart is getPrice unchanged when
        // getCuteRate is zero, otherwise getPrice times getCuteRate passed through
        // MoneyFormatter.toWholeYuan, and each add starts the flight from tv.
        if (type != 0) {
            if (type == 3) {
                CoffeeEventDialog eventDialog = new CoffeeEventDialog(mContext);
                eventDialog.setListener(new CoffeeEventDialog.Listener() {
                    @Override
                    public void onRightClicked() {

                    }
                });
                eventDialog.showEvent(event);
            } else if (v == null) {
                LogUtils.debug(TAG, "onClick goods is null");
            } else if (TextUtils.equals(v.getIsAdded(),"1")) {
                if (v.getIsAdded().equals("1")) {
                    shopCartManager.removeItem(v);
                } else if(v.getCuteRate() == 0) {
                    shopCartManager.addGoods(v, null,v.getPrice());
                    flyToCart(tv);
                } else {
                    int price = MoneyFormatter.toWholeYuan(v.getPrice() * v.getCuteRate());
                    shopCartManager.addGoods(v,null,price);
                    flyToCart(tv);
                }
            } else if(v.getCuteRate() == 0) {
                shopCartManager.addGoods(v, null,v.getPrice());
                flyToCart(tv);
            } else {
                int price = MoneyFormatter.toWholeYuan(v.getPrice() * v.getCuteRate());
                shopCartManager.addGoods(v,null,price);
                flyToCart(tv);
            }
        }

    }

    @Override
    public void onMetroMapClicked() {
        ActivityNavigator.navigateToLogin();
    }

    @Override
    public void requestLogin() {
        ServiceLocator.getLoginService().startLogin(mContext);
    }

    /**
     * Quadratic Bézier evaluator on PointF values, with the control point fixed at construction.
     */
    public class BezierEvaluator implements TypeEvaluator {
        PointF control;
        public BezierEvaluator(PointF control) {
            this.control = control;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return  interpolate(fraction, (PointF)startValue, (PointF) endValue);
        }

        /**
         * One PointF is reused for every result, so each evaluate overwrites the point returned
         * before; a caller that keeps a value must copy it.
         */
        PointF result = new PointF();

        public PointF interpolate(float fraction, PointF start, PointF end) {
            return computeBezier(start, end, control, fraction);
        }

        // p0 is the start point, p1 the end point and p2 the control point
        private PointF computeBezier(PointF p0, PointF p1, PointF p2, float t) {
            // Example: with p0 (0, 0), p1 (100, 0) and control (50, -100), t = 0.5 gives x =
            // 0.25·0 + 0.5·50 + 0.25·100 = 50 and y = 0.5·-100 = -50.
            result.x = (1-t)*(1-t)* p0.x + 2*t*(1-t)*p2.x+t*t*p1.x;
            result.y = (1-t)*(1-t)*p0.y + 2*t*(1-t)*p2.y+t*t*p1.y;
            return result;
        }
    }


}
