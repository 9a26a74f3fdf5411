package com.kochava.core.profile.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.kochava.core.task.internal.TaskQueue;
import com.kochava.core.task.manager.internal.TaskManagerApi;

import java.util.concurrent.CountDownLatch;

/**
 * Base of a persisted profile. Building it queues loadProfile on the worker; once that returns,
 * the profile is loaded and the listener is told.
 */
public abstract class Profile
        implements ProfileApi
{
    @NonNull protected final Context context;
    @NonNull protected final TaskManagerApi taskManager;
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
                synchronized (Profile.this) {
                    loadProfile();
                }
                loaded.countDown();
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
     * Blocks until the profile has loaded.
     */
    protected final void waitUntilLoaded()
    {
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
