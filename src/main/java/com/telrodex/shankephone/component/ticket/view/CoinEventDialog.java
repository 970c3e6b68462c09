/*
 * A dialog fragment that cannot be cancelled shows one advertisement image, loaded with Glide from
 * a URL, and passes a tap on that image to a ConfirmListener. showDialog stores the listener and
 * URL and then shows the fragment. onCreateView inflates the layout, loads the image and sizes the
 * window to wrap its content with no decor padding. Only the URL is written to the saved-state
 * bundle, so it survives recreation. onDestroy clears the view and window references it held.
 */
package com.telrodex.shankephone.component.ticket.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.ticket.R;

/**
 * 币活动广告
 */
public class CoinEventDialog extends DialogFragment {
    /**
     * Passed to requestWindowFeature in onCreateView to drop the dialog's title bar.
     */
    public static final int FEATURE_NO_TITLE = 1;
    public static final String TAG = "CoinEventDialog";

    public static final int MODE_TWO = 2;

    private View rootView;                  // dialog 根视图
    private Window window;
    private WindowManager.LayoutParams windowParams;
    private ConfirmListener listener;

    private ImageView adImageView;
    private String imageUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        // Called before the view is returned, because window features must be requested before the
        // dialog installs its content.
        getDialog().requestWindowFeature(FEATURE_NO_TITLE);
        inflateView(inflater);
        configureWindow();
        // A fresh showDialog call has already set imageUrl, so the bundle is read only when the
        // system recreated the fragment and the field started out null.
        if (imageUrl == null && savedInstanceState != null) {
            imageUrl = savedInstanceState.getString("imageUrl");
        }
        Glide.with(getActivity()).load(imageUrl).into(adImageView);
        return rootView;
    }

    /**
     * 配置dialog窗口
     */
    private void configureWindow() {
        // Back presses and outside touches do not close the dialog, so tapping the image is the
        // only way this class dismisses it.
        setCancelable(false);
        window = getDialog().getWindow();
        if (window != null) {

            // 设置dialog窗口大小
            final int wrapWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            final int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;

            // dialog布局不使用系统默认Padding
            window.getDecorView().setPadding(0, 0, 0, 0);

            // 设置布局尺寸
            windowParams = window.getAttributes();
            windowParams.width = wrapWidth;
            windowParams.height = wrapContent;

            // The attributes are applied from a posted task, so the size and background are set
            // after the current pass instead of during onCreateView.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // 更新布局
                    window.setAttributes(windowParams);
                    // A default ColorDrawable has color 0, which is fully transparent, so it
                    // replaces the dialog's framed background.
                    window.setBackgroundDrawable(new ColorDrawable());
                }
            });
        }
    }

    /**
     * 使用LayoutInflater构造dialog控制源
     * @param inflater LayoutInflater
     */
    private void inflateView(LayoutInflater inflater) {
        // Inflated with a null parent, so any layout params on the layout's root element are not
        // applied; the window attributes set the size instead.
        rootView = inflater.inflate(R.layout.ticket_dialog_coin_event, null);
        adImageView = (ImageView) rootView.findViewById(R.id.img_advertisement);
        adImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs. The listener is absent when the
                // fragment was recreated without showDialog.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }


    /**
     * 显示币活动dialog
     * @param activity {@link Activity} context
     * @param imageUrl 广告图片地址
     * @param listener 确认监听器
     */
    public void showDialog(Activity activity, String imageUrl, ConfirmListener listener) {
        // These must be set before show(), because onCreateView reads imageUrl.
        this.listener = listener;
        this.imageUrl = imageUrl;
        FragmentManager manager = activity.getFragmentManager();
        show(manager, TAG);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read back in onCreateView.
        outState.putString("imageUrl", imageUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing these lets the view and window be collected after the fragment is gone.
        rootView = null;
        window = null;
        windowParams = null;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
