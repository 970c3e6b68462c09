/*
 * Declares the order list screen's contract: four view interfaces for the tabs, the city and
 * category filter, the page state and the list itself, plus one presenter interface. The tab,
 * filter and list views each receive that presenter through their own setter; the state view has
 * none. Data mostly moves from presenter to view through show methods, but getSelectedOrders lets
 * the presenter read the selection back from the list view.
 */
package com.telrodex.shankephone.order.detail;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.order.model.SjtOrder;
import com.telrodex.shankephone.componentservice.order.model.TTasteOrder;
import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.telrodex.shankephone.gateway.model.ProductCategory;
import com.telrodex.shankephone.gateway.model.singleticket.CityCode;
import com.telrodex.shankephone.home.order.adapter.BaseGroupItem;
import com.telrodex.shankephone.order.SJTSwitchPageInfo;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public interface OrderListContract {
    
    interface OrderTabView extends BaseView {
        void showTab(int tabType);

        void setListPresenter(OrderListPresenter orderListPresenter);

        void showOrderStatus(Object itemVal, String itemText, int parentPosition, boolean isDefault);

        /**
         * The element type MultiItemEntity is shared by the tab, list and selection methods below.
         */
        void showOrderItems(List<MultiItemEntity> selectOrderList);
    }

    interface OrderFilterView extends BaseView {
        void setOrderPresenter(OrderListPresenter orderPresenter);

        void showCities(List<CityCode> cityCodes);

        /**
         * The selected category is passed alongside the list; the presenter exposes the same value
         * through getSelectedCategory.
         */
        void showCategories(List<ProductCategory> categories, ProductCategory selectedCategory);

        void showCategoryGroups(List<ProductCategory> categories, List<ProductCategory> mAllTypeList);
    }

    interface OrderStateView extends BaseView {
        void showContent();

        void showNoNetwork();

        void onCityClicked();

        void onRightClicked();

        void onMetroMapClicked();

        void onRealMapClicked();

    }

    interface OrderListView extends BaseView {
        void showSjtOrder(SjtOrder sjtOrder, String tannsCode);

        void showUniversalOrder(UniversalOrder universalOrder);

        /**
         * Unlike the rest of the contract, these parameters use snake_case names, and the amount
         * arrives as a String.
         */
        void showSwitchPage(SJTSwitchPageInfo status, String txn_amount, String ctm_no, String trans_code);

        void showPage(int viewType);

        void setTabIndex(int position);

        void showNotice(@NonNull String msg);

        void showEmpty();

        void showCardInfoInvalid();

        void showConnectOmaFailed();

        void showTopUpSuccess();

        void showTopUpLimitExceeded();

        void showWriteCardSuccess();

        void showCardNotWritten();

        void refreshList();

        void showTopUpFailed();

        void disableLoadMore();

        void hideTopUpProgress();

        void showEmptyHint(String emptyHint);

        /**
         * Receives both the list entry and its UniversalOrder, the same pairing that updateItem on
         * the presenter takes.
         */
        void showOrderAction(MultiItemEntity item, int position, UniversalOrder universalOrder, BaseGroupItem baseGroupItem);

        void showSuccessToast();

        void showErrorToast();

        /**
         * The amount comes both as text and as a float, so callers supply the formatted and
         * numeric forms together.
         */
        void showAmount(String amount, String title, float mOrderAmount);

        void showRetry();

        /**
         * All three values are Strings here, counts included, whereas showPagedInfo takes its
         * ticket counts as ints.
         */
        void showTicket(String mTicketCount, String ticketTxt, String mOrderAmount);

        void showTitle(String title);

        void setSubPresenter(OrderListPresenter presenter);

        /**
         * The only method in this view that returns data to its caller instead of receiving it.
         */
        List<MultiItemEntity> getSelectedOrders();

        void showOrderInfo(String serviceId, String orderId, String orderType, String orderStatus);

        void showPagedInfo(String sjtShownType, String orderId, String orderStatus, String category, int mTicketCount, int mTotalTicketCount);

        void showTicketList(List<MultiItemEntity> mAllTicketList);

        void showOrderList(List<MultiItemEntity> mAllList);

        void showExpiredList(List<MultiItemEntity> mOrderList);

        void showSearchResult(String keyword);

        void showRefundInfo(String orderId, String title, String paySource, String refundStatus);

        void hideKeyboard();
    }

    interface OrderListPresenter extends BasePresenter {
        void loadOrders();

        void removeOrder(String orderNum);

        ProductCategory getSelectedCategory();

        void updateItem(boolean positionChange, int position, MultiItemEntity item, UniversalOrder universalOrder);

        int getOrderCount();

        void updateOrderStatus(int position, UniversalOrder universalOrder);

        void onRefreshComplete();

        void queryOrder(String orderNum);

        void clearOrders();

        void openIntent(Intent intent);

        /**
         * 重新加载列表
         */
        void reloadPage();

        void loadCityCodes();

        /**
         * Takes a plain city code string, whereas showCityCode takes a whole CityCode object.
         */
        void loadCategories(String cityCode);

        void showCategory(ProductCategory category);

        void showCityCode(CityCode city);

        void showTasteOrder(TTasteOrder tasteOrder);

        void showDialog(String title, String message);

        void setSearchKeyword(String keyword);

        /**
         * Loading is given here as an int, not a boolean.
         */
        void showProgressDialog(String title, String message, int showLoading);
    }

}
