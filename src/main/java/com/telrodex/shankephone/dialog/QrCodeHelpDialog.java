/*
 * Full-screen DialogFragment that shows a demonstration picture and closes on either the tv_i_see
 * button or a tap on its parent layout. showDialog stores the ticket type and activity, then shows
 * the dialog through the activity's fragment manager. onCreateView later inflates
 * dialog_demonstration, configures the window and loads the picture matching the ticket type with
 * Glide. Back presses do not close it, because setupWindow makes it non-cancelable.
 */
package com.telrodex.shankephone.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;

public class QrCodeHelpDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "QrCodeHelpDialog";

    private Activity activity;

    private View contentView;
    private ImageView demoImage;
    private LinearLayout parentLayout;

    //弹出框的窗口对象相关
    private Window window;
    private WindowManager.LayoutParams layoutParams;

    private String label;
    private String ticketType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        LogUtils.debug(TAG, "onCreateView");
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        inflateViews(inflater);

        setupWindow();

        // Falls back to the host activity when the fragment was created without showDialog, as
        // when the system recreates it; ticketType is then null, so the QR-code picture is used.
        if (activity == null) activity = getActivity();
        // Only an exact match of this string picks icon_teke_ticket; any other value, null
        // included, gets icon_qr_code.
        if (TextUtils.equals(ticketType, "100008")) {
            Glide.with(activity).load(R.drawable.icon_teke_ticket).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(demoImage);
        } else {
            Glide.with(activity).load(R.drawable.icon_qr_code).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(demoImage);
        }

        return contentView;
    }

    private void inflateViews(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.dialog_demonstration, null);
        demoImage = (ImageView) contentView.findViewById(R.id.iv_gif);
        contentView.findViewById(R.id.tv_i_see).setOnClickListener(this);
        parentLayout = (LinearLayout) contentView.findViewById(R.id.ll_parent_dialog);
        parentLayout.setOnClickListener(this);

    }

    private void setupWindow() {
        // Non-cancelable, so only the two clicks handled in onClick dismiss it.
        setCancelable(false);
        window = getDialog().getWindow();
        if (null != window) {
            // Zero decor padding plus MATCH_PARENT in both directions lets the layout fill the
            // whole screen.
            window.getDecorView().setPadding(0, 0, 0, 0);
            layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
            // Applied later through the view's message queue rather than inside onCreateView; the
            // no-argument ColorDrawable is transparent and replaces the theme's window background.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    window.setAttributes(layoutParams);
                    window.setBackgroundDrawable(new ColorDrawable());
                }
            });
        }
    }

    public void showDialog(Activity activity, String ticketType) {
        this.ticketType = ticketType;
        this.activity = activity;
        // Both fields must be set before show, because onCreateView reads them when the fragment
        // transaction runs.
        show(activity.getFragmentManager(), TAG);
    }

    @Override
    public void onClick(View v) {
        // Both clickable ids just dismiss; no result is reported to the caller.
        switch (v.getId()) {
            case R.id.ll_parent_dialog:
                dismiss();
                break;
            case R.id.tv_i_see:
                dismiss();
                break;

            default:
                break;
        }
    }

}
