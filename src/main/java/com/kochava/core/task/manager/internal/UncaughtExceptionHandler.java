package com.kochava.core.task.manager.internal;

import androidx.annotation.NonNull;

/**
 * Receives whatever a task throws.
 */
public interface UncaughtExceptionHandler
{
    void onUncaughtException(@NonNull Thread thread, @NonNull Throwable throwable);
}
