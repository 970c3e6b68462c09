/*
 * Lets the user download an HCE ticket and shows the one already stored on the device. When the
 * view is created, it asks HceTicketManager for the saved ticket and fetches service details.
 * updateUi then shows either the formatted card number and issue date with the download button
 * disabled, or an enabled button with the terms row. A download click requires the terms checkbox,
 * shows a loading dialog, and fires the binding check and the ticket request together; a
 * successful ticket is saved locally, shown, then reported to the server. Each resume checks
 * whether the ticket service is the default NFC payment handler, and if it is not, prompts at most
 * once per fragment instance.
 */
package com.telrodex.shankephone.home.hce;

import android.content.ComponentName;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.app.ErrorHandler;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.model.hceservice.CheckPaymentAccountBindingRs;
import com.telrodex.shankephone.gateway.model.hceservice.RequestHceSjtRs;
import com.telrodex.shankephone.gateway.model.hceservice.UpdateMyLastHecSjtServiceRs;
import com.telrodex.shankephone.gateway.model.spservice.Service;
import com.telrodex.shankephone.gateway.model.spservice.ViewServiceInfoRs;
import com.telrodex.shankephone.home.card.SpClauseActivity;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HceTicketFragment extends BaseFragment implements View.OnClickListener {

    private static final String logTag = "HceTicketFragment";

    /**
     * Request code used when the terms screen is started from the terms row.
     */
    private static final int REQUEST_CLAUSE = 101;
    /**
     * Cached across onCreateView calls, so inflation and listener setup happen once per instance;
     * onDestroyView detaches it and onDestroy drops it.
     */
    private View rootView;

    private TextView cardNumView, dateView;
    private TextView infoView;
    private ImageView imageView;
    private LinearLayout dateLayout;
    private Button downloadButton;
    private LinearLayout clauseLayout;
    private CheckBox agreeCheckBox;

    private SpServiceGateway hceGateway;

    private BaseBizActivity homeActivity;

    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Reads and saves the ticket kept on the device.
     */
    private HceTicketManager ticketAdapter;

    private Service service;

    /**
     * Set the first time the default-payment chooser opens, so later resumes of the same instance
     * do not open it again; it is not written to the saved state.
     */
    private boolean defaultPaymentPrompted;

    public static HceTicketFragment newInstance(){
        return new HceTicketFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(logTag, "onCreate");
        // The host is HomeActivity or the legacy STHomeActivity; both are BaseBizActivity.
        homeActivity = (BaseBizActivity) getActivity();
        // These are built here from the host activity, so onCreate must run before onCreateView or
        // any click handler uses them.
        hceGateway = new SpServiceGateway(homeActivity);
        ticketAdapter = new HceTicketManager(homeActivity);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.debug(logTag, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(logTag, "onCreateView");
        // Inflates only when no cached view exists; a reused view keeps its listeners and widget
        // references.
        if( rootView == null)
        {
            LogUtils.debug(logTag, "newCreateView");
            rootView = inflater.inflate(R.layout.frament_hce_ticket, container, false);

            downloadButton = (Button)rootView.findViewById(R.id.btnOk);
            downloadButton.setOnClickListener(this);

            dateLayout = (LinearLayout) rootView.findViewById(R.id.ll_hce_date);
            cardNumView = (TextView)rootView.findViewById(R.id.tv_loginNum);
            dateView = (TextView) rootView.findViewById(R.id.tv_hce_date);
            imageView = (ImageView) rootView.findViewById(R.id.imgIcon);
            infoView = (TextView) rootView.findViewById(R.id.tvInfo);

            clauseLayout = (LinearLayout)rootView.findViewById(R.id.lly_clause);
            agreeCheckBox = (CheckBox) rootView.findViewById(R.id.chk_user_tnc);
            clauseLayout.setOnClickListener(this);

        }

        // Runs on every onCreateView, even with a cached view, so the screen is refreshed from the
        // stored ticket; only onTicketInfo drives the UI.
        ticketAdapter.queryTicket(new HceTicketManager.TicketCallback() {
            @Override
            public void onTicketInfo(String logicNum, String issueDate) {
                LogUtils.debug(logTag, "保存的hce单程票信息是onGetInfo：" + "saveLogincCardNum "
                        + logicNum + "  saveIssueDate " + issueDate);
                // 更新ui
                updateUi(logicNum, issueDate);
            }

            @Override
            public void onFinished() {

            }
        });
        // updateUi closes the loading dialog in both of its branches; the service info response
        // does not close it.
        loadServiceInfo();
        return rootView;
    }

    /**
     * 根据逻辑卡号，更新ui。
     * @param logicCardNum
     * @param issueDate 格式为yyyyMMdd
     */
    private void updateUi(String logicCardNum, String issueDate){
        // Both values must be non-empty to count as a downloaded ticket; if either is empty, the
        // screen resets to the download state.
        if(!TextUtils.isEmpty(logicCardNum) && !TextUtils.isEmpty(issueDate) ) {
            LogUtils.debug(logTag, "更新ui，逻辑卡号不为空");

            // issueDate needs at least 8 characters in yyyyMMdd order, which become yyyy-MM-dd;
            // shorter text throws StringIndexOutOfBoundsException.
            String year = issueDate.substring(0, 4);
            String month = issueDate.substring(4, 6);
            String day = issueDate.substring(6, 8);
            dateView.setText(year+"-"+month+"-"+day);

            cardNumView.setText(formatCardNumber(logicCardNum));
            cardNumView.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.VISIBLE);
            dateView.setVisibility(View.VISIBLE);

            // Disabling the button and hiding the terms row keep a second download from starting
            // once a ticket is shown.
            downloadButton.setEnabled(false);
            downloadButton.setText(R.string.hce_already_down);
            downloadButton.setBackgroundResource(R.drawable.unavailble_btn_bg);

            // INVISIBLE keeps the row's space in the layout, unlike GONE.
            clauseLayout.setVisibility(View.INVISIBLE);
            dismissLoading();
        } else {
            downloadButton.setEnabled(true);
            downloadButton.setText(getString(R.string.download));
            downloadButton.setBackgroundResource(R.drawable.selector_login_btn);
            cardNumView.setVisibility(View.INVISIBLE);
            cardNumView.setText("");
            dateLayout.setVisibility(View.INVISIBLE);
            dateView.setVisibility(View.INVISIBLE);

            LogUtils.debug(logTag, "更新ui，逻辑卡号为空");
            clauseLayout.setVisibility(View.VISIBLE);
            dismissLoading();
        }
    }

    // 每4位插入一个空格
    private String formatCardNumber(String cardnum){
        // cardnum must be non-null; updateUi only calls this with non-empty text.
        StringBuffer buffer = new StringBuffer(cardnum);
        // Steps by 5 to skip over the space just inserted. With "1234567890123456", inserts at 4,
        // 9 and 14 give "1234 5678 9012 3456" (length 19), and then the loop stops. A length that
        // is a multiple of 4 gets no trailing space, and 4 or fewer characters stay unchanged.
        for(int i = 4; i < buffer.length(); i = i + 5){
            buffer.insert(i, " ");
        }
        return buffer.toString();
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(logTag, "onResume");
        // This repeats on every resume; defaultPaymentPrompted limits the chooser to one
        // appearance.
        checkDefaultPayment();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(logTag, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(logTag, "onDestroy");
        // Drops the cached view so it is not reused after the fragment is destroyed.
        rootView = null;
    }

    @Override
    public void onDestroyView() {
        // 进行布局移除
        ((ViewGroup)rootView.getParent()).removeView(rootView);

        // The cached root was removed from its parent just before this. A View that still has a
        // parent cannot be added to another container, so returning it from the next onCreateView
        // would throw IllegalStateException otherwise.
        super.onDestroyView();
        LogUtils.debug(logTag, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Runs alongside requestHceSjt and does not gate it. A bound account is only logged, and a
     * failure shows the error without closing the loading dialog.
     */
    private void checkPaymentBinding(){
        hceGateway.checkPaymentAccountBinding(ServiceLocator.getLoginService().getPhoneNo(homeActivity), new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((CheckPaymentAccountBindingRs) data);
            }
            public void handleResponse(CheckPaymentAccountBindingRs response){

                if(response.getResult().getCode() == 0){
                    if("Y".equals(response.getBindYn())){
                        LogUtils.debug(logTag, "检测是否绑定支付账户成功");
                    }
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                ExceptionManager.showHttpError(homeActivity, homeActivity, result);
            }
        });

    }

    private void requestHceSjt(){
        // The request is keyed by the logged-in phone number and this device's id.
        hceGateway.requestHceSjt(ServiceLocator.getLoginService().getPhoneNo(homeActivity), AppUtils2.getDeviceId(homeActivity), new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((RequestHceSjtRs) data);
            }
            // Declared final so the save callback below can read the ticket fields.
            public void handleResponse(final RequestHceSjtRs response){
                // Only code 0 saves the ticket. Any other code closes the progress and shows the
                // server's message.
                if(response.getResult().getCode()==0) {
                    // 保存到本地
                    ticketAdapter.saveTicket(response.getSjtContent(), response.getLogicCardNum(), response.getIssueDate(), new HceTicketManager.TicketCallback() {
                        @Override
                        public void onTicketInfo(String logicCardNum, String issueDate) {

                        }

                        // The UI refresh and the server update wait until the local save reports
                        // completion; updateUi also closes the loading dialog.
                        @Override
                        public void onFinished() {
                            updateUi(response.getLogicCardNum(), response.getIssueDate());

                            updateLastSjt(response.getSjtContent());
                        }
                    });
                } else {
                    dismissLoading();
                    ErrorHandler.showFailure(homeActivity, response.getResult());
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                dismissLoading();
                ExceptionManager.showHttpError(homeActivity, homeActivity, result);
            }
        });
    }

    private void updateLastSjt(String sjt){
        // If the content is empty, no request is sent.
        if(!TextUtils.isEmpty(sjt)) {
            hceGateway.updateMyLastHecSjtService(ServiceLocator.getLoginService().getPhoneNo(homeActivity),
                    sjt, new HttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleResponse((UpdateMyLastHecSjtServiceRs) data);
                }

                public void handleResponse(UpdateMyLastHecSjtServiceRs response) {
                    // Closes the dialog again once the update succeeds.
                    dismissLoading();
                    LogUtils.debug(logTag, response.toString());
                }

                @Override
                public void onFailed(HttpResult result) {
                    // Only shows the error; by this point the ticket is already saved and shown.
                    ExceptionManager.showHttpError(homeActivity, homeActivity, result);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnOk:
                // 没有勾选用户协议
                if(!agreeCheckBox.isChecked()){
                    Toast.makeText(getActivity(), getString(R.string.agree_clause), Toast.LENGTH_SHORT).show();
                    return;
                }

                // One loading dialog covers both of the requests below.
                showCancellableLoading();

                // Both requests go out back to back without waiting for each other, so the ticket
                // request does not depend on the binding result.
                checkPaymentBinding();
                requestHceSjt();

                break;

            case R.id.lly_clause:
                Intent intent = new Intent(getActivity(), SpClauseActivity.class);
                // Opens the terms screen for a result under REQUEST_CLAUSE.
                startActivityForResult(intent, REQUEST_CLAUSE);
                break;
        }

    }

    /**
     * 检查本应用是否为系统默认支付程序，不是则跳转到系统设置界面。
     */
    private void checkDefaultPayment() {

        // CardEmulation exists from API 19 (KITKAT), and the check is skipped while NFC is off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppUtils2.isNfcEnabled(getActivity())) {
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(getActivity());
            CardEmulation cardEmulation = CardEmulation.getInstance(adapter);

            // Names HceTicketService, in this package, as the component whose payment default is
            // checked.
            ComponentName componentName = new ComponentName(getActivity(), HceTicketService.class.getCanonicalName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ///判断componentName是否是默认的service
                if (!cardEmulation.isDefaultServiceForCategory(componentName, CardEmulation.CATEGORY_PAYMENT)) {
                    // Prompts only once per instance; if the user declines in the system screen,
                    // the flag stays set.
                    if (defaultPaymentPrompted) {
                        return;
                    }
                    defaultPaymentPrompted = true;
                    // Asks the system to offer this service as the default for the payment
                    // category.
                    Intent chooseIntent = new Intent(CardEmulation.ACTION_CHANGE_DEFAULT);
                    chooseIntent.putExtra(CardEmulation.EXTRA_CATEGORY, CardEmulation.CATEGORY_PAYMENT);
                    chooseIntent.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT, componentName);
                    startActivityForResult(chooseIntent, 0);
                    LogUtils.debug("TAG","### 当前应用不是默认支付，需手动设置");
                } else {
                    LogUtils.debug("TAG","### 当前应用是系统默认支付程序");
                }
            }
        }
    }

    private void loadServiceInfo(){
        showCancellableLoading();
        // Loads the service record for the fixed code passed here; the result fills the image and
        // the description.
        hceGateway.viewServiceInfo("100017", new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((ViewServiceInfoRs) data);
            }
            public void handleResponse(ViewServiceInfoRs response){
                service = response.getService();

                // The image load is skipped once the fragment is detached or the activity is
                // finishing. The description text is set either way.
                if(getActivity() != null && !getActivity().isFinishing())
                Glide.with(getActivity()).load(service.getAppDetailImageUrl()).centerCrop().into(imageView);
                infoView.setText(service.getServiceDesc());

            }

            @Override
            public void onFailed(HttpResult result) {
                // Only shows the error; the loading dialog opened in this method stays up unless
                // updateUi closes it.
                ExceptionManager.showHttpError(homeActivity, homeActivity, result);
            }
        });
    }

}
