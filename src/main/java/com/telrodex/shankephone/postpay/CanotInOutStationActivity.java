/*
 * Lets the user report that they could not enter or leave a station, and sends that report as a
 * finish-trip request through PostPayGateway. The in and out tabs switch the shared static
 * inOutType and the texts on screen. The station row opens STSelectStaionActivity, and the chosen
 * station comes back as a SelectStationEvent over EventBus. A RadioGroup supplies the reason.
 * submitRequest checks that a station and a reason are present, sends phone number, trip type,
 * direction, station code, reason, a fresh request id and a flag, and on success shows the server
 * message and closes the screen.
 */
package com.telrodex.shankephone.postpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.coffee.utils.RequestIdUtils;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.EventModels.SelectStationEvent;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.gateway.PostPayGateway;
import com.telrodex.shankephone.gateway.model.postpay.RequestFinishTripRs;
import com.telrodex.shankephone.home.ticket.STSelectStaionActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 无法进/出站
 */
public class CanotInOutStationActivity extends BaseBizActivity implements View.OnClickListener {

    /**
     * Static, so one value is shared by every instance of this screen; onCreate resets it to
     * TYPE_IN, the tabs switch it between TYPE_IN and TYPE_OUT, and submitRequest sends it as the
     * direction.
     */
    public static  String inOutType = "02";
    private RelativeLayout chooseStationLayout;
    private TextView chooseStationText;
    private TextView titleText;
    private TextView descText;
    private TextView noticeText;
    private ImageView qrcodeTicketLine;
    private ImageView commonTicketLine;
    private Button sureButton;
    private TextView inTab;
    private TextView outTab;
    private PostPayGateway gateway;
    /**
     * Never changed in this class, so every request carries "02" as the trip type; submitRequest
     * would return silently if it were empty.
     */
    private String tripType = "02";
    /**
     * Sent unchanged as the last string argument of requestFinishTrip.
     */
    private String extraFlag = "0";
    /**
     * Null until a SelectStationEvent of type 102 arrives; while it is empty, submitRequest
     * refuses to send and asks the user to choose a station.
     */
    private String stationCode;
    /**
     * Rebuilt on every submit from whichever reason radio is checked, or from the trimmed free
     * text for the fourth option.
     */
    private String reason = "";
    /**
     * Regenerated on each submit that passes validation, so a repeated tap sends a new id each
     * time.
     */
    private String requestId;
    private String pendingStation;
    private RadioButton reasonRadio1;
    private RadioButton reasonRadio2;
    private RadioButton reasonRadio3;
    private RadioButton otherReasonRadio;
    private EditText otherReasonInput;
    private RadioGroup reasonGroup;

    private static final String TAG = "CanotInOutStationActivity";
    /**
     * The two direction codes written into inOutType: "01" for the out tab and "02" for the in
     * tab.
     */
    public static  String TYPE_OUT = "01";
    public static  String TYPE_IN = "02";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canot_in_out_station);
        gateway = new PostPayGateway(this);
        // Resets the shared static value so a new screen starts on the in direction, matching the
        // in underline left visible in onMetroMapClicked.
        inOutType = TYPE_IN;
        onMetroMapClicked();

    }

    /**
     * Binds the title bar, the reason group, the tab texts and underlines, the station row and the
     * submit button; this activity handles the clicks itself in onClick.
     */
    private void onMetroMapClicked() {
        TitleBarView tbvTitleBar = (TitleBarView) findViewById(R.id.title_bar);
        tbvTitleBar.setTitle(getString(R.string.settings_help));
        // The second setTitle call replaces the first, so title_deny is the title shown.
        tbvTitleBar.setTitle(getString(R.string.title_deny));
        tbvTitleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onBackClicked(View v) {
                finish();
            }

            @Override
            public void onMenuClicked(View v) {
            }
        });
        onRealMapClicked();
        titleText = (TextView) findViewById(R.id.cannot_in);
        descText = (TextView) findViewById(R.id.cannot_in_des);
        noticeText = (TextView) findViewById(R.id.cannot_in_notice_des);
        titleText.getPaint().setFakeBoldText(true);
        chooseStationLayout = (RelativeLayout) findViewById(R.id.rl_choose_station);
        chooseStationLayout.setOnClickListener(this);
        chooseStationText = (TextView) findViewById(R.id.tv_choose_station);
        chooseStationText.setOnClickListener(this);
        sureButton = (Button) findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(this);
        inTab = (TextView) findViewById(R.id.tv_canot_in);
        outTab = (TextView) findViewById(R.id.tv_canot_out);
        qrcodeTicketLine = (ImageView) findViewById(R.id.img_qrcode_ticket_line);
        commonTicketLine = (ImageView) findViewById(R.id.img_common_ticket_line);
        inTab.setOnClickListener(this);
        outTab.setOnClickListener(this);
        // Hides the out-tab underline so only the in-tab underline shows, which matches inOutType
        // being TYPE_IN at start.
        commonTicketLine.setVisibility(View.GONE);

    }

    /**
     * Binds the four reason radios and the free-text field, and shows that field only while the
     * fourth radio is checked.
     */
    private void onRealMapClicked() {
        reasonGroup = (RadioGroup) findViewById(R.id.radioGroup);
        reasonRadio1 = (RadioButton) findViewById(R.id.radio_btn1);
        reasonRadio2 = (RadioButton) findViewById(R.id.radio_btn2);
        reasonRadio3 = (RadioButton) findViewById(R.id.radio_btn3);
        otherReasonRadio = (RadioButton) findViewById(R.id.radio_btn4);
        otherReasonInput = (EditText) findViewById(R.id.et_other_reason);
        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                LogUtils.debug(TAG, " 点击的id是 = " + checkedId);
                // The first three options hide the text field but leave its text in place, so
                // choosing the fourth option again shows what was typed before.
                if (checkedId == R.id.radio_btn1) {
                    if (otherReasonInput.getVisibility() == View.VISIBLE) {
                        otherReasonInput.setVisibility(View.GONE);
                    }

                } else if (checkedId == R.id.radio_btn2) {
                    if (otherReasonInput.getVisibility() == View.VISIBLE) {
                        otherReasonInput.setVisibility(View.GONE);
                    }
                } else if (checkedId == R.id.radio_btn3) {
                    if (otherReasonInput.getVisibility() == View.VISIBLE) {
                        otherReasonInput.setVisibility(View.GONE);
                    }
                } else if (checkedId == R.id.radio_btn4) {
                    otherReasonInput.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Puts the screen into the out state: out underline and highlight colour, in tab greyed, and
     * the cannot-exit title, description and notice. Called from the out tab after inOutType is
     * set to TYPE_OUT.
     */
    private void onCityClicked() {
        commonTicketLine.setVisibility(View.VISIBLE);
        qrcodeTicketLine.setVisibility(View.GONE);
        outTab.setTextColor(getResources().getColor(R.color.FF9605));
        inTab.setTextColor(getResources().getColor(R.color._333333));
        titleText.setText(R.string.cannot_out_station);
        descText.setText(R.string.cannot_out_des);
        noticeText.setText(R.string.cannot_out_notice_des);

    }

    /**
     * Reverse of onCityClicked: shows the in underline and highlight and the cannot-enter texts;
     * called from the in tab after inOutType is set to TYPE_IN.
     */
    private void onRightClicked() {
        commonTicketLine.setVisibility(View.GONE);
        qrcodeTicketLine.setVisibility(View.VISIBLE);
        outTab.setTextColor(getResources().getColor(R.color._333333));
        inTab.setTextColor(getResources().getColor(R.color.FF9605));
        titleText.setText(getString(R.string.canot_in_station));
        descText.setText(getString(R.string.cannot_in_des));
        noticeText.setText(getString(R.string.cannot_in_notice_des));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_canot_in:
                inOutType = TYPE_IN;
                onRightClicked();
                break;
            case R.id.tv_canot_out:
                inOutType = TYPE_OUT;
                onCityClicked();
                break;
            case R.id.btn_sure:
                submitRequest();
                break;
            case R.id.rl_choose_station:
            case R.id.tv_choose_station:
                // Registers before starting the picker so the SelectStationEvent it posts reaches
                // onEventMainThread; the guard in registerEventBus keeps repeated taps from
                // registering twice.
                registerEventBus();
                Intent intent = new Intent(this, STSelectStaionActivity.class);
                // 102 is also the event type onEventMainThread accepts, so station events of other
                // types are ignored here.
                intent.putExtra("index_select_station_type", 102);
                // The city stored under choiceCityCode in preferences is passed on to the picker.
                String cityCode = PreferenceUtil.getString(this, "choiceCityCode");
                intent.putExtra("cityCode", cityCode);
                startActivityForResult(intent, 102);
                break;
        }
    }

    /**
     * Checks, in order, the station, the trip type and direction, a checked reason and, for the
     * free-text option, non-empty text. It stops at the first failure, with a toast except for the
     * silent trip type and direction check. Only then does it create a request id, show the
     * loading view and call the gateway.
     */
    private void submitRequest() {
        if (TextUtils.isEmpty(stationCode)) {
            ToastUtils.showToast(this, getString(R.string.please_choose_station));
            return;
        }

        if (TextUtils.isEmpty(tripType) || TextUtils.isEmpty(inOutType)) {
            return;
        }
        if (reasonGroup.getCheckedRadioButtonId() == -1) {
            //no radio buttons are checked
            ToastUtils.showToast(this, getString(R.string.post_pay_reason));
            return;
        }
        // The RadioGroup keeps at most one radio checked, so only one of these four branches
        // assigns reason.
        if (reasonRadio1.isChecked()) {
            reason = getString(R.string.tv_radio_btn1);
        }
        if (reasonRadio2.isChecked()) {
            reason = getString(R.string.tv_radio_btn2);
        }
        if (reasonRadio3.isChecked()) {
            reason = getString(R.string.tv_radio_btn3);
        }
        if (otherReasonRadio.isChecked()) {
            // Example: the fourth option with three spaces typed trims to empty, shows
            // please_input_reason and sends nothing.
            reason = otherReasonInput.getText().toString().trim();
            if (TextUtils.isEmpty(reason)) {
                ToastUtils.showToast(this, getString(R.string.please_input_reason));
                return;
            }
        }
        requestId = RequestIdUtils.createRequestId();
        showLoading("");
        ILoginService loginService = ServiceLocator.getLoginService();
        gateway.requestFinishTrip(loginService.getPhoneNo(CanotInOutStationActivity.this), tripType, inOutType, stationCode, reason, requestId, extraFlag, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((RequestFinishTripRs) result);
            }

            public void handleResult(RequestFinishTripRs result) {
                // Skips the UI work when the activity is already finishing; otherwise it hides the
                // loading view, toasts the server's message and closes the screen.
                if (!isFinishing()) {
                    hideLoading();
                    ToastUtils.showToast(getApplicationContext(), result.getResult().getMessage());
                    finish();
                }
            }

            @Override
            public void onFailed(HttpResult errorMsg) {
                ExceptionManager.showHttpError(CanotInOutStationActivity.this, CanotInOutStationActivity.this, errorMsg);
            }
        });
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Handles the station picked in STSelectStaionActivity. Any non-null event unregisters this
     * screen at once, even one with no station or another type, so a later pick needs the row
     * tapped again.
     */
    @Subscribe
    public void onEventMainThread(SelectStationEvent event) {
        LogUtils.debug(TAG, "%% onEventMainThread");
        if (event != null) {
            EventBus.getDefault().unregister(this);
            StationCode station = event.getStation();
            int type = event.getType();
            // A null station leaves the earlier choice and its label unchanged.
            if (station == null) {
                LogUtils.debug(TAG, "onEventMainThread STATION is null");
                return;
            } else if (type == 102) {
                // only the station chosen for this screen's request is taken
                LogUtils.debug(TAG, "stationCode ==gate == " + station.toString());
                // The shown name and the code sent by submitRequest come from the same event, so
                // the label and the request stay in step.
                chooseStationText.setText(station.getStationNameZH());
                stationCode = station.getStationCode();
            }
        } else {
            LogUtils.debug(TAG, "onEventMainThread event is null");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        // Covers the screen closing while the picker is open and no event has arrived yet.
        EventBus.getDefault().unregister(this);
        if (gateway != null) {
            // Releases the gateway created in onCreate.
            gateway.dispose();
        }
    }
}
