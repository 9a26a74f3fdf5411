package com.kochava.core.job.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.kochava.core.activity.internal.ActivityMonitorApi;
import com.kochava.core.task.internal.TaskQueue;
import com.kochava.core.task.manager.internal.TaskManagerApi;

/**
 * Internal use only.
 * <p>
 * Defines the params needed to execute a job.
 */
public
interface JobParamsApi
{
	/**
	 * Every accessor returns the instance given at construction, never null.
	 */
	@NonNull
	ActivityMonitorApi getActivityMonitor();

	@NonNull
	Context getContext();

	@NonNull JobCompletedListener getJobCompletedListener();

	@NonNull TaskManagerApi getTaskManager();

	@NonNull TaskQueue getTaskQueue();
}
