/*
 * Full-width popup that inflates xmly_pop_network and offers two actions, the allow text and the
 * close icon. Each reports to the NetworkCallback and then dismisses the popup.
 */
package com.telrodex.shankephone.component.xmly.ui.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrodex.shankephone.component.xmly.R;

/**
 * 网络使用提示弹框，回调允许或关闭操作
 */
public class NetworkPopupWindow extends PopupWindow {

    private View contentView;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set only through setCallback, and it must be set before either action is tapped, since both
     * click handlers call it without a check.
     */
    NetworkCallback callback;

    private TextView allowText;
    private ImageView closeButton;

    public NetworkPopupWindow(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.xmly_pop_network, null);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable());
        // The popup is focusable, but outside touches are off, so a tap outside does not close it.
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.setTouchable(true);

        initViews();
    }

    private void initViews() {
        allowText = (TextView) contentView.findViewById(R.id.tv_allow);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
        allowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it sees the popup still showing.
                callback.onAllow();
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClose();
                dismiss();
            }
        });
    }

    public void setCallback(NetworkCallback callback) {
        this.callback = callback;
    }

    public interface NetworkCallback {
        void onAllow();

        void onClose();
    }
}
