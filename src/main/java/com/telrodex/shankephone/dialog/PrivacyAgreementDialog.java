/*
 * Shows an agreement notice whose text contains two bracketed link labels; tapping a label opens
 * AgreementActivity with that document's title and page address, and tapping confirm records
 * consent and notifies the caller. initViews builds one SpannableString that gives each label a
 * highlight colour and an underline-free clickable span over the same range, then enables link
 * movement on the text view. The agreement flag is written to preferences before the dialog
 * dismisses and the listener runs.
 */
package com.telrodex.shankephone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.home.inbox.AgreementActivity;

public class PrivacyAgreementDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "PrivacyAgreementDialog";
    private TextView confirmButton;
    private Activity activity;
    private TextView contentView;
    private OnAgreeListener listener;

    public PrivacyAgreementDialog(Activity activity, OnAgreeListener listener) {
        super(activity, R.style.DialogTheme);
        initViews(activity);
        // Set after initViews, which works because it is only read when confirm is tapped.
        this.listener = listener;
    }

    /**
     * 初始化界面
     */
    private void initViews(Activity activity) {
        setContentView(R.layout.dialog_privacy_agreement);
        this.activity = activity;
        confirmButton = (TextView) findViewById(R.id.buy_confirm);
        contentView = (TextView) findViewById(R.id.tv_pa_content);
        confirmButton.setOnClickListener(this);
        int highLightColor = activity.getResources().getColor(R.color._FD820C);
        String title = activity.getResources().getString(R.string.privacy_agreement_content);
        // Labels are wrapped in 《 》, so only the bracketed form in the content text matches.
        String linkName = "《" + activity.getResources().getString(R.string.pass_agreement) + "》";
        String linkPrivacy = "《"+activity.getResources().getString(R.string.privacy_policy) + "》";
        SpannableString spanString = new SpannableString(title);
        // Matching is case-insensitive. The content string must contain both labels: a missing one
        // gives -1 here, and setSpan rejects a negative start. Example: a 6-character label found
        // at index 10 is spanned from 10 up to, but not including, 16.
        int indexName = spanString.toString().toLowerCase().indexOf(linkName.toLowerCase());
        int indexPrivacy = spanString.toString().toLowerCase().indexOf(linkPrivacy.toLowerCase());
        spanString.setSpan(new ForegroundColorSpan(highLightColor), indexName,
                indexName + linkName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(highLightColor), indexPrivacy,
                indexPrivacy + linkPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        View.OnClickListener nameListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each label's listener passes its title and page address to AgreementActivity
                // through the "title" and "content" extras.
                Intent intent = new Intent(PrivacyAgreementDialog.this.activity,
                        AgreementActivity.class);
                intent.putExtra("title",
                        PrivacyAgreementDialog.this.activity.getResources().getString(R.string.pass_agreement));
                intent.putExtra("content",
                        "https://events.metroapp.example/file/h5/help/userProtocol/pass.html");
                PrivacyAgreementDialog.this.activity.startActivity(intent);
            }
        };

        View.OnClickListener privacyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivacyAgreementDialog.this.activity,
                        AgreementActivity.class);
                intent.putExtra("title",
                        PrivacyAgreementDialog.this.activity.getResources().getString(R.string.privacy_policy));
                intent.putExtra("content",
                        "https://events.metroapp.example/file/h5/help/userProtocol/privacy.html");
                PrivacyAgreementDialog.this.activity.startActivity(intent);
            }
        };
        spanString.setSpan(new LinkSpan(nameListener), indexName,
                indexName + linkName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new LinkSpan(privacyListener), indexPrivacy,
                indexPrivacy + linkPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(spanString);
        // A fully transparent highlight keeps a tapped label from showing a selection background.
        contentView.setHighlightColor(android.graphics.Color.parseColor("#00FFFFFF"));
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_confirm:
                // Stored before dismissing, so the privacy_agreement_remind flag is set even if
                // the listener fails; only the confirm button writes it.
                PreferenceUtil.putBoolean(activity, "privacy_agreement_remind", true);
                dismiss();
                if (this.listener != null) {
                    listener.onAgreed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adapts a View.OnClickListener to a ClickableSpan; its single onClick(View) serves both types
     * and forwards the tapped widget.
     */
    class LinkSpan extends ClickableSpan implements View.OnClickListener{

        private final View.OnClickListener clickListener;


        public LinkSpan(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View widget) {
            this.clickListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the underline is turned off and the link colour is not applied, so the colour
            // comes from the ForegroundColorSpan on the same range.
            ds.setUnderlineText(false);
        }
    }

    /**
     * 点击确定后的回调
     */
    public interface OnAgreeListener {
        void onAgreed();
    }
}
