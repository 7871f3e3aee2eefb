/*
 * Defines a periodic job that starts JPushService whenever AppUtil reports it is not running.
 * startJob registers the job under a fixed id with a 10-second period, keeps it across reboots,
 * and lets it run only while the device is both charging and idle. Each run checks once and
 * finishes at once.
 */
package com.bravimex.hub.push;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import com.bravimex.common.lib.utils.AppUtil;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SchedulerJobService extends JobService {


    /**
     * onStartJob和onStopJob方法都是主线程操作
     *
     * @param params
     * @return
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        // The service is found by a name string, so renaming or moving JPushService means changing
        // this string too.
        if (!AppUtil.isServiceExisted(this, "com.bravimex.hub.push.JPushService")) {
            Intent intent = new Intent(this, JPushService.class);
            startService(intent);
        }
        // Returning false tells JobScheduler the work is already done, so jobFinished need not be
        // called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means an interrupted run is not retried; later periodic runs still
        // happen.
        return false;
    }

    /**
     * A fixed id means scheduling again replaces the existing job with this id instead of adding
     * another.
     */
    private static final int JOB_ID = 1065795;

    // 使用JobScheduler周期性检查推送服务
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void startJob(Activity context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(context.JOB_SCHEDULER_SERVICE);
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context, SchedulerJobService.class));
        //10 seconds to execute a time
        builder.setPeriodic(10 * 1000);
        //if set true,when reboot,the jobs will continue
        builder.setPersisted(true);
        //只有充电的时候才能使用
        builder.setRequiresCharging(true);
        builder.setRequiresDeviceIdle(true);
        scheduler.schedule(builder.build());
    }

}
