package com.kochava.core.network.internal;

import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonElementApi;

/**
 * The outcome of a transmitted request.
 */
public interface NetworkResponseApi
{
    boolean isSuccess();

    /**
     * @return The response body; of type Null when none arrived.
     */
    @NonNull
    JsonElementApi getData();

    /**
     * @return How long to wait before the next attempt; it grows with the attempt count.
     */
    long getRetryDelayMillis();

    /**
     * @return A description of the exchange for the debug log.
     */
    @NonNull
    String getLog();
}
