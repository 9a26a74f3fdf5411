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
        // Maps numeric levels to enum values. Any unknown level, including 0 or 1, falls back to
        // INFO.
        switch (level)
        {
            case 6: return ERROR;
            case 5: return WARN;
            case 4: return INFO;
            case 3: return DEBUG;
            case 2: return TRACE;
            case 7: return NONE;
        }

        return INFO;
    }

    @NonNull
    public static LogLevel fromString(@Nullable final String string)
    {
        return fromLevel(Logger.fromString(string));
    }

    /**
     * The inverse of fromLevel. For example, NONE maps to 7, the highest value, which suppresses
     * all output.
     */
    public final int toLevel()
    {
        switch (this)
        {
            case ERROR: return 6;
            case WARN:  return 5;
            case INFO:  return 4;
            case DEBUG: return 3;
            case TRACE: return 2;
            case NONE:  return 7;
        }

        return 4;
    }
}
