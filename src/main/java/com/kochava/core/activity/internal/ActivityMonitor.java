/*
 * Tracks whether the app has any started activity and reports changes to a listener. The
 * constructor registers the monitor for the application's lifecycle callbacks, and shutdown
 * unregisters it. In between, activity starts and stops move a counter, and only its moves from 0
 * to 1 and from 1 to 0 produce an active-changed call. That call and every resume are handed to
 * the task manager's worker queue with no delay, so the listener runs there rather than inside the
 * lifecycle callback.
 */
package com.kochava.core.activity.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.task.internal.TaskQueue;
import com.kochava.core.task.manager.internal.TaskManagerApi;

/**
 * Counts the app's started activities: the app is active while at least one is started.
 */
public final class ActivityMonitor
        implements ActivityMonitorApi, Application.ActivityLifecycleCallbacks
{
    @NonNull private final Application application;
    @NonNull private final TaskManagerApi taskManager;
    @NonNull private final ActivityMonitorChangedListener listener;
    /**
     * Number of activities started and not yet stopped since registration; it never goes below
     * zero.
     */
    private int startedCount = 0;

    private ActivityMonitor(@NonNull final Application application,
                            @NonNull final TaskManagerApi taskManager,
                            @NonNull final ActivityMonitorChangedListener listener)
    {
        this.application = application;
        this.taskManager = taskManager;
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(this);
    }

    @NonNull
    public static ActivityMonitorApi build(@NonNull final Context context,
                                           @NonNull final TaskManagerApi taskManager,
                                           @NonNull final ActivityMonitorChangedListener listener)
    {
        // The application context is cast to Application, which is the type that exposes
        // registerActivityLifecycleCallbacks.
        return new ActivityMonitor((Application) context.getApplicationContext(), taskManager, listener);
    }

    @Override
    public final void shutdown()
    {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    private void notifyActiveChanged(final boolean isActive)
    {
        taskManager.runDelayed(TaskQueue.Worker, new Runnable() {
            @Override
            public void run() {
                listener.onActivityActiveChanged(isActive);
            }
        }, 0);
    }

    @Override
    public final void onActivityStarted(@NonNull final Activity activity)
    {
        // Android starts the next activity before it stops the previous one, so moving between
        // screens goes 1, 2, 1 and never reaches zero; only a start from zero reports active.
        startedCount++;
        if (startedCount == 1) {
            notifyActiveChanged(true);
        }
    }

    @Override
    public final void onActivityStopped(@NonNull final Activity activity)
    {
        // An activity started before the monitor was built may stop without having been counted.
        if (startedCount == 0) {
            return;
        }
        startedCount--;
        if (startedCount == 0) {
            notifyActiveChanged(false);
        }
    }

    @Override
    public final void onActivityResumed(@NonNull final Activity activity)
    {
        // Forwarded for every resume, whether or not the active state changed.
        taskManager.runDelayed(TaskQueue.Worker, new Runnable() {
            @Override
            public void run() {
                listener.onActivityResumed(activity);
            }
        }, 0);
    }

    @Override
    public final void onActivityCreated(@NonNull final Activity activity, @Nullable final Bundle savedInstanceState) { }

    @Override
    public final void onActivityPaused(@NonNull final Activity activity) { }

    @Override
    public final void onActivitySaveInstanceState(@NonNull final Activity activity, @NonNull final Bundle outState) { }

    @Override
    public final void onActivityDestroyed(@NonNull final Activity activity) { }
}
