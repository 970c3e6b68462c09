/*
 * Shows an advertisement image in an untitled dialog fragment that back presses and outside
 * touches cannot close. A caller passes the activity, advertisement and listener to
 * showAdvertisement, which stores them before calling show(). onCreateView then inflates the
 * layout, sizes the window and loads the image URL into the view with Glide. Tapping the image
 * hands the advertisement to the listener, while the cancel button dismisses the dialog and
 * records an event.
 */
package com.telrodex.shankephone.home.advertisement.view;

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

import com.bumptech.glide.Glide;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.event.Advertisement;

public class CenterAdvertiseDialog extends DialogFragment {

	public static final String TAG = "CenterAdvertiseDialog";
	public static final int MODE_SINGLE = 1;
	public static final int MODE_DOUBLE = 2;

	private Activity activity;
	private ImageView adImageView;

	private View rootView;
	private WindowManager.LayoutParams layoutParams;
	private Window window;

	private AdvertiseClickListener clickListener;
	private Advertisement advertisement;

	/**
	 * Relies on showAdvertisement having set activity and advertisement first; if the dialog is
	 * created any other way, both fields are null here. The content view is built before
	 * setupWindow because the posted window update runs on rootView.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		LogUtils.debug(TAG, "onCreateView");

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		createContentView(inflater);
		setupWindow();

		Glide.with(activity).load(advertisement.adImageUrl).into(adImageView);

		return rootView;

	}

	//设置窗口
	private void setupWindow() {
		// Leaves the cancel button as the close action in this code.
		setCancelable(false);
		window = getDialog().getWindow();
		if (window != null) {
			//将手机边际距离设置为0
			window.getDecorView().setPadding(0, 0, 0, 0);
			layoutParams = window.getAttributes();
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// The Runnable runs only once rootView is attached and its message is handled, so the
			// wrap-content size and transparent background are applied after onCreateView returns
			// rather than during it.
			rootView.post(new Runnable() {
				@Override
				public void run() {
					window.setAttributes(layoutParams);
					window.setBackgroundDrawable(new ColorDrawable());
				}
			});
		}
	}

	private void createContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.dialog_center_advertisement, null);
		adImageView = (ImageView) rootView.findViewById(R.id.img_advertisement);
		rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();

				ShareManager.countPcEvent(activity, "event_07_01_01");
			}
		});

		adImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showAdvertisement must be given a non-null listener, because it is called here
				// without a check.
				clickListener.onAdvertiseClicked(advertisement);
			}
		});
	}


	/**
	 * 显示广告
	 */
	public void showAdvertisement(Activity activity, Advertisement advertisement, AdvertiseClickListener clickListener) {
		this.clickListener = clickListener;
		this.advertisement = advertisement;
		this.activity = activity;
		show(activity.getFragmentManager(), TAG);
	}

	/**
	 * Only the view and window references are dropped here; activity, listener and advertisement
	 * stay set.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		rootView = null;
		window = null;
		layoutParams = null;
	}

	public interface AdvertiseClickListener {
		void onAdvertiseClicked(Advertisement advertisement);
	}
}
