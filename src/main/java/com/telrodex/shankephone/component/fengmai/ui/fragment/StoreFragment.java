/*
 * Shows one store's goods as a category list on the left and a flattened list of category titles
 * and goods on the right, linked both ways like the home store list. setStoreDetail supplies the
 * data and cart icon and calls onVisible, which rebuilds both lists and refreshes the adapters
 * created in initViews. Plus and minus taps update the ShopCartManager singleton, post an EventBus
 * ShopCartDataChange event and refresh the goods list, and each plus also plays a fly-to-cart
 * animation. The fragment stays registered on EventBus from onCreate to onDestroy, so it redraws
 * whenever a cart change is posted.
 */
package com.telrodex.shankephone.component.fengmai.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.R2;
import com.telrodex.shankephone.component.fengmai.adapter.CategoryAdapter;
import com.telrodex.shankephone.component.fengmai.adapter.FullLinearLayoutManager;
import com.telrodex.shankephone.component.fengmai.adapter.GoodsAdapter;
import com.telrodex.shankephone.component.fengmai.adapter.GoodsTitleDecoration;
import com.telrodex.shankephone.component.fengmai.adapter.OnItemClickListener;
import com.telrodex.shankephone.component.fengmai.callback.StatusListener;
import com.telrodex.shankephone.component.fengmai.shopcart.ShopCartManager;
import com.telrodex.shankephone.component.fengmai.data.FmEvent;
import com.telrodex.shankephone.component.fengmai.data.Goods;
import com.telrodex.shankephone.component.fengmai.data.GoodsCategroy;
import com.telrodex.shankephone.component.fengmai.data.GoodsWrap;
import com.telrodex.shankephone.component.fengmai.data.StoreDetail;
import com.telrodex.shankephone.component.fengmai.log.LogFacade;
import com.telrodex.shankephone.component.fengmai.ui.activity.GoodsDetailActivity;
import com.telrodex.shankephone.component.fengmai.ui.base.BaseFragment;
import com.telrodex.shankephone.component.fengmai.util.FlyAnimationUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements StatusListener so GoodsTitleDecoration can call onStatusChanged with a category
 * index.
 */
public class StoreFragment extends BaseFragment implements StatusListener{

    /**
     * Filled in by StoreFragment_ViewBinding and set back to null by its unbind.
     */
    @BindView(R2.id.rv_left)
    RecyclerView rvLeft;
    @BindView(R2.id.rv_right)
    RecyclerView rvRight;
    //门店详情
    private StoreDetail storeDetail;
    //左边的分类的内容
    private List<GoodsCategroy> categories = new ArrayList<>();
    /**
     * Flattened title-and-goods rows for the right list; refilled in place so the adapter and
     * decoration keep the same list object.
     */
    private List<GoodsWrap> goodsWraps = new ArrayList<>();

    private CategoryAdapter categoryAdapter;
    private GoodsAdapter goodsAdapter;
    private GoodsTitleDecoration titleDecoration;
    //左侧菜单点击位置
    private int selectedPosition;
    private FullLinearLayoutManager leftLayoutManager;
    private FullLinearLayoutManager rightLayoutManager;
    //右侧列表要滚动到的位置
    private int targetPosition;
    /**
     * Set by scrollRightToTarget when the target row is only brought into view;
     * StoreScrollListener clears it after aligning that row to the top.
     */
    public boolean needScroll = false;

    //动画所需的控件 购物车的按钮
    private ImageView cartIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_fragment_store;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, keeping the cart-change subscription for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        // initGoodsListener must run last because it attaches to the goodsAdapter built in
        // initRightList.
        initLeftList();
        initRightList();
        initGoodsListener();
    }

    /**
     * Must be called after initViews, since onVisible notifies the adapters and decoration created
     * there; cartIcon becomes the end point of the fly animation.
     */
    public void setStoreDetail(StoreDetail storeDetail,ImageView cartIcon) {
        this.storeDetail = storeDetail;
        this.cartIcon = cartIcon;
        onVisible();
    }

    @Override
    public void onVisible() {
        categories.clear();
        // Relies on storeDetail having been set by setStoreDetail before this runs.
        categories.addAll(storeDetail.getCategroyList());   // 类别   设置数据
        // 刷新左侧菜单
        categoryAdapter.notifyDataSetChanged();
        goodsWraps.clear();
        // buildGoodsWraps reads categories, so categories is refilled first.
        goodsWraps.addAll(buildGoodsWraps());
        titleDecoration.setItems(goodsWraps);   // 右侧头部标题
        goodsAdapter.notifyDataSetChanged();    // 更新数据了   右侧所有的数据
    }

    private void initLeftList () {

        //添加点击事件，点击定位到右边列表
        categoryAdapter = new CategoryAdapter(activity, categories, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;
                selectCategory(position, true);
                scrollLeftTo(position);
            }
        });
        /*
        *   自定义的,里面重写的
        */
        leftLayoutManager = new FullLinearLayoutManager(activity);
        rvLeft.setLayoutManager(leftLayoutManager);
        rvLeft.setAdapter(categoryAdapter);

    }

    private void initRightList () {
        rightLayoutManager = new FullLinearLayoutManager(activity);
        rvRight.setLayoutManager(rightLayoutManager);
        goodsAdapter = new GoodsAdapter(activity, goodsWraps, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() == R.id.ll_parent) {
                    Intent intent = new Intent(activity,GoodsDetailActivity.class);
                    // The position indexes the adapter's items, one row of goodsWraps, whose goods
                    // is sent under the key goodsBean.
                    intent.putExtra("goodsBean", goodsAdapter.getItems().get(position).goods);
                    startActivity(intent);
                }
            }
        });
        //添加头布局
        titleDecoration = new GoodsTitleDecoration(activity, goodsWraps);
        titleDecoration.setListener(this);  // this ,实现了接口,并重写方法
        rvRight.addItemDecoration(titleDecoration);
        rvRight.setAdapter(goodsAdapter);
        //点击类别 滑动到列表位置 左右联动
        rvRight.addOnScrollListener(new StoreScrollListener());
    }

    private void initGoodsListener() {
        goodsAdapter.setListener(new GoodsAdapter.OnGoodsClickListener() {
            @Override
            public void onIncrease(View view,Goods goods) {
                // The tapped view's window coordinates become the start point of the fly
                // animation.
                int[] location = new int[2];
                // 获取点击控件在窗口中的坐标
                view.getLocationInWindow(location);
                playFlyAnimation(location);
                // The cart is changed before posting, so subscribers such as onEventMainThread
                // below see the updated cart.
                ShopCartManager.getInstance().addGoods(goods);
                EventBus.getDefault().post(new FmEvent.ShopCartDataChange());
                goodsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDecrease(View view,Goods goods) {
                ShopCartManager.getInstance().removeGoods(goods);
                EventBus.getDefault().post(new FmEvent.ShopCartDataChange());
                // Decrease follows the same steps without an animation.
                goodsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds per category a title row followed by its goods, all tagged with the category index.
     * Example: goods counts 2, 0 and 1 give title0, g, g(end), title1, title2, g(end): six rows
     * tagged 0,0,0,1,2,2.
     */
    private List<GoodsWrap> buildGoodsWraps () {
        List<GoodsWrap> goodsWraps = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            // 分类的标题
            GoodsWrap titleBean = new GoodsWrap();
            titleBean.titleName = categories.get(i).getName();  // 标题名字
            titleBean.isTitle = true;                           // 是一个标题
            titleBean.tag = String.valueOf(i);  // 保存菜单的位置  0，1，2，3 -----
            goodsWraps.add(titleBean);
            List<Goods> goodsLists = categories.get(i).getGoodsList(); // 所有的对象
            for (int j = 0; j < goodsLists.size(); j++) {               // 小循环
                GoodsWrap bean = new GoodsWrap();
                bean.titleName = categories.get(i).getName();
                bean.goods = goodsLists.get(j);
                bean.tag = String.valueOf(i);
                if (j == goodsLists.size() - 1) {   // 是否为分类的最后一个
                    bean.isCurrentCategoryEnd = true;
                }
                goodsWraps.add(bean);
            }
        }

        return goodsWraps;

    }

    /**
     * The Handler is created on the calling thread, the main thread for a click, and runs the
     * animation 150 ms later from the saved window coordinates to cartIcon.
     */
    public void playFlyAnimation(final int[] location) {
        //执行动画
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FlyAnimationUtils.flyToTarget(activity,location,cartIcon);
            }
        }, 150);
    }

    /**
     * 点击类别后 -- 右侧的标题显示 --- 向上滑
     * @param position 点击的类别位置
     * @param isRightException 是否滚动右侧列表
     */
    private void selectCategory(int position, boolean isRightException) {
        // Example: goods counts 2, 0, 3 and position 2 give tagPosition 2 and targetPosition 4,
        // the third title row (titles at 0, 3 and 4).
        int tagPosition = 0;
       // 从左侧的菜单点击到右侧的标题
        for (int i = 0; i < position; i++) {
            LogFacade.debug(tag,"click position:" + position, new Object[]{});
            if (categories.get(i).getGoodsList().size() != 0)
                tagPosition += categories.get(i).getGoodsList().size();     // 累加之前分类的商品数量
        }

        if (isRightException) {
            targetPosition = tagPosition + position;
            //右侧滚到指定位置
            scrollRightToTarget();
        } else {
            // Called on the class, so the current tag is class-level state of
            // GoodsTitleDecoration.
            GoodsTitleDecoration.setCurrentTag(String.valueOf(position));
        }
        categoryAdapter.setSelectedPosition(position);  // 刷新左列表颜色   左边的菜单的颜色
    }

    /**
     *  左侧的列表滚动，使点击项居中
     * @param index 点击的类别位置
     */
    public void scrollLeftTo(final int index) {
        // Only a laid-out row after the first visible one is moved, its top ending at half the
        // list height; a move of top minus half height scrolls it there.
        int firstIndex = leftLayoutManager.findFirstVisibleItemPosition(); // 当前列表可以显示的第一个位置
        int leftIndex = index - firstIndex;
        if (leftIndex > 0 && leftIndex < leftLayoutManager.getChildCount()) {
            View moveView = rvLeft.getChildAt(index - leftLayoutManager.findFirstVisibleItemPosition());
            LogFacade.info("<<<<<<",""+(index - leftLayoutManager.findFirstVisibleItemPosition()), new Object[]{});
            int move = moveView.getTop() - rvLeft.getHeight()/2;
            rvLeft.smoothScrollBy(0, move);
        }

    }

    /**
     *   左侧菜单点击到右侧的标题
     */
    private void scrollRightToTarget() {
        // Above the visible range scrollToPosition suffices; inside it, scrolling by the child's
        // top aligns it; at or past the last visible row scrollToPosition brings it into view and
        // needScroll finishes the alignment in StoreScrollListener.
        int firstItem = rightLayoutManager.findFirstVisibleItemPosition();//当前列表可显示的第一个位置
        int lastItem = rightLayoutManager.findLastVisibleItemPosition();//当前列表可显示的最后一个位置
        //从上向下滑
        if (targetPosition < firstItem) {
            rvRight.scrollToPosition(targetPosition);
        }  //从下向上滑
        else if (targetPosition < lastItem) {
            int top = rvRight.getChildAt(targetPosition - firstItem).getTop();
            rvRight.scrollBy(0, top);// 其实就是上下移动的距离
        } //滑轮盘

        else {
            rvRight.scrollToPosition(targetPosition);
            needScroll = true;
        }
    }

    @Override
    public void onStatusChanged(int currentTag,boolean isRightException) {
        // With isRightException false only the decoration's tag and the left highlight change; the
        // left list is then centered on currentTag when possible.
        selectCategory(currentTag,isRightException);
        scrollLeftTo(currentTag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription begun in onCreate.
        EventBus.getDefault().unregister(this);
    }

    class StoreScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Clearing the flag first stops the scrollBy below from re-entering this alignment
            // through another onScrolled call.
            if (needScroll) {
                needScroll = false;
                //获取要置顶的项在当前屏幕的位置，targetPosition是记录的要置顶项在RecyclerView中的位置
                int n = targetPosition - rightLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < recyclerView.getChildCount()) {
                    //获取要置顶的项顶部离RecyclerView顶部的距离
                    int top = recyclerView.getChildAt(n).getTop();
                    //最后的移动
                    recyclerView.scrollBy(0, top);
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Fallback for when the flag is still set once scrolling goes idle; whichever callback
            // runs first consumes it.
            if (needScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                needScroll = false;
                //获取要置顶的项在当前屏幕的位置，targetPosition是记录的要置顶项在RecyclerView中的位置
                int n = targetPosition - rightLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < recyclerView.getChildCount()) {
                    //获取要置顶的项顶部离RecyclerView顶部的距离
                    int top = recyclerView.getChildAt(n).getTop();
                    //最后的移动
                    recyclerView.scrollBy(0, top);
                }
            }
        }
    }

    // 只是单纯的刷新,没有数据的增减
    @Subscribe
    public void onEventMainThread(FmEvent.ShopCartDataChange shopCartDataChange) {
        // With the default thread mode of @Subscribe this runs on the thread that posted, which
        // for the posts in this file is the one running the click handlers; it only redraws the
        // goods rows.
        if(null != shopCartDataChange)
            goodsAdapter.notifyDataSetChanged();// 刷新右侧
    }
}
