/*
 * Lets the user pick how to reset security questions. The first option opens PresetCheckActivity,
 * the SMS and trade password route. The second opens ByQuestionsResetActivity with "from" set to
 * "reset_question". Both option layouts use the activity itself as their click listener, so
 * onClick picks the route from the clicked view's id.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.securutyqustions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;

public class ResetWaysSelectActivity extends BaseActionBarActivity {
    private Activity activity = this;
    private LinearLayout resetOneLayout;
    private LinearLayout resetTwoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBarWithBack(getString(R.string.title_activity_setting_questions));
        setContentView(R.layout.activity_question_reset_ways_select);
        initStatusBar();
        setListeners();
    }

    private void initStatusBar() {
        // Despite the method name, this only looks up the two option rows; setListeners needs
        // them, so it must run afterwards.
        resetOneLayout = (LinearLayout) findViewById(R.id.reset_one);
        resetTwoLayout = (LinearLayout) findViewById(R.id.reset_two);
    }

    private void setListeners() {
        resetOneLayout.setOnClickListener(this);
        resetTwoLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This activity does not finish, so going back from either screen returns to this choice.
        if (id == R.id.reset_one) {
            Intent intent = new Intent();
            intent.setClass(activity, PresetCheckActivity.class);
            startActivity(intent);

        } else if (id == R.id.reset_two) {// 跳转到回答问题页面
            Intent intent = new Intent(activity, ByQuestionsResetActivity.class);
            intent.putExtra("from", "reset_question");
            startActivity(intent);

        }
    }
}
