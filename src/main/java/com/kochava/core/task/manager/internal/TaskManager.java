/*
 * Runs tasks on a single-thread scheduled executor, wrapping each so that whatever it throws goes
 * to the handler rather than staying unseen in the scheduled future. UI tasks are posted to the
 * main looper. After shutdown, new tasks are rejected and dropped without an error.
 */
package com.kochava.core.task.manager.internal;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.kochava.core.task.internal.TaskQueue;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One worker thread for queued and delayed tasks; whatever a task throws goes to the handler.
 */
public final class TaskManager
        implements TaskManagerApi
{
    @NonNull private final UncaughtExceptionHandler uncaughtExceptionHandler;
    /**
     * One thread, so tasks run one at a time in order of due time; tasks due together run in the
     * order they were queued.
     */
    @NonNull private final ScheduledThreadPoolExecutor worker = new ScheduledThreadPoolExecutor(1);
    @NonNull private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private TaskManager(@NonNull final UncaughtExceptionHandler uncaughtExceptionHandler)
    {
        this.uncaughtExceptionHandler = uncaughtExceptionHandler;
    }

    @NonNull
    public static TaskManagerApi build(@NonNull final UncaughtExceptionHandler uncaughtExceptionHandler)
    {
        return new TaskManager(uncaughtExceptionHandler);
    }

    @Override
    public final void runDelayed(@NonNull final TaskQueue queue, @NonNull final Runnable task, final long delayMillis)
    {
        try {
            // Math.max below turns a negative delay into zero, so such a task runs as soon as the
            // worker is free.
            worker.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } catch (final Throwable throwable) {
                        // Catching Throwable keeps the worker thread alive for later tasks, and
                        // the handler is told on the worker thread.
                        uncaughtExceptionHandler.onUncaughtException(Thread.currentThread(), throwable);
                    }
                }
            }, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
        } catch (final RejectedExecutionException ignore) {
            // Shut down, the task is dropped.
        }
    }

    @Override
    public final void runOnUiThread(@NonNull final Runnable task)
    {
        // Posted to the main looper, so it runs on the UI thread after whatever that looper
        // already has queued.
        uiHandler.post(task);
    }

    @Override
    public final void shutdown()
    {
        // shutdownNow drops queued and delayed tasks and interrupts a running one; any later
        // runDelayed is rejected and dropped by the catch above.
        worker.shutdownNow();
    }
}
