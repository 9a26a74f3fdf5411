/*
 * Public log levels, mapped to and from the core Logger's integer constants in both directions.
 */
package com.kochava.consent.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.logger.internal.Logger;

public enum LogLevel
{
    NONE,
    ERROR,
    WARN,
    INFO,
    DEBUG,
    TRACE,
    ;

    @NonNull
    public static LogLevel fromLevel(final int level)
    {
        // Any integer that matches none of the core constants becomes INFO.
        switch (level)
        {
            case Logger.ERROR: return ERROR;
            case Logger.WARN: return WARN;
            case Logger.INFO: return INFO;
            case Logger.DEBUG: return DEBUG;
            case Logger.TRACE: return TRACE;
            case Logger.NONE: return NONE;
        }

        return INFO;
    }

    @NonNull
    public static LogLevel fromString(@Nullable final String string)
    {
        // Parsing is done by the core Logger; its integer result then goes through fromLevel, so
        // unmatched values still end as INFO.
        return fromLevel(Logger.fromString(string));
    }

    public final int toLevel()
    {
        switch (this)
        {
            case ERROR: return Logger.ERROR;
            case WARN:  return Logger.WARN;
            case INFO:  return Logger.INFO;
            case DEBUG: return Logger.DEBUG;
            case TRACE: return Logger.TRACE;
            case NONE:  return Logger.NONE;
        }

        // Needed for compilation; each of the six constants already returns from the switch above.
        return Logger.INFO;
    }
}
