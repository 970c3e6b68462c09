/*
 * Lists the user's physical-card top-up orders page by page and lets the user act on single
 * orders. onCreateView builds or reuses a cached view and triggers a refresh, and the pull-down
 * view's refresh and load-more callbacks also go through loadRecords, which keeps pageIndex,
 * records and the adapter in step. Long-pressing a record with status 99 opens a delete menu whose
 * first item calls deleteRecord. Row buttons set selectedRecord: the pay button on a status 4
 * order starts HomeActivity with a sync action, and the refund button opens a confirmation whose
 * left button calls refundOrder, which resets startIndex and reloads the list.
 */
package com.telrodex.shankephone.home.card;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.componentservice.common.EventModels;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.dialog.DeleteMenuDialog;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.model.spservice.DeleteCustomerOrderRs;
import com.telrodex.shankephone.gateway.model.spservice.GetTopupRecordListRs;
import com.telrodex.shankephone.gateway.model.spservice.RequestSynTopupReslutRs;
import com.telrodex.shankephone.gateway.model.spservice.TopupRecord;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.home.order.OrderRecordAdapter2;
import com.telrodex.shankephone.view.PullDownView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体卡充值订单列表
 */
public class RealCardOrderFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, PullDownView.OnPullDownListener {

    private static final String LOG_TAG = "RealCardOrderFragment";

    /**  订单类型 */
    private static final String ARG_ORDER_TYPE = "ORDER_TYPE";

    private HomeActivity homeActivity;
    private int orderType;

    private View rootView;
    public PullDownView pullDownView;
    private View emptyView;
    private TextView errorMsgView;
    private SpServiceGateway topupService;
    private SpServiceGateway cardService;
    /**
     * Request kinds passed to loadRecords: TYPE_REFRESH restarts at page 1 and replaces the list,
     * while TYPE_LOAD_MORE asks for the next page and appends to it.
     */
    private final int TYPE_REFRESH = 1;
    private final int TYPE_LOAD_MORE = 2;
    /**
     * Sent as the page size of every list request.
     */
    private final int PAGE_SIZE = 10;
    /**
     * Page number the next request asks for. A refresh sets it to 1 and each successful response
     * advances it by one, so a failed request is retried with the same number.
     */
    private int pageIndex;
    /**
     * Page count reported by the last response, compared with pageIndex to decide whether more
     * pages remain.
     */
    private int totalPage;
    /**
     * Backing data for the adapter: a refresh replaces the object and a load-more appends to it,
     * and list view positions map onto it minus one.
     */
    private List<TopupRecord> records = new ArrayList<>();
    private OrderRecordAdapter2 adapter;
    private String orderId;
    /**
     * Set from the clicked button's tag in onClick and read by the refund confirmation listener.
     */
    private TopupRecord selectedRecord;   // 选中历史记录项
    /**
     * Sent as the second argument of every list request. setQuery overwrites it with its type
     * parameter and notifyListChanged puts it back to 0.
     */
    private int startIndex = 0;
    private NoticeDialog confirmDialog; //退款确认
    /** Nfc充值订单删除 */
    private int selectedPosition;
    private DeleteMenuDialog optionsDialog;

    /**
     * Creates the fragment with the order type stored in its arguments bundle, where onCreate
     * reads it back. Going through arguments keeps the value when the system recreates the
     * fragment.
     */
    public static RealCardOrderFragment newInstance(int orderType){

        LogUtils.debug(LOG_TAG, "newInstance()"+orderType);

        RealCardOrderFragment fragment = new RealCardOrderFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(ARG_ORDER_TYPE, orderType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.debug(LOG_TAG, "onCreate()");
        // The cast requires the host activity to be HomeActivity; any other host throws
        // ClassCastException here.
        homeActivity = (HomeActivity) getActivity();
        if (getArguments() != null) {
            // The stored value comes back as an Integer object and is unboxed; without arguments
            // orderType stays 0.
            orderType = (int) getArguments().get(ARG_ORDER_TYPE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.debug(LOG_TAG, "onAttach");
        // The null checks keep the gateways and dialogs created on the first attach, so a later
        // attach reuses them. optionsListener is set by a field initializer and so is already
        // non-null when passed below.
        if(topupService == null){
            topupService = new SpServiceGateway(activity);
        }
        if(optionsDialog == null) {
            optionsDialog = new DeleteMenuDialog(activity, optionsListener);
        }
        if (cardService == null){
            cardService = new SpServiceGateway(activity);
        }

        // The refund confirmation dialog is built once with two buttons, and its clicks go to
        // confirmListener.
        if (confirmDialog == null) {
            confirmDialog = new NoticeDialog(activity, NoticeDialog.TYPE_TWO_BUTTON);
            confirmDialog.setTitleText(getString(R.string.basiclib_dialog_head));
            confirmDialog.setButtonTexts(getString(R.string.basiclib_ok), getString(R.string.basiclib_cancel));
            confirmDialog.setButtonClickListener(confirmListener);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtils.debug(LOG_TAG, "onCreateView()");

        // Inflate the layout for this fragment
        if (rootView == null) {

            // The view is inflated and wired only once and kept in rootView; later calls reuse it.
            rootView = inflater.inflate(R.layout.fragment_all_order, container, false);
            pullDownView = (PullDownView) rootView.findViewById(R.id.lvDevice);
            emptyView = (LinearLayout)rootView.findViewById(R.id.emptyview);
            errorMsgView = (TextView)rootView.findViewById(R.id.tv_error_msg);
            pullDownView.setOnPullDownListener(this);
            final ListView listView = pullDownView.getListView();
            pullDownView.setShowHeader();
            listView.setHeaderDividersEnabled(false);
            pullDownView.getLine().setVisibility(View.GONE);
            listView.setSelector(R.drawable.selector_lservice_list_transparent_item);

            // The adapter gets the current records list and this fragment as click listener for
            // the row buttons handled in onClick.
            adapter = new OrderRecordAdapter2(getActivity(),records);
            adapter.setClickListener(this);
            listView.setDivider(null);
            listView.setAdapter(adapter);
            listView.setOnItemLongClickListener(this);
        } else {
            // A cached view can still be attached to its old container; removing its parent's
            // children detaches it so it can be returned again.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeAllViews();
            }
        }
        // Every view creation reloads from page 1, including when the cached view is reused.
        loadRecords(TYPE_REFRESH);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(LOG_TAG, "onResume");
        ShareManager.shareUrl(getString(R.string.statistic_RealCardOrderFragment));
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(LOG_TAG, "onPause");
        ShareManager.shareUrlFriends(getString(R.string.statistic_RealCardOrderFragment));
    }

    @Override
    public void onDestroyView() {

        // Detaching the cached view here lets the next onCreateView attach it to a new container.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        loadRecords(TYPE_REFRESH);
    }

    @Override
    public void onLoadMore() {
        loadRecords(TYPE_LOAD_MORE);
    }

    /**
     * Ends whichever pull-down indicator the request started. It is used on failure, while the
     * success path notifies the pull-down view itself.
     */
    private void stopPullDown(int type) {
        if (type == TYPE_REFRESH) {
            pullDownView.notifyRefreshComplete();
        } else if (type == TYPE_LOAD_MORE) {
            pullDownView.notifyLoadMoreComplete();
        }
    }

    /**
     * Fetches one page and merges it into records. Example with totalPage 3: refresh asks for page
     * 1, 3 > 1 keeps auto fetch on and pageIndex becomes 2; load-more asks for page 2, 3 > 2, and
     * pageIndex becomes 3; the next load-more asks for page 3, 3 > 3 fails, and the footer is
     * hidden.
     */
    public void loadRecords(final int type) {
        if (type == TYPE_REFRESH) {
            pageIndex = 1;
        }
        // The request passes a fixed type code, startIndex, PAGE_SIZE and pageIndex, and the
        // result arrives through the callback below.
        topupService.getTopupRecordList("CSSTK", startIndex, PAGE_SIZE, pageIndex, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                GetTopupRecordListRs rs = (GetTopupRecordListRs) object;
                handleRecords(rs);
            }

            public void handleRecords(GetTopupRecordListRs rs) {
                if (type == TYPE_REFRESH) {
                    // Refresh replaces the list object itself, so records becomes the list held by
                    // the response, or a new empty list when the response holds none.
                    records = rs.getTopupRecordList() != null ? rs.getTopupRecordList() : new ArrayList<TopupRecord>();
                    pullDownView.notifyRefreshComplete();
                } else {
                    pullDownView.notifyLoadMoreComplete();
                    // On load-more, an empty or missing page leaves records unchanged and hides
                    // the footer.
                    if (rs.getTopupRecordList() != null && rs.getTopupRecordList().size() > 0) {
                        records.addAll(rs.getTopupRecordList());
                    } else {
                        pullDownView.setHideFooter();
                    }
                }
                // getPageInfo must return non-null here. The comparison uses pageIndex before the
                // increment, which is the page just loaded.
                totalPage = rs.getPageInfo().getTotalPage();
                if (totalPage > pageIndex) {
                    pullDownView.enableAutoFetchMore(true, 2);
                } else {
                    pullDownView.setHideFooter();
                }
                // Advanced only on success, so the next load-more asks for the following page.
                pageIndex++;
                // 刷新adapter
                adapter.setItems(records);
                // setItems above hands over the current list, which after a refresh is a different
                // object from the one given to the adapter's constructor. Emptiness is then
                // checked on the adapter.
                if (adapter.isEmpty()) {
                    updateEmptyView();
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                // On failure, records and pageIndex stay as they were, and the empty view appears
                // only if the adapter has nothing to show.
                updateEmptyView();
                stopPullDown(type);
            }

        });
    }

    /**
     * Asks the server to delete the order by its number, with a progress dialog shown until either
     * callback hides it. Success shows a toast and failure shows the HTTP error.
     */
    private void deleteRecord(TopupRecord record) {
        showProgress(null);
        topupService.deleteCustomerOrder(record.getOrderNo(), new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                DeleteCustomerOrderRs rs = (DeleteCustomerOrderRs) object;
                handleDeleted(rs);
            }

            public void handleDeleted(DeleteCustomerOrderRs rs){
                hideProgress();
                ToastUtils.showToast(getActivity(),getString(R.string.order_delete_success));
            }

            @Override
            public void onFailed(HttpResult result) {
                hideProgress();
                ExceptionManager.showHttpError(homeActivity,homeActivity, result);
            }
        });
    }

    /**
     * 长按记录时显示删除选项
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // The code treats list position 1 as records index 0. The status string is parsed as an
        // integer, so a non-numeric value throws NumberFormatException.
        int orderStatus = Integer.valueOf(records.get(position-1).getOrderStatus());
        // Only status 99 opens the delete menu; for any other status the long-press does nothing.
        if (orderStatus == 99){
            selectedPosition = position - 1;
            optionsDialog.show();
        }
        // Returning false leaves the long-click unconsumed.
        return false;
    }

    /**
     * OptionDialog回调
     */
    private DeleteMenuDialog.OnMenuItemSelectedListener optionsListener = new DeleteMenuDialog.OnMenuItemSelectedListener() {

        // Menu position 0 deletes the record saved in selectedPosition; other positions do
        // nothing.
        @Override
        public void onMenuItemSelected(int position) {

            switch (position) {
                case 0:
                    deleteRecord(records.get(selectedPosition));
                    break;

                default:

                    break;
            }

        }
    };

    /**
     * showProgress and showLoading both show the application's shared progress dialog, and both
     * hide methods dismiss it through the same call, so either hide method closes either dialog.
     */
    private void showProgress(String message) {
        BizApplication.getInstance().getProgressDialog(getActivity(), message).show();
    }

    private void hideProgress() {
        BizApplication.getInstance().dismissProgressDialog();
    }

    private void showRefundConfirm(){
        confirmDialog.showWithContent(getString(R.string.refund_confirm));
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are ignored. Each row button must carry its TopupRecord as its tag
        // for the cast below.
        if (!ClickUtils.isFastDoubleClick()) {
            selectedRecord = (TopupRecord) v.getTag();
            switch (v.getId()) {
                case R.id.btn_order_pay:
                    LogUtils.debug(LOG_TAG, "###onclick = "+selectedRecord.getOrderStatus());
                    // 状态为4时跳转首页重新同步实体卡订单
                    if (Integer.parseInt(selectedRecord.getOrderStatus()) != 2 && Integer
                            .parseInt(selectedRecord.getOrderStatus()) != 1
                            && Integer.parseInt(selectedRecord.getOrderStatus()) == 4) {
                        // The combined condition holds exactly when the status parses to 4.
                        // HomeActivity is started with the sync action and the order number as an
                        // extra.
                        Intent it = new Intent(getActivity(), HomeActivity.class);
                        it.setAction("com.telrodex.shankephone.ACTION_SYNC_REAL_CARD_ORDER");
                        it.putExtra("orderId", selectedRecord.getOrderNo());
                        startActivity(it);
                    }
                    break;
                case R.id.btn_order_refund:
                    // The refund runs only after the user confirms, and confirmListener uses the
                    // selectedRecord set above.
                    showRefundConfirm();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requests a refund for the order behind a progress dialog. On success notifyListChanged runs
     * before loadRecords, so the reload sends startIndex 0, and then the success dialog is shown.
     * On failure the HTTP error is shown.
     */
    private void refundOrder(String orderId){
        showLoading();
        cardService.requestRefundTopup(orderId, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                hideLoading();
                notifyListChanged();
                showRefundSuccess();
                loadRecords(TYPE_REFRESH);
            }
            @Override
            public void onFailed(HttpResult result) {
                hideLoading();
                ExceptionManager.showHttpError(homeActivity, homeActivity,
                        result);

            }
        });
    }
    private void showRefundSuccess(){
        // One-button dialog whose left button dismisses it; the second button text is left empty.
        final NoticeDialog dialog = new NoticeDialog(getActivity(), NoticeDialog.TYPE_ONE_BUTTON);
        dialog.setButtonTexts(getString(R.string.basiclib_ok),"");
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {

            @Override
            public void onRightButtonClicked(View view) {
            }

            @Override
            public void onLeftButtonClicked(View view) {
                dialog.dismiss();
            }
        });
        dialog.showWithContent(getString(R.string.st_order_refund_success));
    }
    public void showLoading() {
        BizApplication.getInstance().getProgressDialog(getActivity(), true).show();
    }

    public void hideLoading() {
        BizApplication.getInstance().dismissProgressDialog();
    }

    /**
     * Queries the top-up state of an order and reacts by status. Statuses 2 and 3 reload the list
     * and show a success or failure dialog, status 1 checks NFC, and any other value is only
     * logged. A failed request shows the HTTP error.
     */
    private void syncTopup(final String orderId) {
        // 查询订单当前充值状态
        showProgress("");
        cardService.requestSyncTopupResult(orderId, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                RequestSynTopupReslutRs rs = (RequestSynTopupReslutRs) object;
                handleSyncResult(rs);
            }

            public void handleSyncResult(RequestSynTopupReslutRs rs) {
                hideProgress();
                if (rs.getTopupStatus() == 2) {//    充值成功
                    loadRecords(TYPE_REFRESH);
                    showWriteCardSuccess();
                } else if (rs.getTopupStatus() == 3) {// 充值失败
                    loadRecords(TYPE_REFRESH);
                    NoticeDialog dialog = new NoticeDialog(getActivity(), NoticeDialog.TYPE_ONE_BUTTON);

                    dialog.showWithContent(getString(R.string.nfc_sync_write_card_failed));
                } else if (rs.getTopupStatus() == 1) {
                    //获取nfc状态
                    if (AppUtils2.isNfcSupported(getActivity())){
                        // With NFC supported but switched off, a two-button dialog is shown whose
                        // left button opens the system NFC settings. When NFC is on, nothing
                        // further happens here.
                        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
                        if(!nfcAdapter.isEnabled()){
                            NoticeDialog notifyDialog = new NoticeDialog(getActivity(), NoticeDialog.TYPE_TWO_BUTTON);
                            notifyDialog.showWithContent(getString(R.string.nfc_sync_open_nfc));
                            notifyDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                                @Override
                                public void onRightButtonClicked(View view) {

                                }

                                @Override
                                public void onLeftButtonClicked(View view) {
                                    startActivity(new Intent("android.settings.NFC_SETTINGS"));
                                }
                            });

                        }
                    }else {
                        // Without NFC support, HomeActivity is started with the sync action, this
                        // time without an order number extra.
                        Intent it = new Intent(getActivity(), HomeActivity.class);
                        it.setAction("com.telrodex.shankephone.ACTION_SYNC_REAL_CARD_ORDER");
                        startActivity(it);
                    }
                } else {
                    hideProgress();
                    LogUtils.error(LOG_TAG, "unknown topUp status ");
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                hideProgress();
                ExceptionManager.showHttpError(homeActivity, homeActivity,
                        result);

            }
        });
    }

    /**
     * One-button notice showing the card-written message; both of its button handlers do nothing.
     */
    private void showWriteCardSuccess() {
        final NoticeDialog dialog = new NoticeDialog(getActivity(), NoticeDialog.TYPE_ONE_BUTTON);
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onRightButtonClicked(View view) {
            }

            @Override
            public void onLeftButtonClicked(View view) {
            }
        });
        dialog.showWithContent(getString(R.string.order_has_write_card_success));
    }
    /**
     * Shows the empty view with the no-record message only when the adapter holds no items, and
     * hides it otherwise.
     */
    private void updateEmptyView() {
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            errorMsgView.setText(getActivity().getResources().getString(R.string.no_realcard_ticket));
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores an order id and writes type into startIndex, which the next loadRecords sends; the
     * list is not reloaded here.
     */
    public void setQuery(String orderId, int type) {
        this.orderId = orderId;
        this.startIndex = type;
    }

    /**
     *  重置查询类型并发送订单列表改变事件
     */
    private void notifyListChanged() {
        // Resetting startIndex first means the next loadRecords asks with 0. The posted event
        // carries the all-orders label and a count of 0.
        startIndex = 0;
        EventBus.getDefault().post(new EventModels.NameCountPair(getString(R.string.st_all),0));
    }

    /**
     *  退款确认回调
     */
    private NoticeDialog.ButtonClickListener confirmListener = new NoticeDialog.ButtonClickListener() {
        @Override
        public void onRightButtonClicked(View view) {

        }

        @Override
        public void onLeftButtonClicked(View view) {
            // Refunds the record whose refund button was last clicked.
            refundOrder(selectedRecord.getOrderNo());
        }

    };
}
