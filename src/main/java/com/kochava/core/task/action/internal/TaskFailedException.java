package com.kochava.core.task.action.internal;

/**
 * Thrown by a task that failed and is to run again after a delay.
 */
public final class TaskFailedException extends Exception
{
    private final long retryDelayMillis;

    public TaskFailedException(final long retryDelayMillis)
    {
        super("Task failed, retrying in " + retryDelayMillis + "ms");
        this.retryDelayMillis = retryDelayMillis;
    }

    public long getRetryDelayMillis()
    {
        return retryDelayMillis;
    }
}
