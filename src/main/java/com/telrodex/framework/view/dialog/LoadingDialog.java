/*
 * Shows a cancelable dialog with a spinning image and a text message. The spin starts in show and
 * is cleared in dismiss, so the animation runs only while the dialog is up. setMessage falls back
 * to a localized default string when it is given no text.
 */
package com.telrodex.framework.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrodex.framework.R;

public class LoadingDialog extends Dialog {

	View contentView;
	ImageView progressImage;
	TextView progressText;
	RotateAnimation rotateAnimation;
	private Context context;
	String defaultText = "";
	
	public LoadingDialog(Context context) {
		super(context, R.style.basiclib_theme_dialog_alert);
		this.context = context;
		// createAnimation stores the animation in the rotateAnimation field, and show depends on
		// that field; the returned value is not needed here.
		createAnimation();
		contentView = View.inflate(context, R.layout.basiclib_progressbar_inverse3, null);
		progressImage = (ImageView)contentView.findViewById(R.id.img_progress);
		progressText = (TextView)contentView.findViewById(R.id.tv_pro_text);
		setCancelable(true);
		setContentView(contentView);
		defaultText = context.getString(R.string.basiclib_loading);
	}
	
	public void setMessage(String text) {
		// Null or empty text shows defaultText, which the constructor loads from resources.
		if (!TextUtils.isEmpty(text))  {
			progressText.setText(text);
		}
		else  {
			progressText.setText(defaultText);
		}
	}
	
	private RotateAnimation createAnimation() {
		// Pivots of 0.5 relative to self spin the image around its own center: one full turn every
		// 1300 ms at constant speed, repeating until clearAnimation.
		rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1300);
		rotateAnimation.setStartOffset(0);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		return rotateAnimation;
	}
	
	@Override
	public void show() {
		// The guard stops a second show call from restarting the spin on a dialog that is already
		// visible.
		if (!isShowing()) {
			progressImage.startAnimation(rotateAnimation);
			super.show();
		}
		
	}
	
	@Override
	public void dismiss() {
		progressImage.clearAnimation();
		super.dismiss();
	}
}
