/*
 * Shows a ticket purchase screen for a default product and a staff product, keeping the ticket
 * count within 1 to 100 in step with an EditText and recomputing the total as unitPrice times
 * count. Most actions first call the login service's loginWithListener, and the real work runs in
 * its onLogout callback: buying, opening journeys, showing the ticket-type dialog, loading staff
 * info and reloading orders for the chosen city. Staff info is requested from checkLoginBadge
 * during onCreateView and again on each login-success or client-logout local broadcast. It fills
 * ticketList for the type dialog and can switch productCode before loadServiceInfo fetches that
 * product's image. An OrderListPresenter drives the notice banner and the journey count through
 * the OrderTabView callbacks, while the receiver and GatewayClient set up in onCreateView are
 * released in onDestroyView.
 */
package com.telrodex.shankephone.home.ticket.zhmtr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.MoneyFormatter;
import com.telrodex.framework.util.MoneyFormatter;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.component.ticket.gateway.TicketGatewayClient;
import com.telrodex.shankephone.component.ticket.gateway.model.RequestOrderRs;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.statistics.StatisticsUtil;
import com.telrodex.shankephone.dialog.CoffeeEventTimeDialog;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.model.ProductCategory;
import com.telrodex.shankephone.gateway.model.singleticket.CityCode;
import com.telrodex.shankephone.gateway.model.singleticket.GenerateTicketorderRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetEmpInfoRs;
import com.telrodex.shankephone.gateway.model.singleticket.TicketInfo;
import com.telrodex.shankephone.gateway.model.spservice.Service;
import com.telrodex.shankephone.gateway.model.spservice.ViewServiceInfoRs;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.home.ticket.TicketHelper;
import com.telrodex.shankephone.order.detail.OrderListContract;
import com.telrodex.shankephone.order.detail.OrderListPresenter;
import com.telrodex.shankephone.settings.CustomerServiceActivity;

import java.util.ArrayList;
import java.util.List;

public class TramsTicketFragment extends BaseFragment implements TextWatcher, View.OnClickListener, CoffeeEventTimeDialog.OnTicketSelectedListener, OrderListContract.OrderTabView {

    public static final String TAG = "TramsTicketFragment";
    public static final String DEFAULT_PAY_TYPE = "1";
    private View rootView;
    private ImageView ticketImage;
    private ImageView countDownButton;
    private ImageView countUpButton;
    private EditText ticketCountEdit;
    private TextView introductionText;
    private TextView totalAmountText;
    private TextView buyButton;
    /**
     * Upper bound for the count. The up button stops here, and onTextChanged clamps typed values
     * above 100 down to it.
     */
    private int maxCount = 100;
    /**
     * Starts at 1 and is put back to 1 on view destruction, empty or zero-led input, and after
     * payment, so it is at least 1 after every path shown.
     */
    private int ticketCount = 1;
    private int unitPrice;
    /**
     * Derived in refreshTotalAmount from unitPrice and ticketCount, using the same units that
     * MoneyFormatter.formatPrice receives.
     */
    private int totalAmount;
    private GenerateTicketorderRs ticketOrder;
    private String productCode = "100032";           //产品编码 默认是 100032，乘客被选择 100036 员工票
    private Service spService;
    private ImageView journeyButton;
    private ImageView customerServiceButton;
    private ImageView badgeImage;
    private OrderListPresenter orderListPresenter;
    private TextView ticketTypeText;
    private LinearLayout ticketTypeLayout;
    private CoffeeEventTimeDialog ticketTypeDialog;
    /**
     * A single list shared with every CoffeeEventTimeDialog built in onClick. handleEmpInfo clears
     * and refills it, so a dialog built later shows the latest staff response.
     */
    private List<TicketInfo> ticketList = new ArrayList<>();
    private NoticeDialog noticeDialog;
    private LinearLayout singleTypeLayout;
    private TextView employeeNumText;
    private ImageView ticketTypeArrow;
    private TextView unitPriceText;
    private TextView journeyCountText;
    private LinearLayout journeyLayout;
    private BaseBizActivity homeActivity;
    private GatewayClient presenter;
    private SpServiceGateway spServiceGateway;
    private RelativeLayout messageLayout;
    private TextView messageText;
    /**
     * Set only by the notice close button. It then stops onResume from asking the presenter for
     * notices for the rest of this fragment instance.
     */
    private boolean noticeClosed = false;
    private TicketGatewayClient ticketGatewayClient;
    private RelativeLayout introductionLayout;

    public static TramsTicketFragment newInstance() {
        TramsTicketFragment fragment = new TramsTicketFragment();
        return fragment;
    }

    /**
     * The host is HomeActivity or the legacy STHomeActivity, both BaseBizActivity. Every gateway,
     * dialog and broadcast call below uses this reference as its Context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtils.debug(TAG, "onAttach");

        // Assigned before onCreate runs, because onCreate builds both gateways and the order
        // presenter from this reference. A host that is not a BaseBizActivity makes this cast
        // throw ClassCastException.
        homeActivity = (BaseBizActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.debug(TAG, "onCreate");

        // These two clients live as long as the fragment. The GatewayClient is instead recreated
        // in each onCreateView and disposed in onDestroyView.
        spServiceGateway = new SpServiceGateway(homeActivity);
        ticketGatewayClient = new TicketGatewayClient(homeActivity);

        // Reads the city last chosen from preferences. refreshCity rebuilds the same value on each
        // resume so a city changed elsewhere is picked up.
        CityCode cityCode = buildCityCode();

        ProductCategory productCategory = new ProductCategory();
        productCategory.setCategoryCode("ALL");

        // The presenter reports back through this fragment's OrderTabView methods, chiefly
        // showOrderStatus for the banner and showTab for the journey count.
        orderListPresenter = new OrderListPresenter(homeActivity, this,2);
        orderListPresenter.showCityCode(cityCode);
        orderListPresenter.showCategory(productCategory);
    }

    @NonNull
    private CityCode buildCityCode() {
        CityCode cityCode = new CityCode();
        cityCode.setCityCode(PreferenceUtil.getString(homeActivity,
                "choiceCityCode"));
        cityCode.setCityName(PreferenceUtil.getString(homeActivity,
                "choiceCityName"));
        return cityCode;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");

        presenter = new GatewayClient(homeActivity);

        // The inflated view is kept across onDestroyView, so a returning fragment reuses it and
        // initViews, with its listeners, runs only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_trams_ticket, container, false);
            initViews(rootView);
        }
        // Runs on every view creation and restores the single-ticket layout. productCode keeps its
        // last value here, so the image loaded next follows whichever product was last selected.
        showSingleType();

        loadServiceInfo();
        checkLoginBadge();
        // Paired with the unregister in onDestroyView. Each view creation registers loginReceiver
        // once, and each view destruction removes it.
        registerLoginReceiver();

        return rootView;
    }

    private void initViews(View rootView) {
        ticketImage = (ImageView) rootView.findViewById(R.id.iv_ticket);
        countDownButton = (ImageView) rootView.findViewById(R.id.ticket_count_down);
        countUpButton = (ImageView) rootView.findViewById(R.id.ticket_count_up);
        ticketCountEdit = (EditText) rootView.findViewById(R.id.tv_ticket_count);
        // The watcher is attached before the first setText below. That initial "1" therefore runs
        // through onTextChanged and sets the first total.
        ticketCountEdit.addTextChangedListener(this);
        introductionText = (TextView) rootView.findViewById(R.id.tv_ticket_introduction);
        totalAmountText = (TextView) rootView.findViewById(R.id.tv_ticket_total_amount);
        buyButton = (TextView) rootView.findViewById(R.id.btn_buy_ticket);
        introductionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_introduction);

        ticketCountEdit.setText(String.valueOf(ticketCount));

        countDownButton.setOnClickListener(this);
        countUpButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);

        journeyButton = (ImageView) rootView.findViewById(R.id.img_journey);
        customerServiceButton = (ImageView) rootView.findViewById(R.id.img_customer_service);

        journeyButton.setOnClickListener(this);
        customerServiceButton.setOnClickListener(this);

        badgeImage = (ImageView) rootView.findViewById(R.id.img_badge);
        ticketTypeText = (TextView) rootView.findViewById(R.id.tv_ticket_type);
        ticketTypeLayout = (LinearLayout) rootView.findViewById(R.id.ll_ticket_type);
        ticketTypeLayout.setOnClickListener(this);

        singleTypeLayout = (LinearLayout) rootView.findViewById(R.id.ll_single_type);
        employeeNumText = (TextView) rootView.findViewById(R.id.tv_employee_num);
        ticketTypeArrow = (ImageView) rootView.findViewById(R.id.iv_icon);
        unitPriceText = (TextView) rootView.findViewById(R.id.trams_ticket_unit_price);
        journeyCountText = (TextView) rootView.findViewById(R.id.tv_journery_count);
        journeyLayout = (LinearLayout) rootView.findViewById(R.id.lly_journery);
        journeyLayout.setOnClickListener(this);

        ticketCountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the field re-sets its own text and selects it, so the next keystrokes
                // replace the count instead of adding to it.
                selectAllCount();
            }
        });
        ticketCountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Returns true, consuming the action, only when actionId is 0 or 3 and a KeyEvent
                // came with it. Any other action gets the editor's default handling.
                return (actionId == 0 || actionId == 3) && event != null;
            }
        });

        messageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_msg);
        messageText = (TextView) rootView.findViewById(R.id.tv_message);
        rootView.findViewById(R.id.iv_close_notice).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        noticeClosed = true;
                        messageLayout.setVisibility(View.GONE);
                        // The tag was stored by showOrderStatus, which tells the presenter which
                        // notice the user dismissed.
                        orderListPresenter.onCloseNotice(messageLayout.getTag());
                        ShareManager.sharePcEvent(homeActivity, "01_32", "04");
                    }

                });
    }

    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_LOGIN_SUCCESS and ACTION_LOGOUT_CLIENT are added to this filter, so this
        // registration delivers both actions to loginReceiver.
        intentFilter.addAction("com.telrodex.shankephone.ACTION_LOGIN_SUCCESS");
        intentFilter.addAction("com.telrodex.shankephone.ACTION_LOGOUT_CLIENT");
        LocalBroadcastManager.getInstance(homeActivity).registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * Switches to the staff product: a fixed count of 1 shown as plain text, price 0, and the
     * staff introduction. The total therefore becomes 0 × 1 = 0.
     */
    public void showEmployeeType() {
        this.productCode = "100036";
        singleTypeLayout.setVisibility(View.GONE);
        employeeNumText.setVisibility(View.VISIBLE);
        employeeNumText.setText("1");
        this.ticketCount = 1;
        introductionText.setText(getString(R.string.trams_ticket_emp));
        this.unitPrice = 0;
        unitPriceText.setText(MoneyFormatter.formatPrice(this.unitPrice));
        introductionLayout.setVisibility(View.VISIBLE);
        // Called last so the total uses the unitPrice of 0 and ticketCount of 1 that were just
        // set.
        refreshTotalAmount();
    }

    /**
     * Only swaps which count widget is visible. productCode, unitPrice and the introduction are
     * left for the caller to set.
     */
    public void showSingleType() {
        singleTypeLayout.setVisibility(View.VISIBLE);
        employeeNumText.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        LogUtils.debug(TAG, "onResume");

        super.onResume();
        ShareManager.sharePcEvent(homeActivity, "05_01", "04");
        // Refreshes before the statistics page start. The presenter may still be null here only if
        // onCreate did not build it, which refreshCity handles.
        refreshCity();
        StatisticsUtil.onPageStart(getString(R.string.statistic_TramsTicketFragment));
        if (orderListPresenter != null) {
            LogUtils.debug(TAG, "mPresenter!=null");
            if (!noticeClosed) {
                orderListPresenter.loadNotices();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        StatisticsUtil.onPageEnd(getString(R.string.statistic_TramsTicketFragment));
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.debug(TAG, "onDestroyView");
        super.onDestroyView();

        ticketCount = 1;
        // Must match the register in onCreateView. Otherwise each new view would add another live
        // receiver that still uses this fragment.
        LocalBroadcastManager.getInstance(homeActivity).unregisterReceiver(loginReceiver);
        if (presenter != null) {
            presenter.dispose();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_buy_ticket:
                // The purchase goes ahead only in onLogout. onRegister opens the login screen, and
                // onCancel hands homeActivity to attachActivity.
                ServiceLocator.getLoginService().loginWithListener(homeActivity, new LoginListener() {
                    @Override
                    public void onLogin() {
                    }

                    @Override
                    public void onLogout() {
                        // Staff orders need a confirm step in a dialog first. Every other product
                        // code goes straight to the order confirmation route.
                        if (TextUtils.equals(productCode, "100036")) {
                            ShareManager.sharePcEventFull(homeActivity, "01_50", "20", "04", "", "", "", "");
                            showEmployeeTipDialog();
                        } else {
                            ShareManager.sharePcEventFull(homeActivity, "01_50", "20", "03", "", "", "", "");
                            ARouter.getInstance().build("/confirm/TramsConfrimOrderActivity").navigation();
                        }
                    }

                    @Override
                    public void onRegister() {
                        ActivityNavigator.navigateToLogin();
                    }

                    @Override
                    public void onCancel() {
                        attachActivity(homeActivity);
                    }

                    @Override
                    public void onExit() {
                    }
                });

                break;
            case R.id.img_customer_service:
                ShareManager.countPcEvent(homeActivity, "event_06_05");
                ShareManager.sharePcEvent(homeActivity, "01_25", "04");
                startActivity(new Intent(homeActivity, CustomerServiceActivity.class));
                break;

            case R.id.img_journey:
                ShareManager.sharePcEvent(homeActivity, "01_24", "04");
                ShareManager.countPcEvent(homeActivity, "event_03_02");
                openJourney();
                break;
            case R.id.ticket_count_down:
                ShareManager.sharePcEvent(homeActivity, "01_47", "04");
                // Lower bound: at 1 the press is ignored, so the count cannot drop below 1.
                if (ticketCount > 1) {
                    ticketCount--;
                    ticketCountEdit.setText("" + ticketCount);
                    refreshTotalAmount();
                }
                break;
            case R.id.ticket_count_up:
                ShareManager.sharePcEventFull(homeActivity, "01_46", "04", "04", "", "", "", "");
                // At the limit a toast shows maxCount. For example, with count 100 and maxCount
                // 100, the count stays at 100.
                if (ticketCount >= maxCount) {
                    ToastUtils.showToast(homeActivity, String.format(getString(R.string.trams_ticket_max), String.valueOf(maxCount)));
                } else {
                    ticketCount++;
                    ticketCountEdit.setText("" + ticketCount);
                    refreshTotalAmount();
                }
                break;

            case R.id.ll_ticket_type:
                // A new dialog is built on each tap from the current ticketList. It is shown only
                // when the login check ends in onLogout.
                ticketTypeDialog = new CoffeeEventTimeDialog(homeActivity, ticketList);
                ticketTypeDialog.setOnTicketSelectedListener(this);
                ServiceLocator.getLoginService(null).loginWithListener(homeActivity, new LoginListener() {
                    @Override
                    public void onLogin() {
                    }

                    @Override
                    public void onLogout() {
                        ticketTypeDialog.show();
                    }

                    @Override
                    public void onRegister() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onExit() {
                    }
                });
                break;

            // Has the same effect as the journey icon, logging the same events and opening
            // journeys, so both views lead to one screen.
            case R.id.lly_journery:
                ShareManager.sharePcEvent(homeActivity, "01_24", "04");
                ShareManager.countPcEvent(homeActivity, "event_03_02");
                openJourney();
                break;
        }
    }

    /**
     * Reaches the journey screen only in onLogout. The other callbacks either send the user to log
     * in or reattach the host activity.
     */
    private void openJourney() {
        ServiceLocator.getLoginService().loginWithListener(homeActivity, new LoginListener() {

            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                ActivityNavigator.navigateTo("/other/JourneyActivity");
            }

            @Override
            public void onRegister() {
                ActivityNavigator.navigateToLogin();
            }

            @Override
            public void onCancel() {
                attachActivity(homeActivity);
            }

            @Override
            public void onExit() {
            }
        });
    }

    /**
     * 刷新金额
     */
    private void refreshTotalAmount() {
        // For example, unitPrice 200 and ticketCount 3 give 600, which formatPrice turns into the
        // text shown after the currency symbol.
        totalAmount = unitPrice * ticketCount;
        totalAmountText.setText(getString(R.string.st_renminbi) + "  " + MoneyFormatter.formatPrice(totalAmount));
        // The button label is reset to the same resource string on every recompute, whatever the
        // amount.
        buyButton.setText(homeActivity.getResources().getString(R.string.trams_ticket_btn_text));
    }

    /**
     * 加载员工产品信息
     */
    private void loadEmpInfo() {
        presenter.getEmpInfo(new HttpCallback<GetEmpInfoRs>() {
            @Override
            public void onSuccess(GetEmpInfoRs data) {
                handleEmpInfo(data);
            }

            public void handleEmpInfo(GetEmpInfoRs getEmpInfoRs) {
                // A null or empty ticketList leaves ticketList, the type label and the product
                // unchanged, so the screen keeps its previous state.
                if (getEmpInfoRs.ticketList != null && getEmpInfoRs.ticketList.size() > 0) {
                    LogUtils.debug(TAG, "resopnse:" + getEmpInfoRs.isEmpYn);
                    ticketList.clear();
                    ticketList.addAll(getEmpInfoRs.ticketList);
                    // 判断用户是否是员工
                    if ("Y".equalsIgnoreCase(getEmpInfoRs.isEmpYn)) {
                        ticketTypeArrow.setVisibility(View.VISIBLE);
                        ticketTypeLayout.setClickable(true);

                        if (getEmpInfoRs.ticketList.size() == 2) {
                            for (TicketInfo in : getEmpInfoRs.ticketList) {
                                if (in.ticketType == 2) {
                                    ticketTypeText.setText(in.ticketName);
                                    showEmployeeType();
                                    // Reloads the image after showEmployeeType has set productCode
                                    // to the staff product, so the request asks for that product.
                                    loadServiceInfo();
                                }
                            }
                        }

                    } else {
                        ticketTypeArrow.setVisibility(View.GONE);
                        introductionLayout.setVisibility(View.GONE);
                        // Non-staff users get the first ticket's name and a fixed picker.
                        // loadServiceInfo then fetches the image for the current productCode.
                        ticketTypeText.setText(getEmpInfoRs.ticketList.get(0).ticketName);
                        ticketTypeLayout.setClickable(false);
                        loadServiceInfo();
                    }
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                ExceptionManager.showHttpError(homeActivity, homeActivity, result);
            }
        });
    }

    private void loadServiceInfo() {
        // Reads productCode when called, so callers set the product before calling it. The
        // response only updates the header image.
        spServiceGateway.viewServiceInfo(productCode, new HttpCallback<ViewServiceInfoRs>() {
            @Override
            public void onSuccess(ViewServiceInfoRs data) {
                handleViewServiceInfo(data);
            }

            public void handleViewServiceInfo(ViewServiceInfoRs viewServiceInfoRs) {
                // Called before the checks below, so a loading indicator is cleared even when no
                // image is loaded.
                dismissLoading();
                spService = viewServiceInfoRs.getService();
                // Skips Glide once the host is finishing, and skips it when the service or its
                // image URL is null.
                if (spService != null && !homeActivity.isFinishing()) {
                    if (spService.getAppDetailImageUrl() != null) {
                        Glide.with(homeActivity)
                                .load(spService.getAppDetailImageUrl())
                                .centerCrop()
                                .into(ticketImage);
                    }
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                ExceptionManager.showHttpError(homeActivity, homeActivity, result);
            }
        });
    }

    /**
     * 员工票下单
     */
    public void requestEmpTicketOrder() {
        showLoading();
        // Places a one-ticket order for the staff product in the city the application currently
        // holds. The other arguments are fixed placeholders for this order type.
        ticketGatewayClient.requestOrder("1", "", "", 0, 0, 0,
                "0", 0, "", "",
                1, 0, "100036",
                MApplication.getInstance().getCityCode(), new HttpCallback<RequestOrderRs>() {
                    @Override
                    public void onSuccess(RequestOrderRs data) {
                        handleRequestOrder(data);
                    }

                    public void handleRequestOrder(RequestOrderRs generateTicketorderRs) {
                        dismissLoading();
                        // 下单成功，打开员工票订单
                        TicketHelper.openOrderDetail(homeActivity, generateTicketorderRs.orderNo, "EMP_TICKET");
                    }

                    @Override
                    public void onFailed(HttpResult result) {
                        dismissLoading();
                        // Shows the server message only when every link in the chain is non-null.
                        // Otherwise the failure clears the loading indicator and nothing more.
                        if (result != null && result.getResult() != null && result.getResult().getMessage() != null) {
                            ToastUtils.showToast(result.getResult().getMessage());
                        }

                    }
                });
    }

    /**
     * 弹出员工 提示信息对话框
     */
    private void showEmployeeTipDialog() {
        noticeDialog = new NoticeDialog(homeActivity, NoticeDialog.TYPE_TWO_BUTTON, getString(R.string.trams_ticket_emp_tip),
                new NoticeDialog.ButtonClickListener() {
                    @Override
                    public void onLeftButtonClicked(View view) {
                        // The left button places the staff order. The right button only closes the
                        // dialog.
                        requestEmpTicketOrder();
                    }

                    @Override
                    public void onRightButtonClicked(View view) {
                        noticeDialog.dismiss();
                    }
                });
        noticeDialog.show();

    }

    private void startGarnonixPayment(final GenerateTicketorderRs ticketOrderRs) {

        // The pay service is delivered asynchronously, and payment opens once it is ready.
        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(IPayService service) {
                service.openPayWays(homeActivity, ticketOrderRs.getGarnonixPayInfo().getOrderNo(),
                        ticketOrderRs.getGarnonixPayInfo().getPartnerNo(),
                        MoneyFormatter.format(Double.parseDouble(ticketOrderRs.getGarnonixPayInfo().amount) / 100.0),
                        "1001", MApplication.getInstance().getCityCode(), new PayStringCallback() {
                    @Override
                    public void onResult(String result, String cancel) {
                        LogUtils.debug(TAG, "PaySucess=" + result);
                        // Waits 300 ms, then resets the count to 1 and opens the order detail.
                        // This happens only if ticketOrder is set when the delay ends.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ticketOrder != null) {
                                    ticketCount = 1;
                                    ticketCountEdit.setText(String.valueOf(ticketCount));
                                    refreshTotalAmount();
                                    TicketHelper.openOrderDetail(homeActivity, ticketOrder.getGarnonixPayInfo().orderNo, "DCP");
                                }
                            }
                        }, 300L);
                    }

                    @Override
                    public void onSuccess(String message) {
                        // 跳转到订单列表
                        dismissLoading();
                        ToastUtils.showToast(message);
                        // Success and error are handled the same way: clear loading, show the
                        // message, and open the order list.
                        ActivityNavigator.navigateTo("/order/OrderListActivity");
                    }

                    @Override
                    public void onError(String message) {
                        // 跳转到订单列表
                        dismissLoading();
                        ToastUtils.showToast(message);
                        ActivityNavigator.navigateTo("/order/OrderListActivity");
                    }
                });
            }
        });
    }

    private void showLoading() {
        showLoading("");
    }

    private void hideLoading() {
        dismissLoading();
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "action = " + action);
            // An intent without an action is ignored. Both registered actions trigger the same
            // staff-info reload, so the ticket types follow the new account.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_LOGIN_SUCCESS")) {
                loadEmpInfo();
            } else if (action.equalsIgnoreCase("com.telrodex.shankephone.ACTION_LOGOUT_CLIENT")) {
                loadEmpInfo();
            }
        }
    };

    /**
     * 检查登录
     */
    private void checkLoginBadge() {
        // Staff info loads only in onLogout. Cancel and register hide the badge instead.
        ServiceLocator.getLoginService().loginWithListener(homeActivity, new LoginListener() {

            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                loadEmpInfo();
            }

            @Override
            public void onExit() {
            }

            @Override
            public void onCancel() {
                badgeImage.setVisibility(View.GONE);
            }

            @Override
            public void onRegister() {
                badgeImage.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onLoginRequired() {
    }

    @Override
    public void onRequestError(Result result) {
    }

    @Override
    public void onRequestComplete(Result result) {
    }

    @Override
    public void setListPresenter(OrderListContract.OrderListPresenter presenter) {
    }

    @Override
    public void onLoadingStart(String text) {
    }

    @Override
    public void onLoadingFinished() {
    }

    @Override
    public void showOrderItems(List<com.chad.library.adapter.base.entity.MultiItemEntity> orders) {
    }

    @Override
    public void showOrderStatus(Object tag, String message, int visibility, boolean canDismiss) {
        // The presenter decides the banner's visibility, text and tag. The tag is handed back when
        // the user closes it.
        messageLayout.setVisibility(visibility);
        messageLayout.setTag(tag);
        messageText.setText(message);
    }

    @Override
    public void showTab(int count) {
        // The presenter's tab count becomes the journey badge, so a count of 0 hides the journey
        // row.
        showJourneyCount(count);
    }

    /**
     * 按所选城市刷新
     */
    private void refreshCity() {
        if (orderListPresenter != null) {
            // Only onLogout reloads orders, using the city from preferences. Exit, cancel and
            // register reset the journey count to 0, which hides the row.
            ServiceLocator.getLoginService().loginWithListener(homeActivity, new LoginListener() {
                @Override
                public void onLogin() {
                }

                @Override
                public void onExit() {
                    showJourneyCount(0);
                }

                @Override
                public void onLogout() {

                    CityCode cityCode = buildCityCode();

                    orderListPresenter.showCityCode(cityCode);
                    orderListPresenter.reloadPage();
                }

                @Override
                public void onCancel() {
                    badgeImage.setVisibility(View.GONE);
                    showJourneyCount(0);
                }

                @Override
                public void onRegister() {
                    badgeImage.setVisibility(View.GONE);
                    showJourneyCount(0);
                }
            });
        } else {
            // Without a presenter, only the badge is hidden and no order data is requested.
            badgeImage.setVisibility(View.GONE);
        }
    }

    /**
     * 展示行程数
     */
    public void showJourneyCount(int count) {
        LogUtils.debug(TAG, "count:" + count);
        // Zero and negative counts both hide the row and clear the number. For example, count 3
        // shows "3" on the filled background.
        if (count > 0) {
            journeyLayout.setVisibility(View.VISIBLE);
            journeyCountText.setBackgroundDrawable(getResources().getDrawable(R.drawable.basicview_journery_empty));
            journeyCountText.setText(String.valueOf(count));
        } else {
            journeyLayout.setVisibility(View.GONE);
            journeyCountText.setText("");
            journeyCountText.setBackgroundDrawable(getResources().getDrawable(R.drawable.basicview_icon_journery_non));
        }
    }

    @Override
    public void onTicketSelected(TicketInfo ticketInfo) {
        ticketTypeDialog.dismiss();
        ticketTypeText.setText(ticketInfo.ticketName);
        // ticketType 2 selects the staff product. Any other type returns to the default product.
        if (ticketInfo.ticketType == 2) {
            ShareManager.sharePcEvent(homeActivity, "01_45", "04");
            showEmployeeType();
            // productCode is set before loadServiceInfo because that call reads it to choose which
            // product's image to fetch.
            productCode = "100036";
            loadServiceInfo();
        } else {
            ShareManager.sharePcEvent(homeActivity, "01_44", "04");
            showSingleType();
            productCode = "100032";
            loadServiceInfo();
            // INVISIBLE hides the introduction but keeps its space. The non-staff path in
            // handleEmpInfo uses GONE instead.
            introductionLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to the presenter, which is expected to own any permission request
        // made on this screen.
        orderListPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field is put back to "1". This setText runs the watcher again with "1", and
        // that pass refreshes the total through the normal branch.
        if(TextUtils.isEmpty(s)){
            ticketCountEdit.setText("1");
            ticketCount = 1;
            ToastUtils.showToast(homeActivity,getString(R.string.zhuhai_employee_take_ticket_zero));
            selectAllCount();
        }else{
            // Leading zeros are replaced with "1". The early return skips the refresh here because
            // the nested watcher call for "1" already sets ticketCount and the total.
            if(s.toString().startsWith("0")){
                ticketCountEdit.setText("1");
                ticketCount = 1;
                return;
            }
            int num = Integer.parseInt(s.toString());
            // Typed values above 100 are clamped. For example, "150" shows a toast and becomes
            // 100, and a total of 100 × unitPrice.
            if (num > 100) {
                ToastUtils.showToast(homeActivity, String.format(getString(R.string.trams_ticket), String.valueOf(maxCount)));
                ticketCountEdit.setText(String.valueOf(maxCount));
                ticketCount = 100;
                refreshTotalAmount();
            } else if (num <= 0) {
                ToastUtils.showToast(homeActivity,getString(R.string.zhuhai_employee_take_ticket_zero));
                ticketCountEdit.setText("1");
                ticketCount = 1;
                selectAllCount();
                refreshTotalAmount();
            } else {
                // A valid value from 1 to 100 becomes the count as typed, and the total is
                // recomputed from it.
                ticketCount = num;
                refreshTotalAmount();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void selectAllCount() {
        // Setting the same text runs onTextChanged once more with an unchanged value. selectAll
        // then highlights it so the next input replaces it.
        ticketCountEdit.setText(ticketCountEdit.getText().toString());
        ticketCountEdit.selectAll();
    }

}
