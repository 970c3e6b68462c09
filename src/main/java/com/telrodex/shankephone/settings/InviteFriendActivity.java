/*
 * Shows a single invite button that passes the invitation text from the string resources to
 * ShareManager.shareFriends; the title bar's back button closes the screen.
 */
package com.telrodex.shankephone.settings;

import android.os.Bundle;
import android.view.View;

import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseActivity;
import com.telrodex.shankephone.componentservice.share.ShareManager;

/**
 * 邀请好友: shares the invitation text to friends.
 */
public class InviteFriendActivity extends BaseActivity implements View.OnClickListener, TitleBarView.TitleBarClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle(getString(R.string.invite_friend_title));
        titleBarView.setOnTitleBarClickListener(this);
        findViewById(R.id.btn_invite).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the invite button is registered with this listener, so no view id check is needed.
        ShareManager.shareFriends(this, getString(R.string.invite_friend_message));
    }

    @Override
    public void onBackClicked(View v) {
        finish();
    }

    /**
     * The title bar menu does nothing here.
     */
    @Override
    public void onMenuClicked(View v) {
    }
}
