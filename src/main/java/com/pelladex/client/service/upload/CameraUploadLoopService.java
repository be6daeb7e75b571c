/*
 * Runs camera uploads periodically through JobScheduler. The static schedule, reschedule and
 * unschedule methods manage one periodic job identified by CAMERA_UPLOAD_LOOP. Each time the job
 * fires, onStartJob only asks the application to start a camera upload and then reports the run
 * finished.
 */
package com.pelladex.client.service.upload;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.pelladex.client.BuildConfig;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;

public class CameraUploadLoopService extends JobService {

    private static final String LOG_TAG =  CameraUploadLoopService.class.getSimpleName();

    /**
     * Stays null when the running Application is not a PelladexApplication, and then every run
     * only logs.
     */
    private PelladexApplication mApplication;

    @Override
    public void onCreate() {
        super.onCreate();

        Application app = getApplication();
        if (app instanceof PelladexApplication) {
            mApplication = (PelladexApplication) app;
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        // Invoke upload
        if (mApplication == null) {
            Log.d(LOG_TAG, "Could not get application context! Aborting camera upload ...");
        }
        else {
            mApplication.startCameraUpload();
        }

        // Returning false tells JobScheduler that no work continues in the background, so the run
        // counts as done as soon as startCameraUpload returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    public static void schedule(Context context, long pollIntervalMs) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // A job that already exists is left untouched, including its old interval. This is why
        // reschedule cancels the job before scheduling it again.
        for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {

            // Already registered
            if (jobInfo.getId() == PelladexConstants.JobIds.CAMERA_UPLOAD_LOOP) {
                Log.d(LOG_TAG, "Camera upload loop job is already scheduled.");
                return;
            }
        }

        // Create job
        ComponentName serviceName = new ComponentName(BuildConfig.APPLICATION_ID,
                CameraUploadLoopService.class.getName());
        // The job runs only while some network connection is available, at most once per
        // pollIntervalMs.
        scheduler.schedule(new JobInfo.Builder(PelladexConstants.JobIds.CAMERA_UPLOAD_LOOP, serviceName)
                .setPeriodic(pollIntervalMs)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
        Log.d(LOG_TAG, "Camera upload loop job was scheduled.");
    }

    public static void reschedule(Context context, long pollIntervalMs) {
        unschedule(context);
        schedule(context, pollIntervalMs);
    }

    public static void unschedule(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancel(PelladexConstants.JobIds.CAMERA_UPLOAD_LOOP);
        Log.d(LOG_TAG, "Camera upload loop job was unscheduled.");
    }
}
