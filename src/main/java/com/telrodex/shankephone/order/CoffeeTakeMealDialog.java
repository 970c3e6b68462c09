/*
 * Shows a centered dialog with an order number and a pickup address, and it closes when touched
 * outside. The constructor inflates the layout once and caches the two text views. Each
 * showOrderInfo call then fills them, adjusts the window and shows the dialog.
 */
package com.telrodex.shankephone.order;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.shankephone.R;

public class CoffeeTakeMealDialog extends Dialog {

    private Context context;
    private View contentView;
    private TextView orderNoView,addressView;

    public CoffeeTakeMealDialog(@NonNull Context context) {
        super(context, R.style.CoffeeTakeMealDialogStyle);
        setCanceledOnTouchOutside(true);
        this.context = context;
        // The layout root must be a LinearLayout for this cast. Because it is inflated with no
        // parent, the root's own layout_ attributes are not applied.
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_coffee_take_meal_dialog,null);
        setContentView(contentView);
        orderNoView = (TextView)contentView.findViewById(R.id.tv_order_no);
        addressView = (TextView)contentView.findViewById(R.id.tv_address);
    }

    public void showOrderInfo(String orderNo,String address){
        orderNoView.setText(orderNo);
        // The address is substituted into the order_coffee_take_meal_des format string, so that
        // resource must hold exactly one string placeholder.
        addressView.setText(String.format(context.getString(R.string.order_coffee_take_meal_des),address));

        // getWindow can return null, so window settings are skipped in that case. When present,
        // they are reapplied before every show.
        Window w = getWindow();
        if(w != null){
            w.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = w.getAttributes();
            // The window height wraps the content as laid out at the dialog's real width.
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            w.setAttributes(params);
        }
        show();
    }

}
