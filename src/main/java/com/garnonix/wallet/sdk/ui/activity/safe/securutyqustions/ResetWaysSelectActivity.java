/*
 * Offers two ways to reset the security questions and starts the screen for the chosen one. The
 * first choice leads to the SMS code and trade password check in PresetCheckActivity. The second
 * leads to ByQuestionsResetActivity with a from extra. The activity itself listens for clicks on
 * both choices, and the listeners are registered after the layout is set.
 */
package com.garnonix.wallet.sdk.ui.activity.safe.securutyqustions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garnonix.wallet.R;
import com.garnonix.wallet.sdk.BaseActionBarActivity;

public class ResetWaysSelectActivity extends BaseActionBarActivity {

    private LinearLayout resetOneLayout;
    private LinearLayout resetTwoLayout;
    private Activity activity = this;

    private void findViews() {
        this.resetOneLayout = (LinearLayout) findViewById(R.id.reset_one);
        this.resetTwoLayout = (LinearLayout) findViewById(R.id.reset_two);
    }

    private void setListeners() {
        this.resetOneLayout.setOnClickListener(this);
        this.resetTwoLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reset_one) {
            Intent it = new Intent();
            it.setClass(activity, PresetCheckActivity.class);
            startActivity(it);

        } else if (id == R.id.reset_two) {
            Intent it2 = new Intent(activity,
                    ByQuestionsResetActivity.class);
            // Tags this launch as coming from the question reset choice.
            it2.putExtra("from", "reset_question");
            startActivity(it2);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBarWithBack(getString(R.string.title_activity_setting_questions));
        // The layout must be set before findViews, or the view lookups find nothing.
        setContentView(R.layout.activity_question_reset_ways_select);
        this.findViews();
        this.setListeners();
    }
}
