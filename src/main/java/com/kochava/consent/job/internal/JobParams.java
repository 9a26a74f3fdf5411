/*
 * Extends the core job parameters with the consent profile and instance state, so the consent jobs
 * can reach them through JobParamsApi. Controller builds one instance with the worker task queue
 * and itself as the completion listener, and both the config job and the audit job are built from
 * it.
 */
package com.kochava.consent.job.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.kochava.consent.controller.internal.InstanceStateApi;
import com.kochava.consent.profile.internal.ProfileApi;
import com.kochava.core.activity.internal.ActivityMonitorApi;
import com.kochava.core.job.internal.JobCompletedListener;
import com.kochava.core.task.internal.TaskQueue;
import com.kochava.core.task.manager.internal.TaskManagerApi;

/**
 * Shares its simple name with the core class it extends, so the superclass is written fully
 * qualified.
 */
public final class JobParams extends com.kochava.core.job.internal.JobParams implements JobParamsApi
{
    @NonNull private final ProfileApi profile;
    @NonNull private final InstanceStateApi instanceState;

    private JobParams(@NonNull final Context context,
                      @NonNull final TaskManagerApi taskManager,
                      @NonNull final TaskQueue taskQueue,
                      @NonNull final ActivityMonitorApi activityMonitor,
                      @NonNull final JobCompletedListener jobCompletedListener,
                      @NonNull final ProfileApi profile,
                      @NonNull final InstanceStateApi instanceState)
    {
        // The core values go to the superclass; only the profile and instance state are kept here.
        super(context, taskManager, taskQueue, activityMonitor, jobCompletedListener);

        this.profile = profile;
        this.instanceState = instanceState;
    }

    /**
     * Returns the interface type, so callers see only JobParamsApi.
     */
    @NonNull
    public static JobParamsApi build(@NonNull final Context context,
                                     @NonNull final TaskManagerApi taskManager,
                                     @NonNull final TaskQueue taskQueue,
                                     @NonNull final ActivityMonitorApi activityMonitor,
                                     @NonNull final JobCompletedListener jobCompletedListener,
                                     @NonNull final ProfileApi profile,
                                     @NonNull final InstanceStateApi instanceState)
    {
        return new JobParams(context, taskManager, taskQueue, activityMonitor, jobCompletedListener, profile, instanceState);
    }

    @NonNull
    @Override
    public final InstanceStateApi getInstanceState()
    {
        return this.instanceState;
    }

    @NonNull
    @Override
    public final ProfileApi getProfile()
    {
        return this.profile;
    }
}
