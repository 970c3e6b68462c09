/*
 * Job service that the scheduled job runs: each run restarts the push services if the push process
 * is not running, then asks KeepAliveScheduler to book the next run. A plain start through
 * onStartCommand also books the job, and START_STICKY asks the system to restart the service if it
 * is killed.
 */
package com.telrodex.shankephone.utils.keepalive;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.push.CssPushService;
import com.telrodex.shankephone.push.GeTuiPushService;
import com.igexin.sdk.PushManager;

/**
 * 利用JobScheduler拉活服务
 */

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JobHandlerService extends JobService {

    private final String tag = "JobHandlerService";
    private JobScheduler jobScheduler;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(tag, "JobHandlerService  onStartCommand");
        KeepAliveScheduler.scheduleJob(this);
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        Log.i(tag, "JobHandlerService  服务启动");

        // 推送进程未运行时重新拉起推送服务
        if (!ClickUtils.isProcessRunning(this, "com.telrodex.shankephone:pushservice")) {
            startPushServices();
        }


        KeepAliveScheduler.scheduleJob(this);

        // Returning false tells the system the work is finished on this thread, so jobFinished is
        // never needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.i(tag, "JobHandlerService  服务停止");

        // False asks the system not to retry this run, because onStartJob has already booked the
        // next one.
        return false;
    }


    private void startPushServices() {
        Log.e(tag, "正在执行你交给的任务...........");

        // From Android O, background service starts are limited, so foreground starts are used
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, GeTuiPushService.class));
            startForegroundService(new Intent(this, CssPushService.class));
        } else {
            startService(new Intent(this, GeTuiPushService.class));
            startService(new Intent(this, CssPushService.class));
        }

        LogUtils.debug(tag, "clientId = " + PushManager.getInstance().getClientid(this));
        // The push client id is read again and stored as the application's push id.
        BizApplication.getInstance().setPushId(PushManager.getInstance().getClientid(this));
    }



}
