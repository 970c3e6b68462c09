/*
 * Shows order lists under a filter bar of product category, city and status, with one child
 * fragment visible at a time, chosen by category code. Each onCreateView compares the city chosen
 * in preferences with the last city saved here. On a first visit or a new city, it detaches every
 * child and loads that city's default category from the server, which then attaches the matching
 * child. Tapping the filter bar downloads all categories, rewrites the local tables off the main
 * thread and opens OrderConditionDialog, whose choice updates the fields and the child shown.
 * switchPage and OrderUpdateEvent also change the filter.
 */
package com.telrodex.shankephone.home.order;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.Logger;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ErrorHandler;
import com.telrodex.shankephone.app.event.OrderUpdateEvent;
import com.telrodex.shankephone.app.status.ProductStatusProvider;
import com.telrodex.shankephone.dialog.OrderConditionDialog;
import com.telrodex.shankephone.gateway.CategoryGateway;
import com.telrodex.shankephone.gateway.GatewayCallbacks;
import com.telrodex.shankephone.gateway.OrderGateway;
import com.telrodex.shankephone.gateway.PaymentApi;
import com.telrodex.shankephone.gateway.model.ProductCategory;
import com.telrodex.shankephone.gateway.model.myorder.GetProductCategoryRs;
import com.telrodex.shankephone.gateway.model.order.GetDefaultProductCategoryCodeRs;
import com.telrodex.shankephone.gateway.model.order.ProductStatus;
import com.telrodex.shankephone.gateway.model.singleticket.CityCode;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.telrodex.shankephone.home.ErrorFragment;
import com.telrodex.shankephone.home.card.CardOrderHelper;
import com.telrodex.shankephone.home.card.RealCardOrderFragment;
import com.telrodex.shankephone.home.ticket.STHomeActivity;
import com.telrodex.shankephone.home.ticket.TicketOrderHelper;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderControllerFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "OrderControllerFragment";

	@SuppressWarnings("unused")
	private static final int PAGE_LIMIT = 2;
	private static final int DEFAULT_PAGE_SIZE = 5;
	
	private int selectedPosition = 1;
	private int pageState = 1; 
	
	private ExecutorService executor = Executors.newCachedThreadPool();
	private STHomeActivity homeActivity;
	private View rootView;
	private TextView productText;
	private TextView statusText;
	private TextView cityText;
	private TextView filterText;
	private View conditionView;
	
	private CategoryGateway categoryGateway;
	private OrderGateway orderGateway;
	@SuppressWarnings("unused")
	private PaymentApi ticketGateway;
	private CardOrderHelper cardOrderHelper;
	private TicketOrderHelper ticketOrderHelper;
	/**
	 * Holds the five children in the order they are added; showFragment and detachChildFragments
	 * detach every entry in this list.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	private SingleTicketOrderFragment singleTicketFragment; // 单程票Fragment
	private CsOrderFragment csFragment; // 圈存Fragment
	private BraceletOrderFragment braceletFragment; // 手环Fragment
	private ErrorFragment errorFragment; // 错误Fragment
	private RealCardOrderFragment realCardFragment; // 实体卡Fragment

	private ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> productCategories = new ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity>();
	/**
	 * These fields are the current filter, the source for the bar's labels and for the dialog's
	 * preselection. Empty categoryCode and categoryName together mean no default category is
	 * loaded for the city.
	 */
	private String cityCode; // 城市Code
	private String cityName; // 城市名称
	private String statusName; // 状态名称
	private int statusCode; // 状态Code
	private String categoryName;
	private String categoryCode;
	
	private GarnonixPayInfo garnonixPayInfo;
	/**
	 * This Handler is created with the fragment, so its posts run on the thread that constructed
	 * it, and that is where the dialog is shown.
	 */
	private Handler handler = new Handler();
	
	private boolean enabled = true;
	private OrderConditionDialog filterDialog;

	/**
	 * The filter dialog calls this with the chosen category, city and status. All six fields are
	 * stored first, so the next dialog opening sees the new choice; then the labels and the
	 * visible child follow.
	 */
	OrderConditionDialog.OnConditionSelectedListener orderConditionListener = new OrderConditionDialog.OnConditionSelectedListener() {

		@Override
		public void onConditionSelected(ProductCategory productCategoryVo,
				CityCode city, ProductStatus orderStatus) {
			Logger.debug(TAG, "onOrderConditionSelected productCategory = " + productCategoryVo.toString());
			Logger.debug(TAG, "onOrderConditionSelected cityCode = " + city.toString());
			Logger.debug(TAG, "onOrderConditionSelected productStatus = " + orderStatus.toString());
			
			cityCode = city.getCityCode();
			cityName = city.getCityName();
			statusName = orderStatus.getStatusName();
			statusCode = orderStatus.getStatusCode();
			categoryName = productCategoryVo.getCategoryName();
			categoryCode = productCategoryVo.getCategoryCode();
			
			updateConditionViews(productCategoryVo.getCategoryName(), city.getCityName(), orderStatus.getStatusName());
			
			showCategoryFragment(productCategoryVo.getCategoryCode(), city.getCityCode(), orderStatus.getStatusCode());
		}
	};
	
	public static OrderControllerFragment newInstance() {
		return new OrderControllerFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.debug(TAG, "onCreate");
		
		// The cast requires the host activity to be an STHomeActivity.
		homeActivity = (STHomeActivity) getActivity();
		categoryGateway = new CategoryGateway(getActivity());
		orderGateway = new OrderGateway(getActivity());
		ticketOrderHelper = new TicketOrderHelper(getActivity());
		ticketGateway = new PaymentApi(getActivity());
		
		// Children are created once per fragment instance and reused across view recreations.
		singleTicketFragment = new SingleTicketOrderFragment();
		csFragment = new CsOrderFragment();
		braceletFragment = new BraceletOrderFragment();
		realCardFragment = new RealCardOrderFragment();
		errorFragment = ErrorFragment.newInstance();

		filterDialog = new OrderConditionDialog(getActivity());
		filterDialog.setOnConditionSelectedListener(orderConditionListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateView");
		// The inflated view is cached in rootView and returned on later calls, so views and child
		// fragments are set up once per instance.
		if (rootView == null) {
			Logger.debug(TAG, "newCreateView");
			rootView = inflater.inflate(R.layout.fragment_order_controller, container, false);
			initViews(inflater, container);
			
			addChildFragments();
		}
		
		// choiceCityCode and choiceCityName hold the currently chosen city, while the
		// order_controller_last_city keys hold the city this screen last loaded for. Comparing the
		// two codes tells whether the city changed while the screen was away.
		String lastCityCode = PreferenceUtil.getString(BizApplication.getInstance(), "order_controller_last_city_code");
		String lastCityName = PreferenceUtil.getString(BizApplication.getInstance(), "order_controller_last_city_name");
		String newCityCode = PreferenceUtil.getString(BizApplication.getInstance(), "choiceCityCode");
		String newCityName = PreferenceUtil.getString(BizApplication.getInstance(), "choiceCityName");
		
		// An empty cityCode field means this instance has never loaded anything.
		if(TextUtils.isEmpty(cityCode)){
			// 第一次进入
			detachChildFragments();
			
			cityCode = newCityCode;
			cityName = newCityName;
			cityText.setText(cityName);
			
			// Recording the city now means a later visit with the same choice skips the reload.
			saveLastCity(newCityCode, newCityName);
			loadDefaultCategory(cityCode);
		} else {
			// For example, last code A with chosen code A keeps the current child, while chosen
			// code B replaces the city, detaches the old list and loads B's default category. When
			// the city is unchanged but both category fields are empty, as resetFilter leaves them
			// after a failed load, the default category is requested again.
			if(TextUtils.equals(newCityCode, lastCityCode)){
				// 非第一次进入，但城市没有改变
				if(TextUtils.isEmpty(categoryCode) && TextUtils.isEmpty(categoryName)){
					// 所选城市是第一次进入
					loadDefaultCategory(newCityCode);
				}
			} else {
				// 选择了新城市
				cityCode = newCityCode;
				cityName = newCityName;
				
				// Detaching first hides the previous city's orders while the new default category
				// is requested.
				detachChildFragments();
				
				saveLastCity(newCityCode, newCityName);
				loadDefaultCategory(newCityCode);
				
				cityText.setText(newCityName);
			}
		}
		
		Logger.debug(TAG, "cityCode = " + cityCode + " cityName = " + cityName);
		
		// Registration happens here and is undone in onDestroyView, so the two must stay balanced;
		// EventBus rejects registering a subscriber that is already registered.
		EventBus.getDefault().register(this);
		return rootView;
	}
	
	private void detachChildFragments() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment f : fragments) {
			ft.detach(f);
		}
		// commitAllowingStateLoss lets the detach go through even after the host's state was
		// saved, at the cost of losing it on restore.
		ft.commitAllowingStateLoss();
	}
	
	private void saveLastCity(String cityCode, String cityName) {
		PreferenceUtil.putString(BizApplication.getInstance(), "order_controller_last_city_code", cityCode);
		PreferenceUtil.putString(BizApplication.getInstance(), "order_controller_last_city_name", cityName);
	}

	private void addChildFragments() {
		fragments.clear();
		fragments.add(singleTicketFragment);
		fragments.add(csFragment);
		fragments.add(braceletFragment);
		fragments.add(realCardFragment);
		fragments.add(errorFragment);
		
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// All five children share the lly_order_fragment container. They are detached in the same
		// transaction, so they stay known to the child manager but none shows until showFragment
		// attaches one.
		ft.add(R.id.lly_order_fragment, singleTicketFragment);
		ft.add(R.id.lly_order_fragment, csFragment);
		ft.add(R.id.lly_order_fragment, braceletFragment);
		ft.add(R.id.lly_order_fragment, realCardFragment);
		ft.add(R.id.lly_order_fragment, errorFragment);
		
		for (Fragment f : fragments) {
			ft.detach(f);
		}
		ft.commitAllowingStateLoss();
	}

	private void initViews(LayoutInflater inflater, ViewGroup container) {
		TitleBarView titleBar = (TitleBarView) rootView.findViewById(R.id.title_bar);
		titleBar.setTitle(getString(R.string.order));
		productText = (TextView) rootView.findViewById(R.id.tv_product);
		cityText = (TextView) rootView.findViewById(R.id.tv_city);
		statusText = (TextView) rootView.findViewById(R.id.tv_status);
		conditionView = rootView.findViewById(R.id.lly_condition);
		filterText = (TextView) rootView.findViewById(R.id.tv_order_filter);
		
		conditionView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.debug(TAG, "onPause");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug(TAG, "onDestroy");
		rootView = null;
		categoryGateway.dispose();
	}
	
	@Override
	public void onDestroyView() {
		((ViewGroup) rootView.getParent()).removeView(rootView);
		super.onDestroyView();
		Logger.debug(TAG, "onDestroyView");

		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	/*###############################################################################################*/
	/*############# 数据请求部分代码
	/*###############################################################################################*/

	private void loadDefaultCategory(final String cityCode) {
		// The callback's cityCode parameter hides the field. onSuccess reads the field through
		// OrderControllerFragment.this, while onRetry repeats the request for the original
		// argument.
		categoryGateway.getDefaultProductCategoryCode(cityCode, new GatewayCallbacks.ApiCallback<GetDefaultProductCategoryCodeRs>() {

			@Override
			public void onSuccess(GetDefaultProductCategoryCodeRs response) {
				// A success sets the status label to all and passes status 0 to the child,
				// whatever status was chosen before.
				categoryCode = response.getCategoryCode();
				categoryName = response.getCategoryName();
				statusName = getString(R.string.st_all);
				statusText.setText(statusName);
				productText.setText(categoryName);
				
				setConditionEnabled(true);

				// An empty code leaves the bar enabled but calls no showCategoryFragment, so no
				// child is attached by this response.
				if (!TextUtils.isEmpty(categoryCode)) {
	        		showCategoryFragment(categoryCode, OrderControllerFragment.this.cityCode, 0);

	        		if (filterDialog != null) {
	        			filterDialog.setCategoryCode(categoryCode);
	        		}
	        	}
			}

			@Override
			public void onFailed(Result result) {
				ErrorHandler.handleResultError(BizApplication.getInstance(), result);

				// resetFilter disables the bar and empties both category fields, which makes the
				// next onCreateView for the same city request the default category again.
				resetFilter();
				// Every failure of this request passes error type 101 to ErrorFragment.
				showError(101, result.getMessage());
			}

			@Override
			public void onUnexpectedResult(Result result) {}

			@Override
			public void onHttpFailure(int statusCode, Header[] headers) {
				ErrorHandler.handleConnectFailed(BizApplication.getInstance());

				resetFilter();
				showError(101, getString(R.string.connect_server_failed));
			}

			@Override
			public void onFinish() {}

			@Override
			public void onNoNetwork() {
				// Unlike the other failures, this one leaves the filter as it was.
				ErrorHandler.handleNetworkError(BizApplication.getInstance());

				showError(101, getString(R.string.network_exception));
			}

			@Override
			public void onRetry() {
				loadDefaultCategory(cityCode);
			}
		});
	}
	
	private void resetFilter() {
		statusText.setText(getString(R.string.status));
		productText.setText(getString(R.string.product));
		
		setConditionEnabled(false);

		categoryCode = "";
		categoryName = "";
	}

	private void updateConditionViews(String categoryName, String cityName, String statusName) {
		statusText.setText(statusName);
		productText.setText(categoryName);
		cityText.setText(cityName);
	}
	
	private void setConditionEnabled(boolean enabled) {
		conditionView.setClickable(enabled);
		if (enabled) {
			filterText.setTextColor(getResources().getColor(R.color._333333));
		} else {
			filterText.setTextColor(getResources().getColor(R.color.CCCCCC));
		}
	}

	private void showError(int errorType, String msg) {
		if (errorFragment != null) {
			errorFragment.setError(errorType, msg);
			// An empty category code is the route in showCategoryFragment to the error child; city
			// and state are not used on that path.
			showCategoryFragment("", "", -1);
		} else {
			ErrorHandler.showMessage(getActivity(), "" + msg);
		}
	}
	
	/**
	 * 根据不同的商品类型，展示相应的Fragment
	 * @param categoryCode
	 * @param cityCode
	 * @param orderState
	 */
	private void showCategoryFragment(String categoryCode, String cityCode, int orderState) {
		if (TextUtils.isEmpty(categoryCode)) {
			// 隐藏其它所有Fragment，显示统一的错误Fragment
			showFragment(errorFragment);
			return;				
		}
		// Each known code first hands the city and status to its child, then attaches it. For
		// example, CSDT with status 0 sets up csFragment and shows it. An unknown non-empty code
		// changes nothing, so whichever child was attached stays.
		if (categoryCode.equals("DCP")) {
			// 单程票Fragment
			singleTicketFragment.setCityAndStatus(cityCode, orderState);
			showFragment(singleTicketFragment);
		} else if (categoryCode.equals("CSDT")) {
			// 圈存Fragment
			csFragment.setQuery(cityCode, orderState);
			showFragment(csFragment);
		} else if (categoryCode.equals("CSSH")) {
			// 城市手环
			braceletFragment.setFilter(cityCode, orderState);
			showFragment(braceletFragment);
		} else if (categoryCode.equals("CSSTK")) {
			// 实体卡
			realCardFragment.setQuery(cityCode, orderState);
			showFragment(realCardFragment);
		}

	}
	
	private void showFragment(Fragment shouldShowFragment) {
		if (shouldShowFragment == null) {
			return;
		}

		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		// Every child, the target included, is detached and the target is attached again in one
		// transaction, which leaves only the target attached.
		for (Fragment fragment : fragments) {
			ft.detach(fragment);
		}
		ft.attach(shouldShowFragment);
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_condition:
			// 过滤条件显示
			loadProductCategories();
			break;

		default:
			break;
		}

	}
	
	private void loadProductCategories() {
		// Every callback below dismisses the progress indicator, and so does onFinish.
		showProgress();
		
		categoryGateway.getProductCategory(new GatewayCallbacks.ApiCallback<GetProductCategoryRs>() {

			@Override
			public void onSuccess(final GetProductCategoryRs response) {
				dismissProgress();
				
				// The database rewrite runs on the application's executor instead of the
				// callback's thread.
				BizApplication.getInstance().getExecutor().execute(new Runnable() {
					
					@Override
					public void run() {
						List<ProductCategory> productCategoryList = response.getProductCategoryList();
						// A null or empty list leaves the stored tables untouched, but the dialog
						// is still shown after the check. Otherwise all three tables are cleared
						// first, so rows from an earlier download do not mix with the new ones.
						if (productCategoryList != null && productCategoryList.size() > 0) {
							/**
							 * 清空旧数据后，按不同的商品类别设置订单状态列表并保存
							 */
							BizApplication.getInstance().getDbManager().deleteAll(CityCode.class);
							BizApplication.getInstance().getDbManager().deleteAll(ProductCategory.class);
							BizApplication.getInstance().getDbManager().deleteAll(ProductStatus.class);
							
							// Each category gets the fixed status list for its code before its
							// cities and statuses are saved; a category with any other code saves
							// the status list it arrived with.
							for (int i = 0, len = productCategoryList.size(); i < len; i++) {
								ProductCategory productCategory = productCategoryList.get(i);
								List<CityCode> cities = productCategory.getCityCodeList();
								if (productCategory.getCategoryCode().equals("DCP")) {
									List<ProductStatus> mStatusList = ProductStatusProvider.getSingleTicketStatuses();
									productCategory.setStatusList(mStatusList);
								} else if (productCategory.getCategoryCode().equals("CSDT")) {
									List<ProductStatus> mStatusList = ProductStatusProvider.getTopUpStatuses();
									productCategory.setStatusList(mStatusList);
								} else if (productCategory.getCategoryCode().equals("CSSH")) {
									List<ProductStatus> mStatusList = ProductStatusProvider.getBraceletStatuses();
									productCategory.setStatusList(mStatusList);
								} else if (productCategory.getCategoryCode().equals("CSSTK")) {
									List<ProductStatus> mStatusList = ProductStatusProvider.getRealCardStatuses();
									productCategory.setStatusList(mStatusList);
								}
								List<ProductStatus> statusList = productCategory.getStatusList();
								BizApplication.getInstance().getDbManager().saveAll(cities);
								BizApplication.getInstance().getDbManager().saveAll(statusList);
							}
							// Categories are saved last, after their status lists have been
							// assigned.
							BizApplication.getInstance().getDbManager().saveAll(productCategoryList);
						}
						
						// Posting through handler moves the dialog work off the executor thread
						// onto the handler's thread.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								// The dialog is given the current filter so it opens on the
								// current choice.
								filterDialog.setConditions(categoryCode, categoryName, cityCode, cityName, statusName);
								filterDialog.show();
							}
						});
					}
				});
			}

			@Override
			public void onFailed(Result result) {
				dismissProgress();
				ErrorHandler.handleResultError(BizApplication.getInstance(), result);
			}

			@Override
			public void onUnexpectedResult(Result result) {
				dismissProgress();
			}

			@Override
			public void onHttpFailure(int statusCode, Header[] headers) {
				dismissProgress();
				ErrorHandler.handleConnectFailed(BizApplication.getInstance());
			}

			@Override
			public void onFinish() {
				dismissProgress();
			}

			@Override
			public void onNoNetwork() {
				dismissProgress();
				ErrorHandler.handleNetworkError(BizApplication.getInstance());
			}

			@Override
			public void onRetry() {
				dismissProgress();
				loadProductCategories();
			}
		});
	}
	
	public void setCityChoiceEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/*###############################################################################################*/
	/*############# 其它业务方法
	/*###############################################################################################*/
	
	/**
	 * 切换Tab请求并加载数据
	 * @param categoryCode
	 */
	public void switchPage(String categoryCode) {
		Logger.debug(TAG, "switch page categoryCode = " + categoryCode);
		// An empty code changes no field and shows nothing.
		if (TextUtils.isEmpty(categoryCode)) {
			return;			
		}
		
		// Switching takes the city from the chosen-city preferences and resets the status to all
		// with code 0.
		this.cityCode = PreferenceUtil.getString(BizApplication.getInstance(), "choiceCityCode");
		this.cityName = PreferenceUtil.getString(BizApplication.getInstance(), "choiceCityName");
		statusName = getString(R.string.st_all);
		statusCode = 0;
		this.categoryCode = categoryCode;
		
		// A code outside the four known ones is still stored but keeps the previous categoryName,
		// and showCategoryFragment then leaves the current child as it is.
		if (categoryCode.equals("DCP")) {
			this.categoryName = getString(R.string.order_category_single_ticket);
		} else if (categoryCode.equals("CSDT")) {
			this.categoryName = getString(R.string.order_category_nfc_topup);
		} else if (categoryCode.equals("CSSH")) {
			this.categoryName = getString(R.string.order_category_bracelet);
		} else if (categoryCode.equals("CSSTK")) {
			this.categoryName = getString(R.string.order_category_real_card);
		}
		
		refreshTexts();
		showCategoryFragment(categoryCode, cityCode, statusCode);
	}

	/**
	 * The null checks let this run before onCreateView has found the labels.
	 */
	private void refreshTexts() {
		if (productText != null) {
			productText.setText(categoryName);
		}
		if (cityText != null) {
			cityText.setText(cityName);
		}
		if (statusText != null) {
			statusText.setText(statusName);
		}
	}

	/*###############################################################################################*/
	/*############# EventBus事件处理部分代码
	/*###############################################################################################*/
	
	/**
	 * 订单状态改变事件
	 * @param event
	 */
	@Subscribe
	public void onEventMainThread(final OrderUpdateEvent event) {
		Logger.debug(TAG, "%% onEventMainThread");
		// Only the status fields and label change here; the visible child is not reloaded.
		if (event != null) {
			statusCode = event.getStatusCode();
			statusName = event.getStatusName();
			if (statusText != null) {
				statusText.setText(statusName);
			}
		} else {
			Logger.debug(TAG, "onEventMainThread event is null");
		}
	}
}
