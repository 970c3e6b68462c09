/*
 * Shows the home-screen center promotion image in a borderless, non-cancelable dialog and passes
 * both taps back to the caller through HomeCenterEventListener. showDialog must supply a non-null
 * activity, event and listener before onCreateView, which loads event's image without a null
 * check. The dialog sends an analytics event when shown and another when closed. Nothing in it
 * calls dismiss, so closing is left to the listener.
 */
package com.telrodex.shankephone.home.event;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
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
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.share.ShareManager;

/**
 * 首页中央弹窗活动图片
 *
 */
public class HomeCenterEventDialog extends DialogFragment {

    /**
     * Used both as the log tag and as the fragment tag passed to show.
     */
    public static final String TAG = "HomeCenterEventDialog";

    /**
     * 广告图
     */
    private ImageView adImageView;
    private Window window;
    private WindowManager.LayoutParams windowParams;
    private View rootView;

    private Event event;
    private HomeCenterEventListener listener;
    private Activity activity;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        // The feature request has to come before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(inflater);
        // setupWindow posts to rootView, which initView has just created, so the two calls must
        // stay in this order.
        setupWindow();

        //加载广告
        Glide.with(activity).load(event.getEventImageUrl()).into(adImageView);

        return rootView;
    }

    /**
     * 设置窗口属性
     */
    private void setupWindow() {
        // Back and outside taps do nothing, so the listener is the only way out.
        setCancelable(false);
        window = getDialog().getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            windowParams = window.getAttributes();

            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // The runnable runs after rootView is attached, so the WRAP_CONTENT size and the
            // transparent background apply to the shown window.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    window.setAttributes(windowParams);
                    window.setBackgroundDrawable(new ColorDrawable());
                }
            });
        }
    }

    /**
     * 初始化布局控件
     */
    private void initView(LayoutInflater inflater) {
        // The root is inflated with a null parent, so its XML layout params are dropped and the
        // window params set the size.
        rootView = inflater.inflate(R.layout.dialog_center_advertisement, null);
        adImageView = (ImageView) rootView.findViewById(R.id.img_advertisement);

        //关闭
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {  // 没有快速点击
                    // Reports the close with the event id turned into a string by concatenation,
                    // before the listener is told; listener must be non-null here.
                    ShareManager.sharePcEventFull(activity, "03_46", "31", "" + event.getEventId(), "", "", "", "");
                    listener.onCloseClicked(event);
                }
            }
        });

        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ClickUtils reports as a fast repeat is ignored, so the listener gets
                // one call per tap.
                if (!ClickUtils.isFastClick()) {  // 没有快速点击
                    listener.onImageClicked(event);
                }
            }
        });
    }

    /**
     * Display the dialog, adding the fragment to the given FragmentManager.  This
     * is a convenience for explicitly creating a transaction, adding the
     * fragment to it with the given tag, and committing it.  This does
     * <em>not</em> add the transaction to the back stack.  When the fragment
     * is dismissed, a new transaction will be executed to remove it from
     * the activity.
     *
     * @param activity The activity of fragment，
     * @param event    The data of Event.
     */
    public void showDialog(Activity activity, Event event, HomeCenterEventListener listener) {
        this.listener = listener;
        this.event = event;
        this.activity = activity;
        // show only commits a fragment transaction, so the analytics event below is sent right
        // away, before the dialog has appeared.
        show(activity.getFragmentManager(), TAG);
        //弹窗弹出埋点
        ShareManager.sharePcEvent((Context) activity, "05_01", "31");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the view and window references are cleared; event, listener and activity stay set.
        rootView = null;
        window = null;
        windowParams = null;
    }

    /**
     * Both callbacks receive the same Event that was passed to showDialog.
     */
    public interface HomeCenterEventListener {
        void onImageClicked(Event event);
        void onCloseClicked(Event event);
    }

}
