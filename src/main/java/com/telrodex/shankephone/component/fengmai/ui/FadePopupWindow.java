/*
 * Wraps PopupWindow so that showing it dims the host activity's window and dismissing it brightens
 * the window again, by animating the window alpha. Each show method calls the platform show and
 * then runs a 360 ms fade from 1 to 0.88, and dismiss runs a 320 ms fade back to 1. The background
 * field keeps the outside-touch and background settings in step, and the content view is set up so
 * the back key dismisses the popup.
 */
package com.telrodex.shankephone.component.fengmai.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class FadePopupWindow extends PopupWindow {

	/**
	 * This must be an Activity, because setWindowAlpha casts it to reach the window that it dims.
	 */
	private Context context;
	private Drawable background;
	/**
	 * The lowest alpha the host window reaches while the popup is shown.
	 */
	private float scale = 0.88f;

	public FadePopupWindow(Context context) {
		this.context = context;
		init();
	}

	@Override
	public void setOutsideTouchable(boolean touchable) {
		super.setOutsideTouchable(touchable);
		// When outside touches are on, the stored background is applied, or a transparent one if
		// none was given. When they are off, the background is removed but the field still keeps
		// it.
		if(touchable) {
			if(background == null) {
				background = new ColorDrawable(Color.TRANSPARENT);
			}
			super.setBackgroundDrawable(background);
		} else {
			super.setBackgroundDrawable(null);
		}
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		// The background is stored first, then applied or held back according to the current
		// outside-touch setting.
		this.background = background;
		setOutsideTouchable(isOutsideTouchable());
	}

	private void init() {
		setAnimationStyle(android.R.style.Animation_Dialog);
		setHeight(LayoutParams.WRAP_CONTENT);
		setWidth(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
	}

	@Override
	public void setContentView(View contentView) {
		if(contentView != null) {
			// Measuring with spec 0 (UNSPECIFIED) gives the view its wanted size, so its measured
			// width and height are known before it is shown. A null view is ignored.
			contentView.measure(0, 0);
			super.setContentView(contentView);
			bindBackKey(contentView);
		}
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		ValueAnimator animator = createShowAnimator();
		animator.start();
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		ValueAnimator animator = createShowAnimator();
		animator.start();
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		ValueAnimator animator = createShowAnimator();
		animator.start();
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		super.showAsDropDown(anchor, xoff, yoff, gravity);
		ValueAnimator animator = createShowAnimator();
		animator.start();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// This runs after super.dismiss, because the animation changes the activity's window and
		// not the popup, so it still plays after the popup is gone.
		ValueAnimator animator = createDismissAnimator();
		animator.start();
	}

	private ValueAnimator createShowAnimator() {
		ValueAnimator animator = ValueAnimator.ofFloat(1f, scale);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float currentValue = (float) valueAnimator.getAnimatedValue();
				setWindowAlpha(currentValue);
			}
		});
		animator.setDuration(360);
		return animator;
	}

	private ValueAnimator createDismissAnimator() {
		ValueAnimator animator = ValueAnimator.ofFloat(scale, 1f);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float currentValue = (float) valueAnimator.getAnimatedValue();
				setWindowAlpha(currentValue);
			}
		});
		animator.setDuration(320);
		return animator;
	}

	private void bindBackKey(View contentView) {
		if(contentView != null) {
			// The view needs focus in touch mode to receive key events; the back key is then
			// consumed and dismisses the popup.
			contentView.setFocusable(true);
			contentView.setFocusableInTouchMode(true);
			contentView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean eat = false;
					switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							dismiss();
							eat = true;
							break;
					}
					return eat;
				}
			});
		}
	}

	private void setWindowAlpha(float alpha) {
		Activity activity = (Activity) getContext();
		Window window = activity.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.alpha = alpha;
		window.setAttributes(layoutParams);
	}
}
