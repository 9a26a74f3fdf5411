package com.kochava.core.profile.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.kochava.core.task.internal.TaskQueue;
import com.kochava.core.task.manager.internal.TaskManagerApi;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of a persisted profile. Building it queues the load on the worker; once loadProfile has
 * returned, the profile is loaded and the listener is told on the worker.
 */
public abstract class Profile
        implements ProfileApi
{
    @NonNull protected final Context context;
    @NonNull protected final TaskManagerApi taskManager;
    @NonNull private final AtomicBoolean loadStarted = new AtomicBoolean(false);
    @NonNull private final CountDownLatch loaded = new CountDownLatch(1);

    protected Profile(@NonNull final Context context,
                      @NonNull final TaskManagerApi taskManager,
                      @NonNull final ProfileLoadedListener profileLoadedListener)
    {
        this.context = context;
        this.taskManager = taskManager;

        taskManager.runDelayed(TaskQueue.Worker, new Runnable() {
            @Override
            public void run() {
                waitUntilLoaded();
                profileLoadedListener.onProfileLoaded();
            }
        }, 0);
    }

    /**
     * Reads the stored state; runs once, on the worker thread.
     */
    protected abstract void loadProfile();

    @Override
    public final boolean isLoaded()
    {
        return loaded.getCount() == 0;
    }

    /**
     * Blocks until the profile has loaded. When the worker has not begun the load, the caller
     * loads it, so a worker that was shut down first can't leave the caller waiting.
     */
    protected final void waitUntilLoaded()
    {
        if (loadStarted.compareAndSet(false, true)) {
            synchronized (this) {
                loadProfile();
            }
            loaded.countDown();
        }

        boolean interrupted = false;
        while (true) {
            try {
                loaded.await();
                break;
            } catch (final InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
