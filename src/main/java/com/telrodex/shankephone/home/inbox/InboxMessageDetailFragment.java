/*
 * Shows one inbox message's title, date and content from its "InboxMessage" argument and, when the
 * message is unread, reports it as read through InboxGateway. After a successful update it tells
 * the hosting InboxDetailActivity the message's position. It also marks the local copy as read, so
 * later resumes skip the request.
 */
package com.telrodex.shankephone.home.inbox;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.InboxGateway;
import com.telrodex.shankephone.gateway.model.inbox.Message;
import com.telrodex.shankephone.gateway.model.inbox.UpdateMessageStatusRs;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息详情页面
 */

public class InboxMessageDetailFragment extends Fragment {

    private static final String TAG = "InboxMessageDetailFragment";

    private InboxGateway service;
    private TextView titleView;
    private TextView dateView;
    private TextView contentView;
    private View progressView;
    private InboxDetailActivity activity;
    private Message message;        // 消息详情
    /**
     * Read from the "position" argument and passed back to the host activity once the read update
     * succeeds.
     */
    private int position;           // 当前消息的位置
    /**
     * Ids sent to updateMessageStatus; it holds this message's id once onCreateView has run.
     */
    private List<String> messageIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = new InboxGateway(getActivity());
        // The host must be an InboxDetailActivity; any other host makes this cast throw a
        // ClassCastException.
        activity = (InboxDetailActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_inbox_message_detail, container, false);

        LogUtils.debug(TAG, "## onCreateView");

        titleView = (TextView) view.findViewById(R.id.messageTitle);
        dateView = (TextView) view.findViewById(R.id.messageDate);
        contentView = (TextView) view.findViewById(R.id.messageContent);
        progressView = view.findViewById(R.id.progressView);

        //获取Activity传递过来的Bean
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments leave message null and the text views unfilled.
            message = args.getParcelable("InboxMessage");
            position = args.getInt("position");
            if (message != null) {
                LogUtils.debug(TAG, "消息是 = " + message.toString());
                messageIds.add(message.getMessageId());
                //为控件填充数据
                titleView.setText(message.getMsgTitle());
                dateView.setText(message.getCretDtim());
                contentView.setText(message.getMsgContent());

            }
        }
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Depends on the message read in onCreateView. Only "n", in either case, triggers the
        // update. The success handler stores "y", which fails this test, so returning to the
        // fragment does not resend the request.
        if (message.getReadYn().equalsIgnoreCase("n")) {
            //未读
            updateMessageStatus();
        }

    }

    /**
     * 阅读消息,并更新消息状态
     */
    private void updateMessageStatus() {
        showProgress();
        service.updateMessageStatus(messageIds, new HttpCallback<UpdateMessageStatusRs>() {
            @Override
            public void onSuccess(UpdateMessageStatusRs result) {
                handleUpdateSuccess(result);
            }

            public void handleUpdateSuccess(UpdateMessageStatusRs result) {
                hideProgress();
                if (activity != null) {
                    // Runs only while the host reference taken in onCreate is set.
                    activity.onPositionChanged(position);
                    message.setReadYn("y");
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                ExceptionManager.showHttpError(activity, activity, result);
            }
        });
    }


    private void showProgress() {
    }

    private void hideProgress() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

}
