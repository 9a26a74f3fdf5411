/*
 * Holds the per-request interval from a configuration reply in decimal seconds, defaulting to zero
 * when the key is absent. Both getters map any negative value to -1, while toJson writes the raw
 * stored value.
 */
package com.kochava.consent.config.internal;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.util.internal.TimeUtil;

@Keep
public final class ConfigResponseNetworking
        implements ConfigResponseNetworkingApi
{
    private final double secondsPerRequest;

    private ConfigResponseNetworking(final double secondsPerRequest)
    {
        this.secondsPerRequest = secondsPerRequest;
    }

    @NonNull
    public static ConfigResponseNetworkingApi build(final double secondsPerRequest)
    {
        return new ConfigResponseNetworking(secondsPerRequest);
    }

    @NonNull
    public static ConfigResponseNetworkingApi buildWithJson(@NonNull final JsonObjectApi objectApi)
    {
        final double secondsPerRequest = objectApi.getDouble("seconds_per_request", 0);
        return new ConfigResponseNetworking(secondsPerRequest);
    }

    @Override
    public final long getMillisPerRequest()
    {
        // For example, a stored -2.5 gives -1 here and -1.0 from getSecondsPerRequest, but toJson
        // still writes -2.5.
        if (secondsPerRequest < 0.0) {
            return -1;
        }

        // Zero and positive values are converted from seconds through TimeUtil.
        return TimeUtil.secondsDecimalToMillis(secondsPerRequest);
    }

    @Override
    public final double getSecondsPerRequest()
    {
        if (secondsPerRequest < 0.0) {
            return -1.0;
        }

        return secondsPerRequest;
    }

    @Override
    @NonNull
    public final JsonObjectApi toJson()
    {
        final JsonObjectApi objectApi = JsonObject.build();
        objectApi.setDouble("seconds_per_request", secondsPerRequest);
        return objectApi;
    }

    @NonNull
    @Override
    public final String toString()
    {
        return toJson().toString();
    }
}
