/*
 * Shows the user's mixed order list in a pull-to-refresh RecyclerView and serves as the view for
 * an order-list presenter and a coffee shop-cart presenter. The order-list presenter is injected
 * through setSubPresenter and fills the orders list in two ways: showTicketList replaces the whole
 * list and showOrderList appends to it. Taps in the adapters and a local broadcast receiver call
 * back into that presenter. Its show* callbacks then open dialogs, toasts or detail screens
 * through ARouter and TicketHelper. The coffee code flow keeps the order number in pendingOrderNo
 * from showTitle, then uses onSendCodeResult and onCheckCodeResult to drive a SendCodeDialog and
 * open CoffeePaySuccessActivity. The presenter must be set before any refresh, load-more, tap or
 * broadcast arrives, because those paths call it directly.
 */
package com.telrodex.shankephone.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.basicview.notice.NoticeDialog;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.ViewUtil;
import com.telrodex.framework.http.model.Result;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.coffee.order.CoffeePaySuccessActivity;
import com.telrodex.shankephone.coffee.shopcart.ShopCartContract;
import com.telrodex.shankephone.coffee.shopcart.ShopCartPresenter;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.order.model.OrderBigData;
import com.telrodex.shankephone.componentservice.order.model.SjtOrder;
import com.telrodex.shankephone.componentservice.order.model.TTasteOrder;
import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.dialog.SendCodeDialog;
import com.telrodex.shankephone.gateway.model.coffee.CheckCodeRs;
import com.telrodex.shankephone.gateway.model.coffee.CoffeeEvent;
import com.telrodex.shankephone.gateway.model.coffee.CreateCoffeeOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.PreCommitOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.SendCodeRs;
import com.telrodex.shankephone.gateway.model.coffee.TasteCategory;
import com.telrodex.shankephone.home.card.CardUtils;
import com.telrodex.shankephone.home.order.adapter.AllOrderAdapter;
import com.telrodex.shankephone.home.order.adapter.BaseGroupItem;
import com.telrodex.shankephone.home.order.adapter.BaseOrderItem;
import com.telrodex.shankephone.home.order.adapter.SjtExpandableItemAdapter;
import com.telrodex.shankephone.home.ticket.TicketHelper;
import com.telrodex.shankephone.home.ticket.TicketOrderHelper;
import com.telrodex.shankephone.order.detail.OrderListContract;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.internal.$Gson$Preconditions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通用订单fragment
 */
public class UniversalOrderFragment extends BaseFragment implements ShopCartContract.OrderCallback, ShopCartContract
        .ShopCartItemListener
        , OrderListContract.OrderListView {

    private static final String TAG = "UniversalOrderFragment";

    /**
     * Set in onAttach and used as the context for the presenters, dialogs and
     * LocalBroadcastManager. onCreate depends on onAttach having run first, which the fragment
     * lifecycle guarantees.
     */
    private Activity activity;

    /**
     * Built over the orders list at view creation. getSelectedOrders and showOrderAction read its
     * data and drive its expand and collapse.
     */
    private SjtExpandableItemAdapter listAdapter;

    /**
     * Not created here. It is null until setSubPresenter runs, and the refresh, load-more, tap and
     * broadcast handlers call it without a null check.
     */
    private OrderListContract.OrderListPresenter presenter;

    /**
     * Built in onCreate with this fragment as both its order callback and its item listener. The
     * code here uses it only for the coffee code flow.
     */
    private ShopCartPresenter shopCartPresenter;

    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Inflated once without a parent. It is handed to orderAdapter when a refresh returns no
     * orders.
     */
    private View emptyView;

    /**
     * Order number for the coffee code flow. showTitle sets it; resend, code submission and the
     * success intent read it. It stays null if showTitle never ran.
     */
    private String pendingOrderNo;

    /**
     * Created lazily by showSendCodeDialog and reused after that. It is reset to null after a
     * successful code check and in onDestroy, so the next flow builds a fresh dialog.
     */
    private SendCodeDialog sendCodeDialog;

    //咖啡订单实体
    private TTasteOrder coffeeOrder;
    /**
     * The adapter actually attached to the RecyclerView. It owns load-more and the empty view, and
     * it is the one notified after the orders list changes.
     */
    private AllOrderAdapter orderAdapter;

    /**
     * Kept across onDestroyView so that onCreateView can return the same inflated tree, together
     * with its adapters and listeners, instead of rebuilding it.
     */
    private View rootView;

    public static UniversalOrderFragment newInstance() {
        return new UniversalOrderFragment();
    }

    /**
     * Passed to both adapters when they are built. It is only changed in place (clear, addAll,
     * remove, add) and never reassigned.
     */
    private ArrayList<MultiItemEntity> orders = new ArrayList<>();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Storing the activity here gives onCreate a context before any view exists.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.debug(TAG, "onAttach");
        this.activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The receiver is registered here rather than in onCreateView. It therefore lives across
        // view recreations until onDestroy unregisters it.
        super.onCreate(savedInstanceState);
        shopCartPresenter = new ShopCartPresenter(activity, this, this);
        LogUtils.debug(TAG, "onCreate");
        registerPayReceiver();
    }

    /**
     * Only the back-to-store action is checked. If payReceiver already has it, both actions are
     * taken as registered and no second filter is added.
     */
    private void registerPayReceiver() {
        boolean success = isActionRegistered("action_coffee_pay_success_back_to_store");
        if (!success) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_coffee_pay_success_back_to_store");
            intentFilter.addAction("action_coffee_pay_success_take_meal");
            LocalBroadcastManager.getInstance(activity).registerReceiver(payReceiver, intentFilter);
        }
    }

    // Looks through LocalBroadcastManager's private receiver table for a filter containing the action.
    private boolean isActionRegistered(String action) {
        // True if payReceiver already has a filter with this action. If
        // a reflected field is not found or not accessible, the exception is logged and the result
        // stays false, so the receiver is registered again.
        boolean flag = false;
        try {
            // Reads the manager's private map, which is keyed by receiver; each value holds the
            // records that registerReceiver created.
            Field field = LocalBroadcastManager.getInstance(activity).getClass().getDeclaredField("mReceivers");
            field.setAccessible(true);
            HashMap<BroadcastReceiver, ArrayList<Object>> mReceivers = (HashMap<BroadcastReceiver, ArrayList<Object>>) field.get(LocalBroadcastManager.getInstance
                    (activity));
            for (BroadcastReceiver key : mReceivers.keySet()) {
                ArrayList<Object> records = mReceivers.get(key);
                for (int i = 0; i < records.size(); i++) {
                    // The support library keeps each filter in a ReceiverRecord.
                    Field filterField = records.get(i).getClass().getDeclaredField("filter");
                    filterField.setAccessible(true);
                    IntentFilter filter = (IntentFilter) filterField.get(records.get(i));
                    // Records of other receivers are read but can never match, because the key
                    // must be payReceiver itself by reference.
                    if (key == payReceiver && filter.hasAction(action)) {
                        flag = true;
                        // This break leaves only the records loop. The outer loop keeps
                        // running, but flag stays true.
                        break;
                    }
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        // Only the first call inflates and wires everything. Later calls, after onDestroyView,
        // return the cached rootView with its adapters and listeners intact.
        if (rootView == null) {
            LogUtils.debug(TAG, "create new view");
            rootView = inflater.inflate(R.layout.fragment_order_list, container, false);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            //empty没订单的时候用
            emptyView = inflater.inflate(R.layout.layout_empty_view, null);
            TextView errorMsg = (TextView) emptyView.findViewById(R.id.tv_error_msg);
            errorMsg.setText(getResources().getString(R.string.single_ticket_non));

            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.rotate_header_web_view_frame);
            refreshLayout.setLastUpdateTimeRelateObject(this);
            refreshLayout.setPullToRefresh(false);
            refreshLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // A pull asks the presenter to reload. showTicketList, onRequestComplete,
                    // onRequestError and onLoginRequired each call refreshComplete, which ends the
                    // pull.
                    presenter.clearOrders();
                }
            });

            // listAdapter is never set on the RecyclerView. It is still used for expansion
            // and selection.
            listAdapter = new SjtExpandableItemAdapter(getActivity(), orders, false);

            orderAdapter = new AllOrderAdapter(getActivity(), orders, false);
            orderAdapter.setActionListener(new AllOrderAdapter.ActionListener() {
                @Override
                public void onActionClick(int position, UniversalOrder order) {
                    //点击了按钮 开始更新订单
                    coffeeOrder = order.coffeeOrder;
                    presenter.updateOrderStatus(position, order);
                }

                @Override
                public void onCancelClick(UniversalOrder order) {

                }
            });
            orderAdapter.setOfficeClickListener(new AllOrderAdapter.OfficeClickListener() {
                @Override
                public void onOfficeClick(String orderNo) {
                    // Reports fixed event codes through ShareManager, then asks the presenter to
                    // look up the order by its number.
                    ShareManager.sharePcEvent((Context) activity, "03_06", "39");
                    presenter.queryOrder(orderNo);
                }
            });

            orderAdapter.setOrderActionListener(new AllOrderAdapter.OrderActionListener() {
                @Override
                public void onOrderAction(String orderNo, String categoryCode, OrderBigData order) {
                    ShareManager.sharePcEventFull(activity, "04_45", "39", categoryCode, order.CITY_CODE, "", "", "");
                    LogUtils.debug(TAG, "categoryCOde:" + categoryCode);
                    // The category checks run in order: ticket categories first, then blank codes,
                    // then exact matches. A COFFEE code, or any code that matches nothing, opens
                    // no screen. For example, a blank code goes to the NFC detail with the order
                    // under order_nfc_order_detail.
                    if (TicketHelper.isTicketCategory(categoryCode)) {
                        ARouter.getInstance().build("/order/sjtOrderDetailActivity").
                                withSerializable("order_detail_universalOrder", order).navigation();
                    } else if (CardUtils.isBlankText(categoryCode)) {
                        ARouter.getInstance().build("/order/NFCOrderDetailActivity")
                                .withSerializable("order_nfc_order_detail", order).navigation();
                    } else if (categoryCode.equals("COFFEE")) {
                        // coffee orders open no detail page here
                    } else if (categoryCode.equals("CSSH")) {
                        ARouter.getInstance().build("/order/NFCOrderDetailActivity")
                                .withSerializable("order_nfc_order_detail", order).navigation();
                    } else if (categoryCode.equals("CSSTK")) {
                        //nfc的订单
                        ARouter.getInstance().build("/order/NFCOrderDetailActivity")
                                .withSerializable("order_nfc_order_detail", order).navigation();
                    } else if (categoryCode.equals("FMSC")) {
                        // This screen gets order number, partner number and office id as three
                        // strings instead of the serialized order.
                        ARouter.getInstance().build("/order/OrderDetailFengMaiActivity").withString
                                ("orderNo", order.ORDER_NO).withString("partnerNo", order.PARTNER_NO)
                                .withString("officeId", order.OFFICE_ID).navigation();
                    }
                }
            });

            orderAdapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    LogUtils.debug(TAG, "onLoadMoreRequest");
                    // A load-more request calls the presenter's onRefreshComplete. Appended pages
                    // come back through showOrderList, while hideKeyboard and refreshList are the
                    // callbacks here that end the load-more state.
                    presenter.onRefreshComplete();
                }
            });

            listAdapter.setItemExpandListener(new SjtExpandableItemAdapter.ItemExpandListener() {
                @Override
                public void onItemExpandChanged(boolean expand, int position, MultiItemEntity item, UniversalOrder order) {
                    LogUtils.debug(TAG, "## onnExPandableItemClicked = " + expand + "  position" + position);
                    ToastUtils.showToast("  position" + position);
                    // When expand is false the presenter updates the item, and the reply may come
                    // through showOrderAction. When expand is true the row is collapsed locally
                    // with no presenter call. Each tap also toasts the position.
                    if (!expand) {
                        presenter.updateItem(false, position, item, order);
                    } else {
                        listAdapter.collapse(position);
                    }
                }
            });
            listAdapter.setOperateListener(new SjtExpandableItemAdapter.OperateListener() {
                @Override
                public void onOperate(int position, UniversalOrder order) {
                    //点击了按钮 开始更新订单
                    coffeeOrder = order.coffeeOrder;
                    presenter.updateOrderStatus(position, order);
                }

                @Override
                public void onTicketRefund(UniversalOrder order) {

                }
            });
            listAdapter.setCoffeeOrderListener(new SjtExpandableItemAdapter.CoffeeOrderClickListener() {
                @Override
                public void onCoffeeOrderClick(TTasteOrder order) {
                    // Same presenter call that payReceiver makes on back-to-store.
                    presenter.showTasteOrder(order);
                }
            });
            listAdapter.setFengMaiShopListener(new SjtExpandableItemAdapter.FengMaiShopClickListener() {
                @Override
                public void onFengMaiShopClick(String officeId) {
                    ShareManager.sharePcEvent((Context) activity, "03_06", "39");
                    // Passes an office id to queryOrder, the same method that orderAdapter's
                    // office click feeds with an order number.
                    presenter.queryOrder(officeId);
                }
            });

            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(orderAdapter);
            // A zero change duration makes notifyDataSetChanged after expand, collapse or status
            // updates redraw rows without the default cross-fade.
            recyclerView.getItemAnimator().setChangeDuration(0);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only logs, but it still reads presenter, so the presenter must be set before the
        // fragment is hidden or shown.
        LogUtils.debug(TAG, "onHiddenChanged :" + presenter.getOrderCount());
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        super.onDestroyView();
        LogUtils.debug(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        // Pairs with registerPayReceiver in onCreate, and closes a code dialog that is still open.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(payReceiver);
        if (sendCodeDialog != null) {
            sendCodeDialog.dismiss();
            sendCodeDialog = null;
        }
    }

    @Override
    public void setSubPresenter(OrderListContract.OrderListPresenter presenter) {
        // Throws right away on a null presenter instead of failing at the first tap or refresh.
        this.presenter = $Gson$Preconditions.checkNotNull(presenter);
    }

    @Override
    public void showSwitchPage(SJTSwitchPageInfo switchInfo, String categoryCode, String orderItemId, String
            orderNum) {
        // Does nothing when switchInfo is null. Otherwise it opens the order detail from
        // switchInfo.orderId and orderNum.
        if (switchInfo != null) {
            ActivityNavigator.navigateToSjtOrderDetail(switchInfo.orderId, orderNum);
        }
    }

    @Override
    public void showEmptyHint(final String orderNo) {
        dismissProgress();
        // Ends any progress, then shows the pay result for orderNo once ServiceLocator delivers
        // the pay service in its callback.
        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(IPayService payService) {
                payService.showPayResult(activity, orderNo);
            }
        });
    }

    @Override
    public void showOrderList(List<MultiItemEntity> newOrders) {
        // Appends without clearing or filtering, so a page sent twice appears twice. It also ends
        // any pull that is running.
        orders.addAll(newOrders);
        orderAdapter.notifyDataSetChanged();
        refreshLayout.refreshComplete();
        LogUtils.debug(TAG, "onLoadMoreComplete :" + orders.size());

    }

    @Override
    public void showTicketList(List<MultiItemEntity> orderList) {
        LogUtils.debug(TAG, "onRefreshComplete");
        LogUtils.debug(TAG, "list.size:" + orderList.size());
        // Replaces the whole list, then shows the empty view if nothing came back, and scrolls to
        // the top. For example, a refresh returning zero items clears the list and shows emptyView
        // with the single-ticket-none text.
        orders.clear();
        orders.addAll(orderList);
        if (orders == null || orders.size() == 0) {
            orderAdapter.setEmptyView(emptyView);
        }
        orderAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);

        refreshLayout.refreshComplete();
        LogUtils.debug(TAG, "onRefreshComplete :" + orders.size());

    }

    @Override
    public void hideKeyboard() {
        LogUtils.debug(TAG, "onRVLoadMoreComplete");
        // Ends the current load-more round, so the adapter can ask for another page.
        orderAdapter.loadMoreComplete();
    }

    @Override
    public void refreshList() {
        LogUtils.debug(TAG, "onRVLoadMoreEnd");
        // Marks load-more as finished with no more data. Load-more is then enabled again only if
        // ViewUtil.canScroll reports that the list cannot scroll, for instance when a few rows fit
        // on screen.
        orderAdapter.loadMoreComplete();
        orderAdapter.loadMoreEnd();
        orderAdapter.setEnableLoadMore(!ViewUtil.canScroll(recyclerView));
    }

    @Override
    public void showRetry() {
        dismissProgress();
        // Type 1 NoticeDialog with an OK button and the refund-success text.
        NoticeDialog dialog = new NoticeDialog(activity,1);
        dialog.setButtonTexts(activity.getString(R.string.basiclib_ok), "");
        dialog.showWithContent(activity.getString(R.string.st_order_refund_success));
    }

    @Override
    public void showAmount(final String orderNo, final String sjtOrderNo, float amount) {
        dismissProgress();
        int textColor = activity.getResources().getColor(R.color.FD0001);
        // The amount is turned into text by String.valueOf, and that same text is both inserted
        // into the rule string and highlighted. For example, amount 2f becomes "2.0" in both
        // places.
        final String yuan = String.valueOf(amount);
        String txt = String.format(activity.getString(R.string.st_refund_ticket_rule), yuan);
        SpannableString spannableString = TicketOrderHelper.highlightText(textColor,txt,yuan);
        NoticeDialog dialog = new NoticeDialog(activity,2);
        dialog.setButtonTexts(activity.getString(R.string.str_continue),activity.getString(R.string.basiclib_cancel));
        dialog.setContentSpannable(spannableString);
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View v) {
                // "Continue" hands both order numbers to the presenter's showDialog; the right
                // button does nothing here.
                presenter.showDialog(orderNo,sjtOrderNo);
            }

            @Override
            public void onRightButtonClicked(View v) {

            }
        });
        dialog.show();
    }

    @Override
    public void showOrderInfo(String orderNo, String payNo, String categoryCode, String cityCode) {
        // City code "5190" goes through openTicketDetailByCode, and every other city goes through
        // openTicketDetail with the same arguments. cityCode must be non-null.
        if (cityCode.equals("5190")) {
            TicketHelper.openTicketDetailByCode(activity, orderNo, payNo, categoryCode, cityCode);
        } else {
            TicketHelper.openTicketDetail(activity, orderNo, payNo, categoryCode, cityCode);
        }
    }

    @Override
    public void showPagedInfo(String orderNo, String orderId, String payNo, String categoryCode, int order, int ORDER) {
        LogUtils.debug(TAG, "onQrCodePassGate  categoryCode:" + categoryCode);

        // For CR_ST the pay number is left out of the TicketHelper call; all other categories pass
        // it.
        if (categoryCode.equals("CR_ST")) {
            TicketHelper.openTicketDetail(activity, orderNo, orderId, categoryCode, order, ORDER);
        } else {
            TicketHelper.openTicketDetail(activity, orderNo, orderId, payNo, categoryCode, order, ORDER);
        }
    }

    @Override
    public void showSjtOrder(SjtOrder sjtOrder, String orderId) {
        // Counts an event through ShareManager, then opens the ticket detail for the order.
        ShareManager.countPcEvent((Context) activity,"event_03_01_04");
        TicketHelper.openTicketDetail(activity, sjtOrder, orderId);
    }

    @Override
    public void showEmpty() {
        ToastUtils.showToast(activity, getString(R.string.current_city_not_support_qrcode_ticket));
    }

    @Override
    public List<MultiItemEntity> getSelectedOrders() {
        // Returns listAdapter's complete data, with no filtering by selection.
        return listAdapter.getData();
    }

    @Override
    public void showPage(int pagePosition) {
        //Do nothing here.
    }

    @Override
    public void setTabIndex(int indexTab) {

    }

    @Override
    public void showOrderAction(MultiItemEntity targetItem, int position, UniversalOrder order, BaseGroupItem
            groupItem) {
        // A null target, or one not found in orders, returns before either adapter is touched.
        if(targetItem == null){
            LogUtils.debug(TAG,"order is null");
            return;
        }
        int index = orders.indexOf(targetItem);
        if(index == -1){
            LogUtils.error(TAG,"index is -1");
            return;
        }

        // The cast expects a BaseOrderItem. Removing the item and adding it back at the same index
        // keeps its place: an item at index 3 returns to index 3 after its first sub item is
        // replaced by groupItem.
        BaseOrderItem orderItem = (BaseOrderItem) orders.get(index);
        orders.remove(orderItem);
        orderItem.removeSubItem(0);
        orderItem.addSubItem(groupItem);
        orders.add(index,orderItem);

        // Collapse the first expanded item found. Items that are neither BaseOrderItem nor
        // BaseGroupItem get collapse() without a check, and the loop goes on past them.
        List<MultiItemEntity> orderList = listAdapter.getData();
        if (orderList != null) {
            for (int i = 0; i < orderList.size(); i++) {
                MultiItemEntity item = orderList.get(i);
                if (item instanceof BaseOrderItem) {
                    if (((BaseOrderItem) item).isExpanded()) {
                        //取消展开
                        listAdapter.collapse(i);
                        break;
                    }
                } else if (item instanceof BaseGroupItem) {
                    if (((BaseGroupItem) item).isExpanded()) {
                        //取消展开
                        listAdapter.collapse(i);
                        break;
                    }
                } else {
                    listAdapter.collapse(i);
                }
            }

            //展开list
            int expandIndex = orderList.indexOf(targetItem);

            listAdapter.expand(expandIndex);
        }
        // orderAdapter is the adapter on screen, so it is notified last to redraw the rows changed
        // above.
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTopUpLimitExceeded() {
        // The top-up and card callbacks below share one pattern: dismiss any progress, then report
        // the outcome with a toast or dialog.
        dismissProgress();
        ToastUtils.showToast(BizApplication.getInstance(), getString(R.string.top_up_max_value));
    }

    @Override
    public void showConnectOmaFailed() {
        dismissProgress();
        ToastUtils.showToast(BizApplication.getInstance(), getString(R.string.connect_oma_failed));
    }

    @Override
    public void hideTopUpProgress() {
        dismissProgress();
    }

    @Override
    public void showCardInfoInvalid() {
        dismissProgress();
        ToastUtils.showToast(BizApplication.getInstance(), getString(R.string.cardNumber_or_balance_invalid));
    }

    @Override
    public void showTopUpSuccess() {
        dismissProgress();
        // One-button dialog with the top-up success text. Its listener handles neither button, so
        // the dialog only reports the result.
        NoticeDialog dialog = new NoticeDialog(activity, NoticeDialog.TYPE_ONE_BUTTON);
        dialog.setContentText(getString(R.string.top_up_success_));
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View v) {

            }

            @Override
            public void onRightButtonClicked(View v) {

            }
        });
        dialog.show();
    }

    @Override
    public void showWriteCardSuccess() {
        dismissProgress();
        // Same empty-listener dialog as showTopUpSuccess, with the write-card success text passed
        // to showWithContent.
        NoticeDialog dialog = new NoticeDialog(activity, NoticeDialog.TYPE_ONE_BUTTON);
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View v) {

            }

            @Override
            public void onRightButtonClicked(View v) {

            }
        });
        dialog.showWithContent(getString(R.string.order_has_write_card_success));
    }

    @Override
    public void showCardNotWritten() {
        dismissProgress();
        ToastUtils.showToast(BizApplication.getInstance(), getString(R.string.order_not_write_card));
    }

    @Override
    public void showTopUpFailed() {
        dismissProgress();
        ToastUtils.showToast(getString(R.string.order_top_up_failed));
    }

    @Override
    public void showUniversalOrder(UniversalOrder order) {
        CoffeeTakeMealDialog dialog = new CoffeeTakeMealDialog(activity);
        // order.coffeeOrder must be non-null, because its order number and department name fill
        // the take-meal dialog.
        final TTasteOrder resultOrder = order.coffeeOrder;
        dialog.showOrderInfo(resultOrder.orderNo, resultOrder.deptName);
    }

    @Override
    public void showSearchResult(String orderNum) {
        // Opens the pay-success screen marked as coming from the order list. Unlike
        // onCheckCodeResult, it does not set coffee_order_pay_00.
        Intent paySuccessIntend = new Intent(activity, CoffeePaySuccessActivity.class);
        paySuccessIntend.putExtra("coffee_order_id", orderNum);
        paySuccessIntend.putExtra("coffee_from_order_list_pay", true);
        startActivity(paySuccessIntend);
    }

    @Override
    public void showExpiredList(List<MultiItemEntity> listExpired) {
        LogUtils.debug(TAG, "onGetJourneyOrderComplete");
    }

    @Override
    public void disableLoadMore() {
        LogUtils.debug(TAG, "onRealCardSyncRechargeSuccess");
        // Shows a type 1 NoticeDialog with the write-card success text.
        NoticeDialog dialog = new NoticeDialog(activity,1);
        dialog.showWithContent(getString(R.string.order_has_write_card_success));
    }

    @Override
    public void showSuccessToast() {
        LogUtils.debug(TAG, "onRealCardSyncRechargeFailed");
        // Shows a type 1 NoticeDialog with the write-card sync failure text.
        NoticeDialog dialog = new NoticeDialog(activity,1);
        dialog.showWithContent(getString(R.string.nfc_sync_write_card_failed));
    }

    @Override
    public void showNotice(@NonNull String msg) {
        LogUtils.debug(TAG, "onToastMsg::" + msg);
        ToastUtils.showToast(activity, msg);
    }

    @Override
    public void showErrorToast() {
        ToastUtils.showToast(activity, activity.getString(R.string.order_coffee_take_take_out));

    }

    @Override
    public void showRefundInfo(String goodCode, String officeId, String officeName, String orderNub) {
        // Opens the good-code screen, passing the code, the two office values and the order number
        // as string extras.
        ARouter.getInstance().build("/fengmai/GoodCodeActivity")
                .withString("goodCode", goodCode)
                .withString("fengmai_office_name", officeId)
                .withString("fengmai_office_code", officeName)
                .withString("fengmai_order_no", orderNub)
                .navigation();
    }

    @Override
    public void showTicket(final String orderNo, String partnerNo, String officeId) {
        // Opens the detail screen with only orderNo and partnerNo; officeId is not added here.
        ARouter.getInstance().build("/order/OrderDetailFengMaiActivity").withString(
                "orderNo", orderNo).withString("partnerNo", partnerNo).navigation();
    }

    @Override
    public void showTitle(String orderId) {
        // Starts the coffee code flow. It stores the order number for the later steps, shows
        // progress and calls shopCartPresenter.onLoadingStart. Resend makes the same call again.
        this.pendingOrderNo = orderId;
        LogUtils.debug(TAG, "onCoffeeQiandanCode--");
        showProgress();
        shopCartPresenter.onLoadingStart(orderId);
    }

    @Override
    public void onCheckCodeResult(CheckCodeRs rs) {
        LogUtils.debug(TAG, "checkCodeSuccess-");
        dismissProgress();

        // A type of "0" counts as success: the dialog is closed and the pay-success screen opens
        // for pendingOrderNo. Any other type leaves the dialog open and marks the code wrong. A
        // null rs does neither.
        if (rs != null && !TextUtils.equals(rs.type, "0")) {
            LogUtils.debug(TAG, "sendDialog-----------" + sendCodeDialog);
            if (sendCodeDialog != null) {
                sendCodeDialog.showCodeError();
            }
        }
        if (rs != null && TextUtils.equals(rs.type, "0")) {
            LogUtils.debug(TAG, " checkCodeSuccess orderNo : " + pendingOrderNo);
            if (sendCodeDialog != null) {
                sendCodeDialog.dismiss();
                sendCodeDialog = null;
            }
            LogUtils.debug(TAG, "orderNum:" + pendingOrderNo);
            Intent intent = new Intent(activity, CoffeePaySuccessActivity.class);
            intent.putExtra("coffee_order_id", pendingOrderNo);
            intent.putExtra("coffee_order_pay_00", true);
            intent.putExtra("coffee_from_order_list_pay", true);
            startActivity(intent);
        }
    }

    @Override
    public void onSendCodeResult(SendCodeRs response) {
        dismissProgress();
        LogUtils.debug(TAG, "  sendCodeSuccess : " + response.type);
        // Type "0" opens or reuses the code dialog. Any other type shows a toast saying the user
        // is not a contracted user. response must be non-null.
        if (!TextUtils.equals(response.type, "0")) {
            ToastUtils.showToast(activity, "非签约用户");
        } else {
            showSendCodeDialog();
        }
    }

    private void showSendCodeDialog() {
        if (sendCodeDialog == null) {
            sendCodeDialog = new SendCodeDialog();
        }
        // One dialog is reused, and it is shown only when it is not already added, visible or
        // being removed, so a repeated send does not stack dialogs. The listener is set again on
        // each call.
        if (!(sendCodeDialog.isAdded() || sendCodeDialog.isVisible() || sendCodeDialog
                .isRemoving())) {
            sendCodeDialog.showDialog(activity);
        }
        sendCodeDialog.setListener(new SendCodeDialog.OnCodeListener() {
            @Override
            public void onCodeComplete(String code) {
                // Empty codes are ignored. A non-empty code is sent with pendingOrderNo to
                // shopCartPresenter.showDialogMessage.
                if (!TextUtils.isEmpty(code)) {
                    shopCartPresenter.showDialogMessage(pendingOrderNo, code);
                }
            }

            @Override
            public void onResend() {
                // Resend repeats the request from showTitle and restarts the dialog's countdown.
                shopCartPresenter.onLoadingStart(pendingOrderNo);
                if (sendCodeDialog != null) {
                    sendCodeDialog.startCountDown();
                }
            }

            @Override
            public void onDeleteCode(boolean isDelete) {

            }
        });
    }

    @Override
    public void onOrderCreated(CreateCoffeeOrderRs createCoffeeOrderRs) {

    }

    @Override
    public void onPreCommitResult(PreCommitOrderRs rs) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onTasteChanged(TTasteGoodApp app, List<TasteCategory> chosenTastes) {

    }

    @Override
    public void onEventClicked(int type, CoffeeEvent coffeeEvent, TTasteGoodApp app, View view) {

    }

    @Override
    public void onMetroMapClicked() {

    }

    @Override
    public void requestLogin() {

    }

    @Override
    public void onRequestError(Result result) {
        // Shared failure handler. It ends progress, load-more (as no more data) and the pull, then
        // shows the result's message or a connection error.
        dismissProgress();
        orderAdapter.loadMoreEnd();
        ToastUtils.showResultOrConnectError(activity, result);
        refreshLayout.refreshComplete();
    }

    @Override
    public void onRequestComplete(Result result) {
        // Same reset as onRequestError, without any message.
        dismissProgress();
        orderAdapter.loadMoreEnd();
        refreshLayout.refreshComplete();
    }

    @Override
    public void onLoadingStart(String message) {
        showProgressMessage(message);
    }

    @Override
    public void onLoadingFinished() {
        dismissProgress();
    }

    @Override
    public void onLoginRequired() {
        // Resets the same loading states as onRequestError and shows the network-error toast.
        dismissProgress();
        orderAdapter.loadMoreEnd();
        ToastUtils.showNetworkError(activity);
        refreshLayout.refreshComplete();
    }

    /**
     * A field initializer, so it exists before onCreate registers it. Back-to-store reopens the
     * last coffee order tapped in either adapter, if there is one; take-meal reloads the list.
     * Actions are compared without regard to case, and an empty action is ignored.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equalsIgnoreCase("action_coffee_pay_success_back_to_store")) {
                    if (coffeeOrder != null) {
                        LogUtils.debug(TAG, " receiver----------orderType:" + coffeeOrder.orderType);
                        presenter.showTasteOrder(coffeeOrder);
                    }
                } else if (action.equalsIgnoreCase("action_coffee_pay_success_take_meal")) {
                    presenter.clearOrders();
                }
            }
        }
    };
}
