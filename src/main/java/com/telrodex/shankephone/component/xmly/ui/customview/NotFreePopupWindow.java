/*
 * Full-width popup for xmly_pop_not_free that closes only through its confirm text, which simply
 * dismisses it.
 */
package com.telrodex.shankephone.component.xmly.ui.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrodex.shankephone.component.xmly.R;

/**
 * 非免费内容提示弹框
 */
public class NotFreePopupWindow extends PopupWindow {

    private View contentView;
    private Context context;
    private LayoutInflater inflater;

    private TextView confirmText;

    public NotFreePopupWindow(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.xmly_pop_not_free, null);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable());
        this.setFocusable(true);
        // Outside touches are enabled so they arrive as ACTION_OUTSIDE, and the interceptor below
        // consumes them, so a tap outside does not dismiss the popup.
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                // Every other touch returns false and is handled normally by the popup content.
                return false;
            }
        });

        initViews();
    }

    private void initViews() {
        confirmText = (TextView) contentView.findViewById(R.id.xmly_pop_not_free);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm text only closes the popup, and no callback is offered.
                dismiss();
            }
        });
    }
}
