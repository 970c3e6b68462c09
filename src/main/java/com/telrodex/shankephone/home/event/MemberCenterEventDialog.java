/*
 * Shows a member-center promotion image from an EventInfo in the same borderless, non-cancelable
 * dialog layout as the home center dialog. Both taps go to MemberCenterEventListener, with
 * analytics sent on show and on close. The image loads through ImageLoader2 only when eventInfo
 * and its urlPic are present. show is overridden to add the fragment with commitAllowingStateLoss,
 * after a reflection step whose errors are only printed.
 */
package com.telrodex.shankephone.home.event;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.ImageLoader2;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.home.EventInfo;

import java.lang.reflect.Field;

/**
 * 会员中心活动入口
 */
public class MemberCenterEventDialog extends DialogFragment {

    /**
     * Used both as the log tag and as the fragment tag.
     */
    public static final String TAG = "MemberCenterEventDialog";

    /**
     * 广告图
     */
    private ImageView adImageView;
    private Window window;
    private WindowManager.LayoutParams windowParams;
    private View rootView;

    /**
     * May be null when the view is built, which only skips the image load. The close tap reads
     * eventInfo.eventId, so it needs a non-null eventInfo.
     */
    private EventInfo eventInfo;
    private MemberCenterEventListener listener;

    private Activity activity;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(inflater);
        // setupWindow posts to rootView, so initView must run first.
        setupWindow();

        //加载广告
        if (eventInfo != null && !TextUtils.isEmpty(eventInfo.urlPic)) {
            ImageLoader2.getInstance().display(activity, eventInfo.urlPic, adImageView);
        }

        return rootView;
    }

    /**
     * 设置窗口属性
     */
    private void setupWindow() {
        // Back and outside taps do nothing, and nothing here calls dismiss, so closing is left to
        // the listener.
        setCancelable(false);
        window = getDialog().getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            windowParams = window.getAttributes();

            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // The runnable runs once rootView is attached, so the size and the transparent
            // ColorDrawable apply to the shown window.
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
        // This is the same layout the home center dialog uses, inflated with a null parent so the
        // window params set the size.
        rootView = inflater.inflate(R.layout.dialog_center_advertisement, null);
        adImageView = (ImageView) rootView.findViewById(R.id.img_advertisement);

        //关闭
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {  // 没有快速点击
                    // eventId is passed as it is, as a string, in the analytics call made before
                    // the listener runs.
                    ShareManager.sharePcEventFull(activity, "03_46", "31", eventInfo.eventId, "", "", "", "");
                    listener.onCloseClicked(eventInfo);
                }
            }
        });

        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ClickUtils reports as a fast repeat is ignored.
                if (!ClickUtils.isFastClick()) {  // 没有快速点击
                    listener.onImageClicked(eventInfo);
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
     */
    public void showDialog(Activity activity, EventInfo eventInfo, MemberCenterEventListener listener) {
        this.listener = listener;
        this.eventInfo = eventInfo;
        this.activity = activity;
        // This calls the overridden show below, not the base DialogFragment version.
        show(activity.getFragmentManager(), TAG);
        //弹窗弹出埋点
        ShareManager.sharePcEvent((Context) activity, "05_01", "31");
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // The reflection builds a new support-library DialogFragment through its no-argument
        // constructor and writes two private fields on that new object. Any exception, such as a
        // missing class or field, is printed and the method continues.
        try {
            Class<?> dialogFragmentCls = Class.forName("android.support.v4.app.DialogFragment");
            Object dialogFragment = dialogFragmentCls.getConstructor().newInstance();

            // 将 mDismissed 置为 false
            Field fieldDismissed = dialogFragmentCls.getDeclaredField(" mDismissed");
            fieldDismissed.setAccessible(true);
            fieldDismissed.set(dialogFragment, false);

            // 将 mShownByMe 置为 false
            Field fieldShownByMe = dialogFragmentCls.getDeclaredField("mShownByMe");
            fieldShownByMe.setAccessible(true);
            fieldShownByMe.set(dialogFragment, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fragment is added under tag without a back stack entry. commitAllowingStateLoss does
        // not throw if the activity has already saved its state, but the addition may then be lost
        // when that state is restored.
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the view and window references are cleared; eventInfo, listener and activity stay
        // set.
        rootView = null;
        window = null;
        windowParams = null;
    }

    /**
     * Both callbacks receive the same EventInfo that was passed to showDialog.
     */
    public interface MemberCenterEventListener {
        void onImageClicked(EventInfo eventInfo);
        void onCloseClicked(EventInfo eventInfo);
    }

}
