/*
 * Runs as an IntentService, so each start intent is handled on a worker thread. There it reads the
 * crash log left in the app cache, sends the text and the device IMEI through ExceptionReporter,
 * and deletes the file. Any failure is logged, and the file stays for a later run.
 */
package com.telrodex.framework.app;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.telrodex.framework.exception.ReadPhoneStateException;
import com.telrodex.framework.http.ExceptionReporter;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SendLogService extends IntentService {

	private static final String TAG = "SendLogService";

	private File logFile;

	public SendLogService() {
		super("SendLogService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.debug(TAG, "onCreate");
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {
		// 读取崩溃日志并发送到后台
		FileInputStream fileIn = null;
		File logPathFile = ClickUtils.getDiskCacheDir(getApplicationContext(), MApplication.PARENT_CACHE_DIR);
		String crachLogPath = logPathFile.getAbsolutePath() + "/crash";
		LogUtils.debug(TAG, "crachLogPath = " + crachLogPath);
		// The crash log is expected at <cache>/TelroDex/crash/temp.log. If the file is missing, the
		// open throws and the error is logged by the outer catch.
		logFile = new File(crachLogPath, "/temp.log");
		try {
			fileIn = new FileInputStream(logFile);
			// The buffer is sized from available() and filled by one read, then decoded with the
			// platform charset and trimmed. An empty file sends an empty report.
			byte[] buf = new byte[fileIn.available()];
			fileIn.read(buf);
			String crashInfo = new String(buf).trim();
			LogUtils.debug(TAG, "CRASH---------" + "\n" + crashInfo);
			ExceptionReporter reporter = new ExceptionReporter(getApplicationContext());
			// If reading the IMEI fails, the report still goes out with an empty IMEI.
			String imei = "";
			try {
				imei = AppUtils2.getImei(getApplicationContext());
			} catch (ReadPhoneStateException e) {
				LogUtils.errorWithException(TAG, "read imei occur error:", e);
			}
			reporter.reportException(crashInfo, imei);
			// Reached only when every earlier step returned normally, so a failed read or report
			// leaves the log in place for the next start.
			logFile.delete();
		} catch (Exception e) {
			LogUtils.errorWithThrowable(TAG, "an error occured when read logfile...\n", e);
		} finally {
			// fileIn stays null when opening the file failed, so there is nothing to close.
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (IOException e) {
					LogUtils.errorWithThrowable(TAG, "an error occured when close FileInputStream...\n", e);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.debug(TAG, "onDestroy");
	}
}
