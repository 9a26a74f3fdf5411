/*
 * Holds the fixed outcome of one transmitted request: whether it succeeded, its body, the delay to
 * wait before another attempt and a log line describing the exchange. All fields are set once by
 * build and only read afterwards.
 */
package com.kochava.core.network.internal;

import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonElementApi;

/**
 * The outcome of a transmitted request.
 */
public final class NetworkResponse
        implements NetworkResponseApi
{
    private final boolean success;
    @NonNull private final JsonElementApi data;
    /**
     * Computed by the request from its attempt count, whether or not the attempt succeeded.
     */
    private final long retryDelayMillis;
    @NonNull private final String log;

    private NetworkResponse(final boolean success, @NonNull final JsonElementApi data, final long retryDelayMillis, @NonNull final String log)
    {
        this.success = success;
        this.data = data;
        this.retryDelayMillis = retryDelayMillis;
        this.log = log;
    }

    @NonNull
    public static NetworkResponseApi build(final boolean success, @NonNull final JsonElementApi data, final long retryDelayMillis, @NonNull final String log)
    {
        return new NetworkResponse(success, data, retryDelayMillis, log);
    }

    @Override
    public final boolean isSuccess()
    {
        return success;
    }

    @NonNull
    @Override
    public final JsonElementApi getData()
    {
        return data;
    }

    @Override
    public final long getRetryDelayMillis()
    {
        return retryDelayMillis;
    }

    @NonNull
    @Override
    public final String getLog()
    {
        return log;
    }
}
