package com.kochava.consent.job.internal;

import androidx.annotation.NonNull;

import com.kochava.consent.log.internal.Logger;
import com.kochava.core.job.internal.JobApi;
import com.kochava.core.logger.internal.ClassLoggerApi;
import com.kochava.core.task.action.internal.TaskFailedException;

/**
 * Base of the consent jobs. A run checks isJobNeedsToStart, then calls doJobAction; a failed
 * action ends with failAndRetry, and the job runs again after the given delay.
 */
public abstract class Job
        implements JobApi
{
    private static final ClassLoggerApi logger = Logger.getInstance().buildClassLogger("Consent", "Job");

    @NonNull
    protected final JobParamsApi jobParams;

    private boolean started = false;
    private boolean completed = false;
    private int attemptCount = 0;

    protected Job(@NonNull final JobParamsApi jobParams)
    {
        this.jobParams = jobParams;
    }

    protected abstract boolean isJobNeedsToStart();

    protected abstract long getJobStartDelayMillis();

    protected abstract void doJobAction() throws TaskFailedException;

    /**
     * A job that needs no start completes at once, on the caller's thread; otherwise it is queued.
     */
    @Override
    public final void start()
    {
        if (isStarted()) {
            return;
        }
        if (!isJobNeedsToStart()) {
            complete(false);
            return;
        }
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
            queue(getJobStartDelayMillis());
        }
    }

    @Override
    public final synchronized boolean isStarted()
    {
        return started;
    }

    @Override
    public final synchronized boolean isCompleted()
    {
        return completed;
    }

    @Override
    public final boolean isNeedsToStart()
    {
        return isJobNeedsToStart();
    }

    /**
     * @return The number of the current attempt, from 1.
     */
    protected final synchronized int getAttemptCount()
    {
        return attemptCount;
    }

    protected final synchronized void resetAttemptCount()
    {
        attemptCount = 0;
    }

    /**
     * Ends the current run; the job runs again after the delay.
     */
    protected final void failAndRetry(final long delayMillis) throws TaskFailedException
    {
        throw new TaskFailedException(delayMillis);
    }

    private void queue(final long delayMillis)
    {
        jobParams.getTaskManager().runDelayed(jobParams.getTaskQueue(), new Runnable() {
            @Override
            public void run() {
                runJob();
            }
        }, delayMillis);
    }

    private void runJob()
    {
        final boolean needsToStart = isJobNeedsToStart();
        if (needsToStart) {
            synchronized (this) {
                attemptCount++;
            }
            try {
                doJobAction();
            } catch (final TaskFailedException e) {
                logger.debug(e.getMessage());
                queue(e.getRetryDelayMillis());
                return;
            }
        }

        complete(needsToStart);
    }

    private void complete(final boolean didStart)
    {
        synchronized (this) {
            attemptCount = 0;
            started = false;
            completed = true;
        }
        jobParams.getJobCompletedListener().onJobCompleted(this, didStart);
    }
}
