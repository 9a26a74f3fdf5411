/*
 * Immutable holder for what a job needs: the Android context, the task manager, the task queue,
 * the activity monitor and the listener told when a job completes. Values are set once in the
 * constructor and returned unchanged by the getters. The getters are final even though the class
 * itself can be subclassed.
 */
package com.kochava.core.job.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.kochava.core.activity.internal.ActivityMonitorApi;
import com.kochava.core.task.internal.TaskQueue;
import com.kochava.core.task.manager.internal.TaskManagerApi;

/**
 * Internal use only.
 */
public class JobParams
		implements JobParamsApi
{
	private final  @NonNull ActivityMonitorApi activityMonitor;
	private final  @NonNull Context            context;
	private final  @NonNull JobCompletedListener jobCompletedListener;
	private final  @NonNull TaskManagerApi     taskManager;
	private final  @NonNull TaskQueue          taskQueue;

	/**
	 * Parameter order differs from field order: context, task manager, task queue, activity
	 * monitor, then the completion listener.
	 */
	public JobParams(@NonNull final Context context,
					 @NonNull final TaskManagerApi taskManager,
					 @NonNull final TaskQueue taskQueue,
	                 @NonNull final ActivityMonitorApi activityMonitor,
			         @NonNull final JobCompletedListener jobCompletedListener)
	{
		this.context = context;
		this.taskManager = taskManager;
		this.taskQueue = taskQueue;
		this.activityMonitor = activityMonitor;
		this.jobCompletedListener = jobCompletedListener;
	}

	@Override
	public final @NonNull ActivityMonitorApi getActivityMonitor()
	{
		return this.activityMonitor;
	}

	@Override
	public final @NonNull Context getContext()
	{
		return this.context;
	}

	@Override
	public final @NonNull JobCompletedListener getJobCompletedListener()
	{
		return this.jobCompletedListener;
	}

	@NonNull
	@Override
	public final TaskManagerApi getTaskManager()
	{
		return this.taskManager;
	}

	@Override
	public final @NonNull TaskQueue getTaskQueue()
	{
		return this.taskQueue;
	}
}
