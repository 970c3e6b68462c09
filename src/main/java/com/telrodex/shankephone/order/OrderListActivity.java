/*
 * Hosts the four order tabs: all, unpaid, unfinished and finished. Each tab is a
 * UniversalOrderFragment driven by its own OrderListPresenter, and a fifth mainPresenter uses this
 * activity as its view to load cities and categories. onCreate builds them and restores the saved
 * city. It then either requests categories or, for a recognized category_code extra, selects a
 * local category at once. selectProductCategory pushes the city and category to every presenter
 * and binds the pager. City and product popups under the title trigger reloads, and NFC foreground
 * dispatch runs between onResume and onPause, routing tag intents to the visible tab's presenter.
 */
package com.telrodex.shankephone.order;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.CommonConstants;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.ProductCategory;
import com.telrodex.shankephone.gateway.model.singleticket.CityCode;
import com.telrodex.shankephone.order.detail.OrderListContract;
import com.telrodex.shankephone.order.detail.OrderListPresenter;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表
 */
@Route(path = "/order/OrderListActivity")
public class OrderListActivity extends BaseBizActivity implements OrderListContract.OrderFilterView{
	/**
	 * Log tag for every LogUtils call in this class.
	 */
	private static final String CLASS_NAME = "OrderListActivity";

	/**
	 * Null on devices without NFC; onResume and onPause check it before using it.
	 */
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	/**
	 * Holds the four tab fragments in page order 0 to 3. That order matches tabTitles and the page
	 * index given to each tab presenter, and OrderPagerAdapter reads both lists by position.
	 */
	private List<Fragment> fragments;
	private List<String> tabTitles = new ArrayList<>();
	private OrderPagerAdapter pagerAdapter;
	private TextView productNameView;
	/**
	 * Primary categories from the presenter. The secondary list is the one offered in the product
	 * popup.
	 */
	private List<ProductCategory> productCategories = new ArrayList<>();
	private List<ProductCategory> secondaryProductCategories = new ArrayList<>();
	private List<CityCode> cities = new ArrayList<>();

	private ViewPager viewPager;
	private SlidingTabLayout tabLayout;

	private TextView cityNameView;

	/**
	 * Built from preferences in onCreate and replaced when the user picks a city. Its code is what
	 * setupViewPager sends with each reload.
	 */
	private CityCode selectedCity;
	private ImageView cityArrowView;
	private CitySelectDialog cityPopup;
	private ProductSelectDialog productPopup;

	/**
	 * Static, so every instance shares one set of tech lists and filters. They are built once in
	 * the static block and passed to enableForegroundDispatch.
	 */
	public static String[][] techLists;
	public static IntentFilter[] intentFilters;
	private ImageView productArrowView;
	
	/**
	 * The four tab presenters are indexed 0 to 3 to match the fragments. mainPresenter drives this
	 * activity's own view.
	 */
	private OrderListContract.OrderListPresenter allOrdersPresenter,unpaidPresenter, unfinishedPresenter,
	finishedPresenter,mainPresenter;
	private OrderPagerAdapter unusedPagerAdapter;
	/**
	 * Last page reported by onPageSelected, starting at 0. onLogout and permission results use it
	 * to reach the visible tab's presenter.
	 */
	private int mCurrentPage = 0;

	static {
		// Any exception here is only logged, leaving the static fields as they were when dispatch
		// is enabled.
		try {
			techLists = new String[][]{
					new String[]{IsoDep.class.getName()},
					new String[]{NfcV.class.getName()},
					new String[]{NfcF.class.getName()}
			};

			intentFilters = new IntentFilter[]{
					new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED, "*/*")
			};
		} catch (Exception e) {
			LogUtils.error(CLASS_NAME, "init filter occur ");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(CLASS_NAME, "onCreate : " + (savedInstanceState == null));
		setContentView(R.layout.activity_order_list);
		BizApplication.getInstance().addActivity(this);
		// onRightClicked must run before any mainPresenter call below, because it creates every
		// presenter. It also looks up cityNameView, which selectProductCategory writes.
		onMetroMapClicked();
		onRightClicked();
		onRealMapClicked();
		selectedCity = new CityCode();
		selectedCity.setCityCode(PreferenceUtil.getString(getApplicationContext(), "choiceCityCode"));
		selectedCity.setCityName(PreferenceUtil.getString(getApplicationContext(), "choiceCityName"));
		// Only COFFEE and FMSC are turned into a local category. Any other or missing code falls
		// back to loading categories for the application's city.
		String categoryCode = getIntent().getStringExtra("category_code");
		if(TextUtils.isEmpty(categoryCode)) {
			mainPresenter.loadCategories(BizApplication.getInstance().getCityCode());
		} else {
			ProductCategory productCategory = buildLocalProduct(categoryCode);
			if(productCategory != null) {
				selectProductCategory(productCategory);
				mainPresenter.setSearchKeyword(BizApplication.getInstance().getCityCode());
			} else {
				mainPresenter.loadCategories(BizApplication.getInstance().getCityCode());
			}
		}
	    // The launch intent goes through the same path as later intents, so starting the activity
	    // from an NFC tech intent is handled immediately.
	    onNewIntent(getIntent());
	}

	/**
	 * 初始化NFC前台分发
	 */
	private void onMetroMapClicked() {
		// The PendingIntent targets this same class, so tags caught by foreground dispatch arrive
		// through onNewIntent while the activity is in front.
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()), 0);
	}

	/**
	 * 注册弹窗关闭的广播
	 */
	private void onRealMapClicked() {
		// Registered with LocalBroadcastManager and unregistered in onDestroy; both actions only
		// restore arrow icons.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.telrodex.shankephone.ACTION_CONFIRM_ORDER_LIST_CITY_DISMISS");
		intentFilter.addAction("com.telrodex.shankephone.ACTION_ORDERLIST_PRODUCT_ICON");
		LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, intentFilter);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();
		LogUtils.debug(CLASS_NAME, "onNewIntent : " + action);
		// Only tech-discovered intents are handled, and only when the accessor reports state 3.
		if (!TextUtils.isEmpty(action) && intent.getAction().equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
			int state = BizApplication.getInstance().getNfcAccessor().getAccessState();
			LogUtils.debug(CLASS_NAME, "nfc accessor state = " + state);
			if(state == 3) {
				if (viewPager == null) {
					LogUtils.debug(CLASS_NAME, "mViewPager is null");
				} else {
					// Only pages 0 and 2 forward the tag to their presenter; pages 1 and 3 ignore
					// it.
					switch (viewPager.getCurrentItem()) {
						case 0:
							allOrdersPresenter.openIntent(intent);
							break;
						case 1:
							break;
						case 2:
							unfinishedPresenter.openIntent(intent);
							break;
						case 3:
							break;
					}
				}
			}
		}
	}

	/**
	 * 将所选城市同步给各个Presenter
	 */
	private void onCityClicked() {
		// Must run before loadOrders so every tab queries with the current city.
		allOrdersPresenter.showCityCode(selectedCity);
		unpaidPresenter.showCityCode(selectedCity);
		unfinishedPresenter.showCityCode(selectedCity);
		finishedPresenter.showCityCode(selectedCity);
		mainPresenter.showCityCode(selectedCity);
	}

	/**
	 * 设置选择Titleview
	 */
	private void onRightClicked() {
		// Builds the fragments, presenters, titles, popups and title-bar click handlers. The
		// fragments and titles are added in the same order, which OrderPagerAdapter relies on.
		fragments = new ArrayList<>();
		cityNameView = (TextView) findViewById(R.id.tv_city);
		cityArrowView = (ImageView) findViewById(R.id.iv_selecte_city);
		productArrowView = (ImageView) findViewById(R.id.iv_selecte_pro);
		cityPopup = new CitySelectDialog(this);
		productPopup = new ProductSelectDialog(this);
		UniversalOrderFragment allOrdersFragment = UniversalOrderFragment.newInstance();
		UniversalOrderFragment unpaidFragment = UniversalOrderFragment.newInstance();
		UniversalOrderFragment unfinishedFragment = UniversalOrderFragment.newInstance();
		UniversalOrderFragment finishedFragment = UniversalOrderFragment.newInstance();
		allOrdersPresenter = new OrderListPresenter(this, allOrdersFragment, 0);
		unpaidPresenter = new OrderListPresenter(this, unpaidFragment, 1);
		unfinishedPresenter = new OrderListPresenter(this, unfinishedFragment, 2);
		finishedPresenter = new OrderListPresenter(this, finishedFragment, 3);
		// The main presenter is given this activity as its view and page 0. It serves city and
		// category loading, not a tab.
		mainPresenter = new OrderListPresenter(this,this,0);
		fragments.add(allOrdersFragment);
		fragments.add(unpaidFragment);
		fragments.add(unfinishedFragment);
		fragments.add(finishedFragment);

		tabTitles.add(getString(R.string.status_all));
		tabTitles.add(getString(R.string.status_un_pay));
		tabTitles.add(getString(R.string.status_un_finish));
		tabTitles.add(getString(R.string.status_finish));
		productNameView = (TextView) findViewById(R.id.tv_product_name);
		// Closes an open popup first, and finishes the activity only when neither popup is
		// showing. onBackPressed repeats this logic.
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShareManager.sharePcEvent(OrderListActivity.this, "01_43", "98");
				LogUtils.debug(CLASS_NAME, "on title back click");
				if(cityPopup != null && cityPopup.isShowing()){
					cityPopup.dismiss();
				} else if(productPopup != null && productPopup.isShowing()) {
					productPopup.dismiss();
				} else {
					finish();
				}
				ShareManager.countPcEvent(OrderListActivity.this, "event_03_01_05");
			}
		});
		// Acts as a toggle. If the city popup is open it closes; otherwise cities are requested,
		// and the popup opens from showCities.
		findViewById(R.id.lly_location).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShareManager.sharePcEvent(OrderListActivity.this, "01_19", "98");

				if(cityPopup != null && cityPopup.isShowing()) {
					cityPopup.dismiss();
				}else {
					mainPresenter.loadCityCodes();
				}
			}
		});
		// Shows the secondary categories, marking the presenter's current selection. A fresh
		// listener is attached on each open.
		findViewById(R.id.tv_product_name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(cityPopup != null && cityPopup.isShowing()){
					cityPopup.dismiss();
				}
				productArrowView.setImageResource(R.drawable.home_icon_select_city_up);
				productPopup.show(findViewById(R.id.rl_title), secondaryProductCategories,mainPresenter.getSelectedCategory());
				productPopup.setListener(new ProductSelectDialog.ProductSelectListener() {
					@Override
					public void onCategorySelected(ProductCategory productCategory) {
						LogUtils.debug(CLASS_NAME, "onSelectProductItemClicked =" + productCategory.toString());
						mainPresenter.showCategory(productCategory);
						// The category named ALL_TAB_LABEL[0] is shown under the title as
						// MINE_ORDER_TAB_LABEL[0]; every other category shows its own name.
						if(productCategory.getCategoryName().equals(CommonConstants.OrderConstants.ALL_TAB_LABEL[0])) {
							productNameView.setText(CommonConstants.OrderConstants.MINE_ORDER_TAB_LABEL[0]);
						}else {
							productNameView.setText(productCategory.getCategoryName());
						}
						setupViewPager(productCategory, selectedCity);
					}
				});
			}
		});

	}

	/**
	 * Gives all four tab presenters the new category and city. It then reloads only the visible
	 * page, passing selectedCity's code and that page's index. viewPager is looked up only in
	 * loadOrders, so this requires loadOrders to have run first.
	 */
	private void setupViewPager(ProductCategory productCategory, CityCode cityCode){
		allOrdersPresenter.showCategory(productCategory);
		allOrdersPresenter.showCityCode(cityCode);
		unpaidPresenter.showCategory(productCategory);
		unpaidPresenter.showCityCode(cityCode);
		unfinishedPresenter.showCityCode(cityCode);
		unfinishedPresenter.showCategory(productCategory);
		finishedPresenter.showCityCode(cityCode);
		finishedPresenter.showCategory(productCategory);
		LogUtils.debug(CLASS_NAME, "productCategory.getCategoryCode():" + productCategory.getCategoryCode());
		switch (viewPager.getCurrentItem()){
			case 0:
				allOrdersPresenter.showProgressDialog(selectedCity.getCityCode(),productCategory.getCategoryCode(),0);
				break;
			case 1:
				unpaidPresenter.showProgressDialog(selectedCity.getCityCode(),productCategory.getCategoryCode(),1);
				break;
			case 2:
				unfinishedPresenter.showProgressDialog(selectedCity.getCityCode(),productCategory.getCategoryCode(),2);
				break;
			case 3:
				finishedPresenter.showProgressDialog(selectedCity.getCityCode(),productCategory.getCategoryCode(),3);
				break;
		}
	}
	/**
	 * 加载订单列表
	 */
	private void loadOrders(ProductCategory productCategory) {
		// Views are looked up lazily on the first category selection and reused afterwards.
		if (tabLayout == null) {
			tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout2);
		}
		if (viewPager == null) {
			viewPager = (ViewPager) findViewById(R.id.viewpager);
		}
		allOrdersPresenter.showCategory(productCategory);
		unpaidPresenter.showCategory(productCategory);
		unfinishedPresenter.showCategory(productCategory);
		finishedPresenter.showCategory(productCategory);
		mainPresenter.showCategory(productCategory);
		// The adapter is created once. It is set again on each call so the pager rebinds its
		// pages.
		if(pagerAdapter == null) {
			pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());

		}
		viewPager.setAdapter(pagerAdapter);
		// loadOrders runs on every category selection, so old listeners are cleared to stop one
		// listener stacking up per call.
		viewPager.clearOnPageChangeListeners();
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				// Every page switch records the page, logs a page-specific event and reloads that
				// tab's orders.
				mCurrentPage = i;
				LogUtils.debug(CLASS_NAME, "onPageSelected1 = " + i);
				switch (i) {
					case 0:
						ShareManager.sharePcEvent(OrderListActivity.this, "04_21", "39");
						allOrdersPresenter.loadOrders();
						break;
					case 1:
						ShareManager.sharePcEvent(OrderListActivity.this, "04_22", "39");
						unpaidPresenter.loadOrders();
						break;
					case 2:
						ShareManager.sharePcEvent(OrderListActivity.this, "04_23", "39");
						unfinishedPresenter.loadOrders();
						break;
					case 3:
						ShareManager.sharePcEvent(OrderListActivity.this, "04_24", "39");
						finishedPresenter.loadOrders();
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		// Moves the tabs back to the first one before relinking them to the pager.
		if (tabLayout.getCurrentTab() != 0) {
			tabLayout.setCurrentTab(0);
		}
		tabLayout.setViewPager(viewPager);

		productNameView.setText(productCategory.getCategoryName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.debug(CLASS_NAME, "onResume");

		ShareManager.sharePcEvent(this, "05_01", "39");
		ShareManager.sharePlatform(this, getString(R.string.statistic_OrderListActivity));

		// Any failure while enabling dispatch is logged and does not stop the rest of onResume.
		try {
			if (nfcAdapter != null) {
				nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
			}
		} catch (Exception e) {
			LogUtils.debugWithThrowable(CLASS_NAME, " set enableForegroundDispatch occur error : " , e);
		}

		LogUtils.debug(CLASS_NAME, "mCurrentPage = " + mCurrentPage);
		// onLogout reloads the visible tab's orders through the presenter chosen by mCurrentPage.
		// The other callbacks do nothing.
		ServiceLocator.getLoginService().loginWithListener(this,new LoginListener() {
			@Override
			public void onLogin() {
			}

			@Override
			public void onLogout() {
				switch (mCurrentPage){
					case 0:
						allOrdersPresenter.loadOrders();
						break;
					case 1:
						unpaidPresenter.loadOrders();
						break;
					case 2:
						unfinishedPresenter.loadOrders();
						break;
					case 3:
						finishedPresenter.loadOrders();
						break;
				}
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onRegister() {

			}

			@Override
			public void onExit() {

			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.debug(CLASS_NAME, "onPause");
		ShareManager.shareFriends(this, getString(R.string.statistic_OrderListActivity));
		try {
			if (nfcAdapter != null) {
				// Pairs with enableForegroundDispatch in onResume, so dispatch is active only
				// while the activity is in front.
				nfcAdapter.disableForegroundDispatch(this);
			}
		} catch (Exception e) {
			LogUtils.debugWithThrowable(CLASS_NAME, " set disableForegroundDispatch occur error : " , e);
		}
	}

	@Override
	protected void onDestroy() {
		LogUtils.debug(CLASS_NAME, "onDestroy");
		// Every presenter is destroyed, and the receiver unregistered, after super.onDestroy.
		releaseResources();
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
		BizApplication.getInstance().removeActivity(this);
		allOrdersPresenter.onDestroy();
		unpaidPresenter.onDestroy();
		unfinishedPresenter.onDestroy();
		finishedPresenter.onDestroy();
		mainPresenter.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only logs; nothing is written to outState.
		LogUtils.debug(CLASS_NAME, "onSaveInstanceState");
	}

	@Override
	public void onBackPressed() {
		LogUtils.debug(CLASS_NAME, "onBackPressed");
		// Same order as the title back button: close the city popup, else the product popup, else
		// finish.
		if(cityPopup != null && cityPopup.isShowing()){
			cityPopup.dismiss();
		} else if(productPopup != null && productPopup.isShowing()) {
			productPopup.dismiss();
		} else {
			finish();
		}
		ShareManager.countPcEvent(this, "event_03_01_05");
	}

	private void releaseResources() {

	}

	/**
	 * 接收城市、产品弹窗关闭的广播，恢复箭头图标
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		// Action names are compared ignoring case, and each one turns its matching arrow back to
		// the down icon.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.debug(CLASS_NAME, "action = " + action);
			if(!TextUtils.isEmpty(action)) {
				if (action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_CONFIRM_ORDER_LIST_CITY_DISMISS")) {
					cityArrowView.setImageResource(R.drawable.home_icon_select_city_down);
				} else if(action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_ORDERLIST_PRODUCT_ICON")){
						productArrowView.setImageResource(R.drawable.home_icon_select_city_down);
				}
			}
		}
	};

	@Override
	public void setOrderPresenter(OrderListContract.OrderListPresenter presenter) {
		// Replaces the main presenter that city and category loading go through.
		this.mainPresenter = presenter;
	}

	@Override
	public void showCategoryGroups(List<ProductCategory> productCategories, List<ProductCategory> secondaryCategories) {
		// A null or empty primary list is ignored. Otherwise both lists are cached and the first
		// primary category is selected, so secondaryCategories must be non-null, because addAll
		// throws on null.
		if(productCategories != null && productCategories.size() != 0) {
			this.productCategories.clear();
			this.productCategories.addAll(productCategories);
			this.secondaryProductCategories.clear();
			this.secondaryProductCategories.addAll(secondaryCategories);
			selectProductCategory(productCategories.get(0));

		}
	}

	private ProductCategory buildLocalProduct(String categoryCode) {
		ProductCategory productCategory = null;
		// Matching ignores case, but the code is kept as given. For example, "coffee" yields a
		// category with code "coffee" and the coffee name, while an unknown code returns null.
		if(TextUtils.isEmpty(categoryCode)) {
			LogUtils.debug(CLASS_NAME, "buildLocalProduct category code is null ");
			return null;
		}
		if(categoryCode.equalsIgnoreCase("COFFEE")) {
			productCategory = new ProductCategory(categoryCode, getString(R.string.order_product_name_coffee));
		} else if(categoryCode.equalsIgnoreCase("FMSC")) {
			productCategory = new ProductCategory(categoryCode, getString(R.string.order_product_name_fengmai));
		}

		return productCategory;
	}

	private void selectProductCategory(@NonNull ProductCategory productCategory) {
		// The city is pushed to the presenters before the pager is bound, then the city label is
		// updated.
		onCityClicked();
		loadOrders(productCategory);
		cityNameView.setText(selectedCity.getCityName());
	}

	@Override
	public void showCities(List<CityCode> cityCodes) {
		// Loading is hidden even when the list is null or empty; in that case the popup is not
		// opened.
		hideLoading();
		if(cityCodes != null && cityCodes.size() != 0){
			this.cities.clear();
			this.cities.addAll(cityCodes);
			// The product popup is closed first so only one popup is open.
			if(productPopup != null && productPopup.isShowing()) {
				productPopup.dismiss();
			}
			cityArrowView.setImageResource(R.drawable.home_icon_select_city_up);
			cityPopup.show(findViewById(R.id.rl_title), cities, selectedCity);
			cityPopup.setListener(new CitySelectDialog.CitySelectListener() {
				@Override
				public void onCitySelected(CityCode city) {
					ShareManager.sharePcEventFull(OrderListActivity.this, "01_20", "39", city.getCityCode(),"","","","");
					// Selecting a city replaces selectedCity and asks the presenter to remove
					// orders for that code. It then reloads categories, which return through
					// showCategoryGroups and reselect the first category.
					selectedCity = city;
					if(mainPresenter != null){
						mainPresenter.removeOrder(city.getCityCode());
					}
					cityNameView.setText(city.getCityName());
					mainPresenter.loadCategories(selectedCity.getCityCode());
				}

				@Override
				public void onDismiss() {

				}
			});
		}
	}

	@Override
	public void showCategories(List<ProductCategory> productCategories, ProductCategory selectedCategory) {
		// Only refreshes the cached primary list. The pager and the secondary list are left
		// unchanged.
		if(productCategories != null && productCategories.size() != 0){
			this.productCategories.clear();
			this.productCategories.addAll(productCategories);
		}
	}

	/**
	 * Serves fragments and titles by position, so both lists must stay the same length.
	 */
	private class OrderPagerAdapter extends FragmentPagerAdapter {

		OrderPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles.get(position);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Permission results go only to the presenter of the last selected page.
		switch (mCurrentPage){
			case 0:
				allOrdersPresenter.onRequestPermissionsResult(requestCode,permissions,grantResults);
				break;
			case 1:
				unpaidPresenter.onRequestPermissionsResult(requestCode,permissions,grantResults);
				break;
			case 2:
				unfinishedPresenter.onRequestPermissionsResult(requestCode,permissions,grantResults);
				break;
			case 3:
				finishedPresenter.onRequestPermissionsResult(requestCode,permissions,grantResults);
				break;
		}
	}
}
