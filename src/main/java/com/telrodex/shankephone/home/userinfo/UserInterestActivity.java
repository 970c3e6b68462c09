/*
 * Lets the user pick interests from a grid and save them. onCreate creates a UserInfoPresenter on
 * this view and builds the title bar and an empty adapter. It then passes the launching Intent to
 * initInterest and calls loadInterests, and the presenter answers through showInterests, which
 * sizes the grid and swaps in the list. Tapping a tile sends a tracking event and passes the
 * Interest to selectInterest. The save button calls saveInterests, and onCityClicked closes the
 * screen. The grid has three columns, and its height is computed from the item count and capped at
 * half the screen.
 */
package com.telrodex.shankephone.home.userinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.wallet.Interest;
import com.telrodex.shankephone.component.xmly.ui.customview.SpaceItemDecoration;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserInterestActivity extends BaseUserInfoActivity {

    private static final String TAG = "UserInterestActivity";

    private static final String CATEGORY_FIRST = "体育";
    private static final String CATEGORY_SECOND = "电影";
    private static final String CATEGORY_THIRD = "艺术";
    private static final String CATEGORY_FOURTH = "美食";
    private RecyclerView recyclerView;
    private InterestAdapter adapter;
    private TitleBarView titleBar;

    private UserInfoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_edit);
        BizApplication.getInstance().addActivity(this);
        presenter = new UserInfoPresenter(this, this);
        initViews();
        presenter.initInterest(getIntent());
        presenter.loadInterests();
    }


    /**
     * Must run before the presenter's init and load calls in onCreate, because showInterests uses
     * recyclerView and adapter.
     */
    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.user_interest));
        titleBar.setMenuName(getString(R.string.user_info_save));
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onBackClicked(View v) {

                ShareManager.sharePcEvent(UserInterestActivity.this,
                        "01_43",
                        "52");
                finish();
            }

            @Override
            public void onMenuClicked(View v) {
                ShareManager.sharePcEvent(UserInterestActivity.this,
                        "99_37",//保存
                        "52");
                presenter.saveInterests();

            }
        });

        // Starts empty. The adapter gets its items only when showInterests calls setNewData.
        adapter = new InterestAdapter(UserInterestActivity.this, new ArrayList<Interest>(0));
        adapter.setOnInterestClickListener(new InterestClickListener() {
            @Override
            public void onInterestClicked(Interest interest) {
                trackInterestSelected(interest.interestCode);
                presenter.selectInterest(interest);
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        // The same space dimension appears in the layout manager's height formula, so changing it
        // changes both the gaps and the computed height.
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.user_info_interest_item_hr_space)));
    }

    private void trackInterestSelected(String interestCode) {
        ShareManager.sharePcEventFull(this,
                "99_39",//兴趣标签
                "52",
                interestCode, "", "", "","");
    }

    @Override
    public void onCityClicked() {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BizApplication.getInstance().removeActivity(this);
        presenter.onDestroy();
    }


    @Override
    public void showInterests(List<Interest> interests) {
        // A new layout manager is made on each call, because its height is fixed in its
        // constructor from interests.size(). A null list would throw here.
        recyclerView.setLayoutManager(new InterestGridLayoutManager(
                UserInterestActivity.this, 3, interests.size()));
        adapter.setNewData(interests);
    }


    /**
     * A grid manager that reports a fixed width (screen width minus a margin) and a fixed height
     * worked out once in the constructor, instead of measuring its children. The height formulas
     * always divide by 3, whatever spanCount is.
     */
    public class InterestGridLayoutManager extends GridLayoutManager {

        private int totalHeight;//总高度
        private int horizontalMargin;//水平边距
        private Context context;

        public InterestGridLayoutManager(Context context, int spanCount, int allSum) {
            super(context, spanCount);
            this.context = context;
            int interestItemHeight = context.getResources().getDimensionPixelOffset(R.dimen.user_info_interest_item_height);

            // For fewer than 3 items, allSum / 3 is 0, so this starts at 0 and the later branches
            // decide the height.
            totalHeight = allSum / 3 * interestItemHeight;

            horizontalMargin = context.getResources().getDimensionPixelOffset(R.dimen.user_info_interest_hr_margin);

            // With 3 or more items, rows count as allSum / 3 rounded up, plus one gap more than the rows.
            // Example: 7 items, item height 40 and gap 10 give 3*40 + 4*10 = 160. Six items
            // count as 2 rows.
            if (allSum / 3 != 0) {
                totalHeight = ((allSum + 2) / 3) * interestItemHeight + ((allSum + 2) / 3 + 1)
                        * getResources().getDimensionPixelOffset(R.dimen.user_info_interest_item_hr_space);
            }
            // The half-screen cap is checked first. For example, on a 1920-pixel screen any height
            // above 960 becomes 960. Only when the height is within the cap does the fewer-than-3
            // case apply, giving two item heights: 80 for an item height of 40.
            if (totalHeight > AppUtils2.getScreenHeight(context) * 0.5){
                totalHeight = (int) (AppUtils2.getScreenHeight(context) * 0.5);
            }else if (allSum < 3){
                totalHeight = interestItemHeight * 2;
            }
        }




        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            // Ignores the incoming specs and the children. The width is the screen width minus
            // horizontalMargin, e.g. 1080 - 60 = 1020, and the height is the precomputed
            // totalHeight.
            int width = AppUtils2.getScreenWidth(context) - horizontalMargin;
            int height = totalHeight;

            setMeasuredDimension(width, height);
        }
    }

    interface InterestClickListener {
        void onInterestClicked(Interest interest);
    }

    /**
     * Adapter with one registered view type, 0, bound to item_interest. convert sets each tile's
     * name, picks its background from isSeleced and attaches the tap listener.
     */
    private class InterestAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<Interest, BaseViewHolder> {

        InterestClickListener clickListener;
        private Context context;

        public InterestAdapter(Context context, List<Interest> data) {
            super(data);
            // Only type 0 is registered, so convert's default branch leaves any other type
            // unbound.
            addItemType(0, R.layout.item_interest);
            this.context = context;

        }


        @Override
        protected void convert(BaseViewHolder helper, final Interest item) {
            switch (helper.getItemViewType()) {
                case 0:
                    TextView interest = (TextView) helper.getView(R.id.tv_interest);
                    helper.setText(R.id.tv_interest, item.interestName);
                    // The background comes from the Interest's own flag, so a tile changes its
                    // look only when its row is bound again.
                    if (item.isSeleced){
                        interest.setBackgroundResource(R.drawable.bg_ticket_price_pre);
                    }else {
                        interest.setBackgroundResource(R.drawable.bg_ticket_price);
                    }
                    // The listener is set on every bind, so a tap carries the item now in that row
                    // rather than one from a recycled earlier position.
                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Taps that come before setOnInterestClickListener has run are
                            // ignored.
                            if (clickListener != null) clickListener.onInterestClicked(item);
                        }
                    });
                    break;
                default:
                    break;
            }

        }

        public void setOnInterestClickListener(InterestClickListener listener) {
            clickListener = listener;
        }

    }

}
