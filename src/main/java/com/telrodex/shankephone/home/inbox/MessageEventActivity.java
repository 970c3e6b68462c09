/*
 * Shows an event-type inbox message in a web view and lets the user share it. onCreate reads the
 * URL, read flag, id, type and message from the intent extras sent by InboxListActivity. It then
 * loads the page and broadcasts the id so that the list marks the row as read. Each resume sends
 * the read update to the server while the read-flag extra is "n". For type "0" the title-bar menu
 * opens a share board, and each choice is recorded and passed to ShareManager.
 */
package com.telrodex.shankephone.home.inbox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.telrodex.basicview.share.ShareBoardPopup;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.share.IShareService;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.componentservice.share.callback.ShareStatusListener;
import com.telrodex.shankephone.gateway.InboxGateway;
import com.telrodex.shankephone.gateway.model.inbox.Message;
import com.telrodex.shankephone.gateway.model.inbox.UpdateMessageStatusRs;
import com.telrodex.shankephone.view.ShankeWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心活动详情页面
 */
public class MessageEventActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener {

    private static String TAG = "MessageEventActivity";

    private ShankeWebView webView;             //活动详情页面
    private InboxGateway service;
    private String readYn;
    private String messageId;
    private String msgType;
    private Message message;
    /**
     * Holds the message id when one was passed; it is sent as the batch for updateMessageStatus.
     */
    private List<String> messageIds = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        service = new InboxGateway(this);
        String eventUrl = getIntent().getStringExtra("message_eventUrl");
        readYn = getIntent().getStringExtra("message_readYn");
        messageId = getIntent().getStringExtra("message_messageid");
        msgType = getIntent().getStringExtra("msg_type");
        message = (Message) getIntent().getSerializableExtra("message");
        LogUtils.debug(TAG + "传递后后的", "eventUrl = " + eventUrl + "  readYn = " + readYn + "   messageId = " + messageId);
        // An empty or missing id leaves the list empty.
        if (!TextUtils.isEmpty(messageId)) {
            messageIds.add(messageId);
        }
        // Must run before loadUrl because it assigns webView; a null URL leaves the page blank.
        initViews();
        if (eventUrl != null) {
            webView.loadUrl(eventUrl);
        }
        // Broadcast on every open, read or not. It uses the same action and key values as
        // InboxListPresenter's constants, and the list's receiver turns it into markMessageRead.
        if (message != null) {
            Intent intent = new Intent("com.telrodex.shankephone.ACTION_UPDATE_MSGSTATUS");
            intent.putExtra("KEY_MSG_ID", message.getMessageId());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    //初始化控件
    private void initViews() {

        webView = (ShankeWebView) findViewById(R.id.webview);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle(getString(R.string.message_event_detail));
        titleBar.setHideBack(false);
        // Only type "0" turns the menu on here; other types keep the title bar as set above.
        if (TextUtils.equals(msgType, "0")) {
            ShareManager.release();
            titleBar.setMenu(true);
            titleBar.setMenuName(getString(R.string.share_title));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageIds != null) {
            messageIds.clear();
        }
        BizApplication.getInstance().removeActivity(this);
        if (service != null) {
            service.dispose();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Also clears any loading indicator left by a successful share before the user came back
        // here.
        hideLoading();
        // readYn is never changed in this class, so each resume of a message opened as unread
        // repeats the request, for example after coming back from a share screen.
        if (!TextUtils.isEmpty(readYn)) {
            //status不为空
            if (readYn.equalsIgnoreCase("n")) {
                //未读
                updateMessageStatus();
            }
        }
    }


    /**
     * 阅读消息,并更新消息状态（当消息未读时，阅读后需要更新消息状态）
     */
    private void updateMessageStatus() {
        if (messageIds != null) {
            // Success needs no local action; the list was already updated by the broadcast in
            // onCreate.
            service.updateMessageStatus(messageIds, new HttpCallback<UpdateMessageStatusRs>() {
                @Override
                public void onSuccess(UpdateMessageStatusRs result) {
                    handleUpdateSuccess(result);
                }

                public void handleUpdateSuccess(UpdateMessageStatusRs result) {

                }

                @Override
                public void onFailed(HttpResult result) {
                    ExceptionManager.showHttpError(MessageEventActivity.this, MessageEventActivity.this, result);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the share service once ServiceLocator hands it over; the
        // parameters are final so that the callback can use them.
        ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
            @Override
            public void onServiceReady(IShareService service) {
                service.onActivityResult(MessageEventActivity.this,requestCode,resultCode,data);
            }
        });
    }

    @Override
    public void onBackClicked(View view) {
        ShareManager.sharePcEvent(this, "01_43", "80");
        finish();
    }

    @Override
    public void onMenuClicked(View view) {
        // Records the share-menu event with this message's id before opening the share board.
        ShareManager.sharePcEventFull(this, "99_01", "80", messageId, "", "", "", "");
        showSharePopup();
    }
    /**
     * 弹出分享pop 分享
     */
    private void showSharePopup() {
        ShareBoardPopup menuWindow = new ShareBoardPopup(this);
        // Anchored at the bottom of the window's decor view; the listener is attached right after
        // showing, before any choice can be made.
        menuWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        menuWindow.setOnShareListener(shareListener);
    }

    ShareBoardPopup.OnShareListener shareListener = new ShareBoardPopup.OnShareListener() {

        @Override
        public void onShare(int type) {
            // Types map to event codes as 1 to "01", 2 to "02", 4 to "03" and 3 to "04". Type 5
            // only records "05" and returns without sharing, while any unlisted type records
            // nothing but still shares.
            if(type== 1){
                ShareManager.sharePcEventFull(getApplicationContext(), "99_02", "80", "01", "", "", "", "");
            }else if(type== 2){
                ShareManager.sharePcEventFull(getApplicationContext(), "99_02", "80", "02", "", "", "", "");
            }else if(type== 4){
                ShareManager.sharePcEventFull(getApplicationContext(), "99_02", "80", "03", "", "", "", "");
            }else if(type== 3){
                ShareManager.sharePcEventFull(getApplicationContext(), "99_02", "80", "04", "", "", "", "");
            }else if(type== 5){
                ShareManager.sharePcEventFull(getApplicationContext(), "99_02", "80", "05", "", "", "", "");
                return;
            }
            // Needs the "message" extra: it passes the app name, then the message's title, icon
            // URL and link.
            ShareManager.shareContent(MessageEventActivity.this, getString(R.string.shankephone_app_name),message.getMsgTitle(),message.getMsgIconImageUrl(),message.getMsgUrl(), type,  new ShareStatusListener() {
                @Override
                public void onSuccess(int type) {
                    // A loading indicator appears on success and is cleared by onResume; failure,
                    // cancel and error clear it at once.
                    showLoading("");
                }

                @Override
                public void onFailure(int type) {
                    hideLoading();
                }

                @Override
                public void onCancel(int type) {
                    hideLoading();
                }

                @Override
                public void onError(int type) {
                    hideLoading();
                }
            });
        }
    };
}
