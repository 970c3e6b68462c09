/*
 * Lets the user pick three security questions, one from each of three server-supplied lists, and
 * answer them. The lists are fetched on every resume through a delayed handler message. Each
 * picker dialog stores the chosen question's text in a label and its id in a field. Submitting
 * validates the labels and answers in order, then sends one of two requests depending on the
 * "byWays" intent extra. "byQuestion" sends the old question ids and replies. "bySms" sends the
 * auth code and trade password from PresetCheckActivity. Success marks questions as set for the
 * account and returns to the wallet's main screen.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.securutyqustions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.adapter.OrderTimeAdapter;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.QuestionService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.CardInfo;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.ClearEditText;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.DialogHelper;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingQuestionsActivity extends BaseActionBarActivity {
    private Activity activity = this;
    private LoadingWidget loadingDialog = new LoadingWidget(activity);
    private ImageView questionThreeArrow;
    private ImageView questionTwoArrow;
    private ImageView questionOneArrow;

    private RelativeLayout questionOneLayout;
    private RelativeLayout questionTwoLayout;
    private RelativeLayout questionThreeLayout;

    private TextView questionOneText;
    private TextView questionTwoText;
    private TextView questionThreeText;

    private ClearEditText answerOneEdit;
    private ClearEditText answerTwoEdit;
    private ClearEditText answerThreeEdit;

    private ListView optionList;
    private Button submitButton;

    /**
     * Question ids chosen in the picker for slots 1 to 3; they stay null until an item is picked,
     * and the validation in onClick checks the label text, not these ids.
     */
    private String questionId1;
    private String questionId2;
    private String questionId3;
    private String answer1;
    private String answer2;
    private String answer3;
    private String loginAccount;

    /**
     * Either "byQuestion" or "bySms" selects the submission request; any other value, including
     * null, makes submitSettings send nothing.
     */
    private String byWays;
    private String oldQuestionId1;
    private String oldReply1;
    private String oldQuestionId2;
    private String oldReply2;
    private String authCode;
    private String tradePwd;
    private String userId;
    private String accountName;

    /**
     * Each list holds five CardInfo items, reused so that cardType holds the question text and
     * cardNo holds the question id; the lists stay null until loadQuestions succeeds.
     */
    private List<CardInfo> questionList1;
    private List<CardInfo> questionList2;
    private List<CardInfo> questionList3;

    /**
     * Message 0 reloads the question lists; message 1 submits with the current byWays.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadQuestions();
                    break;
                case 1:
                    submitSettings(byWays);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBarWithBack(getString(R.string.title_activity_setting_questions));
        setContentView(R.layout.activity_setting_questions);
        Intent intent = getIntent();
        if (intent != null) {
            byWays = intent.getStringExtra("byWays");
            oldQuestionId1 = intent.getStringExtra("questionId_old1");
            oldReply1 = intent.getStringExtra("reply_old1");
            oldQuestionId2 = intent.getStringExtra("questionId_old2");
            oldReply2 = intent.getStringExtra("reply_old2");
            authCode = intent.getStringExtra("authCode");
            tradePwd = intent.getStringExtra("tradePWD");
            // The intent's accountName is read but then replaced by the stored account name on the
            // next line.
            accountName = intent.getStringExtra("accountName");
        }
        // accountName always comes from WalletPrefs, and it is used for both the reset request and
        // the "question set" flag.
        accountName = WalletPrefs.getAccountName(activity);
        userId = WalletPrefs.getUserId(activity);
        initStatusBar();
        setListeners();

    }

    private void initStatusBar() {
        questionOneLayout = (RelativeLayout) findViewById(R.id.question_one);
        questionTwoLayout = (RelativeLayout) findViewById(R.id.question_two);
        questionThreeLayout = (RelativeLayout) findViewById(R.id.question_three);

        questionOneText = (TextView) findViewById(R.id.question_one_edit);
        questionTwoText = (TextView) findViewById(R.id.question_two_edit);
        questionThreeText = (TextView) findViewById(R.id.question_three_edit);

        submitButton = (Button) findViewById(R.id.question_submit);

        answerOneEdit = (ClearEditText) findViewById(R.id.answer_one);
        answerTwoEdit = (ClearEditText) findViewById(R.id.answer_two);
        answerThreeEdit = (ClearEditText) findViewById(R.id.answer_three);

        questionThreeArrow = (ImageView) findViewById(R.id.dropdown_button3);
        questionTwoArrow = (ImageView) findViewById(R.id.dropdown_button2);
        questionOneArrow = (ImageView) findViewById(R.id.dropdown_button1);
    }

    private void setListeners() {
        questionOneLayout.setOnClickListener(this);
        questionTwoLayout.setOnClickListener(this);
        questionThreeLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        questionOneArrow.setOnClickListener(this);
        questionTwoArrow.setOnClickListener(this);
        questionThreeArrow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The row and its arrow icon open the same picker, for question slots 1, 2 and 3.
        if (id == R.id.question_one || id == R.id.dropdown_button1) {
            showQuestionPicker(1);

        } else if (id == R.id.question_two || id == R.id.dropdown_button2) {
            showQuestionPicker(2);

        } else if (id == R.id.question_three || id == R.id.dropdown_button3) {
            showQuestionPicker(3);

        } else if (id == R.id.question_submit) {//提交问题
            // Validation runs slot by slot: for each slot the label must differ from the "please
            // select" placeholder, and the trimmed answer must be non-empty. The first failure
            // shows its toast and stops.
            if (questionOneText.getText().toString().equals(getString(R.string.please_select))) {
                showToastRes(R.string.question_one);

            } else if (answerOneEdit.getText().toString() == null || answerOneEdit.getText().toString().trim().equals("")) {
                showToastRes(R.string.no_question_one);
                answerOneEdit.requestFocus();
            } else if (questionTwoText.getText().toString().equals(getString(R.string.please_select))) {
                showToastRes(R.string.question_two);

            } else if (answerTwoEdit.getText().toString() == null || answerTwoEdit.getText().toString().trim().equals("")) {
                showToastRes(R.string.no_question_two);
                answerTwoEdit.requestFocus();
            } else if (questionThreeText.getText().toString().equals(getString(R.string.please_select))) {
                showToastRes(R.string.question_three);

            } else if (answerThreeEdit.getText().toString() == null || answerThreeEdit.getText().toString().trim().equals("")) {
                showToastRes(R.string.no_question_three);
                answerThreeEdit.requestFocus();
            } else {//否则调接口提交问题
                // Only reached when all three questions are chosen and all three answers are
                // non-blank.
                submitSettings(byWays);


            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showQuestionPicker(final int flag) {
        RelativeLayout upLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.show_qustion, null);
        TextView dialogMsg = (TextView) upLayout.findViewById(R.id.dialog_msg);
        dialogMsg.setText(getString(R.string.select_question));
        // THEME_HOLO_LIGHT needs API 11, which is why the method carries @TargetApi(HONEYCOMB).
        final AlertDialog dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        // The custom layout is set after show(), so the AlertDialog's own content, installed when
        // it is first shown, does not replace it.
        window.setContentView(upLayout);
        WindowManager.LayoutParams wlBackgroundAlpha = window.getAttributes();
        // Makes the dialog window 80% opaque.
        wlBackgroundAlpha.alpha = 0.8f;
        window.setAttributes(wlBackgroundAlpha);

        optionList = (ListView) upLayout.findViewById(R.id.order_time_list);
        // flag picks both the list shown and which label and id field the tap updates; a value
        // other than 1, 2 or 3 shows the dialog with no list adapter set.
        if (flag == 1) {
            OrderTimeAdapter orderadapter = new OrderTimeAdapter(activity, questionList1,
                    R.layout.question_item);
            optionList.setAdapter(orderadapter);
            optionList.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                        long itemId) {

                    // The tapped item's cardType becomes the label text and its cardNo becomes the
                    // question id, so a later pick in the same slot overwrites both.
                    CardInfo card = (CardInfo) adapterView.getItemAtPosition(position);
                    String showText = card.getCardType();
                    dialog.dismiss();
                    questionOneText.setText(showText);
                    questionId1 = card.getCardNo();
                }

            });
        }

        if (flag == 2) {
            OrderTimeAdapter orderadapter = new OrderTimeAdapter(activity, questionList2,
                    R.layout.question_item);
            optionList.setAdapter(orderadapter);
            optionList.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                        long itemId) {

                    CardInfo card = (CardInfo) adapterView.getItemAtPosition(position);
                    String showText = card.getCardType();
                    dialog.dismiss();
                    questionTwoText.setText(showText);
                    questionId2 = card.getCardNo();
                }

            });
        }

        if (flag == 3) {
            OrderTimeAdapter orderadapter = new OrderTimeAdapter(activity, questionList3,
                    R.layout.question_item);
            optionList.setAdapter(orderadapter);
            optionList.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                        long itemId) {

                    CardInfo card = (CardInfo) adapterView.getItemAtPosition(position);
                    String showText = card.getCardType();
                    dialog.dismiss();
                    questionThreeText.setText(showText);
                    questionId3 = card.getCardNo();
                }

            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the lists are fetched again each time the screen returns.
        // Labels and chosen ids are not cleared.
        handler.sendEmptyMessageDelayed(0, 100);
    }

    private void submitSettings(String way) {
        // Answers are trimmed before sending. If way matches neither value, no request is sent
        // after this dialog is shown.
        loadingDialog.show();
        answer1 = answerOneEdit.getText().toString().trim();
        answer2 = answerTwoEdit.getText().toString().trim();
        answer3 = answerThreeEdit.getText().toString().trim();

        if (way != null && "byQuestion".equals(way)) {
            BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    loadingDialog.dismiss();
                    showSuccessAndExit();
                    submitButton.setEnabled(true);
                }

                @Override
                public void onError(Throwable throwable) {
                    loadingDialog.dismiss();
                    submitButton.setEnabled(true);
                    ErrorHandler.showError(throwable, activity);
                }

            });

            // The old question and reply pairs come only from intent extras; the new ids and
            // trimmed answers come from the picker and inputs.
            QuestionService.modifyUserQuestion(activity, userId, oldQuestionId1, oldReply1, oldQuestionId2, oldReply2, questionId1, answer1, questionId2, answer2, questionId3, answer3, responseHandler);
            // Disabled after dispatch to block repeat submits; both callbacks enable it again.
            submitButton.setEnabled(false);
        }

        if (way != null && "bySms".equals(way)) {
            BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    loadingDialog.dismiss();
                    showSuccessAndExit();
                    submitButton.setEnabled(true);
                }

                @Override
                public void onError(Throwable throwable) {
                    loadingDialog.dismiss();
                    submitButton.setEnabled(true);
                    ErrorHandler.showError(throwable, activity);
                }
            });
            // The stored account name is sent as both the login account and the account name.
            loginAccount = accountName;
            QuestionService.modifyUserQuestionReset(activity, userId, loginAccount, accountName, authCode, tradePwd, questionId1, answer1, questionId2, answer2, questionId3, answer3, responseHandler);
            submitButton.setEnabled(false);
        }
    }

    private void showSuccessAndExit() {
        // The "set" flag is written before the dialog appears, so it is saved even if the user
        // never confirms.
        WalletPrefs.setQuestionSetted(activity, true, accountName);
        new DialogHelper(activity).showMessage(getString(R.string.set_question_success), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                Intent intent = new Intent(activity, MyWalletMainActivity.class);
                startActivity(intent);
                // The wallet main screen is opened and this one finished only when the success
                // dialog is confirmed.
                finish();
            }
        });
    }

    // 0. 获取问题列表
    private void loadQuestions() {
        loadingDialog.show();
        BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();
                try {
                    // Expects "question1", "question2" and "question3" objects keyed by running
                    // indices: "0" to "4", "5" to "9" and "10" to "14", so five questions per
                    // list.
                    JSONObject q1 = response.getJSONObject("question1");
                    String str = "";
                    // Each list is replaced with a new one before it is filled, so a reload
                    // discards the previous entries.
                    questionList1 = new ArrayList<>();
                    for (int i = 0; i <= 4; i++) {
                        CardInfo card = new CardInfo();
                        JSONObject oKey1 = q1.getJSONObject(String.valueOf(i));
                        str = oKey1.getString("question");
                        card.setCardNo(oKey1.getString("questionId"));
                        card.setCardType(str);
                        questionList1.add(card);
                    }

                    JSONObject q2 = response.getJSONObject("question2");
                    questionList2 = new ArrayList<>();
                    for (int i = 5; i <= 9; i++) {
                        CardInfo card = new CardInfo();
                        JSONObject oKey2 = q2.getJSONObject(String.valueOf(i));
                        str = oKey2.getString("question");
                        card.setCardNo(oKey2.getString("questionId"));
                        card.setCardType(str);
                        questionList2.add(card);
                    }

                    JSONObject q3 = response.getJSONObject("question3");
                    questionList3 = new ArrayList<>();
                    for (int i = 10; i <= 14; i++) {
                        CardInfo card = new CardInfo();
                        JSONObject oKey3 = q3.getJSONObject(String.valueOf(i));
                        str = oKey3.getString("question");
                        card.setCardNo(oKey3.getString("questionId"));
                        card.setCardType(str);
                        questionList3.add(card);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                loadingDialog.dismiss();
                ErrorHandler.showError(throwable, activity);
            }
        });
        QuestionService.getPreDefineQuestions(activity, responseHandler);
    }
}
