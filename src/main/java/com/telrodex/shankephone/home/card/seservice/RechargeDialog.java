/*
 * Modal progress dialog for a recharge, driven by a Timer that steps a round progress bar.
 * show(Activity) adds the fragment, and onCreateView inflates the view, sets up the window and
 * starts loading mode. Loading mode advances the bar to 90 and stops. The caller then calls
 * finishProgress, whose task carries the bar on to 100. onDestroy cancels the timer and drops the
 * view and window references.
 */
package com.telrodex.shankephone.home.card.seservice;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.view.RoundProgressBarView;

import java.util.Timer;
import java.util.TimerTask;

public class RechargeDialog extends DialogFragment {
	public static final String TAG = "RechargeDialog";
	
	private View dialogView;
	private Window window;
	private WindowManager.LayoutParams windowParams;
	
	private RoundProgressBarView progressBar;
	private Activity activity;
	private Timer timer;
	/**
	 * The task now running; ProgressTask cancels itself through this field, so it must always
	 * point at the task the timer is running.
	 */
	private ProgressTask progressTask;
	
	// 进度条Task
	private class ProgressTask extends TimerTask {
		public static final int LOADING_MODE = 1;
		public static final int FINISH_MODE = 2;
		
		private int mode;
		public ProgressTask(int mode) {
			this.mode = mode;
		}
		@Override
		public void run() {
			// Runs on the timer thread, so view updates are posted to the UI thread. activity is
			// set in show(Activity) and again in onCreateView.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mode == LOADING_MODE) {
						// From 0 the bar gains 2 every 50 ms and reaches 90 after 45 ticks, about
						// 2.25 s, then the task cancels itself and the bar waits.
						if(progressBar.getProgress() < 90) {
							progressBar.setProgress(progressBar.getProgress() + 2);
						} else {
							progressTask.cancel();
						}
					} else {
						// From 90, five more ticks of 2 reach 100, and the next tick cancels the
						// task.
						if(progressBar.getProgress() < 100) {
							if(progressBar.getProgress() + 2 >= 100) {
								progressBar.setProgress(progressBar.getProgress() + 2);
							} else {
								progressBar.setProgress(progressBar.getProgress() + 2);
							}
						} else {
							progressTask.cancel();
						}
					}
				}
			});
		}
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.debug(TAG, "onCreateView");
		activity = getActivity();
		// Must come before the dialog's content is set, which happens after onCreateView returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflateView(inflater);
		setupWindow();
		startProgress();
		return dialogView;
	}
	
	@SuppressWarnings("deprecation")
	private void setupWindow() {
		// Not cancelable, so back presses and outside taps cannot close the dialog while it is
		// shown.
		setCancelable(false);
		window = getDialog().getWindow();
		if(window != null) {
			window.getDecorView().setPadding(0, 0, 0, 0);
			windowParams = window.getAttributes();
			windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Posted so the size and the background, which is transparent because a new
			// ColorDrawable has color 0, are applied on the UI thread after the view is laid out.
			dialogView.post(new Runnable() {
				@Override
				public void run() {
					if(window != null && windowParams != null) {
						window.setAttributes(windowParams);
						window.setBackgroundDrawable(new ColorDrawable());
					}
				}
			});
		}
	}
	
	private void inflateView(LayoutInflater inflater) {
		dialogView = inflater.inflate(R.layout.dialog_nfc_recharge_progress, null);
		progressBar = (RoundProgressBarView) dialogView.findViewById(R.id.progressbar);
	}
	
	public void show(Activity activity) {
		// A finishing activity is skipped; commitAllowingStateLoss lets the dialog be added even
		// after the activity's state has been saved.
		if(!activity.isFinishing()) {
			this.activity = activity;
			FragmentTransaction tran = activity.getFragmentManager().beginTransaction();
			tran.add(this, TAG);
			tran.commitAllowingStateLoss();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		dialogView = null;
		window = null;
		windowParams = null;
	}
	
	/**
	 * 启动加载条
	 */
	public void startProgress() {
		// Each showing gets its own Timer, since onDestroy cancels the last one.
		timer = new Timer();
		progressTask = new ProgressTask(ProgressTask.LOADING_MODE);
		// The first step runs at once, then one step every 50 ms.
		timer.schedule(progressTask, 0 , 50);
	}
	
	/**
	 * 将加载条走到100%
	 */
	public void finishProgress() {
		// Needs startProgress to have run first, or progressTask is null. Cancelling first keeps
		// two tasks from stepping the bar at once. After onDestroy the Timer is cancelled, so
		// nothing more is scheduled.
		progressTask.cancel();
		progressTask = new ProgressTask(ProgressTask.FINISH_MODE);
		// dialogView is null only after onDestroy.
		if(dialogView != null) {
			timer.schedule(progressTask, 0 , 50);
		}
	}
}
