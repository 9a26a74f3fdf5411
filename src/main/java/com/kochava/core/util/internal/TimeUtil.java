package com.kochava.core.util.internal;

/**
 * Wall-clock time helpers.
 */
public final class TimeUtil
{
    private TimeUtil() { }

    public static long currentTimeMillis()
    {
        return System.currentTimeMillis();
    }

    public static long currentTimeSeconds()
    {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Converts decimal seconds to millis, rounding to the nearest millisecond: 1.5 gives 1500.
     */
    public static long secondsDecimalToMillis(final double seconds)
    {
        return Math.round(seconds * 1000);
    }
}
