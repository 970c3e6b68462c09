/*
 * Backs several order screens. It fetches orders from remote gateways and platform services, wraps
 * each one in a UniversalOrder and a list-adapter item inside the shared orderItems list, and
 * hands that list to whichever view interface the constructor received. Taps on an item or its
 * buttons are dispatched by category code and order status into cancel, refund, pay, QR-code, card
 * top-up, NFC sync or buy-again flows, and most of these finish by calling clearOrders to reload
 * page one. The paging counters pageNum and pageCount are shared by every list loader, so only one
 * paged load should be in flight at a time. Loads return without a request until showCityCode has
 * stored a city with a code, and the category-based loads also read the category stored by
 * showCategory.
 */
package com.telrodex.shankephone.order.detail;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import org.litepal.crud.DataSupport;
import com.telrodex.framework.exception.ReadPhoneStateException;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.MoneyFormatter;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.CityCodeHelper;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.component.ticket.gateway.TicketGatewayClient;
import com.telrodex.shankephone.component.ticket.gateway.model.Affiche;
import com.telrodex.shankephone.component.ticket.gateway.model.GetNoticeListRs;
import com.telrodex.shankephone.component.ticket.gateway.model.UnFinishTicketOrder;
import com.telrodex.shankephone.component.ticket.mvp.StatusCallback;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.CommonConstants;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.fengmai.callback.ObjectCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.OrderBeansCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.PlainObjectCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderBean;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderBeans;
import com.telrodex.shankephone.componentservice.order.IOrderService;
import com.telrodex.shankephone.componentservice.order.model.GetQrCodeSjtRs;
import com.telrodex.shankephone.componentservice.order.model.GetTicketOrderInfoRs;
import com.telrodex.shankephone.componentservice.order.model.OrderBigData;
import com.telrodex.shankephone.componentservice.order.model.SjtOrder;
import com.telrodex.shankephone.componentservice.order.model.TTasteOrder;
import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.CoffeeGateway;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.OrderGateway;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.model.PageInfo;
import com.telrodex.shankephone.gateway.model.ProductCategory;
import com.telrodex.shankephone.gateway.model.RefundDiscountRs;
import com.telrodex.shankephone.gateway.model.RefundOrderRs;
import com.telrodex.shankephone.gateway.model.RequestCancelOrderRs;
import com.telrodex.shankephone.gateway.model.SearchOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.CancelOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.CheckOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.GetHotSaleGoodsRs;
import com.telrodex.shankephone.gateway.model.coffee.GetOfficeByCodeRs;
import com.telrodex.shankephone.gateway.model.coffee.GetOrdersRs;
import com.telrodex.shankephone.gateway.model.order.GetAllProductOrderListRs;
import com.telrodex.shankephone.gateway.model.order.GetNfcOrderDetailRs;
import com.telrodex.shankephone.gateway.model.order.GetProductByCityCodeRs;
import com.telrodex.shankephone.gateway.model.singleticket.CityCode;
import com.telrodex.shankephone.gateway.model.singleticket.GetCityCodeListRs;
import com.telrodex.shankephone.gateway.model.spservice.CheckEligibilityRs;
import com.telrodex.shankephone.gateway.model.spservice.NotiTopupReslutRs;
import com.telrodex.shankephone.gateway.model.spservice.RequestSynTopupReslutRs;
import com.telrodex.shankephone.home.card.CardUtils;
import com.telrodex.shankephone.home.card.seservice.SeConnection;
import com.telrodex.shankephone.home.card.seservice.SeManager;
import com.telrodex.shankephone.home.card.seservice.TopUpManager;
import com.telrodex.shankephone.home.card.seservice.instance.ChangShaService;
import com.telrodex.shankephone.home.card.seservice.instance.NfcAccessor;
import com.telrodex.shankephone.home.card.seservice.instance.TransactionRecord;
import com.telrodex.shankephone.home.order.HotSaleItem;
import com.telrodex.shankephone.home.order.adapter.CardFooterItem;
import com.telrodex.shankephone.home.order.adapter.CardHeaderItem;
import com.telrodex.shankephone.home.order.adapter.CoffeeItem;
import com.telrodex.shankephone.home.order.adapter.CoffeeOrderItem;
import com.telrodex.shankephone.home.order.adapter.NfcDetailItem;
import com.telrodex.shankephone.home.order.adapter.NfcItem;
import com.telrodex.shankephone.home.order.adapter.PlaceholderItem;
import com.telrodex.shankephone.home.order.adapter.SjtDetailItem;
import com.telrodex.shankephone.home.order.adapter.SjtItem;
import com.telrodex.shankephone.home.order.adapter.SjtOrderItem;
import com.telrodex.shankephone.home.order.adapter.SjtTicketItem;
import com.telrodex.shankephone.home.order.adapter.SjtTransferItem;
import com.telrodex.shankephone.home.ticket.TicketHelper;
import com.telrodex.shankephone.order.NFCOrderDetailInfo;
import com.telrodex.shankephone.order.OrderDetailFengMaiActivity;
import com.telrodex.shankephone.order.SJTSwitchPageInfo;
import com.telrodex.shankephone.utils.DateUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.internal.$Gson$Preconditions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Each of the four constructors stores exactly one of view, coffeeListView, cityView and
 * refundView, and the other three stay null. That is why most UI calls below are guarded with null
 * checks and why the analytics event chosen often depends on which view is present.
 */
public class OrderListPresenter extends BaseBizPresenter
        implements OrderListContract.OrderListPresenter {
  /** 分页请求的页面大小. */
  private static final int PAGE_SIZE = 20;

  /** 获取整张默认列表用,以最大尺寸取. */
  private static final int LARGE_PAGE_SIZE = 200;

  private static final String TAG = "OrderListPresenter";

  private OrderListContract.OrderListView view;
  private OrderListContract.OrderTabView coffeeListView;
  private GatewayClient productGateway ;

  /**
   * Performs the searchOrder request that loadOrders builds the main order list from.
   */
  public OrderGateway orderSearcher;
  private SpServiceGateway topUpGateway;
  private TicketGatewayClient ticketGateway;
  /**
   * Runs the card write for an SE top-up in topUpCard; it is built with the presenter's handler.
   */
  private TopUpManager cardTopUp;
  private CoffeeGateway coffeeGateway;
  private OrderListContract.OrderStateView refundView;
  /**
   * The single list of adapter items that every loader clears or fills and then passes by
   * reference to the views. Hot-sale and large-page coffee loads append to it instead of clearing
   * it, so the order of calls decides what ends up in the list.
   */
  private ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> orderItems;

  private OrderListContract.OrderFilterView cityView;

  /**
   * Set only by showCategory; loadOrders(), clearOrders and onRefreshComplete read its code
   * without a null check, so it must be set before they run.
   */
  private ProductCategory productCategory;
  /**
   * Set only by showCityCode; a null city or a null city code makes the list loads return early,
   * and detail screens receive it as a route extra.
   */
  private CityCode city;
  private StationCode startStationCode;
  private StationCode endStationCode;

  /**
   * Order number, transaction date and amount of a top-up waiting for an NFC card tap.
   * checkNfcTopUpStatus fills them and syncNfcOrder compares the card's records against them.
   */
  private String pendingOrderNo;
  private String pendingTransDate;
  private int pendingTransAmount;

  /**
   * Status filter given to the constructor; loaders send it to the server as a string, and
   * getOrderCount returns it unchanged.
   */
  private int orderStatus = 0;
  /**
   * Next page number to request. First-page loads reset it to 1 and success callbacks advance it;
   * onRefreshComplete compares it with pageCount.
   */
  private int pageNum = 1;
  /**
   * Total page count from the latest paged response; it stays at its previous value when a
   * response carries no page info.
   */
  private int pageCount = 1;
  /**
   * Set by reloadPage and otherwise only written to the log.
   */
  private boolean journeyListRequested = false;
  /**
   * Static, so it holds the activity of the most recently constructed presenter and every instance
   * uses that activity for resources, navigation and analytics.
   */
  private static Activity sActivity;
  /**
   * Created on the constructing thread; checkAfficheSaved results are posted through it so the
   * notice view is updated on that thread, and the top-up manager is given it as well.
   */
  public Handler handler = new Handler();
  private ExecutorService threadPool;

  /**
   * Constructor for order-status screens; the refund, cancel and loading paths that fall back to
   * refundView depend on this one.
   */
  public OrderListPresenter(Activity activity,
                     OrderListContract.OrderStateView view,
                     int orderStatus) {
    super(activity, view);
    this.refundView = view;
    initServices(activity, orderStatus);
  }

  public OrderListPresenter(Activity activity,
                            OrderListContract.OrderTabView view,
                            int orderStatus) {
    super(activity, view);
    this.coffeeListView = view;
    initServices(activity, orderStatus);
  }

  /**
   * Shared setup run by every constructor after its view is stored; it rejects a null activity and
   * creates a new set of gateways for each presenter.
   */
  private void initServices(Activity activity, int orderStatus) {
    sActivity = $Gson$Preconditions.checkNotNull(activity);
    productGateway = new GatewayClient(activity);
    orderSearcher = new OrderGateway(activity);
    topUpGateway = new SpServiceGateway(activity);
    orderItems = new ArrayList<>();
    this.orderStatus = orderStatus;
    cardTopUp = new TopUpManager(activity, handler);
    coffeeGateway = new CoffeeGateway(activity);
    ticketGateway = new TicketGatewayClient(activity);
    threadPool = MApplication.getInstance().getThreadPool();

  }

  /**
   * Registers itself with the filter view before initServices creates the gateways, so the view
   * must not call into the gateways from inside setOrderPresenter.
   */
  public OrderListPresenter(Activity activity,
                            OrderListContract.OrderFilterView view,
                            int orderStatus) {
    super(activity, view);
    cityView = view;
    cityView.setOrderPresenter(this);
    initServices(activity, orderStatus);
  }

  /**
   * Constructor for the main list screen; it rejects a null view and registers itself as that
   * view's sub-presenter before setup.
   */
  public OrderListPresenter(Activity activity,
                            OrderListContract.OrderListView view,
                            int orderStatus) {
    super(activity, view);
    this.view = $Gson$Preconditions.checkNotNull(view);
    this.view.setSubPresenter(this);
    initServices(activity, orderStatus);
  }

  private int initialPageNum = 1;
  private int initialPageSize = 10;

  /**
   * Maps a tab's category code to the type argument of a first-page loadOrders call: "ALL" and
   * "categoryAll" send "0", "COFFEE" and "categoryGoods" send "2", and "categoryTakeCar" or any
   * unmatched code sends "1". For example "categoryTakeCar" with orderStatus 3 becomes
   * loadOrders(1, "1", "3").
   */
  @Override
  public void showProgressDialog(String token, String CategoryCode, int selectPositon) {
    LogUtils.debug(TAG, "onGetOrderListByCondition");
    //根据Order类型,点击不同的ottom tabs来获取数据
    if (city == null || city.getCityCode() == null) {
      return;
    }

    if (CategoryCode.equals("COFFEE")) {
      loadOrders(1, "2", "" + orderStatus);
    } else if (CategoryCode.equals("")) {
      loadOrders(1, "2", "" + orderStatus);
    } else if (CategoryCode.equals("ALL")) {
      loadOrders(1, "0", "" + orderStatus);
    } else if (CategoryCode.equals("categoryAll")) {
      LogUtils.debug(TAG, "onGetOrderListByCondition  categoryCode:" + CategoryCode);
      loadOrders(1, "0", "" + orderStatus);
    } else if (CategoryCode.equals("categoryTakeCar")) {
      LogUtils.debug(TAG, "onGetOrderListByCondition  categoryCode:" + CategoryCode);
      loadOrders(1, "1", "" + orderStatus);
    } else if (CategoryCode.equals("categoryGoods")) {
      LogUtils.debug(TAG, "onGetOrderListByCondition  categoryCode:" + CategoryCode);
      loadOrders(1, "2", "" + orderStatus);
    } else {
      loadOrders(1, "1", "" + orderStatus);
    }
  }

  @Override
  public void loadOrders(){
    LogUtils.debug(TAG, "onGetDefaultOrderList");

    if (city == null || city.getCityCode() == null) {
      return;
    }

    loadOrdersByCategory(
            city.getCityCode(), orderStatus, productCategory.getCategoryCode(), 1);

  }

  /**
   * 加载订单 初始化所有的默认订单
   */
  public void loadOrders(final int requestType,String categroyCode ,String orderStatus) {
    // requestType 1 means a first-page refresh and resets pageNum; requestType 2 comes from
    // onRefreshComplete and requests the current pageNum.
    LogUtils.debug(TAG,"requestType:"+requestType);
    if (requestType == 1) {
      pageNum = 1;
    }
    // The page number is captured before the asynchronous call, so the value sent is the one
    // current when the request started.
    final int requestPageNum = pageNum;
    LogUtils.debug(TAG,"pageNum:"+requestPageNum);
    final String mUserId = ServiceLocator.getLoginService().getUserId(sActivity);
    // Sends the user id from the login service, the fixed "0" argument, the category type,
    // PAGE_SIZE as text, the status and the page number.
    orderSearcher.searchOrder(mUserId, "0", categroyCode,
            String.valueOf(PAGE_SIZE), orderStatus, String.valueOf(requestPageNum),
            new ErrorCallback<SearchOrderRs>() {
              @Override
              public void onSuccess(SearchOrderRs searchOrderRs) {
                // Clearing on every success means a load-more response replaces the list contents,
                // so showOrderList receives only the items of the page just fetched.
                orderItems.clear();
                if (requestType == 1) {

                  pageNum = 1;

                }

                if(searchOrderRs.pageCount!=null){
                  // The page count arrives as a string; a non-numeric value makes parseInt throw
                  // inside the callback.
                  pageCount = Integer.parseInt(searchOrderRs.pageCount);
                }

                LogUtils.debug(TAG,"searchOrderRs:"
                        + (searchOrderRs.reSponseJson == null ? 0 : searchOrderRs.reSponseJson.size()));
                List<UniversalOrder> universalOrders = new ArrayList<>();
                if (searchOrderRs.reSponseJson != null && searchOrderRs.reSponseJson.size() > 0) {

                  universalOrders.clear();
                  for (OrderBigData orderData : searchOrderRs.reSponseJson){
                    // Only orders whose CATEGORY_CODE equals one of the listed codes are kept,
                    // including "EMP_TICKET", "ZH_RAIL" and "ALL"; every other record is dropped
                    // before it reaches orderItems.
                    if("".equals(orderData.CATEGORY_CODE)||"".equals(orderData.CATEGORY_CODE)||"".equals(orderData.CATEGORY_CODE)
                            ||"".equals(orderData.CATEGORY_CODE)||("EMP_TICKET").equals(orderData.CATEGORY_CODE)
                            ||"".equals(orderData.CATEGORY_CODE)||"ZH_RAIL".equals(orderData.CATEGORY_CODE)
                            ||"ALL".equals(orderData.CATEGORY_CODE)){
                      UniversalOrder universalOrder = new UniversalOrder();
                      universalOrder.categoryCode = orderData.CATEGORY_CODE;
                      universalOrder.categoryName = orderData.CATEGORY_NAME;
                      universalOrder.orderBigData = orderData;
                      universalOrders.add(universalOrder);
                    }
                  }
                }
                // Turns each kept order into its adapter item type and appends it to the list
                // cleared above.
                addUniversalOrders(universalOrders);


                // First pages go to showTicketList and later pages to showOrderList, so the view
                // can tell a reset from a load-more.
                if (requestType == 1) {

                  if(view!=null){

                    view.showTicketList(orderItems);
                  }

                } else {
                  if(view!=null){
                    view.showOrderList(orderItems);
                  }

                }

                // On the last page the view gets refreshList, otherwise hideKeyboard. For example
                // with pageCount 3, page 3 gives 3 >= 3 and refreshList, and pageNum then becomes
                // 4, so onRefreshComplete's pageNum > pageCount check blocks further requests.
                if (pageNum >= pageCount) {
                  if(view!=null){
                    view.refreshList();
                  }

                } else if (pageNum < pageCount) {
                  if(view!=null){
                    view.hideKeyboard();
                  }

                }
                // past the last page: onRefreshComplete loads no more
                pageNum++;
              }

              @Override
              public void onError(String code, String message) {
                LogUtils.debug(TAG,"onFailed");
                // Failures are shown through the shared exception manager against the list view;
                // orderItems and the paging counters are left as they were.
                ExceptionManager.showErrorMessage(sActivity, view, code, message);
              }
            });
  }

  @Override
  public void clearOrders() {
    LogUtils.debug(TAG, "onRequestRefreshList");
    if (city == null || city.getCityCode() == null) {
      return;
    }
    LogUtils.debug(TAG, "getAllProductOrderList:mCity.getCityCode():" + city.getCityCode()
            + "mStatus:" + orderStatus + "mProductCategory.getCategoryCode()：" + productCategory.getCategoryCode());

    String catCode = productCategory.getCategoryCode();
    String cityCode = city.getCityCode();

    if (catCode.equals("COFFEE")) {
      loadOrders(1, "2", "" + orderStatus);
    } else if (catCode.equals("")) {
      loadOrders(1, "2", "" + orderStatus);
    } else if (catCode.equals("ALL")) {
      loadOrders(1, "0", "" + orderStatus);
    } else if (catCode.equals("categoryAll")) {
      loadOrders(1, "0", "" + orderStatus);
    } else if (catCode.equals("categoryTakeCar")) {
      loadOrders(1, "1", "" + orderStatus);
    }else if (catCode.equals("categoryGoods")) {
      loadOrders(1, "2", "" + orderStatus);
    }else {
      loadOrders(1, "1", "" + orderStatus);
    }

  }

  @Override
  public void onRefreshComplete() {
    LogUtils.debug(TAG, "onRequestLoadMore");

    if (pageNum > pageCount) {
      return;
    }

    if (city == null || city.getCityCode() == null) {
      return;
    }

    String catCode = productCategory.getCategoryCode();

    if (catCode.equals("categoryAll")) {
      loadOrders(2, "0", "" + orderStatus);
    } else if (catCode.equals("categoryTakeCar")) {
      loadOrders(2, "1", "" + orderStatus);
    }else if (catCode.equals("categoryGoods")) {
      loadOrders(2, "2", "" + orderStatus);
    }

  }

  @Override
  public void updateOrderStatus(int btnType, UniversalOrder universalOrder) {
    LogUtils.debug(TAG, "onListItemBtnClicked:" + btnType + " " + universalOrder.categoryCode);
    //订单项按钮操作

    handleOrderAction(btnType, universalOrder);
  }

  @Override
  public void showDialog(String title, String content) {
    LogUtils.debug(TAG, "onStartRefund:" + title + " " + content);
    refundOrder(title, content);
  }

  @Override
  public void updateItem(boolean isFinished, int position,MultiItemEntity item, UniversalOrder universalOrder) {
    String categoryCOde = universalOrder.categoryCode;
    LogUtils.debug(TAG, "categoryCOde:" + categoryCOde);
    if (TicketHelper.isTicketCategory(categoryCOde)) {
      openOrderDetail(
              universalOrder.sjtOrder.orderNo, universalOrder.sjtOrder.cityCode, position, universalOrder);
    } else if (CardUtils.isBlankText(categoryCOde)) {
      openNfcOrderDetail("4100", universalOrder.nfcOrder.orderNo, universalOrder, position, item);
    } else if (categoryCOde.equals("COFFEE")) {
      CardHeaderItem cardHeaderItem = new CardHeaderItem();
      cardHeaderItem.categoryCode = universalOrder.categoryCode;
      cardHeaderItem.universalOrder = universalOrder;
      view.showOrderAction(item, position, universalOrder, cardHeaderItem);
    } else if (categoryCOde.equals("")) {
      openNfcOrderDetail("4100", universalOrder.nfcOrder.orderNo, universalOrder, position, item);
    } else if (categoryCOde.equals("")) {
      openNfcOrderDetail("4100", universalOrder.nfcOrder.orderNo, universalOrder, position, item);
    } else if (categoryCOde.equals("")) {
      CardFooterItem cardFooterItem = new CardFooterItem();
      cardFooterItem.categoryCode = universalOrder.categoryCode;
      cardFooterItem.universalOrder = universalOrder;
      Intent intent = new Intent(sActivity, OrderDetailFengMaiActivity.class);
      intent.putExtra("orderNo", universalOrder.orderBeans.getOrderNo());
      intent.putExtra("partnerNo", universalOrder.orderBeans.getPartnerNo());
      intent.putExtra("officeId", universalOrder.orderBeans.getOfficeId());
      sActivity.startActivity(intent);
    }
  }

  @Override
  public int getOrderCount() {
    return orderStatus;
  }
  @Override
  public void loadCategories(String toast) {

    List<ProductCategory> orderTabs = new ArrayList<>();
    List<ProductCategory> productCategoryList = new ArrayList<>();
    for (int index = 0; index < CommonConstants.OrderTabs.CATEGORY_KEYS.length; index++) {
      ProductCategory orderTab = new ProductCategory();
      orderTab.setCategoryName(CommonConstants.OrderTabs.MINE_ORDER_TAB_LABELS[index]);
      orderTab.setCategoryCode(CommonConstants.OrderTabs.CATEGORY_KEYS[index]);
      orderTabs.add(orderTab);
    }
    for (int index = 0; index < CommonConstants.OrderTabs.CATEGORY_KEYS.length; index++) {
      ProductCategory orderTab = new ProductCategory();
      orderTab.setCategoryName(CommonConstants.OrderTabs.ALL_TAB_LABELS[index]);
      orderTab.setCategoryCode(CommonConstants.OrderTabs.CATEGORY_KEYS[index]);
      productCategoryList.add(orderTab);
    }

    if (orderTabs.size() > 0) {
      cityView.showCategoryGroups(orderTabs, productCategoryList);
    }
  }

  @Override
  public void setSearchKeyword(String query) {
    productGateway.getProductByCityCode(
            query,
            new HttpCallback() {
              @Override
              public void onSuccess(Object data) {
                handleProductCategories((GetProductByCityCodeRs) data);
              }

              private void handleProductCategories(GetProductByCityCodeRs rs) {
                // A response that arrives after the view has detached is dropped without any UI
                // call.
                if (!isViewAttached()) {
                  return;
                }

                cityView.showCategories(rs.productCategoryList, productCategory);
              }

              @Override
              public void onFailed(HttpResult result) {
                handleHttpError(sActivity, view, result);
              }
            });
  }

  @Override
  public void loadCityCodes() {
    cityView.onLoadingStart("");

    productGateway.getCityCodeList(
            new HttpCallback() {
              @Override
              public void onSuccess(Object data) {
                handleCityCodes((GetCityCodeListRs) data);
              }

              private void handleCityCodes(GetCityCodeListRs rs) {
                if (!isViewAttached()) {
                  return;
                }

                cityView.showCities(rs.getCityCodeList());
              }

              @Override
              public void onFailed(HttpResult result) {
                handleHttpError(sActivity, cityView, result);
              }
            });
  }

  @Override
  public void showCategory(ProductCategory item) {
    LogUtils.debug(TAG, "onSetProduct = " + item.toString());
    productCategory = item;

  }

  @Override
  public void showCityCode(CityCode item) {
    LogUtils.debug(TAG, "onSetCity = " + item.toString());
    city = item;

  }

  @Override
  public ProductCategory getSelectedCategory() {
    return productCategory;
  }

  @Override
  public void reloadPage() {
    LogUtils.debug(TAG, "onGetJourneyList ");
    journeyListRequested = true;

    orderItems.clear();

    loadJourneyCount(
            sActivity,
            new HttpResultCallback<Integer>() {
              @Override
              public void onFinish() { }

              @Override
              public void onData(Integer data) {
                if (coffeeListView != null) {
                  coffeeListView.showTab(data.intValue());
                }

              }

              @Override
              public void onErrorCode(int errorCode, @Nullable String errorMsg) { }

              @Override
              public void onResult(HttpResult rs) { }
            });

  }


  // 处理NFC
  @Override
  public void openIntent(Intent intent) {
    LogUtils.debug(TAG, "onHandleNfcDiscover");

    handleNfcIntent(intent);
  }

  @Override
  public void removeOrder(String orderId) {

  }

  @Override
  public void showTasteOrder(TTasteOrder order) {
    if (TextUtils.equals(order.orderType, "7")) {
      LogUtils.debug(TAG, "COFFEE_ORDER_TYPE_7");
      fetchCoffeeOffice(order.officeCode, order);
    } else {
      if(TextUtils.equals(order.orderType, "1")){

        ActivityNavigator.navigateToCoffeeGoodsList(
                sActivity, order.officeCode, order.deptName, false, order.startTime, order.endTime, 1);
      }else if(TextUtils.equals(order.orderType, "4")){
        ActivityNavigator.navigateToCoffeeGoodsList(
                sActivity, order.officeCode, order.deptName, false, order.startTime, order.endTime, 1);
      }

    }
  }

  @Override
  public void queryOrder(String orderId) {
    ARouter.getInstance().build("/fengmai/BaoPinStoreActivity").withSerializable("key_baopin_store",orderId).navigation();
  }

  /**
   * On success it opens the take-away goods screen with the fetched office and the order's
   * address, receiver name, phone and gender; a failure is only logged and the user sees nothing.
   */
  public void fetchCoffeeOffice(String officeCode, final TTasteOrder order) {
    coffeeGateway.getOfficeByCode(
            officeCode,
            new HttpCallback() {
              @Override
              public void onSuccess(Object data) {
                handleOfficeByCode((GetOfficeByCodeRs) data);
              }

              private void handleOfficeByCode(GetOfficeByCodeRs rs) {
                LogUtils.debug(TAG, "getCoffeeOfficeByCode success");
                ActivityNavigator.navigateToTakeAwayGoods(
                        sActivity, rs.office, order.address, order.receiptName, order.telephoneNumber, order.gender);
              }

              @Override
              public void onFailed(HttpResult result) {
                LogUtils.debug(TAG, "getCoffeeOfficeByCode onFailed");
              }
            });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    coffeeListView = null;
    view = null;
    cityView = null;

    if (coffeeGateway != null) {
      coffeeGateway.dispose();
    }

    if (productGateway != null) {
      productGateway.dispose();
    }

    if (topUpGateway != null) {
      topUpGateway.dispose();
    }
  }

  @Override
  public void showLoadingMessage(String message) {
    if (view != null) {
      view.onLoadingStart(message);
    } else if (refundView != null) {
      refundView.onLoadingStart(message);
    }

  }

  /**
   * 隐藏等待画面.
   */
  @Override
  public void hideLoading() {
    LogUtils.debug(TAG, "dismissProgress");
    if (view != null) {
      view.hideTopUpProgress();
    } else if (refundView != null) {
      refundView.onLoadingFinished();
    }

  }

  @Override
  public void handleRequestError(Result w) {
    if (view != null) {
      view.onRequestError(w);
    }

  }

  @Override
  public void handleLoginRequired() {
    if (view != null) {
      view.showRetry();
    }

  }

  /**
   * Only the list view can show these notices.
   */
  private void showMessage(String message) {
    if (view != null) {
      view.showNotice(message);
    }

  }

  @Override
  public void onRequestError(Result w) {
    if (view != null) {
      view.onRequestComplete(w);
    }
  }

  /**
   * 按产品类别加载订单
   */
  private void loadOrdersByCategory(String cityCode, int orderType, final String categoryCode,
                                    final int requestType) {
    LogUtils.debug(TAG, "getAllProductOrderList = " + cityCode + " " + categoryCode + " "
            + orderType + journeyListRequested);
    if (categoryCode.equals("COFFEE")) {
      loadOrders(1, "2", "" + orderType);
    } else if (categoryCode.equals("")) {
      loadOrders(1, "2", "" + orderType);
    } else if (categoryCode.equals("ALL")) {
      loadOrders(1, "0", "" + orderType);
    } else if (categoryCode.equals("categoryAll")) {
      loadOrders(1, "0", "" + orderStatus);
    } else if (categoryCode.equals("categoryTakeCar")) {
      loadOrders(1, "1", "" + orderStatus);
    }else if (categoryCode.equals("categoryGoods")) {
      loadOrders(1, "2", "" + orderStatus);
    } else {
      loadOrders(1, "1", "" + orderType);
    }
  }

  /**
   * Two modes. With largePage it asks for page 1 with LARGE_PAGE_SIZE and appends coffee orders to
   * whatever orderItems already holds. Otherwise it pages like loadOrders with PAGE_SIZE and
   * replaces the list. The request uses the login service's user id, and when that id is empty
   * only a log line is written and no request is sent.
   */
  private void loadCoffeeOrders(String userId, int orderStatus, final int requestType,
                                final boolean largePage) {

    showLoadingMessage("");

    int requestPageNum;
    int requestPageSize;
    if (largePage) {
      requestPageNum = 1;
      requestPageSize = LARGE_PAGE_SIZE;
    } else {
      if (requestType == 1) {
        pageNum = 1;
      }
      requestPageNum = this.pageNum;
      requestPageSize = PAGE_SIZE;
    }

    final String mUserId  = ServiceLocator.getLoginService().getUserId(sActivity);
    if (TextUtils.isEmpty(mUserId)) {
      LogUtils.debug(TAG, "get coffee order user id is null");
    }else{
      coffeeGateway.getOrders(
              mUserId,
              orderStatus,
              requestPageNum,
              requestPageSize,
              new HttpCallback() {
                @Override
                public void onSuccess(Object data) {
                  handleCoffeeOrders((GetOrdersRs) data);
                }

                private void handleCoffeeOrders(GetOrdersRs rs) {
                  if (!isViewAttached()) {
                    return;
                  }

                  // Large-page mode does not clear the list, because loadAllProductOrders has just
                  // filled it and the coffee orders are appended after those items.
                  if (largePage) {
                    List<TTasteOrder> coffeeOrderList = rs.orderList;
                    addCoffeeOrders(coffeeOrderList);
                    if(view!=null){
                      view.showTicketList(orderItems);

                    }

                    if(coffeeListView!=null){
                      coffeeListView.showOrderItems(orderItems);
                    }

                    // For application city code "4401" or chosen city code "4402", hot-sale goods
                    // are appended after the coffee orders.
                    if (BizApplication.getInstance()
                            .getCityCode().equals("4401") || CityCodeHelper.getChoiceCityCode(sActivity).equals("4402")){
                      loadHotSaleGoods(true);
                    }
                  } else {

                    List<TTasteOrder> coffeeOrderList = rs.orderList;

                    if (requestType == 1) {
                      pageNum = 1;
                    }
                    orderItems.clear();
                    addCoffeeOrders(coffeeOrderList);

                    PageInfo pageInfo = rs.PageInfo;
                    if (pageInfo != null) {
                      pageCount = pageInfo.getTotalPage();
                    }

                    if (requestType == 1) {
                      if(view!=null){
                        view.showTicketList(orderItems);
                      }

                    } else {
                      if (view != null) {
                        view.showOrderList(orderItems);
                      }

                    }

                    // Unlike loadOrders, pageNum advances only while pages remain. For example
                    // with pageCount 2, page 1 moves pageNum to 2, and page 2 calls refreshList
                    // and leaves pageNum at 2.
                    if (pageNum >= pageCount) {
                      if(view!=null){
                        view.refreshList();
                      }

                    } else if (pageNum < pageCount) {
                      if(view!=null){
                        view.hideKeyboard();
                      }

                      pageNum++;
                    }
                  }
                  // Runs after either mode; an early return for a detached view skips it.
                  hideLoading();
                }

                @Override
                public void onFailed(HttpResult result) {
                  hideLoading();
                  // Errors go to the tab view in large-page mode and to the list view otherwise,
                  // matching the view that requested the load.
                  if (largePage) {
                    handleHttpError(sActivity, coffeeListView, result);
                  } else {
                    handleHttpError(sActivity, view, result);
                  }
                }
              });
    }
  }

  /**
   * Wraps each coffee order in a UniversalOrder named from the coffee string resource, copies its
   * pay info for later payment, and appends a CoffeeItem; a null or empty list adds nothing.
   */
  private void addCoffeeOrders(List<TTasteOrder> coffeeOrderList) {
    if (coffeeOrderList != null && coffeeOrderList.size() > 0) {
      LogUtils.debug(TAG, "CoffeeOrderSize = " + coffeeOrderList.size());
      for (TTasteOrder item : coffeeOrderList) {
        UniversalOrder universalOrder = new UniversalOrder();
        universalOrder.coffeeOrder = item;
        universalOrder.categoryCode = "";
        universalOrder.categoryName = sActivity.getResources().getString(R.string.order_coffee);
        universalOrder.garnonixPayInfo = item.payInfo;
        CoffeeItem orderItem = new CoffeeItem();
        orderItem.universalOrder = universalOrder;
        orderItems.add(orderItem);
      }
    }

  }

  /**
   * Wraps each OrderBean in a UniversalOrder named from the FengMai string resource and appends a
   * CoffeeOrderItem; a null or empty list adds nothing.
   */
  private void addFengMaiOrders(List<OrderBean> coffeeOrderList) {
    if (coffeeOrderList != null && coffeeOrderList.size() > 0) {
      LogUtils.debug(TAG, "FengMaiOrderSize = " + coffeeOrderList.size());
      for (OrderBean item : coffeeOrderList) {
        UniversalOrder universalOrder = new UniversalOrder();
        universalOrder.orderBeans = item;
        universalOrder.categoryCode = "";
        universalOrder.categoryName = sActivity.getResources().getString(R.string.my_used_fengmai);
        CoffeeOrderItem orderItem = new CoffeeOrderItem();
        orderItem.universalOrder = universalOrder;
        orderItems.add(orderItem);
      }
    }
  }

  /**
   * 加载爆品
   */
  private void loadHotSaleGoods(final boolean isResumed) {
    coffeeGateway.getHotSaleGoods(
        MApplication.getInstance().getCityCode(),
        "",
        new HttpCallback() {
          @Override
          public void onSuccess(Object data) {
            handleHotSaleGoods((GetHotSaleGoodsRs) data);
          }

          private void handleHotSaleGoods(GetHotSaleGoodsRs rs) {
            if (!isViewAttached()) {
              return;
            }

            if (orderItems.size() == 0) {
              PlaceholderItem placeholderItem = new PlaceholderItem();
              orderItems.add(placeholderItem);
            }

            HotSaleItem hotSaleItem = new HotSaleItem();

            if (isResumed) {
              ArrayList goods = new ArrayList<>();
              ArrayList goodsList = rs.goodsList;
              // to show two item of hot sale
              if(goodsList != null && goodsList.size() > 2){
                goods.add(goodsList.get(0));
                goods.add(goodsList.get(1));
                hotSaleItem.hotSaleList = goods;
              } else {
                hotSaleItem.hotSaleList = goodsList;
              }
            } else {
              hotSaleItem.hotSaleList = rs.goodsList;
            }

            orderItems.add(hotSaleItem);
            if(view!=null){
              view.showTicketList(orderItems);
            }
          }

          // As with the coffee loader, the view that receives the error depends on the mode flag.
          @Override
          public void onFailed(HttpResult result) {
            if (isResumed) {
              handleHttpError(sActivity, coffeeListView, result);
            } else {
              handleHttpError(sActivity, view, result);
            }
          }
        });
  }

  /**
   * 通过订单服务加载订单列表
   */
  private void loadOrderListFromService(final Activity activity,
                                        final String mUserId,
                                        final String categoryCode,
                                        final String orderStatus) {
    // Asks the order service for items that are already adapter entities. On data it replaces
    // orderItems and sets pageNum and pageCount to 1, so a non-empty result always ends with
    // refreshList and no load-more is possible.
    showLoadingMessage("");
    ServiceLocator.getOrderService(new ServiceLocator.ServiceCallback<IOrderService>() {
      @Override
      public void onServiceReady(IOrderService service) {
        //开始搜索
        final long startTime = System.currentTimeMillis();
        service.queryCouponsByScene(activity, mUserId, orderStatus, categoryCode,
                new HttpResultCallback<ArrayList<MultiItemEntity>>() {
                  @Override
                  public void onFinish() {
                  }

                  @Override
                  public void onData(ArrayList<MultiItemEntity> data) {
                    hideLoading();
                    System.currentTimeMillis();
                    if (!isViewAttached()) {
                      return;
                    }
                    LogUtils.debug(TAG, "findOrdersList response:" + data.size());
                    LogUtils.debug(TAG, "findOrdersList response:" + data.toString());
                    pageNum = 1;
                    pageCount = 1;
                    orderItems.clear();
                    if (data.size() > 0) {

                      orderItems.addAll(data);
                      if(view!=null){
                        view.showTicketList(orderItems);
                        if(pageNum == pageCount){
                          view.refreshList();
                        }
                      }
                    } else {
                      view.showTicketList(orderItems);
                    }
                    LogUtils.debug(TAG, "" + (System.currentTimeMillis() - startTime));
                  }

                  @Override
                  public void onErrorCode(int errorCode, @Nullable String errorMsg) {
                    hideLoading();
                  }

                  @Override
                  public void onResult(HttpResult rs) {
                    // A result callback only hides loading and shows the server message as a toast
                    // when one is present.
                    hideLoading();
                    if(rs != null && rs.getResult() != null && rs.getResult().getMessage() != null){
                      ToastUtils.showToast(rs.getResult().getMessage());
                    }
                  }
                });
      }
    });
  }
  /**
   * 加载全部产品订单
   *
   * @param largePage 为true时一次取最大页并附带咖啡订单
   */
  private void loadAllProductOrders(final String cityCode, int orderType,
                                    final String categoryCode, final int requestType, final boolean largePage) {


    // The paging rules match loadCoffeeOrders: large-page mode always asks for page 1 with
    // LARGE_PAGE_SIZE, and other requests use PAGE_SIZE and pageNum.
    showLoadingMessage("");

    int requestPageNum;
    int requestPageSize;
    if (largePage) {
      requestPageNum = 1;
      requestPageSize = LARGE_PAGE_SIZE;
    } else {
      if (requestType == 1) {
        pageNum = 1;
      }
      requestPageNum = this.pageNum;
      requestPageSize = PAGE_SIZE;
    }

    productGateway.getAllProductOrderList(
            cityCode,
            orderType,
            categoryCode,
        requestPageNum,
        requestPageSize,
            new HttpCallback() {
              @Override
              public void onSuccess(Object data) {
                handleAllProductOrders((GetAllProductOrderListRs) data);
              }

              private void handleAllProductOrders(GetAllProductOrderListRs rs) {
                // Loading is hidden before the attach check, so the indicator is cleared even when
                // the response is then dropped.
                hideLoading();
                if (!isViewAttached()) {
                  return;
                }

                if (largePage) {

                  // Large-page mode clears and refills the list, pushes it to both views, and then
                  // for code "4401" or chosen city "4402" starts a large-page coffee load that
                  // appends to the same list. The clear has to come first, or the coffee items
                  // would be wiped.
                  orderItems.clear();
                  List<UniversalOrder> universalOrderList = rs.orderList;
                  addUniversalOrders(universalOrderList);

                  if (view != null) {
                    view.showTicketList(orderItems);
                  }
                  if (coffeeListView != null) {
                    coffeeListView.showOrderItems(orderItems);
                  }


                  if (cityCode.equals("4401") || CityCodeHelper.getChoiceCityCode(sActivity).equals("4402")){
                    loadCoffeeOrders(cityCode, orderStatus, 1, true);
                  }
                } else {
                  List<UniversalOrder> universalOrderList = rs.orderList;

                  if (requestType == 1) {
                    pageNum = 1;

                  }
                  orderItems.clear();
                  addUniversalOrders(universalOrderList);

                  PageInfo pageInfo = rs.pageInfo;
                  if (pageInfo != null) {
                    pageCount = pageInfo.getTotalPage();
                  }

                  if (requestType == 1) {

                    if (view != null) {
                      view.showTicketList(orderItems);
                    }

                  } else {
                    if(view!=null){
                      view.showOrderList(orderItems);
                    }

                  }
                  // Same last-page rule as the coffee loader: pageNum advances only when another
                  // page remains.
                  if (pageNum >= pageCount) {
                    if(view!=null){
                      view.refreshList();
                    }

                  } else if (pageNum < pageCount) {
                    if(view!=null){
                      view.hideKeyboard();
                    }

                    pageNum++;
                  }
                }
              }

              @Override
              public void onFailed(HttpResult result) {
                hideLoading();
                if (largePage) {
                  handleHttpError(sActivity, coffeeListView, result);
                } else {
                  handleHttpError(sActivity, view, result);
                }
              }
            });
  }

  /**
   * Chooses the adapter item for each order. Ticket categories become SjtTicketItem for "ZH_RAIL"
   * and "EMP_TICKET" and SjtItem otherwise; non-ticket orders fall through to NfcItem. Items are
   * appended, so callers decide whether to clear first.
   */
  private void addUniversalOrders(List<UniversalOrder> universalOrderList) {
    if (universalOrderList != null && universalOrderList.size() > 0) {
      LogUtils.debug(TAG, "OrderSize = " + universalOrderList.size());
      for (UniversalOrder order : universalOrderList) {
        final String categoryCode = order.categoryCode;
        if (TicketHelper.isTicketCategory(categoryCode)) {
          if (categoryCode.equals("ZH_RAIL") || categoryCode.equals("EMP_TICKET")) {
            SjtTicketItem sjtorderItem = new SjtTicketItem();
            sjtorderItem.universalOrder = order;
            orderItems.add(sjtorderItem);
          } else if (categoryCode.equals("")) {
            SjtOrderItem sjtorderItem = new SjtOrderItem();
            sjtorderItem.universalOrder = order;
            orderItems.add(sjtorderItem);
          } else {
            SjtItem sjtItem = new SjtItem();
            sjtItem.universalOrder = order;
            orderItems.add(sjtItem);
          }
        } else if (categoryCode.equals("")) {
          LogUtils.debug(TAG,"handel fengmai orderlist");
          order.categoryName = sActivity.getResources().getString(R.string.my_used_fengmai);
          CoffeeOrderItem orderItem = new CoffeeOrderItem();
          orderItem.universalOrder = order;
          orderItems.add(orderItem);
        } else {
          NfcItem item = new NfcItem();
          item.universalOrder = order;
          orderItems.add(item);
        }

      }
    }
  }

  /**
   * 按订单类别分发订单项按钮操作
   *
   * @param btnType 按钮类型
   * @param universalOrder 订单
   */

  public void handleOrderAction(int btnType, UniversalOrder universalOrder) {
    String categoryCode = universalOrder.categoryCode;
    if (TicketHelper.isTicketCategory(categoryCode)) {
      GarnonixPayInfo payInfo = universalOrder.garnonixPayInfo;
      LogUtils.debug(TAG,"order.sjtOrder.cityCode:" + universalOrder.orderBigData.CITY_CODE);
      if (universalOrder.orderBigData.CITY_CODE.equals("5190")) {
        handleSjtOrderAction(btnType, universalOrder, categoryCode, payInfo);
      } else {
        handleLegacySjtOrderAction(btnType, universalOrder, categoryCode, payInfo);
      }
    } else if (CardUtils.isBlankText(categoryCode)) {
      handleNfcOrderAction(btnType, universalOrder);
    } else if (categoryCode.equals("COFFEE")) {
      handleCoffeeOrderAction(btnType, universalOrder);
    } else if (categoryCode.equals("")) {
      handleOrderStatusAction(btnType, universalOrder);
    } else if (!categoryCode.equals("") && categoryCode.equals("")) {
      handleFengMaiOrderAction(btnType, universalOrder);
    }
  }

  /**
   * Acts only for button 2 on status 2: it logs an analytics event chosen by which view is present
   * and then cancels through cancelOrder. An empty status does nothing, and a non-numeric one
   * makes parseInt throw.
   */
  private void handleOrderStatusAction(int btnType, UniversalOrder universalOrder) {
    OrderBigData data = universalOrder.orderBigData;
    if (!TextUtils.isEmpty(data.ORDER_STATUS)){
      int status = Integer.parseInt(data.ORDER_STATUS);
      if (btnType == 2) {
        switch (status) {
          case 2:
            if(view != null){
              ShareManager.sharePcEventFull(sActivity, "04_27", "39", "", data.CITY_CODE, "", "", "");
            }else if(refundView != null){
              ShareManager.sharePcEventFull(sActivity, "04_53", "40", "", "", "", "", "");
            }

            cancelOrder(data.ORDER_NO);
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Button 1 cancels a state-1 order and refunds a state-2 one. Button 2 checks and pays a state-1
   * order and lets the list view show a state-2 or state-4 order; all other states are ignored.
   */
  private void handleCoffeeOrderAction(int btnType, UniversalOrder universalOrder) {
    TTasteOrder coffeeOrder = universalOrder.coffeeOrder;
    if (btnType == 1) {
      switch (coffeeOrder.orderState) {
        case 1:
          cancelCoffeeOrder(coffeeOrder.orderId);
          break;
        case 2:
          refundCoffeeOrder(coffeeOrder.orderId);
          break;
        default:
          break;
      }

    } else if (btnType == 2) {
      switch (coffeeOrder.orderState) {
        case 1:
          if(view != null){
            ShareManager.sharePcEventFull(sActivity, "04_29", "39", "COFFEE",
                    BizApplication.getInstance().getCityCode(), "", "", "");
          }else if(refundView != null){
            ShareManager.sharePcEventFull(sActivity, "04_52", "40", "COFFEE",
                    BizApplication.getInstance().getCityCode(), "", "", "");
          }

          checkCoffeeOrderAndPay(coffeeOrder.orderId,universalOrder);
          break;

        case 2:
        case 4:
          ShareManager.sharePcEventFull(sActivity, "04_30", "39", universalOrder.categoryCode
                  , BizApplication.getInstance().getCityCode(), "", "", "");
          // The list view is called without a null check here, so this branch needs the list
          // constructor.
          view.showUniversalOrder(universalOrder);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Maps the string status to a small level first, then acts on the level. With button 1, "1"
   * pays, "2" and "7" refund, and "3" shows refund info. With button 2, "1" pays through the pay
   * service, "2" and "3" show refund info, and "5" and "6" reopen the goods detail to buy again.
   * Button 3 opens the refund detail route. A null ORDER_STATUS throws in the string switch.
   */
  private void handleFengMaiOrderAction(int btnType, UniversalOrder universalOrder) {
    OrderBigData data = universalOrder.orderBigData;
    if (btnType == 1) {
      int status_Level1 = -1;
      switch (data.ORDER_STATUS) {
        case "1":
          status_Level1 = 0;
          break;
        case "2":
          status_Level1 = 1;
          break;
        case "3":
          status_Level1 = 2;
          break;
        case "7":
          status_Level1 = 3;
          break;
        default:
          break;
      }

      switch (status_Level1) {
        case 0: // 支付
          payFengMaiOrder(data.ORDER_NO,data.CITY_CODE);
          break;
        case 1: // 退款
          refundFengMaiOrder(data.ORDER_NO,data.CITY_CODE);
          break;
        case 2:
          view.showRefundInfo(data.GOOD_CODE,data.OFFICE_NAME,data.OFFICE_ID,data.ORDER_NO);
          break;
        case 3:
          refundFengMaiOrder(data.ORDER_NO,data.CITY_CODE);
          break;
        default:
          break;
      }
    } else if (btnType == 2) {
      int status_Level2 = -1;
      switch (data.ORDER_STATUS) {
        case "1":
          status_Level2 = 0;
          break;
        case "2":
          status_Level2 = 1;
          break;
        case "3":
          status_Level2 = 2;
          break;
        case "5":
          status_Level2 = 3;
          break;
        case "6":
          status_Level2 = 4;
          break;
        default:
          break;
      }
      switch (status_Level2){
        case 0:
          ShareManager.sharePcEventFull(sActivity, "04_29", "39", "",
                  data.CITY_CODE, "", "", "");
          // With neither a coupon nor a currency amount the full TOTAL_AMOUNT is charged;
          // otherwise CASH_AMOUNT is charged and falls back to TOTAL_AMOUNT when it is null. For
          // example total 1500, cash 1000 and a coupon id charge 1000.
          if (TextUtils.isEmpty(data.COUPON_ID) && TextUtils.isEmpty(data.CURRENCY_NUM)) {
            LogUtils.debug(TAG,"no coupon or currency");
            payByService(data.CITY_CODE, data.TOTAL_AMOUNT, data.ORDER_NO, data.CUSTOMER_TIME, universalOrder.categoryCode, data.PARTNER_NO, data.TOTAL_AMOUNT);
          }else {
            LogUtils.debug(TAG,"Use coupon or currency");
            payByService(data.CITY_CODE,data.CASH_AMOUNT == null ? data.TOTAL_AMOUNT : data.CASH_AMOUNT, data.ORDER_NO, data.CUSTOMER_TIME, universalOrder.categoryCode, data.PARTNER_NO,data.CASH_AMOUNT == null ? data.TOTAL_AMOUNT : data.CASH_AMOUNT);
          }
          break;
        case 1:
          ShareManager.sharePcEventFull(sActivity, "04_30", "39", universalOrder.categoryCode
                  , data.CITY_CODE, "", "", "");
          if(view != null){
            view.showRefundInfo(data.GOOD_CODE,data.OFFICE_NAME,data.OFFICE_ID,data.ORDER_NO);
          }
          break;
        case 2:
          if(view != null){
            view.showRefundInfo(data.GOOD_CODE,data.OFFICE_NAME,data.OFFICE_ID,data.ORDER_NO);
          }

          break;
        case 3:
        case 4:
          LogUtils.debug(TAG, " buy again goodCode："+data.GOOD_CODE);
          ShareManager.sharePcEventFull(sActivity, "04_28", "39", "",
                  data.CITY_CODE, "", "", "");
          //再次购买
          ARouter.getInstance().build("/fengmai/BaoPinDetailActivity").withSerializable("key_baopin_detail",data.GOOD_ID).navigation();
          break;
        default:
          break;
      }
    }else if(btnType == 3){
      ShareManager.sharePcEventFull(sActivity, "04_46", "39", "",
              data.CITY_CODE, "", "", "");
      ARouter.getInstance().build("/fengmai/RefundDetailActivity").withString("orderNo",data.ORDER_NO).withString("token","").navigation();
    }
  }


  /**
   * Button 1 always sends a top-up refund request through cancelOrder. Button 2 acts on the
   * status: 1 pays with reason "1004", 2 checks the SE card and then tops up with TOTAL_AMOUNT,
   * and 4 asks the server for the top-up result. The status and, for status 2, the amount must
   * parse as integers.
   */
  private void handleNfcOrderAction(int btnType, UniversalOrder universalOrder) {
    OrderBigData data = universalOrder.orderBigData;
    LogUtils.debug(TAG, "```````````````````````````" + data.ORDER_STATUS);
    LogUtils.debug(TAG, "```````````````````````````" + btnType);
    if (btnType == 1) {
      if(view != null){
        ShareManager.sharePcEventFull(sActivity, "04_27", "39", "", data.CITY_CODE, "", "", "");
      }else if(refundView != null){
        ShareManager.sharePcEventFull(sActivity, "04_53", "40", "", data.CITY_CODE, "", "", "");
      }

      cancelOrder(data.ORDER_NO);
    } else if (btnType == 2) {
      switch (Integer.parseInt(data.ORDER_STATUS)) {
        case 1:
          try {
            if(view != null){
              ShareManager.sharePcEventFull(sActivity, "04_29", "39", "",
                      data.CITY_CODE, "", "", "");
            }else if(refundView != null){
              ShareManager.sharePcEventFull(sActivity, "04_52", "40", "",
                      data.CITY_CODE, "", "", "");
            }

            // The device IMEI serves as the third-party order id. Without the phone-state
            // permission the exception leads to a permission request and the tap is not retried
            // here.
            String mTcOrderId = AppUtils2.getImei(sActivity);
            payUniversalOrder(
                    universalOrder, universalOrder.garnonixPayInfo,
                    universalOrder.categoryCode, null, mTcOrderId, "1004");

          } catch (ReadPhoneStateException ex) {
            LogUtils.debugWithThrowable(TAG, "WRITE_CARD NEED PERMISSION:", ex);
            requestPermission("android.permission.READ_PHONE_STATE");
          }
          break;
        case 2:
          if(refundView != null){
            ShareManager.sharePcEventFull(sActivity,"04_47", "40",data.CATEGORY_CODE,"","","","");
          }
          if(view != null){
            ShareManager.sharePcEventFull(sActivity,"04_47", "39",data.CATEGORY_CODE,data.CITY_CODE,"","","");
          }

          try {
            String mTcOrderId = AppUtils2.getImei(sActivity);
            checkCardAndTopUp(data.ORDER_NO, Integer.parseInt(data.TOTAL_AMOUNT), mTcOrderId);
          } catch (ReadPhoneStateException ex) {
            LogUtils.debugWithThrowable(TAG, "WRITE_CARD NEED PERMISSION:", ex);
            requestPermission("android.permission.READ_PHONE_STATE");
          }
          break;
        case 4:
          if(refundView != null){
            ShareManager.sharePcEventFull(sActivity,"04_48", "40",data.CATEGORY_CODE,"","","","");
          }
          if(view != null){
            ShareManager.sharePcEventFull(sActivity,"04_48", "39",data.CATEGORY_CODE,data.CITY_CODE,"","","");
          }

          syncTopUpStatus(data.ORDER_NO);
          break;
        default:
          break;
      }
    }

  }

  /**
   * Used for ticket orders whose CITY_CODE is "5190". Button 1: status 1 cancels, status 2 cancels
   * "EMP_TICKET" orders at once and asks for confirmation for other categories, and status 14 pays
   * the repay order. Button 2: status 1 pays, statuses 2, 10 and 14 load the QR code, and finished
   * statuses 3, 5, 6, 7, 9, 11 and 15 close the activity.
   */
  private void handleSjtOrderAction(final int btnType, final UniversalOrder universalOrder
          , final String categoryCode, GarnonixPayInfo payInfo) {
    final OrderBigData orderBigData = universalOrder.orderBigData;
    if (btnType == 1) {
      switch (Integer.parseInt(orderBigData.ORDER_STATUS)) {
        case 1:

         ShareManager.sharePcEventFull(sActivity, "04_51", "40", orderBigData.CATEGORY_CODE,
                  "", "", "", "");
          cancelOrderAndRefresh(orderBigData.ORDER_NO, orderBigData.CITY_CODE);
          break;
        case 2:

          if (TextUtils.equals(categoryCode, "EMP_TICKET")) {
            ShareManager.countPcEvent(sActivity, "event_03_01_02");//event
            if(refundView != null){
              ShareManager.sharePcEventFull(sActivity, "04_51", "40", categoryCode, "", "", "", "");//event
            }
            if(view != null){
              ShareManager.sharePcEventFull(sActivity, "04_51", "39", categoryCode, orderBigData.CITY_CODE, "", "", "");//event
            }
            cancelOrderAndRefresh(orderBigData.ORDER_NO, orderBigData.CITY_CODE);
          } else {
            if (!TextUtils.equals(categoryCode, "EMP_TICKET")) {
              ShareManager.sharePcEventFull(sActivity, "04_53", "40", categoryCode, orderBigData.CITY_CODE, "", "", "");
            }
            // The first button text is the OK label, and its left-click callback runs
            // startPayment; the right (cancel) callback does nothing here.
            final NoticeDialog dialog = new NoticeDialog(sActivity, NoticeDialog.TYPE_TWO_BUTTON);
            dialog.setButtonTexts(sActivity.getString(R.string.basiclib_ok), sActivity.getString(R.string.basiclib_cancel));
            dialog.setContentText(sActivity.getString(R.string.trams_ticket_refund_content));
            dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
              @Override
              public void onRightButtonClicked(View v) {

              }

              @Override
              public void onLeftButtonClicked(View v) {
                startPayment(orderBigData.ORDER_NO, orderBigData.CITY_CODE);
              }
            });

            dialog.show();
          }
          break;
        case 14: {
          SJTSwitchPageInfo confirmPageInfo = new SJTSwitchPageInfo();
          confirmPageInfo.serviceId = "";
          confirmPageInfo.orderId = orderBigData.ORDER_NO;
          confirmPageInfo.cityCode = orderBigData.CITY_CODE;
          confirmPageInfo.gateStatus = 1;
          confirmPageInfo.isRepayOrder = true;
          // The repay sub-order id comes from the pay info's order number, so payInfo must be
          // non-null for status 14.
          confirmPageInfo.subOrderId = payInfo.getOrderNo();
          payUniversalOrder(universalOrder, payInfo, categoryCode, confirmPageInfo, AppUtils2.getDeviceIdQuietly(sActivity), "1001");
          break;
        }
        default:
          break;
      }
    } else if (btnType == 2) {
      switch (Integer.parseInt(orderBigData.ORDER_STATUS)) {
        case 1: {
          ShareManager.sharePcEventFull(sActivity, "04_29", "39", categoryCode, orderBigData.CITY_CODE, "", "", "");
          SJTSwitchPageInfo confirmPageInfo = new SJTSwitchPageInfo();
          confirmPageInfo.serviceId = "";
          confirmPageInfo.orderId = orderBigData.ORDER_NO;
          confirmPageInfo.cityCode = orderBigData.CITY_CODE;
          confirmPageInfo.gateStatus = 1;
          confirmPageInfo.isRepayOrder = false;
          payUniversalOrder(universalOrder, payInfo, categoryCode, confirmPageInfo, AppUtils2.getDeviceIdQuietly(sActivity), "1001");
          break;
        }
        case 2:
          loadQrCode(orderBigData.CITY_CODE, orderBigData.ORDER_NO, Integer.parseInt(orderBigData.ORDER_STATUS), categoryCode);

          break;
        case 3:
        case 5:
        case 6:
        case 7:
        case 9:
        case 11:
        case 15:
          sActivity.finish();
          break;
        case 10:
          loadQrCode(orderBigData.CITY_CODE, orderBigData.ORDER_NO, Integer.parseInt(orderBigData.ORDER_STATUS), categoryCode);
          break;
        case 14:
          loadQrCode(orderBigData.CITY_CODE, orderBigData.ORDER_NO, Integer.parseInt(orderBigData.ORDER_STATUS), categoryCode);
          break;
        default:
          break;
      }
    }

  }

  /**
   * Used for ticket orders outside "5190". It differs from handleSjtOrderAction in four ways:
   * status 2 with button 1 calls startPayment without asking, status 14 repays with gate status 2
   * and the order's own number as sub-order id, finished statuses start buyAgain instead of
   * closing the screen, and the QR loads log their own events.
   */
  private void handleLegacySjtOrderAction(final int btnType
          , final UniversalOrder universalOrder, final String categroyCode, GarnonixPayInfo payInfo) {
    final OrderBigData orderBigData = universalOrder.orderBigData;
    LogUtils.debug(TAG, "btnType:" + btnType);
    LogUtils.debug(TAG, "order.sjtOrder:" + orderBigData);
    if (btnType == 1) {
      switch (Integer.parseInt(orderBigData.ORDER_STATUS)) {
        case 1:
          if (TextUtils.equals(categroyCode, "")) {
            ShareManager.sharePcEventFull(sActivity, "04_51", "40", categroyCode, "", "", "", "");//event
          } else if (TextUtils.equals(categroyCode, "")) {
            ShareManager.sharePcEventFull(sActivity, "04_51", "40", categroyCode, "", "", "", "");//event
          }
          cancelOrderAndRefresh(orderBigData.ORDER_NO, orderBigData.CITY_CODE);
          break;
        case 2:
          startPayment(orderBigData.ORDER_NO, orderBigData.CITY_CODE);
          if (TextUtils.equals(categroyCode, "")) {
            ShareManager.sharePcEventFull(sActivity, "04_53", "40", categroyCode, orderBigData.CITY_CODE, "", "", "");//event
          } else if (TextUtils.equals(categroyCode, "")) {
            ShareManager.sharePcEventFull(sActivity, "04_53", "40", categroyCode, orderBigData.CITY_CODE, "", "", "");//event
          }
          break;
        case 14: {
          SJTSwitchPageInfo confirmPageInfo = new SJTSwitchPageInfo();
          confirmPageInfo.serviceId = "";
          confirmPageInfo.orderId = orderBigData.ORDER_NO;
          confirmPageInfo.cityCode = orderBigData.CITY_CODE;
          confirmPageInfo.gateStatus = 2;
          confirmPageInfo.isRepayOrder = true;
          confirmPageInfo.subOrderId = orderBigData.ORDER_NO;
          payUniversalOrder(universalOrder, payInfo, categroyCode, confirmPageInfo, AppUtils2.getDeviceIdQuietly(sActivity), "1001");
          break;
        }
        default:
          break;
      }
    } else if (btnType == 2) {
      switch (Integer.parseInt(orderBigData.ORDER_STATUS)) {
        case 1: {
          SJTSwitchPageInfo confirmPageInfo = new SJTSwitchPageInfo();
          // This branch reads the selected city field rather than the order's city code, so
          // showCityCode must have run.
          if (city.getCityCode().equals("4401")) {
            if (TextUtils.equals(categroyCode, "")) {
              confirmPageInfo.serviceId = "";
            } else if (TextUtils.equals(categroyCode, "")) {
              confirmPageInfo.serviceId = "";
            }
          } else {
            confirmPageInfo.serviceId = "";
          }
          confirmPageInfo.orderId = orderBigData.ORDER_NO;
          confirmPageInfo.cityCode = orderBigData.CITY_CODE;
          confirmPageInfo.gateStatus = 1;
          confirmPageInfo.isRepayOrder = false;
          if(view != null){
            ShareManager.sharePcEventFull(sActivity, "04_29", "39", categroyCode, orderBigData.CITY_CODE, "", "", "");
          }else if(refundView != null){
            ShareManager.sharePcEventFull(sActivity, "04_52", "40", categroyCode, orderBigData.CITY_CODE, "", "", "");
          }

          payUniversalOrder(universalOrder, payInfo, categroyCode, confirmPageInfo, AppUtils2.getDeviceIdQuietly(sActivity), "1001");
          break;
        }
        case 2:
          loadQrCode(orderBigData.CITY_CODE, orderBigData.ORDER_NO, Integer.parseInt(orderBigData.ORDER_STATUS), categroyCode);
          break;
        case 3:
        case 5:
        case 6:
        case 7:
        case 9:
        case 11:
        case 15:
          ShareManager.countPcEvent(sActivity, "event_03_01_04");//event
          if(view != null){
            ShareManager.sharePcEventFull(sActivity, "04_28", "39", categroyCode, orderBigData.CITY_CODE, "", "", "");//event
          }
            if(refundView != null){
            ShareManager.sharePcEventFull(sActivity, "04_54", "40", categroyCode, "", "", "", "");//event
          }

          buyAgain(orderBigData, categroyCode);
          break;
        case 10:
          ShareManager.sharePcEvent(sActivity, "04_12", "39");//event
          loadQrCode(orderBigData.CITY_CODE, orderBigData.ORDER_NO, Integer.parseInt(orderBigData.ORDER_STATUS), categroyCode);
          break;
        case 14:
          ShareManager.sharePcEventFull(sActivity, "04_44", "39", categroyCode, orderBigData.CITY_CODE, "", "", "");
          loadQrCode(orderBigData.CITY_CODE, orderBigData.ORDER_NO, Integer.parseInt(orderBigData.ORDER_STATUS), categroyCode);
          break;
        default:
          break;
      }

    }
  }


  /**
   * Refuses to pay a non-"7" coffee order whose take time has passed. For example a take time of
   * 12:00 checked at 12:05 on an order of type "1" only shows the error toast, while type "7"
   * continues. A parsed take time of -1 skips the time check, and so does a null list view.
   * Otherwise the server check runs first; on-account orders marked "1" go to showTitle and the
   * rest pay with reason "1002".
   */
  private void checkCoffeeOrderAndPay(final String goodsId, final UniversalOrder order) {
    long currTime = System.currentTimeMillis();
    long takeTime = DateUtil.parseShortDateTime(order.coffeeOrder.takeTime);
    final String categoryGoodId = order.coffeeOrder.orderId;
    final String isOnaccount = order.coffeeOrder.isOnaccount;

    LogUtils.debug(TAG, "currTime:"+currTime);
    LogUtils.debug(TAG, "takeTime:"+takeTime);
    LogUtils.debug(TAG, "currTime change:"+DateUtil.formatTime(currTime,"yyyy-MM-dd HH:mm"));
    LogUtils.debug(TAG, "takeTime change:"+DateUtil.formatTime(takeTime,"yyyy-MM-dd HH:mm"));
    if (takeTime != -1 && currTime > takeTime && view != null
            && !TextUtils.equals(order.coffeeOrder.orderType, "7")) {
      // 超过消费时间
      view.showErrorToast();
    } else {
      showLoadingMessage("");
      coffeeGateway.checkOrder(goodsId, new HttpCallback() {
        @Override
        public void onSuccess(Object data) {
          handleCheckOrder((CheckOrderRs) data);
        }

        private void handleCheckOrder(CheckOrderRs rs) {
          hideLoading();
          if (!isViewAttached()) {
            return;
          }

          if (!TextUtils.isEmpty(isOnaccount)&&TextUtils.equals(isOnaccount,"1")){
            view.showTitle(categoryGoodId);
          }else {
            payUniversalOrder(order, order.garnonixPayInfo, order.categoryCode, null, AppUtils2.getDeviceIdQuietly(sActivity), "1002");
          }
        }

        @Override
        public void onFailed(HttpResult result) {
          if (view != null) {
            handleHttpError(sActivity, view, result);
          }
        }
      });
    }
  }

  /**
   * Cancels through the product gateway and then reloads page one; on failure the list view
   * receives the error.
   */
  private void cancelSjtOrder(SjtOrder value){
    ShareManager.countPcEvent(sActivity, "event_03_01_02");
    showLoadingMessage("");
    productGateway.requestCancelOrder(value.orderNo, value.cityCode,
            new HttpCallback() {
              @Override
              public void onSuccess(Object data) {
                handleCancelResult((RequestCancelOrderRs) data);
              }

              private void handleCancelResult(RequestCancelOrderRs rs) {
                if (!isViewAttached()) {
                  return;
                }
                hideLoading();
                clearOrders();
              }

              @Override
              public void onFailed(HttpResult result) {
                handleHttpError(sActivity, view, result);
              }
            });
  }

  /**
   * 直接退款
   *
   * @param orderNum 订单号
   * @param categoryCode 产品类别
   */
  private void refundOrder(String orderNum, String categoryCode) {
    // Logs the refund analytics event before sending the request.
    ShareManager.countPcEvent(sActivity, "event_03_01_03");
    showLoadingMessage("");
    productGateway.refundOrder(
            orderNum, categoryCode,
            new HttpCallback() {
              @Override
              public void onSuccess(Object data) {
                handleRefundResult((RefundOrderRs) data);
              }

              private void handleRefundResult(RefundOrderRs rs) {
                if (!isViewAttached()) {
                  return;
                }

                hideLoading();
                // After success the list view offers a retry; without one, refundView is called
                // unguarded and must be present.
                if (view != null) {
                  view.showRetry();
                } else {
                  refundView.onMetroMapClicked();
                }
              }

              @Override
              public void onFailed(HttpResult result) {
                handleHttpError(sActivity, view, result);
              }
            });
  }

  /**
   * 查询优惠后发起支付.
   */
  private void checkRefundDiscount(final String orderId, final String  response,final String total_amount, final SJTSwitchPageInfo confirmPageInfo, final String categoryCode, final String cityCode){
    String refundCateCode = null;
    if (TextUtils.equals(categoryCode, "")
            || TextUtils.equals(categoryCode, "")
            || TextUtils.equals(categoryCode, "ZH_RAIL")) {
      refundCateCode = "1001";
    } else if (TextUtils.equals(categoryCode, "")) {
      refundCateCode = "1004";
    }

    ShareManager.countPcEvent(sActivity, "event_03_01_03");
    final String finRefundCateCode = refundCateCode;
    showLoadingMessage("");
    productGateway.refundDiscount(orderId,
            finRefundCateCode, cityCode,
        new HttpCallback() {
          @Override
          public void onSuccess(Object data) {
            handleRefundDiscount((RefundDiscountRs) data);
          }

          private void handleRefundDiscount(final RefundDiscountRs rs) {
           hideLoading();
              payAndHandle(orderId,response,total_amount,finRefundCateCode,confirmPageInfo,categoryCode,null,cityCode);
          }

          @Override
          public void onFailed(HttpResult result) {
            hideLoading();
            handleHttpError(sActivity, view, result);
          }
        });

  }
  /**
   * Shows loading and then goes through showDialog into refundOrder, so this sends a refund
   * request with the order number and the city code as its two arguments rather than opening a
   * payment.
   */
  private void startPayment(String orderId, final String cityCode) {
    LogUtils.debug(TAG, "" + cityCode + "orderId:" + orderId);
    showLoadingMessage("");
    showDialog(orderId, cityCode);
  }

  /**
   * Chooses the order number and amount to pay. Listed ticket categories with status "14" pay the
   * adjustment order and amount directly; other ticket orders go through checkRefundDiscount with
   * TOTAL_AMOUNT. All other categories pay at once, with "COFFEE" taking the amount from the
   * coffee order and the rest from TOTAL_AMOUNT. Every path reads orderBigData, so it must be
   * non-null even for coffee orders, and PARTNER_NO is passed as the second pay argument.
   */
  private void payUniversalOrder(final UniversalOrder universalOrder,
                                 final GarnonixPayInfo payInfo,
                                 final String categoryCode,
                                 final SJTSwitchPageInfo confirmPageInfo,
                                 final String thirdOrderId,
                                 final String reason) {
    LogUtils.debug(TAG, "payOrder:" + payInfo);
    ShareManager.countPcEvent(sActivity, "event_03_01_01");//event
    if(TextUtils.equals(categoryCode,"COFFEE")){
    }
    if (TextUtils.equals(categoryCode, "")
            || TextUtils.equals(categoryCode, "")
            || TextUtils.equals(categoryCode, "ZH_RAIL")) {
      LogUtils.debug(TAG,"universalOrder.orderBigData.ORDER_STATUS:"+universalOrder.orderBigData.ORDER_STATUS);
      if(universalOrder.orderBigData.ORDER_STATUS.equals("14")){
        //补费
        payAndHandle(universalOrder.orderBigData.ADJUST_ORDER_NO, universalOrder.orderBigData.PARTNER_NO, universalOrder.orderBigData.ADJUST_AMOUNT,
                reason, confirmPageInfo, categoryCode, thirdOrderId, universalOrder.orderBigData.CITY_CODE);
      }else {
        LogUtils.debug(TAG,"universalOrder.orderBigData.PARTNER_NO:"+universalOrder.orderBigData.PARTNER_NO);
        checkRefundDiscount(universalOrder.orderBigData.ORDER_NO, universalOrder.orderBigData.PARTNER_NO,universalOrder.orderBigData.TOTAL_AMOUNT,confirmPageInfo,categoryCode,universalOrder.orderBigData.CITY_CODE);
      }
    } else {
      String totalAmount = TextUtils.equals(categoryCode, "COFFEE") ? String.valueOf(universalOrder.coffeeOrder.orderTotalAmount) : universalOrder.orderBigData.TOTAL_AMOUNT;
      payAndHandle(universalOrder.orderBigData.ORDER_NO, universalOrder.orderBigData.PARTNER_NO, totalAmount, reason, null, categoryCode, thirdOrderId, universalOrder.orderBigData.CITY_CODE);
    }

  }

  /**
   * Fetches QR data for an order and logs a city-dependent analytics event. Where a gate status is
   * derived, order status 2 maps to 1, statuses 10 and 14 map to 2, and anything else maps to -1;
   * status 14, for example, reaches showPagedInfo with gate status 2. Categories outside those
   * branches go to showOrderInfo.
   */
  private void loadQrCode(final String cityCode, final String orderNum,
                          final int orderStatus,
                          final String categoryCode) {
    showLoadingMessage("");
    LogUtils.debug(TAG, "categoryCode:" + categoryCode);
    String token;
    if (categoryCode.equalsIgnoreCase("")) {
      token = "";
    } else if (categoryCode.equalsIgnoreCase("")) {
      token = "";
    } else if (cityCode.equals("5190")) {
      ShareManager.sharePcEvent(sActivity, "04_16", "39");//event
      token = "";
    } else {
      ShareManager.sharePcEvent(sActivity, "04_01", "39");//event
      token = "";
    }

    productGateway.getQrCodeSjt(cityCode, orderNum, token,
            new HttpCallback() {
              @Override
              public void onSuccess(Object data) {
                handleQrCode((GetQrCodeSjtRs) data);
              }

              private void handleQrCode(GetQrCodeSjtRs rs) {
                if (!isViewAttached()) {
                  return;
                }
                // Loading is hidden only after the attach check, so a response that arrives after
                // detaching leaves the indicator state untouched.
                hideLoading();
                if (categoryCode.equalsIgnoreCase("")) {
                  int gateStatus;
                  if (orderStatus == 2) {
                    gateStatus = 1;
                  } else if (orderStatus == 10) {
                    gateStatus = 2;
                  } else if(orderStatus==14){
                    gateStatus = 2;
                  }else {
                    gateStatus = -1;
                  }

                  view.showPagedInfo(
                      rs.getQrCodeData(), orderNum, cityCode, categoryCode, gateStatus, rs.getSjtId());
                } else if (categoryCode.equalsIgnoreCase("")) {
                  int gateStatus;
                  if (orderStatus == 2) {
                    gateStatus = 1;
                  } else if (orderStatus == 10) {
                    gateStatus = 2;
                  } else if (orderStatus==14){
                    gateStatus = 2;
                  }else {
                    gateStatus = -1;
                  }

                  view.showPagedInfo(
                      rs.getQrCodeData(), orderNum, cityCode, categoryCode, gateStatus, rs.getSjtId());

                } else {
                  view.showOrderInfo(orderNum, rs.getQrCodeData(), categoryCode, cityCode);
                }
              }

              @Override
              public void onFailed(HttpResult result) {
                handleHttpError(sActivity, view, result);
              }
            });
  }

  /**
   * Fetches the ticket order and then routes through ARouter to the ticket detail screen with the
   * purchase order, the UniversalOrder and the selected city as serializable extras; the city must
   * be set. The position argument is not sent to the detail screen.
   */
  public void openOrderDetail(String orderNum, final String cityCode, final int position,
                              final UniversalOrder universalOrder) {
    showLoadingMessage("");
    productGateway.getTicketOrderInfo(
            orderNum, cityCode,
            new HttpCallback() {
              @Override
              public void onSuccess(Object data) {
                handleTicketOrderInfo((GetTicketOrderInfoRs) data);
              }

              private void handleTicketOrderInfo(GetTicketOrderInfoRs rs) {
                if (!isViewAttached()) {
                  return;
                }
                hideLoading();
                if (city.getCityCode().equals("5190")) {
                  SjtTransferItem item = new SjtTransferItem();
                  item.setCategoryCode(universalOrder.categoryCode);
                  item.setPurchaseOrder(rs.getPurchaseOrder());
                } else {
                  SjtDetailItem item = new SjtDetailItem();
                  item.setCategoryCode(universalOrder.categoryCode);
                  item.setPurchaseOrder(rs.getPurchaseOrder());
                }
                ARouter.getInstance().build("/order/sjtOrderDetailActivity").
                    withSerializable("order_detail_sjt", rs.getPurchaseOrder()).
                    withSerializable("order_detail_universalOrder", universalOrder).
                    withSerializable("order_detail_city", city).navigation();
              }

              @Override
              public void onFailed(HttpResult result) {
                handleHttpError(sActivity, view, result);
              }
            });
  }

  /**
   * Sends a top-up refund request for the order. On success it reloads page one and then offers a
   * retry on the list view, or otherwise calls refundView.onRightClicked.
   */
  private void cancelOrder(final String orderId) {
    ShareManager.countPcEvent(sActivity, "event_03_01_03");
    showLoadingMessage("");
    topUpGateway.requestRefundTopup(orderId, new HttpCallback() {
      @Override
      public void onSuccess(Object data) {
        hideLoading();
        if (!isViewAttached()) {
          return;
        }
        clearOrders();
        if (view != null) {
          view.showRetry();
        } else if (refundView != null) {
          refundView.onRightClicked();
        }
      }

      @Override
      public void onFailed(HttpResult result) {
        hideLoading();
        handleHttpError(sActivity, view, result);
      }
    });
  }

  /**
   * Opens the SE channel for the current operator and reads the card number and balance before
   * writing. If amount plus balance exceeds 50000 the top-up is refused; for example balance 45000
   * with amount 6000 gives 51000 and is refused, while 45000 with 5000 gives exactly 50000 and
   * proceeds. A card number CardUtils accepts together with a balance other than -999 leads to
   * topUpCard; a null service reports a connection failure.
   */
  private void checkCardAndTopUp(final String orderNum, final int amount,
                                 final String mTcOrderId) {
    showLoadingMessage("");
    final SeManager seManager = BizApplication.getInstance().getSeManager();
    seManager.openConnection(sActivity, new SeConnection.ConnectionListener() {
      @Override
      public void onConnected() {
        seManager.asyncGetCardNumberAndBalance("", new SeManager.EmptyCallback() {
          @Override
          public void onServiceReady(ChangShaService service) {
            super.onServiceReady(service);
            if (!isViewAttached()) {
              return;
            }

            if (service != null) {
              String carNumber = service.getLogicCardNum();
              int balance = service.getBalance();
              LogUtils.debug(TAG, "#carNumber = " + carNumber + "  " + "balance = " + balance);
              if (amount + balance > 50000) {
                view.showTopUpLimitExceeded();
                hideLoading();
              } else if (CardUtils.isNotDefaultCardNo(carNumber) && balance != -999) {
                topUpCard(orderNum, mTcOrderId);
              } else {
                LogUtils.debug(TAG,
                    "card number is invalid = " + carNumber + " balance = " + balance);
                view.showCardInfoInvalid();
              }
            } else {
              view.showConnectOmaFailed();
            }
          }
        });
      }

      @Override
      public void onDisconnected() {
        LogUtils.debug(TAG, "onDisConnected");
        if (!isViewAttached()) {
          return;
        }
        view.showConnectOmaFailed();
      }

      @Override
      public void onFailed() {
        LogUtils.debug(TAG, "onConnectTimeout");
        if (!isViewAttached()) {
          return;
        }
        view.showConnectOmaFailed();
      }
    }, BizApplication.getInstance().getCurrentMno());


  }

  /**
   * Runs the eligibility check with the third-party order id; its response is not inspected, and
   * it is followed by the card write. Success, failure and finish of the write each reload the
   * list, and success also tells the views and sends the local ACTION_TOPUP_SUCCESS broadcast.
   */
  private void topUpCard(final String orderId,final String mTcOrderId) {
    topUpGateway.checkEligibility("", mTcOrderId, new HttpCallback() {
      @Override
      public void onSuccess(Object data) {
        handleCheckEligibility((CheckEligibilityRs) data);
      }

      private void handleCheckEligibility(CheckEligibilityRs rs) {
        if (!isViewAttached()) {
          return;
        }

        hideLoading();
        cardTopUp.startTopUp(
                "",
                0,orderId,
                mTcOrderId,
                new TopUpManager.DefaultTopUpCallback() {
                  @Override
                  public void onSuccess() {
                    clearOrders();
                    if(view !=null){
                      view.showTopUpSuccess();
                    }
                    if(refundView != null){
                      refundView.showContent();
                    }

                    LocalBroadcastManager.getInstance(sActivity)
                            .sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_TOPUP_SUCCESS"));
                  }

                  @Override
                  public void onFailure(Result e) {
                    super.onFailure(e);
                    clearOrders();
                  }

                  @Override
                  public void onFinished() {
                    clearOrders();
                  }
                });
      }

      @Override
      public void onFailed(HttpResult result) {
        handleHttpError(sActivity, view, result);
      }
    });
  }

  /**
   * Asks the server for an SE top-up result. Status 2 reloads and shows success, status 3 reloads
   * and shows an error, and any status other than 1 logs and reloads. Status 1 reads the card's
   * top-up records over the SE channel and reports the outcome back to the server.
   */
  private void syncTopUpStatus(final String orderNum) {

    showLoadingMessage("");

    topUpGateway.requestSyncTopupResult(orderNum, new HttpCallback() {
      @Override
      public void onSuccess(Object data) {
        handleSyncTopUpResult((RequestSynTopupReslutRs) data);
      }

      private void handleSyncTopUpResult(final RequestSynTopupReslutRs rs) {
        hideLoading();
        if (!isViewAttached()) {
          return;
        }

        if(refundView != null){
          refundView.showContent();
        }

        if (rs.getTopupStatus() == 2) {
          clearOrders();
          if(view != null){
            view.showSuccessToast();
          }

        } else if (rs.getTopupStatus() == 3) {
          clearOrders();
          view.showErrorToast();
        } else if (rs.getTopupStatus() == 1) {
          final SeManager seManager = BizApplication.getInstance().getSeManager();
          seManager.openConnection(sActivity, new SeConnection.ConnectionListener() {
            @Override
            public void onConnected() {
              seManager.asyncGetTopUpRecordList(new SeManager.EmptyCallback() {
                @Override
                public void onRecordsUpdated(ArrayList<TransactionRecord> records) {
                  super.onRecordsUpdated(records);
                  if (records != null) {
                    // 在本地充值记录中查找日期和金额都一致的记录
                    TransactionRecord localRecord = null;
                    // The first record whose date and integer amount both equal the server's
                    // transaction is taken; records with an empty date are skipped. A match
                    // reports status 2 through notifyTopUpResult and no match reports status 3.
                    for (TransactionRecord r : records) {
                      String date = r.getDate();
                      String rsDate = rs.getTransDate();
                      if (TextUtils.isEmpty(date) || TextUtils.isEmpty(rsDate)) {
                        continue;
                      }

                      if (date.equals(rsDate) && r.getAmountInteger() == rs
                              .getTransAmount()) {
                        localRecord = r;
                        break;
                      }
                    }
                    if (localRecord != null) {
                      LogUtils.debug(TAG, "local record  = " + localRecord.toString());
                      notifyTopUpResult("", orderNum, 2, rs.getTransDate());
                    } else {
                      LogUtils.debug(TAG, "local record  is null ");
                      notifyTopUpResult("", orderNum, 3, rs.getTransDate());
                    }
                  } else {
                    // With no record list nothing is reported to the server; only loading is
                    // hidden.
                    LogUtils.debug(TAG, "local topup record is null");
                    hideLoading();
                  }
                }
              });
            }

            @Override
            public void onDisconnected() {
              view.showConnectOmaFailed();
            }

            @Override
            public void onFailed() {
              view.showConnectOmaFailed();
            }
          }, BizApplication.getInstance().getCurrentMno());
        } else {
          hideLoading();
          LogUtils.error(TAG, "unknown topUp status ");
          clearOrders();
        }
      }

      @Override
      public void onFailed(HttpResult result) {
        hideLoading();
        LogUtils.debug(TAG, "onFailed");
        handleHttpError(sActivity, view, result);
      }
    });

  }

  /**
   * Reports the top-up outcome to the server and then reloads page one. Within each type branch, a
   * returned status of 2 selects the success message and any other status the failure one.
   */
  private void notifyTopUpResult(final String type, final String orderId, final int status,
                                 final String transDate) {
    topUpGateway.notifyTopupResult(orderId, status,transDate,
            new HttpCallback() {
              @Override
              public void onSuccess(Object data) {
                handleNotifyTopUp((NotiTopupReslutRs) data);
              }

              private void handleNotifyTopUp(NotiTopupReslutRs rs) {
                if (!isViewAttached()) {
                  return;
                }
                hideLoading();
                clearOrders();
                if (type.equals("")) {
                  if (rs.getTopupStatus() == 2) {
                      view.showSuccessToast();
                  } else {
                    view.showTopUpFailed();
                  }
                } else if (type.equals("")) {
                  if (rs.getTopupStatus() == 2) {
                    view.showWriteCardSuccess();
                  } else {
                    view.showCardNotWritten();
                  }
                }
              }

              @Override
              public void onFailed(HttpResult result) {
                handleHttpError(sActivity, view, result);
              }
            });

  }

  /**
   * 查询NFC订单详情并打开详情页
   *
   * @param nfcCatCode 类别
   * @param orderCode 订单号
   * @param universalOrder 订单
   * @param position 列表位置
   * @param item 列表项
   */
  private void openNfcOrderDetail(String nfcCatCode, final String orderCode
          , final UniversalOrder universalOrder, final int position, final MultiItemEntity item) {
    // The detail screen's info is built from universalOrder.nfcOrder and the selected city; the
    // response fields go only into nfcDetailItem. Both nfcOrder and city must be non-null.
    showLoadingMessage("");
    topUpGateway.getNfcOrderDetail(
            nfcCatCode, orderCode,
            new HttpCallback() {
              @Override
              public void onSuccess(Object data) {
                handleNfcOrderDetail((GetNfcOrderDetailRs) data);
              }

              private void handleNfcOrderDetail(final GetNfcOrderDetailRs rs) {
                if (!isViewAttached()) {
                  return;
                }
                LogUtils.debug(TAG,"response:"+rs.toString());
                hideLoading();
                NfcDetailItem nfcDetailItem = new NfcDetailItem();
                nfcDetailItem.categoryCode = universalOrder.categoryCode;
                nfcDetailItem.orderNo = orderCode;
                nfcDetailItem.logicCardNum = rs.logicCardNum;
                nfcDetailItem.refundDate = rs.refundDate;
                nfcDetailItem.payDate = rs.payDate;
                nfcDetailItem.status = universalOrder.nfcOrder.orderStatus;
                nfcDetailItem.orderDate = universalOrder.nfcOrder.orderDate;
                NFCOrderDetailInfo info = new NFCOrderDetailInfo();
                info.categoryCode = universalOrder.categoryCode;
                info.orderNo = universalOrder.nfcOrder.orderNo;
                info.logicCardNum = universalOrder.nfcOrder.logicCardNum;
                info.refundDate = universalOrder.nfcOrder.refundDate;
                info.payDate = universalOrder.nfcOrder.payDate;
                info.status = universalOrder.nfcOrder.orderStatus;
                info.orderDate = universalOrder.nfcOrder.orderDate;
                info.categoryName = universalOrder.categoryName;
                info.price = universalOrder.nfcOrder.amount;
                info.cityCode = city.getCityCode();

                ARouter.getInstance().build("/order/NFCOrderDetailActivity").
                    withSerializable("order_nfc_order_detail", info).
                    withSerializable("order_detail_universalOrder", universalOrder).
                    withSerializable("order_detail_city", city).navigation();
              }

              @Override
              public void onFailed(HttpResult result) {
                handleHttpError(sActivity, view, result);
              }
            });

  }

  /**
   * Asks the FengMai service to process the order; success hides loading and reloads page one, and
   * an error is shown as a toast with its message.
   */
  private void payFengMaiOrder(final String orderNo, final String cityCode) {
    ShareManager.sharePcEventFull(sActivity, "04_51", "40", "", "", "", "", "");
    ShareManager.countPcEvent(sActivity, "event_03_01_02");//event
    showLoadingMessage("");
    ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>(){
      @Override
      public void onServiceReady(IFengMaiService service) {
        service.queryObjectData(sActivity, orderNo, "", new PlainObjectCallback() {
          @Override
          public void onSuccess(Object o) {
            hideLoading();
            clearOrders();
          }

          @Override
          public void onError(Throwable e) {
            hideLoading();
            ToastUtils.showToast(sActivity, "" + e.getMessage());
            LogUtils.debug(TAG, "");
          }
        });
      }
    });
  }

  /********************
   * 蜂麦订单
   ********************/
  private void refundFengMaiOrder(final String orderNo,final String cityCode) {
    ShareManager.sharePcEventFull(sActivity, "04_27", "39", "", cityCode, "", "", "");
    ShareManager.countPcEvent(sActivity, "event_03_01_03");//event
    showLoadingMessage("");
    ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>(){
      @Override
      public void onServiceReady(IFengMaiService service) {
        service.queryObjectResult(sActivity, orderNo, "", new ObjectCallback() {
          @Override
          public void onSuccess(Object o) {
            LogUtils.debug(TAG,"refundOrderSuccess:");
            hideLoading();
            clearOrders();
            view.showRetry();

          }

          @Override
          public void onError(Throwable e) {
            LogUtils.debug(TAG,"refundOrderFail:");
            ToastUtils.showToast(sActivity, "" + e.getMessage());
            hideLoading();

          }
        });
      }
    });
  }


  /**
   * Opens the pay service's payment choices with payAmount formatted by formatPrice and reason
   * "1003". onSuccess hands the returned order string to showPayResult; onResult shows the ticket
   * on the list view and reloads.
   */
  private void payByService(final String cityCode, final String totalAmount, final String orderNo,
                            final String customerTime, final String categoryCode, final String partnerNo,
                            final String payAmount) {
    ShareManager.countPcEvent(sActivity, "event_03_01_03");//event
    showLoadingMessage("");
    ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
      @Override
      public void onServiceReady(final IPayService service) {
        service.openPayWays(sActivity, orderNo, partnerNo, MoneyFormatter.formatPrice(payAmount), "1003", cityCode, new PayStringCallback() {

          @Override
          public void onSuccess(String orderStr) {
            hideLoading();
            service.showPayResult(sActivity, orderStr);
          }

          @Override
          public void onResult(String reuslt, String aString) {
            LogUtils.debug(TAG, "PaySuccess="+reuslt+" " + "orderNum = "+aString);
            hideLoading();
            view.showTicket(orderNo, partnerNo, customerTime);
            clearOrders();
          }

          @Override
          public void onError(String s) {
            hideLoading();
            ToastUtils.showToast(s);
          }
        });
      }
    });

  }

  /**
   * Cancels a coffee order, then reloads page one once the view is still attached; failures reach
   * the list view only when it exists.
   */
  private void cancelCoffeeOrder(final String goodsId) {
    ShareManager.sharePcEventFull(sActivity, "04_25", "39", "COFFEE", BizApplication.getInstance().getCityCode(), "", "", "");
    ShareManager.countPcEvent(sActivity, "event_03_01_02");
    showLoadingMessage("");
    coffeeGateway.cancelOrder(goodsId,
            new HttpCallback() {
              @Override
              public void onSuccess(Object data) {
                handleCancelCoffee((CancelOrderRs) data);
              }

              private void handleCancelCoffee(CancelOrderRs rs) {
                if (!isViewAttached()) {
                  return;
                }

                hideLoading();
                clearOrders();
              }

              @Override
              public void onFailed(HttpResult result) {
                if (view != null) {
                  handleHttpError(sActivity, view, result);
                }
              }
            });
  }

  /**
   * Refunds a coffee order, reloads page one and offers a retry on the list view.
   */
  private void refundCoffeeOrder(String goodsId) {

    ShareManager.sharePcEventFull(sActivity, "04_27", "39", "COFFEE",
            BizApplication.getInstance().getCityCode(), "", "", "");

    ShareManager.countPcEvent(sActivity, "event_03_01_03");
    showLoadingMessage("");
    coffeeGateway.refundOrder(
            goodsId,
            new HttpCallback() {
              @Override
              public void onSuccess(Object data) {
                handleRefundCoffee((com.telrodex.shankephone.gateway.model.coffee.RefundOrderRs) data);
              }

              private void handleRefundCoffee(com.telrodex.shankephone.gateway.model.coffee.RefundOrderRs rs) {
                if (!isViewAttached()) {
                  return;
                }

                hideLoading();
                clearOrders();
                view.showRetry();
              }

              @Override
              public void onFailed(HttpResult result) {
                handleHttpError(sActivity, view, result);
              }
            });
  }

  /**
   * First step of an NFC top-up sync. Statuses 2 and 3 reload and report the result at once.
   * Status 1 needs a card tap: if NFC is off a dialog offers the NFC settings; if it is on, the
   * access state is set to 3 and the server's date, order number and amount are stored for
   * syncNfcOrder. A device without NFC only gets a notice.
   */
  private void checkNfcTopUpStatus(final String orderNo) {
    showLoadingMessage("");
    topUpGateway.requestSyncTopupResult(orderNo, new HttpCallback() {
      @Override
      public void onSuccess(Object data) {
        handleNfcTopUpStatus((RequestSynTopupReslutRs) data);
      }

      private void handleNfcTopUpStatus(RequestSynTopupReslutRs rs) {
        if (!isViewAttached()) {
          return;
        }

        hideLoading();

        if (rs.getTopupStatus() == 2) {
          clearOrders();
          if(view != null){
            view.showWriteCardSuccess();
          }

        } else if (rs.getTopupStatus() == 3) {
          clearOrders();
          if(view != null){
            view.showCardNotWritten();
          }

        } else if (rs.getTopupStatus() == 1) {
          // 状态未知时等待通过NFC读卡同步
          if (AppUtils2.isNfcAvailable(sActivity)) {
            if (!NfcAdapter.getDefaultAdapter(sActivity).isEnabled()) {
              final NoticeDialog dialog = new NoticeDialog(sActivity, NoticeDialog.TYPE_TWO_BUTTON);
              dialog.showWithContent(sActivity.getString(R.string.nfc_sync_open_nfc));
              dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                @Override
                public void onRightButtonClicked(View v) {

                }

                @Override
                public void onLeftButtonClicked(View v) {
                  sActivity.startActivity(new Intent("android.settings.NFC_SETTINGS"));
                }
              });
            } else {
              // The loading message stays on screen until the tap handled in syncNfcOrder finishes
              // or fails.
              showLoadingMessage(sActivity.getString(R.string.nfc_start_sync_order));
              BizApplication.getInstance().getNfcAccessor().setAccessState(3);
              pendingTransDate = rs.getTransDate();
              pendingOrderNo = orderNo;
              pendingTransAmount = rs.getTransAmount();
            }
          } else {
            LogUtils.error(TAG, "nfc not available");
            view.showNotice(sActivity.getString(R.string.nfc_sync_device_not_support));
          }
        } else {
          hideLoading();
          LogUtils.error(TAG, "unknown topUp status ");
          if(view != null) {
            view.showNotice(sActivity.getString(R.string.nfc_sync_failed));
          }

        }
      }

      @Override
      public void onFailed(HttpResult result) {
        handleHttpError(sActivity, view, result);
      }
    });

  }

  /**
   * Only acts on a tag while the NFC accessor is in state 3, which checkNfcTopUpStatus sets; the
   * later check of the pending fields only decides which line is logged.
   */
  private void handleNfcIntent(Intent intent) {
    Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    if (tag == null) {
      LogUtils.debug(TAG, "tag is null");
      if(view != null){
        view.showNotice(sActivity.getString(R.string.msg_nocard));
      }

    } else {
      LogUtils.debug(TAG, "tag is not null");
      int state = BizApplication.getInstance().getNfcAccessor().getAccessState();
      switch (state) {
        case 3:
          syncNfcOrder(tag);
          break;
        default:
          break;
      }

      if (!TextUtils.isEmpty(pendingTransDate) && !TextUtils.isEmpty(pendingOrderNo)
              && pendingTransAmount != -1) {
        LogUtils.debug(TAG, "start sync order");
      } else {
        LogUtils.debug(TAG, "common parse tag");
      }
    }
  }

  /**
   * Second step of the NFC sync. Missing pending data fails the sync and returns the accessor to
   * state 2. A connection failure keeps state 3 so the next tap tries again. Otherwise the card's
   * records are searched for the first one whose date and integer amount equal the pending values;
   * for example a pending amount of 500 matches only a record whose getAmountInteger is 500. The
   * result is then reported as status 2 or 3.
   */
  private void syncNfcOrder(Tag tag) {
    if (TextUtils.isEmpty(pendingTransDate) || TextUtils.isEmpty(pendingOrderNo)
            || pendingTransAmount == -1) {
      hideLoading();
      if(view != null){
        view.showNotice(sActivity.getString(R.string.nfc_sync_order_failed));
      }

      BizApplication.getInstance().getNfcAccessor().setAccessState(2);
      return;
    }

    final NfcAccessor accessor = BizApplication.getInstance().getNfcAccessor();
    accessor.setTag(sActivity, tag);
    try {
      if (!accessor.isConnected()) {
        accessor.connect();
      }
    } catch (Exception e) {
      LogUtils.debugWithThrowable(TAG, "connect fail", e);
      showMessage(sActivity.getString(R.string.nfc_sync_order_failed3));
      showLoadingMessage(sActivity.getString(R.string.nfc_sync_order_wait_card));
      BizApplication.getInstance().getNfcAccessor().setAccessState(3);
      return;
    }
    accessor.getTopupList(new NfcAccessor.OnGetTopupListListener() {
      @Override
      public void onGetTopUpList(ArrayList<TransactionRecord> records) {
        if (records != null) {
          // 在卡内充值记录中查找与待同步订单日期和金额一致的记录
          TransactionRecord localRecord = null;
          for (TransactionRecord r : records) {
            String date = r.getDate();
            if (TextUtils.isEmpty(date)) {
              continue;
            }

            if (date.equals(pendingTransDate) && r.getAmountInteger() == pendingTransAmount) {
              localRecord = r;
              break;
            }
          }

          // State 2 is restored before the server is notified, so a further tap is no longer
          // treated as part of this sync.
          BizApplication.getInstance().getNfcAccessor().setAccessState(2);
          if (localRecord != null) {
            LogUtils.debug(TAG, "local record  = " + localRecord.toString());
            notifyTopUpResult("", pendingOrderNo, 2, pendingTransDate);
          } else {

            LogUtils.debug(TAG, "local record  is null ");
            notifyTopUpResult("", pendingOrderNo, 3, pendingTransDate);
          }
        } else {
          BizApplication.getInstance().getNfcAccessor().setAccessState(2);
          hideLoading();
          showMessage(sActivity.getString(R.string.nfc_sync_order_failed2));
          showLoadingMessage(sActivity.getString(R.string.nfc_sync_order_wait_card));
        }
      }
    });
  }


  /**
   * Loads FengMai orders with the same page rules as loadCoffeeOrders. The local pageNum holds the
   * page requested, so the callback reaches the field through OrderListPresenter.this. A null
   * service returns with no request, and a null order list pushes the current items unchanged.
   */
  private void loadFengMaiOrders(final int orderStatus, final int requestType) {
    showLoadingMessage("");
    hideLoading();
    LogUtils.debug(TAG, "requestGarnoNixToken onSuccess");

    if (!isViewAttached()) {
      return;
    }
    hideLoading();
    final int pageType = requestType;
    if (pageType == 1) {
      pageNum = 1;
    }
    final int pageNum = this.pageNum;
    IFengMaiService service = ServiceLocator.getFengMaiService(null);
    if (service ==null){
      return;
    }
    service.queryOrders(sActivity, orderStatus, pageNum, PAGE_SIZE, "", ServiceLocator.getLoginService().getUserId(sActivity),
            new OrderBeansCallback() {
      @Override
      public void onSuccess(OrderBeans response) {
        if (!isViewAttached()) {
          return;
        }

        LogUtils.debug(TAG, "getFengMaiOrderListSuccess");
        LogUtils.debug(TAG,"fengmaiListSize:"
                + (response.getOrderList() == null ? 0 : response.getOrderList().size()));
        if (response.getOrderList()!=null){
          if (pageType == 1) {
            OrderListPresenter.this.pageNum = 1;
          }

          orderItems.clear();
          addFengMaiOrders(response.getOrderList());
          if (response.getTotalPage()!=0){
            pageCount = response.getTotalPage();
          }


          if (pageType == 1) {

            view.showTicketList(orderItems);


          } else {
            view.showOrderList(orderItems);
          }
          if (OrderListPresenter.this.pageNum >= pageCount) {

            view.refreshList();


          } else if (OrderListPresenter.this.pageNum < pageCount) {

            view.hideKeyboard();

            OrderListPresenter.this.pageNum++;
          }
        }else {
          view.showTicketList(orderItems);
        }

      }

      @Override
      public void onError(Throwable e) {
        LogUtils.debug(TAG,"getFengMaiOrderListFail");
      }
    });
  }

  /**
   * 再次购买
   *
   * @param orderBigData 原订单
   * @param categoryCode 产品类别
   */
  public void buyAgain(OrderBigData orderBigData, final String categoryCode) {
    // Copies the pickup and get-off station fields into start and end stations and routes to the
    // confirm screen with the order's city and the buy-again flag set.
    LogUtils.debug(TAG, "ticketBuyAgain");
    StationCode startStation = new StationCode();
    startStation.setStationCode(orderBigData.PICKUP_STATION_CODE);
    startStation.setStationNameZH(orderBigData.PICKUP_STATION_NAME_ZH);
    startStation.setLineCode(orderBigData.PICKUP_LINE_CODE);
    StationCode endStation = new StationCode();
    endStation.setStationCode(orderBigData.GETOFF_STATION_CODE);
    endStation.setStationNameZH(orderBigData.GETOFF_STATION_NAME_ZH);
    endStation.setLineCode(orderBigData.GETOFF_LINE_CODE);
    String serviceId = "";
    if (TextUtils.equals(categoryCode, "")) {
      LogUtils.debug(TAG, "CATEGORYCODE_QRCODE_TICKET");
      serviceId = "";
    } else if (TextUtils.equals(categoryCode, "")) {
      LogUtils.debug(TAG, "CATEGORYCODE_SINGLETICKET");
      serviceId = "";
    }

    ARouter.getInstance().build("/prepayTicket/ConfirmInfoActivity").withSerializable("key_start_station",startStation).withSerializable("key_end_station",endStation).withString("cityCode",orderBigData.CITY_CODE).withString("serviceId",serviceId).withBoolean("key_is_buy_again",true).navigation();

  }


  private String yuanToFen(String tmp) {
    // Multiplies by 100 in BigDecimal and truncates with intValue, so "12.345" gives "1234"; a
    // null or empty input gives an empty string and non-numeric text throws.
    return TextUtils.isEmpty(tmp) ? "" : String.valueOf(new BigDecimal(tmp).multiply(new BigDecimal("100")).intValue());
  }

  /**
   * Chooses the notice for the tab view from noticeInfo. "1" shows the first unfinished ticket
   * order with its fixed text, "2" shows the first affiche unless it was saved locally, and
   * anything else hides the notice. A failed request changes nothing, and coffeeListView must be
   * set.
   */
  public void loadNotices() {
    ticketGateway.getNoticeList(MApplication.getInstance().getWalletId(), MApplication.getInstance().getCityCode(), new HttpCallback() {

      @Override
      public void onSuccess(Object data) {
        handleNoticeList((GetNoticeListRs) data);
      }

      private void handleNoticeList(GetNoticeListRs rs) {
        if (!isViewAttached()) {
          return;
        }

        if (TextUtils.equals(rs.noticeInfo, "1")) {
          List<UnFinishTicketOrder> orders = rs.unFinishTicketOrderList;
          if (orders != null && orders.size() > 0) {
            coffeeListView.showOrderStatus(orders.get(0), sActivity.getString(R.string.ticket_notice_unfinish_ticket), View.VISIBLE, true);
          }
        } else if (TextUtils.equals(rs.noticeInfo, "2")) {
          final List<Affiche> orders = rs.afficheList;
          if (orders != null && rs.afficheList.size() > 0) {
            final Affiche affiche = orders.get(0);
            checkAfficheSaved(affiche, new StatusCallback() {
              @Override
              public void onStatusChanged(final boolean saved) {
                // The saved check runs on the thread pool, so the view update is posted back
                // through the handler.
                handler.post(new Runnable() {
                  @Override
                  public void run() {
                    if(!saved) {
                      coffeeListView.showOrderStatus(affiche, affiche.title, View.VISIBLE, false);
                    } else {
                      coffeeListView.showOrderStatus(null, "", View.GONE, false);
                    }
                  }
                });
              }
            });

          } else {
            coffeeListView.showOrderStatus(null, "", View.GONE, false);
          }
        } else {
          coffeeListView.showOrderStatus(null, "", View.GONE, false);
        }
      }

      @Override
      public void onFailed(HttpResult result) {

      }
    });
  }

  /**
   * Loads every stored Affiche on a pool thread with LitePal and reports whether one has the same
   * affiche id; the callback runs on that pool thread.
   */
  private void checkAfficheSaved(final Affiche affiche, @NonNull final StatusCallback callback) {
    threadPool.execute(new Runnable() {
      @Override
      public void run() {
        boolean saved = false;
        List<Affiche> afficheSaved = DataSupport.findAll(Affiche.class);
        for (Affiche item : afficheSaved) {
          if (item.getAfficheId() == affiche.getAfficheId()) {
            saved = true;
            break;
          }
        }

        callback.onStatusChanged(saved);
      }
    });
  }

  /**
   * Saving a closed Affiche makes checkAfficheSaved report it as saved, so loadNotices hides it
   * from then on. The close broadcast is sent for any non-null tag.
   */
  public void onCloseNotice(Object tag) {
    if (tag == null) {
      LogUtils.debug(TAG, "onCloseMsgClick TAG is null");
      return;
    }

    if (tag instanceof UnFinishTicketOrder) {
      UnFinishTicketOrder unFinishTicketOrder = (UnFinishTicketOrder) tag;
    } else if (tag instanceof Affiche) {
      Affiche affiche = (Affiche) tag;
      affiche.save();
    }

    LocalBroadcastManager.getInstance(sActivity).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_CLICK_CLOSE_NOTICE"));
  }


  /**
   * Asks the order service for the order count with status "0" for the logged-in user and forwards
   * the data and the result to the caller; error codes are swallowed.
   */
  public void loadJourneyCount(final Activity activity, final HttpResultCallback<Integer> callback) {
    ServiceLocator.getOrderService(new ServiceLocator.ServiceCallback<IOrderService>(){
      @Override
      public void onServiceReady(IOrderService service) {
        LogUtils.debug(TAG,"cityCode"+ MApplication.getInstance().getCityCode());
        service.queryOrderCount(activity, ServiceLocator.getLoginService().getUserId(activity), "0", new HttpResultCallback<Integer>() {
          @Override
          public void onFinish() {

          }

          @Override
          public void onData(Integer response) {
            LogUtils.debug(TAG,"responseL:"+response);
            callback.onData(response);
          }

          @Override
          public void onErrorCode(int errorCode, @Nullable String errorMsg) {

          }

          @Override
          public void onResult(HttpResult rs) {
            callback.onResult(rs);
          }
        });
      }

    });
  }

  /**
   * Uses refundView without a null check, so it works only on presenters built with the
   * status-screen constructor. On success it ends loading and calls onMetroMapClicked instead of
   * reloading the list.
   */
  public void cancelOrderAndRefresh(String orderID, String cityCode) {
    refundView.onLoadingStart("");
    productGateway.requestCancelOrder(orderID, cityCode,
            new HttpCallback() {
              @Override
              public void onSuccess(Object data) {
                handleCancelAndRefresh((RequestCancelOrderRs) data);
              }

              private void handleCancelAndRefresh(RequestCancelOrderRs rs) {
                if (!isViewAttached()) {
                  return;
                }

                refundView.onLoadingFinished();
                refundView.onMetroMapClicked();
              }

              @Override
              public void onFailed(HttpResult result) {
                handleHttpError(sActivity, view, result);
              }
            });
  }

  /**
   * Parses total_amount as an integer and divides by 100.0 before formatting, so "1250" is offered
   * as 12.5; a non-integer string throws. After payment the "5190" city check comes first and
   * opens ticket detail. Ticket categories then show the switch page, blank categories start the
   * card check and top-up with the same amount and third-party id, and "COFFEE" shows the order;
   * every result then reloads page one.
   */
  private void payAndHandle(final String orderId, final String response, final String total_amount, final String finRefundCateCode, final SJTSwitchPageInfo confirmPageInfo,
                            final String categoryCode, final String thirdOrderId, final String cityCode){
    ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
      @Override
      public void onServiceReady(final IPayService service) {
        service.openPayWays(sActivity,orderId,response,MoneyFormatter.formatAmount(Integer.parseInt(total_amount)/100.0), finRefundCateCode, cityCode,new PayStringCallback() {
          @Override
          public void onSuccess(String orderStr) {
              hideLoading();
            service.showPayResult(sActivity,orderStr);
          }

          @Override
          public void onResult(String result, String orderNum) {
            hideLoading();
              if (cityCode.equals("5190")) {
                  TicketHelper.openTicketDetail(sActivity, orderNum,"");
              } else if (TicketHelper.isTicketCategory(categoryCode)) {
                  if (view != null) {
                      view.showSwitchPage(confirmPageInfo, categoryCode, orderId, cityCode);
                  }
                  if (refundView != null) {
                      refundView.showContent();
                  }
              } else if (CardUtils.isBlankText(categoryCode)) {
                  checkCardAndTopUp(orderId, Integer.parseInt(total_amount), thirdOrderId);
              } else if (categoryCode.equals("COFFEE")) {
                  view.showSearchResult(orderNum);
              }  else if(categoryCode.equals("")){
                  view.showTicket("","","");
              }
              clearOrders();
          }

          @Override
          public void onError(String s) {
            hideLoading();

            ToastUtils.showToast(s);
          }
        });
      }
    });
  }

}
