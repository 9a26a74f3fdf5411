/*
 * Lazily creates the one consent logger with double-checked locking, using the lock object for
 * creation.
 */
package com.kochava.consent.log.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.logger.internal.LoggerApi;

public final class Logger extends com.kochava.core.logger.internal.Logger
{
    /**
     * volatile so that a thread passing the first null check sees a fully built instance.
     */
    @Nullable private static volatile LoggerApi instance = null;
    private static final Object lock = new Object();

    @NonNull
    public static LoggerApi getInstance()
    {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new Logger();
                }
            }
        }
        return instance;
    }
}
