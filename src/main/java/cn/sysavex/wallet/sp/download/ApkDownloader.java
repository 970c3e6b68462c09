/*
 * Runs on its own thread: it opens the URL, copies the body in 8 KB chunks into a file in the
 * app's external files directory, and then posts one message to the handler. Any exception is
 * caught, so a run ends with a single message either way, told apart only by arg1.
 */
package cn.sysavex.wallet.sp.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the wallet APK from a server URL into the app's files. The handler gets a message
 * whose arg1 is 1 when the file is complete and 2 when the download failed.
 */
public class ApkDownloader extends Thread {

	private static final String LOG_TAG = "ApkDownloader";

	private final Context context;
	private final String url;
	private final String fileName;
	private final Handler handler;

	public ApkDownloader(Context context, String url, String fileName, String title, Handler handler) {
		this.context = context;
		this.url = url;
		// A null or empty name falls back to wallet.apk.
		this.fileName = TextUtils.isEmpty(fileName) ? "wallet.apk" : fileName;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// A later download with the same name writes over the earlier file, because
			// FileOutputStream truncates it on open.
			File file = new File(context.getExternalFilesDir(null), fileName);
			// For an error status, HttpURLConnection throws here, so a bad response takes the
			// failure path.
			InputStream in = connection.getInputStream();
			try {
				OutputStream out = new FileOutputStream(file);
				// The nested try blocks close the output and then the input, even when the copy
				// loop throws.
				try {
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			msg.arg1 = 1;
		} catch (Exception e) {
			Log.d(LOG_TAG, "download failed: " + e.getMessage());
			msg.arg1 = 2;
		} finally {
			// The connection is null only if the URL or openConnection failed, so this guard keeps
			// the finally block from throwing.
			if (connection != null) {
				connection.disconnect();
			}
		}
		// The message is sent after the finally block, so the connection is already released when
		// the handler reacts.
		handler.sendMessage(msg);
	}
}
