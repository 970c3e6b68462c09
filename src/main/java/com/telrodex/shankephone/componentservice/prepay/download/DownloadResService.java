/*
 * Runs metro map pack downloads in a started Service. startDownload and stopDownload send intents
 * to onStartCommand, which creates one MapDownloader for each unseen task id and keeps it in
 * downloads. Each download reports through its own ProgressHandler, which updates the MetroMap and
 * broadcasts it locally. On cancel or error it also deletes the partial zip. When a download ends,
 * the handler drops the task and stops the service once none is left.
 */
package com.telrodex.shankephone.componentservice.prepay.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.telrodex.framework.downloadlibrary.DownloadConstants;
import com.telrodex.shankephone.component.ticket.mvp.view.MapDownloader;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads metro map packs in the background, one MapDownloader per task, and reports each
 * pack's state as a local broadcast: the pack with its status (1 connecting, 3 downloading with
 * progress, 5 failed, 6 done, 8 cancelled) and the position it has in the asking list.
 */
public class DownloadResService extends Service {

    /**
     * Receivers register for this action with LocalBroadcastManager. Each broadcast carries the
     * position under EXTRA_POSITION and the MetroMap under EXTRA_APP_INFO.
     */
    public static final String ACTION_DOWNLOAD_BROAD_CAST = "com.aspsine.multithreaddownload.demo:action_download_broad_cast";
    private static final String ACTION_START = "download_start";
    private static final String ACTION_STOP = "download_stop";
    private static final String EXTRA_TASK_ID = "extra_task_id";
    private static final String EXTRA_POSITION = "extra_position";
    private static final String EXTRA_APP_INFO = "extra_app_info";

    /**
     * Keyed by task id. It is touched only from onStartCommand and from main-looper handlers,
     * which all run on the main thread, so it needs no locking.
     */
    private final Map<String, MapDownloader> downloads = new HashMap<>();

    /**
     * Downloads the pack from its download URL; taskId names the download for stopDownload.
     */
    public static void startDownload(Context context, int position, String taskId, MetroMap metroMap) {
        // If a start names a taskId that is already running, onStartCommand ignores it, so the
        // same task is not fetched twice.
        Intent intent = new Intent(context, DownloadResService.class);
        intent.setAction(ACTION_START);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        intent.putExtra(EXTRA_APP_INFO, metroMap);
        context.startService(intent);
    }

    public static void stopDownload(Context context, String taskId) {
        Intent intent = new Intent(context, DownloadResService.class);
        intent.setAction(ACTION_STOP);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every path returns START_NOT_STICKY, so if the process is killed the system does not
        // recreate the service and running downloads are not resumed.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String taskId = intent.getStringExtra(EXTRA_TASK_ID);
        // A start for a task id already in downloads, or a stop for an unknown one, falls through
        // and does nothing.
        if (ACTION_START.equals(intent.getAction()) && !downloads.containsKey(taskId)) {
            // position defaults to -1 if the extra is missing, and every broadcast for this task
            // echoes it back unchanged.
            int position = intent.getIntExtra(EXTRA_POSITION, -1);
            MetroMap metroMap = (MetroMap) intent.getSerializableExtra(EXTRA_APP_INFO);
            MapDownloader downloader = new MapDownloader(this, metroMap.getDownloadMetroMapUrl(),
                    new ProgressHandler(taskId, position, metroMap), metroMap);
            downloads.put(taskId, downloader);
            report(position, metroMap, 1);
            downloader.startDownload();
        } else if (ACTION_STOP.equals(intent.getAction()) && downloads.containsKey(taskId)) {
            downloads.get(taskId).cancel();
        }
        return START_NOT_STICKY;
    }

    /**
     * Sets the status on the task's MetroMap, then broadcasts that same object with the position,
     * so receivers see the status, progress and totalSize that were last set.
     */
    private void report(int position, MetroMap metroMap, int status) {
        metroMap.setStatus(status);
        Intent intent = new Intent(ACTION_DOWNLOAD_BROAD_CAST);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_APP_INFO, metroMap);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * A cancelled or failed download leaves no partial pack behind.
     */
    private void removePack(MetroMap metroMap) {
        File cacheDir = DownloadConstants.getMetroCacheDir(this);
        File pack = new File(cacheDir, metroMap.getCityCode() + ".zip");
        if (pack.exists()) {
            pack.delete();
        }
    }

    private void finish(String taskId) {
        downloads.remove(taskId);
        // The service stops only after the last download has ended, so one task finishing does not
        // cut off the others.
        if (downloads.isEmpty()) {
            stopSelf();
        }
    }

    /**
     * Turns one download's messages into broadcasts.
     */
    private class ProgressHandler extends Handler {
        private final String taskId;
        private final int position;
        private final MetroMap metroMap;

        ProgressHandler(String taskId, int position, MetroMap metroMap) {
            super(Looper.getMainLooper());
            this.taskId = taskId;
            this.position = position;
            this.metroMap = metroMap;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MapDownloader.MSG_PROGRESS:
                    // A positive arg1 is taken as the total; otherwise the pack's
                    // metroMapZipfileSize is used, and arg2 is the amount done so far. For
                    // example, arg1 0, size 2000 and arg2 500 give 500*100/2000 = 25 percent. The
                    // long multiply avoids int overflow on large files, and a total of 0 gives 0
                    // percent.
                    int total = msg.arg1 > 0 ? msg.arg1 : metroMap.getMetroMapZipfileSize();
                    metroMap.setProgress(total > 0 ? (int) (msg.arg2 * 100L / total) : 0);
                    metroMap.setTotalSize(String.valueOf(total));
                    report(position, metroMap, 3);
                    break;
                case MapDownloader.MSG_COMPLETE:
                    metroMap.setProgress(100);
                    report(position, metroMap, 6);
                    finish(taskId);
                    break;
                case MapDownloader.MSG_CANCELLED:
                    removePack(metroMap);
                    report(position, metroMap, 8);
                    finish(taskId);
                    break;
                case MapDownloader.MSG_ERROR:
                    removePack(metroMap);
                    report(position, metroMap, 5);
                    finish(taskId);
                    break;
                default:
                    break;
            }
        }
    }
}
