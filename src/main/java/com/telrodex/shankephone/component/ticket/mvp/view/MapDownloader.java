/*
 * Downloads a zip for one metro map on a background thread and saves it in the metro cache
 * directory. It reports each stage to a Handler as a message whose `what` is one of the MSG_
 * codes. `startDownload` sets `state` and starts a `DownloadThread`. That thread connects, sends
 * the file size, then copies the stream chunk by chunk, sending a progress message per chunk.
 * `cancel` only changes the shared `state`, which the copy loop checks between chunks. A download
 * counts as complete only when the saved file's length equals the server's content length, and
 * completion also sends a local broadcast.
 */
package com.telrodex.shankephone.component.ticket.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.telrodex.framework.downloadlibrary.DownloadConstants;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

public class MapDownloader {
	private static final String TAG = "MapDownloader";
	private static final String APP_TAG = "TelroDex";
	/**
	 * These codes are both the `what` values of outgoing messages and, for `MSG_PROGRESS` and
	 * `MSG_CANCELLED`, the values stored in `state`.
	 */
	public static final int MSG_PROGRESS = 100; // 进度
	public static final int MSG_COMPLETE = 101; // 下载完毕
	public static final int MSG_CANCELLED = 102; // 下载取消
	public static final int MSG_ERROR = 103;// 出现异常
	/**
	 * Each message is obtained from and sent to whatever handler this field holds at that moment,
	 * so `setHandler` can redirect a download that is already running.
	 */
	private Handler handler; // 接收消息
	private Context context;
	private String url;
	private String fileName;
	/**
	 * Each read fills at most these 4096 bytes, so a progress message covers one chunk of up to 4
	 * KB.
	 */
	private byte[] buffer = new byte[4096];
	private boolean running;
	/**
	 * Holds the server's content length, which `HttpURLConnection` reports as -1 when the length
	 * is unknown; in that case the final size check fails and `MSG_ERROR` is sent.
	 */
	private int fileSize = 0;
	/**
	 * Holds 0 until `startDownload` sets it to `MSG_PROGRESS`. `cancel` sets it to
	 * `MSG_CANCELLED`, and the download thread reads it on each loop pass.
	 */
	private int state = 0;

	public MapDownloader(Context context, String url, Handler handler, MetroMap metroMap) {
		this.context = context;
		this.handler = handler;
		this.url = url;
		// The saved name is the city code plus ".zip", so city code "021" gives "021.zip", and
		// each download for the same city replaces that file.
		this.fileName = metroMap.getCityCode() + ".zip";
	}

	private void setFilePermissions(File file) {
		String[] cmdexechArgs = { "chmod", "777", file.getAbsolutePath() };
		ProcessBuilder builder = new ProcessBuilder(cmdexechArgs);
		try {
			builder.start();
		} catch (IOException e) {
			LogUtils.errorWithThrowable(TAG,"an error occured while get R/W permision...",e);
		}
		ClickUtils.refreshFile(context, file.getPath());
	}

	/**
	 * Every call starts a new `DownloadThread`. Because this resets `state`, a `cancel` made
	 * before this call has no effect on the new download.
	 */
	public void startDownload() {
		LogUtils.debug(TAG, "startDownload");
		state = MSG_PROGRESS;
		DownloadThread downloadThread = new DownloadThread();
		downloadThread.start();
	}

	/**
	 * Takes effect only after the next read returns data, so a cancel during connecting or a
	 * blocking read is seen later. A cancel after the stream has ended changes nothing.
	 */
	public void cancel() {
		this.state = MSG_CANCELLED;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The message comes from the current handler's pool; a null handler makes this throw
	 * `NullPointerException`.
	 */
	private Message newMessage() {
		return handler.obtainMessage();
	}

	/**
	 * Keeps its streams in fields so that `run`'s finally block can close them even when
	 * `writeFile` throws partway through.
	 */
	private class DownloadThread extends Thread {

		private URL url;
		private FileOutputStream outputStream = null;
		private InputStream inputStream = null;
		private static final int RANDOM_BOUND = 8;
		private Random random = new Random();

		@Override
		public void run() {
			LogUtils.debug(TAG, "DownloadThread START");
			try {
				// Connecting comes first because `getInputStreamFromUrl` sends the size message
				// that precedes any per-chunk progress.
				inputStream = getInputStreamFromUrl(MapDownloader.this.url);
				writeFile(fileName, inputStream);
			} catch (IOException e) {
				LogUtils.errorWithThrowable(TAG,"an error occured while writing file...",e);
				sendErrorMessage();
			} catch (KeyManagementException e) {
				e.printStackTrace();
				sendErrorMessage();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				sendErrorMessage();
			} finally {
				// `writeFile` already closes both streams on its normal and cancelled paths, so
				// this mainly matters when it throws midway.
				try {
					if (inputStream != null) inputStream.close();
					if (outputStream != null) outputStream.close();
				} catch (IOException e) {
					LogUtils.errorWithThrowable(TAG,"an error occured while close stream...",e);
				}
			}
		}

		// 发送异常信息
		private void sendErrorMessage() {
			Message message = newMessage();
			message.what = MSG_ERROR;
			handler.sendMessage(message);
		}

		/**
		 * The request is made when `getInputStream` is called; a response status of 400 or above
		 * makes that call throw `IOException`. Only the connect timeout (20 s) is set here.
		 */
		public InputStream getInputStreamFromUrl(String urlStr) throws IOException, NoSuchAlgorithmException, KeyManagementException  {
			LogUtils.debug(TAG, "getInputStreamFromUrl=" + urlStr);
			url = new URL(urlStr);
			HttpURLConnection connection;
			// Both branches end up used through the `HttpURLConnection` variable, so HTTP and
			// HTTPS are handled the same way below.
			if(url.getProtocol().equalsIgnoreCase("HTTPS")) {
				connection = (HttpsURLConnection) url.openConnection();
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(20000);
			connection.setUseCaches(false);
			InputStream inputStream = connection.getInputStream();
			fileSize = connection.getContentLength();
			LogUtils.debug(TAG, "fileSize = " + fileSize);
			// 发送下载消息,将文件大小传出去
			Message message = newMessage();
			message.what = MSG_PROGRESS;
			// `arg2` stays 0 here, so the first progress message means the size is known and
			// nothing has been written yet.
			message.arg1 = fileSize;
			handler.sendMessage(message);
			return inputStream;
		}

		private void writeFile(String fileName, InputStream inputStream) throws IOException {
			LogUtils.debug(TAG, "writeFile");
			// 创建下载目录
			File cacheDir = DownloadConstants.getMetroCacheDir(context);
			// The result of `mkdirs` is not checked; if the directory cannot be made, the
			// `FileOutputStream` below throws `FileNotFoundException`, which `run` turns into
			// `MSG_ERROR`.
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			LogUtils.debug(TAG, "cache dir = " + cacheDir.getPath());
			String newPath = cacheDir.getAbsolutePath() + "/" + fileName;
			LogUtils.debug(TAG, "newPath = " + newPath);
			File file = new File(newPath);
			// A file left by an earlier download is removed first; whether the delete succeeded is
			// only logged.
			if (file.exists()) {
				LogUtils.debug(TAG, "File exist,delete it ::" + file.delete());
			}
			// 创建输出流
			outputStream = new FileOutputStream(file);

			int complete = 0;// 已写入字节数
			boolean cancelled = false;
			while (true) {
				int read = inputStream.read(buffer);
				if (read == -1) {
					break;
				}
				// 遇到停止的状态则退出
				if (state == MSG_CANCELLED) {
					// Cancellation is checked after a successful read, so the chunk just read is
					// not written and the partly written file stays on disk.
					Message message = newMessage();
					message.what = MSG_CANCELLED;
					handler.sendMessage(message);
					cancelled = true;
					break;
				}
				// `complete` is the running byte count; for example, reads of 4096, 4096 and 1808
				// bytes send `arg2` values 4096, 8192 and 10000.
				complete += read;
				outputStream.write(buffer, 0, read);
				random.nextInt(RANDOM_BOUND);
				// 发送消息，同步进度条
				Message message = newMessage();
				message.what = MSG_PROGRESS;
				message.arg1 = fileSize;
				message.arg2 = complete;
				handler.sendMessage(message);
			}

			// A cancelled download returns here, so neither `MSG_COMPLETE` nor `MSG_ERROR` follows
			// `MSG_CANCELLED`.
			if (cancelled) {
				outputStream.close();
				inputStream.close();
				return;
			}
			outputStream.flush();
			outputStream.close();
			inputStream.close();

			// `fileSize` is widened to long for this comparison; a 10000-byte file with content
			// length 10000 passes, while a content length of -1 never does.
			if (file.length() == fileSize) {
				LogUtils.debug(TAG, "下载完成-----");
				Message message = newMessage();
				message.what = MSG_COMPLETE;
				message.arg1 = fileSize;
				message.arg2 = complete;
				handler.sendMessage(message);
				// The local broadcast reaches only receivers registered in this process and is
				// sent after the handler message.
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_DOWNLOAD_MAP_TILES_COMPLETE"));
			} else {
				LogUtils.debug(TAG, "write file size = " + file.length() + " get file size = " + fileSize);
				Message message = newMessage();
				message.what = MSG_ERROR;
				handler.sendMessage(message);
			}
		}
	}

}
