/*
 * Lets the user pick three security questions, each from its own server-supplied group of five,
 * answer them, and submit them as part of a reset. The byWays extra from the launching intent
 * decides the request. byQuestion sends the two old questions and replies along with the new ones;
 * bySms sends the account, SMS code and trade password instead. Each resume posts a message to the
 * handler, which loads the question groups 100 ms later; the pickers read those lists and store
 * the chosen id per slot. Submitting checks every slot, sends the matching request, and on success
 * records that questions are set and returns to the wallet main screen.
 */
package com.garnonix.wallet.sdk.ui.activity.safe.securutyqustions;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnonix.wallet.R;
import com.garnonix.wallet.adapter.QuestionAdapter;
import com.garnonix.wallet.api.QuestionApi;
import com.garnonix.wallet.api.http.ApiErrorHandler;
import com.garnonix.wallet.api.http.ApiRequest;
import com.garnonix.wallet.api.http.ResponseCallback;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.model.QuestionItem;
import com.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.garnonix.wallet.sdk.widget.ClearEditText;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.sdk.widget.MessageDialog;
import com.garnonix.wallet.util.SessionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingQuestionsActivity extends BaseActionBarActivity {

    private RelativeLayout questionOneLayout;
    private RelativeLayout questionTwoLayout;
    private RelativeLayout questionThreeLayout;
    private TextView questionOneText;
    private TextView questionTwoText;
    private TextView questionThreeText;
    private Button submitButton;
    private ClearEditText answerOneEdit;
    private ClearEditText answerTwoEdit;
    private ClearEditText answerThreeEdit;
    private ListView questionListView;
    private ImageView dropdownButton1;
    private ImageView dropdownButton2;
    private ImageView dropdownButton3;
    private Activity activity = this;
    /**
     * Filled by loadQuestions, one list per slot; each stays null until its group has been parsed
     * at least once.
     */
    private List<QuestionItem> questionList1;
    private List<QuestionItem> questionList2;
    private List<QuestionItem> questionList3;
    /**
     * Ids of the chosen questions, set only when an item is picked in the matching picker, and
     * sent with the answers.
     */
    private String questionId1;
    private String questionId2;
    private String questionId3;
    private String answer1;
    private String answer2;
    private String answer3;
    private String sessionToken;
    /**
     * Old question ids and replies from the intent, used only by the byQuestion request.
     */
    private String oldQuestionId1;
    private String oldQuestionId2;
    private String oldReply1;
    private String oldReply2;
    /**
     * authCode and tradePwd come from the intent and are used only by the bySms request.
     */
    private String authCode;
    /**
     * Decides which reset request submitAnswers sends; only byQuestion and bySms send one.
     */
    private String byWays;
    private String tradePwd;
    private String accountName;
    /**
     * Set to accountName just before the bySms request.
     */
    private String accountKey;
    private LoadingDialog loadingDialog;

    /**
     * Opens a dialog that lists the question group for slot i, from 1 to 3. Tapping an entry
     * closes the dialog, shows the question text in that slot and stores its id in the matching
     * field. Any other value of i shows the dialog with no adapter on the list.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showQuestionPicker(final int i) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.show_qustion, null);
        TextView text = (TextView) layout.findViewById(R.id.dialog_msg);
        text.setText(getString(R.string.select_question));
        final AlertDialog dialog = new AlertDialog.Builder(activity, 3)
                .create();
        // The window content is replaced only after show(), once the dialog has built its own
        // view; setting it earlier would be overwritten.
        dialog.show();
        // set view and dialog
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setContentView(layout);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Applies to the whole dialog window, content included, leaving it 80% opaque.
        layoutParams.alpha = 0.8F; // set transparent
        window.setAttributes(layoutParams);
        questionListView = (ListView) layout.findViewById(R.id.order_time_list);

        if (i == 1) {
            QuestionAdapter questionAdapter = new QuestionAdapter(activity, questionList1,
                    R.layout.question_item);
            questionListView.setAdapter(questionAdapter);
            questionListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long rowId) {

                    QuestionItem questionItem = (QuestionItem) parent
                            .getItemAtPosition(position);
                    String listItem = questionItem.getQuestion();
                    dialog.dismiss();
                    // This text is what the submit check compares against the please_select
                    // placeholder to tell whether the slot was chosen.
                    questionOneText.setText(listItem);
                    questionId1 = questionItem.getQuestionId();
                }
            });
        }
        if (i == 2) {
            QuestionAdapter questionAdapter = new QuestionAdapter(activity, questionList2,
                    R.layout.question_item);
            questionListView.setAdapter(questionAdapter);
            questionListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long rowId) {

                    QuestionItem questionItem = (QuestionItem) parent
                            .getItemAtPosition(position);
                    String listItem = questionItem.getQuestion();
                    dialog.dismiss();
                    questionTwoText.setText(listItem);
                    questionId2 = questionItem.getQuestionId();
                }
            });
        }
        if (i == 3) {
            QuestionAdapter questionAdapter = new QuestionAdapter(activity, questionList3,
                    R.layout.question_item);
            questionListView.setAdapter(questionAdapter);
            questionListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long rowId) {

                    QuestionItem questionItem = (QuestionItem) parent
                            .getItemAtPosition(position);
                    String listItem = questionItem.getQuestion();
                    dialog.dismiss();
                    questionThreeText.setText(listItem);
                    questionId3 = questionItem.getQuestionId();
                }
            });
        }
    }

    /**
     * Shows the loading dialog, stores the trimmed answers, then sends one of the two reset
     * requests depending on byways. The loading dialog is dismissed only in the request callbacks,
     * on failure or on success.
     */
    private void submitAnswers(final String byways) {
        // 保存本次的问题和答案
        loadingDialog.showLoading();
        answer1 = answerOneEdit.getText().toString().trim();
        answer2 = answerTwoEdit.getText().toString().trim();
        answer3 = answerThreeEdit.getText().toString().trim();
        // 如果是通过问题找回交易密码来设置新问题
        if (byways != null && "byQuestion".equals(byways)) {
            ApiRequest apiRequest = new ApiRequest(new ResponseCallback<JSONObject>() {
                @Override
                public void onFailure(Throwable error) {
                    loadingDialog.dismissLoading();
                    submitButton.setEnabled(true);
                    ApiErrorHandler.handleError(error, activity);
                }


                @Override
                public void onSuccess(JSONObject response) {
                    loadingDialog.dismissLoading();
                    // Success opens the confirmation dialog; this screen is finished only when the
                    // user confirms it.
                    showSuccessAndExit();
                    submitButton.setEnabled(true);

                }
            });

            // Arguments run as the two old question ids each with its reply, then the three new
            // ids each followed by its answer.
            QuestionApi.resetByQuestion(activity, sessionToken,
                    oldQuestionId1, oldReply1, oldQuestionId2,
                    oldReply2, questionId1, answer1, questionId2,
                    answer2, questionId3, answer3,
                    apiRequest);
            // Disabled after dispatch so repeated taps send nothing more; both callbacks re-enable
            // it.
            submitButton.setEnabled(false);
        }

        // 如果是通过短信验证码找回交易密码来设置新问题
        if (byways != null && "bySms".equals(byways)) {
            ApiRequest apiRequest = new ApiRequest(new ResponseCallback<JSONObject>() {
                @Override
                public void onFailure(Throwable error) {
                    loadingDialog.dismissLoading();
                    submitButton.setEnabled(true);
                    ApiErrorHandler.handleError(error, activity);

                }


                @Override
                public void onSuccess(JSONObject response) {
                    loadingDialog.dismissLoading();
                    showSuccessAndExit();
                    submitButton.setEnabled(true);
                }
            });

            // The bySms request receives the account name in both the key and the name positions.
            accountKey = accountName;
            QuestionApi.resetBySms(activity,
                    sessionToken, accountKey, accountName, authCode,
                    tradePwd, questionId1, answer1, questionId2,
                    answer2, questionId3, answer3,
                    apiRequest);
            submitButton.setEnabled(false);
        }

    }

    private void findViews() {
        this.questionOneLayout = (RelativeLayout) findViewById(R.id.question_one);
        this.questionTwoLayout = (RelativeLayout) findViewById(R.id.question_two);
        this.questionThreeLayout = (RelativeLayout) findViewById(R.id.question_three);
        this.questionOneText = (TextView) findViewById(R.id.question_one_edit);
        this.questionTwoText = (TextView) findViewById(R.id.question_two_edit);
        this.questionThreeText = (TextView) findViewById(R.id.question_three_edit);
        this.submitButton = (Button) findViewById(R.id.question_submit);
        this.answerOneEdit = (ClearEditText) findViewById(R.id.answer_one);
        this.answerTwoEdit = (ClearEditText) findViewById(R.id.answer_two);
        this.answerThreeEdit = (ClearEditText) findViewById(R.id.answer_three);
        this.dropdownButton3 = (ImageView) findViewById(R.id.dropdown_button3);
        this.dropdownButton2 = (ImageView) findViewById(R.id.dropdown_button2);
        this.dropdownButton1 = (ImageView) findViewById(R.id.dropdown_button1);
    }

    private void setListeners() {
        this.questionOneLayout.setOnClickListener(this);
        this.questionTwoLayout.setOnClickListener(this);
        this.questionThreeLayout.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        this.dropdownButton1.setOnClickListener(this);
        this.dropdownButton2.setOnClickListener(this);
        this.dropdownButton3.setOnClickListener(this);
    }

    /**
     * Records in the session that this account has questions set, then shows the confirmation.
     * Confirming opens the wallet main screen and finishes this one.
     */
    private void showSuccessAndExit() {
        SessionUtil.saveQuestionState(activity, true, accountName);
        new MessageDialog(activity).showConfirm(getString(R.string.set_question_success), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent it = new Intent(activity,
                        MyWalletMainActivity.class);
                startActivity(it);
                finish();
            }
        });

    }

    /**
     * Fetches the question groups and rebuilds all three lists. The response holds the objects
     * question1, question2 and question3. Their entries are keyed by numbers that run on across
     * the groups, 0 to 4, 5 to 9 and 10 to 14, and each entry has a question and a questionId.
     */
    private void loadQuestions() {
        loadingDialog.showLoading();
        ApiRequest apiRequest = new ApiRequest(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(Throwable error) {
                loadingDialog.dismissLoading();
                ApiErrorHandler.handleError(error, activity);
            }


            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismissLoading();
                try {
                    JSONObject questionType1 = response.getJSONObject("question1");
                    questionList1 = new ArrayList<>();
                    // Five entries per group; for example i = 3 reads entry "3" of question1.
                    for (int i = 0; i <= 4; i++) {
                        QuestionItem questionItem1 = new QuestionItem();
                        String id = String.valueOf(i);
                        JSONObject item = questionType1.getJSONObject(id);
                        String question = item.getString("question");
                        String questionId1 = item.getString("questionId");
                        questionItem1.setQuestionId(questionId1);
                        questionItem1.setQuestion(question);
                        questionList1.add(questionItem1);

                    }
                    JSONObject questionType2 = response.getJSONObject("question2");
                    questionList2 = new ArrayList<>();
                    // Keys continue from the first group, so this one starts at "5", not "0".
                    for (int i = 5; i <= 9; i++) {
                        QuestionItem questionItem2 = new QuestionItem();
                        String id = String.valueOf(i);
                        JSONObject item = questionType2.getJSONObject(id);
                        String question = item.getString("question");
                        String questionId1 = item.getString("questionId");
                        questionItem2.setQuestionId(questionId1);
                        questionItem2.setQuestion(question);
                        questionList2.add(questionItem2);

                    }
                    JSONObject questionType3 = response.getJSONObject("question3");
                    questionList3 = new ArrayList<>();
                    // The third group starts at "10", just after the second group's last key.
                    for (int i = 10; i <= 14; i++) {
                        QuestionItem questionItem3 = new QuestionItem();
                        String id = String.valueOf(i);
                        JSONObject item = questionType3.getJSONObject(id);
                        String question = item.getString("question");
                        String questionId1 = item.getString("questionId");
                        questionItem3.setQuestionId(questionId1);
                        questionItem3.setQuestion(question);
                        questionList3.add(questionItem3);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        QuestionApi.getQuestions(activity, apiRequest);
    }

    @Override
    public void onClick(View v) {

        // Each slot opens its picker from either its row or its dropdown arrow.
        int id = v.getId();
        if (id == R.id.question_one
                || id == R.id.dropdown_button1) {
            this.showQuestionPicker(1);
        } else if (id == R.id.question_two
                || id == R.id.dropdown_button2) {
            this.showQuestionPicker(2);
        } else if (id == R.id.question_three
                || id == R.id.dropdown_button3) {
            this.showQuestionPicker(3);
        } else if (id == R.id.question_submit) {
            // Slots are checked in order. For each, the question text must differ from the
            // please_select placeholder and the trimmed answer must be non-empty. The first
            // failing check shows its toast and stops the submit; answer failures also move focus
            // to that answer box.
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
            } else {
                // 提交各项信息
                this.submitAnswers(byWays);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(activity);
        initActionBarWithBack(getString(R.string.title_activity_setting_questions));
        setContentView(R.layout.activity_setting_questions);

        // Extras a path does not use stay null; a null byWays makes submitAnswers send no request.
        Intent intent = getIntent();
        if (intent != null) {
            byWays = intent.getStringExtra("byWays");
            oldQuestionId1 = intent.getStringExtra("questionId_old1");
            oldReply1 = intent.getStringExtra("reply_old1");
            oldQuestionId2 = intent.getStringExtra("questionId_old2");
            oldReply2 = intent.getStringExtra("reply_old2");
            authCode = intent.getStringExtra("authCode");
            tradePwd = intent.getStringExtra("tradePWD");
            accountName = intent.getStringExtra("accountName");
        }
        // The session's account name replaces the extra read just above, so the session value is
        // the one saved and sent.
        accountName = SessionUtil.getAccountName(activity);
        sessionToken = SessionUtil.getSessionToken(activity);
        this.findViews();
        this.setListeners();
    }
    /**
     * Created during construction on the main thread, so its messages run there and may touch
     * views. Message 0 loads the questions; message 1 submits the answers with the current byWays.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    SettingQuestionsActivity.this.loadQuestions();
                }
                break;
                case 1: {
                    SettingQuestionsActivity.this.submitAnswers(SettingQuestionsActivity.this.byWays);
                }
                break;
                default:
                    break;
            }

        }

        ;
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, including a return from another screen, reloads the questions 100 ms later
        // and replaces the three lists.
        handler.sendEmptyMessageDelayed(0, 100);
    }
}
