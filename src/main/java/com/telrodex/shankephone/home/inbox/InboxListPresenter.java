/*
 * Loads the inbox page by page through InboxGateway and keeps the accumulated messages, the
 * current page and the total page count between calls. loadData and refresh restart from page 1,
 * and loadMore fetches the stored next page. Each result goes to the View2, followed by a call
 * saying whether more pages remain. A local broadcast receiver, registered in onStart and removed
 * in onDestroy, forwards read-status updates to the view.
 */
package com.telrodex.shankephone.home.inbox;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.gateway.InboxGateway;
import com.telrodex.shankephone.gateway.model.PageInfo;
import com.telrodex.shankephone.gateway.model.inbox.GetMessageListRs;
import com.telrodex.shankephone.gateway.model.inbox.Message;

import java.util.ArrayList;
import java.util.List;

public class InboxListPresenter extends BaseBizPresenter implements InboxContract.Presenter {
    private static final String TAG = "InboxListPresenter";

    public static final String ACTION_UPDATE_MSGSTATUS="com.telrodex.shankephone.ACTION_UPDATE_MSGSTATUS";
    public static final String KEY_MSG_ID="KEY_MSG_ID";
    private static final int PAGE_SIZE = 10;

    private InboxGateway service;
    private InboxContract.View2 view;
    /**
     * Next page to request; it advances only after a page loads while more pages remain.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    private List<Message> messages = new ArrayList<>();
    private Activity activity;

    public InboxListPresenter(Activity activity, InboxContract.View2 view) {
        super(activity, view);
        this.activity = activity;
        service = new InboxGateway(activity);
        this.view = view;
    }

    @Override
    public void loadData() {
        loadPage(1);
    }

    /**
     * The page argument only decides whether to reset and which view callback runs. The request
     * always uses currentPage, so loadMore's 2 fetches whatever page is stored, for example page 3
     * on the third load.
     */
    private void loadPage(final int page) {
        if (page == 1) {
            currentPage = 1;
            // Cleared before the request so that a refresh rebuilds the list from scratch.
            messages.clear();
        }
        service.getMessageList(currentPage, PAGE_SIZE, new HttpCallback<GetMessageListRs>() {
            @Override
            public void onSuccess(GetMessageListRs result) {
                handleMessageList(result);
            }

            public void handleMessageList(GetMessageListRs result) {

                // Results that arrive after the view is detached are dropped without changing any
                // state.
                if (isViewAttached()) {
                    messages.addAll(result.messageList);
                    PageInfo pageInfo = result.pageInfo;
                    // Without page info, the previous total is kept.
                    if (pageInfo != null) {
                        totalPages = pageInfo.getTotalPage();
                    }
                    if (page == 1) {
                        view.showFirstPage(messages);

                    } else {
                        view.appendMessages(messages);
                    }
                    // With 3 total pages, for example: after pages 1 and 2 the view hears
                    // onMetroMapClicked and currentPage becomes 2, then 3. After page 3 it hears
                    // onRealMapClicked and currentPage stays at 3.
                    if (currentPage >= totalPages) {
                        //加载完毕
                        view.onRealMapClicked();
                    } else if (currentPage < totalPages) {
                        //未加载完毕
                        view.onMetroMapClicked();
                        currentPage++;
                    }

                }
            }

            @Override
            public void onFailed(HttpResult result) {
                // Errors are handled by the base presenter's handleHttpError.
                handleHttpError(activity, view, result);
            }
        });

    }

    @Override
    public void refresh() {
        loadPage(1);
    }



    @Override
    public void loadMore() {
        loadPage(2);
    }

    @Override
    public void onStart() {
        // 给消息中心注册Receiver
        IntentFilter intentFilter = new IntentFilter(ACTION_UPDATE_MSGSTATUS);
        // Local broadcasts only; MessageEventActivity sends this action with the message id under
        // KEY_MSG_ID.
        LocalBroadcastManager.getInstance(activity).registerReceiver(messageReceiver, intentFilter);
    }

    BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG,"action  = " + action);
            if(!TextUtils.isEmpty(action)&& action.equalsIgnoreCase(ACTION_UPDATE_MSGSTATUS)){
                //更新消息清单
                String messageId = intent.getStringExtra(KEY_MSG_ID);
                // view is nulled in onDestroy, so broadcasts that arrive later are ignored.
                if(view!=null){
                    view.markMessageRead(messageId);
                }

            }
        }

    };

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Cleared first so that callbacks and broadcasts after destruction find no view.
        view = null;
        if (service != null) {
            service.dispose();
        }
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(messageReceiver);
    }
}
