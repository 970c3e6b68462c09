/*
 * Shows the details of one CoffeeEvent in a dialog that slides up from the bottom of the screen. A
 * caller passes the activity and event to showEvent, which stores them and shows the fragment.
 * onCreateView then inflates the layout, writes the event into its text views and sizes the
 * window. The final window height is set only after layout and is capped at three quarters of the
 * screen height, and the complete button dismisses the dialog.
 */
package com.telrodex.shankephone.coffee.goodslist;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.coffee.CoffeeEvent;

/**
 * 优惠活动详情dialog
 */

public class CoffeeEventDetailDialog extends DialogFragment{

    private static final String TAG = "CoffeeEventDetailDialog";

    private Activity activity;
    /**
     * May be null, in which case fillData leaves every view with the layout's own text.
     */
    private CoffeeEvent event;

    private View rootView;
    private TextView nameView;
    private TextView timeView;
    private TextView shopView;
    private TextView descriptionView;

    private Window window;
    private WindowManager.LayoutParams layoutParams;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The views must exist before fillData writes into them, and rootView must exist before
        // setupWindow posts to it.
        initViews(inflater);
        // activity is set only by showEvent, so a dialog shown any other way takes its host
        // activity here.
        if (activity == null) activity = getActivity();
        fillData(activity, event);
        setupWindow();
        return rootView;
    }

    private void setupWindow() {
        window = getDialog().getWindow();
        if (null != window) {
            View view = window.getDecorView();
            view.setPadding(0, 0, 0, 0);
            layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.windowAnimations = R.style.CoffeeDialogAniBottom;
            // Posted so it runs after layout, when getHeight returns the measured height rather
            // than zero.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    int height = rootView.getHeight();
                    int screenHeight = AppUtils2.getScreenHeight(activity);
                    // Cap the dialog at three quarters of the screen height
                    if (height > screenHeight * 0.75) {
                        // For a 1920-pixel screen the cap is 1440, so a 1600-pixel dialog is set
                        // to 1440, while a 1000-pixel one keeps WRAP_CONTENT.
                        layoutParams.height = (int) (screenHeight * 0.75);
                    }
                    window.setAttributes(layoutParams);
                    // A ColorDrawable made without a color is transparent, so no default dialog
                    // background shows around the layout.
                    window.setBackgroundDrawable(new ColorDrawable());
                }
            });
        }
    }

    private void initViews(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.coffee_event_detail, null);
        nameView = (TextView) rootView.findViewById(R.id.tv_event_name);
        timeView = (TextView) rootView.findViewById(R.id.tv_event_time);
        shopView = (TextView) rootView.findViewById(R.id.tv_event_shop);
        descriptionView = (TextView) rootView.findViewById(R.id.tv_event_description);
        rootView.findViewById(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Stores the event and activity for onCreateView to use, then shows the dialog under TAG
     * through the activity's fragment manager.
     */
    public void showEvent(Activity activity, CoffeeEvent event) {
        LogUtils.debug(TAG, "show");
        this.event = event;
        this.activity = activity;
        show(activity.getFragmentManager(), TAG);
    }

    /**
     * Each field is written only when it is non-empty, so missing values keep whatever the layout
     * holds. The time view is built as HTML: validity and the use-time line each end in a line
     * break, and any not-usable tip follows in red.
     */
    private void fillData(Activity activity, CoffeeEvent event) {
        if (event != null) {
            StringBuilder timeBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(event.name)) nameView.setText(event.name);
            if (!TextUtils.isEmpty(event.validity)) timeBuilder.append(event.validity).append("<br>");
            if (!TextUtils.isEmpty(event.useTimeSection)) {
                timeBuilder.append(String.format(activity.getString(R.string.coffee_event_use_time_section), event.useTimeSection)).append("<br>");
            }
            String unUseTip = getUnUseTip(activity, event);
            if (!TextUtils.isEmpty(unUseTip)) {
                timeBuilder.append("<font color='#E40314'>").append(unUseTip).append("</font>");
            }
            // Runs even when all three parts are empty, which leaves the time view with empty
            // text.
            timeView.setText(Html.fromHtml(timeBuilder.toString()));
            if (!TextUtils.isEmpty(event.officeList)) shopView.setText(event.officeList);
            if (!TextUtils.isEmpty(event.desc)) descriptionView.setText(event.desc);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the destroyed fragment no longer holds its views or window.
        rootView = null;
        window = null;
        layoutParams = null;
    }

    /**
     * With both week and day set, one combined message formats both values. With only one set, the
     * single-value message takes whichever is present. With neither, the result is empty and
     * fillData adds no red line.
     */
    private String getUnUseTip(Context appContext, CoffeeEvent event) {
        StringBuilder tipStr = new StringBuilder();
        if (!TextUtils.isEmpty(event.unUseWeek) && !TextUtils.isEmpty(event.unUseDay)) {
            tipStr.append(String.format(appContext.getString(R.string.coffee_event_can_not_use_day_and_week), event.unUseWeek, event.unUseDay));
        } else if (!TextUtils.isEmpty(event.unUseWeek)) {
            tipStr.append(String.format(appContext.getString(R.string.coffee_event_can_not_use_time), event.unUseWeek));
        } else if (!TextUtils.isEmpty(event.unUseDay)) {
            tipStr.append(String.format(appContext.getString(R.string.coffee_event_can_not_use_time), event.unUseDay));
        }
        return tipStr.toString();
    }

}
