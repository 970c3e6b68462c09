/*
 * Shows a station name with an entry or exit success message, vibrates, and closes when its parent
 * layout is tapped. showResult fills the texts and always vibrates and shows, even when an
 * argument is empty.
 */
package com.telrodex.shankephone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.framework.util.VibrateUtils;
import com.telrodex.shankephone.R;

/**
 * 进出站显示
 */
public class PassGateDialog extends Dialog implements View.OnClickListener {
    private TextView stationNameView;
    private TextView optTypeView;
    private Context context;
    private LinearLayout parentLayout;

    public PassGateDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_pass_gate);
        stationNameView = (TextView) findViewById(R.id.tv_station_name);
        optTypeView = (TextView) findViewById(R.id.tv_opt_type);
        this.context = context;
        parentLayout = (LinearLayout) findViewById(R.id.lly_parent);
        // The whole parent layout acts as a close button.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 显示进出站成功
     */
    public void showResult(String stationName, String optType) {
        if (!TextUtils.isEmpty(stationName) && !TextUtils.isEmpty(optType)) {
            stationNameView.setText(stationName);
            // "04" selects the entry-success string and "05" the exit-success string; any other
            // code leaves the previous text, so a reused dialog can show an older message.
            if (optType.equals("04")) {
                optTypeView.setText(context.getString(R.string.entry_gate_success));
            } else if (optType.equals("05")) {
                optTypeView.setText(context.getString(R.string.exit_gate_success));
            }
        }
        VibrateUtils.vibrate(context, new long[]{100, 100, 0, 0}, false);
        show();
    }
}
