/*
 * Opens the right screen for a tapped push message and then closes itself. It reads a serialized
 * message from the "push_message" extra. Type "01" becomes an unread Message opened in the inbox
 * detail screen. Type "02" opens the event screen with the message URL and id. A null message, an
 * empty type or any other type just finishes.
 */
package com.telrodex.shankephone.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.gateway.model.CssPushInboxMessage;
import com.telrodex.shankephone.gateway.model.inbox.Message;
import com.telrodex.shankephone.home.inbox.InboxDetailActivity;
import com.telrodex.shankephone.home.inbox.MessageEventActivity;

import java.util.ArrayList;
import java.util.List;

public class BlankActivity extends BaseBizActivity {
	private static final String TAG = "BlankActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(TAG, "onCreate");
		CssPushInboxMessage message = (CssPushInboxMessage) getIntent().getSerializableExtra("push_message");
		LogUtils.debug(TAG, "message = " + message);
		// Without a message there is nothing to route, so the activity closes at once.
		if(message == null){
			finish();
		}else{
			String messageType = message.getMessageType();
			if(!TextUtils.isEmpty(messageType)){
				if(messageType.equals("01")){
					List<Message> messageList = new ArrayList<Message>();
					Intent intent = new Intent(this, InboxDetailActivity.class);
					// The detail screen gets position 0 and a single Message built from the push
					// fields, marked unread with "n".
					intent.putExtra("position", 0);
					Message msg = new Message();
					msg.setMessageId(message.getMessageId());
					msg.setMsgTitle(message.getMessageTitle());
					msg.setMsgContent(message.getMessageContent());
					msg.setReadYn("n");
					msg.setCretDtim(message.getMessageTime());
					intent.putExtra("message", msg);
					startActivity(intent);
					finish();
				}else if(messageType.equals("02")){
					// Unlike type "01", the event screen receives the URL, read flag and message
					// id as separate extras rather than a Message object.
					Intent intent = new Intent(this, MessageEventActivity.class);
					intent.setAction("com.telrodex.shankephone.ACTION_LAUNCH_EVENT_BY_PUSH");
					intent.putExtra("message_eventUrl", message.getUrl());
					intent.putExtra("message_readYn", "n");
					intent.putExtra("message_messageid", message.getMessageId());
					startActivity(intent);
					finish();
				}else{
					finish();
				}
			}else{
				finish();
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing itself from the application's activity list keeps that list from holding this
		// short-lived screen after it closes.
		BizApplication.getInstance().removeActivity(this);
	}
}
