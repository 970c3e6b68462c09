/*
 * Order list screen: three OrderListFragments, for unpaid, paid and refunded orders, in a
 * ViewPager linked to a TabLayout. A "from" string is read from the launch intent or from saved
 * state, and saved again in onSaveInstanceState. It decides what back does: a launch after a
 * failed coffee payment returns to CoffeeHomeActivity, and any other value uses normal back.
 * Through OrderPageListener, selectRefundTab switches to the refund tab.
 */
package com.garnonix.wallet.sdk.ui.activity.coffee;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.garnonix.wallet.R;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.ui.activity.coffee.adapter.OrderPagerAdapter;
import com.garnonix.wallet.sdk.ui.activity.coffee.fragment.OrderListFragment;
import com.garnonix.wallet.sdk.ui.activity.coffee.helper.CoffeeDataLoader;
import com.garnonix.wallet.sdk.ui.activity.coffee.listener.OrderPageListener;
import com.garnonix.wallet.util.AppLog;

import java.util.ArrayList;
import java.util.List;

//订单列表活动
public class CoffeeOrderActivity extends BaseActionBarActivity implements OrderPageListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private OrderPagerAdapter pagerAdapter;
    private List fragments;
    private String from;

    private void readFrom(Bundle savedInstanceState) {
        // A null bundle means a fresh launch, so the intent is the source; after recreation the
        // saved value is used instead.
        if (null == savedInstanceState) {
            //从启动意图读取来源
            from = getIntent().getStringExtra("from");
        } else {
            //从保存的状态读取来源
            from = savedInstanceState.getString("from");
        }
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Called after setContentView, so findViewById can see the tab and pager views.
        CoffeeDataLoader.init(this);
        // Passes 2 here; the home and group screens pass 0 and 1.
        CoffeeDataLoader.init(this, 2);
    }

    //分页适配器配置
    private void setupPager() {
        fragments = new ArrayList();
        // The order added here is the tab order: 0 unpaid, 1 paid, 2 refunded. selectRefundTab
        // depends on the refunded list being at index 2.
        fragments.add(OrderListFragment.newInstance(OrderStatus.UN_PAY));
        fragments.add(OrderListFragment.newInstance(OrderStatus.HAS_PAY));
        fragments.add(OrderListFragment.newInstance(OrderStatus.HAS_REFUND));

        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), baseContext, fragments);
        //分页配置
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the pager's adapter, so it must come after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    //选择退款分页
    @Override
    public void selectRefundTab() {
        // getTabAt returns null for an index with no tab; index 2 exists only because setupPager
        // added three fragments.
        TabLayout.Tab tab = tabLayout.getTabAt(2);
        tab.select();
    }

    @Override
    public void onBackPressed() {
        //支付失败后进入时,返回到咖啡首页
        if ("extra_pay_coffee_goods_failure_from".equals(from)) {
            Intent intent = new Intent(baseContext, CoffeeHomeActivity.class);
            // With CLEAR_TOP, an existing CoffeeHomeActivity in the task is brought forward and
            // the activities above it are closed; finish also closes this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.debug(tag, "onCreate");
        // readFrom runs after initViews, but setupPager does not use from, so that order has no
        // effect here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_order);
        setTitleText(getString(R.string.title_activity_coffee_order));
        //the view components initial
        initViews();
        //the restore variables
        readFrom(savedInstanceState);
        //the setup pager view
        setupPager();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeping "from" lets a recreated instance handle back the same way as the original.
        outState.putString("from", from);
        super.onSaveInstanceState(outState);
    }
}
