/*
 * Shows a stored-value card's number and balance, animates two arc gauges up to that balance, and
 * runs a top-up. The user picks an amount from a grid and taps submit, and control then passes
 * through a login listener, an eligibility check, order creation, the payment service and finally
 * the NFC write in topUpCard. After a successful write the balance is read back from the card on a
 * background executor, and the gauges are redrawn on the UI thread. These asynchronous steps hand
 * data to each other through fields: selectedAmount, balance, cardNumber, orderNum and the two
 * Timers.
 */
package com.telrodex.shankephone.home.card;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.PermissionUtils;
import com.telrodex.framework.exception.ReadPhoneStateException;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.WalletGateway;
import com.telrodex.shankephone.gateway.model.spservice.CheckEligibilityRs;
import com.telrodex.shankephone.gateway.model.spservice.GenerateCustomerorderRs;
import com.telrodex.shankephone.home.ResultCallback;
import com.telrodex.shankephone.home.card.seservice.instance.NfcAccessor;
import com.telrodex.shankephone.home.card.seservice.instance.TransactionRecord;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.order.OrderListActivity;
import com.telrodex.shankephone.view.ArcProgress;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance carries the card data pushed in by setCardInfo and the progress of a top-up across
 * several asynchronous callbacks, so most state lives in fields rather than in parameters.
 */
public class RealCardDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed as the second constructor argument of NoticeDialog to pick the dialog's style;
     * confirm-type dialogs here get two button listeners.
     */
    public static final int DIALOG_SUCCESS = 1;
    public static final int DIALOG_CONFIRM = 2;
    public static final int DIALOG_WARNING = 3;

    public static final String CARD_NUMBER_KEY = "cardnumber";
    public static final String BALANCE_KEY = "balance";
    public static final String ACTION_SHOW_CARD_INFO = "com.telrodex.shankephone.ACTION_SHOW_CARD_INFO";

    private static final String TAG = "RealCardDetailFragment";

    private BaseBizActivity activity;
    private View rootView;

    /**
     * Used only for the card-number check that checkEligibility runs before any server call.
     */
    private SpServiceManager cardValidator;

    private NfcManager nfcManager;
    /**
     * Replaces the card number and balance. The history is copied into the fragment's own list
     * only when a list is passed, so a null argument keeps the previous records. The gauges are
     * then redrawn, and onCreateView redraws again once the view exists.
     */
    public void setCardInfo(String cardNo, int mBalance, ArrayList<TransactionRecord> transactionList) {
        cardNumber = cardNo;
        balance = mBalance;
        if (transactionList != null) {
            transactions.clear();
            transactions.addAll(transactionList);
        }
        updateBalanceView();
    }

    private ExecutorService executor = Executors.newCachedThreadPool();

    private TextView cardNumberText;
    private TextView balanceTypeText;
    private View transitView;

    private ArcProgress balanceProgress;
    private ArcProgress availableProgress;

    public RealCardDetailFragment() {
    }

    /**
     * No arguments bundle is set; card data arrives later through setCardInfo.
     */
    public static RealCardDetailFragment newInstance() {
        RealCardDetailFragment fragment = new RealCardDetailFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        // The host must be a BaseBizActivity, or this cast throws ClassCastException; the field is
        // used as the Context for gateways, dialogs and toasts throughout.
        activity = (BaseBizActivity) getActivity();

        // Gateways are built in onCreate, before any view, so the submit flow can use them;
        // cardSession and eligibilityGateway are disposed in onDestroyView.
        cardValidator = new SpServiceManager(activity);
        eligibilityGateway = new SpServiceGateway(activity);
        cardValidator = new SpServiceManager(activity);

        cardSession = new WalletGateway(activity);
        orderGateway = new SpServiceGateway(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.debug(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        // The inflated view is cached in rootView, so inflation, listener wiring and dialog
        // creation happen once per instance, and later calls return the same view object.
        if (rootView == null) {
            LogUtils.debug(TAG, "newCreateView");
            rootView = inflater.inflate(R.layout.activity_nfc_record_detail, container, false);
            initViews();
            initDialogs();
        }
        // Runs on every view creation, so the gauge animation restarts whenever the fragment's
        // view comes back.
        updateBalanceView();

        return rootView;
    }



    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");

        // Paired with the call in onPause, using the same string resource.
        ShareManager.shareUrl(getString(R.string.statistic_RealCardDetailFragment));
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
        ShareManager.shareUrlFriends(getString(R.string.statistic_RealCardDetailFragment));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        // By this point onDestroyView has already detached the view, so only the reference is
        // dropped.
        rootView = null;
        // The Timers end here; a read that ends later finds them null and animates nothing.
        balanceTimer.cancel();
        availableTimer.cancel();
        balanceTimer = null;
        availableTimer = null;
    }

    @Override
    public void onDestroyView() {
        // The cached rootView must leave its old parent here, or adding it to a new container on
        // the next onCreateView would throw, because a view can have only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        parent.removeView(rootView);
        super.onDestroyView();
        LogUtils.debug(TAG, "onDestroyView");

        // clear gateway resources.
        if (cardSession != null) {
            cardSession.dispose();
        }

        if (eligibilityGateway != null) {
            eligibilityGateway.dispose();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //create dialog with diffetent types.
    private void initDialogs() {
        successDialog = new NoticeDialog(activity, DIALOG_SUCCESS);
        successDialog.setContentText(getString(R.string.nfc_pay_success));

        // This is the write-failure dialog that showWriteFailedDialog reuses. The left button only
        // shows the wait-for-card message and starts no write itself. The right button refunds the
        // order number that was saved when payment returned.
        confirmDialog = new NoticeDialog(activity, DIALOG_CONFIRM);
        confirmDialog.setContentText(getString(R.string.nfc_write_failed));
        confirmDialog.setButtonTexts(getString(R.string.nfc_continue), getString(R.string.refund));
        confirmDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View v) {
                RealCardDetailFragment.this.showLoading(getString(R.string.nfc_wait_card));
            }

            @Override
            public void onRightButtonClicked(View v) {
                RealCardDetailFragment.this.dismissLoading();
                // The paid flag is cleared before the refund request is sent.
                paySucceeded = false;
                refundOrder(orderNum);
            }
        });
    }

    private void initViews() {
        // Finds the views, loads the top-up amounts and wires the grid and the two click targets;
        // onCreateView calls it once, before initDialogs.
        cardNumberText = (TextView) rootView.findViewById(R.id.tv_cardnumber);
        balanceTypeText = (TextView) rootView.findViewById(R.id.tv_balance_type);
        balanceTypeText.setText(getString(R.string.store_card_balance));

        transitView = rootView.findViewById(R.id.transit_view);
        balanceProgress = (ArcProgress) rootView.findViewById(R.id.balance_progress);
        availableProgress = (ArcProgress) rootView.findViewById(R.id.available_progress);
        selectedAmountText = (TextView) rootView.findViewById(R.id.tv_selected_amount);
        transUnit = getString(R.string.trans_unit);
        GridView amountGrid = (GridView) rootView.findViewById(R.id.gv_ticket_amount);

        // The resource array holds the amounts as displayed; the click listener scales them by 100
        // when storing selectedAmount.
        int[] amountArray = getResources().getIntArray(R.array.topupAmountList);
        for (int i = 0; i < amountArray.length; i++) {
            amounts.add(amountArray[i]);
        }

        amountAdapter = new AmountAdapter(activity, amounts);
        amountGrid.setAdapter(amountAdapter);
        amountGrid.setOnItemClickListener(amountClickListener);

        ((Button) rootView.findViewById(R.id.btnSubmit)).setOnClickListener(this);
        transitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        LogUtils.debug(TAG, "## onclick");
        // Repeated taps that come too close together are dropped, so submit cannot start two login
        // and order flows at once.
        if (!ClickUtils.isFastDoubleClick()) {

            switch (v.getId()) {
                case R.id.btnSubmit:
                    //get iccid.
                    String iccid = null;
                    try {
                        // Throws ReadPhoneStateException when the phone-state permission is
                        // missing; the flow then stops, and the user has to tap again after
                        // granting it.
                        iccid = AppUtils2.getIccidWithPermission(activity);
                        LogUtils.debug(TAG, "ICCID = " + iccid);

                        loginThenCheckEligibility(iccid);
                    } catch (ReadPhoneStateException e) {
                        LogUtils.debugWithThrowable(TAG, "click submit require permission:", e);
                        // Request code 100 is the one that onRequestPermissionsResult checks for.
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
                    }

                    break;
                case R.id.transit_view:
                    // The same service id "100016" is sent with the eligibility and order
                    // requests; the whole transaction list is passed to the history screen as an
                    // extra.
                    Intent intent = new Intent(activity, TransactionHistActivity.class);
                    intent.putExtra("service_id", "100016");
                    intent.putExtra("trans_list", transactions);
                    startActivity(intent);
                    break;
            }
        }
    }

    private TextView selectedAmountText;

    private AmountAdapter amountAdapter;

    private String transUnit;
    private int selectedAmount;
    private ArrayList<Integer> amounts = new ArrayList<>();

    /**
     * Marks the tapped cell and stores the amount in the units used by balance. For example,
     * tapping 50 sets selectedAmount to 5000 and shows "50" followed by the unit text.
     */
    private AdapterView.OnItemClickListener amountClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            amountAdapter.setSelectedPosition(position);
            selectedAmount = amounts.get(position) * 100;
            selectedAmountText.setText(amounts.get(position) + transUnit);

        }
    };

    // for nfc top up
    private WalletGateway cardSession;
    private SpServiceGateway eligibilityGateway;
    private SpServiceGateway orderGateway;

    private AvailableProgressTask availableTask;
    private BalanceProgressTask balanceTask;

    /**
     * Empty until setCardInfo runs; updateBalanceView skips the number text while it is empty.
     */
    private String cardNumber = "";
    private int balance;

    /**
     * orderNum is filled in from the payment result and is then used both for the NFC top-up and
     * for a refund.
     */
    private boolean paySucceeded = false;
    private String orderNum = "";

    private NoticeDialog successDialog;
    private NoticeDialog confirmDialog;

    private ArrayList<TransactionRecord> transactions = new ArrayList<>();
    private GenerateCustomerorderRs lastOrder;

    private TitleBarView titleBar;

    /**
     * Runs the card balance re-read after a successful write, off the main thread.
     */
    private ExecutorService nfcExecutor = Executors.newCachedThreadPool();
    /**
     * Both Timers are created along with the fragment and cancelled in onDestroy. A cancelled
     * Timer throws on schedule, which is why updateBalanceView checks them for null.
     */
    private Timer balanceTimer = new Timer();
    private Timer availableTimer = new Timer();

    /**
     * Writes the paid order to the card. When a tag is given, it is bound and connected first;
     * with null, as from startPayment, the accessor's existing connection is used. Each path that
     * goes back to waiting for a card sets access state 1 and shows the wait message.
     */
    public void topUpCard(final Tag tag, final String iccid) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        // The accessor comes from the application instance, so its tag and connection persist
        // beyond this fragment.
        final NfcAccessor accessor = BizApplication.getInstance().getNfcAccessor();
        if (tag != null) {
            accessor.setTag(activity, tag);
            try {
                accessor.connect();

            } catch (Exception e) {
                LogUtils.debugWithThrowable(TAG, "nfc connect card occur error:", e);
                accessor.setAccessState(1);
                showLoading(getString(R.string.nfc_wait_card));
                return;
            }
        }

        LogUtils.debug(TAG, "paySuccess :: is nfc connecting = " + accessor.isConnected());
        // Reached with a null tag and no earlier connection, or after a tag that failed to connect
        // earlier.
        if (!accessor.isConnected()) {
            accessor.setAccessState(1);
            showLoading(getString(R.string.nfc_wait_card));
        } else {
            // This loading message stays up while startToup writes, until one of the listener
            // callbacks dismisses it.
            showLoading(getString(R.string.nfc_pay_success));
            accessor.startToup(orderNum, iccid, new NfcAccessor.OnNfcTopupListener() {
                @Override
                public void onTopSuccess() {
                    dismissLoading();
                    // The write succeeded; the state changes before the balance re-read starts.
                    accessor.setAccessState(2);
                    // The balance re-read runs on nfcExecutor, off the main thread. Only the
                    // dialogs and the view update go back to the UI thread.
                    nfcExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // If accessFile fails, the write-failed dialog is shown, offering to
                            // wait for the card again or to refund.
                            if (accessor.accessFile()) {
                                String resBalance = null;
                                try {
                                    // If this throws, resBalance stays null and balance keeps its
                                    // old value.
                                    resBalance = accessor.transceive("805C000204");
                                } catch (Exception e) {
                                    LogUtils.debugWithThrowable(TAG, "get balance occur error ", e);
                                }

                                // parse the balance, dropping the 4-char status word.
                                if (NfcAccessor.isOkey(resBalance)) {
                                    // The balance digits are everything but the last four
                                    // characters. For a 12-character response, characters 0 to 7
                                    // go to parseBalanceInt.
                                    String balanceHex = resBalance.substring(0, resBalance.length() - 4);
                                    balance = NfcAccessor.parseBalanceInt(balanceHex);
                                    LogUtils.debug(TAG, "mBalance  = " + balance);
                                }
                                ClickUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A new dialog is built here instead of reusing the
                                        // successDialog field made in initDialogs.
                                        NoticeDialog successDialog = new NoticeDialog(activity, DIALOG_SUCCESS);
                                        successDialog.showWithContent(getString(R.string.top_up_success_));
                                        // The new balance is normally higher, so the current arc
                                        // position is kept and the animation climbs from there to
                                        // the new maximum.
                                        updateBalanceView();

                                    }
                                });
                            } else {
                                ClickUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        showWriteFailedDialog();
                                    }
                                });
                            }
                        }
                    });
                }

                // The write failed; the same dialog as an accessFile failure is shown, and access
                // state goes back to 1.
                @Override
                public void onTopFailed(int code) {
                    accessor.setAccessState(1);
                    dismissLoading();
                    showWriteFailedDialog();
                }

                // The accessor asked for an order sync; access state becomes 3, and the user can
                // jump to the order screen of HomeActivity.
                @Override
                public void onSyncOrder() {
                    LogUtils.debug(TAG, "on sync order");
                    accessor.setAccessState(3);
                    dismissLoading();

                    NoticeDialog dialog = new NoticeDialog(activity, DIALOG_CONFIRM);
                    // The left button starts HomeActivity with an action string naming the order
                    // fragment; the right button does nothing beyond closing the dialog.
                    dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                        @Override
                        public void onLeftButtonClicked(View v) {
                            LogUtils.debug(TAG, "sync order");
                            Intent intent = new Intent();
                            intent.setClass(activity, HomeActivity.class);
                            intent.setAction("com.telrodex.shankephone.ACTION_SWITCH_FRAGMENT_REALCARD_ORDER");
                            startActivity(intent);
                        }

                        @Override
                        public void onRightButtonClicked(View v) {

                        }
                    });
                    dialog.showWithContent(getString(R.string.please_sync_order));
                }
            });

        }
    }

    /**
     * confirmDialog exists only after the first onCreateView, so it is null-checked before use.
     */
    private void showWriteFailedDialog() {
        if (confirmDialog != null) {
            confirmDialog.show();
        }
    }

    //check login state. if unlogin state. login first.
    private void loginThenCheckEligibility(final String iccid) {

        // Of the listener's callbacks, only onLogout goes on to checkEligibility. onCancel also
        // registers the host as the ResultCallback, so the host must implement ResultCallback or
        // the cast throws. onRegister opens the login screen, and onLogin and onExit do nothing.
        ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
            @Override
            public void onCancel() {
                dismissLoading();
                setHomeCallback((ResultCallback) activity);
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onRegister() {
                dismissLoading();
                ActivityNavigator.navigateToLogin();
            }

            @Override
            public void onLogout() {
                checkEligibility(iccid);
            }

            @Override
            public void onExit() {

            }
        });
    }

    //start eligibility check.
    public void checkEligibility(final String iccid) {
        // Checks locally in this order: an amount chosen, the sum with the balance at most 50000,
        // and a valid card number. Only then does it ask the server.
        LogUtils.debug(TAG, "start checkEligibility");

        // selectedAmount stays 0 until a grid cell is tapped, so submitting first only shows the
        // choose-amount toast.
        if (selectedAmount > 0) {
            // The check is strict. Balance 45000 plus 5000 is exactly 50000 and passes, while
            // 48000 plus 5000 is 53000 and is rejected.
            if (balance + selectedAmount > 50000) {
                Toast.makeText(activity, getString(R.string.top_up_max_value), Toast.LENGTH_SHORT).show();
                return;
            }

            //check card number before topup.
            if (!cardValidator.isValidCardNo(cardNumber)) {
                // Reached when isValidCardNo rejects cardNumber, for example before setCardInfo
                // has supplied one.
                LogUtils.debug(TAG, "cardNumber is invalid");
                ToastUtils.showToast(activity, getString(R.string.cardNumber_invalid));
                return;
            }

            // The cancellable loading started here stays up through the order and payment steps.
            showCancellableLoading();
            eligibilityGateway.checkEligibility("100016", iccid, new HttpCallback<CheckEligibilityRs>() {
                @Override
                public void onSuccess(final CheckEligibilityRs result) {
                    handleEligibility(result);
                }

                @Override
                public void onFailed(HttpResult result) {
                    ExceptionManager.showHttpError(activity, activity, result);
                }

                // The response body is not inspected; any successful reply moves on to order
                // creation with the current card number and balance.
                public void handleEligibility(CheckEligibilityRs result) {
                    //eligibility check pass. go next.
                    generateOrder(cardNumber, balance, iccid);
                }
            });
        } else {
            Toast.makeText(activity, getString(R.string.choose_amount), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    //generate order.
    private void generateOrder(String cardNo, int cardBalance, final String iccid) {
        // The amount is sent as a decimal string of selectedAmount, so 5000 becomes "5000", along
        // with the card's current balance and the device id.
        orderGateway.generateCustomerOrder(cardNo, "100016", AppUtils2.getDeviceId(), String.valueOf(selectedAmount), cardBalance, "", new HttpCallback<GenerateCustomerorderRs>() {
            @Override
            public void onSuccess(final GenerateCustomerorderRs result) {
                handleOrder(result);
            }

            @Override
            public void onFailed(HttpResult result) {
                ExceptionManager.showHttpError(activity, activity, result);
                // If no Result can be extracted, only the generic HTTP error from the line above
                // is shown.
                Result orderResult = ExceptionManager.extractResult(activity, result);
                if (orderResult != null) {
                    // 8: an unfinished card-writing order exists
                    if (orderResult.getCode() == 8) {
                        // The left button opens OrderListActivity; the right button has no action
                        // here.
                        NoticeDialog dialog = new NoticeDialog(activity, DIALOG_CONFIRM);
                        dialog.setButtonTexts(getString(R.string.basiclib_cancel), getString(R.string.handle_order));
                        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                            @Override
                            public void onLeftButtonClicked(View v) {
                                //to order list
                                Intent intent = new Intent(activity, OrderListActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onRightButtonClicked(View v) {

                            }
                        });
                        dialog.showWithContent(getString(R.string.has_writing_card_order));
                    } else {
                        // For any other code, the server's message is also shown as a toast, after
                        // the generic error.
                        Toast.makeText(activity, orderResult.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // The order is kept in lastOrder, and its pay info drives the payment.
            public void handleOrder(GenerateCustomerorderRs result) {
                lastOrder = result;
                startPayment(result, iccid);
            }
        });
    }

    /**
     * Fetches the pay service asynchronously and pays with the order's pay info and the
     * application's stored token. onResult saves the order number and moves straight to topUpCard
     * with no tag.
     */
    private void startPayment(final GenerateCustomerorderRs order, final String iccid) {
        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(final IPayService payService) {
                payService.pay(activity, order.getGarnonixPayInfo(), BizApplication.getInstance().getGarnonixToken(), new PayStringCallback() {

                    @Override
                    public void onResult(String payResult, String orderNumber) {
                        LogUtils.debug(TAG, "paySuccess :: orderNum = " + orderNumber);
                        paySucceeded = true;
                        orderNum = orderNumber;
                        topUpCard(null, iccid);
                    }

                    // onSuccess and onError only display the pay service's result for the status
                    // code; neither one starts a card write.
                    @Override
                    public void onSuccess(String statusCode) {
                        dismissLoading();
                        payService.showPayResult(activity, statusCode);
                    }

                    @Override
                    public void onError(String statusCode) {
                        payService.showPayResult(activity, statusCode);
                    }
                });
            }
        });
    }

    /**
     * The parameter shadows the orderNum field; the confirm dialog passes that field in.
     */
    private void refundOrder(String orderNum) {
        showCancellableLoading();
        orderGateway.requestRefundTopup(orderNum, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                dismissLoading();
                showRefundSuccess();
            }

            @Override
            public void onFailed(HttpResult result) {
                ExceptionManager.showHttpError(activity, activity, result);
            }
        });
    }

    /**
     * A single OK text is set and both button listeners are empty, so tapping only closes the
     * dialog.
     */
    private void showRefundSuccess() {
        NoticeDialog dialog = new NoticeDialog(activity, DIALOG_SUCCESS);
        dialog.setButtonTexts(getString(R.string.basiclib_ok), "");
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View v) {

            }

            @Override
            public void onRightButtonClicked(View v) {

            }
        });
        dialog.showWithContent(getString(R.string.st_order_refund_success));
    }

    /**
     * Set only when the login is cancelled; it is not read in this file.
     */
    private ResultCallback mCallback;

    public void setHomeCallback(ResultCallback callback) {
        mCallback = callback;
    }

    /**
     * Sets both arcs' maximum to balance and resets an arc to 0 only when its progress already
     * exceeds the new balance. It then schedules stepping tasks that start after 500 ms and add
     * 500 per tick.
     */
    private void updateBalanceView() {
        if (!TextUtils.isEmpty(cardNumber) && null != cardNumberText) {
            cardNumberText.setText(cardNumber);
        }

        if (null != balanceProgress) {
            balanceProgress.setMaxProgress(balance);

            float mProgress = balanceProgress.getProgress();
            if (balance < mProgress) {
                balanceProgress.setProgress(0);
            }
        }
        balanceTask = new BalanceProgressTask();
        int delayPeriod = 50;
        // Larger balances tick faster. 8000 takes 16 ticks at 50 ms, about 800 ms, while 20000
        // takes 40 ticks at 10 ms, about 400 ms.
        if (balance > 10000) delayPeriod = 10;

        // Null once onDestroy has cancelled the timer, so no animation is scheduled after that.
        if (balanceTimer != null) {
            balanceTimer.schedule(balanceTask, 500, delayPeriod);
        }

        // The available arc uses the same value as the balance arc.
        int availableAmount = balance;
        LogUtils.debug(TAG, "availableAmount = " + availableAmount);
        if (null != availableProgress && availableTimer != null) {
            float mProgress = availableProgress.getProgress();
            if (availableAmount < mProgress) {
                availableProgress.setProgress(0);
            }
            availableProgress.setMaxProgress(availableAmount);
            // Only the available arc is drawn anticlockwise; both arcs step at the same rate.
            availableProgress.setAntiClockWise(true);
            availableTask = new AvailableProgressTask();
            availableTimer.schedule(availableTask, 500, delayPeriod);
        }
    }

    /**
     * Runs on the Timer's thread, and each tick posts its view change to the UI thread, since the
     * arc must be touched only there.
     */
    private class BalanceProgressTask extends TimerTask {

        @Override
        public void run() {
            // step the balance arc until it reaches the balance
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Steps of 500 can overshoot. With a balance of 1200 the arc goes 0, 500,
                    // 1000, 1500 and then stops. Each task stops itself, not the task scheduled last.
                    if (balanceProgress.getProgress() >= balance) {
                        BalanceProgressTask.this.cancel();
                    } else {
                        balanceProgress.setProgress(balanceProgress.getProgress() + 500);
                    }
                }
            });

        }
    }

    /**
     * Works like BalanceProgressTask, only for the available arc. With a balance of 0, the first
     * tick finds 0 >= 0 and cancels right away.
     */
    private class AvailableProgressTask extends TimerTask {

        @Override
        public void run() {
            // step the available arc until it reaches the balance
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (availableProgress.getProgress() >= balance) {
                        AvailableProgressTask.this.cancel();
                    } else {
                        availableProgress.setProgress(availableProgress.getProgress() + 500);
                    }
                }
            });

        }
    }

    //检查権限
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 100 is handled, the one onClick uses for the phone-state request;
        // grantResults is not passed on, and the helper works from the permission names.
        LogUtils.debug(TAG, "code = " + requestCode);
        if (requestCode == 100) {
            PermissionUtils.handleRequestResults(activity, permissions, new PermissionUtils.PermissionCallback() {

                @Override
                public void onShowRationale(String... permissions) {
                    LogUtils.debug(TAG, "onUserHasAlreadyTurnedDown");
                }

                // Granting only logs; the user must tap submit again to start the top-up.
                @Override
                public void onGranted() {
                    LogUtils.debug(TAG, "onHasPermission  " + ClickUtils.getDeviceInfo());
                }

                // Shows a dialog built from the permissions that are still denied; permissions[0]
                // is logged, so this assumes at least one entry.
                @Override
                public void onDenied(String... permissions) {
                    LogUtils.debug(TAG, "onUserHasAlreadyTurnedDownAndDontAsk=" + permissions[0]);
                    PermissionUtils.showPermissionDialog(activity, PermissionUtils.getPermissionMessage(activity, PermissionUtils.getDeniedPermissions(activity, permissions)));
                }
            });
        }
    }
}
