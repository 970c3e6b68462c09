/*
 * Shows a fission-event promotion as a borderless, non-cancelable dialog that holds only the event
 * image and a close button. showDialog must run first, because it stores the activity, event and
 * listener that onCreateView and the click handlers read. Closing sets a "shown" preference flag
 * and dismisses. Tapping the image goes through the login service and then asks the pay service
 * for a share URL, sending the event type parsed from the event's remark JSON. On success the
 * detail screen opens with the returned URL and the dialog closes, and the listener hears when the
 * request starts and ends.
 */
package com.telrodex.shankephone.home.event;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.pay.IPayService;

import org.json.JSONObject;

/**
 * 裂变活动弹窗
 */
public class FissionEventDialog extends DialogFragment {

    /**
     * Used both as the log tag and as the fragment tag passed to show.
     */
    public static final String TAG = "FissionEventDialog";

    /** 活动类型，从remark字段中获取，支付时使用 */
    private String eventType;
    /** 广告图 */
    private ImageView adImageView;
    private Window window;
    private WindowManager.LayoutParams windowParams;
    private View rootView;
    /**
     * May be null. onCreateView then skips both the remark parsing and the image load, and
     * eventType stays null.
     */
    private Event event;
    /**
     * May be null; every callback checks it before use.
     */
    private FissionEventListener listener;
    /**
     * Stored by showDialog and used as the context for Glide, the login and pay services and the
     * preference write.
     */
    private Activity activity;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        // A window feature must be requested before the dialog's content is set, and here the
        // dialog exists but its content is not yet attached.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initView must run before setupWindow, because setupWindow posts to rootView, which only
        // initView creates.
        initView(inflater);
        setupWindow();

        if (event != null) {
            // 解析remark字段中的活动类型
            parseEventType(event.getRemark());

            //加载广告
            Glide.with(activity).load(event.getEventImageUrl()).into(adImageView);
        }
        return rootView;
    }

    /**
     * 设置窗口属性
     */
    private void setupWindow() {
        // Back and outside taps do nothing, so the dialog closes only through the close button or
        // a successful share-URL result.
        setCancelable(false);
        window = getDialog().getWindow();
        if (window != null) {
            // With the decor padding removed, the image reaches the window edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            windowParams = window.getAttributes();

            // The window is sized to the inflated layout in both directions.
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // The runnable runs once rootView is attached to the dialog window, so the size and
            // the background are applied to the window that is actually shown.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    window.setAttributes(windowParams);
                    // A ColorDrawable made with no arguments has color 0, which is fully
                    // transparent, so it replaces the default dialog frame.
                    window.setBackgroundDrawable(new ColorDrawable());
                }
            });
        }
    }

    /**
     * 初始化布局控件
     */
    private void initView(LayoutInflater inflater) {
        // With a null parent, the root's XML layout params are dropped, so the WRAP_CONTENT window
        // params above decide the size.
        rootView = inflater.inflate(R.layout.dialog_fission_event, null);
        adImageView = (ImageView) rootView.findViewById(R.id.img_advertisement);

        //关闭
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before dismissing. It is written on close and after a
                // successful share URL, but not when the request fails.
                saveShownFlag();
                dismiss();
            }
        });

        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ClickUtils reports as a fast repeat is ignored, so one tap starts one
                // login and request chain.
                if (!ClickUtils.isFastClick()) {  // 没有快速点击

                    // The services arrive asynchronously through callbacks, so the login service
                    // is fetched first and the pay service only from inside the login listener.
                    ServiceLocator.getLoginService(new ServiceLocator.ServiceCallback<ILoginService>() {
                        @Override
                        public void onServiceReady(final ILoginService loginService) {
                            // In this listener only onLogout leads to the share-URL request;
                            // onCancel starts the login screen, onRegister logs out, and onLogin
                            // and onExit do nothing.
                            loginService.loginWithListener(activity, new LoginListener() {
                                @Override
                                public void onLogin() {
                                }

                                @Override
                                public void onLogout() {
                                    // 支付
                                    ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
                                        @Override
                                        public void onServiceReady(IPayService payService) {
                                            // eventType is null if the remark was missing or
                                            // failed to parse, and it is passed on unchanged.
                                            payService.getShareUrl(activity, eventType, loginService.getPhoneNo(activity),
                                                    new HttpResultCallback<String>() {
                                                        @Override
                                                        public void onFinish() {
                                                            if (listener != null) {
                                                                // onFinish maps to onPayStarted, while onResult,
                                                                // onData and onErrorCode each map to onPayFinished.
                                                                listener.onPayStarted();
                                                            }
                                                        }

                                                        @Override
                                                        public void onResult(HttpResult result) {
                                                            if (listener != null) {
                                                                listener.onPayFinished();
                                                            }
                                                        }

                                                        @Override
                                                        public void onData(String data) {
                                                            if (listener != null) {
                                                                listener.onPayFinished();
                                                            }

                                                            // The returned string is passed on as "event_url",
                                                            // next to the serialized event, for the detail
                                                            // activity to load.
                                                            ARouter.getInstance()
                                                                    .build("/other/FissionEventDetailActivity")
                                                                    .withSerializable("event", event)
                                                                    .withString("event_url", data)
                                                                    .navigation();
                                                            // The dialog is dismissed before the flag is
                                                            // written, so both happen only on this data path.
                                                            dismiss();
                                                            saveShownFlag();
                                                        }

                                                        @Override
                                                        public void onErrorCode(int code, @Nullable String msg) {
                                                            if (listener != null) {
                                                                listener.onPayFinished();
                                                            }
                                                        }
                                                    }
                                            );
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {
                                    loginService.startLogin(activity);

                                }

                                @Override
                                public void onRegister() {
                                    loginService.logout();
                                }

                                @Override
                                public void onExit() {

                                }
                            });
                        }
                    });

                }
            }
        });

    }

    /**
     * 保存弹窗已显示的标记
     */
    private void saveShownFlag() {
        // The key "event_fission_has_show" is set to true each time; repeated writes leave the
        // same value.
        PreferenceUtil.putBoolean(activity, "event_fission_has_show", true);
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
    public void showDialog(Activity activity, Event event, FissionEventListener listener) {
        // These fields must be set before show, because the transaction that show commits later
        // leads to onCreateView, which reads them.
        this.listener = listener;
        this.event = event;
        this.activity = activity;
        show(activity.getFragmentManager(), TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the view and window references are dropped here; event, listener and activity
        // remain set on the instance.
        rootView = null;
        window = null;
        windowParams = null;
    }

    /**
     * 解析remark字段，获取活动类型type1
     */
    private void parseEventType(String data) {
        try {
            // remark must be a JSON object with a string "type1". For example, {"type1":"A"} gives
            // eventType "A". A null remark, invalid JSON or a missing key lands in the catch block
            // and leaves eventType unchanged.
            JSONObject obj = new JSONObject(data);
            eventType = obj.getString("type1");
            LogUtils.debug(TAG, "event type = " + eventType);
        } catch (Exception e) {
            LogUtils.debug(TAG, "parse eventData occur error");
        }
    }

    /**
     * The caller's hooks around the share-URL request; both may be called from the same request.
     */
    public interface FissionEventListener {
        void onPayStarted();

        void onPayFinished();
    }

}
