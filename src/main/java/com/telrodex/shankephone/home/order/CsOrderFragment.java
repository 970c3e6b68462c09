/*
 * Shows the user's top-up orders as a paged pull-down list and lets the user act on each row
 * according to its numeric status: pay it, start the card top-up, reconcile its top-up state with
 * the card, refund it, or delete it. Paging state changes only in the list request's success
 * callback. Most flows that finish reload page 1, so the list shows the server's state rather than
 * a local edit. Payment goes through CardOrderHelper, whose results return through the
 * CardTopupListener methods; a paid order then goes through topUpWithCard, an eligibility check
 * and TopUpManager. selectedRecord is set by each button click and read later by the top-up limit
 * check and the refund confirmation; resetOffset zeros the shared offset and posts an
 * OrderUpdateEvent.
 */
package com.telrodex.shankephone.home.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.Logger;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseActivity;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ErrorHandler;
import com.telrodex.shankephone.app.event.OrderUpdateEvent;
import com.telrodex.shankephone.dialog.DeleteMenuDialog;
import com.telrodex.shankephone.dialog.ConfirmDialog;
import com.telrodex.shankephone.gateway.CategoryGateway;
import com.telrodex.shankephone.gateway.GatewayCallbacks;
import com.telrodex.shankephone.gateway.PaymentApi;
import com.telrodex.shankephone.gateway.model.spservice.CheckEligibilityRs;
import com.telrodex.shankephone.gateway.model.spservice.DeleteCustomerOrderRs;
import com.telrodex.shankephone.gateway.model.spservice.GetTopupRecordListRs;
import com.telrodex.shankephone.gateway.model.spservice.NotiTopupReslutRs;
import com.telrodex.shankephone.gateway.model.spservice.RequestRefundTopupRs;
import com.telrodex.shankephone.gateway.model.spservice.RequestSynTopupReslutRs;
import com.telrodex.shankephone.gateway.model.spservice.TopupRecord;
import com.telrodex.shankephone.gateway.model.wallet.GetGarnonixTokenRs;
import com.telrodex.shankephone.home.card.CardUtils;
import com.telrodex.shankephone.home.card.CardOrderHelper;
import com.telrodex.shankephone.home.card.seservice.SeConnection;
import com.telrodex.shankephone.home.card.seservice.SeManager;
import com.telrodex.shankephone.home.card.seservice.TopUpManager;
import com.telrodex.shankephone.home.card.seservice.instance.ChangShaService;
import com.telrodex.shankephone.home.card.seservice.instance.TransactionRecord;
import com.telrodex.shankephone.home.ticket.STHomeActivity;
import com.telrodex.shankephone.statistics.StatisticsUtil;
import com.telrodex.shankephone.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

/**
 * Serves as its own listener for row buttons, long clicks, card payment results and pull-down
 * events, so the adapter, the ListView, CardOrderHelper and PullDownView all call back into this
 * one instance.
 */
public class CsOrderFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemLongClickListener, CardOrderHelper.CardTopupListener, PullDownView.OnPullDownListener {

    /**
     * Key under which newInstance stores the order type in the arguments bundle; onCreate reads it
     * back from the same key.
     */
    private static final String ARG_ORDER_TYPE = "ORDER_TYPE";

    private static final String TAG = "CsOrderFragment";

    public static final int FIRST_PAGE = 1;

    private View rootView;

    public PullDownView pullDownView;

    /**
     * Next page for load-more to request: loadOrders' success path sets it to the page just loaded
     * and then adds one, so after page 1 loads it is 2.
     */
    private int pageIndex;

    /**
     * Page count from the last successful list response, compared with the page just loaded to
     * decide whether more pages can be fetched.
     */
    private int totalPages;

    private final int loadMoreFlag = 2;

    private final int pageSize = 10;

    /**
     * Rows behind the adapter: replaced on refresh, appended to on load-more, and indexed by both
     * the long-click handler and the delete menu.
     */
    private List<TopupRecord> orderList = new ArrayList<>();

    private OrderRecordAdapter adapter;

    private int orderType;

    /**
     * Sent with every list request; setQuery sets it and resetOffset sets it back to 0.
     */
    private int offset = 0;

    /**
     * Index into orderList, already corrected for the header row, of the row last long-clicked;
     * the delete menu reads it.
     */
    private int selectedPosition;

    private DeleteMenuDialog actionSheet;

    private String queryType;

    /**
     * Gateway for refund, top-up sync and result-notify calls; spService is a separate instance of
     * the same type used for listing, deletion and the eligibility check.
     */
    private CategoryGateway topupGateway;

    private ConfirmDialog confirmDialog;

    private CategoryGateway spService;

    private PaymentApi walletGateway;

    private CardOrderHelper cardHelper;


    private SeManager seService;

    /**
     * Row whose button was clicked last; topUpWithCard reads its amount and the refund
     * confirmation reads its order number, so both depend on that click.
     */
    private TopupRecord selectedRecord;

    private LinearLayout emptyView;

    private TextView errorText;

    private BaseActivity baseActivity;

    /**
     * Performs the actual card top-up once eligibility has passed, in showTopUpSuccess.
     */
    private TopUpManager seTopupService;

    /**
     * Putting strategy in the arguments bundle lets it survive fragment re-creation, because the
     * system restores arguments while field values are lost.
     */
    public static CsOrderFragment newInstance(int strategy) {
        Logger.debug(TAG, "newInstance()" + strategy);
        CsOrderFragment fragment = new CsOrderFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_ORDER_TYPE, strategy);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // get returns an Object; the cast unboxes the Integer stored by newInstance, and a
            // missing key would fail the unboxing with a NullPointerException.
            orderType = (int) getArguments().get(ARG_ORDER_TYPE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (baseActivity == null) {
            baseActivity = (BaseActivity) getActivity();
        }
        if (spService == null) {
            spService = new CategoryGateway(activity);
        }

        if (actionSheet == null) {
            actionSheet = new DeleteMenuDialog(activity, actionListener);
        }

        if (walletGateway == null) {
            walletGateway = new PaymentApi(activity);
        }

        if (cardHelper == null) {
            cardHelper = new CardOrderHelper(activity, this);
        }

        if (seService == null) {
            seService = BizApplication.getInstance().getSeManager();
        }

        if (topupGateway == null) {
            topupGateway = new CategoryGateway(activity);
        }

        if (seTopupService == null) {
            // onAttach runs on the main thread, so this Handler is tied to the main looper.
            seTopupService = new TopUpManager(activity, new Handler());
        }

        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(activity, 2);
            confirmDialog.setTitleText(getString(R.string.dialog_head));
            confirmDialog.setButtonTexts(getString(R.string.ok), getString(R.string.cancel));
            // This shared dialog is used only for refunds: its left button calls refundOrder for
            // selectedRecord.
            confirmDialog.setConfirmDialogListener(confirmListener);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView()");

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_all_order, container, false);
            pullDownView = (PullDownView) rootView.findViewById(R.id.lvDevice);
            emptyView = (LinearLayout) rootView.findViewById(R.id.emptyview);
            errorText = (TextView) rootView.findViewById(R.id.tv_error_msg);

            pullDownView.setOnPullDownListener(this);// 设置下拉刷新事件监听
            ListView lv = pullDownView.getListView();// 获取列表
            pullDownView.setShowHeader();
            lv.setHeaderDividersEnabled(false);
            pullDownView.getLine().setVisibility(View.GONE);
            lv.setSelector(R.drawable.selector_lservice_list_transparent_item);
            // The fragment becomes the adapter's button listener, so pay and refund buttons land
            // in onClick with their TopupRecord stored as the view tag.
            adapter = new OrderRecordAdapter(getActivity(), orderList);
            adapter.setOnButtonClickListener(this);
            lv.setDivider(null);
            lv.setAdapter(adapter);
            lv.setOnItemLongClickListener(this);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }

        // Every view creation requests page 1 again, including when the cached view is reused.
        loadOrders(1);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume()");
        StatisticsUtil.onPageStart(getString(R.string.statistic_CsOrderFragment));
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause()");
        StatisticsUtil.onPageEnd(getString(R.string.statistic_CsOrderFragment));
    }

    @Override
    public void onRefresh() {
        loadOrders(1);
    }

    /**
     * Mode 2 makes loadOrders request the page held in pageIndex and append it.
     */
    @Override
    public void onLoadMore() {
        loadOrders(2);
    }

    @Override
    public void onDestroyView() {
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        super.onDestroyView();
    }

    /**
     * Ends the indicator that matches the mode given to loadOrders: 1 ends the refresh header, 2
     * ends the load-more footer, and any other value does nothing.
     */
    private void stopLoading(int mode) {
        if (mode == 1) {
            pullDownView.notifyRefreshComplete();
        } else if (mode == 2) {
            pullDownView.notifyLoadMoreComplete();
        }
    }

    public void loadOrders(final int mode) {
        // Mode 1 requests page 1. Mode 2 continues from the pageIndex left by the last
        // success. The offset from setQuery or resetOffset goes with every request.
        final int requestPage = mode == 1 ? 1 : pageIndex;
        // Error callbacks only stop the indicator and report the problem. pageIndex and orderList
        // stay unchanged, so a later load-more asks for the same page again.
        spService.getTopupRecordList("CSDT", offset, pageSize, requestPage, new GatewayCallbacks.ApiCallback<GetTopupRecordListRs>() {
            @Override
            public void onNoNetwork() {
                Logger.debug(TAG, "onNoNetwork");
                stopLoading(mode);
                ErrorHandler.showNoNetwork(baseActivity);
            }

            @Override
            public void onRetry() {
                // Runs the same mode again; since failures leave pageIndex unchanged, a retried
                // load-more requests the same page.
                loadOrders(mode);
            }

            @Override
            public void onLogout() {
                stopLoading(mode);
                baseActivity.handleErrorCode(401);
            }

            @Override
            public void onSuccess(GetTopupRecordListRs response) {
                if (mode == 1) {
                    // A refresh replaces the list with the server's page; a null list becomes an
                    // empty one so the adapter and later addAll calls always get a list.
                    orderList = response.getTopupRecordList();
                    if (orderList == null) {
                        orderList = new ArrayList<>();
                    }
                    pullDownView.notifyRefreshComplete();
                } else {
                    pullDownView.notifyLoadMoreComplete();
                    // A null or empty load-more page hides the footer and leaves orderList as it
                    // was.
                    if (response.getTopupRecordList() != null && response.getTopupRecordList().size() > 0) {
                        orderList.addAll(response.getTopupRecordList());
                    } else {
                        pullDownView.setHideFooter();
                    }
                }

                // Example: a refresh whose response reports totalPage 3 sets pageIndex to 1; 3 > 1
                // keeps auto-fetch on, and pageIndex becomes 2. When page 3 later loads, 3 > 3
                // fails, the footer is hidden and pageIndex becomes 4.
                pageIndex = requestPage;
                totalPages = response.getPageInfo().getTotalPage();

                if (totalPages > pageIndex) {
                    pullDownView.enableAutoFetchMore(true, 2);
                } else {
                    pullDownView.setHideFooter();
                }

                pageIndex++;

                adapter.updateRecords(orderList);

                // The empty view depends on the adapter's count after the update, so it shows when
                // a refresh returns no rows and hides again when rows come back.
                if (adapter.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    errorText.setText(baseActivity.getResources().getString(R.string.no_garnonix_charge));
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(Result result) {
                Logger.debug(TAG, "onFailed");
                stopLoading(mode);
                ErrorHandler.showFailure(baseActivity, result);
            }

            @Override
            public void onAuthFailed(Result result) {
                stopLoading(mode);
                baseActivity.handleResult(result);
            }

            @Override
            public void onHttpError(int statusCode, Header[] headers) {
                stopLoading(mode);
                ErrorHandler.showHttpError(baseActivity);
            }
        });
    }

    /**
     * Deletes on the server by order number behind a loading dialog that every callback closes.
     * Success reloads page 1 instead of removing the row from orderList directly.
     */
    private void deleteOrder(final TopupRecord topupRecord) {
        showLoading(null);

        spService.deleteCustomerOrder(topupRecord.getOrderNo(), new GatewayCallbacks.ApiCallback<DeleteCustomerOrderRs>() {
            @Override
            public void onNoNetwork() {
                hideLoading();
                ErrorHandler.showNoNetwork(getActivity());
            }

            @Override
            public void onRetry() {
                hideLoading();
                // The recursive call shows the loading dialog again, so the current one is closed
                // first.
                deleteOrder(topupRecord);
            }

            @Override
            public void onLogout() {
                hideLoading();
                baseActivity.handleErrorCode(401);
            }

            @Override
            public void onSuccess(DeleteCustomerOrderRs response) {
                hideLoading();
                ErrorHandler.showMessage(baseActivity, getString(R.string.order_delete_success));
                loadOrders(1);
            }

            @Override
            public void onFailed(Result result) {
                hideLoading();
                ErrorHandler.showFailure(getActivity(), result);
            }

            @Override
            public void onAuthFailed(Result result) {
                hideLoading();
                baseActivity.handleErrorCode(401);
            }

            @Override
            public void onHttpError(int statusCode, Header[] headers) {
                hideLoading();
                ErrorHandler.showHttpError(getActivity());
            }
        });
    }

    /**
     * ActionSheet选择监听器
     */
    private DeleteMenuDialog.OnMenuItemSelectedListener actionListener = new DeleteMenuDialog.OnMenuItemSelectedListener() {
        @Override
        public void onMenuItemSelected(int which) {
            switch (which) {
                case 0:
                    deleteOrder(orderList.get(selectedPosition));
                    break;
            }
        }
    };

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        TopupRecord record = orderList.get(position - 1);
        if (Integer.valueOf(record.getOrderStatus()) == 99) {
            selectedPosition = position - 1;
            actionSheet.show();
        }
        return false;
    }

    public void showLoading(String loadingWords) {
        showLoadingDialog(loadingWords);
    }

    private void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * 显示进度
     */
    public void showProgress() {
        showProgressDialog("", true);
    }

    /**
     * 隐藏进度
     */
    public void hideProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastDoubleClick()) {
            selectedRecord = (TopupRecord) v.getTag();

            switch (v.getId()) {
                case R.id.btn_order_pay:
                    Logger.debug(TAG, "###onclick = " + selectedRecord.getOrderStatus());
                    if (Integer.parseInt(selectedRecord.getOrderStatus()) == 2) {
                        topUpWithCard(selectedRecord.getOrderNo());
                    } else if (Integer.parseInt(selectedRecord.getOrderStatus()) == 1) {
                        payOrder(selectedRecord);
                    } else if (Integer.parseInt(selectedRecord.getOrderStatus()) == 4) {
                        syncTopUpStatus(selectedRecord.getOrderNo());
                    }
                    break;
                case R.id.btn_order_refund:
                    confirmRefund();
                    break;
            }

        }
    }


    /**
     * Pays with the token cached in BizApplication. With no token it fetches one first, and
     * fetchTokenAndPay calls back into this method once a token exists. Results come back through
     * onPaySuccess and the other CardTopupListener methods.
     */
    private void payOrder(TopupRecord topupRecord) {
        if (TextUtils.isEmpty(BizApplication.getInstance().getGarnonixToken())) {
            fetchTokenAndPay(topupRecord);
        } else {
            cardHelper.pay(topupRecord.getGarnonixPayInfo(), BizApplication.getInstance().getGarnonixToken());
        }
    }

    private void startCardTopUp(String orderNumber) {
        topUpWithCard(orderNumber);
    }

    private void writeCard(Message msg) {
        cardHelper.handlePayFailed(msg);
    }

    private void cancelCardOperation() {
        cardHelper.handleSignatureInvalid();
    }


    @Override
    public void onPaySuccess(Message msg, String orderNumber) {
        // Once paid, the shared offset is zeroed and the card top-up for the order starts.
        resetOffset();
        startCardTopUp(orderNumber);
    }


    @Override
    public void onSignatureInvalid() {
        cancelCardOperation();
    }

    @Override
    public void onPayFailed(Message msg) {
        writeCard(msg);
    }

    @Override
    public void onPayError(Message msg, String text) {
        writeCard(msg);
    }

    /**
     * 重新获取token,再支付
     */
    private void fetchTokenAndPay(final TopupRecord topupRecord) {
        showLoading(getString(R.string.writting_card_please_wait));

        walletGateway.getGarnonixToken(new GatewayCallbacks.ApiCallback<GetGarnonixTokenRs>() {

            @Override
            public void onNoNetwork() {
                hideLoading();
                ErrorHandler.showNoNetwork(getActivity());
            }

            @Override
            public void onRetry() {
                hideLoading();
                fetchTokenAndPay(topupRecord);
            }

            @Override
            public void onLogout() {
                hideLoading();
                baseActivity.handleErrorCode(401);
            }

            @Override
            public void onSuccess(GetGarnonixTokenRs response) {
                hideLoading();
                if (TextUtils.isEmpty(BizApplication.getInstance().getGarnonixToken())) {
                    Toast.makeText(getActivity(), getString(R.string.get_token_failed), Toast.LENGTH_SHORT).show();
                } else {
                    payOrder(topupRecord);
                }
            }

            @Override
            public void onFailed(Result result) {
                hideLoading();
                Toast.makeText(getActivity(), getString(R.string.get_token_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthFailed(Result result) {
                hideLoading();
                baseActivity.handleResult(result);
            }

            @Override
            public void onHttpError(int statusCode, Header[] headers) {
                hideLoading();
                ErrorHandler.showHttpError(baseActivity);
            }
        });
    }

    /**
     * 再次圈存
     */
    public void topUpWithCard(final String garnonixServiceOrderNumber) {
        showLoading("");

        // This local seService hides the field of the same name; both come from BizApplication's
        // getSeManager.
        final SeManager seService = BizApplication.getInstance().getSeManager();
        seService.openConnection(baseActivity, new SeConnection.ConnectionListener() {
            @Override
            public void onConnected() {
                seService.asyncGetCardNumberAndBalance("A00000000386980700", new SeManager.EmptyCallback() {
                    @Override
                    public void onServiceReady(ChangShaService cardInfo) {
                        super.onServiceReady(cardInfo);

                        if (cardInfo != null) {
                            String cardNumber = cardInfo.getLogicCardNum();
                            int balance = cardInfo.getBalance();
                            Logger.debug(TAG, "#carNumber = " + cardNumber + "  balance = " + balance);
                            // The amount is taken from selectedRecord, so the flow assumes that
                            // row started it. Example: amount 3000 with balance 48000 gives 51000
                            // > 50000, and the limit message is shown; with balance 47000 the sum
                            // is exactly 50000 and the flow goes on.
                            if (selectedRecord.getAmount() + balance > 50000) {
                                ErrorHandler.showMessage(BizApplication.getInstance(), getString(R.string.top_up_max_value));
                                hideLoading();
                            } else {
                                checkEligibility(garnonixServiceOrderNumber, cardNumber, balance);
                            }
                        } else {
                            hideLoading();
                            Logger.debug(TAG, "# getcardInfo failed ");
                            ErrorHandler.showMessage(BizApplication.getInstance(), getString(R.string.cardNumber_or_balance_invalid));
                        }
                    }
                });
            }

            @Override
            public void onFailed() {
                ErrorHandler.showMessage(baseActivity, getString(R.string.connect_oma_failed));
                hideLoading();
            }

            @Override
            public void onDisconnected() {
                ErrorHandler.showMessage(baseActivity, getString(R.string.connect_oma_failed));
                hideLoading();
            }
        }, BizApplication.getInstance().getCurrentMno());
    }


    /**
     * Rejects the card when CardUtils.isNotDefaultCardNo returns false or the balance is -999,
     * then rejects an empty order number. Only after both checks does it call the server's
     * eligibility check, whose success passes control to showTopUpSuccess.
     */
    private void checkEligibility(final String garnonixServiceOrderNumber, final String cardNumber, final int balance) {

        if (!CardUtils.isNotDefaultCardNo(cardNumber) || balance == -999) {
            Logger.debug(TAG, "card number is invalid = " + cardNumber + " balance = " + balance);
            ErrorHandler.showMessage(baseActivity, getString(R.string.cardNumber_invalid));
            hideLoading();
        } else {
            if (TextUtils.isEmpty(garnonixServiceOrderNumber)) {
                Toast.makeText(getActivity(), getString(R.string.need_order_number), Toast.LENGTH_SHORT).show();
                hideLoading();
            } else {
                spService.checkEligibility("100001", new GatewayCallbacks.ApiCallback<CheckEligibilityRs>() {
                    @Override
                    public void onNoNetwork() {
                        hideLoading();
                        ErrorHandler.showNoNetwork(getActivity());
                    }

                    @Override
                    public void onRetry() {
                        hideLoading();
                        // Retry restarts from topUpWithCard, so the card is read again before
                        // eligibility is asked again.
                        topUpWithCard(garnonixServiceOrderNumber);
                    }

                    @Override
                    public void onLogout() {
                        hideLoading();
                        baseActivity.handleErrorCode(401);
                    }

                    @Override
                    public void onSuccess(CheckEligibilityRs response) {
                        // showTopUpSuccess starts the card top-up itself; its success dialog
                        // appears only from TopUpManager's onSuccess callback.
                        hideLoading();
                        showTopUpSuccess(garnonixServiceOrderNumber);
                    }

                    @Override
                    public void onFailed(Result result) {
                        hideLoading();
                        ErrorHandler.showFailure(getActivity(), result);
                    }

                    @Override
                    public void onAuthFailed(Result result) {
                        hideLoading();
                        baseActivity.handleResult(result);
                    }

                    @Override
                    public void onHttpError(int statusCode, Header[] headers) {
                        hideLoading();
                        ErrorHandler.showHttpError(getActivity());
                    }
                });
            }
        }
    }

    /**
     * Runs the top-up through TopUpManager and reloads page 1 on success, on failure and on
     * finish, so the list shows the server's order state whichever way the top-up ends. On success
     * a dialog's left button opens STHomeActivity with the NFC top-up action and a service_id
     * extra.
     */
    private void showTopUpSuccess(String orderNumber) {
        seTopupService.startTopUp("100001", 0, orderNumber, "", new TopUpManager.DefaultTopUpCallback() {
            @Override
            public void onSuccess() {
                loadOrders(1);
                ConfirmDialog dialog = new ConfirmDialog(baseActivity, 1);
                dialog.setContentText(getString(R.string.top_up_success_));
                dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onLeftButtonClicked(View v) {
                        Intent intent = new Intent(baseActivity, STHomeActivity.class);
                        intent.setAction("com.telrodex.shankephone.ACTION_SWITCH_FRAGMENT_NFC_TOPUP");
                        intent.putExtra("service_id", "100001");
                        startActivity(intent);
                    }

                    @Override
                    public void onRightButtonClicked(View v) {

                    }
                });
                dialog.show();
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                loadOrders(1);
            }

            @Override
            public void onFinished() {
                // The offset is zeroed before the reload, so both the request and the posted
                // OrderUpdateEvent use offset 0.
                resetOffset();
                loadOrders(1);
            }
        });
    }

    /**
     * Only opens the dialog; the refund runs from confirmListener's left button, using the
     * selectedRecord set by the click that opened it.
     */
    private void confirmRefund() {
        confirmDialog.showMessage(getString(R.string.refund_confirm));
    }

    private ConfirmDialog.ConfirmDialogListener confirmListener = new ConfirmDialog.ConfirmDialogListener() {
        @Override
        public void onRightButtonClicked(View v) {
            //NO OP
        }

        @Override
        public void onLeftButtonClicked(View v) {
            refundOrder(selectedRecord.getOrderNo());
        }
    };

    /**
     * On success the offset is zeroed, the refund dialog is shown and page 1 is reloaded; every
     * other outcome only closes the progress dialog and reports.
     */
    private void refundOrder(final String orderNumber) {
        showProgress();

        topupGateway.requestRefundTopup(orderNumber, new GatewayCallbacks.ApiCallback<RequestRefundTopupRs>() {
            @Override
            public void onNoNetwork() {
                hideProgress();
                ErrorHandler.showNoNetwork(getActivity());
            }

            @Override
            public void onRetry() {
                hideProgress();
                // The recursive call shows progress again, so the current dialog is closed first.
                refundOrder(orderNumber);
            }

            @Override
            public void onLogout() {
                hideProgress();
                baseActivity.handleErrorCode(401);
            }

            @Override
            public void onSuccess(RequestRefundTopupRs response) {
                hideProgress();
                resetOffset();
                showRefundSuccess();
                loadOrders(1);
            }

            @Override
            public void onFailed(Result result) {
                hideProgress();
                ErrorHandler.showFailure(getActivity(), result);
            }

            @Override
            public void onAuthFailed(Result result) {
                hideProgress();
                baseActivity.handleResult(result);
            }

            @Override
            public void onHttpError(int statusCode, Header[] headers) {
                hideProgress();
                ErrorHandler.showHttpError(getActivity());
            }
        });
    }

    /**
     * 显示退款成功对话框
     */
    private void showRefundSuccess() {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity(), 1);
        dialog.setButtonTexts(getString(R.string.ok), "");
        dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onRightButtonClicked(View v) {
                //NO OP
            }

            @Override
            public void onLeftButtonClicked(View v) {
                dialog.dismiss();
            }
        });

        dialog.showMessage(getString(R.string.st_order_refund_success));
    }


    /**
     * 补发卡金额
     */
    private void syncTopUpStatus(final String orderNumber) {
        showLoading("");
        topupGateway.requestSynTopupResult(orderNumber, new GatewayCallbacks.ApiCallback<RequestSynTopupReslutRs>() {
            @Override
            public void onNoNetwork() {
                hideLoading();
                ErrorHandler.showNoNetwork(baseActivity);
            }

            @Override
            public void onRetry() {
                syncTopUpStatus(orderNumber);
            }

            @Override
            public void onLogout() {
                hideLoading();
                baseActivity.handleErrorCode(401);
            }

            @Override
            public void onSuccess(final RequestSynTopupReslutRs response) {
                // The offset is zeroed on every success, before the status is examined.
                resetOffset();
                if (response.getTopupStatus() == 2) {
                    loadOrders(1);
                    hideLoading();
                    showWriteCardSuccess();
                } else if (response.getTopupStatus() == 3) {
                    hideLoading();
                    loadOrders(1);
                    ErrorHandler.showMessage(getActivity(), getString(R.string.order_not_write_card));
                } else if (response.getTopupStatus() == 1) {
                    final SeManager seService = BizApplication.getInstance().getSeManager();
                    seService.openConnection(getActivity(), new SeConnection.ConnectionListener() {
                        @Override
                        public void onConnected() {
                            seService.asyncGetTopUpRecordList(new SeManager.EmptyCallback() {
                                @Override
                                public void onRecordsUpdated(ArrayList<TransactionRecord> transactionList) {
                                    super.onRecordsUpdated(transactionList);

                                    // A null record list closes the dialog with no message and no
                                    // notify call.
                                    if (transactionList != null) {
                                        // first local record matching the server's date and amount
                                        TransactionRecord localRecord = null;
                                        for (TransactionRecord transactionRecord : transactionList) {
                                            String localDate = transactionRecord.getDate();
                                            String serverDate = response.getTransDate();
                                            // A match needs equal non-empty date strings and an
                                            // equal integer amount. Example: the server reports
                                            // amount 1000 and the card holds a 1000 record with
                                            // the same date string, so status 2 is sent; if that
                                            // record were 500, no match is found and 3 is sent.
                                            if (!TextUtils.isEmpty(localDate) && !TextUtils.isEmpty(serverDate) && localDate.equals(serverDate) && transactionRecord.getAmountInteger() == response.getTransAmount()) {
                                                localRecord = transactionRecord;
                                                break;
                                            }
                                        }
                                        if (localRecord != null) {
                                            Logger.debug(TAG, "local record  = " + localRecord.toString());

                                            notifyTopUpResult(orderNumber, 2, response.getTransDate());
                                        } else {
                                            Logger.debug(TAG, "local record  is null ");
                                            notifyTopUpResult(orderNumber, 3, response.getTransDate());
                                        }
                                    } else {
                                        hideLoading();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed() {
                            hideLoading();
                            ErrorHandler.showMessage(getActivity(), getString(R.string.connect_oma_failed));
                        }

                        @Override
                        public void onDisconnected() {
                            hideLoading();
                            ErrorHandler.showMessage(getActivity(), getString(R.string.connect_oma_failed));
                        }
                    }, BizApplication.getInstance().getCurrentMno());
                } else {
                    hideLoading();
                    Logger.error(TAG, "unknown topUp status ");
                }
            }

            @Override
            public void onFailed(Result result) {
                hideLoading();
                ErrorHandler.showFailure(baseActivity, result);
            }

            @Override
            public void onAuthFailed(Result result) {
                hideLoading();
                baseActivity.handleResult(result);
            }

            @Override
            public void onHttpError(int statusCode, Header[] headers) {
                hideLoading();
                ErrorHandler.showHttpError(baseActivity);
            }
        });
    }

    /**
     * The left button opens STHomeActivity with the same NFC top-up action and service_id extra as
     * the top-up success dialog; the right button does nothing.
     */
    private void showWriteCardSuccess() {
        ConfirmDialog dialog = new ConfirmDialog(baseActivity, 1);
        dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onLeftButtonClicked(View v) {
                Intent intent = new Intent(baseActivity, STHomeActivity.class);
                intent.setAction("com.telrodex.shankephone.ACTION_SWITCH_FRAGMENT_NFC_TOPUP");
                intent.putExtra("service_id", "100001");
                startActivity(intent);
            }

            @Override
            public void onRightButtonClicked(View v) {

            }
        });
        dialog.showMessage(getString(R.string.order_has_write_card_success));
    }

    /**
     * Reports the status found on the card (2 for a match, 3 for none) together with the server's
     * transaction date. The status in the response, not the one sent, chooses between the success
     * dialog and the failure message, and page 1 is reloaded either way.
     */
    private void notifyTopUpResult(final String orderNumber, final int status, final String transactionDate) {
        topupGateway.notiTopupResult(orderNumber, status, transactionDate, new GatewayCallbacks.ApiCallback<NotiTopupReslutRs>() {
            @Override
            public void onNoNetwork() {
                hideLoading();
                ErrorHandler.showNoNetwork(baseActivity);
            }

            @Override
            public void onRetry() {
                // Retry sends the same status and date again and leaves the loading dialog up for
                // the new attempt.
                notifyTopUpResult(orderNumber, status, transactionDate);
            }

            @Override
            public void onLogout() {
                hideLoading();
                baseActivity.handleErrorCode(401);
            }

            @Override
            public void onSuccess(NotiTopupReslutRs response) {
                hideLoading();
                loadOrders(1);
                if (response.getTopupStatus() == 2) {
                    showWriteCardSuccess();
                } else {
                    ErrorHandler.showMessage(baseActivity, getString(R.string.order_top_up_failed));
                }
            }

            @Override
            public void onFailed(Result result) {
                hideLoading();
                ErrorHandler.showFailure(baseActivity, result);
            }

            @Override
            public void onAuthFailed(Result result) {
                hideLoading();
                baseActivity.handleResult(result);
            }

            @Override
            public void onHttpError(int statusCode, Header[] headers) {
                hideLoading();
                ErrorHandler.showHttpError(baseActivity);
            }
        });
    }

    /**
     * Does not start a load; the next loadOrders call sends the new offset.
     */
    public void setQuery(String queryType, int offset) {
        this.queryType = queryType;
        this.offset = offset;
    }

    /**
     * Posts to the default EventBus with the st_all string and offset 0 so subscribers can follow
     * the reset. getString needs the fragment attached to an activity.
     */
    private void resetOffset() {
        offset = 0;
        EventBus.getDefault().post(new OrderUpdateEvent(getString(R.string.st_all), offset));

    }
}
