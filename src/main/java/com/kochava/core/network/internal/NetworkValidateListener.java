package com.kochava.core.network.internal;

import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonElementApi;

/**
 * Decides whether a response counts as a success.
 */
public interface NetworkValidateListener
{
    /**
     * @param statusCode The HTTP status code.
     * @param isSuccess  True for a 2xx status.
     * @param data       The response body.
     */
    @NonNull
    NetworkValidateResultApi onNetworkValidate(int statusCode, boolean isSuccess, @NonNull JsonElementApi data);
}
