/*
 * Books the single job that runs JobHandlerService about every five minutes. The service's start
 * command and each job run both call scheduleJob, so the job keeps booking itself again.
 */
package com.telrodex.shankephone.utils.keepalive;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * 功能描述：           利用Jobservice拉活主service
 */
public class KeepAliveScheduler {

    private static int jobId = 0;

    private static String logTag = "JobHandlerService";

    /**
     * 5 × 60 × 1000 = 300000 ms, which is five minutes.
     */
    private static long intervalMillis = 5*60*1000;



    public static void scheduleJob(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

            // Cancelling first leaves one pending job with this id, however often this is called.
            scheduler.cancel(jobId);

            JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context.getPackageName(),
                    JobHandlerService.class.getName()));

            // From Android N on, a one-shot job is used whose minimum delay equals its deadline,
            // and each run books it again. Older versions use a periodic job instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setMinimumLatency(intervalMillis); // 执行的最小延迟时间
                builder.setOverrideDeadline(intervalMillis);  // 执行的最长延时时间
                builder.setBackoffCriteria(intervalMillis, JobInfo.BACKOFF_POLICY_LINEAR);  // 线性重试方案
            } else {
                builder.setPeriodic(intervalMillis);
            }

            builder.setPersisted(true);  // 设置设备重启时，执行该任务
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY); // 执行的网络条件
            builder.setRequiresCharging(false); // 不要求充电，电池供电时也执行该任务

            int schedule = scheduler.schedule(builder.build());

            // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0).
            if (schedule <= 0) {
                Log.i(logTag, "JobHandlerService  开启任务失败");
            } else {
                Log.i(logTag, "JobHandlerService  开启任务成功");
            }
        }
    }



}
