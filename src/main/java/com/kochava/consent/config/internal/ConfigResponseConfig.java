/*
 * Holds the refresh window from a configuration reply as decimal seconds, with getters in seconds
 * and in milliseconds. Missing fields default to a 600 second minimum and a 3600 second maximum,
 * and toJson writes the same keys. The configuration job compares the millisecond values with the
 * receipt time to decide whether to fetch again.
 */
package com.kochava.consent.config.internal;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.util.internal.TimeUtil;

@Keep
public final class ConfigResponseConfig
        implements ConfigResponseConfigApi
{
    private final double refreshMinimum;
    private final double refreshMaximum;

    private ConfigResponseConfig(final double refreshMinimum, final double refreshMaximum)
    {
        this.refreshMinimum = refreshMinimum;
        this.refreshMaximum = refreshMaximum;
    }

    @NonNull
    public static ConfigResponseConfigApi build(final double refreshMinimum, final double refreshMaximum)
    {
        return new ConfigResponseConfig(refreshMinimum, refreshMaximum);
    }

    @NonNull
    public static ConfigResponseConfigApi buildWithJson(@NonNull final JsonObjectApi objectApi)
    {
        // With no fields present, the window runs from 600 to 3600 seconds, and toJson then writes
        // those defaults back explicitly.
        final double refreshMinimum = objectApi.getDouble("refresh_minimum", 600);
        final double refreshMaximum = objectApi.getDouble("refresh_maximum", 3600);
        return new ConfigResponseConfig(refreshMinimum, refreshMaximum);
    }

    @Override
    public final long getRefreshMaximumMillis()
    {
        // Converted from the stored seconds through TimeUtil on each call; the stored value may be
        // fractional, such as 1.5.
        return TimeUtil.secondsDecimalToMillis(refreshMaximum);
    }

    @Override
    public final double getRefreshMaximumSeconds()
    {
        return refreshMaximum;
    }

    @Override
    public final long getRefreshMinimumMillis()
    {
        return TimeUtil.secondsDecimalToMillis(refreshMinimum);
    }

    @Override
    public final double getRefreshMinimumSeconds()
    {
        return refreshMinimum;
    }

    @Override
    @NonNull
    public final JsonObjectApi toJson()
    {
        final JsonObjectApi objectApi = JsonObject.build();
        objectApi.setDouble("refresh_minimum", refreshMinimum);
        objectApi.setDouble("refresh_maximum", refreshMaximum);
        return objectApi;
    }

    @NonNull
    @Override
    public final String toString()
    {
        return toJson().toString();
    }
}
