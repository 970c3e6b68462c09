/*
 * Installs itself as the default uncaught-exception handler and keeps whichever handler was set
 * before. On a crash it logs the error, shows a toast in debug mode, asks CrashHandler to notify
 * and save the crash info, then pauses and exits the app. Call register first, because it supplies
 * the context that every later step uses.
 */
package com.telrodex.framework.app;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.telrodex.framework.util.LogUtils;

public class CommonExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CommonExceptionHandler";

	private Thread.UncaughtExceptionHandler defaultHandler;

	private static CommonExceptionHandler instance = new CommonExceptionHandler();

	private Context context;

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		LogUtils.errorWithThrowable(TAG, "an error occur ...", ex);
		// handleException returns false only for a null throwable, so a real crash always takes
		// the else branch.
		if(!handleException(ex) && defaultHandler != null){
			LogUtils.debug(TAG, "## trace1");
			//如果用户自定义的handler处理不了，交给系统自动处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			LogUtils.debug(TAG, "## trace2");
			//客户端自定义处理
			try {
				// The pause lets the separate toast thread show its message before exitApp runs.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			CrashHandler.exitApp(context);
		}
	}

	public static CommonExceptionHandler getInstance() {
		return instance;
	}

	public void register(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		/*
		 * 调试模式下使用Toast提示操作失败
         */
		new Thread() {
			@Override
			public void run() {
				// A Toast needs a Looper on the thread that shows it, so this background thread
				// prepares one and then loops.
				Looper.prepare();
				if (MApplication.getInstance().isDebug()) {
					Toast.makeText(context, "客户端操作失败", Toast.LENGTH_LONG)
							.show();
				}
				Looper.loop();
			}
		}.start();
		CrashHandler.notifyCrash(context);
		CrashHandler.saveCrashInfo(context, ex, TAG);
		return true;

	}
}
