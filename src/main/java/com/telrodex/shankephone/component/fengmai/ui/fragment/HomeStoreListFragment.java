/*
 * Shows a store browser with a banner and search entry above a category list on the left and a
 * flat list of category titles and stores on the right, linked to each other. initViews binds
 * views, builds both adapters and asks the presenter for categories; showStoreCategories then
 * refills the category list and a flattened title-plus-store list and refreshes both adapters.
 * Tapping a category computes its title row on the right and scrolls there, while the title
 * decoration reports a category back through onStatusChanged so the left side is highlighted and
 * centered. targetPosition and needScroll carry an unfinished scroll from scrollRightToTarget to
 * HomeScrollListener.
 */
package com.telrodex.shankephone.component.fengmai.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.view.dialog.LoadingDialog;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.adapter.FullLinearLayoutManager;
import com.telrodex.shankephone.component.fengmai.adapter.OnItemClickListener;
import com.telrodex.shankephone.component.fengmai.adapter.StoreCategoryAdapter;
import com.telrodex.shankephone.component.fengmai.adapter.StoreListAdapter;
import com.telrodex.shankephone.component.fengmai.adapter.StoreTitleDecoration;
import com.telrodex.shankephone.component.fengmai.callback.StatusListener;
import com.telrodex.shankephone.component.fengmai.data.Store;
import com.telrodex.shankephone.component.fengmai.data.StoreCategroy;
import com.telrodex.shankephone.component.fengmai.data.StoreWrap;
import com.telrodex.shankephone.component.fengmai.di.AppComponentHolder;
import com.telrodex.shankephone.component.fengmai.io.http.exception.ErrorMessages;
import com.telrodex.shankephone.component.fengmai.log.LogFacade;
import com.telrodex.shankephone.component.fengmai.presenter.StoreCategoryContract;
import com.telrodex.shankephone.component.fengmai.presenter.StoreCategoryPresenterImpl;
import com.telrodex.shankephone.component.fengmai.ui.activity.SearchStoreActivity;
import com.telrodex.shankephone.component.fengmai.util.GlideImageLoader;
import com.telrodex.shankephone.component.fengmai.widget.SearchView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The ARouter path lets this fragment be built from that string rather than from a direct class
 * reference.
 */
@Route(path = "/fengmai/StoreListFragment")
public class HomeStoreListFragment extends Fragment implements StatusListener, StoreCategoryContract.StoreCategoryView {
    /**
     * Log tag passed to LogFacade.debug in selectCategory.
     */
    private String tag = HomeStoreListFragment.class.getSimpleName();
    /**
     * 顶部轮播图
     */
    private Banner banner;
    /**
     * 左边分类
     */
    private RecyclerView leftRecyclerView;
    /**
     * 右边条目
     */
    private RecyclerView rightRecyclerView;
    /**
     * 类别目录
     */
    private List<StoreCategroy> categories = new ArrayList<>();
    /**
     * 右边列表的包装数据
     */
    private List<StoreWrap> wraps = new ArrayList<>();
    /**
     * 左适配器
     */
    private StoreCategoryAdapter categoryAdapter;
    /**
     * 右适配器
     */
    private StoreListAdapter storeAdapter;
    /**
     * 头布局
     */
    private StoreTitleDecoration titleDecoration;
    /**
     * 左边布局管理器
     */
    private FullLinearLayoutManager leftLayoutManager;
    /**
     * 右边布局管理器
     */
    private FullLinearLayoutManager rightLayoutManager;
    /**
     * 左边点击位置
     */
    private int selectedPosition;
    /**
     * 移动位置
     */
    private int targetPosition;
    /**
     * Set when scrollRightToTarget could only bring the target row into view; HomeScrollListener
     * clears it and finishes aligning that row to the top.
     */
    public boolean needScroll = false;
    /**
     * Created in initViews before loadStores, since loadStores calls it directly.
     */
    private StoreCategoryContract.StoreCategoryPresenter presenter;

    /**
     * Built non-cancelable in initLoadingDialog; shown and hidden through showLoading and
     * hideLoading.
     */
    public LoadingDialog loadingDialog;
    private SearchView searchView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fm_fragment_home_store_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only once the view exists, so the findViewById lookups in bindViews can succeed.
        initViews(savedInstanceState, view);
    }

    /**
     * Order matters here: views must be bound before the adapters and banner use them, the
     * adapters and title decoration must exist before categories arrive because showCategories
     * notifies them, and the presenter must exist before loadStores calls it.
     */
    protected void initViews(Bundle savedInstanceState, View contentView) {
        bindViews(contentView);
        initLoadingDialog();
        // The presenter gets its API object from the application-wide AppComponentHolder and this
        // fragment as its view; getActivity() must be non-null at this point.
        presenter = new StoreCategoryPresenterImpl(
                AppComponentHolder.getInstance(getActivity().getApplication()).getStoreOrderApi(),this);
        initCategoryList();
        initGoodsList();
        // Each delivered result replaces both lists in showCategories, so what is shown is the
        // last result received.
        loadStores();
        initBanner();
        initSearch();
        loadStores();
    }

    private void bindViews(View contentView) {
        searchView = contentView.findViewById(R.id.searchView);
        banner = contentView.findViewById(R.id.banner);
        leftRecyclerView = contentView.findViewById(R.id.rv_left);
        rightRecyclerView = contentView.findViewById(R.id.rv_right);
    }
    private void initLoadingDialog() {
        // With cancelable false, the back key does not dismiss the dialog while a load is running.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
    }
    private void initSearch() {
        searchView.setOnSeachViewClickListener(new SearchView.OnSearchViewClickListener() {
            @Override
            public void onViewClick() {
                // Tapping the search bar only opens SearchStoreActivity; no query is passed along.
                Intent intent = new Intent(getActivity(), SearchStoreActivity.class);
                startActivity(intent);
            }
        });
    }
    private void loadStores() {
        // The two fixed strings go straight to the presenter; results return through the
        // StoreCategoryView methods implemented below, mainly showStoreCategories.
        presenter.loadStoreCategories("121.450298","31.199375");
    }
    private void initCategoryList() {
        //添加点击事件，点击定位到右边列表
        categoryAdapter = new StoreCategoryAdapter(getActivity(), categories, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Remembers the last category tapped on the left.
                selectedPosition = position;
                // Passing true makes selectCategory compute the matching title row and scroll the
                // right list to it, rather than only updating the title tag.
                selectCategory(position, true);
                //左边列表滑动
                scrollLeftTo(position);
            }
        });

        leftLayoutManager = new FullLinearLayoutManager(getActivity());
        leftRecyclerView.setLayoutManager(leftLayoutManager);
        leftRecyclerView.setAdapter(categoryAdapter);
    }

    private void initGoodsList() {
        //和 类别目录 联动
        rightLayoutManager = new FullLinearLayoutManager(getActivity());
        rightRecyclerView.setLayoutManager(rightLayoutManager);
        // Positions passed to this click listener index into wraps, the same list the adapter was
        // built with.
        storeAdapter = new StoreListAdapter(getActivity(), wraps, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击条目跳转
                if (view.getId() == R.id.ll_parent) {
                    Store storeBean = wraps.get(position).storeBean;
                    //item有标题和数据两种情况，所以需要判空处理
                    if (storeBean != null) {
                        // Opens the store page through ARouter, passing the store's id under the
                        // key storeId.
                        ARouter.getInstance().build("/fengmai/StoreActivity").withString("storeId", storeBean.getStoreId()).navigation();
                    }
                }
            }
        });

        // The decoration reads the same wraps list and gets this fragment as its StatusListener,
        // whose onStatusChanged it can call with a category index.
        titleDecoration = new StoreTitleDecoration(getActivity(), wraps);
        titleDecoration.setListener(this);
        rightRecyclerView.addItemDecoration(titleDecoration);
        rightRecyclerView.setAdapter(storeAdapter);

        //点击类别 滑动到列表位置 左右联动
        rightRecyclerView.addOnScrollListener(new HomeScrollListener());
    }
    @Override
    public void showStoreCategories(List<StoreCategroy> categories) {
        // A null result is ignored, leaving the previously shown lists untouched.
        if (categories != null) {
            showCategories(categories);
        }
    }

    /**
     * The categories list must be refilled before buildWraps, which reads it; wraps is refilled in
     * place so the adapter and decoration keep seeing the same list object.
     */
    public void showCategories(List<StoreCategroy> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        categoryAdapter.notifyDataSetChanged();

        this.wraps.clear();
        this.wraps.addAll(buildWraps());
        titleDecoration.setStores(wraps);
        storeAdapter.notifyDataSetChanged();
    }

    /**
     * Flattens categories into one list where each category gives a title row followed by its
     * stores, all tagged with the category index as a string. Example: A with two stores, B with
     * none and C with one give title A, A1, A2, title B, title C, C1, tagged 0,0,0,1,2,2, with A2
     * and C1 marked as category ends. Each category's getOfficeList() must be non-null.
     */
    private List<StoreWrap> buildWraps() {
        List<StoreWrap> wraps = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            StoreWrap titleBean = new StoreWrap();
            titleBean.titleName = categories.get(i).getName();
            titleBean.isTitle = true;
            titleBean.tag = String.valueOf(i);
            wraps.add(titleBean);

            List<Store> storeLists = categories.get(i).getOfficeList();
            for (int j = 0; j < storeLists.size(); j++) {
                StoreWrap bean = new StoreWrap();
                bean.titleName = categories.get(i).getName();
                bean.storeBean = storeLists.get(j);
                bean.tag = String.valueOf(i);
                //判断是不是分类组的最后一个
                if (j == storeLists.size() - 1) {
                    bean.isCurrentCategoryEnd = true;
                }
                wraps.add(bean);
            }
        }

        return wraps;
    }

    private void initBanner() {
        List<String> images = new ArrayList<>();
        images.add("https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=3741964919," +
                   "2480201727&fm=27&gp=0.jpg");
        // start() begins showing and auto-playing the images; onDestroy stops the auto play.
        banner.setImages(images)
                .setImageLoader(new GlideImageLoader())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {

                    }
                }).start();
    }

    @Override
    public void showLoading() {
        // initViews creates the dialog before the presenter exists, so it is in place before any
        // load starts.
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showError(Throwable e) {
        // ErrorMessages turns the throwable into user-facing text, shown as a short toast.
        String error = ErrorMessages.getMessageText(getActivity(), e);
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    }

    /**
     * 点击类别的条目，跳转到相应的显示列表
     * @param position 表示点击的是类别标题的哪个条目
     * @param isRightScroll 是否滚动右边列表
     */
    private void selectCategory(int position, boolean isRightScroll) {
        // Counts the stores of every category before position, then adds position itself for the
        // title rows in between. Example: store counts 3, 2, 4 and position 2 give tagPosition 5
        // and targetPosition 7, which is the third category's title row in wraps (titles at 0, 4
        // and 7).
        int tagPosition = 0;
        //是遍历类别条目，获得点击位置之前所有其他类别条目的数量
        for (int i = 0; i < position; i++) {
            LogFacade.debug(tag,"click position:"+position,new Object[]{});
            // The size check only skips adding zero; an empty category still adds its one title
            // row through the + position term.
            if (categories.get(i).getOfficeList().size() != 0) {
                tagPosition += categories.get(i).getOfficeList().size();
            }
        }
        if (isRightScroll) {
            //左边列表-> 滚动到右边列表
            targetPosition = tagPosition + position;
            scrollRightToTarget();
        } else {
            //其他的-> 更新标题标记
            StoreTitleDecoration.setCurrentTag(String.valueOf(position));
        }
        // The left highlight is updated in both branches.
        categoryAdapter.setSelectedPosition(position);
    }
    /**
     * Scrolls the left list so the tapped row's top ends at the list's vertical middle, only when
     * that row is a laid-out child after the first visible one. Example: first visible 3, index 6,
     * the child's top 300 and list height 800 give move 300 - 400 = -100, so the row moves down
     * 100 pixels to the middle.
     */
    public void scrollLeftTo(final int index) {
        int firstIndex = leftLayoutManager.findFirstVisibleItemPosition();//返回当前Item可见的第一个位置
        int leftoffset = index - firstIndex; //当前item偏移量
        // Offset 0 (the row is already first visible), negative offsets and rows past the last
        // laid-out child are left alone.
        if (leftoffset > 0 && leftoffset < leftLayoutManager.getChildCount()) {
            View moveView = leftRecyclerView.getChildAt(index - leftLayoutManager.findFirstVisibleItemPosition());//返回要移动的可见view
            LogFacade.info("<<<<<<", ""+(index - leftLayoutManager.findFirstVisibleItemPosition()),new Object[]{});
            int move = moveView.getTop() - leftRecyclerView.getHeight() / 2;//移动的偏移量
            leftRecyclerView.smoothScrollBy(0, move);
        }
    }
    /**
     * 右边列表滚动到目标位置
     */
    private void scrollRightToTarget() {
        // Picks one of three ways to bring targetPosition to the top of the right list, depending
        // on where it lies relative to the visible rows.
        int firstItem = rightLayoutManager.findFirstVisibleItemPosition();
        int lastItem = rightLayoutManager.findLastVisibleItemPosition();
        //从上滑
        if (targetPosition < firstItem) {
            rightRecyclerView.scrollToPosition(targetPosition);
        }
        //从下向上滑
        else if (targetPosition < lastItem) {
            // The target is laid out here, so its child index is targetPosition - firstItem, and
            // scrolling by its top moves it to the top edge.
            int top = rightRecyclerView.getChildAt(targetPosition - firstItem).getTop();
            rightRecyclerView.scrollBy(0, top);
        }
        //滑轮盘
        else {
            // At or below the last visible row, scrollToPosition only brings the row into view,
            // usually at the bottom edge, so needScroll asks HomeScrollListener to finish by
            // scrolling it up to the top.
            rightRecyclerView.scrollToPosition(targetPosition);
            needScroll = true;
        }
    }

    /**
     * Called by the title decoration with a category index; the flag decides whether the right
     * list is scrolled or only the title tag updated, and scrollLeftTo then centers the left list
     * when it can.
     */
    @Override
    public void onStatusChanged(int currentTag, boolean isRightException) {
        selectCategory(currentTag, isRightException);
        scrollLeftTo(currentTag);
    }
    @Override
    public void onDestroy() {
        // Banner auto play is stopped before the fragment is torn down.
        if (banner != null)
            banner.stopAutoPlay();
        super.onDestroy();
    }

    /**
     * 当点击的时条目-> 滑轮盘 ----> 执行以下代码
     */
    class HomeScrollListener extends RecyclerView.OnScrollListener {
        /**
         * The flag is cleared before scrollBy because scrollBy fires onScrolled again, which would
         * otherwise repeat the alignment.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (needScroll) {
                needScroll = false;
                //计算中间 移动的距离，滑动到指定位置
                int n = targetPosition - rightLayoutManager.findFirstVisibleItemPosition();
                // n is the target's index among the laid-out children; outside that range the
                // alignment is dropped.
                if (0 <= n && n < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(n).getTop();
                    recyclerView.scrollBy(0, top);
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Same alignment as onScrolled, as a fallback when scrolling comes to rest with the
            // flag still set; whichever callback runs first clears it.
            if (needScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                needScroll = false;
                //计算中间 移动的距离，滑动到指定位置
                int n = targetPosition - rightLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(n).getTop();
                    recyclerView.scrollBy(0, top);
                }
            }
        }
    }
}
