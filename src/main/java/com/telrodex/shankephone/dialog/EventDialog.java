/*
 * Shows a dialog with a picture loaded by URL. showEvent wires both buttons each time it is
 * called, so a tap opens the eventUrl of the latest call.
 */
package com.telrodex.shankephone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.jsbridge.JsBridgeWebActivity;

/**
 * City event pop-up: the event picture; a tap on it opens the event page, the close button
 * dismisses.
 */
public class EventDialog extends Dialog {

    private final Activity activity;

    public EventDialog(Activity activity) {
        super(activity, R.style.DialogTheme);
        this.activity = activity;
        // Set in the constructor so that the views exist when showEvent looks them up.
        setContentView(R.layout.dialog_event);
    }

    public void showEvent(String imageUrl, final String eventUrl) {
        ImageView image = (ImageView) findViewById(R.id.img_advertisement);
        // Glide.with(activity) ties the image load to the activity's lifecycle.
        Glide.with(activity).load(imageUrl).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the page starts, so the pop-up is already gone when the user
                // comes back.
                dismiss();
                Intent intent = new Intent(activity, JsBridgeWebActivity.class);
                intent.putExtra("url", eventUrl);
                activity.startActivity(intent);
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Shown only after both listeners are set.
        show();
    }
}
