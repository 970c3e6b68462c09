/*
 * Runs one package download per screen. onCreate takes the address out of the nested bundle, and
 * start streams it on a worker thread into a fixed cache file while posting percentages to the
 * main thread. A completed file goes to the installer. The worker and the buttons share the
 * volatile cancelled flag and the static downloadStatus. Only cancel stops the loop, so after
 * run-in-background the worker keeps writing and still posts the install step.
 */
package com.telrodex.shankephone.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrodex.framework.download.DownloadInfo;
import com.telrodex.shankephone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the package named by the DownloadInfo in extra "download_download_info" (a Bundle),
 * shows the progress and opens the installer when done. "Run in background" and "cancel" are
 * broadcast locally with the extra "is_mandatory"; HomePresenter exits the app on a cancelled
 * mandatory update.
 */
public class DownLoadActivity extends Activity implements View.OnClickListener {

    /**
     * Values start and its worker write to downloadStatus: downloading at the start, done after
     * the whole body is read, failed on any exception, and idle again after a cancel.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_DOWNLOADING = 100;
    public static final int STATUS_DONE = 200;
    public static final int STATUS_FAILED = -1;

    /** Shared by every caller, so a second update is not started while one is running. */
    public static volatile int downloadStatus = STATUS_IDLE;

    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Copied from the launching intent and sent back in both button broadcasts.
     */
    private boolean mandatory;
    /**
     * Written on the main thread by the cancel button and read by the worker before each read,
     * hence volatile.
     */
    private volatile boolean cancelled;
    /**
     * Bound to the main looper so the worker thread can post progress, the failure text and the
     * install step onto the thread that owns the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        progressBar = (ProgressBar) findViewById(R.id.progress_download);
        progressText = (TextView) findViewById(R.id.tv_download_progress);
        findViewById(R.id.btn_download_background).setOnClickListener(this);
        findViewById(R.id.btn_download_cancel).setOnClickListener(this);

        mandatory = getIntent().getBooleanExtra("is_mandatory", false);
        Bundle bundle = getIntent().getBundleExtra("download_download_info");
        // The info sits inside a Bundle stored under the same key as the bundle itself. A missing
        // bundle, missing info or null address closes the screen before any download starts.
        DownloadInfo info = bundle == null ? null : (DownloadInfo) bundle.getSerializable("download_download_info");
        if (info == null || info.getUrl() == null) {
            finish();
            return;
        }
        start(info.getUrl());
    }

    private void start(final String url) {
        downloadStatus = STATUS_DOWNLOADING;
        // The fixed name means each download overwrites the previous file. The external cache is
        // used when present, otherwise the internal one.
        final File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                FileOutputStream out = null;
                try {
                    // execute blocks until the response arrives, which is why this runs on its own
                    // thread.
                    response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    if (!response.isSuccessful() || response.body() == null) {
                        // A non-success answer is turned into an exception so it takes the same
                        // failed path as a network error.
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, and the progress line
                    // below then reports 0 throughout.
                    long total = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    // The flag is checked before each 8 KB read, so a cancel stops the download
                    // within one buffer.
                    while (!cancelled && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // The percentage uses long arithmetic, for example 3,000,000 of 12,000,000
                        // bytes gives 25, and one post is made per buffer.
                        showProgress(total > 0 ? (int) (done * 100 / total) : 0);
                    }
                    out.close();
                    in.close();
                    // A cancelled download leaves a partial file, so it is deleted and the status
                    // returns to idle instead of done.
                    if (cancelled) {
                        file.delete();
                        downloadStatus = STATUS_IDLE;
                        return;
                    }
                    downloadStatus = STATUS_DONE;
                    // Posted to the main thread because install starts an activity and finishes
                    // this one.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            install(file);
                        }
                    });
                } catch (Exception e) {
                    downloadStatus = STATUS_FAILED;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressText.setText(R.string.download_failed);
                        }
                    });
                } finally {
                    // The body is closed on every path, including failures before the file was
                    // opened.
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (java.io.IOException ignored) {
                        }
                    }
                }
            }
        }).start();
    }

    private void showProgress(final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(percent);
                progressText.setText(percent + "%");
            }
        });
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type routes the file to the system installer, and NEW_TASK is
        // added because this activity finishes right after.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.btn_download_background) {
            intent = new Intent("com.telrodex.subticket.action.DOWNLOAD_CLICK_RUN_IN_BACKGROUND");
        } else {
            // Any click not on the background button counts as cancel. The flag lets the worker
            // stop and delete its partial file.
            cancelled = true;
            intent = new Intent("com.telrodex.subticket.action.DOWNLOAD_CLICK_CANCEL");
        }
        intent.putExtra("is_mandatory", mandatory);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
