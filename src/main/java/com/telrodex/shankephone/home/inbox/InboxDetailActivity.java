/*
 * Displays one inbox message passed as a serializable intent extra and marks it read on the server
 * when its readYn flag is n. It then sends a local ACTION_UPDATE_MSGSTATUS broadcast carrying the
 * message id when one is known. Content ending with the marker 去抽奖>> has that tail turned into a
 * clickable span. Tapping it goes through the login service and, on its onLogout callback, queries
 * an event and a share URL before routing to FissionEventDetailActivity. Lifecycle hooks report
 * statistics through ShareManager, and InboxGateway is disposed in onDestroy.
 */
package com.telrodex.shankephone.home.inbox;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.event.IEventService;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.InboxGateway;
import com.telrodex.shankephone.gateway.model.inbox.Message;
import com.telrodex.shankephone.gateway.model.inbox.UpdateMessageStatusRs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InboxDetailActivity extends BaseBizActivity implements View.OnClickListener, View.OnTouchListener, TitleBarView.TitleBarClickListener{

    private Message message;

    private static final String TAG = "InboxDetailActivity";

    /**
     * Created in onCreate, used only for the read-status update, and disposed in onDestroy.
     */
    private InboxGateway messageService;

    /** 标题整栏 */
    private TitleBarView titleBar;

    /** 显示消息 标题 */
    private TextView messageTitleView;

    /** 显示消息 修改时间 */
    private TextView messageDateView;

    /** 显示消息 内容 */
    private TextView messageContentView;

    /**
     * Holds at most the current message's id, sent as a list to updateMessageStatus.
     */
    private List<String> unreadMessageIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_detail);

        BizApplication.getInstance().addActivity(this);


        // getSerializableExtra returns null when the extra is absent; the display and read-status
        // work below is then skipped, but the broadcast is still sent.
        message = (Message) getIntent().getSerializableExtra("message");
        messageService = new InboxGateway(this);

        // Views must be bound before the message fields are written into them below.
        onMetroMapClicked();

        if(message !=null) {
            messageTitleView.setText(message.getMsgTitle());
            messageDateView.setText(message.getCretDtim());
            // Precondition: msgContent must be non-null, since it is trimmed without a check. Only
            // content ending with the marker takes the link path.
            if (message.getMsgContent().trim().endsWith("去抽奖>>")) {// 识别结尾是否附带链接
                appendPrizeLink(message.getMsgContent().trim());
            } else {
                messageContentView.setText(message.getMsgContent());
            }

            String message_status = message.getReadYn();
            // The comparison ignores case, so n and N both count as unread. A null or empty flag
            // leaves the server status untouched.
            if (!TextUtils.isEmpty(message_status) && message_status.equalsIgnoreCase("n")) {
                unreadMessageIds.add(message.getMessageId());
                onRealMapClicked();
            }

        }

        // Sent on every open, even for a null message or id; receivers then get no KEY_MSG_ID
        // extra.
        Intent intent = new Intent("com.telrodex.shankephone.ACTION_UPDATE_MSGSTATUS");
        if (message != null && message.getMessageId() != null) {
            intent.putExtra("KEY_MSG_ID", message.getMessageId());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        // onResume reports the page event and page name, and onPause reports the same page name
        // through shareFriends.
        ShareManager.sharePcEvent(this, "05_01", "80");
        ShareManager.sharePlatform(this, getString(R.string.statistic_InboxDetailActivity));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
        ShareManager.shareFriends(this, getString(R.string.statistic_InboxDetailActivity));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BizApplication.getInstance().removeActivity(this);
        // The null check covers the case where onCreate did not reach the gateway's creation.
        if(messageService!=null){
            messageService.dispose();
        }
    }

    /**
     * Binds the title bar with a fixed title string and the three message text views; every later
     * setText on them depends on this having run.
     */
    private void onMetroMapClicked() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle(getString(R.string.message_event_detail));

        messageTitleView = (TextView) findViewById(R.id.messageTitle);
        messageDateView = (TextView) findViewById(R.id.messageDate);
        messageContentView = (TextView) findViewById(R.id.messageContent);
    }

    @Override
    public void onBackClicked(View view) {
        LogUtils.debug(TAG, "onBackClicked");
        // Reports a statistic event before closing.
        ShareManager.sharePcEvent(this, "01_43", "80");

        finish();
    }

    @Override
    public void onMenuClicked(View view) {

    }

    public void onPositionChanged(int position) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Sends the collected ids to mark them read. On success only an isFinishing check runs, so
     * nothing changes locally; on failure, ExceptionManager shows the HTTP error on this activity.
     */
    private void onRealMapClicked(){// 修改状态为已读

        if (unreadMessageIds != null || unreadMessageIds.size() <= 0) {
            messageService.updateMessageStatus(unreadMessageIds, new HttpCallback() {
                @Override
                public void onSuccess(Object updateMessageStatusRs) {
                    handleUpdateResult((UpdateMessageStatusRs) updateMessageStatusRs);
                }

                public void handleUpdateResult(UpdateMessageStatusRs updateMessageStatusRs) {
                    if (isFinishing()) {
                        return;
                    }
                }

                @Override
                public void onFailed(HttpResult result) {
                    ExceptionManager.showHttpError(InboxDetailActivity.this, InboxDetailActivity.this, result);
                }
            });
        }
    }

    /**
     * The marker 去抽奖>> is five characters, so the last five are split off. The text before them is
     * set plainly, and the marker is appended as a black, underlined ClickableSpan. For
     * "Hello去抽奖>>" the view shows "Hello" followed by the linked "去抽奖>>". The caller's endsWith
     * check guarantees at least five characters.
     */
    private void appendPrizeLink(@NonNull String partull) {
        try {
            String prizeRemark = partull.substring(partull.length() - 5, partull.length());
            messageContentView.setText(partull.substring(0, partull.length() - 5));
            SpannableString sp = new SpannableString(prizeRemark);
            sp.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    //设置颜色并显示下划线
                    ds.setColor(getResources().getColor(R.color.black));
                    ds.setUnderlineText(true);
                }
                @Override
                public void onClick(View widget) {
                    onCityClicked();
                }
            }, 0, prizeRemark.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //去掉点击后的高亮颜色
            messageContentView.setHighlightColor(Color.TRANSPARENT);
            //设置可点击
            messageContentView.append(sp);
            // LinkMovementMethod is what routes taps to the span; without it onClick never fires.
            messageContentView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            // A failure is only logged, which can leave the view showing just the text before the
            // marker.
            LogUtils.debug(TAG, "setSpanText occur error:", e);
        }
    }

    /**
     * Gets the login service and reacts to its listener. onLogout runs the event and share-URL
     * chain, onRegister calls logout, onCancel calls startLogin, and onLogin and onExit do
     * nothing. Each service is obtained asynchronously, so every step runs inside the previous
     * callback.
     */
    private void onCityClicked() {
        ServiceLocator.getLoginService(new ServiceLocator.ServiceCallback<ILoginService>() {
            @Override
            public void onServiceReady(final ILoginService loginService) {
                loginService.loginWithListener(InboxDetailActivity.this, new LoginListener() {
                    @Override
                    public void onLogin() {

                    }

                    @Override
                    public void onLogout() {
                        //查询裂变活动详情
                        ServiceLocator.getEventService(new ServiceLocator.ServiceCallback<IEventService>() {
                            @Override
                            public void onServiceReady(final IEventService eventService) {
                                // The query passes the fixed value 985 and the current city code.
                                // A null event only hides the loading indicator; otherwise the
                                // event's type feeds the share-URL request.
                                eventService.queryEventDetail(InboxDetailActivity.this, 985, BizApplication.getInstance().getCityCode(), new HttpResultCallback<Event>() {
                                    @Override
                                    public void onFinish() {

                                    }

                                    @Override
                                    public void onData(final Event event) {
                                        if (event == null) {
                                            hideLoading();
                                        } else {
                                            final String activityType = getEventType(event);
                                            ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
                                                @Override
                                                public void onServiceReady(IPayService payService) {
                                                    // The share URL is requested with the phone number
                                                    // from the same login service. Every outcome hides
                                                    // loading, and only onData navigates, passing the
                                                    // event and URL to FissionEventDetailActivity.
                                                    payService.getShareUrl(InboxDetailActivity.this, activityType, loginService.getPhoneNo(InboxDetailActivity.this), new HttpResultCallback<String>() {
                                                        @Override
                                                        public void onFinish() {

                                                        }

                                                        @Override
                                                        public void onData(final String url) {
                                                            hideLoading();
                                                            ARouter.getInstance().build("/other/FissionEventDetailActivity")
                                                                    .withSerializable("event", event)
                                                                    .withString("event_url", url)
                                                                    .navigation();
                                                        }

                                                        @Override
                                                        public void onErrorCode(int errorCode, @Nullable String errorMsg) {
                                                            hideLoading();
                                                        }

                                                        @Override
                                                        public void onResult(HttpResult result) {
                                                            hideLoading();
                                                        }
                                                    });
                                                }
                                            });

                                        }

                                    }

                                    @Override
                                    public void onErrorCode(int errorCode, @Nullable String errorMsg) {

                                    }

                                    @Override
                                    public void onResult(HttpResult result) {

                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onRegister() {
                        loginService.logout();
                    }

                    @Override
                    public void onCancel() {
                        loginService.startLogin(InboxDetailActivity.this);
                    }

                    @Override
                    public void onExit() {

                    }
                });
            }
        });
    }

    /**
     * Parses the event remark as JSON and returns its type1 string. A null event, any parse
     * failure or a missing key yields an empty string, which is still passed on to getShareUrl.
     */
    private String getEventType(Event event) {
        String test = "";
        if (event != null) {
            String eventData = event.getRemark();
            try {
                JSONObject object = new JSONObject(eventData);
                test = object.getString("type1");
            } catch (Exception e) {
                LogUtils.debug(TAG, "parse eventData occur error");
            }
        }
        return test;
    }

}
