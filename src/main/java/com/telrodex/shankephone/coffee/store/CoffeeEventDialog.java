/*
 * Shows a centered, full-window dialog describing a coffee event's sale window: the hours it can
 * be used and the weeks or days it cannot. The constructor inflates the layout and sizes the
 * window. A caller only sets a Listener and then calls showEvent, which fills both sections and
 * shows the dialog itself. The cancel button dismisses the dialog and then tells the listener
 * through onRightClicked. Touching outside also closes it, but without any callback.
 */
package com.telrodex.shankephone.coffee.store;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.coffee.CoffeeEvent;

public class CoffeeEventDialog extends Dialog implements View.OnClickListener  {

    private static final String TAG = "CoffeeEventTimeDialog";

    private Activity activity;
    private Button cancelButton;

    private LinearLayout rootLayout;
    private LinearLayout contentView;
    private TextView canSaleTimeView;
    private LinearLayout unsaleTimeLayout;
    private LinearLayout saleTimeLayout;
    private TextView notSaleTimeView;

    private Listener listener;

    public CoffeeEventDialog (@NonNull Activity activity) {
        this(activity, 0);
    }

    /**
     * Every instance uses the CoffeeShowEventDialogStyle theme, whatever int is passed in.
     */
    public CoffeeEventDialog (@NonNull Activity activity, @StyleRes int themeResId) {
        super(activity, R.style.CoffeeShowEventDialogStyle);
        this.activity = activity;
        initViews();
    }

    private void initViews () {
        setCanceledOnTouchOutside(true);
        // The layout is inflated with no parent, so the dialog's window supplies the size set in
        // setupWindow.
        contentView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.coffee_layout_show_event, null);

        // setContentView has to come before the lookups below, because rootLayout is found through
        // the dialog's own findViewById, which only sees the content once it is set.
        setContentView(contentView);

        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel_dialog);
        canSaleTimeView = (TextView) contentView.findViewById(R.id.tv_can_sale_time);
        notSaleTimeView = (TextView) contentView.findViewById(R.id.tv_not_sale_time);
        unsaleTimeLayout = (LinearLayout) contentView.findViewById(R.id.ll_unsale_time);
        saleTimeLayout = (LinearLayout) contentView.findViewById(R.id.ll_sale_time);
        cancelButton.setOnClickListener(this);
        setupWindow(activity, contentView);
    }

    private void setupWindow (@NonNull Activity activity, View contentView) {
        Window window = getWindow();
        // getWindow can return null, and then the size and gravity set below are not applied.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams wl = window.getAttributes();


            contentView.measure(0, 0);

            // Both dimensions are MATCH_PARENT, so the dialog window spans the whole screen
            // instead of wrapping the inflated layout.
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wl);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_dialog:
                // Because the dialog is dismissed first, the listener runs after it is gone. In
                // ShopActivity that callback resets the entry mode to the default.
                dismiss();
                if (listener != null) {
                    listener.onRightClicked();
                }
                break;
            default:
                break;
        }
    }

    /**
     * When coffeeEvent is null this does nothing and never shows the dialog. An empty
     * useTimeSection hides the sale-time row; otherwise its text is shown unchanged.
     */
    public void showEvent(CoffeeEvent coffeeEvent) {
        if (coffeeEvent != null) {

            if (TextUtils.isEmpty(coffeeEvent.useTimeSection)) {
                saleTimeLayout.setVisibility(View.GONE);
            } else {
                saleTimeLayout.setVisibility(View.VISIBLE);
                canSaleTimeView.setText(coffeeEvent.useTimeSection);
            }

            // There are four cases. With no week and no day, the row is hidden and str stays null.
            // With only a day or only a week, that value goes to the one-argument format string.
            // With both, the two-argument string gets the week first, then the day.
            String str = null;
            if (TextUtils.isEmpty(coffeeEvent.unUseWeek)) {
                if (TextUtils.isEmpty(coffeeEvent.unUseDay)) {
                    unsaleTimeLayout.setVisibility(View.GONE);
                } else {
                    unsaleTimeLayout.setVisibility(View.VISIBLE);
                    str = String.format(activity.getString(R.string.coffee_event_un_sale_time), coffeeEvent.unUseDay);
                }
            } else {
                unsaleTimeLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(coffeeEvent.unUseDay)) {
                    str = String.format(activity.getString(R.string.coffee_event_un_sale_time), coffeeEvent.unUseWeek);
                } else {
                    str = String.format(activity.getString(R.string.coffee_event_un_sale_time_all), coffeeEvent.unUseWeek, coffeeEvent.unUseDay);
                }
            }

            // This runs in every case, so when both fields are empty the hidden text view is
            // cleared.
            notSaleTimeView.setText(str);
            show();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener{
        void onRightClicked();
    }
}
