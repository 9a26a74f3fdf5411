package com.kochava.core.network.internal;

/**
 * What a request's validate listener made of the response.
 */
public interface NetworkValidateResultApi
{
    /**
     * @return False for a failure, which the caller retries.
     */
    boolean isSuccess();
}
