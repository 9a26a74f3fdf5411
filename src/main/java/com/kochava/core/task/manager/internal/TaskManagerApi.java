package com.kochava.core.task.manager.internal;

import androidx.annotation.NonNull;

import com.kochava.core.task.internal.TaskQueue;

/**
 * Runs tasks on the worker thread, in order, and on the UI thread.
 */
public interface TaskManagerApi
{
    /**
     * Queues the task to run after the delay; tasks with the same due time run in order.
     */
    void runDelayed(@NonNull TaskQueue queue, @NonNull Runnable task, long delayMillis);

    void runOnUiThread(@NonNull Runnable task);

    /**
     * Stops the worker: queued and delayed tasks are dropped and a running one is interrupted.
     */
    void shutdown();
}
