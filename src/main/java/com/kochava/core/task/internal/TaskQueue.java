package com.kochava.core.task.internal;

/**
 * The queues a task can run on.
 */
public enum TaskQueue
{
    /**
     * The task manager's background thread.
     */
    Worker,
}
