package com.kochava.core.task.action.internal;

/**
 * Thrown by a task that failed and is to run again later.
 */
public final class TaskFailedException extends Exception
{
    public TaskFailedException(final String message)
    {
        super(message);
    }
}
