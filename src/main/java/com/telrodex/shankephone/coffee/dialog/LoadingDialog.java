/*
 * Shows a non-cancelable dialog with a spinning progress image and a message line. The constructor
 * builds the rotation and inflates the layout. show starts the spin before the window appears, and
 * dismiss stops it before the window closes.
 */
package com.telrodex.shankephone.coffee.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrodex.shankephone.R;

public class LoadingDialog extends Dialog{

	private Context context;
	ImageView progressImage;
	TextView messageView;
	View contentView;
	String loadingText = "";

	RotateAnimation rotateAnimation;

	public LoadingDialog(Context context) {
		super(context, R.style.theme_dialog_alert);
		this.context = context;
		rotateAnimation = buildRotateAnimation();
		contentView = View.inflate(context, R.layout.coffee_progressbar_inverse, null);
		progressImage = (ImageView) contentView.findViewById(R.id.img_progress);
		messageView = (TextView) contentView.findViewById(R.id.tv_pro_text);
		setCancelable(false);
		setContentView(contentView);
		loadingText = context.getString(R.string.loading);
	}
	
	public void setMessage(String msg){
		// A null or empty message falls back to the loading string read in the constructor.
		if(!TextUtils.isEmpty(msg)){
			messageView.setText(msg);
		}else{
			messageView.setText(loadingText);
		}
	}

	private RotateAnimation buildRotateAnimation() {
		// Pivots at the image centre (0.5 of its own size on each axis) and turns one full circle
		// every 1300 ms at constant speed, repeating without end.
		rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1300);
		rotateAnimation.setStartOffset(0);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		return rotateAnimation;
	}

	@Override
	public void show() {
		progressImage.startAnimation(rotateAnimation);
		super.show();
	}

	@Override
	public void dismiss() {
		progressImage.clearAnimation();
		super.dismiss();
	}
}
