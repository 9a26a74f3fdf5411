package com.kochava.core.network.internal;

import androidx.annotation.NonNull;

/**
 * A request that can be sent.
 */
public interface NetworkRequestApi
{
    void addHeader(@NonNull String name, @NonNull String value);

    /**
     * Sends the request and waits for the response; the listener decides whether it succeeded.
     * A connection error is a failure.
     *
     * @param attemptCount The number of this attempt, from 1; later attempts wait longer.
     */
    @NonNull
    NetworkResponseApi transmit(int attemptCount, @NonNull NetworkValidateListener listener);
}
