/*
 * Shows a full-width dialog anchored to the bottom of the screen, with a phone number and call and
 * cancel actions. The constructor stores the number and builds the views at once, so the number is
 * fixed at creation. The track id can be set at any time before a tap. Each button reads it when
 * clicked and, if it is non-empty, reports an event through ShareManager before acting.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.componentservice.share.ShareManager;

//拨打电话的dailog
public class BaoPinTelDialog extends Dialog {
    private static final String TAG = "BaoPinTelDialog";
    /**
     * 电话号码
     */
    private  String phoneNumber;

    private TextView telNumView;

    private Activity activity;
    private String trackId;

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    /**
     * setupViews runs inside the constructor, so phoneNumber and activity must already be assigned
     * before it is called.
     */
    public BaoPinTelDialog(Activity activity,String phoneNumber) {
        super(activity, R.style.DialogTheme);
        this.phoneNumber = phoneNumber;
        this.activity = activity;

        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialog_baopin_tel);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.SelectPhotoPopupAnimation);
        }

        // A null or empty number leaves whatever text the layout defines in tv_tem_num.
        telNumView = (TextView) findViewById(R.id.tv_tem_num);
        if (!TextUtils.isEmpty(phoneNumber)){
            telNumView.setText(phoneNumber);
        }

        findViewById(R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拨打电话
                if(!TextUtils.isEmpty(trackId)){
                    ShareManager.sharePcEvent((Context) activity, "04_62", "" + trackId);
                }
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // confirms the call there. An empty number does nothing here, and the dialog stays
                // open.
                if (!TextUtils.isEmpty(phoneNumber)){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"+phoneNumber));
                    activity.startActivity(intent);
                }
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                if(!TextUtils.isEmpty(trackId)) {
                    ShareManager.sharePcEvent((Context) activity, "04_63", "" + trackId);
                }
                // Cancel reports its event before dismissing; the call button never dismisses the
                // dialog itself.
                dismiss();
            }
        });
    }
}
