/*
 * Carries a validate listener's verdict on a response as a single success flag, made through one
 * factory for success and one for failure.
 */
package com.kochava.core.network.internal;

import androidx.annotation.NonNull;

/**
 * The outcome of validating a response.
 */
public final class NetworkValidateResult
        implements NetworkValidateResultApi
{
    private final boolean success;

    private NetworkValidateResult(final boolean success)
    {
        this.success = success;
    }

    @NonNull
    public static NetworkValidateResultApi buildSuccess()
    {
        return new NetworkValidateResult(true);
    }

    @NonNull
    public static NetworkValidateResultApi buildFailureWithRetry()
    {
        // Holds only false; the retry delay itself comes from the request's attempt count.
        return new NetworkValidateResult(false);
    }

    @Override
    public final boolean isSuccess()
    {
        return success;
    }
}
