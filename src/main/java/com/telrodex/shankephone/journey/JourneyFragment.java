/*
 * Shows the user's journey orders in a pull-to-refresh RecyclerView and passes user actions to a
 * JourneyPresenter, which it creates in onCreate from the city stored in preferences. onCreateView
 * builds the view once and reuses it on later calls. It wires the adapters' listeners either to
 * presenter calls or to ARouter navigation, and the presenter answers through JourneyView methods
 * such as showOrderList and onOrderRemoved. A local broadcast receiver is registered in onCreate
 * and onCreateView and unregistered in onDestroyView. When a coffee payment succeeds, it hands the
 * presenter the coffee order saved by the last action click.
 */
package com.telrodex.shankephone.journey;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.http.model.Result;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.order.model.OrderBigData;
import com.telrodex.shankephone.componentservice.order.model.TTasteOrder;
import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.singleticket.CityCode;
import com.telrodex.shankephone.home.card.CardUtils;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.home.order.adapter.AllOrderAdapter;
import com.telrodex.shankephone.home.order.adapter.BaseGroupItem;
import com.telrodex.shankephone.home.order.adapter.BaseOrderItem;
import com.telrodex.shankephone.home.order.adapter.SjtExpandableItemAdapter;
import com.telrodex.shankephone.home.ticket.TicketHelper;
import com.telrodex.shankephone.order.CoffeeTakeMealDialog;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressWarnings("all")
public class JourneyFragment extends BaseFragment implements JourneyContract.JourneyView {
    private static final String TAG = "JourneyFragment";
    
    /**
     * Set in onAttach and used as the Context for preferences, receiver registration, dialogs and
     * intents, so those calls need the fragment attached.
     */
    private Activity activity;
    private JourneyPresenter presenter;
    private View rootView;
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * One list backs both adapters; showOrderList and onOrderRemoved change it in place, so both
     * adapters see the same items.
     */
    private ArrayList<MultiItemEntity> orderList = new ArrayList<>();
    /**
     * Only orderListAdapter is set on recyclerView; this adapter shares orderList and is driven by
     * collapse and expand in onOrderRemoved.
     */
    private SjtExpandableItemAdapter orderAdapter;
    private AllOrderAdapter orderListAdapter;
    private View emptyView;
    /**
     * resumeTime and loadedTime only feed the debug log of the time from onResume to a non-empty
     * list.
     */
    private long resumeTime;
    private long loadedTime;
    /**
     * Copied from the clicked order on each action or operate click; when it is null, a
     * pay-success broadcast does nothing.
     */
    private TTasteOrder pendingCoffeeOrder;
    
    public static JourneyFragment newInstance() {
        return new JourneyFragment();
    }
    
    /**
     * 当Fragment与Activity发生关联时调用
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.debug(TAG, "onAttach");
        this.activity = getActivity();
    }

    /**
     * 在Fragment创建时被调用
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CityCode cityCode = new CityCode();
        // The presenter built here is the one every call in this fragment goes to.
        cityCode.setCityCode(PreferenceUtil.getString(activity, "choiceCityCode"));
        cityCode.setCityName(PreferenceUtil.getString(activity, "choiceCityName"));
        presenter = new JourneyPresenter(activity, this, cityCode);
        
        LogUtils.debug(TAG, "onCreate");
        // Registered here and again on each view creation, and unregistered in onDestroyView.
        registerPayReceiver();
    }
    //注册咖啡支付成功的广播
    private void registerPayReceiver() {
        // Registration is skipped only if payReceiver already listens for this action.
        if (!isActionRegistered("action_coffee_pay_success_back_to_store")) {
            // The receiver only gets broadcasts sent locally through LocalBroadcastManager with
            // this exact action.
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_coffee_pay_success_back_to_store");
            LocalBroadcastManager.getInstance(activity).registerReceiver(payReceiver, filter);
        }
    }

    //接收咖啡支付成功的广播
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast with no action is ignored before the comparison, which would otherwise
            // be called on null.
            if (TextUtils.isEmpty(action))return;
            if(action.equalsIgnoreCase("action_coffee_pay_success_back_to_store")) {
                if(pendingCoffeeOrder!=null){
                    LogUtils.debug(TAG," receiver----------orderType:" + pendingCoffeeOrder);
                    presenter.notifyCoffeePaySuccess(pendingCoffeeOrder);
                }
            }
        }
    };
    //通过反射判断此action是否已经注册过接收者
    private boolean isActionRegistered(String actionName){

        boolean flag = false;
        try {
            // Reads LocalBroadcastManager's private receiver map, which maps each receiver to a
            // list of its filter records. If a field name is not found, the exception is caught, the
            // result is false, and registration goes ahead.
            Field mReceivers = LocalBroadcastManager.getInstance(activity).getClass().getDeclaredField("mReceivers");
            mReceivers.setAccessible(true);
            // The map's keys are receivers and its values are lists of records, one per registered
            // filter.
            HashMap mReceiverObject = (HashMap) mReceivers.get(LocalBroadcastManager.getInstance(activity));
            Set<BroadcastReceiver> broadcastReceiverSet = mReceiverObject.keySet();
            Iterator<BroadcastReceiver> iterator = broadcastReceiverSet.iterator();
            flag = false;
            while (iterator.hasNext()){
                BroadcastReceiver receiver = iterator.next();
                ArrayList actionlist = (ArrayList) mReceiverObject.get(receiver);
                for (int i = 0; i < actionlist.size() ; i++){
                    // The support library keeps a ReceiverRecord per filter, and the platform keeps
                    // a filter's actions in an ArraySet: the filter is read from its record.
                    Field filter = actionlist.get(i).getClass().getDeclaredField("filter");
                    filter.setAccessible(true);
                    IntentFilter intentFilter = (IntentFilter) filter.get(actionlist.get(i));
                    // Only records that belong to payReceiver count, so another receiver of the
                    // same action leaves flag false and registration still goes ahead.
                    if (receiver == payReceiver && intentFilter.hasAction(actionName)) {
                        flag = true;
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

    /**
     * 定义要在Activity中显示的Fragment的外观
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        // On later calls the inflated rootView, adapters and listeners are reused, so they are
        // wired only once; only receiver registration and presenter.onStart run on every call.
        if (rootView == null) {
            LogUtils.debug(TAG, "create new view");
            rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


            // Inflated with no parent; orderListAdapter shows it when showOrderList gets an empty
            // or null list.
            emptyView = inflater.inflate(R.layout.item_order_lv0_empty_journey, null);

            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.rotate_header_web_view_frame);
            refreshLayout.setLastUpdateTimeRelateObject(this);
            refreshLayout.setPullToRefresh(false);
            refreshLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                    // A pull is only allowed when recyclerView is scrolled to its top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, recyclerView, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Each pull reloads all orders; the header is stopped by showOrderList or by
                    // one of the request callbacks below.
                    presenter.loadOrders();
                }
            });

            orderAdapter = new SjtExpandableItemAdapter(getActivity(), orderList, true);
            orderListAdapter = new AllOrderAdapter(getActivity(), orderList, false);
            orderListAdapter.setOrderActionListener(new AllOrderAdapter.OrderActionListener() {

                @Override
                public void onOrderAction(String orderNo, String orderType, OrderBigData data) {
                    // Checks run in order: ticket categories first, then types
                    // CardUtils.isBlankText accepts, then exact codes. For example, "CSSH" and
                    // "CSSTK" open the same detail page as ticket categories, while "COFFEE" and
                    // any unmatched type do nothing.
                    if (TicketHelper.isTicketCategory(orderType)) {
                        ARouter.getInstance().build("/order/sjtOrderDetailActivity")
                                .withSerializable("order_detail_universalOrder", data)
                                .navigation();
                    } else if(CardUtils.isBlankText(orderType)) {
                        ARouter.getInstance().build("/order/NFCOrderDetailActivity")
                                .withSerializable("order_nfc_order_detail", data)
                                .navigation();
                    } else if (orderType.equals("COFFEE")) {
                    } else if (orderType.equals("CSSH")) {
                        ARouter.getInstance().build("/order/sjtOrderDetailActivity")
                                .withSerializable("order_detail_universalOrder", data)
                                .navigation();
                    } else if (orderType.equals("CSSTK")) {
                        ARouter.getInstance().build("/order/sjtOrderDetailActivity")
                                .withSerializable("order_detail_universalOrder", data)
                                .navigation();
                    } else if (orderType.equals("FMSC")) {
                        // This route takes three fields of data as strings rather than the whole
                        // object.
                        ARouter.getInstance().build("/order/OrderDetailFengMaiActivity")
                                .withString("orderNo", data.ORDER_NO)
                                .withString("partnerNo", data.PARTNER_NO)
                                .withString("officeId", data.OFFICE_ID)
                                .navigation();
                    }
                }
            });
            orderAdapter.setItemExpandListener(new SjtExpandableItemAdapter.ItemExpandListener() {
                @Override
                public void onItemExpandChanged(boolean b, int groupPosition, MultiItemEntity baseOrderItem, UniversalOrder order) {
                    LogUtils.debug(TAG, "## onnExPandableItemClicked = " + b + "  position" + groupPosition);
                    // When b is false, the presenter is told with allowExpand false; when b is
                    // true, the group at groupPosition is collapsed here and the presenter is not
                    // called.
                    if (!b) {
                        presenter.onOrderExpandChanged(false, groupPosition, baseOrderItem, order);
                    } else {
                        orderAdapter.collapse(groupPosition);
                    }
                }
            });
            orderListAdapter.setActionListener(new AllOrderAdapter.ActionListener() {
                @Override
                public void onActionClick(int position, UniversalOrder universalOrder) {
                    // Saved before the presenter handles the click, so a later pay-success
                    // broadcast can refer to this coffee order.
                    pendingCoffeeOrder = universalOrder.coffeeOrder;
                    presenter.onOrderItemClick(position, universalOrder);

                }

                @Override
                public void onCancelClick(UniversalOrder order) {
                    // Cancelling hands only the order's sjtOrder to the presenter.
                    presenter.cancelSjtOrder(order.sjtOrder);
                }
            });
            orderAdapter.setOperateListener(new SjtExpandableItemAdapter.OperateListener() {
                @Override
                public void onOperate(int groupPosition, UniversalOrder universalOrder) {
                    pendingCoffeeOrder = universalOrder.coffeeOrder;
                    presenter.onOrderItemClick(groupPosition, universalOrder);

                }

                @Override
                public void onTicketRefund(UniversalOrder universalOrder) {
                    presenter.cancelSjtOrder(universalOrder.sjtOrder);
                }
            });
            orderAdapter.setRefundListener(new SjtExpandableItemAdapter.RefundListener() {
                @Override
                public void onRefund(String orderNo) {
                    // The city comes from BizApplication here, not from the preference values the
                    // presenter was built with.
                    presenter.onOrderDetailRequest(orderNo,
                            BizApplication.getInstance().getCityCode());
                }
            });
            orderAdapter.setEntryGateListener(new SjtExpandableItemAdapter.EntryGateListener() {
                @Override
                public void onEntryGate(String orderNo, String stationName,
                                        String stationCodeS, int entryGate) {
                    LogUtils.debug(TAG, "onEntryStation");
                    presenter.onEntryStationSelected(orderNo, stationName,
                            BizApplication.getInstance().getCityCode(),
                            stationCodeS, entryGate);
                }
            });
            orderAdapter.setHotSaleListener(new SjtExpandableItemAdapter.HotSaleItemClickListener() {

                @Override
                public void onHotSaleItemClick(int from, TTasteGoodApp item) {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    intent.setAction("com.telrodex.shankephone.ACTION_BUY_HOT_SALE_GOODS");
                    // With CLEAR_TOP and SINGLE_TOP, an existing HomeActivity is brought to the
                    // front with this intent and the activities above it are cleared; this
                    // activity is then finished as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("KEY_CLICK_HOT_SALE_TYPE", from);
                    intent.putExtra("KEY_HOT_SALE_GOODS", item);
                    startActivity(intent);
                    activity.finish();
                }
            });

            orderAdapter.setCoffeeOrderListener(new SjtExpandableItemAdapter.CoffeeOrderClickListener() {

                @Override
                public void onCoffeeOrderClick(TTasteOrder data) {
                    // A tap on a coffee order takes the same presenter path as the pay-success
                    // broadcast but passes the tapped order, not pendingCoffeeOrder.
                    presenter.notifyCoffeePaySuccess(data);
                }
            });

            orderAdapter.setFengMaiShopListener(new SjtExpandableItemAdapter.FengMaiShopClickListener() {

                @Override
                public void onFengMaiShopClick(String orderNo) {
                    ShareManager.sharePcEvent((Context) activity, "03_06", "07");
                    presenter.onOrderAction(orderNo);
                }
            });

            recyclerView.setAdapter(orderListAdapter);
            // A change duration of zero makes item changes redraw at once instead of cross-fading.
            recyclerView.getItemAnimator().setChangeDuration(0);
        }
       // Runs on every view creation; isActionRegistered stops a second registration when onCreate
       // or an earlier call has already registered the receiver.
       registerPayReceiver();
       // Called on every view creation, so a reused view still gets a fresh start from the
       // presenter after onDestroyView called presenter.onDestroy.
       presenter.onStart();
        return rootView;
    }
    
    /**
     * 当调用到onResume()时，Fragment会在运行激活状态。
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis(); 
        presenter.onResume();
        LogUtils.debug(TAG, "onResume");
    }

    /*
    Fragment显示或隐藏切换时调用
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ShareManager.sharePcEvent((Context) activity, "05_01", "07");
        }
    }

    @Override
    public void showOrderList(ArrayList<MultiItemEntity> journeyList) {
        // The refresh header is stopped whether or not any orders came back.
        refreshLayout.refreshComplete();
        // A non-empty result replaces orderList's contents and rebinds the adapter. For example, 3
        // orders gives orderList size 3 and logs the time since onResume.
        if (journeyList != null && journeyList.size() > 0) {
            LogUtils.debug(TAG, "journeryList.size:" + journeyList.size());
            orderList.clear();
            orderList.addAll(journeyList);
            LogUtils.debug(TAG, "mOrderList.size:" + orderList.size());
            orderListAdapter.setNewData(orderList);
            loadedTime = System.currentTimeMillis();
            LogUtils.debug(TAG, "用时：" + (loadedTime-resumeTime));
        } else {
            orderListAdapter.setNewData(journeyList);
            orderListAdapter.setEmptyView(emptyView);
        }
    }

    @Override
    public void appendOrders(List<MultiItemEntity> orders, String cityCode) {

    }

    @Override
    public void updateOrders(List<MultiItemEntity> orders, String cityCode) {

    }

    @Override
    public void onLoadMoreComplete() {
        LogUtils.debug(TAG, "onRVLoadMoreComplete");
        orderListAdapter.loadMoreComplete();
    }
    
    @Override
    public void onLoadMoreEnd() {
        LogUtils.debug(TAG, "onRVLoadMoreEnd");
        // Ends the current load-more first, then marks that there is no more data to load.
        orderListAdapter.loadMoreComplete();
        orderListAdapter.loadMoreEnd();
    }

    @Override
    public void onOrderRemoved(MultiItemEntity order, int orderIndex,
                               UniversalOrder universalOrder, BaseGroupItem orderDetail) {
        if (order == null) {
            LogUtils.debug(TAG, "order is null");
            return;
        }
        
        // Found by equals; if the order is not in orderList, only an error is logged and nothing
        // changes.
        int indexOfItem = orderList.indexOf(order);
        if (indexOfItem != -1) {
            BaseOrderItem journeyItem = (BaseOrderItem) orderList.get(indexOfItem);
            orderList.remove(journeyItem);
            //用新的订单详情替换第0个子项
            journeyItem.removeSubItem(0);
            journeyItem.addSubItem(orderDetail);
            orderList.add(indexOfItem, journeyItem);

            //收起第一个展开项及其之前的条目，再展开更新后的订单
            List<MultiItemEntity> list = orderAdapter.getData();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    MultiItemEntity mDetailOrder = list.get(i);

                    if (mDetailOrder instanceof BaseOrderItem) {
                        if (((BaseOrderItem) mDetailOrder).isExpanded()) {
                            orderAdapter.collapse(i);
                            break;
                        }
                    } else if (mDetailOrder instanceof BaseGroupItem) {
                        if (((BaseGroupItem) mDetailOrder).isExpanded()) {
                            orderAdapter.collapse(i);
                            break;
                        }
                    } else {
                        // Entries that are neither kind are handed to collapse() and the loop continues.
                        // Only an expanded item stops it.
                        orderAdapter.collapse(i);
                    }
                }

                // The position is looked up again after collapsing, because collapsing can shift
                // the positions of later items.
                int indexOf = list.indexOf(order);
                orderAdapter.expand(indexOf);
            }
        } else {
            LogUtils.error(TAG, "index is -1");
        }
    }

    @Override
    public void onRefundOrderComplete() {
        LogUtils.debug(TAG, "onRefunedOrderComplete");
        // After a refund the whole list is reloaded rather than patched in place.
        presenter.loadOrders();
    }

    @Override
    public void showRefundSuccess() {
        dismissLoading();
        NoticeDialog dialog = new NoticeDialog(activity, NoticeDialog.TYPE_ONE_BUTTON);
        dialog.setButtonTexts(activity.getString(R.string.basiclib_ok), "");
        dialog.showWithContent(activity.getString(R.string.st_order_refund_success));
    }

    @Override
    public void openGoodCode(String fmGoodCode, String fmOfficeName, String officeCode, String fmOrderNo) {
        ARouter.getInstance().build("/fengmai/GoodCodeActivity")
                .withString("goodCode", fmGoodCode)
                .withString("fengmai_office_name", fmOfficeName)
                .withString("fengmai_office_code", officeCode)
                .withString("fengmai_order_no", fmOrderNo)
                .navigation();
    }

    @Override
    public void showCoffeeOrder(UniversalOrder order) {
        CoffeeTakeMealDialog ctmDialog = new CoffeeTakeMealDialog(activity);
        // Reads orderNo and deptName from order.coffeeOrder, which must be non-null here.
        TTasteOrder tastOrder = order.coffeeOrder;
        ctmDialog.showOrderInfo(tastOrder.orderNo, tastOrder.deptName);
    }
    
    @Override
    public void onLoginRequired() {
        // Error, login and completion paths all hide loading, call loadMoreEnd() and end the refresh, so no
        // indicator is left running.
        dismissLoading();
        orderListAdapter.loadMoreEnd();
        ToastUtils.showNetworkError(activity);
        refreshLayout.refreshComplete();
    }

    @Override
    public void onRequestError(Result result) {
        dismissLoading();
        orderListAdapter.loadMoreEnd();
        ToastUtils.showResultOrConnectError(activity, result);
        refreshLayout.refreshComplete();
    }
    
    @Override
    public void onRequestComplete(Result result) {
        dismissLoading();
        orderListAdapter.loadMoreEnd();
        refreshLayout.refreshComplete();
    }

    @Override
    public void onLoadingStart(String description) {
        showLoading(description);
    }

    @Override
    public void onLoadingFinished() {
        dismissLoading();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.debug(TAG, "onDestroyView");
        // Pairs with registerPayReceiver in onCreate and onCreateView.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(payReceiver);

        // This runs on each view destruction, while the fragment and its presenter may live on;
        // onCreateView calls presenter.onStart again when the view comes back.
        presenter.onDestroy();
    }
}
