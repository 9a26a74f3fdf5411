package com.kochava.core.job.internal;

/**
 * A unit of background work that runs on its job params' task queue.
 */
public interface JobApi
{
    /**
     * Queues the job unless it is running already. A job that needs no start completes at once.
     */
    void start();

    /**
     * @return True while the job is queued, running or waiting to retry.
     */
    boolean isStarted();

    /**
     * @return True once a run has finished, whether or not it needed to do anything.
     */
    boolean isCompleted();

    boolean isNeedsToStart();
}
